/*
 * Collects product version records from the JAR files on a class path and prints them. main takes
 * the path from its first argument or the java.class.path property, and readAllVersions splits it
 * on the path separator. Each existing .jar entry is opened, and its version XML is parsed into a
 * VersionObject. Records collect in the static versionsHash, one Vector per lowercased product
 * plus sub-product key, and printAllVersions dumps them.
 */
package mellano.enjutil.version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Version{

    public static String xmlFileName = "mellano_product_version.xml";
    /**
     * Maps the lowercased product_name + subProduct_name key to a Vector of VersionObject, with
     * the most recently inserted record at index 0.
     */
    private static Hashtable versionsHash = new Hashtable();
    private static JarFilter jarFilter = new JarFilter();

    /**
     * Returns the parsed DOM of the first entry, in entry order, whose name ends with
     * xmlVersionFile, so the file may sit in any folder of the archive; on no match, a read error
     * or a parse error it prints a message and returns null.
     */
    private static Document getXmlDocument( JarFile ourJar , String xmlVersionFile ){

	InputStream inputStream = null;
	ZipEntry entry = null;
	Enumeration entries = ourJar.entries();
	boolean found = false;
	while( entries.hasMoreElements() ){
	    entry = (ZipEntry)entries.nextElement();
	    String entryName = entry.getName();
	    if( ( entryName != null ) &&
		( entryName.endsWith(xmlVersionFile) ) ){
		found = true;
		break;
	    }//ops we found it
	}//search for the version file
	if( found == false ){
	    System.out.println( new StringBuffer( "File " ).append( xmlVersionFile ).append( " could not be found in JAR file " ).append( ourJar.getName() ).toString() );
	    return null;
	}
	Document xmlDoc = null;

	try{

	    inputStream = ourJar.getInputStream( entry );
	}//try to get the content of the zip file
	catch( IOException io_ex ){

	    System.out.println( new StringBuffer( "Problem in reading out of JAR file " ).append( ourJar.getName() ).toString() );
	    return null;
	}

	try{
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Validation is on and external general entities are off, so entity references to
                // outside files are not expanded.
                factory.setValidating( true );
                factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                DocumentBuilder builder = factory.newDocumentBuilder();
	    xmlDoc = builder.parse( inputStream );
	}//try to parse the xml file
	catch(  SAXException sax_ex ){
	    System.out.println( new StringBuffer( String.valueOf( xmlFileName ) ).append( " in JAR file " ).append( ourJar.getName() ).append( " not formatted properly" ).toString() );

	    return null;
	}//ops an error occured
	catch( IOException io_ex ){

	    System.out.println( new StringBuffer( "version.xml in JAR file ").append( ourJar.getName() ).append( " is probably corrupt").toString() );
	    io_ex.printStackTrace();
	    return null;
	}
    	catch( ParserConfigurationException pce ){
	    System.out.println( new StringBuffer( "fail to create DocumentBuilder for xml file ").append( xmlFileName ).append( " in JAR file " ).append( ourJar.getName() ).append( " not formatted properly" ).toString() );
	    pce.printStackTrace();
	    return null;
	}
	if( xmlDoc == null ){

	    System.out.println( new StringBuffer( "Problem in reading out of JAR file " ).append( ourJar.getName() ).toString() );

	}//ops something went wrong
	return xmlDoc;
    }//getXmlDocument
    
    private static String getClassPath(){
    
    	// Falls back to the current directory when java.class.path is unset.
    	String classPath = System.getProperty( "java.class.path",
    	     ".");
    	return classPath;
    
    }//getClassPath
    
    /**
     * Entries are handled in class-path order, and that order decides which JAR wins when several
     * carry the same product key; empty tokens are dropped by StringTokenizer.
     */
    private static void readAllVersions( String classPath ){
    
    	String classPathDelimiter = System.getProperty( "path.separator" );
    	StringTokenizer st = new StringTokenizer( classPath , classPathDelimiter );
    	while( st.hasMoreTokens() ){
	    String path = st.nextToken();
	    extractVersionFromPath( path );
    	}//while readAllTokens
    
    }//readAllVersion
    
    /**
     * Opens one JAR, parses its version XML and stores the record unless a non-patch record
     * already heads the list for the same key; records whose product_name is null are dropped
     * silently.
     */
    private static void extractVersionFromFile( File file ){
    
	JarFile jarFile = null;
	try{
	    jarFile = new JarFile( file );
	    Document xmlDoc = getXmlDocument( jarFile, xmlFileName );
	    if( xmlDoc == null ) return;
	    VersionObject version = parseVersionObjectFromDocument( xmlDoc );
	    
	    //the xml file in the current file could not be parsed into a version
	    if ( version == null ){
	    	System.out.println( new StringBuffer( "File " ).append( xmlFileName ).append( " is not formated corectly in JAR file " ).append( file.getAbsolutePath() ).toString() );
	    	return ;
	    }//ops xml file is not valid
	    version.jarFile = file;
	    
	    if( version.product_name == null ) return;
	    String subProductName = version.subProduct_name;
	    if( subProductName == null ) subProductName = new String();
		// Key example: product Core with sub-product Server gives "coreserver"; with no
		// sub-product it is just "core", so distinct pairs such as "ab"+"c" and "a"+"bc" share a
		// key.
		String key = new StringBuffer( version.product_name ).append( subProductName ).toString().toLowerCase();
		// Once a main record heads this key's list, later JARs with the same key are ignored,
		// patches included.
		if( found_Main_Version_File_For_ProductName( key ) ) return;
		insertVersionObjectIntoHashtable( version );
	}//try
	catch( IOException io_ex ){
    
	    System.out.println( new StringBuffer( "Could not extract JAR file out of path " ).append( file.getAbsolutePath() ).toString() );
	}//ops
	finally{
	    // Closing the jar also closes any entry stream opened from it.
	    if( jarFile != null ){
		try{
		    jarFile.close();
		}
		catch( IOException close_ex ){
		}
	    }
	}//release the jar
    }//extractVersionFromFile
    
    /**
     * Pushes the record to index 0 of its key's Vector, creating the Vector on first use. Example
     * for one key with class path a.jar (patch), b.jar (main), c.jar (patch): a goes in, b goes
     * ahead of it because the head is a patch, and c is skipped because the head is now main,
     * leaving [b, a].
     */
    private static void insertVersionObjectIntoHashtable( VersionObject versionObject ){
    
    	if( versionObject == null )return;
    	
    	String product_name = versionObject.product_name;
    	String subProduct_name = versionObject.subProduct_name;
    	if( subProduct_name == null )subProduct_name = new String();
    	String patch_number = versionObject.patch_number;
    	if( product_name == null ) return;
    	String key = new StringBuffer( product_name ).append( subProduct_name ).toString().toLowerCase();
    	Vector vector = (Vector)versionsHash.get( key );
    	if( vector == null ){
	    vector = new Vector();
	    versionsHash.put( key , vector );
    	}//continue insertion to Vector
    
    	vector.add( 0 , versionObject );

    }//insertVersionObject
    
    /**
     * True only when the key's Vector exists, is non-empty and its index-0 record is not a patch.
     */
    private static boolean found_Main_Version_File_For_ProductName(String key){
    	
    	if( key == null ) return false;
    	if( !versionsHash.containsKey( key ) )return false;
    	Vector vector = ( Vector )versionsHash.get( key );
        
    	if( vector.isEmpty() )return false;
    
    	VersionObject versionObject = ( VersionObject )vector.get( 0 );
    	if( versionObject.isPatch() )return false;
    	return true;

    }//found_Main_Version_File_For_ProductName
    
    /**
     * Directories are skipped without a message; any other entry that is not an existing regular
     * file ending in .jar, in any letter case, is reported as not found.
     */
    private static void extractVersionFromPath( String path ){
    
    	File file = new File( path );
    	if( file == null ) return;
    	if( file.isDirectory() ) return;
    	boolean shouldExtract = jarFilter.accept( null , file.getName() );
    	shouldExtract = shouldExtract && file.exists();
    	shouldExtract = shouldExtract && file.isFile();
    
    	if( shouldExtract )
    	{
    		extractVersionFromFile( file );
    	}//file is a jar then open it
    
    	else{
    
	    	System.out.println( new StringBuffer( "Can't find file " ).append( file.getAbsolutePath() ).toString() );
    	}
    }//extractVersionFromPath
    
    /**
     * Matches each root child element's name to a public field and sets that field to the
     * element's first child node value; names with no matching field are ignored. Fields declared
     * on MandatoryVersionObject are tracked, and if any was not set from the XML their names are
     * printed and null is returned, so constructor placeholders never count as present.
     */
    private static VersionObject parseVersionObjectFromDocument( Document xmlDoc ){
	VersionObject version = new VersionObject();
	java.lang.Class version_class = version.getClass();
	Hashtable mandatory_fields = new Hashtable();
	Field[] fields = version.getClass().getSuperclass().getFields();
        for( int i = 0; i < fields.length ; i++ ){
	    mandatory_fields.put( fields[i].getName() , new Boolean( false ) );
	}//copy all fields into Hashtable
	Element element = null;
	element = xmlDoc.getDocumentElement();
	NodeList children = element.getChildNodes();
	for( int i = 0; i < children.getLength(); i++ ){

	    try{

		Node node = (Node)children.item(i);
		// Skips whitespace text nodes and empty elements, which have no child to read.
		if( !node.hasChildNodes() ) continue;
		java.lang.reflect.Field version_field = null;
		version_field = version_class.getField( node.getNodeName() );
		if( version_field != null ){
		    version_field.set( version 
				       ,node.getFirstChild().getNodeValue() );
		    if( mandatory_fields.containsKey( node.getNodeName() ) )
			mandatory_fields.put( node.getNodeName() , 
					      new Boolean( true ) );
		}// iteratively set all version's data members
		else return null;
	    }//try set the values from xml to local parameters
	    catch( IllegalAccessException e ){
		e.printStackTrace();
	    }
	    catch( NoSuchFieldException e ){
	    }
   	}//for all children-nodes
	// A false entry means that mandatory element was absent or empty; the loop below walks keys
	// and values side by side to name each one.
	if( mandatory_fields.containsValue( new Boolean( false ) ) ){
	    Enumeration keys = mandatory_fields.keys();
	    Enumeration values = mandatory_fields.elements();
	    while( values.hasMoreElements() ){
		Boolean b = (Boolean)values.nextElement();
		String name = (String)keys.nextElement();
		if( ! b.booleanValue() ){
		    System.out.println( new StringBuffer( "Could not find MANDATORY field " ).append( name ).toString() );
		}//field was not initialized properly
	    }//search for non initialized values
	    return null;
	}//some values where not initialized
	return version;
    }//parseVersionObjectFromDocument
    
    public static void main(String[] args) {
    	String classPath;
    	if( args.length > 0 ) classPath = args[0];
    	else classPath = getClassPath();
    	readAllVersions( classPath );
    	printAllVersions();
    }
    
    /**
     * Order across keys follows Hashtable enumeration and is unspecified; within a key, records
     * print from index 0, newest inserted first, each after a separator line.
     */
    private static void printAllVersions(){
    Enumeration vectors = versionsHash.elements();
    VersionObject version = null;
    Vector vector = null;
    
    while( vectors.hasMoreElements() ){
    
	vector = (Vector)vectors.nextElement();
	if( vector == null )continue;
	Enumeration versions = vector.elements();
	while( versions.hasMoreElements() ){
	version = (VersionObject)versions.nextElement();
	System.out.println( "----------------------------");
	System.out.println( version  );
	}//while
	
    }//while
    }//printAllVersions
}//end Version
