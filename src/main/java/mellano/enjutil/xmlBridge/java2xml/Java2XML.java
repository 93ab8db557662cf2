package mellano.enjutil.xmlBridge.java2xml;

import mellano.enjutil.general.ReflectionCache;
import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.request.RequestBody;
import mellano.enjutil.xmlBridge.request.RequestHeader;
import mellano.enjutil.xmlBridge.request.RequestObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *	supply function static = conversion
 *	used to convert java object to xml structure
 */
public class Java2XML {

	/**
	 * Shared cache of declared fields, used for every conversion.
	 */
	private static ReflectionCache reflectionCache = ReflectionCache.getInstance();
	
	/**
	 * Builds an Envelope holding one Header followed by one Service element per body entry, in
	 * body order. An empty body gives an Envelope with only the Header.
	 */
	public static Document conversion(RequestHeader header, RequestBody[] body) throws ConversionException
	{
		Document xmlDoc = null;
		
		/** create document **/
		try
		{
			// The DOCTYPE step below casts the document to Crimson's XmlDocument, so this factory
			// must produce Crimson documents.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder   = factory.newDocumentBuilder();
			xmlDoc = builder.newDocument();
		}
		catch (ParserConfigurationException pce)
		{	
			String message = "CONVERTION XML ERROR - field to create DocumentBuilder" ;
			throw new ConversionException(message, pce); 
		}
		
		Element root = xmlDoc.createElement("Envelope");
		xmlDoc.appendChild(root);	
			
		Element element = Java2XML.readHeader(xmlDoc, header);
		root.appendChild(element);	
			
		// for each request object ( service name, request, data)
		RequestObject request = null;
		Element argumentNode = null;
		Object[] objArr;
		Vector objVec;
		
	 	for(int i=0; i < body.length ; i++)
		{
			// write the service name in the document
			Element serviceNode = xmlDoc.createElement("Service");
			root.appendChild(serviceNode);	
			
			serviceNode.setAttribute("name", body[i].serviceName);

			// A "Void" argument type or null data still writes the Service element, but with no
			// Argument children.
			if( (body[i].request.argumentType.equals("Void") == false) && (body[i].data != null) )
			{	
				// Argument
				if(body[i].data instanceof Vector)
				{
					// Each Vector element becomes its own Argument paired with
					// request.arguments[j]. The request must list at least as many arguments as
					// the Vector has elements.
					objVec = (Vector)body[i].data;
					
					request = body[i].request;
					
					for(int j=0; j < objVec.size(); j++)
					{
						argumentNode = (Element)addArgument(objVec.elementAt(j), serviceNode, xmlDoc, request.arguments[j].argumentName);
						convert(objVec.elementAt(j), argumentNode, xmlDoc, request.arguments[j]);
					}
				}

				// Array
				else if(body[i].data.getClass().isArray())
				{
					// Only arrays of references fit this cast; an array of primitives does not.
					objArr = (Object[])body[i].data;
					
					request = body[i].request;
					// The whole array is one Argument, and each element becomes a FieldArray
					// child. All elements are described by arguments[0].
					argumentNode = (Element)addArgument(objArr, serviceNode, xmlDoc, request.arguments[0].argumentName);

					for(int j=0; j < objArr.length; j++)
					{
						Element elementArray = xmlDoc.createElement("FieldArray");
						argumentNode.appendChild(elementArray);
						
						convert(objArr[j], elementArray, xmlDoc, request.arguments[0]);
					}
				}

				// Field
				else 
				{
					request = body[i].request;

					argumentNode = (Element)addArgument(body[i].data, serviceNode, xmlDoc, request.arguments[0].argumentName);
					convert(body[i].data, argumentNode, xmlDoc, request.arguments[0]);
				}
			}
		}
		
	((XmlDocument)xmlDoc).setDoctype(null, null, "<!ELEMENT Envelope    (Header,Service+)><!ATTLIST Envelope xml:space              CDATA             #REQUIRED>"+
	"<!ELEMENT Header      (InterfaceName,SessionId,User,Password,Host)>"+
	"<!ELEMENT Service     (Exception*,Argument*)><!ATTLIST Service name              CDATA             #REQUIRED>"+
	"<!ELEMENT InterfaceName (#PCDATA)><!ELEMENT SessionId     (#PCDATA)><!ELEMENT User          (#PCDATA)><!ELEMENT Password      (#PCDATA)>"+
	"<!ELEMENT Host          (#PCDATA)><!ELEMENT Exception     (Message)>"+
	"<!ELEMENT Argument      (#PCDATA | Field | FieldArray)*><!ATTLIST Argument name              CDATA             #IMPLIED type              CDATA             #IMPLIED >"+
	"<!ELEMENT FieldArray    (#PCDATA | Field | FieldArray)*><!ATTLIST FieldArray type              CDATA             #IMPLIED > "+
	"<!ELEMENT Field         (#PCDATA | Field | FieldArray)*><!ATTLIST Field name              CDATA             #REQUIRED type              CDATA             #IMPLIED > "+
	"<!ELEMENT Message        (#PCDATA)><!ATTLIST Message severity          CDATA             #REQUIRED>");

		return xmlDoc;
	}                                          

	/**********************************************************************
				Name      	: convert
				Arguments 	: obj --->  object in java to convert to xml file
							  node ---> node of the document
							  xmlDoc ---> document created with dom
							  argument ---> contain information about the object
				Return val  : void
				Description : receive object in java, and convert it to xml tag
	**********************************************************************/
	private static void convert(Object obj, Node node, Document xmlDoc, RequestObject.Argument argument) throws ConversionException
	{
		// A null value adds nothing, so the element already created for it stays empty.
		if(obj == null)
			return;
			
		// primitive type
		if(isPrimitiveObject(obj) == true)
		{
  			// Strings and wrapper values are written as their toString text; no type attribute is
  			// added at this point.
  			node.appendChild(xmlDoc.createTextNode( new StringBuffer().append(obj.toString()).toString()));
			return;
	 	}

    	// array
    	else if(obj.getClass().isArray())
		{
			Element element;
		       Object[] arr = new Object[Array.getLength(obj)];
			for(int k=0; k < arr.length; k++)
				arr[k] = Array.get(obj, k);
	   
			for(int i=0; i < arr.length; i++)
			{
				element = xmlDoc.createElement("FieldArray");
				// Every element of a nested array must be non-null, because its class name is read
				// for the type attribute.
				element.setAttribute("type", arr[i].getClass().getName());
				
				node.appendChild(element);
				
				convert(arr[i], element, xmlDoc, argument);
			}

			return;
		}
		
		// object
      	Class thisClass = obj.getClass();
      	Field[] fields = null;
      	 		
		// "N" also collects fields inherited from superclasses. Any other value uses only the
		// fields declared by the runtime class.
		if(argument.ignoreDerivedClass.equals("N"))
		{
			Vector vecFields = getAllFields(thisClass);
			fields = new Field[vecFields.size()];
			for(int i=0; i < vecFields.size(); i++)
			  fields[i] = (Field)vecFields.elementAt(i);

		}
		else 
			fields = reflectionCache.getDeclaredFields(obj.getClass());					
		
		Field field = null;
		// This one argument is reused for every field. Only its name changes; the
		// ignoreDerivedClass flag is inherited unchanged by nested objects.
		RequestObject requestParam = new RequestObject();
		requestParam.arguments = new RequestObject.Argument[1];
		requestParam.arguments[0] = requestParam.new Argument();
		requestParam.arguments[0].ignoreDerivedClass = argument.ignoreDerivedClass;
	
		for(int i=0; i < fields.length; i++)
		{
  			Object newObject = null; 
  			
			// Static fields belong to the class, not to the object, and are not written.
			if(Modifier.isStatic(fields[i].getModifiers()))
				continue;
  			
			try
			{
				// setAccessible lets private fields be read as well.
				fields[i].setAccessible(true);
				newObject = fields[i].get(obj);
			}
			catch	(java.lang.IllegalAccessException e )
			{		
				String message = new StringBuffer("CONVERTION XML ERROR - field ").append(fields[i].getName()).append(" in object : ").append(obj.getClass().getName()).append(" can not be accessed, private field.").toString(); 
				throw new ConversionException(message, e);
			}	
		
			requestParam.arguments[0].argumentName = fields[i].getName();   
	   	
			Node element = (Element)node;
			
			// Fields holding null are left out entirely, with no empty Field element.
			if(newObject != null)
			{		   		
  				element = addField(newObject, node, xmlDoc, fields[i].getName());
  				convert(newObject, element, xmlDoc, requestParam.arguments[0]);
  			}
  		}
		
		return;
	}
	
	/**********************************************************************
				Name        : isPrimitiveObject
				Arguments   : object
				Return val  : true if it's primitive object. false otherwise
				Description : determine if the object is primitive object
	**********************************************************************/
	private static boolean isPrimitiveObject(Object obj)
	{
		if(obj.getClass().isPrimitive() == true)
			return true;

    	// Only String and the eight wrapper types are written as text. Any other object, such as a
    	// Date, is walked field by field.
    	if(obj instanceof String)
			return true;

			// predef objects
    	if(obj instanceof Double)
			return true;

    	if(obj instanceof Long)
			return true;

    	if(obj instanceof Short)
			return true;

    	if(obj instanceof Boolean)
			return true;
			
    	if(obj instanceof Integer)
			return true;
			
    	if(obj instanceof Byte)
			return true;
			
    	if(obj instanceof Character)
			return true;
			
    	if(obj instanceof Float)
			return true;

		return false;
	}
	
	/**********************************************************************
				Name        : addField
				Arguments   : node ---> node of the document
									xmlDoc ---> document created with dom
									name ---> name of the field
				Return val  : the created Field element
				Description : add a field in document
	**********************************************************************/
	private static Node addField(Object obj, Node node, Document xmlDoc, String name)
	{
		Element element = xmlDoc.createElement("Field");
		element.setAttribute("name", name);
		// Records the runtime class, for example "java.lang.Integer", not the field's declared
		// type.
		element.setAttribute("type", obj.getClass().getName());
		node.appendChild(element);

		return element;
	}
	
	/**********************************************************************
				Name        : addArgument
				Arguments   : node ---> node of the document
									xmlDoc ---> document created with dom
									name ---> name of the Argument
				Return val  : the created Argument element
				Description : add a Argument in document
	**********************************************************************/
	private static Node addArgument(Object obj, Node node, Document xmlDoc, String name)
	{
		Element element = xmlDoc.createElement("Argument");
		element.setAttribute("name", name);
		element.setAttribute("type", obj.getClass().getName());
		node.appendChild(element);

		return element;
	}

	/**********************************************************************
				Name        : readHeader
				Arguments   : xmlDoc ---> document created with dom
									header ---> header information of the request
				Return val  : Element element
				Description : read the header for the xml file
	**********************************************************************/
	private static Element readHeader(Document xmlDoc, RequestHeader header)
	{
		// All five children are always written, in the order the DTD requires. A null header value
		// leaves its child empty.
		Element element = xmlDoc.createElement("Header");
		Element elementChild = xmlDoc.createElement("InterfaceName");
			
		if(header.interfaceName != null)	
			elementChild.appendChild(xmlDoc.createTextNode(header.interfaceName));
		element.appendChild(elementChild);
			
		elementChild = xmlDoc.createElement("SessionId");
		if(header.sessionId != null)
			elementChild.appendChild(xmlDoc.createTextNode(header.sessionId));
		element.appendChild(elementChild);
			
		elementChild = xmlDoc.createElement("User");
		if(header.user != null)
			elementChild.appendChild(xmlDoc.createTextNode(header.user));
		element.appendChild(elementChild);
			
		elementChild = xmlDoc.createElement("Password");
		if(header.password != null)
			elementChild.appendChild(xmlDoc.createTextNode(header.password));
		element.appendChild(elementChild);
			
		elementChild = xmlDoc.createElement("Host");
		if(header.host != null)
			elementChild.appendChild(xmlDoc.createTextNode(header.host));
		element.appendChild(elementChild);
			
		return element;
	}

	/********************************************************************** 
				Name      	: conversion
				Arguments 	: obj --->  object in java to convert to xml file
							  node ---> node to append the argument to
							  xmlDoc ---> document created with dom
							  name ---> name of the argument
							  ignoreDerivedClass ---> attribute
							           true -- the derived class is not taken in consideration
									   false -- the derived class is considered
				Return val  : the document
				Description : convert object java to xml syntax in the given document
	******************************************************************************/
	public static Document conversion(Object obj, Node node, Document xmlDoc, String name, boolean ignoreDerivedClass)
		throws ConversionException
	{
		// A null object adds nothing, not even an empty Argument element.
		if(obj == null)
			return xmlDoc;

		RequestObject requestParam = new RequestObject();
		requestParam.arguments = new RequestObject.Argument[1];
		requestParam.arguments[0] = requestParam.new Argument();

		// Maps the boolean to the "Y"/"N" flag read by convert. true means inherited fields are
		// skipped.
		if(ignoreDerivedClass == true)
			requestParam.arguments[0].ignoreDerivedClass = "Y";
		else requestParam.arguments[0].ignoreDerivedClass = "N";

		requestParam.arguments[0].argumentName  = name;

		Element argumentNode = xmlDoc.createElement("Argument");
		argumentNode.setAttribute("name", name);
		argumentNode.setAttribute("type", obj.getClass().getName());
		node.appendChild(argumentNode);

		convert(obj, argumentNode, xmlDoc, requestParam.arguments[0]);
		return xmlDoc;
	}

	/**********************************************************************
				Name        : getAllFields
				Arguments   : cl - class to start with
				Return val  : Vector of Field objects
				Description :  extract all fields within the class and it's super classes
	**********************************************************************/
		private static Vector getAllFields(Class cl)
		{
		    Vector vec = new Vector();
		    Class superClass = null;

		    Field[] fields  = reflectionCache.getDeclaredFields(cl);
    		for(int i=0; i< fields.length; ++i)
		        vec.addElement(fields[i]);

  			superClass = cl.getSuperclass();
	  		// Walks up the class hierarchy and stops before java.lang.Object. Fields come subclass
	  		// first: for C extends B, C's fields come before B's.
	  		while(superClass != null && superClass.getName().equals("java.lang.Object") != true)
			{
 			    fields  = reflectionCache.getDeclaredFields(superClass);
			    for(int i=0; i< fields.length; ++i)
				      vec.addElement(fields[i]);
				
    		    superClass = superClass.getSuperclass();
    		}

		    return vec;
		 }
}
