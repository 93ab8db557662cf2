/*
 * Builds, once when the class loads, a shared map from database name to a connection pool, then
 * lends and takes back connections by the pool name a UserProfile supplies. The static block reads
 * a Sonar-format file from the directory named by the jutil.jdbc.pool system property, or else the
 * default file. One of the two reader methods fills the static map with a JDBCPool per database.
 * Instance methods on any JDBCPool, even one made with the no-argument constructor, only look up
 * pools in that map, so connections exist only after the static setup has filled it.
 */
package mellano.enjutil.RefDataManager;

import mellano.enjutil.resourcePool.JDBCConnectionPool;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* An extension of the JDBCConnection Pool
* that contains a real connection pool for each database
*/
public class JDBCPool extends JDBCConnectionPool 
{
   public static final String properties = "jutil.jdbc.pool";
   public static final String propertyName = "jdbcProperties.xml";
   public static final String sonarPropertyName = "SONARjdbcPool.xml";
   public static final String DATABASE = "Database";  // the default tag for
                                                      // reading the props file
   public static final String NAME = "name";
   public static final String URL = "url";
   public static final String USER = "user";
   public static final String PASSWORD = "password";
   public static final String DRIVER = "driverClassName";
   
   public static final String SONAR_NESTED_PARAM = "nestedParam";
   public static final String SONAR_PARAM = "param";
   public static final String SONAR_CURRENT = "current";
   public static final String SONAR_VALUE = "value";
   public static final String SONAR_FULLNAME = "fullName";
   public static final String SONAR_CHOSEN = "chosen"; 
   public static final String SONAR_GUI = "gui"; 
   public static final String YES = "Y";
   
   /**
    * Stays true unless the Sonar file is missing, and then selects which reader parses the
    * document.
    */
   private static boolean sonarFile = true;

   /**
    * Shared by all instances: keyed by database name, each value a JDBCPool initialised with that
    * database's properties; Hashtable rejects null keys.
    */
   private static Hashtable pools;

   static {
       pools = new Hashtable();
       try {
           DocumentBuilderFactory factory =
               DocumentBuilderFactory.newInstance();

           // Path is the property value, the platform separator, then the file name; an unset
           // property makes the path begin with the text null.
           File file = new File(System.getProperty(properties) + 
                                System.getProperty("file.separator") + 
                                sonarPropertyName);
           // Try to find the Sonar file first.  If that doesn't exist try to
           // use the one that is chosen by default.
           if (!file.exists()) {
               file = new File(System.getProperty(properties) + 
                               System.getProperty("file.separator") + 
                               propertyName);
               // DTD validation is switched on only for the default file, not the Sonar file.
               factory.setValidating(true);
               sonarFile = false;                      
           }
           
           DocumentBuilder builder =  factory.newDocumentBuilder();
           Document xmlDocument = builder.parse(file);
           Element root = xmlDocument.getDocumentElement();
           
           if (sonarFile) {
               NodeList databases = root.getElementsByTagName(SONAR_NESTED_PARAM);
               readPropsFromSonarFile(databases);
           }
           else {
               NodeList databases = root.getElementsByTagName(DATABASE);
               readPropsFromDefaultFile(databases);
           }
       }  // end try
       catch ( Exception e ) {
           // Any failure, such as a missing file or a parse error, is only printed, leaving pools
           // with whatever was added before it, possibly nothing; getConnection then fails with
           // SQLException.
           e.printStackTrace();
       }
    }

    public static void readPropsFromSonarFile(NodeList databases) {
        Properties props = null;
        NodeList paramList =  null;
        Element param = null;
        Element database = null;
        String key = null;
        String value = null;
        String dbName = null;
         
        int dbLength = databases.getLength();
        // Counting starts at 1, so the first nestedParam element in document order is never read.
        for(int i = 1; i < dbLength; i++) {
            database = (Element) databases.item(i);
      
            if (isChosen(database)) {
                paramList = database.getElementsByTagName(SONAR_PARAM);
                props = new Properties(); 
                //  Get the param from the Sonar formatted xml file.
                for(int j = 0; j < paramList.getLength(); j++) {
                    param = (Element) paramList.item(j);       
                    // Get key and value  
                    key = param.getElementsByTagName
                           (SONAR_FULLNAME).item(0).getFirstChild().getNodeValue();
                    // Each value is the text of the first current element inside the param's first
                    // value element.
                    value = ((Element) param.getElementsByTagName
                           (SONAR_VALUE).item(0)).getElementsByTagName
                           (SONAR_CURRENT).item(0).getFirstChild().getNodeValue();

                    // Get database name
                    if (key.equals(NAME))
                        dbName = value;
                    else
                        props.put(key, value);                
                }
                 // create connection, and insert into the Hash table
                 JDBCPool pool = new JDBCPool(props);
                 // The pool takes every param except name; the name param becomes the map key.
                 pools.put(dbName, pool);
            }
        }
    }

    /**
     * Determine whether the database element is chosen to connect to
     */
    public static boolean isChosen(Element param) {
        Element guiNode = (Element) param.getElementsByTagName(SONAR_GUI).item(0);
        String chosen = guiNode.getAttribute(SONAR_CHOSEN);
        // DOM getAttribute gives an empty string for a missing attribute, so only an exact "Y"
        // selects a database; a missing gui element instead throws NullPointerException.
        if (chosen.equals(YES)) 
            return true;
        return false;
        
    }
    // Get the properties out of the properties file
    public static void readPropsFromDefaultFile(NodeList databases) {
        Properties props = null;
        Element database = null;
        
        int dbLength = databases.getLength();
        for(int i = 0; i < dbLength; i++) {
            database = (Element) databases.item(i);
            props = new Properties();
            // A missing attribute is stored as an empty string, not left out.
            props.put(URL, database.getAttribute(URL));
            props.put(USER, database.getAttribute(USER));
            props.put(PASSWORD, database.getAttribute(PASSWORD));
            props.put(DRIVER, database.getAttribute(DRIVER));
            // create connection, and insert into the Hash table
            JDBCPool pool = new JDBCPool(props);
            // A later Database element with the same name replaces the earlier pool.
            pools.put(database.getAttribute(NAME),pool);
       }
    }


    public JDBCPool() { }

    public JDBCPool(Properties props) {
        // The base pool is set up from the url, user, password and driverClassName keys, or the
        // Sonar param names.
        super.init(props);
    }

    /**
     * An unknown pool name yields null from the map; the resulting NullPointerException is caught
     * and rethrown as SQLException carrying its message.
     */
    public Connection getConnection(UserProfile env) throws java.sql.SQLException 
    {
        Connection conn = null;
        try
        {
            //  Get the jdbc pool and then get a connection from that pool.
            conn = (Connection) ((JDBCPool) pools.get(env.getPoolName())).
                                getIndividualResource();
        }   
        catch (Exception e)
        {
            e.printStackTrace();
            throw new java.sql.SQLException(e.getMessage());
        }

        return conn;
    }
    
    /**
     * Unlike getConnection, an unknown pool name here surfaces as NullPointerException, not
     * SQLException.
     */
    public void releaseConnection(UserProfile env, Connection object) throws java.sql.SQLException 
    {
        ((JDBCPool) pools.get(env.getPoolName())).releaseResource(object);
    }
 }
