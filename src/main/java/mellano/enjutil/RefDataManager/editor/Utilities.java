/*
 * Static helpers that open a JDBC connection and read table names, the columns of a table or every
 * value of one column, each as a Vector of strings. Other helpers list class names found on
 * java.class.path, walking directory entries recursively and reading other existing files as zip
 * archives. The query helpers take a connection from getConnection and close their statement and
 * result set in finally. They rethrow an SQLException as a plain Exception with their own message,
 * without the SQL cause.
 */
package mellano.enjutil.RefDataManager.editor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utilities {

	// return connection to database
	public static Connection getConnection( String driver, String url, String userName, String password ) throws Exception {
		if ( driver == null )
			throw new Exception( "DJBC2XML USAGE ERROR - no drivare was specified (1st parameter)" );
		if ( url == null )
			throw new Exception( "DJBC2XML USAGE ERROR - no URL was specified (2dn parameter)" );
		if ( userName == null )
			throw new Exception( "DJBC2XML USAGE ERROR - no username was specified (3rd parameter)" );
		if ( password == null )
			throw new Exception( "DJBC2XML USAGE ERROR - no passwerd was specified (4th parameter)" );
		
		Connection con;
		// load drivare
		try {
			Class.forName( driver );
			con = null;
		}
		catch( Exception ex ) {
			String message = "JDBC ERROR - fail to load jdbc drivare";
			throw new Exception( message );
		}
					
				// build connection to database
			try {
				
				con = DriverManager.getConnection( url, userName, password );
				return( con );
			}
			catch( SQLException ex ) {
				String message = new StringBuffer( "JDBC ERROR - fail to connect to database with the connection string " ).
									append( url ).append( " " ).
									append( userName ).toString();
				throw new Exception( message );
			}
			
	
	}
	
	public static Vector queryTableNames( Connection con ) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector tableNames = new Vector();

		// The first column of each row is taken as a table name, in the order the database returns
		// the rows.
		String select = "SELECT * FROM TAB";
		
		// retrive all table names
			try {
				stmt = con.prepareStatement( select );
				rs = stmt.executeQuery();					
				
				while( rs.next() ) {
						// first column is the table name
					tableNames.addElement( rs.getString( 1 ) );
				}
			}
			catch( SQLException ex ) {
				ex.printStackTrace();
				String message = "JDBC ERROR - fail to retrive table names from database";
				throw new Exception( message );
			}
			finally {
				if ( stmt != null )
					stmt.close();
				if ( rs != null )
					rs.close();
			}
						
					return( tableNames );		
	}
	
// function - query column names from table 
	public static Vector queryColumnNames( Connection con, String tableName ) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector columnNames = new Vector();
		// The condition 1 LIKE 2 matches no row, so the result is empty but its metadata still
		// lists every column. Indexes run from 1 to getColumnCount because JDBC columns are
		// 1-based.
		String select = new StringBuffer( "SELECT * FROM " ).
						append( tableName ).append( " WHERE 1 LIKE 2" ).toString();
	
		// retrive all column names
		try {
			stmt = con.prepareStatement( select );
			rs = stmt.executeQuery();					
			ResultSetMetaData rsMetaData = rs.getMetaData();

			for ( int i=1; i < rsMetaData.getColumnCount() + 1; i++ ) {
				columnNames.addElement( rsMetaData.getColumnName( i ) );
			}
		}
		catch( SQLException ex ) {
			String message = "JDBC ERROR - fail to retrive column names from database";
			throw new Exception( message );
		}
		finally {
			if ( stmt != null )
				stmt.close();
			if ( rs != null )
				rs.close();
		}
	
		return( columnNames );		
	}
	
	public static Vector queryColumnValues( Connection con, String tableName, String columnName ) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector columnValues = new Vector();
		String select = new StringBuffer( "SELECT " ).
                        append( columnName ).append( " FROM " ).
						append( tableName ).toString();
	
		// retrive all column values
		try {
			stmt = con.prepareStatement( select );
			rs = stmt.executeQuery();

			// Each value is fetched by column name and may be null, which the Vector keeps as a
			// null element. Returning inside try still runs finally, so the statement and result
			// set are closed.
			while( rs.next() ) {
				columnValues.addElement( rs.getString( columnName ) );
			}

			return( columnValues );		
		}
		catch( SQLException ex ) {
			String message = "JDBC ERROR - fail to retrive column names from database";
			throw new Exception( message );
		}
		finally {
			if ( stmt != null )
				stmt.close();
			if ( rs != null )
				rs.close();
		}
	}
	
	// return system class path names
	public static Vector getSystemClasspath() {
		// An unset property gives an empty Vector. Otherwise the string is split on the platform
		// path separator, and empty tokens are dropped.
		String classpath = System.getProperty("java.class.path");
		if ( classpath == null )
			return( new Vector() );
		Vector result = new Vector();
		StringTokenizer tokenizer = new StringTokenizer( classpath, File.pathSeparator );
		while( tokenizer.hasMoreTokens() ) {
			String p = tokenizer.nextToken();
			if ( ( p != null ) && ( p.length() > 0 ) ) {
				result.addElement( p );
			}
		}
		return( result );
	}
	
	// return classnames
	public static String[] getExpandedClasspath() {
		// The list starts with String and the eight primitive type names, then gains class names
		// from each entry, read from last to first, so the last entry's classes come right after
		// the primitives. Missing entries are skipped. An IOException is caught inside the loop,
		// so later entries are still read.
		Vector map = getPrimitives();
		String[] classpath = new String[getSystemClasspath().size()];
		classpath = (String[]) getSystemClasspath().toArray(classpath);
		
		int i = classpath.length - 1;
		for ( ; i >= 0 ; i-- ) {
			try {
				if ( classpath[i] != null ) {
					File file = new File(classpath[i]);
					if (file.exists()) {
						if (file.isDirectory()) {
							getDirNodes(file,file,map);
						} else {
							getZipNodes(file,map);
						}
					}
				}
			} catch ( IOException ex ) {	
			}
		}
		String[] children = new String[map.size()];
		children = (String[]) map.toArray( children );
		return( children );
	}

	private static void getDirNodes(File file, File parent, Vector map) throws IOException {
		String fullName = "";
		file = new File(file,fullName.replace('.',File.separatorChar));
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}

		for (int j = 0; j < files.length; j++) {
			boolean isDir = files[j].isDirectory();
			String n = files[j].getName();
			if (isDir) {
				getDirNodes(files[j], parent,map);
			} else {
				if ( n.endsWith(CLASS) || n.endsWith(CLASS.toUpperCase()) ) {
					String currentFile = files[j].getPath();
					// The package is the path between the root entry and the file name, with
					// separators turned into dots. With root /cp, the file /cp/a/b/X.class gives
					// a/b/, then a.b., and after the name is cut at its first dot, a.b.X. A file
					// directly in the root gives just X.
					String packageName = currentFile.substring(parent.getPath().length()+1, currentFile.lastIndexOf(n));
					if (packageName.length()>0) {
						packageName = packageName.replace(File.separatorChar,'.');	
					}
					if (n.indexOf(".") != -1) {
						n = n.substring(0, n.indexOf("."));
					}
				   packageName+=n;
				   map.addElement(packageName);
				}
			}
		}
	}
	
	private static void getZipNodes(File file, Vector map) throws IOException {
		ZipFile zipFile = new ZipFile(file);
		try {
			for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				boolean isDir = entry.isDirectory();
				if (isDir) {
					continue;
				}
				// Backslashes become slashes and a leading slash is dropped, then the extension is
				// cut and slashes become dots, so com/x/Y.class gives com.x.Y. Directory entries
				// are skipped, and the archive is closed in finally.
				String name = entry.getName().replace('\\', '/');
				if (name.endsWith(CLASS) ) {
					if (name.startsWith("/")) {
						name = name.substring(1);					  
					}
					name = name.substring(0, name.lastIndexOf('.'));
					name = name.replace('/','.');
					map.addElement(name);
				}
			}
		} finally {
			zipFile.close();
		}
	}	

	/**
	 * A new Vector is built on each call, so callers may append to it without affecting later
	 * calls.
	 */
	public static Vector getPrimitives() {
		Vector primitives = new Vector();
		primitives.addElement(STRING);
		primitives.addElement(BOOLEAN);
		primitives.addElement(CHAR);
		primitives.addElement(BYTE);
		primitives.addElement(SHORT);
		primitives.addElement(INT);
		primitives.addElement(LONG);
		primitives.addElement(FLOAT);
		primitives.addElement(DOUBLE);
	   	return primitives;
	}
	
	/**
	 * Null gives null. Otherwise it returns the printStackTrace text, causes included, with a tab
	 * before its first line only.
	 */
	protected static String getExceptionTrace( Throwable ex ) {
		if ( ex == null )
			return( null );
		
		StringBuffer text = new StringBuffer();
		text.append( "\t" );
		
		StringWriter trace = new StringWriter();
		PrintWriter tracePrinter = new PrintWriter( trace );
		ex.printStackTrace( tracePrinter );
		tracePrinter.close();
		text.append( trace.toString() );
		return( text.toString() );		
	}
	
	final static String STRING = String.class.getName();
	final static String BOOLEAN = boolean.class.getName();
	final static String CHAR = char.class.getName();
	final static String BYTE = byte.class.getName();
	final static String SHORT = short.class.getName();
	final static String INT = int.class.getName();
	final static String LONG = long.class.getName();
	final static String FLOAT = float.class.getName();
	final static String DOUBLE = double.class.getName();
	/**
	 * The simple name of java.lang.Class, lowercased, gives class, which is the suffix the class
	 * scans match.
	 */
	final static String CLASS = Class.class.getName().substring( Class.class.getName().lastIndexOf('.') + 1 ).toLowerCase();

}
