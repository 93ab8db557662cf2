/*
 * Binds an interface description to one Java object that its services run against. The public
 * constructor loads the class named by the className attribute of the first ClassTransfer child
 * element and creates it with its no-argument constructor, while the protected constructor takes
 * an object that is already built. createService builds ClassTransferService objects for this
 * interface, and getInstance hands out the stored object.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import org.w3c.dom.Element;

public class ClassTransferInterface extends Interface
{

	// Fields
	private Object instance = null;
	
	// Constructors
	/**
	 * Constructor for ClassTransferInterface.
	 * @param interfaceElement
	 * @param interfaceName
	 * @throws XmlRuleException 
	 */
	public ClassTransferInterface(Element interfaceElement, String interfaceName) throws XmlRuleException {
		super(interfaceElement, interfaceName);
		String className = null;
		
		Element classTransferElement = Utilities.getFirstElementByTagName(interfaceElement, "ClassTransfer");
		className = classTransferElement.getAttribute("className");
		// Each of the three reflection failures is rethrown as an XmlRuleException that names the
		// class and the interface and keeps the original exception as its cause.
		try {

			instance = Class.forName(className).newInstance();
		}
		catch(ClassNotFoundException e) {
			String exceptionString = "XML RULE ERROR - class " + className + " for interface " + interfaceName + " not found";
			throw new XmlRuleException(exceptionString,e);
		} 
		catch(IllegalAccessException ex){
			String exceptionString = "XML RULE ERROR - class " + className + " for interface " + interfaceName + " has illegalAccess";
			throw new XmlRuleException(exceptionString,ex);
		}
		catch(InstantiationException exp){
			String exceptionString = "XML RULE ERROR - class " + className + " for interface " + interfaceName + " could\'nt be instansiate";
			throw new XmlRuleException(exceptionString,exp);
		}
	}
	
	/**
	 * For subclasses that obtain the instance themselves, such as EjbTransferInterface.
	 */
	protected ClassTransferInterface(Element interfaceElement, String interfaceName, Object instance) throws XmlRuleException {
		super(interfaceElement, interfaceName);
		this.instance = instance;
	}

	public Service createService(Element serviceElement, Interface interfaceObject, String serviceName) 
		throws XmlRuleException, GeneralException 
	{
		// Passes this object as the owning interface of the new service.
		return new ClassTransferService(serviceElement,this,serviceName);
	}

	/**
	 * Returns the same object on every call, so every caller shares one instance per interface
	 * object.
	 */
	Object getInstance(){
		return instance;	
	}
	
}
