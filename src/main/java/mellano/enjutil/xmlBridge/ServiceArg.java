/*
 * Wraps one argument of a CORBA request for the bridge. The constructor uses the direction text to
 * add an `in`, `inout` or `out` slot to the `Request` and keeps the target class for subclasses.
 * Subclasses give the `insert` and `extract` conversions, fill `type`, and then `setType` copies
 * it onto the slot.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import org.omg.CORBA.Any;
import org.omg.CORBA.Request;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract class ServiceArg 
{
	protected Any 				arg 		= null;
	protected Class 			classObj 	= null;
	protected String 			className 	= null;
	protected TypeCode 			type 		= null;
	/**
	 * Stays '\0' when the direction text is none of the three below.
	 */
	protected char                             direction; // I(N), N(INOUT), O(UT)
	
	/**
	 * Any other direction, such as "RETURN", adds no slot, so `arg` stays null until `setAny`.
	 */
	public ServiceArg(Request request, String argDirection,Class classObj) 
	{
		if (argDirection.equals("IN")) 
		{
			arg 		 = request.add_in_arg();
                        direction        = 'I';
		}
		else if (argDirection.equals("INOUT")) {
			arg 			= request.add_inout_arg();
                        direction               = 'N';
		}
		else if (argDirection.equals("OUT")) {
			arg 			= request.add_out_arg();
                        direction               = 'O';
		}

		// keep these variables to be used for getting and setting the arg in and out of the arg 
		this.classObj    = classObj;
		this.className	 = classObj.getName();
	}
	
	public abstract void insert(Object obj) throws GeneralException;

	public abstract void insert(OutputStream out, Object obj) throws GeneralException;

	public abstract Object extract() throws GeneralException;

	public abstract Object extract(InputStream in) throws GeneralException;

	public TypeCode getType() {
		return type;
	}
	
	/**
	 * Does nothing without a slot. Subclasses must fill `type` before calling it.
	 */
	public void setType() {
		if (arg == null) {
			return;
		}
		arg.type(type);
	}

	public void setAny(Any arg) {
		this.arg = arg;
	}
}
