package mellano.enjutil.RefDataManager.editor.dataModel;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The mapping between the domain descriptor and the data layer.<BR>
 * 
 * @see DLDomainDesc
 * @see DLDescriptor
 */

public class DLMapping 
{
    private static final String CLASS_MAP = "ClassMap"; //$NON-NLS-1$

    private static final String TABLE_MAP = "TableMap"; //$NON-NLS-1$

    private static final String FIELD_MAP = "FieldMap"; //$NON-NLS-1$

    private static final String PURE_SQL_STMNT = "PureSqlStmnt"; //$NON-NLS-1$

    private static final String NAME = "name"; //$NON-NLS-1$

    private static final String SQL = "sql";   //$NON-NLS-1$

    // the SQL statement to be executed
    protected String pureSqlStmnt = ""; //$NON-NLS-1$
    
    // the data layer this mapping refers to
    protected DLDescriptor descriptor = null;

    // the vector of mappings
    public Vector mapping = new Vector();

    // use the CompoundMap object as tree object of Map object
    public CompoundMap treeMapping = null;
    
    // the list of relevant tables in this data layer
    protected Vector tables = new Vector();
    

    /**
     * The descriptor supplies the return type, the SQL formatting and parsing, and the generated
     * flag this mapping clears on change.
     */
    protected DLMapping(DLDescriptor theDescriptor)
    {
        descriptor = theDescriptor;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // set the return type of the descriptor 'manuelly'
    // initialiaze the vector according its value
    protected void setReturnType(String newValue)
    {
        try
        {
            // The old leaf maps are dropped before anything else. A blank type therefore leaves
            // mapping empty, but treeMapping keeps its previous value.
            mapping.clear();
			// A null newValue throws NullPointerException here.
			if(newValue.trim().length() == 0)	return;
            // A single-value type becomes one leaf named "return". The short name is the text
            // after the last dot: "java.lang.String" gives "String", and "int" gives "int" because
            // lastIndexOf returns -1.
            if (isPrimitive(newValue))
            {
                // need to add the return value as mapping.
                Map m = new Map(descriptor,
                                "return", //$NON-NLS-1$ 
                                newValue,
								newValue.substring(newValue.lastIndexOf(".")+1),//$NON-NLS-1$
                                true);
                treeMapping = new CompoundMap(newValue.substring(newValue.lastIndexOf(".")+1),//$NON-NLS-1$
									true,
                                    true);
				treeMapping.addChild(m);
                mapping.addElement(m);
            }
            else
            { 
                // build the vector according to the object's structure
				treeMapping = new CompoundMap(newValue.substring(newValue.lastIndexOf(".")+1),//$NON-NLS-1$
					true,true);
			    // An unknown class name ends up as the RuntimeException below.
			    Class cls = Class.forName(newValue);
                buildTree(cls, newValue.substring(newValue.lastIndexOf(".")+1),treeMapping); //$NON-NLS-1$
            }
        }
        catch (ClassNotFoundException ex)
        {
            throw new RuntimeException("Class: " + newValue + " Not found");
        }
    }


    /**
     * Return the table names that are mapped in this data layer in the persistent layer.
     * 
     * @return String - the table names that are mapped in this data layer
     */
    public String[] getTableNames()
    {
        String[] tabs = new String[tables.size()];
        for (int i = 0; i < tables.size(); i++)
        {
            tabs[i] = (String) tables.elementAt(i);
        }
        return tabs;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Set the table names that are mapped in this data layer in the persistent layer.
     * 
     * @param newTables
     *            the list of tables that are mapped in this data layer
     */
    public void setTableNames(String[] newTables)
    {
        String[] temp = null;
        Vector deleteTables = new Vector();
        Vector setTables = new Vector();

        // setTables becomes the new list. deleteTables collects the old names that no longer
        // appear.
        for (int i = 0; i < newTables.length; i++)
        {
            setTables.addElement(newTables[i]);
        }
        for (int i = 0; i < tables.size(); i++)
        {
            if (!setTables.contains(tables.elementAt(i)))
            {
                deleteTables.addElement((String) tables.elementAt(i));
            }
        }
        temp = new String[deleteTables.size()];
        // Example: old {A, B} and new {B, C} remove A and unlink A's fields. Old {A} and new {A,
        // B} only add, so the size test below marks the change. Old {A, B} and new {B, A} mark
        // nothing.
        if (deleteTables.size() > 0)
        {
            deleteTables.toArray(temp);
            updateTree(temp);
            descriptor.generated = false; // a data layer is remove from tables so the process need to be generate again
            Project.hasChange = true;
        }
        else if (tables.size() != newTables.length)
        { // only add
            descriptor.generated = false; // a data layer is added to the tables so the process need to be generate again
            Project.hasChange = true;
        }

        // The list is replaced by a fresh Vector, so later edits to the caller's array do not
        // affect it.
        tables = setTables;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // build the vector of mapping to the return type
    private void buildTree(Class cls, String xpath, CompoundMap treeMap)
    {
        Map m = null;
        Class clsField = null;
        // getFields includes inherited public fields.
        Field[] fields = cls.getFields(); // get only the public attributes
        CompoundMap tmap=null;

        for (int i = 0; i < fields.length; i++)
        {
            clsField = fields[i].getType();
            // Array-typed fields and properties are skipped entirely, as are static fields and
            // fields of the containing type.
            if (!clsField.isArray() && !Modifier.isStatic(fields[i].getModifiers())
                    && !clsField.equals(cls))
            {
                if (isPrimitive(clsField))
                {
                    // The leaf's xpath is the path of the containing object, not of the field. A
                    // field "city" inside "Customer.address" is stored with xpath
                    // "Customer.address".
                    m = new Map(descriptor, fields[i].getName(), // attr name
                                clsField.getName(), xpath, true);
                    mapping.addElement(m);
                    treeMap.addChild(m);

                }
                else
                {
                    tmap = new CompoundMap(fields[i].getName(), // attr name
                                              true, false);

                    // Each nested object extends the path by the field name, for example
                    // "Customer" becomes "Customer.address".
                    buildTree(clsField, xpath + "." + fields[i].getName(), //$NON-NLS-1$ 
						tmap);
                    
                    treeMap.addChild(tmap);
                }
            }
        }

        // try to find bean accessors
        PropertyDescriptor[] accessors = getAccessMethods(cls);

        for (int i = 0; i < accessors.length; i++)
        {
            clsField = accessors[i].getReadMethod().getReturnType();
            if (!clsField.isArray())
            {
                if (isPrimitive(clsField))
                {
                    // Property leaves are named after the setter, such as "setAmount". That is why
                    // getMappedField also tries the "set" form.
                    m = new Map(descriptor, accessors[i].getWriteMethod()
                                              .getName(), // attr name
                    clsField.getName(), xpath, false);
                    mapping.addElement(m);
                    treeMap.addChild(m);

                }
                else
                {
					tmap = new CompoundMap(accessors[i].getReadMethod().getName(), // attr name
																false,false);

                    // Getter segments keep their parentheses, for example "Customer.getAddress()".
                    buildTree(clsField, xpath + "." + //$NON-NLS-1$ 
						accessors[i].getReadMethod().getName() + "()", //$NON-NLS-1$
						tmap);
					treeMap.addChild(tmap);
                }
                
            }
        }

    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // unlink all the fields mapped under the tables in param
    // those tables are removed from the mapping
    private void updateTree(String[] newTables)
    {
        // Fields on removed tables are unlinked but stay in mapping.
        Map m = null;
        for (int i = 0; i < mapping.size(); i++)
        {
            m = (Map) mapping.elementAt(i);

            for (int j = 0; j < newTables.length; j++)
                if (m.tableName.equals(newTables[j]))
                    m.unLink();
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    /**
     * Return all the mapping fields in this data layer in the persistent layer.
     * 
     * @return Map[] - all the mapping fields in this data layer
     */
    public Map[] getMappedFields()
    {
        // Only linked fields are returned, in mapping order.
        Vector tblFields = new Vector();
        Map m = null;

        for (int i = 0; i < mapping.size(); i++)
        {
            m = (Map) mapping.elementAt(i);
            if (m.isLinked())
            {
                tblFields.addElement(m);
            }
        }
        Map[] map = new Map[tblFields.size()];
        tblFields.toArray(map);
        return map;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Get a specific mapping field, that match this field name.
     * 
     * @param fieldName
     *            the name of the parameter
     * 
     * @return Map - the mapping field that match this field name
     */
    public Map getMappedField(String fieldName)
    {
        Vector tblFields = new Vector();
        Map m = null;

        for (int i = 0; i < mapping.size(); i++)
        {
            m = (Map) mapping.elementAt(i);
            // "amount" matches either "amount" or "setAmount", and the first match wins. An empty
            // fieldName throws StringIndexOutOfBoundsException from charAt(0).
            if (m.attrName.equals(fieldName)
                    || m.attrName.equals("set" + new Character(fieldName.charAt(0)).toString().toUpperCase()+//$NON-NLS-1$ 
                    		fieldName.substring(1) ))
            {
                return m;
            }
        }
        return null;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Set the SQL statement that will be executed in the persistent layer.
     * 
     * @param newValue
     *            the qSL statement that will be executed
     */
    public void setPureSqlStmnt(String newValue)
    {
    	// Only a real change clears generated and sets Project.hasChange.
    	if(!pureSqlStmnt.equals(newValue))
    	{
		    pureSqlStmnt = newValue;
			descriptor.generated = false; // the SQL statement changed so the process need to be generate again
		    Project.hasChange = true;
    	}
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	/**
	 * Get the SQL statement that will be executed in the persistent layer.
	 * 
	 * @return String -
	 *            the qSL statement that will be executed
	 */
    public String getPureSqlStmnt()
    {
    	return pureSqlStmnt;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Read the project.
     * 
     * @param entity --
     *            the entity to read from
     */
    protected void readProject(Element entity)
    {
    	// initialize the Return Type to the mapping
    	this.setReturnType(descriptor.returnType);

        // Only the first ClassMap element is used. Without one, ndClassMap is null and the next
        // line throws.
        Element ndClassMap = (Element) (entity
                .getElementsByTagName(CLASS_MAP).item(0));

        NodeList ndlst = null;

        ndlst = ndClassMap.getElementsByTagName(TABLE_MAP);
        Element ndTblMap = null;
        for (int i = 0; i < ndlst.getLength(); i++)
        {
            ndTblMap = (Element) ndlst.item(i);
            // Table names are appended to the current list.
            tables.addElement(ndTblMap.getAttribute(NAME));
        }
        boolean fieldMapChanged = false;
        Map fieldMap = null;
        ndlst = ndClassMap.getElementsByTagName(FIELD_MAP);
        
        for (int i = 0; i < ndlst.getLength(); i++)
        {	
        	//create possible mapping
        	fieldMap = new Map(descriptor);
        	// This temporary Map is read only to obtain its xPath for the lookup.
        	fieldMap.readProject((Element) ndlst.item(i));
        	
        	//search for same field mapping
        	int loc = findFieldMap(fieldMap);
        	if ( loc != -1)
        	{
        		//if found assign configuration from stored configuration to current field mapping/
        		((Map)mapping.elementAt(loc)).readProject((Element) ndlst.item(i));
        	}
        	else
        	{
        		fieldMapChanged = true;
        	}
        }
        
        // Any stored field that the class no longer has discards the stored SQL, and validate then
        // reports it missing. New class fields absent from the project do not trigger this.
        if (fieldMapChanged)
            // a stored field mapping no longer matches the class so the pure SQL need to be generated again
        	pureSqlStmnt = ""; //$NON-NLS-1$
        else
        {
			// read the mapping value of the pure sql statment - 
			// take the unparsed SQL stored on the project
	        Element ndPureSQL = (Element) (ndClassMap.getElementsByTagName(PURE_SQL_STMNT).item(0));
        	// SQL goes through formatSelectSQL on read and parseSQL on write, so the stored form
        	// differs from the form held in memory.
        	pureSqlStmnt = descriptor.formatSelectSQL(ndPureSQL.getAttribute(SQL));
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Write the project.
     * 
     * @param entity --
     *            the entity to write to
     */
    protected void writeProject(Element entity)
    {
        Element ndClassMap = entity.getOwnerDocument().createElement(CLASS_MAP);
        entity.appendChild(ndClassMap);
        Element ndTblMap = null;
        for (int i = 0; i < tables.size(); i++)
        {
            ndTblMap = entity.getOwnerDocument().createElement(TABLE_MAP);
            ndClassMap.appendChild(ndTblMap);
            ndTblMap.setAttribute(NAME, (String) tables.elementAt(i));
        }
        Map fieldMap = null;
        Element ndFieldMap = null;
        // Only linked fields are written. Unlinked ones are rebuilt from the return type on the
        // next read.
        Map[] fieldMaps = getMappedFields();
        for (int i = 0; i < fieldMaps.length; i++)
        {
            ndFieldMap = entity.getOwnerDocument().createElement(FIELD_MAP);
            ndClassMap.appendChild(ndFieldMap);
            fieldMap = fieldMaps[i];
            fieldMap.writeProject(ndFieldMap);
        }
        Element ndPureSQL = entity.getOwnerDocument().createElement(PURE_SQL_STMNT);
        ndClassMap.appendChild(ndPureSQL);
        ndPureSQL.setAttribute(SQL,descriptor.parseSQL(pureSqlStmnt));
      
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Validate the project.
     * 
     * @param errors --
     *            a Vector of ValidationError messages
     */
    protected void validate(Vector errors)
    {
        Map field;
        Element ndTblMap = null;
        
        Map[] fields = getMappedFields();
        for (int i = 0; i < fields.length; i++)
        {
            // Every linked field's table must be listed in tables.
            if (!tables.contains(fields[i].tableName))
            {
                errors.addElement("Table name:" + fields[i].tableName
                        + " is missing in the mapping of data layer: "
                        + this.descriptor.dlName);
            }
        }
        // valdiate all the mapping fields
        for(int i=0;i< fields.length;i++)
            fields[i].validate(errors);
        if (pureSqlStmnt.equals("")) //$NON-NLS-1$
        {
            errors.addElement("pure sql statment is missing in the mapping of data layer: "
                    + this.descriptor.dlName);
        }
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Find a mapping in the vector of mappings.
     * 
     * @param map
     *            the mapping field that we want to find
     * 
     * @return int - the index of the mapping field in the vector of mappings
     */
    private int findFieldMap(Map map)
    {
        for (int i = 0; i < mapping.size(); i++)
        {
        	// The xPath string alone identifies a leaf, and the first match wins.
        	if ( ((Map)mapping.elementAt(i)).xPath.equals(map.xPath))
                return i;
        }
        return -1;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Get the bean properties of the class that have both a read and a write method.
     * 
     * @param cls
     *            the class to introspect to find its properties
     * 
     * @return PropertyDescriptor[] - the list of readable and writable properties of this class
     */
    private PropertyDescriptor[] getAccessMethods(Class cls)
    {
        PropertyDescriptor[] ret = null;
        BeanInfo bi = null;
        PropertyDescriptor[] pd = null;
        Vector retDesc = new Vector();
        try
        {
            bi = Introspector.getBeanInfo(cls);
            pd = bi.getPropertyDescriptors();
            for (int i = 0; i < pd.length; i++)
            {
                // Read-only and write-only properties are excluded. buildTree calls both
                // getReadMethod and getWriteMethod on every descriptor returned.
                if( pd[i].getReadMethod() != null  && 
						pd[i].getWriteMethod() != null )
                    retDesc.addElement(pd[i]);
            }

        }
        catch (IntrospectionException ex)
        {
            throw new RuntimeException("Class: " + cls.getName()
                    + " can not be introspect");
        }
        ret = new PropertyDescriptor[retDesc.size()];
        retDesc.toArray(ret);
        return ret;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    static   private Class dateClass;
    static   private Class sqlDateClass;
    static   private Class stringClass;
    static   private Class doubleClass;
    static   private Class longClass;
    static   private Class shortClass;
    static   private Class booleanClass;
    static   private Class integerClass;
    static   private Class byteClass;
    static   private Class characterClass;
    static   private Class floatClass;

    /**
     * verify is this field is primitive or not
     * 
     * @param cls
     *            thefield to check
     * 
     * @return true if it is primitive
     */
    public static boolean isPrimitive(Class cls)
    {
        // Leaf types are Java primitives, java.util.Date, java.sql.Date, String and the eight
        // wrapper classes. The match is exact, so a subclass such as java.sql.Timestamp is not a
        // leaf.
        if (cls.isPrimitive())
        {
            return true;
        }
        // Each class is looked up by name on first use and cached in its static field.
        if (cls.equals(dateClass == null ? dateClass = lookup("java.util.Date") :  dateClass))
        {
            return true;
        
        }
         if (cls.equals(sqlDateClass == null ? sqlDateClass = lookup("java.sql.Date") :  sqlDateClass))
        {
            return true;
        
        }
        if (cls.equals( stringClass == null ? stringClass = lookup("java.lang.String") : stringClass))
        {
            return true;
        }
        if (cls.equals( doubleClass == null ? doubleClass = lookup("java.lang.Double") : doubleClass))
        {
            return true;
        }
        if (cls.equals(longClass == null ? longClass = lookup("java.lang.Long") : longClass))
        {
            return true;
        }
        if (cls.equals(shortClass == null ? shortClass = lookup("java.lang.Short") : shortClass))
        {
            return true;
        }
        if (cls.equals(booleanClass == null ? booleanClass = lookup("java.lang.Boolean") : booleanClass))
        {
            return true;
        }
        if (cls.equals(integerClass == null ? integerClass = lookup("java.lang.Integer") : integerClass))
        {
            return true;
        }
        if (cls.equals(byteClass == null ? byteClass = lookup("java.lang.Byte") : byteClass))
        {
            return true;
        }
        if (cls.equals(characterClass == null ? characterClass = lookup("java.lang.Character") : characterClass))
        {
            return true;
        }
        if (cls.equals(floatClass == null ? floatClass = lookup("java.lang.Float") : floatClass))
        {
            return true;
        }
        return false;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private static Class lookup(String className) 
    {
    	try
		{
			return Class.forName(className); 
		}
		catch (ClassNotFoundException e)
		{
			// A missing platform class is reported as NoClassDefFoundError.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
	/**
	 * verify is this field is primitive or not
	 *
	 * @param value the type name of the field to check
	 * @return true if it is primitive
	 */
	public static boolean isPrimitive(String value)
	{
		Class cls;
		// A name without a dot is matched only against the eight primitive keywords, so "String"
		// or "void" returns false. A dotted name is loaded and checked as a class, and an unknown
		// one throws RuntimeException.
		if(value.indexOf('.')==-1)
		{
			if (value.equals("double"))//$NON-NLS-1$
			{
				return true;
			}
            if (value.equals("long"))//$NON-NLS-1$
            {
                return true;
            }
            if (value.equals("short"))//$NON-NLS-1$
            {
                return true;
            }
            if (value.equals("boolean"))//$NON-NLS-1$
            {
                return true;
            }
            if (value.equals("int"))//$NON-NLS-1$
            {
                return true;
            }
            if (value.equals("byte"))//$NON-NLS-1$
            {
                return true;
            }
            if (value.equals("char"))//$NON-NLS-1$
            {
                return true;
            }
            if (value.equals("float"))//$NON-NLS-1$
            {
                return true;
            }
		}
		else
		{
            try
            {
                cls = Class.forName(value);
            }
            catch (ClassNotFoundException e)
            {
                throw new RuntimeException("Class: " + value + " Not found");
            }
            return isPrimitive(cls);

		}
		return false;
		
	}
}
