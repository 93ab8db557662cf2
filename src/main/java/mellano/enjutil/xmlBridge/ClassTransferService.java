/*
 * Binds one configured service to a method of the Java object held by its ClassTransferInterface
 * and calls that method through reflection. The constructor resolves the Method once, using the
 * external system type and the request's argument description. javaInvoke or xmlInvoke later calls
 * it on the interface's current instance. javaInvoke turns NullObject markers into real nulls
 * first, and reflection failures are rethrown as GeneralException or XmlRuleException naming the
 * service and interface.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

public class ClassTransferService extends Service {
	/**
	 * Looked up once on the class of the instance seen at construction and reused by every later
	 * invocation.
	 */
	private Method instance = null;
	
	public ClassTransferService(Element serviceElement, Interface parent, String serviceName) throws XmlRuleException, GeneralException {
		super(serviceElement, parent, serviceName);
		Object interfaceInstance = ((ClassTransferInterface)parent).getInstance();
		Class[] param = null;
		try {
			// Starts with one parameter slot; for the XML type that slot is String, so an XML
			// service must take exactly one String.
			param = new Class[1];
			if (parent.getExternalSysType().equals(Constants.XML_TYPE))	{
        		param[0] = Class.forName(Constants.XML_CLASS_FILE);
			}
			else if (parent.getExternalSysType().equals(Constants.JAVA_TYPE)){
			 	// Void means a no-argument method, Vector means one parameter per configured
			 	// argument in order, and any other type means a single parameter of the first
			 	// argument's class; for example a Vector request whose arguments have classes A
			 	// and B resolves serviceName(A, B).
			 	if (request.argumentType.equals(Constants.PARAM_TYPE_VOID)) {
					param = new Class[0];
				} else if (request.argumentType.equals(Constants.PARAM_TYPE_VECTOR)) {
	        		param = new Class[request.arguments.length];
					for (int i=0; i < param.length; i++){
		        		param[i] = request.arguments[i].requestObject;
					}					
				} else {
		        	param[0] = request.arguments[0].requestObject;
				}
			}
	        // getDeclaredMethod sees only methods declared directly on that class, not inherited
	        // ones, and a miss is reported as an XmlRuleException.
	        instance = interfaceInstance.getClass().getDeclaredMethod(serviceName, param);
		} catch (ClassNotFoundException e) {
			String message = "GENERAL ERROR - can't create param for reflecting a method";
			throw new GeneralException(message, e);
		} catch (NoSuchMethodException ex) {
			String message = "XML RULE ERROR - can't find service " + serviceName + " in interface " + parent.getInterfaceName();
			throw new XmlRuleException(message, ex);
		} 
	}
	
	public Object javaInvoke(Object data) throws GeneralException
	{
		int i;
		Object returnJavaObject = null;
		
		// Handle Class Transfer
		if (data instanceof NullObject)
		{
			// A NullObject stands for an explicit null argument, so the target receives null.
			data = null;
		}

		try 
		{		 	  		
			 // These branches mirror the parameter list chosen in the constructor: no arguments
			 // for Void, the whole data object as one argument for non-Vector types, and the
			 // Vector's elements spread as separate arguments.
			 if (request.argumentType.equals(Constants.PARAM_TYPE_VOID))
		     {
		        returnJavaObject = instance.invoke(((ClassTransferInterface)parent).getInstance(), null);
		     } 
		   	 else if (!request.argumentType.equals(Constants.PARAM_TYPE_VECTOR))
			 {
				Object[] param = new Object[1]; 
				param[0] = data;
		        returnJavaObject = instance.invoke(((ClassTransferInterface)parent).getInstance(), param);
			 } 
			 else if (data != null) //means request.argumentType.equals(Constants.PARAM_TYPE_VECTOR)
			 {
				// Under the Vector type a null data skips the call and null is returned; otherwise
				// data must be a Vector, and each NullObject element becomes null, so [x,
				// NullObject] is called as (x, null).
				int paramSize = ((java.util.Vector)data).size();
				Object[] param = new Object[paramSize];  
				for (i=0; i < ((java.util.Vector)data).size(); i++)
				{
					if (((java.util.Vector)data).elementAt(i) instanceof NullObject)
					{
						param[i] = null;
					}
					else {
						 param[i] = ((java.util.Vector)data).elementAt(i); 
					}
				}
				returnJavaObject = instance.invoke(((ClassTransferInterface)parent).getInstance(), param);
			}
			return returnJavaObject;
		} catch (InvocationTargetException e)
		{
			// InvocationTargetException wraps whatever the target method itself threw, and that
			// exception is kept as the cause.
			String message = "GENERAL ERROR - can't invoke service " + serviceName + " in interface " + parent.getInterfaceName();
			throw new GeneralException(message, e);
		} catch (IllegalAccessException   ex) {
			String message = "GENERAL ERROR - can't invoke service " + serviceName + " Illegal Access in interface " + parent.getInterfaceName();
			throw new GeneralException(message, ex);
		}
	}
	
	public String xmlInvoke(String inXmlString) throws GeneralException
	{
		String outXmlString = null;
		
		try 
		{
		 	Object[] param = new Object[1];
			param[0] = inXmlString;
		 	// The result is cast to String, so a non-String return becomes the ClassCastException
		 	// handled below, while a null return passes through as null.
		 	outXmlString = (String)instance.invoke(((ClassTransferInterface)parent).getInstance(), param);
		} catch (ClassCastException e)
		{
			String message = "GENERAL ERROR - the invocation of the service " + serviceName + " in interface " + parent.getInterfaceName() + " must return String object" ;
			throw new GeneralException(message, e);
		}
		catch (InvocationTargetException ex)
		{
			String message = "GENERAL ERROR - can't invoke service " + serviceName + " in interface " + parent.getInterfaceName();
			throw new GeneralException(message, ex);
		} catch (IllegalAccessException exp) {
			String message = "GENERAL ERROR - can't invoke service " + serviceName + " Illegal Access in interface " + parent.getInterfaceName();
			throw new GeneralException(message, exp);
		}
		return outXmlString;
	}
	
}
