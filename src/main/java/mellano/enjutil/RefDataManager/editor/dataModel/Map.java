package mellano.enjutil.RefDataManager.editor.dataModel;

import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Maps one attribute to a table column and an xPath. directAccess is kept as the text "true" or
 * "false".
 */
public class Map
{
	
	private final static String ATTR_NAME 		= "attrName";
	private final static String ATTR_TYPE 		= "attrType";
	private final static String TABLE_NAME 		= "tableName";
	private final static String COLUMN_NAME		= "columnName";
	private final static String X_PATH 			= "xPath";
	private final static String DIRECT_ACCESS 	= "directAccess";
	
	private final static String ATTR_NAME_ERR 	= "AttrName attribute is missing dataLayer: {0} mapping";
	private final static String ATTR_TYPE_ERR 	= "AttrType attribute is missing dataLayer: {0} mapping";
	private final static String TABLE_NAME_ERR	= "tableName attribute is missing dataLayer: {0} mapping";
	private final static String COLUMN_NAME_ERR	= "columnName attribute is missing dataLayer: {0} mapping";
	private final static String X_PATH_ERR 		= "xPath attribute is missing dataLayer: {0} mapping";
	
	protected String 				attrName        = "";
	protected String 				attrType        = "";
	protected String 				tableName		= "";
	protected String 				columnName		= "";
	protected String				xPath		  	= "";
	protected String 				directAccess	= "true";
	protected DLDescriptor	descriptor		= null;

	protected Map(DLDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}
    
	/**
	 * construct Map from descriptor and all map's attributes.
	 */
	protected Map(DLDescriptor descriptor, String name, String type, String path, boolean directAccess)
	{
		this.descriptor = descriptor;
		this.attrName = name;
		this.attrType = type;
		// Path "Loan" and name "Amount" give xPath "Loan.Amount". A null path becomes the text
		// "null".
		this.xPath = new StringBuffer(String.valueOf(path)).append(".").append(name).toString();
		this.directAccess = new Boolean(directAccess).toString();
	}
	
	/**
	 * Linking Nonsystem attribute to a specific table.
	 */
	public void link(String tableName, String columnName )
	{
		// Table and column are compared separately, so changing either one alone marks the project
		// modified.
		if(!this.tableName.equals(tableName))
		{
			this.tableName = tableName;
			descriptor.generated = false;
			Project.hasChange = true;				
		}
		if(!this.columnName.equals(columnName))
		{
			this.columnName	= columnName;
			descriptor.generated = false;
			Project.hasChange = true;				
		}
	}

	/**
	 * unLink - unLinking Nonsystem node from a specific table.
	 */
	public void unLink()
	{
		// Always marks the project modified, even when the map was already unlinked.
		tableName 	= "";
		columnName 	= "";
		descriptor.generated = false;
		Project.hasChange = true;
	}
	
	/**
	 * isLinked - return true in case that the field is 
	 *				linked otherwise return false.
	 */
	public boolean isLinked()
	{
		// Linked status depends on tableName alone; columnName is not checked.
		return !tableName.equals("");
	}

	/**
	 * get Name attribute.
	 */
	public String getAttrName() {
		return attrName;
	}

	/**
	 * get type attribute.
	 */
	public String getAttrType() {
		return attrType;
	}

	/**
	 * get table name attribute.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * get column name attribute.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * get xPath of the attribute.
	 */
	public String getXpath() {
		return xPath;
	}
	
	//////////////////////////////////////////////////////////////////
	//										String representation
	//////////////////////////////////////////////////////////////////
	/**
	 * Returns a String that represents the value of this object.
	 *
	 * @return a string representation of the receiver
	 */
	public String toString()
	{
		String ret = attrName;
		StringBuffer buffer = null;
		if(!isDirectAccess())
		{
			// attrName needs at least four characters here, or substring throws. The first three
			// characters are dropped and the fourth is lower-cased, so "abcDef" gives "def".
			buffer = new StringBuffer(attrName.substring(4));
			buffer.insert(0, Character.toLowerCase(attrName.charAt(3)));
			ret = buffer.toString();
		}
		return ret;
	}
	
	/**
	 * get full name of the field as assigned in the attribute tree.
	 *
	 * @return full name of the field  - Loan.[Transaction].Amount or Loan.Amount
	 */
	public String getFullName()
	{
		// Drops everything up to and including the first dot, so "Loan.Amount" gives "Amount".
		// With no dot, indexOf returns -1 and the whole xPath comes back.
		return xPath.substring(xPath.indexOf('.') + 1);
	}
	
	/**
	 * get direct access indicator attribute.
	 */
	public boolean isDirectAccess()
	{
		// Only "true", in any letter case, yields true; any other text yields false.
		return new Boolean(directAccess);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//												   xml document methods
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * readProject - reads branch of the project tree that represents the Map.
	 *
	 * @param mapElement original Element that represent the Map.
	 */
	protected void readProject(Element mapElement)
	{
		// set root element
		attrName	= mapElement.getAttribute(ATTR_NAME);
		attrType	= mapElement.getAttribute(ATTR_TYPE);
		tableName   = mapElement.getAttribute(TABLE_NAME);
		columnName 	= mapElement.getAttribute(COLUMN_NAME);
		xPath 		= mapElement.getAttribute(X_PATH);
		directAccess = mapElement.getAttribute(DIRECT_ACCESS);
		// A missing attribute reads as empty and falls back to "true", the default that
		// writeProject leaves out.
		if(directAccess.equals(""))
			directAccess = "true";
	}

	/**
	 * writeProject - writes branch of the project tree that represents the Map.
	 *
	 * @param mapElement original Element that represent the Map.
	 */
	protected void writeProject(Element mapElement)
	{
		// set root element
		mapElement.setAttribute(ATTR_NAME	, attrName);
		mapElement.setAttribute(ATTR_TYPE	, attrType);
		mapElement.setAttribute(TABLE_NAME	, tableName);
		mapElement.setAttribute(COLUMN_NAME , columnName);
		mapElement.setAttribute(X_PATH		, xPath);
		// "true" is omitted, so files record only the non-default value.
		if(!directAccess.equals("true"))
		  mapElement.setAttribute(DIRECT_ACCESS, directAccess);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//												            validation methods
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * validate - validates that all required fields are present.
	 *
	 * @param errors - list of errors to be updated in case of problem
	 */
	protected void validate(Vector errors)
	{
		// Each missing field adds its own message naming the data layer, and the checks do not
		// stop at the first one.
		String[] args = {descriptor.dlName};
		if(attrName.equals(""))
			errors.addElement(MessageFormat.format(ATTR_NAME_ERR, args));
		if(attrType.equals(""))
			errors.addElement(MessageFormat.format(ATTR_TYPE_ERR, args));
		if(tableName.equals(""))
			errors.addElement(MessageFormat.format(TABLE_NAME_ERR, args));
		if(columnName.equals(""))
			errors.addElement(MessageFormat.format(COLUMN_NAME_ERR, args));
		if(xPath.equals(""))
			errors.addElement(MessageFormat.format(X_PATH_ERR, args));
	}
}
