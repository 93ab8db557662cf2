/*
 * Marshals single values of String and the Java wrapper classes as CORBA primitive arguments. Each
 * method picks the CORBA kind by comparing className against nine fixed class names. The
 * constructor sets the TypeCode, and insert and extract move a value into or out of the request's
 * Any. The stream overloads read or write the same kinds inside an enclosing encoding, such as
 * ArrayArg's sequences. The same name-to-kind table is repeated in all five methods, so they must
 * be changed together.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

class BasicTypeArg extends ServiceArg
{
	// Constructors
	public BasicTypeArg(Request request, String direction, Class classObj) {
		super(request, direction, classObj);
		
		// The mapping is String to string, Byte to octet, Character to char, Integer to ulong,
		// Long to long, Short to short, Double to double, Float to float and Boolean to boolean; a
		// class outside this list leaves type unassigned here.
		if      ( className.equals("java.lang.String")    ) type = ORB.init().get_primitive_tc(TCKind.tk_string);
		else if ( className.equals("java.lang.Byte")      ) type = ORB.init().get_primitive_tc(TCKind.tk_octet);		
		else if ( className.equals("java.lang.Character") ) type = ORB.init().get_primitive_tc(TCKind.tk_char);		
		else if ( className.equals("java.lang.Integer")   ) type = ORB.init().get_primitive_tc(TCKind.tk_ulong);		
		else if ( className.equals("java.lang.Long")      ) type = ORB.init().get_primitive_tc(TCKind.tk_long);	
		else if ( className.equals("java.lang.Short")     ) type = ORB.init().get_primitive_tc(TCKind.tk_short);		
		else if ( className.equals("java.lang.Double")    ) type = ORB.init().get_primitive_tc(TCKind.tk_double);		
		else if ( className.equals("java.lang.Float")     ) type = ORB.init().get_primitive_tc(TCKind.tk_float);		
		else if ( className.equals("java.lang.Boolean")   ) type = ORB.init().get_primitive_tc(TCKind.tk_boolean);
		// Runs after type has been chosen, the same order ArrayArg uses.
		setType();				
	}

	// Functions
	public void insert(Object data) throws GeneralException {
		// An argument whose direction is 'O' sends nothing, so insert returns without touching
		// arg; for an unlisted class insert also does nothing.
		if (direction == 'O') return;

		// Each branch casts data to the wrapper for that class name, so data of another type
		// throws ClassCastException, and null throws NullPointerException for every branch except
		// String.
		if      ( className.equals("java.lang.String")    ) arg.insert_string((String)data);			
		else if ( className.equals("java.lang.Byte")      ) arg.insert_octet(((Byte)data).byteValue());			
		else if ( className.equals("java.lang.Character") ) arg.insert_char(((Character)data).charValue());			
		else if ( className.equals("java.lang.Integer")   ) arg.insert_ulong(((Integer)data).intValue());			
		else if ( className.equals("java.lang.Long")      ) arg.insert_long(((Long)data).intValue());			
		else if ( className.equals("java.lang.Short")     ) arg.insert_short(((Short)data).shortValue());			
		else if ( className.equals("java.lang.Double")    ) arg.insert_double(((Double)data).doubleValue());			
		else if ( className.equals("java.lang.Float")     ) arg.insert_float(((Float)data).floatValue());		
		else if ( className.equals("java.lang.Boolean")   ) arg.insert_boolean(((Boolean)data).booleanValue());		
	}

	/**
	 * Writes without any direction check; ArrayArg calls this once per element. Example: a Short
	 * holding 5 becomes a single write_short(5).
	 */
	public void insert(OutputStream out, Object data) throws GeneralException {
		if ( className.equals("java.lang.String")    ) out.write_string((String)data);		
		else if ( className.equals("java.lang.Byte")      ) out.write_octet(((Byte)data).byteValue());				
		else if ( className.equals("java.lang.Character")      ) out.write_char(((Character)data).charValue());		
		else if ( className.equals("java.lang.Integer")      ) out.write_ulong(((Integer)data).intValue());				
		else if ( className.equals("java.lang.Long")      ) out.write_long(((Long)data).intValue());				
		else if ( className.equals("java.lang.Short")      ) out.write_short(((Short)data).shortValue());				
		else if ( className.equals("java.lang.Double")      ) out.write_double(((Double)data).doubleValue());				
		else if ( className.equals("java.lang.Float")      ) out.write_float(((Float)data).floatValue());				
		else if ( className.equals("java.lang.Boolean")      ) out.write_boolean(((Boolean)data).booleanValue());
	}	

	public Object extract() throws GeneralException {
		// An argument whose direction is 'I' carries no result, so null is returned; null is also
		// returned for an unlisted class. Other values are boxed into new wrapper objects of the
		// class named by className.
		if (direction == 'I') return null;

		if ( className.equals("java.lang.String") )    		    return arg.extract_string();			
		else if ( className.equals("java.lang.Byte") )   		return new Byte(arg.extract_octet());			
		else if ( className.equals("java.lang.Character") ) 	return new Character(arg.extract_char());			
		else if ( className.equals("java.lang.Integer")   ) 	return new Integer(arg.extract_ulong());			
		else if ( className.equals("java.lang.Long")      ) 	return new Long(arg.extract_long());			
		else if ( className.equals("java.lang.Short")     ) 	return new Short(arg.extract_short());			
		else if ( className.equals("java.lang.Double")    ) 	return new Double(arg.extract_double());			
		else if ( className.equals("java.lang.Float")     ) 	return new Float(arg.extract_float());		
		else if ( className.equals("java.lang.Boolean")   ) 	return new Boolean(arg.extract_boolean());
		
		return null;
	}
	
	/**
	 * Reads must mirror the writes in insert(OutputStream, Object) kind for kind, or a sequence is
	 * decoded from misaligned bytes.
	 */
	public Object extract(InputStream in) throws GeneralException {
		if ( className.equals("java.lang.String")    ) return in.read_string();
     	else if ( className.equals("java.lang.Byte") ) return new Byte(in.read_octet());			
		else if ( className.equals("java.lang.Character")      ) return new Character(in.read_char());		
		else if ( className.equals("java.lang.Integer")      ) return new Integer(in.read_ulong());				
		else if ( className.equals("java.lang.Long")      ) return new Long(in.read_long());			
		else if ( className.equals("java.lang.Short")      ) return new Short(in.read_short());				
		else if ( className.equals("java.lang.Double")      ) return new Double(in.read_double());				
		else if ( className.equals("java.lang.Float")      ) return new Float(in.read_float());				
		else if ( className.equals("java.lang.Boolean")      ) return new Boolean(in.read_boolean());
		return null;
	}
	
}
