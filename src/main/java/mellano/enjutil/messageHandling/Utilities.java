package mellano.enjutil.messageHandling;

import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * <p>
 * <code>Utilities</code> is helper class for the jdbc2xml tool
 * </p>
 * <p>
 * It holds the code for comparing DB and XML Bundles
 * and for uploading XML to the DB Bundles.
 * </p>
 * 
 * @see mellano.enjutil.messageHandling.exceptions.GeneralException
 */
public class Utilities {
	/**
	 * Whether the table has the VARIANT column
	 */
	private static boolean variantExist = false;
	
	/**
	 * Method checks whether the VARIANT field exists in the DB table.
	 * @param con - Connection to DB
	 * @param tableName - name of the table in the DB
	 * @see mellano.enjutil.messageHandling.exceptions.GeneralException
	 * @return true  - Table with VARIANT field
	 *         false - Table without VARIANT field
	 */
	public static boolean isVariantExist(Connection con, String tableName) throws GeneralException{
		String message=null;
		// Table Name is not specified
		if (tableName==null) {
			message = "DJBC2XML USAGE ERROR - no tablename was specified (5th parameter)";
			throw new GeneralException(message);
		}
		PreparedStatement stmt=null;
		// forming query statment
	    String select="SELECT * FROM "+tableName+" WHERE LANGUAGE IS NULL";
	    try {
	    	stmt=con.prepareStatement(select);
	    	ResultSet rs=null;
	    	try {
	    		// doing query to the DB
	    		rs=stmt.executeQuery();
	    		// findColumn throws SQLException when the column is absent, so the caught
	    		// exception is the "no VARIANT" answer. No rows are read; only the result set's
	    		// columns matter.
	    		try{
	    			// trying to find column
	    			rs.findColumn("VARIANT");
	    		} catch (SQLException ex){
	    			// column not found - return false
	    			stmt.close();
	    			return false;
	    		}
	    		stmt.close();
	    		return true;
	    	} catch (SQLException ex){
		    	message = "JDBC ERROR - fail execute SQL query";
				throw new GeneralException(message,ex);
		    }
		} catch (SQLException ex){
			message = "JDBC ERROR - fail to create Statement object";
			throw new GeneralException(message,ex);
		}
	}
	
	/**
	 * query all the rows in the DB and put/generate all the MessageDescriptors.
	 * @param con - Connection to DB
	 * @param tableName - name of the table in the DB
	 * @param locale - locale of the rows, or null for the rows without language
	 * @see mellano.enjutil.messageHandling.exceptions.GeneralException
	 * @return Vector with Vectors inside with all the data from DB
	 */	
	public static Vector queryDB(Connection con, // Connection to DB
	                             String tableName, // table name
	                             Locale locale) throws GeneralException{
		String message=null; // error message
		Vector vec=new Vector(); // one Vector of messages per facility
		
		// Table Name is not specified
		if (tableName==null) {
			message = "DJBC2XML USAGE ERROR - no tablename was specified (5th parameter)";
			throw new GeneralException(message);
		}
		PreparedStatement stmt=null;
		// forming query statment
	    String select="SELECT SEVERITY, PATTERN, FACILITY, USER_FLAG, CODE,";
	    // VARIANT is read only when setVariantIndicator(true) was called first. Otherwise the
	    // column is neither selected nor compared.
	    if (variantExist){
	    	select+=" VARIANT,";
	    }
	    select+=" LANGUAGE, COUNTRY  FROM "+tableName;
	    // A null locale reads only rows with no LANGUAGE. Otherwise every row of that language is
	    // read, whatever its country, and the filter in the loop narrows it to the exact locale.
	    if (locale==null){
			select+=" WHERE LANGUAGE IS NULL ORDER BY UPPER(FACILITY)";	    
	    } else {
	    	select+=" WHERE LANGUAGE LIKE ? ORDER BY UPPER(FACILITY)";	    
	    }
	    try {
	    	stmt=con.prepareStatement(select);
	    } catch (SQLException ex){
			message = "JDBC ERROR - fail to create Statement object";
			throw new GeneralException(message,ex);
		}
		// decalratrion of parameters for prepared statment
		try {
			if (locale!=null){
				// Only the language is bound. Country and variant are checked row by row in the
				// loop.
				stmt.setString(1,locale.getLanguage());
			}
		} catch (SQLException ex) {
			try { stmt.close(); } catch (SQLException ce) {}
			message = "JDBC ERROR - fail to set parameter for the sql query";
		    throw new GeneralException(message,ex);
		}
		
		
		ResultSet rs=null;
		try {
			// doing query to the DB
			rs=stmt.executeQuery();
		} catch (SQLException ex){
			try { stmt.close(); } catch (SQLException ce) {}
			message = "JDBC ERROR - fail execute SQL query";
			throw new GeneralException(message,ex);
		}
		// Vector of the current facility
		Vector currvec=null;
		String lastFacility=null;
		try{
			// variable for holding temporary data from DB
			int severity;
			String pattern, facility, userFlag, code, language, country, variant=null;
			// loop for 'inserting' MessageDescriptor objects to the Bundle
			while (rs.next()){
				severity=rs.getInt("SEVERITY");
				userFlag=rs.getString("USER_FLAG");
				pattern=rs.getString("PATTERN");
				facility=rs.getString("FACILITY");
				code=rs.getString("CODE");
				language=rs.getString("LANGUAGE");
				if (variantExist){
					variant=rs.getString("VARIANT");
				}
				// The row filter has two branches. A row with neither COUNTRY nor VARIANT is kept
				// only when the requested locale has no country and, if the VARIANT column is in
				// use, no variant. Any other row needs a non-empty LANGUAGE and must match the
				// locale's country and variant wherever the row sets them. The language test comes
				// first, so LANGUAGE IS NULL rows read for a null locale never reach
				// locale.getCountry().
				country=rs.getString("COUNTRY");
				// retriving on all the elements from DB & discarding the wrong locale element
				if ((country==null&&variant==null)?
					((country==null)&&(locale==null||locale.getCountry()==null||locale.getCountry().equals(""))&&
					(!variantExist||(variant!=null)||(locale==null||locale.getVariant()==null||locale.getVariant().equals("")))) :
					((language!=null&&!language.equals(""))&&(country==null||(locale.getCountry()!=null&&locale.getCountry().equals(country)))&&
					(variant==null||(locale.getVariant()!=null&&locale.getVariant().equals(variant))))){
						// decalare MessageDescriptor
						String Id = facility+"_"+code;
				    	// The Id joins facility and code with an underscore, e.g. facility CORE
				    	// and code 100 give CORE_100. updateDB matches DB and XML messages on this
				    	// Id.
				    	MessageDescriptor messgae = new MessageDescriptor(Id,tableName,severity,pattern,userFlag,locale);
						// ORDER BY UPPER(FACILITY) keeps each facility's rows together, so a new
						// inner Vector starts whenever the upper-cased facility changes.
						// Facilities "Core", "CORE", "Misc" give two inner Vectors.
						if (lastFacility==null||!lastFacility.equals(facility.toUpperCase())){
							currvec=new Vector();
							vec.add(currvec);
							lastFacility=facility.toUpperCase();
						}
						currvec.add(messgae);
				}
			}
			stmt.close();
		} catch (SQLException ex){
			try { stmt.close(); } catch (SQLException ce) {}
			message = "JDBC ERROR - fail to get ";
			throw new GeneralException(message,ex);
		}
		return vec;
	}
	
	/**
	 * Query DB to get all the Elements in the DB and organize them to the Vector of Vectors
	 * by the locale they belongs
	 * @param  con - Connection to DB
	 * @param tableName - name of the table in the DB
	 * @see mellano.enjutil.messageHandling.exceptions.GeneralException
	 * @return Hashtable of all the Locale and the Vector of the elements in DB with this Locale
	 */
	public static Hashtable queryAll(Connection con, String tableName) throws GeneralException {
		Hashtable messages=new Hashtable();
		Hashtable locales=new Hashtable();
		String message=null;
	    if (tableName==null) {
	    	message = "JDBC2XML USAGE ERROR - no tablename was specified (5th parameter)";
	    	throw new GeneralException(message);
	    }
	    PreparedStatement stmt=null;
		// declare statment for query for DB for all the elements in DB
		// include LANGUAGE & COUNTRY & VARIANT fields
	    String select="SELECT ";
	    if (variantExist){
	    	select+=" VARIANT, ";
	    }
	    select+=" LANGUAGE, COUNTRY  FROM "+tableName+" ORDER BY UPPER(FACILITY)";
    	try {
    		stmt=con.prepareStatement(select);
    	} catch (SQLException ex){
    		message = "JDBC ERROR - fail to create Statement object";
    		throw new GeneralException(message,ex);
    	}
		ResultSet rs=null;
		try {
			// doing query for all the elements
			rs=stmt.executeQuery();
		} catch (SQLException ex){
			try { stmt.close(); } catch (SQLException ce) {}
			message = "JDBC ERROR - fail execute SQL query";
			throw new GeneralException(message,ex);
		}
		Vector vec=null;
		Locale locale2=null;
		String language, country, variant=null;
		try{
			// Every row is scanned, but queryDB runs only once per distinct locale. The locales
			// table records which ones were seen, and results are keyed by Locale, or by the
			// String "NoLocale" for rows with no language.
			while (rs.next()){
				variant=null;
				// geting  LANGUAGVE & COUNTRY & VARIANT fields
				language=rs.getString("LANGUAGE");
				country=rs.getString("COUNTRY");
				if (variantExist){
					variant=rs.getString("VARIANT");
				}
				// no country & variant
				if (country==null&&variant==null){
					if (country==null) country="";
					if (variant==null) variant="";
				} else 
				// no LANGUAGE but country
				if (language==null||language.equals("")){
					// A country or variant without a language cannot form a Locale, so the row is
					// skipped.
					continue;
				}
				if (country==null) country="";
				if (variant==null) variant="";
				// Only a row with no language, no country and no variant is grouped under
				// "NoLocale".
				if (language==null&&country.equals("")&&variant.equals("")){
					if (locales.get("NoLocale")==null){
						// rows without locale
						locales.put("NoLocale",new Boolean(true));
						vec=queryDB(con, tableName, null);
						messages.put("NoLocale",vec);
					}
				} else {
					// Locale equality compares language, country and variant, so rows of the same
					// locale share one Hashtable entry.
					locale2=new Locale(language,country,variant);
					if (locales.get(locale2)==null){
						locales.put(locale2,new Boolean(true));
						vec=queryDB(con, tableName,new Locale(language,country,variant));
						messages.put(locale2,vec);
					}
				}
			}
			stmt.close();
		} catch (SQLException ex){
			try { stmt.close(); } catch (SQLException ce) {}
			message = "JDBC ERROR - fail to get ";
			throw new GeneralException(message,ex);
		}
		return messages;
	}
	
	/**
	 * Returning Conncetion to DB with the parameters passes
	 * @param driver - name of the JDBC driver 
	 * @param url - URL to DB
	 * @param userName - user name
	 * @param password - password
	 * @see mellano.enjutil.messageHandling.exceptions.GeneralException
	 * @return Connection
	 */
	public static Connection getConnection(String driver,
			   String url,
			   String userName,
			   String password) throws GeneralException {
		String message=null;
		// driver is not specified
		if (driver==null) {
			message="DJBC2XML USAGE ERROR - no drivare was specified (1st parameter)";
			throw new GeneralException(message);
		}
		// URL is not specified
		if (url==null) {
			message="DJBC2XML USAGE ERROR - no URL was specified (2dn parameter)";
			throw new GeneralException(message);
		}
		// userName is not specified
		if (userName==null) {
			message="DJBC2XML USAGE ERROR - no username was specified (3rd parameter)";
			throw new GeneralException(message);
		}
		// password is not specified
		if (password==null) {
			message="DJBC2XML USAGE ERROR - no passwerd was specified (4th parameter)";
			throw new GeneralException(message);
		}
		Connection con=null;
		// loading the driver
		try{
			// Loading the driver class by name lets it register with DriverManager before the
			// connection is requested.
			Class.forName(driver);
		} catch (Exception ex){
			message="JDBC ERROR - fail to load jdbc drivare";
			throw new GeneralException(message,ex);
		}
		// creating the connection
		try{
			con=DriverManager.getConnection(url,userName,password);
		} catch (SQLException ex){
			// The error text includes the URL and user name but not the password.
			message = "JDBC ERROR - fail to connect to database with the connection string "+url+" "+userName;
			throw new GeneralException(message,ex);
		}
		return con;
	}
	
	/**
	 * Synchronizes the DB table with the elements of the XMLBundle
	 * @param vec - all the elements in the XMLBundle
	 * @param con - Connection to DB
	 * @param tableName - name of the table in the DB
	 * @param locale - locale of the elements
	 */
	public static void updateDB(Vector vec, Connection con, String tableName, Locale locale) throws GeneralException {
		if (tableName==null) {
			String message = "DJBC2XML USAGE ERROR - no tablename was specified (5th parameter)";
			throw new GeneralException(message);
		}
		// transfer the data from the vector to hashtable for fast comparision
		// for not crossing all the elements in the DB Vector
		Vector DBvec=queryDB(con,tableName,locale);
		Hashtable DBdata=convert2hash(DBvec);
		Hashtable userdata=convert2hash(vec);
		MessageDescriptor message=null;
		Iterator keys=userdata.keySet().iterator();
		Iterator values=userdata.values().iterator();
		// check the new Message what todo with this new messages:
		// insert, update, deletion
		while (values.hasNext()){
			message=(MessageDescriptor)values.next();
			// MessageDescriptor which exist in the Bundle from XML doesn't in the DB
			if (DBdata.get(message.getId())==null) {
				insertMessage(message,con,tableName,locale);
			} else {
				// MessageDescriptor which exist in the Bundle from XML in the DB too but some of the fields are different
				if (!message.equals(DBdata.get(message.getId()))){
					updateMessage(message,con,tableName,locale);
				}
				DBdata.remove(message.getId());
			}
		}
		// Whatever remains in DBdata has no counterpart in the XML bundle and is deleted.
		keys=DBdata.keySet().iterator();
		values=DBdata.values().iterator();
		while (values.hasNext()){
			// MessageDescriptor which does't exist in the Bundle from XML but exist in the DB 
			message=(MessageDescriptor)values.next();
			deleteMessage(message,con,tableName,locale);
		}
	}
	
	private static Hashtable convert2hash(Vector vec){
		Hashtable hash=new Hashtable();
		Vector innervec;
		MessageDescriptor message=null;
		for (int i=0;i<vec.size();i++){
			innervec=(Vector)vec.elementAt(i);
			for (int j=0;j<innervec.size();j++){
				message=(MessageDescriptor)innervec.elementAt(j);
				// Messages with the same Id overwrite each other, so the last one in Vector order
				// wins.
				hash.put(message.getId(),message);
			}
		}
		return hash;
	}
	
	private static void deleteMessage(MessageDescriptor message, Connection con, String tableName, Locale locale) throws GeneralException {
		String sql=" DELETE FROM "+tableName+" WHERE CODE LIKE ?"+
				" AND FACILITY LIKE ?";
		if (locale==null){
			sql+= " AND LANGUAGE IS NULL AND COUNTRY IS NULL";
		} else {
			sql+= " AND LANGUAGE LIKE ?";
			// An empty locale country is matched with IS NULL and binds no parameter, which shifts
			// the index of the VARIANT parameter below.
			if (locale.getCountry().equals("")){
				sql+= " AND COUNTRY IS NULL";
			} else {
				sql+= " AND COUNTRY LIKE ?";
			}
			if (variantExist){
				if (locale.getVariant().equals("")){
					sql+= " AND VARIANT IS NULL";
				} else {
					sql+= " AND VARIANT LIKE ?";
				}
			}
		}
		PreparedStatement update=null;
		try {
			update=con.prepareStatement(sql);
		} catch (SQLException ex){
			String messagelog = "JDBC ERROR - fail to create prepareStatement";
			throw new GeneralException(messagelog,ex);
		}
		try {
			// Parameters must follow the order the SQL appended them: code, facility, language,
			// then country and variant only when they are not empty.
			update.setString(1,message.getCode());
			update.setString(2,message.getFacility());
			if (locale!=null){
				update.setString(3,locale.getLanguage());
				if (!locale.getCountry().equals("")){
					update.setString(4,locale.getCountry());
				}
				if (variantExist&&!locale.getVariant().equals("")){
					// no COUNTRY parameter when the country is empty
					update.setString(locale.getCountry().equals("")?4:5,locale.getVariant());
				}
			}
		} catch (SQLException ex){
			try { update.close(); } catch (SQLException ce) {}
			String messagelog = "JDBC ERROR - fail to set parameter for the sql query";
			throw new GeneralException(messagelog,ex);
		}
		try {
			update.executeUpdate();
			update.close();
		} catch (SQLException ex){
			try { update.close(); } catch (SQLException ce) {}
			String messagelog = "JDBC ERROR - fail to execute sql update";
			throw new GeneralException(messagelog,ex);
		}
	}
	
	private static void updateMessage(MessageDescriptor message, Connection con, String tableName, Locale locale) throws GeneralException {
		String sql="UPDATE "+tableName+" SET SEVERITY = ?,"+
		" PATTERN = ?,"+
		" FACILITY = ?,"+
		" USER_FLAG = ?,";
		if (variantExist){
			sql+= " VARIANT = ?,";
		}
		sql+= " LANGUAGE = ?, COUNTRY = ? "+
		" WHERE CODE LIKE ? "+
		" AND FACILITY LIKE ? ";
		if (locale==null){
			sql+= " AND LANGUAGE IS NULL AND COUNTRY IS NULL";
		} else {
			sql+= " AND LANGUAGE LIKE ?";
			if (locale.getCountry().equals("")){
				sql+= " AND COUNTRY IS NULL";
			} else {
				sql+= " AND COUNTRY LIKE ?";
			}
			if (variantExist){
				if (locale.getVariant().equals("")){
					sql+= " AND VARIANT IS NULL";
				} else {
					sql+= " AND VARIANT LIKE ?";
				}
			}
		}
		PreparedStatement update=null;
		try {
			update=con.prepareStatement(sql);
		} catch (SQLException ex){
			String messagelog = "JDBC ERROR - fail to create prepareStatement";
			throw new GeneralException(messagelog,ex);
		}
		try {
			update.setInt(1,message.getSeverity());
			update.setString(2,message.getPattern(locale));
			update.setString(3,message.getFacility());
			update.setString(4,message.getUserFlag());
			// i runs on from the SET placeholders into the WHERE placeholders, so each WHERE index
			// depends on what SET used. Example: with the VARIANT column and a locale that has a
			// country but no variant, SET binds 1-7, CODE is 8, FACILITY 9, LANGUAGE 10 and
			// COUNTRY 11, and VARIANT IS NULL takes no parameter.
			int i=5;
			if (locale==null){
				if (variantExist){
					update.setString(i++,null);
				}
				update.setString(i++,null);
				update.setString(i++,null);
			} else {
				if (variantExist){
					update.setString(i++,locale.getVariant());
				}
				update.setString(i++,locale.getLanguage());
				update.setString(i++,locale.getCountry());
			}
			update.setString(i++,message.getCode());
			update.setString(i++,message.getFacility());
			if (locale!=null){
				update.setString(i++,locale.getLanguage());
				if (!locale.getCountry().equals("")){
					update.setString(i++,locale.getCountry());
				}
				if (variantExist&&!locale.getVariant().equals("")){
					update.setString(i++,locale.getVariant());
				}
			}
		} catch (SQLException ex){
			try { update.close(); } catch (SQLException ce) {}
			String messagelog = "JDBC ERROR - fail to set parameter for the sql query";
			throw new GeneralException(messagelog,ex);
		}
		try {
			update.executeUpdate();
			update.close();
		} catch (SQLException ex){
			try { update.close(); } catch (SQLException ce) {}
			String messagelog = "JDBC ERROR - fail to execute sql update";
			throw new GeneralException(messagelog,ex);
		}
	}
	
	private static void insertMessage(MessageDescriptor message, Connection con, String tableName, Locale locale) throws GeneralException {
		String sql="INSERT INTO "+tableName+" (SEVERITY,"+
		" PATTERN,"+
		" FACILITY,"+
		" USER_FLAG,"+
		" LANGUAGE,"+
		" COUNTRY,";
		if (variantExist){
			sql+= " VARIANT,";
		}
		sql+= " CODE) VALUES (?,?,?,?,?,?,?";
		if (variantExist){
			sql+= ",?";
		}
		sql+= ")";
		PreparedStatement update=null;
		try {
			update=con.prepareStatement(sql);
		} catch (SQLException ex){
			String messagelog = "JDBC ERROR - fail to create prepareStatement";
			throw new GeneralException(messagelog,ex);
		}
		try {
			update.setInt(1,message.getSeverity());
			update.setString(2,message.getPattern(locale));
			update.setString(3,message.getFacility());
			update.setString(4,message.getUserFlag());
			if (locale==null){
				update.setString(5,null);
				update.setString(6,null);
				if (variantExist){
					update.setString(7,null);
				}
			} else {
				update.setString(5,locale.getLanguage());
				update.setString(6,locale.getCountry());
				if (variantExist){
					update.setString(7,locale.getVariant());
				}
			}
			// CODE is the last column, so its index is 7 without the VARIANT column and 8 with it.
			if (!variantExist){
				update.setString(7,message.getCode());
			} else {
				update.setString(8,message.getCode());
			}
		} catch (SQLException ex){
			try { update.close(); } catch (SQLException ce) {}
			String messagelog = "JDBC ERROR - fail to set parameter for the sql query";
			throw new GeneralException(messagelog,ex);
		}
		try {
			update.executeUpdate();
			update.close();
		} catch (SQLException ex){
			try { update.close(); } catch (SQLException ce) {}
			String messagelog = "JDBC ERROR - fail to execute sql update";
			throw new GeneralException(messagelog,ex);
		}
	}
	
	/**
	 * Column types are Oracle types (NUMBER, VARCHAR2). The VARIANT column is always created,
	 * whatever the variant flag says.
	 */
	public static void createTable(Connection con, String tableName) throws GeneralException {
		String sql="CREATE TABLE "+tableName+" (SEVERITY   NUMBER        NOT NULL, "+
		" PATTERN     VARCHAR2(500) NOT NULL, "+
		" FACILITY    VARCHAR2(150)  NOT NULL, "+
		" USER_FLAG   VARCHAR2(500),"+
		" LANGUAGE    VARCHAR2(30), "+
		" COUNTRY     VARCHAR2(30), "+
		" VARIANT     VARCHAR2(30), "+
		" CODE        VARCHAR2(150)  NOT NULL, "+
		" CONSTRAINT "+tableName+"_UK UNIQUE ( CODE,FACILITY,LANGUAGE,COUNTRY,VARIANT ) )";
		PreparedStatement create=null;
		try {
			create=con.prepareStatement(sql);
		} catch (SQLException ex){
			String messagelog = "JDBC ERROR - fail to create prepareStatement";
			throw new GeneralException(messagelog,ex);
		}
		try {
			create.executeUpdate();
			create.close();
		} catch (SQLException ex){
			String messagelog = "JDBC ERROR - fail to execute sql update";
			throw new GeneralException(messagelog,ex);
		}
	}
	
	/**
	 * The flag is static and shared by every caller. It must be set before any query or update,
	 * because each SQL builder reads it.
	 */
	public static void setVariantIndicator(boolean ind){
		variantExist=ind;
	}

	/**
	 * This method is to get the MessageBundles from XML with name bundleName and locale passed
	 * @param bundleName - name of handler bundle
	 * @param locale - locale class
	 * @return org.w3c.dom.Document
	 */
	public static Document getXMLBundle(String bundleName, Locale locale) throws GeneralException {
		Document xmlResource=null;
		String searchName=null;
		// Dots become path separators and the locale suffix follows Locale.toString. Bundle
		// "com.x.Msgs" with locale en_US is searched as "com/x/Msgs_en_US.xml".
		if (bundleName.indexOf(".")!=-1){
			bundleName=bundleName.replace('.','/');
		}
		if (locale!=null){
			searchName=bundleName+"_"+locale.toString()+".xml";
		} else {
			searchName=bundleName+".xml";
		}
		InputStream inputXml=findBundle(searchName);
		try {
			if (inputXml!=null){
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				// no resolving of external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				xmlResource = (Document)builder.parse(inputXml); 
			}
		} catch(Exception mre) {                                          
			mre.printStackTrace();
			String message = "RESOURCE RESGISTERATION ERROR: Failed to load repository: "+searchName;
			throw new GeneralException(message);
		} finally {
			if (inputXml!=null) try { inputXml.close(); } catch (Exception ce) {}
		}
		// Returns null when no bundle file is found.
		return xmlResource;
	}
	
	/**
	 * This method is to get the Properties file related to the Bundle Name passed
	 * @param bundleName - name of handler bundle
	 * @return java.util.Properties
	 */
	public static Properties getPropertiesBundle(String bundleName) throws GeneralException{
		Properties properties = new Properties();
		String searchName=bundleName+".properties";
		InputStream bundleLocation=findBundle(searchName);
		try {
			if (bundleLocation!=null){
				properties.load(bundleLocation);
			}
		} catch(Exception mre) {                                          
			String message = "HANDLER RESGISTERATION ERROR: Failed to load repository: "
				+searchName;
			throw new GeneralException(message);
		} finally {
			if (bundleLocation!=null) try { bundleLocation.close(); } catch (Exception ce) {}
		}
		// A missing bundle yields an empty Properties, not null.
		return properties;
	}
	
	/**
	 * Method for finding a bundle resource and returning its InputStream,
	 * or null if it is not found.
	 */
	private static InputStream findBundle(String searchName){
		URL url = null;
		InputStream inFile=null;
		String propertiesHome=null;
		String repositoryName=searchName;
		// The class-loader lookup uses only the file name after the last '/', e.g.
		// "com/x/Msgs.xml" becomes "Msgs.xml". The jar scan below uses the full path.
		if (searchName.indexOf("/")!=-1){
			repositoryName=searchName.substring(searchName.lastIndexOf("/")+1);
		}
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		if (loader != null){
			url = loader.getResource(repositoryName);
		}
		// found the path and not inside JAR
		if (url != null && !url.getProtocol().equalsIgnoreCase("jar")) {
			try {
				File inputFile = new File(url.toURI());
				inFile=new FileInputStream(inputFile);
				return inFile;
		   	} catch (Exception e){
				// After a failed open the jar scan is skipped and the search falls through to the
				// home-directory fallback.
				e.printStackTrace();
			}
		} else {
			// search the jars on the class path
			String classPath = System.getProperty("java.class.path",".");
			String classPathDelimiter = System.getProperty("path.separator");
			// The tokenizer starts with whitespace delimiters, but nextToken(classPathDelimiter)
			// switches it to path.separator from the first call on. hasMoreTokens() is still
			// checked against the new delimiter set.
			StringTokenizer st = new StringTokenizer(classPath);
			while(st.hasMoreTokens()) {
				String eachToken=st.nextToken(classPathDelimiter );
				// got the jar name 
				if (eachToken.indexOf(".jar")!=-1){
					JarFile jarfile = null;
					try {
						jarfile = new JarFile(eachToken);
						if (jarfile.getJarEntry(searchName)==null){
							jarfile.close();
							continue;
						} else {
							JarEntry jarEntry = jarfile.getJarEntry(searchName);
							return jarfile.getInputStream(jarEntry);
						}
					} catch (Exception e){
						// unreadable jar - try the next one
						if (jarfile!=null) try { jarfile.close(); } catch (Exception ce) {}
					}
				}
			}
		}
		// fall back to the messageHandling home directory
		propertiesHome=
			System.getProperty("mellano.messageHandling.home")+
			File.separator+repositoryName;
		// When mellano.messageHandling.home is unset, the path starts with the text "null".
		File file = new File(propertiesHome);                           
		if (file.exists()) {                                          
			try{
				inFile=new FileInputStream(file);
					return inFile;
			} catch(Exception e){                                         
				e.printStackTrace();                                      
				return null;                                              
			}
		} else
			return null;
	}    
	
	
    // class level caching of commonly used Classes in this class context
    static Class dateClassCache;
    static Class sqlDateClassCache;
	static Class stringClassCache;
	static Class doubleClassCache;
	static Class longClassCache;
	static Class shortClassCache;
	static Class booleanClassCache;
	static Class integerClassCache;
	static Class byteClassCache;
	static Class characterClassCache;
	static Class floatClassCache;

	/**
     * @param arg A Java object
     * @return the cloned object.
     */
	protected static Object cloneArgument(Object arg) {
        // Returns a copy only for Date, java.sql.Date, String and the boxed primitives, matched by
        // exact class, and null for any other class. A null arg throws NullPointerException.
        Class argClass = arg.getClass();
        Class dateClass = dateClassCache;
        // Class lookups are cached lazily without locking. Concurrent first calls only store the
        // same Class object again.
        if (dateClass == null){
            try {
                dateClass = Class.forName("java.util.Date");
            } catch(ClassNotFoundException e){
                throw new NoClassDefFoundError(e.getMessage());
            }
            dateClassCache = dateClass;
        }
        if ( argClass.equals( dateClass ) )
            return((Date) arg ).clone(); // note this takes on the java.util.Date clone()
        Class sqlDateClass = sqlDateClassCache;
        if (sqlDateClass == null){
            try {
                sqlDateClass = Class.forName("java.sql.Date");
            } catch(ClassNotFoundException e){
                throw new NoClassDefFoundError(e.getMessage());
            }
            sqlDateClassCache = sqlDateClass;
        }
        if ( argClass.equals( sqlDateClass ) )
            return((Date) arg ).clone(); // note this takes on the java.util.Date clone()
        Class stringClass = stringClassCache;
        if (stringClass == null) {
            try {
            	stringClass = Class.forName("java.lang.String");
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
            stringClassCache = stringClass;
         }
		 if (argClass.equals(stringClass))
			return new String((String) arg);
		 Class doubleClass = doubleClassCache;
		 if (doubleClass == null) {
			 try {
				 doubleClass = Class.forName("java.lang.Double");
			 } catch (ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
			 doubleClassCache = doubleClass;
		 }
		 if (argClass.equals(doubleClass))
			return new Double(((Double) arg).doubleValue());
		 Class longClass = longClassCache;
		 if (longClass == null) {
			 try {
				 longClass = Class.forName("java.lang.Long");
			 } catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
    		 }
			 longClassCache = longClass;
         }
		 if (argClass.equals(longClass))
			return new Long(((Long) arg).longValue());
		 Class shortClass = shortClassCache;
		 if (shortClass == null) {
			 try {
				 shortClass = Class.forName("java.lang.Short");
			 } catch (ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
		 	 shortClassCache = shortClass;
		 }
		 if (argClass.equals(shortClass))
			return new Short(((Short) arg).shortValue());
		 Class booleanClass = booleanClassCache;
		 if (booleanClass == null) {
			 try {
				 booleanClass = Class.forName("java.lang.Boolean");
			 } catch (ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
			 booleanClassCache = booleanClass;
		 }
		 if (argClass.equals(booleanClass))
			return new Boolean(((Boolean) arg).booleanValue());
		 Class integerClass = integerClassCache;
		 if (integerClass == null) {
			 try {
				 integerClass = Class.forName("java.lang.Integer");
			 } catch (ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
			 integerClassCache = integerClass;
		 }
		 if (argClass.equals(integerClass))
			return new Integer(((Integer) arg).intValue());
		 Class byteClass = byteClassCache;
		 if (byteClass == null) {
			 try {
				 byteClass = Class.forName("java.lang.Byte");
			 } catch (ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
			 byteClassCache = byteClass;
		 }
		 if (argClass.equals(byteClass))
			return new Byte(((Byte) arg).byteValue());
		 Class characterClass = characterClassCache;
		 if (characterClass == null) {
			 try {
				 characterClass = Class.forName("java.lang.Character");
			 } catch (ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
			 characterClassCache = characterClass;
		 }
		 if (argClass.equals(characterClass))
			return new Character((((Character) arg).charValue()));
		 Class floatClass = floatClassCache;
		 if (floatClass == null) {
			 try {
				 floatClass = Class.forName("java.lang.Float");
			 } catch (ClassNotFoundException e) {
				 throw new NoClassDefFoundError(e.getMessage());
			 }
			 floatClassCache = floatClass;
		 }
		 if (argClass.equals(floatClass))
			 return new Float(((Float) arg).floatValue());
              return null;
	}

	/**
	 * A method that Deep Clone a Java object by serializing and deserializing it
	 * @param oldObj A Java object
	 * @return A new object which is a DeepClone of Object oldObj
	 */
	protected static Object deepCopy(Object oldObj) throws GeneralException, Exception
	{
		// Everything reachable from oldObj must be Serializable. A NotSerializableException gets
		// its own message, and other failures report the object's class.
		ObjectOutputStream oos = null;
		ObjectInputStream  ois = null;
		try
		{
			ByteArrayOutputStream bos =new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			// serialize and pass the object
			oos.writeObject(oldObj);
			oos.flush();
			ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bin);
			// return the new Object
			return ois.readObject();
		}
		catch(NotSerializableException e)
		{
			String message="Object "+oldObj.getClass()+" is not Serializable";
			throw new GeneralException(message);
		}
		catch(Exception e)
		{
			String message="Failed to deep copy argument: "+oldObj.getClass();
			throw new GeneralException(message);
		}
		finally
		{
			oos.close();
			if(ois != null)
				ois.close();
		}
	}
	
	/**
	 * Sorting the Vector by the Event's TimeStamp using the provided QickSort algorithm.
	 */
	public static void timeStampQuickSort(Vector vector, int low, int high){
		// Sorts by CompareTimeStamp over the inclusive range low..high.
		QuickSort(vector,low,high,new CompareTimeStamp());
	}
	
	/**
	 * A method that using QuickSort algoritem to sort the elements insign the Vector.
	 * This method use the compareFunc Comparator to find the 'bigger' element for each
	 * two elements in the Vector.
	 */
	public static void QuickSort(Vector vector, int low, int high, Comparator compareFunc){ 
		// Sorts the inclusive range low..high, so a whole Vector needs 0 and size()-1. An empty
		// range or a single element is left unchanged.
		int lo = low; 
		int hi = high; 
		if (high>low) 
		{ 
			// The pivot value is taken before any swap. For low 0 and high 4 it is element 2.
			Object mid = vector.elementAt((low+high)/2); 
			while (lo <= hi) 
			{ 
				while ((lo < high)&&(compareFunc.compare(vector.elementAt(lo),mid)<0)) 
					++lo; 
				while ((hi > low)&&(compareFunc.compare(vector.elementAt(hi),mid)>0)) 
					--hi; 
				if (lo <= hi) 
				{ 
					swap(vector, lo, hi); 
					++lo; 
					--hi; 
				} 
			} 
			// Each side is sorted recursively only when it holds at least two elements.
			if (low <hi) 
			{
				QuickSort(vector, low, hi,compareFunc); 
			} 
			if (lo < high) 
			{
				QuickSort(vector, lo, high,compareFunc);
			} 
		} 
	}

	/**
	 * This is helper method for the QuickSort algoritem for sorting the elements in the Vector
	 */	
	private static void swap(Vector vector, int i, int j) { 
		Object T = vector.elementAt(i); 
		vector.setElementAt(vector.elementAt(j),i); 
		vector.setElementAt(T,j); 
	} 
}
