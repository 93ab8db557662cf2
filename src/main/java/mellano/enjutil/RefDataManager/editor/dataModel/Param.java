/*
 * Holds one parameter's name and type for a method or filter belonging to a DLDescriptor. Setters
 * that change a value clear the descriptor's generated flag and raise the project-wide change
 * flag. readProject and writeProject copy both fields to and from an XML element's name and type
 * attributes, and validate reports each field left empty.
 */
package mellano.enjutil.RefDataManager.editor.dataModel;

import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Element;

public class Param
{
	// ********************************************************************
	// Errors/Text messages
	private static final String		NAME			= "name";
	private static final String		RET_TYPE		= "type";

	private static final String		NAME_ERR		= "Parameter Name is missing in Method/Filter: {0}";
	private static final String		RET_TYPE_ERR	= "Parameter Type is missing in Method/Filter: {0}";

	// ********************************************************************
	// Data
	protected String		name			= "";
	protected String		type			= "";
	// Set by the constructor.
	protected DLDescriptor	descriptor		= null;

	// ********************************************************************

	/*
	 * Constructor
	 */
	protected Param(DLDescriptor d)
	{
		descriptor = d;
	}

	public void setName(String v)
	{
		// Equal values return early, so setting the current name again leaves both change flags
		// untouched.
		if(!name.equals(v))
		{
			name = v;
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}

	public String getName()
	{
		return name;
	}

	public void setType(String v)
	{
		if(!type.equals(v))
		{
			type = v;
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}

	public String getType()
	{
		return type;
	}

	/*
	 * Read the name and type attributes.
	 */
	protected void readProject(Element e)
	{
		// Loading does not touch the change flags, and an absent attribute reads as an empty
		// string, which validate then reports.
		name = e.getAttribute(NAME);
		type = e.getAttribute(RET_TYPE);
	}

	/*
	 * Write the name and type attributes.
	 */
	protected void writeProject(Element e)
	{
		e.setAttribute(NAME, name);
		e.setAttribute(RET_TYPE, type);
	}

	/**
	 * Check that no data is missing.
	 */
	protected void validate(Vector errorList, String methodName)
	{
		// Example: an empty type in method "find" adds "Parameter Type is missing in
		// Method/Filter: find".
		String[] args = { methodName };
		if(name.equals(""))
		{
			errorList.addElement(MessageFormat.format(NAME_ERR, args));
		}
		if(type.equals(""))
		{
			errorList.addElement(MessageFormat.format(RET_TYPE_ERR, args));
		}
	}

} // Param
