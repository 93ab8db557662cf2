/*
 * Describes one data-access method of a descriptor: its name, return type, SQL statement, optional
 * description, ordered Param list and, for generated methods, the name of a parent method. Setters
 * and parameter-list mutators change state only on a real difference, and then clear
 * descriptor.generated and set Project.hasChange. readProject and writeProject convert to and from
 * a DOM element, and validate appends messages to a caller's list. The signature helpers build
 * declaration and call-argument text from each Param's type and name.
 */
package mellano.enjutil.RefDataManager.editor.dataModel;

import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Method
{
	/**
	 * XML attribute and child element names shared by readProject and writeProject.
	 */
	private final static String NAME 		= "name";
	private final static String RET_TYPE 	= "returnType";
	private final static String SQL_STTMT 	= "sqlStatment";
	private final static String METHOD_DESC 	= "methodDescription";
	private final static String PARAM 		= "Param";
	
	/**
	 * Message templates, where MessageFormat fills {0} with the method name.
	 */
	private final static String NAME_ERR = "Method Name is missing";
	private final static String RET_TYPE_ERR  = "Return Type is missing in Method: {0}";
	private final static String SQL_STTMT_ERR = "SQL Statement is missing in Method: {0}";
	
	/**
	 * Empty strings mean missing, while methodDescription and parentMethodName use null for
	 * absent. parentMethodName is assigned directly by a filter's createMethod and is neither read
	 * from nor written to XML here.
	 */
	protected String  		name			= "";
	protected String  		sqlStatment   = "";
	protected String  		returnType		= "";
	protected String  		methodDescription = null;
	protected Vector  		params		= new Vector();
	protected String  		parentMethodName = null;
	protected boolean 		runDate = false;

	/**
	 * Owning descriptor, whose generated flag every mutator clears and whose mapping SQL the date
	 * checks search.
	 */
	protected DLDescriptor 	descriptor		= null;

	protected Method(DLDescriptor descriptor) 
	{
	    this.descriptor = descriptor;
    }
	
	/////////////////////////////////////////////////////////////////////////////
	//											root element attributes methods
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * set name attribute.
	 */
	public void setName(String name)
	{
		// Comparing first stops a repeated set of the same value from marking the project changed.
		if(!this.name.equals(name))
		{
			this.name = name;
			descriptor.generated = false;
			Project.hasChange = true;				
		}
	}

	/**
	 * get name attribute.
	 */
	public String getName() 
	{
		return name;
	}

	/**
	 * set sql statment attribute.
	 */
	public void setSqlStatment(String sqlStatment)
	{
		if(!this.sqlStatment.equals(sqlStatment))
		{
			this.sqlStatment = sqlStatment;
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}

	/**
	 * get sql statment attribute.
	 */
	public String getSqlStatment() 
	{
		return sqlStatment;
	}

	/**
	 * set return type attribute.
	 */
	public void setReturnType(String returnType)
	{
		if(!this.returnType.equals(returnType))
		{
			this.returnType = returnType;
			descriptor.generated = false;
			Project.hasChange = true;				
		}
	}

	/**
	 * get return type attribute.
	 */
	public String getReturnType() 
	{
		return returnType;
	}

	/**
	 * set method description attribute.
	 */
	public void setDescription(String methodDescription)
	{
		// Null means no description, so null over null is not a change, while a null argument over
		// an existing description clears it and flags a change.
		if(this.methodDescription == null)
		{
			if(methodDescription == null)
				return;
			
			this.methodDescription = methodDescription;
			descriptor.generated = false;
			Project.hasChange = true;
		}
		else if(!this.methodDescription.equals(methodDescription))
		{
			this.methodDescription = methodDescription;
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}

	/**
	 * get method description attribute.
	 */
	public String getDescription() 
	{
		return methodDescription;
	}
	
	public DLDescriptor getDescriptor()
	{
	    return descriptor;
	}
	
	/**
	 * Joins the mapping's base SQL and this method's SQL with a space, then searches for the
	 * literal token {env.getRunDate()}. Returns true when the token occurs in either part.
	 * String.valueOf turns a null base statement into the text "null".
	 */
	public boolean getRunDate()
	{
		if(DLDescriptor.find((new StringBuffer(String.valueOf(descriptor.dlMapping.getPureSqlStmnt())).append(" ").append(
				sqlStatment)).toString(), "{env.getRunDate()}") != -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Same search as getRunDate, but for the token {env.getDateFormat()}.
	 */
	public boolean getDateFormat()
	{
		if(DLDescriptor.find((new StringBuffer(String.valueOf(descriptor.dlMapping.getPureSqlStmnt())).append(" ").append(
				sqlStatment)).toString(), "{env.getDateFormat()}") != -1)
			return true;
		else
			return false;
	}
	

	/////////////////////////////////////////////////////////////////////////////
	//											          parameters methods
	///////////////////////////////////////////////////////////////////////////// 
	/**
	 * get array of parameter names of the method.
	 */
	public String[] getParamNames()
	{
		// Copies the names in list order; an empty list gives a zero-length array.
		String[] paramNames = new String[params.size()];
		for(int i = 0; i < params.size(); i++)
		{
			paramNames[i] = ((Param)params.elementAt(i)).name;
		}
		return paramNames;
	}
	
	/**
	 * get parameter from the method by it's name.
	 */
	public Param getParam(String paramName)
	{
		// Returns the first Param whose name matches, or null when none does.
		for(int i = 0; i < params.size(); i++)
		{
			if(((Param)params.elementAt(i)).name.equals(paramName))
				return (Param)params.elementAt(i);
		}
		return null;
	}
	
	/**
	 * add parameter to the method.
	 */
	public Param addParam(String paramName, int index)
	{
		// An index beyond the size appends, so index 5 on 2 params adds at position 2, while a
		// negative index makes insertElementAt throw.
		Param param = new Param(descriptor);
		param.name = paramName;
		if(index > params.size())
			params.addElement(param);
		else
			params.insertElementAt(param, index);
		descriptor.generated = false;
		Project.hasChange = true;
		return param;
	}
	
	/**
	 * remove parameter from the method.
	 */
	public void removeParam(int index)
	{
		// An index at or past the size is ignored without flagging a change.
		if(index < params.size())
		{
			params.removeElementAt(index);
			descriptor.generated = false;
			Project.hasChange = true;				
		}
	}
	
	/**
	 * removed all parameters from the method.
	 */	
	public void removeAllParams()
	{
		// Flags a change only when there was something to clear.
		if(params.size() > 0)
		{
			params.clear();
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}
	
	public String getParentMethodName()
	{
		return parentMethodName;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//												   xml document methods
	/////////////////////////////////////////////////////////////////////////////
	protected void readProject(Element methodElement)
	{
		// Fields are assigned directly, bypassing the setters, so loading leaves the change flags
		// untouched.
		name 		= methodElement.getAttribute(NAME);
		returnType 	= methodElement.getAttribute(RET_TYPE);
		sqlStatment = descriptor.formatWhereSQL(methodElement.getAttribute(SQL_STTMT));
		
		methodDescription = descriptor.formatComment(methodElement.getAttribute(METHOD_DESC));
		// An empty formatted description becomes null, so writeProject later skips the attribute.
		if(methodDescription.equals(""))
			methodDescription = null;

		// Matches Param elements at any depth, in document order, and appends them after any
		// Params already held.
		NodeList paramsList = methodElement.getElementsByTagName(PARAM);
		Param param = null;

		for(int i = 0; i < paramsList.getLength(); i++)
		{
			param = new Param(descriptor);
			param.readProject((Element)paramsList.item(i));
			params.addElement(param);
		}
	}

	/**
	 * writeProject - writes branch of the project tree that represents the Method.
	 *
	 * @param methodElement original Element that represent the Method.
	 */
	protected void writeProject(Element methodElement)
	{
		methodElement.setAttribute(NAME, name);
		methodElement.setAttribute(RET_TYPE, returnType);
	    // The SQL goes through parseSQL, the counterpart of formatWhereSQL applied in readProject.
	    methodElement.setAttribute(SQL_STTMT, descriptor.parseSQL(sqlStatment));
		if(methodDescription != null)
			methodElement.setAttribute(METHOD_DESC, descriptor.parseComment(methodDescription));

			
		Element paramElement = null;
		for(int i = 0; i < params.size(); i++)
		{
			// Each Param gets a fresh child element from the same owner document, in list order.
			paramElement = methodElement.getOwnerDocument().createElement(PARAM);
			methodElement.appendChild(paramElement);
			((Param)params.elementAt(i)).writeProject(paramElement);
		}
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
		///////////////////////// check method's root element /////////////////////////
		if(name.equals(""))
		{
			// A missing name stops validation, since every later message needs it.
			errors.addElement(NAME_ERR);
			return;
		}
		String[] arg = {name};
		// Only the name and return type are required here; an empty SQL statement produces no
		// message.
		if(returnType.equals(""))
			errors.addElement(MessageFormat.format(RET_TYPE_ERR, arg));
		///////////////////////////////////////////////////////////////////////////////
		
		checkParameterNames(errors);
		
		for(int i = 0; i < params.size(); i++)
		{
			((Param)params.elementAt(i)).validate(errors, name);
		}
	}
	
	/**
	 * Each pair is compared once, so three equal names give three messages.
	 */
	private void checkParameterNames(Vector errors)
	{
		Param firstParam = null;
		Param secondParam = null;
	
		for(int i = 0; i < params.size(); i++)
		{
			firstParam = (Param)params.elementAt(i);
			for(int j = i + 1; j < params.size(); j++)
			{
				secondParam = (Param)params.elementAt(j);
				if(firstParam.name.equals(secondParam.name))
					errors.addElement(new StringBuffer("Duplicate parameter: ").append(firstParam.name).append(
						" in Method: ").append(this.name).toString()); 
			}
		}
	}

	//////////////////////////////////////////////////////////////////
	//										String representation
	//////////////////////////////////////////////////////////////////
	public String getMethodSigneture()
	{
		// getParamSigneture puts ", " before every parameter, so substring(2) drops the leading
		// separator. Params String a and int b give "name(String a, int b)". With no params the
		// substring step is skipped, since substring(2) on an empty string would throw.
		String ret = new StringBuffer(String.valueOf(name)).append("(").toString();		
		if(params.size() != 0)
			ret = (new StringBuffer(ret).append(getParamSigneture().substring(2))).toString();
		ret = (new StringBuffer(ret).append(")")).toString();
		return ret;
	}
	
	/**
	 * Every entry starts with ", ", so for params String a and int b the result is ", String a,
	 * int b", and it is empty when there are no params.
	 */
	public String getParamSigneture()
	{
		String signeture = "";
		Param param = null;
		for(int i = 0; i < params.size(); i++)
		{
			signeture = (new StringBuffer(signeture).append(", ")).toString();
			param = (Param)params.elementAt(i);
			signeture = (new StringBuffer(signeture).append(param.getType()).append(" ")).append(param.getName()).toString();
		}
		return signeture;
	}
	
	/**
	 * Names only, with the same leading separator: params a and b give ", a, b".
	 */
	public String getMethodCallSigneture()
	{
		String signeture = "";
		Param param = null;
		for(int i = 0; i < params.size(); i++)
		{
			signeture = (new StringBuffer(signeture).append(", ")).toString();
			param = (Param)params.elementAt(i);
			signeture = new StringBuffer(signeture).append(param.getName()).toString();
		}
		return signeture;
	}	

	/**
	 * Returns a String that represents the value of this object.
	 *
	 * @return a string representation of the receiver
	 */
	public String toString()
	{
		return name;
	}
}
