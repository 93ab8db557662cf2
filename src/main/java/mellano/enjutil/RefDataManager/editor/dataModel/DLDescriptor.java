/*
 * Holds the descriptor fields of a data layer, plus the DLMethods and DLMapping objects that point
 * back to it. Each tracked setter clears generated and sets Project.hasChange only when the value
 * really changes. readProject and writeProject move the fields to and from XML attributes; text
 * goes through parseComment to be stored and through formatComment to be read back. The SQL
 * helpers insert line breaks before keywords and table-qualified columns, then trim each line so
 * the statement is shown one clause per line.
 */
package mellano.enjutil.RefDataManager.editor.dataModel;

import mellano.enjutil.RefDataManager.generator.GenerationException;

import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * DLDescriptor contains common attributes and validation for
 * a data layer object - either Domain or Entity.
 * It also has a common function for formatting SQL statments.
 */
public abstract class DLDescriptor
{
	/**
	 * XML attribute names that readProject and writeProject share, so both directions use the same
	 * keys.
	 */
	private static final String DL_NAME = "dlName";
	private static final String RETURN_TYPE = "returnType";
	private static final String USE_CACHE = "useCache";
	private static final String EXPIRATION_TIME = "expirationTime";
	private static final String DL_DESCRIPTION = "dlDescription";
	/**
	 * RETURN_TYPE_ERR is a MessageFormat pattern whose {0} is the data layer name.
	 */
	private static final String DL_NAME_ERR = "DataLayer Name is missing";
	private static final String RETURN_TYPE_ERR = "Return Type is missing in dataLayer:{0}";

	/**
	 * Keywords that insertNewLine breaks before; the matching ignores case.
	 */
	private static final String FROM = "from";
	private static final String WHERE = "where";
	private static final String AND = "and";
	private static final String OR = "or";

	protected String dlName = "";
	protected String returnType = "";
	protected String useCache = null;
	protected String expirationTime = null;
	protected String dlDescription = null;

	/**
	 * Cleared by each tracked setter on a real change; setReadOnly and setLocation leave it and
	 * Project.hasChange alone.
	 */
	protected boolean generated = false;
	protected boolean readOnly = false;
	protected String location = null;

	/**
	 * Both are built with this, so they can reach the descriptor; formatSelectSQL reads table
	 * names from dlMapping.
	 */
	public DLMethods dlMethods = new DLMethods(this);
	public DLMapping dlMapping = new DLMapping(this);

    public void setName(String dlName)
    {
        // Setting the same name again marks nothing as changed.
        if(!this.dlName.equals(dlName)) 
        {
        	this.dlName = dlName;
        	generated = false;
        	Project.hasChange = true;
        }
    }

    public String getName()
    {
        return dlName;
    }

    public void setReturnType(String returnType)
    {
        if(!this.returnType.equals(returnType)) 
        {
        	this.returnType = returnType;
        	generated = false;
        	Project.hasChange = true;
        }
    }

    public String getReturnType()
    {
        return returnType;
    }

    /**
     * Null counts as a value: null to null changes nothing, null to "true" marks a change, and
     * "true" to null also marks a change, since equals(null) is false.
     */
    public void setCache(String useCache)
    {
		if(this.useCache==null )
		{
			if(useCache==null) return;
			this.useCache = useCache;
			generated = false;
			Project.hasChange = true;
		}
		else
		if(!this.useCache.equals(useCache)) 
		{
			this.useCache = useCache;
			generated = false;
			Project.hasChange = true;
		}
    }

    public String getCache()
    {
        return useCache;
    }

    public void setExpirationTime(String expirationTime)
    {
		if(this.expirationTime==null )
		{
			if(expirationTime==null) return;
			this.expirationTime = expirationTime;
			generated = false;
			Project.hasChange = true;
		}
		else
		if(!this.expirationTime.equals(expirationTime)) 
		{
			this.expirationTime = expirationTime;
			generated = false;
			Project.hasChange = true;
		}
    }

    public String getExpirationTime()
    {
        return expirationTime;
    }

    public void setDescription(String dlDescription)
    {
		if(this.dlDescription==null )
		{
			if(dlDescription==null) return;
			this.dlDescription = dlDescription;
			generated = false;
			Project.hasChange = true;
		}
		else
		if(!this.dlDescription.equals(dlDescription)) 
		{
			this.dlDescription = dlDescription;
			generated = false;
			Project.hasChange = true;
		}
    }

    public String getDescription()
    {
        return dlDescription;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

	/**
	 * DOM getAttribute returns "" for an absent attribute, so missing optional attributes come
	 * back as null. The description is decoded from its stored form before the check.
	 */
	protected void readProject(Element dlDescElement)
	{
		this.dlName = dlDescElement.getAttribute(DL_NAME);
		this.returnType = dlDescElement.getAttribute(RETURN_TYPE);
		this.useCache = dlDescElement.getAttribute(USE_CACHE);
		if(useCache.equals("")) useCache = null;
		this.expirationTime = dlDescElement.getAttribute(EXPIRATION_TIME);
		if(expirationTime.equals("")) expirationTime = null;
		this.dlDescription = formatComment(dlDescElement.getAttribute(DL_DESCRIPTION));
		if(dlDescription.equals("")) dlDescription = null;
	}

	/**
	 * Optional attributes that are null are left out, which readProject then reads back as null.
	 */
	protected void writeProject(Element dlDescElement)
	{
		dlDescElement.setAttribute(DL_NAME,dlName);
		dlDescElement.setAttribute(RETURN_TYPE,returnType);
		if(useCache!=null)
			dlDescElement.setAttribute(USE_CACHE,useCache);
		if(expirationTime!=null)
			dlDescElement.setAttribute(EXPIRATION_TIME,expirationTime);
		if(dlDescription!=null)
			dlDescElement.setAttribute(DL_DESCRIPTION,parseComment(dlDescription));
	}

   
	/**
	 * A name that is empty or contains '<' stops validation at once, so a missing return type is
	 * reported only when the name is valid; e.g. name Foo with no type adds "Return Type is
	 * missing in dataLayer:Foo".
	 */
	protected void validate(Vector errors)
	{
		if(dlName.equals("") || dlName.indexOf('<')!=-1)
		{
			errors.addElement(DL_NAME_ERR);
			return;
		}

		if(returnType.equals(""))
		{
			String[] args = {dlName};
			errors.addElement(MessageFormat.format(RETURN_TYPE_ERR,args));
		}
	}

	/*
	* escapes the SQL statement for storing in the project:
	* '<' and '>' become entities, new lines become ~NL~
	*/ 
	public String parseSQL(String sql)
	{
		return parseComment(sql);
	}

	public String formatSelectSQL(String sql)
	{
		// Text containing ~NL~ is already in stored form with its own line breaks, so it is only
		// decoded and not reformatted.
		if(sql.indexOf("~NL~")!=-1) return formatComment(sql);

		StringBuffer sqlBuffer = new StringBuffer(sql);
		int index=0;
		
        String[] tables = dlMapping.getTableNames();
        
        for(int i=0; i<tables.length; i++)
        {
		  // Finds each " T." occurrence (T a table name) only while it lies before the first FROM;
		  // with no FROM, find returns -1 and nothing is inserted.
		  while((index = sqlBuffer.toString().indexOf(" "+tables[i]+".",index+1))!=-1 && index<find(sqlBuffer.toString(),FROM))
          {
             // start equals end, so this inserts "\n" before the space. The post-increment moves
             // index onto that space, and the next search starts at index+1, past the occurrence
             // just handled.
             sqlBuffer.replace(index,index++,"\n");
          }
          index = 0;
        }
	   // For "select a, T.y from T" the result becomes "select a,\n T.y \nfrom T" before trimming.
	   insertNewLine(sqlBuffer,FROM);
       String stmt = formatComment(sqlBuffer.toString());
	   return trimSQLString(stmt.trim())	;
	}

	public String formatWhereSQL(String sql)
	{
		if(sql.indexOf("~NL~")!=-1) return formatComment(sql);

		StringBuffer sqlBuffer = new StringBuffer(sql);
	   insertNewLine(sqlBuffer,WHERE);
	   insertNewLine(sqlBuffer,AND);
	   insertNewLine(sqlBuffer,OR);
	   // findOrderBy returns the start of an "order" followed directly by "by"; a break goes in
	   // only when a space comes before it, so "x=1 order by y" becomes "x=1 \norder by y".
	   int index = findOrderBy(sqlBuffer.toString());
	   //Orderby in the end
	   if(index>0 && sqlBuffer.charAt(index-1)==' ') sqlBuffer.insert(index,'\n');
       
       String stmt = formatComment(sqlBuffer.toString());
	   return trimSQLString(stmt.trim())	;
	}
	
    /**
     * Returns null or "" unchanged. Each loop scans again from the start until no match is left;
     * the replacements contain no character from their own search, so the loops end. An '&'
     * already in the text is left as is.
     */
    public String parseComment(String comments)
    {
		if(comments==null || comments.equals("")) return comments;
		
	    StringBuffer ret = new StringBuffer(comments);
	    
	    int index;
	    while((index = ret.toString().indexOf('<'))!=-1)
		{
			ret.replace(index,index+1,"&lt;");
		}	
		while((index = ret.toString().indexOf('>'))!=-1)
		{
			ret.replace(index,index+1,"&gt;");
		}	
		while((index = ret.toString().indexOf('\n'))!=-1)
		{
			ret.replace(index,index+1,"~NL~");
		}	
	    return ret.toString();
    }

    /**
     * Reverses parseComment; text that already held the literal "&lt;" also comes back as '<'.
     */
    public String formatComment(String comments)
    {
		if(comments==null || comments.equals("")) return comments;
		
	    StringBuffer ret = new StringBuffer(comments);
	    
	    int index;
	    while((index = ret.toString().indexOf("&lt;"))!=-1)
		{
			ret.replace(index,index+4,"<");
		}	
		while((index = ret.toString().indexOf("&gt;"))!=-1)
		{
			ret.replace(index,index+4,">");
		}	
		while((index = ret.toString().indexOf("~NL~"))!=-1)
		{
			ret.replace(index,index+4,"\n");
		}	
	    return ret.toString();
    }

	/**
	 * Tokens are split on space, newline, comma and apostrophe, and the match ignores case.
	 */
	public static int find(String sql,String word)
	{
		StringTokenizer token = new StringTokenizer(sql," \n,\'");
		String temp = null;
		do
		{
			if(token.hasMoreElements()) temp = (String)token.nextElement();			
			else return -1;
		}while(!word.equalsIgnoreCase(temp));
		
		// Returns the first textual occurrence of the matched token, which can lie inside an
		// earlier word; insertNewLine rejects such hits by checking the characters around them.
		return sql.indexOf(temp);
	}

	public static int findOrderBy(String sql)
	{
		String order = "order";
		String by = "by";
		boolean orderFound = false;
		int index = -1;
		int pos = 0;
		
		StringTokenizer token = new StringTokenizer(sql," \n,");
		String temp = null;
		while(token.hasMoreElements()) 
		{
          temp = (String)token.nextElement();          
          // Searching from pos gives the token's real position in order, unlike find. A repeated
          // "order" moves the result to the later one, and any other token resets the search.
          int start = sql.indexOf(temp, pos);
          pos = start + temp.length();
          if(!orderFound)
          {
			if(temp.equalsIgnoreCase(order))
			{
				orderFound = true;
				index = start;
			}
		  }
		  else
		  {
			if(temp.equalsIgnoreCase(by))
			    return index;

			else if (temp.equalsIgnoreCase(order))
				index = start;	
			else 
			{
				orderFound = false;
				index = -1;
			}		
		  }
        }
		
		return -1;
	}


	/**
	 * Inserts a newline before each whole-word occurrence of pattern, searching the rest of the
	 * buffer after each hit; e.g. "a = 1 and b = 2" with "and" becomes "a = 1 \nand b = 2".
	 */
	private static void insertNewLine(StringBuffer sqlBuffer, String pattern)
	{
		int index=0, tmpIndex=0;
         
		while(tmpIndex<sqlBuffer.toString().length() && (index = find(sqlBuffer.toString().substring(tmpIndex),pattern))!=-1)
        {
           index = index + tmpIndex;
           // A hit counts only if it is at the start or after a space, and at the end or before a
           // space; other hits are skipped by moving two characters on.
           if((index!=0 && sqlBuffer.charAt(index-1)!=' ') || ((index+pattern.length()!=sqlBuffer.length() && sqlBuffer.charAt(index+pattern.length())!=' '))) { tmpIndex = index+2;continue;}
		   sqlBuffer.insert(index,'\n');
           // Skipping two places moves past the inserted newline and the pattern's first
           // character, so the same word is not matched again.
           tmpIndex = index+2;
        }
	}
	
	/**
	 * Drops one leading newline, then trims each line and ends it with " \n"; StringTokenizer
	 * skips empty lines, so "a = 1 \nand b" gives "a = 1 \nand b \n".
	 */
	private static String trimSQLString(String sqlBuffer)
	{
	  if(sqlBuffer.length()==0) return sqlBuffer;
	
      if(sqlBuffer.charAt(0)=='\n') sqlBuffer= sqlBuffer.substring(1);
      
      StringBuffer trimSQL = new StringBuffer();
	  StringTokenizer st = new StringTokenizer(sqlBuffer,"\n");
      String line = null; 
      while (st.hasMoreTokens())
      {
        line = st.nextToken();
        trimSQL.append(line.trim()+" \n");
      }
      return trimSQL.toString();
	}
	  
	//DTD used to validate the data layer XML
	protected static final String DL_DTD = "<!ELEMENT DataLayer (DLDomain | DLEntity)> <!ATTLIST DataLayer "+
	"xml:space          CDATA #REQUIRED>"+
	"<!ELEMENT DLDomain (DLDescriptor, DLDomainDesc, (StaticValidValue | ClassMap), Filter*)> <!ATTLIST DLDomain "+
	"generated\t(true | false) #REQUIRED> "+
	"<!ELEMENT DLEntity (DLDescriptor, ClassMap, Method*)>"+
	" <!ATTLIST DLEntity "+
	"generated\t(true | false) #REQUIRED> "+
	"<!ELEMENT DLDescriptor EMPTY> <!ATTLIST DLDescriptor "+
	"dlName \tCDATA \t#REQUIRED "+
	"returnType\tCDATA\t#REQUIRED "+
	"useCache \t(true | false) \t#IMPLIED "+
	"expirationTime CDATA       #IMPLIED "+
	"dlDescription  CDATA \t#IMPLIED> "+
	"<!ELEMENT DLDomainDesc EMPTY> <!ATTLIST DLDomainDesc "+
	"attrCodeName\tCDATA #REQUIRED "+
	"attrCodeType\tCDATA #REQUIRED "+
	"attrDcodeName\tCDATA #REQUIRED "+
	"attrDcodeType\tCDATA #REQUIRED "+
	"dlType \t\tCDATA #IMPLIED> "+
	"<!ELEMENT ClassMap (TableMap*, FieldMap*, PureSqlStmnt)> "+
	"<!ELEMENT TableMap EMPTY> <!ATTLIST TableMap "+
	"name\tCDATA #REQUIRED> "+
	"<!ELEMENT FieldMap EMPTY> <!ATTLIST FieldMap "+
	"attrName\tCDATA #REQUIRED "+
	"attrType\tCDATA #REQUIRED "+
	"tableName\tCDATA #REQUIRED "+
	"columnName\tCDATA #REQUIRED "+
	"xPath\tCDATA #REQUIRED "+
	"directAccess CDATA #IMPLIED>"+
	"<!ELEMENT PureSqlStmnt EMPTY> <!ATTLIST PureSqlStmnt "+
	"sql\tCDATA #REQUIRED> "+
	"<!ELEMENT StaticValidValue (Market*)> "+
	"<!ELEMENT Market (Locale+)> <!ATTLIST Market "+
	"name\tCDATA #REQUIRED> "+
	"<!ELEMENT Locale (ValidValue*)> <!ATTLIST Locale "+
	"name \tCDATA #REQUIRED> "+
	"<!ELEMENT ValidValue EMPTY> <!ATTLIST ValidValue "+
	"code\tCDATA #REQUIRED "+
	"desc \tCDATA #REQUIRED> "+
	"<!ELEMENT Filter (Param*)> <!ATTLIST Filter "+
	"name\t    CDATA #REQUIRED "+
	"listMethod\t    (yes | no) #REQUIRED "+
	"valueMethod    (yes | no) #REQUIRED "+
	"validateMethod (yes | no) #REQUIRED "+
	"sqlStatment    CDATA #REQUIRED "+
	"filterDescription  CDATA #IMPLIED> "+
	"<!ELEMENT Method (Param*)> <!ATTLIST Method "+
	"name           CDATA #REQUIRED "+
	"returnType\t    CDATA #REQUIRED "+
	"sqlStatment    CDATA #REQUIRED "+
	"methodDescription  CDATA #IMPLIED> "+
	"<!ELEMENT Param EMPTY> <!ATTLIST Param "+
	"name   CDATA #REQUIRED "+
	"type   CDATA #REQUIRED>";
	
	/*
	 * returns the dlMethods dlFilters
	 */
	public abstract Method[] getMethods();

	public abstract void toGenerate(Vector errors) throws GenerationException;
}
