/*
 * Turns one configured service into a CORBA dynamic invocation Request on the interface's object
 * reference. The constructor builds a ServiceArg for each configured argument and one for the
 * return value, and registers the return type on the Request. javaInvoke checks and inserts the
 * caller's values, invokes, extracts the return value and leaves INOUT and OUT results in the
 * argument Vector. For XML external systems the Request takes one String and returns a string.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.util.Hashtable;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.TCKind;
import org.w3c.dom.Element;

public class CorbaTransferService extends Service {
    /**
     * These char codes are compared with ServiceArg.direction.
     */
    public static final char IN = 'I'; 
    public static final char INOUT = 'N'; 
    public static final char OUT = 'O';
    
	/**
	 * Shared by all services and keyed by class name; CompoundTypeArg keeps one ObjectCache per
	 * class here.
	 */
	static Hashtable objectCaching = new Hashtable();
	private Request corbaRequest = null;
	private ServiceArg[] arguments = null;
	private ServiceArg result = null;
		
	public CorbaTransferService(Element serviceElement, Interface parent, String serviceName) 
								throws XmlRuleException, GeneralException
	{
		super(serviceElement, parent, serviceName);

		org.omg.CORBA.Object interfaceInstance = ((CorbaTransferInterface)parent).getInstance();
		corbaRequest = interfaceInstance._request(serviceName);				
		// XML systems ignore the configured arguments and return value: the operation takes one IN
		// String and returns a string type code.
		if (parent.externalSysType.equals(Constants.XML_TYPE)){
			arguments = new ServiceArg[1];
			arguments[0] = ServiceArgumentFactory.create(corbaRequest, "IN",
                       (new String()).getClass());
			corbaRequest.set_return_type(ORB.init().get_primitive_tc(TCKind.tk_string));
			return ;
		}
		if (this.request.arguments != null)
		{
			arguments = new ServiceArg[this.request.arguments.length];
		}
		for (int i=0; this.request.arguments!=null && i < this.request.arguments.length; i++)
		{
			arguments[i] = ServiceArgumentFactory.create(corbaRequest, this.request.arguments[i]);
		}	
		// Only the first configured return value is used.
		if ((this.response.returnValues != null) && (this.response.returnValues[0] != null))
		{
			result = ServiceArgumentFactory.create(corbaRequest, this.response.returnValues[0]);
			corbaRequest.set_return_type(result.getType());
		}
	}		
			
	public Object javaInvoke(Object data) throws GeneralException
	{
		Object res = null;
		Vector dataArg = prepareArgs(data);


		int i = 0;
		// Data items are matched only to non-OUT arguments, in order; i counts consumed data items
		// while j walks every argument.
		for(int j = 0; arguments!=null && j < arguments.length; j++)
		{
			if(arguments[j].direction!=OUT)
			{
				arguments[j].insert(dataArg.elementAt(i));
				i++;
			}
		}
		// invoke() blocks until the reply arrives, so the argument and return Anys hold server
		// results afterwards.
		this.corbaRequest.invoke();
			
			
		// dataArg is indexed by argument position here, which lines up because OUT results are
		// inserted in order; with arguments IN, OUT, INOUT and data [a, c], the OUT result o is
		// inserted at 1 giving [a, o, c], the INOUT result n replaces position 2 giving [a, o, n],
		// and the IN removal below leaves [o, n].
		for(int i1 = 0; this.request.arguments != null && i1 < this.request.arguments.length; i1++) 
		{ 
			if(this.request.arguments[i1].direction.equals("INOUT"))
			{
				dataArg.removeElementAt(i1);
				dataArg.insertElementAt(arguments[i1].extract(), i1);
			} 
			else if(this.request.arguments[i1].direction.equals("OUT"))
			{
				dataArg.insertElementAt(arguments[i1].extract(), i1);
			}
		}
		
		if ((this.response.returnValues != null) && (this.response.returnValues[0] != null))
		{
			Any any = this.corbaRequest.return_value();
			// setAny gives the returned Any to the result argument so that extract reads from it.
			result.setAny(any);
			res = result.extract();
		}
		// Drop the IN arguments so that only INOUT and OUT values remain
		for(int i1 = 0, j = 0; this.request.arguments != null && i1 < this.request.arguments.length; i1++) 
	  	{ 
	    	if(this.request.arguments[i1].direction.equals("IN"))
	    	{
	      		dataArg.removeElementAt(j);    
	      		// j steps back after a removal because the next element has moved into position j.
	      		j--;
	    	}
	    	j++;
	  	}



		// Only the return value is returned; when data was a Vector, dataArg is that same object,
		// so the caller's Vector now holds the INOUT and OUT results.
		return res;
	}
	
	public String xmlInvoke(String inXmlString) throws GeneralException
	{
		arguments[0].insert(inXmlString);
		corbaRequest.invoke();
		Any any = this.corbaRequest.return_value();
		return any.extract_string();
	}
	
	private Vector prepareArgs(Object data) throws GeneralException
	{
		Vector dataArg = null;
	    // A null data becomes an empty list, which fits services with no IN or INOUT arguments.
	    if(data == null)
    		dataArg = new Vector();
		else if(data instanceof Vector)
	    {
	     	dataArg = (Vector)data;
	      	int i = 0;
	      	for(int j = 0; arguments!=null && j < arguments.length; j++)
	      	{
				if(arguments[j].direction!=OUT)
				{
		  			// Each non-OUT argument is checked against the data item at its position among
		  			// the non-OUT arguments.
		  			checkRunTimeArg(arguments[j], dataArg.elementAt(i));
		  			i++;
				}
	      	}			
	    }
	    else if(arguments!=null && arguments.length==1 && arguments[0].direction==IN)
	    {
	        checkRunTimeArg(arguments[0], data);
	        dataArg = new Vector();
	        dataArg.add(data);
	    }
	    else
	    {
		    throw new GeneralException("CONVERTION XML ERROR - Data argument passed to invoke method is incorrect. " +
	                   "Should be a Vector.");
		}
		return dataArg;
	}
	
	private void checkRunTimeArg(ServiceArg struct, Object data) throws GeneralException
	{
		// The walk climbs the superclass chain from the data's class and stops before
		// java.lang.Object, so the declared class or a subclass passes, a match through an
		// interface does not, and a declared class of Object never matches.
		Class dataType = data.getClass();
		while(!dataType.getName().equals(Constants.JAVA_OBJECT))
		{
			if(dataType.equals(struct.classObj))
		 		return;
		 	dataType = dataType.getSuperclass();
		}
		throw new GeneralException("CONVERTION XML ERROR - data argument passed to invoke method " + serviceName +
	    	                 " is incorrect.  Should be " + struct.className);
	}
}
