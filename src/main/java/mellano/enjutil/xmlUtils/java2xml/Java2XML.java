package mellano.enjutil.xmlUtils.java2xml;

import mellano.enjutil.general.ReflectionCache;
import mellano.enjutil.xmlUtils.exceptions.ConversionException;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is resposible to do the conversion:<br>
 * From java to xml using available apis.<br>
 */
public class Java2XML
{
	
	/**
	 * This is used to cache reflection lookups.
	 */
	private static ReflectionCache reflectionCache = ReflectionCache.getInstance();

	/**
	 * This is the main conversion function. It calls itself in case of compound
	 * fields, or writes a text value in case the value is a basic field.
	 * The function adds an element named after the field to the node.
	 */
	private static void convert(Object obj, Node node, String name, Policy policy)
		throws ConversionException
	{
		Document xmlDoc = null;

		if (node == null)
		{
			throw new ConversionException(
				"CONVERTION ERROR - node passed for conversion is NULL");
		}
		else
		{
			if (node instanceof Document)
			{
				xmlDoc = (Document)node;
			}
			else
			{
				xmlDoc = node.getOwnerDocument();
				if (xmlDoc == null)
				{
					throw new ConversionException(
						"CONVERTION ERROR - node passed for conversion is not part of any Document");
				}
			}
		}


		Node son = null;

		// The element is added before the null check, so a null value still yields an empty
		// element named after the field.
		son = Java2XML.addElement(node, xmlDoc, name);

		if (obj == null)
		{ // if obj equals null -- do nothing
			return;
		}
		// String, the wrappers and Date become text; arrays and other objects recurse.
		if (Java2XML.isPrimitiveClass(obj.getClass()))
		{ // Primitive/String Type
			String value = obj.toString();

			Class objClass = obj.getClass();

			// Dates are written using the default DateFormat instead of toString().
			Class dateType = dateClass;
			if (dateType == null)
			{
				try
				{
					dateType = Class.forName("java.util.Date");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				dateClass = dateType;
			}
			// Only exact java.util.Date matches, and its subclasses are converted field by field.
			// The text comes from DateFormat.getInstance(), so it depends on the default locale.
			if (objClass.equals(dateType))
			{
			    DateFormat formatter = DateFormat.getInstance();
			    value = formatter.format(obj);
			}

			son.appendChild(xmlDoc.createTextNode(value + ""));
			return;
		}

		// An object that is already being converted further up, such as a parent that its child
		// refers back to, stays an empty element, so the recursion ends.
		if (policy.converting.put(obj, obj) != null)
		{
			return;
		}
		if (obj.getClass().isArray())
		{ // array type
			Java2XML.convertArray(obj, son, policy);
		}
		else
		{ // object compound
			Java2XML.convertCompound(obj, son, policy);
		}
		policy.converting.remove(obj);
	}

	/**
	 * Checks whether the field is basic field or compound field.
	 */
	public static boolean isPrimitiveClass(Class thisClass)
	{

		// Matching is by exact class. Subclasses and other Number types such as BigDecimal count
		// as compound.
		if (thisClass.isPrimitive())
		{
			return true;
		}
		
		// Each type is looked up once with Class.forName and cached
		// in a static field.
		Class stringType = stringClass;
		// These static caches are filled without locking. Concurrent first calls may each call
		// Class.forName, but both get the same Class object.
		if (stringType == null)
		{
			try
			{
				stringType = Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClass = stringType;
		}

		if (thisClass.equals(stringType))
		{
			return true;
		}

		Class doubleType = doubleClass;
		if (doubleType == null)
		{
			try
			{
				doubleType = Class.forName("java.lang.Double");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			doubleClass = doubleType;
		}

		if (thisClass.equals(doubleType))
		{
			return true;
		}

		Class longType = longClass;
		if (longType == null)
		{
			try
			{
				longType = Class.forName("java.lang.Long");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			longClass = longType;
		}

		if (thisClass.equals(longType))
		{
			return true;
		}

		Class shortType = shortClass;
		if (shortType == null)
		{
			try
			{
				shortType = Class.forName("java.lang.Short");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			shortClass = shortType;
		}

		if (thisClass.equals(shortType))
		{
			return true;
		}

		Class booleanType = booleanClass;
		if (booleanType == null)
		{
			try
			{
				booleanType = Class.forName("java.lang.Boolean");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			booleanClass = booleanType;
		}

		if (thisClass.equals(booleanType))
		{
			return true;
		}
		
		Class integerType = integerClass;
		if (integerType == null)
		{
			try
			{
				integerType = Class.forName("java.lang.Integer");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			integerClass = integerType;
		}

		if (thisClass.equals(integerType))
		{
			return true;
		}
		
		Class byteType = byteClass;
		if (byteType == null)
		{
			try
			{
				byteType = Class.forName("java.lang.Byte");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			byteClass = byteType;
		}

		if (thisClass.equals(byteType))
		{
			return true;
		}
		
		Class characterType = characterClass;
		if (characterType == null)
		{
			try
			{
				characterType = Class.forName("java.lang.Character");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			characterClass = characterType;
		}

		if (thisClass.equals(characterType))
		{
			return true;
		}
		
		Class floatType = floatClass;
		if (floatType == null)
		{
			try
			{
				floatType = Class.forName("java.lang.Float");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			floatClass = floatType;
		}

		if (thisClass.equals(floatType))
		{
			return true;
		}

		Class dateType = dateClass;
		if (dateType == null)
		{
			try
			{
				dateType = Class.forName("java.util.Date");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			dateClass = dateType;
		}

		if (thisClass.equals(dateType))
		{
			return true;
		}

		return false;
	}


   /**
    * Builds an Xml from an Object.
    * @param obj an Object 
    * @param node an org.w3c.dom.Node. must not be null.
    * @throw ConversionException.
    */
	public static void conversion(Object obj, Node node)
		throws ConversionException
	{
	  Java2XML.conversion(obj, node, null);
	}

   /**
    * Builds an Xml from an Object.
    * @param obj an Object 
    * @param node an org.w3c.dom.Node. must not be null.
    * @throw ConversionException.
    */
	public static void conversion(Object obj, 
								  Node node, 
								  Properties policy)
		throws ConversionException
	{
		// A null obj adds nothing at all, unlike a null field inside convert, which still produces
		// an empty element.
		if (obj == null)
		{ // if obj equals null do nothing
			return;
		}

		if (node == null)
		{
			throw new ConversionException(
				"CONVERTION ERROR - node passed for conversion is NULL");
		}

		// The root element is named after the simple class name; see getTagName.
		Java2XML.convert(obj, node, Java2XML.getTagName(obj.getClass()), new Policy(policy));
	}

   /**
    * Builds an Xml from an Object.
    * @param obj an Object 
    * @param xmlDoc an org.w3c.dom.Document. must not be null.
    * @throw ConversionException.
    */
	public static void conversion(Object obj, Document xmlDoc)
		throws ConversionException
	{
		Java2XML.conversion(obj, xmlDoc, null);
	}

   /**
    * Builds an Xml from an Object.
    * @param obj an Object 
    * @param xmlDoc an org.w3c.dom.Document. must not be null.
    * @throw ConversionException.
    */
	public static void conversion(Object obj, 
								  Document xmlDoc, 
								  Properties policy)
		throws ConversionException
	{
		if (obj == null)
		{ // if obj equals null do nothing
			return;
		}

		if (xmlDoc == null)
		{
			throw new ConversionException(
				"CONVERTION ERROR - node passed for conversion is NULL");
		}
		
		// A Document holds only one root element and the converted object becomes that root, so a
		// document that already has one is rejected.
		Node node = xmlDoc.getDocumentElement();

		if (node != null)
		{
			String message = 
				"CONVERTION XML ERROR - passed an Document which has a root node.\r\n";
			message += 
				"Please use Java2XML.conversion(Object , node) for this document.\r\n";
			throw new ConversionException(message);
		}

		Policy userPolicy = new Policy(policy);
		Java2XML.convert(obj, 
						 xmlDoc, 
						 Java2XML.getTagName(obj.getClass()), 
						 userPolicy);
		
		// Set after conversion, because the root element exists only from then on.
		if (userPolicy.preserveXmlSpace)
		{
			((Element)xmlDoc.getDocumentElement()).setAttribute("xml:space", "preserve");
		}
	}

   /**
    * Builds an Xml String from an Object.
    * @param obj an Object
    * @return String of xml .
    * @throw ConversionException.
    */
	public static String conversion(Object obj) 
		throws ConversionException
	{
		String           xml = null;
		Document         doc = null;
		// Each call builds a fresh empty document, so the root check in conversion(Object,
		// Document) always passes. A null obj leaves the document empty, and it is still
		// serialized.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();

			Java2XML.conversion( obj, doc);

			xml = Java2XML.writeXml(doc);
		}
		catch (ParserConfigurationException ex)
		{
			String message = 
				"CONVERTION XML ERROR - error trying to convert document to xml String: ";
			throw new ConversionException(message , ex);
		}
		return xml;
	}

    /**
     * Builds an xml String from an Object.
     * @param obj an Object
     * @return String of xml .
     * @throw ConversionException.
     */
	public static String conversion(Object obj, Properties policy) 
		throws ConversionException
	{
		String           xml = null;
		Document         doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();

			Java2XML.conversion( obj, doc, policy);

			xml = Java2XML.writeXml(doc);
		}
		catch (ParserConfigurationException ex)
		{
			String message = 
				"CONVERTION XML ERROR - error trying to convert document to xml String: ";
			throw new ConversionException(message , ex);
		}
		return xml;
	}


	/**
	 * Receives a class and returns its name without the package name.
	 */
	private static String getTagName(Class the_class)
	{
		// For example, com.x.Foo gives "Foo", and Foo[][] gives "FooArray" with one suffix at any
		// depth. A class with no package has no dot, so -1 becomes 0 and the whole name is kept.
		String name;
		int    lastIndex;

		if (the_class == null) return null;

		if (the_class.isArray())
		{
			while (the_class.isArray())
			{
				the_class = the_class.getComponentType();
			}
			
			name = (Java2XML.getTagName(the_class)) + "Array";
		}
		else
			name = new String(the_class.getName());

		lastIndex = name.lastIndexOf(".");
		lastIndex ++;
		name      = name.substring(lastIndex, name.length());
		return name;
	}

	/**
	 * Gets all the fields (also those inherited from parents) of an class
	 * to which an object belongs.
	 */
	private static Vector getAllFields(Class cl, Policy policy)
	{
		// Order is the class's own fields, then each superclass up to but not including Object.
		// Static fields are skipped. A field hidden by a subclass field of the same name yields
		// two sibling elements with that name.
		Vector vec = new Vector();
		
		Field[] fields = reflectionCache.getDeclaredFields(cl);
		int           i;
		
		for (i = 0; i < fields.length; i++)
		{
			if(!Modifier.isStatic(fields[i].getModifiers()))
            {
	            vec.addElement(fields[i]);
            }
		}
		
		cl = cl.getSuperclass();
		
		if (cl == null)
			return vec;

		while (!cl.getName().equals("java.lang.Object"))
		{
			
			fields = reflectionCache.getDeclaredFields(cl);
			for (i = 0; i < fields.length; i++)
			{
				if(!Modifier.isStatic(fields[i].getModifiers()))
				{
					vec.addElement(fields[i]);
				}
			}
			
			cl = cl.getSuperclass();

		}

		return vec;
	}


	/**
	 * Gets only the local fields (not inherited from parents)of an class
	 * to which an object belongs.
	 */
	private static Vector getObjectFields(Class cl, Policy policy)
	{
		// Declared fields of this class only, excluding statics; nothing inherited is included.
		Vector vec = new Vector();
		
		Field[] fields = reflectionCache.getDeclaredFields(cl);
		int           i;
		
		for (i = 0; i < fields.length; i++)
		{
			if(!Modifier.isStatic(fields[i].getModifiers()))
			{
				vec.addElement(fields[i]);
			}
		}

		
		return vec;
	}


	// Private methods	

	/**	
	 * Adds an element to the document object and to the node. A '$', as in the names of nested
	 * classes and of an inner class's outer-instance field, is no XML name character and is
	 * written as '_'.
	 */
	private static Node addElement(Node node, Document xmlDoc, String name)
	{
		Element element = xmlDoc.createElement(name.replace('$', '_'));

		node.appendChild(element);

		return element;
	}


	/**
	 * Handles arrays conversion.
	 */
	private static void convertArray(Object obj, Node node, Policy policy)
		throws ConversionException
	{
		// Items become siblings under the array's element, each named after its runtime class. A
		// null item takes the component type's name and stays empty. For example, Object[]{"a",
		// null, 5} gives <String>a</String><Object/><Integer>5</Integer>.
		for (int i = 0; i < Array.getLength(obj); i++)
		{
			Object item      = Array.get(obj, i);
			String shortName;
			
			if (item==null)
				shortName = Java2XML.getTagName(obj.getClass().getComponentType());
			else
				shortName = Java2XML.getTagName(item.getClass());
			Java2XML.convert(item, node, shortName, policy);
		}
	}


	/**
	 * Handles the conversion of compound object. Retrive the fields and the convert it.
	 */
	private static void convertCompound(Object obj, Node node, Policy policy)
		throws ConversionException
	{
		Class   thisClass = obj.getClass();
		Field[] fields    = null;

		Vector vecFields = null;

		// With the default Policy, inherited fields are left out.
		if (policy.ignoreDerivedFields)
		{
			vecFields = getObjectFields(thisClass, policy);
		}
 else
		{
			vecFields = getAllFields(thisClass, policy);
		}
		fields = new Field[vecFields.size()];
		for (int i = 0; i < vecFields.size(); i++)
		{
			fields[i] = (Field)vecFields.elementAt(i);
		}


		Field  field = null;
		Object newObject;

		for (int i = 0; i < fields.length; i++)
		{
			newObject = null;
			try
			{
				// Lets private fields be read. An IllegalAccessException is rethrown as a
				// ConversionException.
				fields[i].setAccessible(true);
				newObject = fields[i].get(obj);
			}
 catch (IllegalAccessException e)
			{
				String message =  "CONVERTION  ERROR - field "
											   + fields[i].getName()
											   + " in object : "
                                                + obj.getClass().getName() + 
											   " can not be accessed, field"
											   + fields[i].getName()
											   + " access is denied.";
				throw new ConversionException(message, e);
			}

			// Each field becomes a child element named after the field.
			Java2XML.convert(newObject, node, fields[i].getName(), policy);
		}
	}

	/**
	 * This method is used to create a string (of the xml file) as a result of the
	 * conversion.
	 */
	private static String writeXml(Document doc) throws ConversionException
	{
		if (doc == null) return null;

		// The cast requires the document to be a Crimson XmlDocument, so it depends on which
		// parser DocumentBuilderFactory resolves to.
		StringWriter writer = new StringWriter();
		try
		{
			((XmlDocument)doc).write(writer);

		}
		catch (IOException io)
		{
			String message = "CONVERTION XML ERROR - error trying to convert document to xml String: ";
			throw new ConversionException(message, io);
		}
		finally
		{
			// StringWriter keeps its content after close, so the toString below still returns the
			// text.
			try{ writer.close(); }
			catch (IOException e){};
		}
		return writer.toString();
	}


	static Class dateClass;
	static Class stringClass;
	static Class doubleClass;
	static Class longClass;
	static Class shortClass;
	static Class booleanClass;
	static Class integerClass;
	static Class byteClass;
	static Class characterClass;
	static Class floatClass;
}
