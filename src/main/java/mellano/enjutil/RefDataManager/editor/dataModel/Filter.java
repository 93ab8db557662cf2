/*
 * Holds one named filter of a reference-data descriptor: its name, three method-generation
 * indicators, a SQL statement, an optional description and an ordered list of Param objects. Every
 * setter and parameter-list mutator changes state only on a real difference, and then clears
 * descriptor.generated and sets Project.hasChange. readProject and writeProject move the state to
 * and from a DOM element, passing SQL and description text through the descriptor's format and
 * parse helpers. validate appends readable messages to a caller-supplied list. createMethod
 * expands the filter into up to three Method objects (list, value, validate), whose names are
 * built from the filter name.
 */
package mellano.enjutil.RefDataManager.editor.dataModel;

import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Filter
{
	
	/**
	 * XML attribute and child element names shared by readProject and writeProject. DEFAULT is a
	 * filter name value, not an attribute: it selects the unsuffixed method names in createMethod
	 * and waives the SQL check in validate.
	 */
	private final static String NAME 			= "name";
	private final static String DEFAULT 		= "Default";
	private final static String LIST_METHOD 	= "listMethod";
	private final static String VALUE_METHOD	= "valueMethod";
	private final static String VALIDATE_METHOD	= "validateMethod";
	private final static String SQL_STTMT 		= "sqlStatment";
	private final static String FILTER_DESC 	= "filterDescription";
	private final static String PARAM 			= "Param";
	
	/**
	 * Message templates for validate, where MessageFormat fills {0} with the filter name.
	 */
	private final static String NAME_ERR = "Filter Name is missing";
	private final static String LIST_METHOD_ERR = "Generation indicator for getList method is missing in filter: {0}";
	private final static String VALUE_METHOD_ERR = "Generation indicator for getValue method is missing in filter: {0}";
	private final static String VALIDATE_METHOD_ERR = "Generation indicator for validate method is missing in filter: {0}";
	private final static String SQL_STTMT_ERR = "SQL Statement is missing in filter: {0}";
	
	/**
	 * Strings start empty rather than null, so setters and validate can call equals on them
	 * directly and empty means missing; only filterDescription uses null to mean absent.
	 */
	protected String 			name			= "";
	protected String 			listMethod  	= "";
	protected String 			valueMethod		= "";
	protected String 			validateMethod	= "";
	protected String 			sqlStatment 	= "";
	protected String 			filterDescription = null;
	/**
	 * Raw Vector of Param objects, kept in the order they are written to XML and appended to
	 * generated method parameter lists.
	 */
	protected Vector 			params			= new Vector();
	/**
	 * Owning descriptor, whose generated flag every mutator clears, so it must be set before any
	 * setter runs.
	 */
	protected DLDomainDesc 		descriptor		= null;

	protected Filter(DLDomainDesc descriptor) 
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
		// Comparing first stops a repeated set of the same value from marking the project changed;
		// every setter below follows this check-then-flag pattern.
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
	 * set list method generation indicator attribute.
	 */
	public void setListMethod(String listMethod)
	{
		if(!this.listMethod.equals(listMethod))
		{
			this.listMethod = listMethod;
			descriptor.generated = false;
			Project.hasChange = true;				
		}
	}

	/**
	 * get list method generation indicator attribute.
	 */
	public String getListMethod() 
	{
		return listMethod;
	}

	/**
	 * set value method generation indicator attribute.
	 */
	public void setValueMethod(String valueMethod)
	{
		if(!this.valueMethod.equals(valueMethod))
		{
			this.valueMethod = valueMethod;
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}

	/**
	 * get value method generation indicator attribute.
	 */
	public String getValueMethod() 
	{
		return valueMethod;
	}

	/**
	 * set validate method generation indicator attribute.
	 */
	public void setValidateMethod(String validateMethod)
	{
		if(!this.validateMethod.equals(validateMethod))
		{
			this.validateMethod = validateMethod;
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}

	/**
	 * get validate method generation indicator attribute.
	 */
	public String getValidateMethod() 
	{
		return validateMethod;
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
	 * set filter description attribute.
	 */
	public void setDescription(String filterDescription)
	{
		// Null means no description, so replacing null with null returns without flagging a
		// change. A non-null current value is compared with equals, so a null argument counts as a
		// change and clears the description.
		if(this.filterDescription == null)
		{
			if(filterDescription == null)
				return;
			
			this.filterDescription = filterDescription;
			descriptor.generated = false;
			Project.hasChange = true;
		}
		else if(!this.filterDescription.equals(filterDescription))
		{
			this.filterDescription = filterDescription;
			descriptor.generated = false;
			Project.hasChange = true;
		}
	}

	/**
	 * get filter description attribute.
	 */
	public String getDescription() 
	{
		return filterDescription;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//											          parameters methods
	///////////////////////////////////////////////////////////////////////////// 
	/**
	 * get array of parameter names of the filter.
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
	 * get parameter from the filter by it's name.
	 */
	public Param getParam(String paramName)
	{
		// Linear search that returns the first Param whose name matches, or null when none does;
		// among duplicate names only the earliest is reachable here.
		for(int i = 0; i < params.size(); i++)
		{
			if(((Param)params.elementAt(i)).name.equals(paramName))
				return (Param)params.elementAt(i);
		}
		return null;
	}
	
	/**
	 * add parameter to the filter.
	 */
	public Param addParam(String paramName, int index)
	{
		// An index beyond the current size appends, so index 5 on a 2-element list adds at
		// position 2. An index equal to the size also appends, through insertElementAt, while a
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
	 * remove parameter from the filter.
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
	 * removed all parameters from the filter.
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
	
	/////////////////////////////////////////////////////////////////////////////
	//												   xml document methods
	/////////////////////////////////////////////////////////////////////////////
	protected void readProject(Element filterElement)
	{
		// Assigns fields directly, bypassing the setters, so loading does not mark the project
		// changed. DOM getAttribute returns an empty string for an absent attribute, which matches
		// the empty-means-missing convention.
		name			= filterElement.getAttribute(NAME);
		listMethod		= filterElement.getAttribute(LIST_METHOD);
		valueMethod		= filterElement.getAttribute(VALUE_METHOD);
		validateMethod	= filterElement.getAttribute(VALIDATE_METHOD);
		sqlStatment 	= descriptor.formatWhereSQL(filterElement.getAttribute(SQL_STTMT));
		
		filterDescription = descriptor.formatComment(filterElement.getAttribute(FILTER_DESC));
		// An empty formatted description is stored as null, so writeProject later omits the
		// attribute.
		if(filterDescription.equals(""))
			filterDescription = null;

		// getElementsByTagName matches descendants at any depth, in document order, and each Param
		// read is appended to whatever the list already holds.
		NodeList paramsList = filterElement.getElementsByTagName(PARAM);
		Param param = null;

		for(int i = 0; i < paramsList.getLength(); i++)
		{
			param = new Param(descriptor);
			param.readProject((Element)paramsList.item(i));
			params.addElement(param);
		}
	}

	/**
	 * writeProject - writes branch of the project tree that represents the Filter.
	 *
	 * @param filterElement original Element that represent the root parent of the Filter.
	 */
	protected void writeProject(Element filterElement)
	{
		 // set attributes
		filterElement.setAttribute(NAME, name);
		// SQL and description go through the descriptor's parse helpers, the counterparts of the
		// format helpers applied in readProject.
		filterElement.setAttribute(LIST_METHOD, listMethod);
		filterElement.setAttribute(VALUE_METHOD, valueMethod);
		filterElement.setAttribute(VALIDATE_METHOD, validateMethod);
		filterElement.setAttribute(SQL_STTMT, descriptor.parseSQL(sqlStatment));
		if(filterDescription != null)
			filterElement.setAttribute(FILTER_DESC, descriptor.parseComment(filterDescription));

		// add params
		Element paramElement = null;
		for(int i = 0; i < params.size(); i++)
		{
			// Each Param gets its own child element, created from the same owner document and
			// appended in list order.
			paramElement = filterElement.getOwnerDocument().createElement(PARAM);
			filterElement.appendChild(paramElement);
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
		///////////////////////// check filter's root element /////////////////////////
		if(name.equals(""))
		{
			// A missing name ends validation at once, because every later message uses the name as
			// its argument.
			errors.addElement(NAME_ERR);
			return;
		}
		String[] arg = {name};
		if(listMethod.equals(""))
			errors.addElement(MessageFormat.format(LIST_METHOD_ERR, arg));
		if(valueMethod.equals(""))
			errors.addElement(MessageFormat.format(VALUE_METHOD_ERR, arg));
		if(validateMethod.equals(""))
			errors.addElement(MessageFormat.format(VALIDATE_METHOD_ERR, arg));
		// Only a filter named Default may have an empty SQL statement. The indicators above are
		// checked only for being non-empty, not for holding "yes".
		if(sqlStatment.equals("") && !name.equals(DEFAULT))
			errors.addElement(MessageFormat.format(SQL_STTMT_ERR, arg));
		///////////////////////////////////////////////////////////////////////////////
		
		checkParameterNames(errors);
		
		// validate parameters
		for(int i = 0; i < params.size(); i++)
		{
			((Param)params.elementAt(i)).validate(errors, name);
		}
	}
	
	/**
	 * Compares each pair once, with j starting after i, so a name that occurs three times yields
	 * three messages: for the pairs (0,1), (0,2) and (1,2).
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
	
	/**
	 * create the methods generated for the filter.
	 *
	 * @param methods list of methods to be updated.
	 */
	protected void createMethod(Vector methods)
	{
		// Only the exact string "yes" enables each generated method. A filter named City yields
		// getListByCity, getValueByCity and validateByCity, while the Default filter yields
		// getList, getValue and validate.
		if(listMethod.equals("yes"))
		{
			Method method = new Method(descriptor);
			if(name.equals(DEFAULT))
				method.name = "getList";
			else
				method.name = new StringBuffer("getListBy").append(name).toString();
			method.sqlStatment = sqlStatment;
			method.setDescription(filterDescription);
			// The list method returns an array of the descriptor's return type, so a return type X
			// becomes "X[]".
			method.returnType = new StringBuffer(String.valueOf(descriptor.returnType)).append("[]").toString();
			for(int i = 0; i < params.size(); i++)
			{
				// The generated method receives the same Param instances, not copies.
				method.params.addElement(params.elementAt(i));
			}
			methods.addElement(method);
		}
		// A "code" parameter, typed with the descriptor's code attribute type, is built once and
		// appended last to both the value method and the validate method, so they share this
		// instance.
		Param param = new Param(descriptor);
		param.setName("code");
		param.setType(descriptor.attrCodeType);
		if(valueMethod.equals("yes"))
		{
			Method method = new Method(descriptor);
			if(name.equals(DEFAULT))
			{
				method.name = "getValue";
				// For Default, the value method has an empty SQL statement and names getList as
				// its parent. A named filter instead gets its own SQL extended by buildSQLStatment
				// with a code condition.
				method.parentMethodName = "getList";
				method.sqlStatment = "";
			}
			else
			{
				method.name = new StringBuffer("getValueBy").append(name).toString();
				method.parentMethodName = new StringBuffer("getListBy").append(name).toString();
				method.sqlStatment = buildSQLStatment();
			}
			// The {1} token stays in the text as written; nothing here substitutes it.
			method.setDescription(new StringBuffer("Retrieve a single pair - code & description from the entire list using the given code.\n ")
									.append("@param env  - the user profile enviroment.\n ")
									.append("@param code - the code to retrieve by. \n ")
									.append("@return {1} - that holds the pair code description").toString());
			// The value method returns a single descriptor return type, unlike the array returned
			// by the list method.
			method.returnType = descriptor.returnType;
			for(int i = 0; i < params.size(); i++)
			{
				method.params.addElement(params.elementAt(i));
			}
			method.params.addElement(param);
			methods.addElement(method);
		}
		// The validate method returns boolean and names the value method as its parent, which
		// completes the chain list, then value, then validate.
		if(validateMethod.equals("yes"))
		{
			Method method = new Method(descriptor);
			if(name.equals(DEFAULT))
			{
				method.name = "validate";
				method.parentMethodName = "getValue";
				method.sqlStatment = "";
			}
			else
			{
				method.name = new StringBuffer("validateBy").append(name).toString();
				method.parentMethodName = new StringBuffer("getValueBy").append(name).toString();
				method.sqlStatment = buildSQLStatment();
			}
			method.setDescription(new StringBuffer("Check the existence of the given code within")
									.append("the list.\n ")
									.append("@param env  - the user profile enviroment.\n ")
									.append("@param code - the code to be checked.\n ")
									.append("@return boolean - true: in case the code exsist, false:otherwise.").toString());
			method.returnType = "boolean";
			for(int i = 0; i < params.size(); i++)
			{
				method.params.addElement(params.elementAt(i));
			}
			method.params.addElement(param);
			methods.addElement(method);
		}
	}
	
	/**
	 * Adds the condition column = '{code}', where column is the table column mapped to the
	 * descriptor's code attribute, and both find helpers return -1 for absent. With no order by,
	 * the condition is appended, prefixed " where " if no where is found or " and " otherwise:
	 * "select a from t" becomes "select a from t where CODE = '{code}'". With an order by, the
	 * condition is inserted at the start of the order by, with a trailing space so the order by
	 * remains separated.
	 */
	private String buildSQLStatment()
	{
		int whereIndex = DLDescriptor.find(sqlStatment, "where");
		StringBuffer ret = new StringBuffer(sqlStatment);
		if(DLDescriptor.findOrderBy(sqlStatment) == -1)
		{
			if(whereIndex == -1)
				ret.append(new StringBuffer(" where ").append(descriptor.dlMapping.getMappedField(
								descriptor.attrCodeName).columnName).append(" = '{code}'").toString());
			else
				ret.append(new StringBuffer(" and ").append(descriptor.dlMapping.getMappedField(
								descriptor.attrCodeName).columnName).append(" = '{code}'").toString());
		}
		else
		{
			int index = DLDescriptor.findOrderBy(sqlStatment);
			if(whereIndex == -1)
				ret.insert(index, new StringBuffer("where ").append(descriptor.dlMapping.getMappedField(
								descriptor.attrCodeName).columnName).append(" = '{code}' ").toString());
			else
				ret.insert(index, new StringBuffer("and ").append(descriptor.dlMapping.getMappedField(
								descriptor.attrCodeName).columnName).append(" = '{code}' ").toString());
		}
        
		return ret.toString();
	}
}
