/*
 * Collects the string names the bridge reads from its XML configuration, the codes that select
 * argument shapes and external system types, and an internal DTD for request envelopes. Many
 * values are element or attribute names passed to getAttribute or getElementsByTagName, so they
 * must match the configuration documents exactly, case included.
 */
package mellano.enjutil.xmlBridge;

public class Constants {
	public static final String  XML_BRIDGE_HOME                   = "mellano.xmlBridge.home";
	public static final String  XML_BRIDGE_PROP                   = "xmlBridgeOut.properties";
	
	public static final String  RULE_CHECK_DTD                    = "ruleCheckDTD";
	public static final String  CTX_DIR_FACTORY                   = "dirContextFactory";
	public static final String  CTX_INIT_FACTORY                  = "initialContextFactory";
	public static final String  INIT_URL                          = "jndiUrl";
	public static final String  EXTERNAL_SYSTEMS                  = "ExternalSystems";
	public static final String  INTERFACE                         = "Interface";
	/**
	 * Several constants share one string, such as name for interfaces, services, dictionaries and
	 * attributes, and className for interfaces, arguments and return values; each is a separate
	 * constant, so editing one leaves the others unchanged.
	 */
	public static final String  INTERFACE_NAME                    = "name";
	public static final String  TRANSFER_TYPE                     = "transferType";
	public static final String  CLASS                             = "CLASS";
	public static final String  CORBA                             = "CORBA";
	public static final String  JMS                               = "JMS";
	public static final String  EJB                               = "EJB";
	public static final String  SERVICE                           = "Service";
	public static final String  SERVICE_NAME                      = "name";
	/**
	 * A Service element's name is what callers look up, while methodName is the operation actually
	 * invoked, as CorbaTransferInterface.getService shows.
	 */
	public static final String  METHOD_NAME                       = "methodName";
	public static final String  EXCEPTION                         = "Exception";

	public static final String  MESSAGE                           = "Message";
	public static final String  SEVERITY			              = "severity";
	public static final String  MESSAGE_TYPE			          = "msgType";
	public static final String  CLASS_TRANSFER                    = "ClassTransfer";
	public static final String  INTERFACE_CLASS_NAME              = "className";
	public static final String  IOR                               = "ior";
	public static final String  METHOD_TYPE			              = "type";
	public static final String  METHOD_READ		                  = "read";
	public static final String  METHOD_WRITE		              = "write";
	
	public static final String 	JMS_TRANSFER				      = "JmsTransfer";
	public static final String 	JMS_TRANSFER_TYPE		          = "jmsTransferType";
	public static final String 	CONNECTION_FACTORY_NAME		      = "connectionFactoryName";
	public static final String 	DESTINATION_NAME		          = "destinationName";
	public static final String	PUBLISH_SUBSCRIBE		          = "Publish_Subscribe";
	
	/**
	 * Attributes read from the CorbaTransfer element: property names the ORB properties file
	 * without its extension, objectLocatorType picks the locator by its first letter, and ior and
	 * namingComponent decide the choice when no locator type is given.
	 */
	public static final String  CORBA_TRANSFER                    = "CorbaTransfer";
	public static final String  NAME_COMPONENT                    = "namingComponent";
	public static final String  NAMING                            = "objectLocatorType";
	public static final String  PROPERTY_FILE                     = "property";
	public static final String  OBJECT_NAME                       = "objectName";
	public static final String  POA_NAME                          = "poaName";
	public static final String  OBJECT_ID                         = "objectId";	
	
	public static final String  EJB_TRANSFER                      = "EjbTransfer";
	public static final String  EJB_URL                           = "url";
	public static final String  EJB_HOME                          = "home";
	public static final String  EJB_USER                          = "user";
	public static final String  EJB_PASSWORD                      = "password";
	
	public static final String  METHOD_CREATE		              = "create";
	
	public static final String  CLASS_DICTIONARY	              = "ClassDictionary";
	public static final String  CLASS_DICTIONARY_NAME	          = "name";
	public static final String  CLASS_DICTIONARY_MEMBER 		  = "ClassDictionaryMember";
	public static final String  MEMBER_VALUE 			          = "value";
	public static final String  MAP_TO_CLASS 			          = "mapToClass";
	/**
	 * XML_TYPE and JAVA_TYPE are the external system types compared in the service constructors;
	 * XML services exchange a single value whose class is named by XML_CLASS_FILE.
	 */
	public static final String  XML_TYPE				          = "XML";
	public static final String  JAVA_TYPE				          = "JAVA";
	/**
	 * checkRunTimeArg stops its superclass walk when it reaches this class name.
	 */
	public static final String  JAVA_OBJECT				          = "java.lang.Object";
	public static final String  XML_CLASS_FILE					  = "java.lang.String";      
	public static final String  RESPONSE                          = "Response";
	public static final String  RETURN_VALUE_TYPE                 = "returnValueType";
	public static final String  RETURN_VALUE                      = "ReturnValue";
	public static final String  CLASS_NAME                        = "className";
	public static final String  INHERITANCE                       = "Inheritance";
	public static final String  CLASS_DICTIONARY_REF              = "classDictionaryRef";
	public static final String  FIELD_NAME                        = "fieldName";
	public static final String  REQUEST                           = "Request";
	public static final String  ARGUMENT_TYPE                     = "argumentType";
	public static final String  ARGUMENT                          = "Argument";
	public static final String  IGNORE_DERIVED_FIELDS             = "ignoreDerivedFields";
	public static final String  ARGUMENT_CLASS_NAME               = "className";
	public static final String  ARGUMENT_CREDENTIAL               = "customize";
	public static final String  DIRECTION                         = "direction";
	public static final String  ARRAY_SIZE                        = "size";
	public static final String  ARRAY_SEQUENCE                    = "array";
	public static final String  FIELD_ARRAY                       = "FieldArray";
	public static final String  ENVELOPE                          = "Envelope";
	public static final String  VOID                              = "java.lang.Void";
	public static final String  FIELD                             = "Field";
	public static final String  TYPE                              = "type";
	public static final String  ATTRIBUTE_NAME                    = "name";
	public static final String  HEADER                            = "Header";
	
	/**
	 * Child element names of the envelope Header, in the order the internal DTD requires.
	 */
	public static final String  REQUEST_INTERFACE_NAME            = "InterfaceName";
	public static final String  SESSION_ID                        = "SessionId";
	public static final String  USER                              = "User";
	public static final String  PASSWORD                          = "Password";
	public static final String  GUEST_USER                        = "guest";
	public static final String  HOST                              = "Host";
	/**
	 * Values of argumentType tested by the services: Void means no parameters, Vector means one
	 * parameter per configured argument, and any other value is handled as a single parameter.
	 */
	public static final String  PARAM_TYPE_VECTOR                 = "Vector";
	public static final String  PARAM_TYPE_OBJECT                 = "Object";
	public static final String  PARAM_TYPE_ARRAY                  = "Array";
	public static final String  PARAM_TYPE_VOID                   = "Void";

	/**
	 * Describes a request Envelope with a required xml:space attribute, one Header and one or more
	 * Service elements. The Header holds InterfaceName, SessionId, User, Password and Host in that
	 * order, each as text. A Service has a required name and lists any Exception elements before
	 * any Argument elements. Argument, Field and FieldArray mix text with nested Field and
	 * FieldArray to any depth, and every Field needs a name. Each Exception holds one Message with
	 * a required severity. The declarations are joined without separators, which the DTD grammar
	 * allows.
	 */
	public static final String internalDtd = 
		"<!ELEMENT Envelope    (Header,Service+)>"+
		"<!ATTLIST Envelope xml:space              CDATA             #REQUIRED>"+
		"<!ELEMENT Header      (InterfaceName,SessionId,User,Password,Host)>"+
		"<!ELEMENT Service     (Exception*,Argument*)>"+
		"<!ATTLIST Service name              CDATA             #REQUIRED>"+
		"<!ELEMENT InterfaceName (#PCDATA)>"+    
		"<!ELEMENT SessionId     (#PCDATA)>"+    
		"<!ELEMENT User          (#PCDATA)>"+   
		"<!ELEMENT Password      (#PCDATA)>"+    
		"<!ELEMENT Host          (#PCDATA)>"+ 
		"<!ELEMENT Exception     (Message)>"+
		"<!ELEMENT Argument      (#PCDATA | Field | FieldArray)*>"+
		"<!ATTLIST Argument name              CDATA             #IMPLIED "+
			"type              CDATA             #IMPLIED >"+
		"<!ELEMENT FieldArray    (#PCDATA | Field | FieldArray)*>"+
		"<!ATTLIST FieldArray type              CDATA             #IMPLIED > "+
		"<!ELEMENT Field         (#PCDATA | Field | FieldArray)*>"+
		"<!ATTLIST Field name              CDATA             #REQUIRED "+
			"type              CDATA             #IMPLIED > "+
		"<!ELEMENT Message        (#PCDATA)>"+
		"<!ATTLIST Message severity          CDATA             #REQUIRED>";

}
