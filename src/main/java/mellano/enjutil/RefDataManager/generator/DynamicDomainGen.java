/*
 * Fills template files from one DLDomain to produce four outputs, each handed to print. The
 * constructor does all the work. It always writes the DB and DL outputs, then writes either the
 * cached or the non-cached _DB/_DL pair, depending on the cache flag. The _DB builders add
 * per-field mapping code and one-off local declarations built from the mapped fields. Every
 * builder groups the domain's methods by name prefix and expands them through getDomainMethods.
 * Each two-pass build formats a template with fixed arguments, then runs the result through
 * MessageFormat with the generated code.
 */
package mellano.enjutil.RefDataManager.generator;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.Map;
import mellano.enjutil.RefDataManager.editor.dataModel.Method;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

public class DynamicDomainGen extends BaseGenerator {

	private static final String DL_BASE = "DLBase.txt";

	private static final String DB_BASE = "DBBase.txt";
	private static final String _DB_BASE = "Dynamic_DBBase.txt";
	private static final String _DB_METHODS = "Dynamic_DBMethods.txt";

	/**
	 * The no-cache templates add code for getValue and validate methods, which the cached _DB
	 * output leaves out.
	 */
	private static final String _DB_NOCACHE_METHODS_VALUE = "DynamicNoCache_DBMethodsValue.txt";
	private static final String _DB_NOCACHE_METHODS_VALIDATE = "DynamicNoCache_DBMethodsValidate.txt";
	private static final String _DL_NOCACHE_BASE = "DynamicNoCache_DLBase.txt";
	private static final String _DL_NOCACHE_METHODS = "DynamicNoCache_DLMethods.txt";
	private static final String _DL_CACHE_BASE = "DynamicCache_DLBase.txt";
	private static final String _DL_CACHE_METHODS_LIST = "DynamicCache_DLMethodsList.txt";
	private static final String _DL_CACHE_METHODS_VALUE = "DynamicCache_DLMethodsValue.txt";
	private static final String _DL_CACHE_METHODS_VALIDATE = "DynamicCache_DLMethodsValidate.txt";

	/**
	 *
	 * @param dl the object to generate from
	 */
	public DynamicDomainGen(DLDomain dl) throws GenerationException {
		// DB and DL are written whatever the cache flag says; only the _DB/_DL pair varies.
		DB(dl);
		DL(dl);
		// Only the exact string "true" selects the cached pair; "TRUE" or any other value takes
		// the no-cache branch.
		if (dl.getCache().equals("true")){
			_DB_Cache(dl);
			_DL_Cache(dl);
		}
		else {
			_DB_NoCache(dl);
			_DL_NoCache(dl);
		}
	}
	/**
	 * Uses only the package and domain name, so a domain named Country is printed under the name
	 * DLCountry; DB below does the same with DB_BASE, giving DBCountry.
	 */
	private void DL(DLDomain dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlName = dl.getName();
		String[] args = {dlPackage,dlName};
		String out = formatLine(DL_BASE,args);
		String rootDir = dl.project.getOutDirectory();
		print(dlPackage,"DL" + dlName, out,rootDir);
	}

	private void DB(DLDomain dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlName = dl.getName();
		String[] args = {dlPackage,dlName};
		String out = formatLine(DB_BASE,args);
		String rootDir = dl.project.getOutDirectory();
		print(dlPackage,"DB" + dlName, out,rootDir);
	}
	
	/**
	 * The first pass fills six arguments: package, return type, pool name, domain name,
	 * close-connection snippet and generation time. The second pass inserts the getList method
	 * code, the local declarations and the per-field mapping code.
	 */
	private void _DB_Cache(DLDomain dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlRetType = dl.getReturnType();
		String dlConnectionPool = dl.project.getConnectionPool();
		String dlName = dl.getName();
		String closeConnImpl = null;

		// Only the exact pool name "JDBCPool" gets the releaseConnection(env, conn) snippet; every
		// other pool name gets conn.close().
		if (dlConnectionPool.equals("JDBCPool")) {
			closeConnImpl = "releaseConnection(env, conn);";
		}
		else {
			closeConnImpl = "conn.close();";
		}

		String[] args = {dlPackage, dlRetType , dlConnectionPool, dlName,
						 closeConnImpl, new Date(System.currentTimeMillis()).toString()} ;
		String pattern = formatLine(_DB_BASE,args);

		Map map = null;
		StringBuffer buffer = new StringBuffer();
		StringBuffer declerations = new StringBuffer();
		boolean byteDecleration = false;
		boolean stringDecleration =false;
		boolean dateDecleration =false;

		// translate receives a 1-based position, so the third mapped field is passed 3, and the
		// mapping code is appended in field order.
		for (int i=0 ; i < dl.dlMapping.getMappedFields().length; i++) {
			map = dl.dlMapping.getMappedFields()[i];
			buffer.append(this.translate(map , i + 1));
			// The flags make each declaration appear at most once, however many fields share the
			// type. Fields Integer, Date, String and Long yield "String str = null;java.sql.Date
			// date = null;" in first-seen order. Primitive types other than byte and char add
			// nothing.
			if ( !byteDecleration && (map.getAttrType().equals("byte") || map.getAttrType().equals("java.lang.Byte"))) {

				declerations.append("byte[] bytes = null;");
				byteDecleration = true;
			}

			if ( !dateDecleration && ( map.getAttrType().equals("java.util.Date") ||
									   map.getAttrType().equals("java.sql.Date"))) {

				declerations.append("java.sql.Date date = null;");
				dateDecleration = true;
			}

			if ( !stringDecleration &&
				( map.getAttrType().equals("char") || map.getAttrType().equals("java.lang.Character") ||
				  map.getAttrType().equals("java.lang.String") || map.getAttrType().equals("java.lang.Boolean") ||
				 map.getAttrType().equals("java.lang.Double") || map.getAttrType().equals("java.lang.Float") ||
				 map.getAttrType().equals("java.lang.Integer") || map.getAttrType().equals("java.lang.Long") ||
				 map.getAttrType().equals("java.lang.Short"))) {

				declerations.append("String str = null;");
				stringDecleration = true;
			}
		}
		
		// The cached _DB output expands only methods whose names start with "getList"; getValue
		// and validate methods appear only in the cached _DL output.
		Vector generatMethods = new Vector();
		Method []  dlMethods = dl.getMethods();
		for (int i=0 ; i < dlMethods.length ; i++){
			if (dlMethods[i].getName().startsWith("getList"))
				generatMethods.addElement(dlMethods[i]);
		}
			

		String methods = getDomainMethods(generatMethods, _DB_METHODS,dl);

		// Array order fixes the placeholders of the second pass: index 0 is the method code, 1 the
		// declarations, 2 the field mapping code.
		Object[] args1 = {methods,
						  declerations.toString(), buffer.toString()
		};
		String out = MessageFormat.format(pattern, args1);
		String rootDir = dl.project.getOutDirectory();

		print(dlPackage,"_DB" + dlName, out,rootDir);
	}
	/**
	 * Same preamble, field loop and declarations as _DB_Cache, but the method code covers three
	 * name groups.
	 */
	private void _DB_NoCache(DLDomain dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlRetType = dl.getReturnType();
		String dlConnectionPool = dl.project.getConnectionPool();
		String dlName = dl.getName();
		String closeConnImpl = null;

		if (dlConnectionPool.equals("JDBCPool")) {
			closeConnImpl = "releaseConnection(env, conn);";
		}
		else {
			closeConnImpl = "conn.close();";
		}

		String[] args = {dlPackage, dlRetType , dlConnectionPool, dlName,
						 closeConnImpl, new Date(System.currentTimeMillis()).toString()} ;
		String pattern = formatLine(_DB_BASE,args);

		Map map = null;
		StringBuffer buffer = new StringBuffer();
		StringBuffer declerations = new StringBuffer();
		boolean byteDecleration = false;
		boolean stringDecleration =false;
		boolean dateDecleration =false;

		for (int i=0 ; i < dl.dlMapping.getMappedFields().length; i++) {
			map = dl.dlMapping.getMappedFields()[i];
			buffer.append(this.translate(map , i + 1));
			if ( !byteDecleration && (map.getAttrType().equals("byte") || map.getAttrType().equals("java.lang.Byte"))) {

				declerations.append("byte[] bytes = null;");
				byteDecleration = true;
			}

			if ( !dateDecleration && ( map.getAttrType().equals("java.util.Date") ||
									   map.getAttrType().equals("java.sql.Date"))) {

				declerations.append("java.sql.Date date = null;");
				dateDecleration = true;
			}

			if ( !stringDecleration &&
				( map.getAttrType().equals("char") || map.getAttrType().equals("java.lang.Character") ||
				  map.getAttrType().equals("java.lang.String") || map.getAttrType().equals("java.lang.Boolean") ||
				 map.getAttrType().equals("java.lang.Double") || map.getAttrType().equals("java.lang.Float") ||
				 map.getAttrType().equals("java.lang.Integer") || map.getAttrType().equals("java.lang.Long") ||
				 map.getAttrType().equals("java.lang.Short"))) {

				declerations.append("String str = null;");
				stringDecleration = true;
			}
		}

		Vector generatMethods = new Vector();
		Method []  dlMethods = dl.getMethods();
		for (int i=0 ; i < dlMethods.length ; i++){
			if(dlMethods[i].getName().startsWith("getList"))
				generatMethods.addElement(dlMethods[i]);
		}
			

		String methodsLists = getDomainMethods(generatMethods, _DB_METHODS,dl);
		
		// The vector is reused, so it is cleared before each group; without this, getList methods
		// would be expanded again with the getValue template.
		generatMethods.clear();
		for (int i=0 ; i < dlMethods.length ; i++){
			if(dlMethods[i].getName().startsWith("getValue"))
				generatMethods.addElement(dlMethods[i]);
		}
		String methodsValues = getDomainMethods(generatMethods, _DB_NOCACHE_METHODS_VALUE,dl);
		
		generatMethods.clear();
		for (int i=0 ; i < dlMethods.length ; i++){
			if(dlMethods[i].getName().startsWith("validate"))
				generatMethods.addElement(dlMethods[i]);
		}
		String methodsValidates = getDomainMethods(generatMethods, _DB_NOCACHE_METHODS_VALIDATE,dl);
		

		// Groups are joined as getList, then getValue, then validate; a method whose name starts
		// with none of these prefixes gets no _DB code.
		Object[] args1 = {methodsLists + methodsValues + methodsValidates,
						  declerations.toString(), buffer.toString()
		};
		String out = MessageFormat.format(pattern, args1);
		String rootDir = dl.project.getOutDirectory();

		print(dlPackage,"_DB" + dlName, out,rootDir);
	}

	/**
	 * Unlike the _DB builders, the first pass also takes the expiration time and description, and
	 * the second pass has a single argument, the method code.
	 */
	private void _DL_Cache(DLDomain dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlRetType = dl.getReturnType();
		String dlName = dl.getName();
		String dlExpiration = dl.getExpirationTime();
		String dlDescription = dl.getDescription();
		if (dlDescription == null)
			dlDescription = "";
		dlDescription = readMethodComments(dlDescription, DL_COMMENT, DL_COMMENTS);
		// Braces are wrapped in single quotes, which is MessageFormat's quoting. A description
		// such as "a {b}" therefore becomes "a '{'b'}'" and is not read as a placeholder.
		dlDescription = dlDescription.replaceAll("\\{", "'{'").replaceAll("\\}", "'}'");

		String[] args ={dlPackage, dlRetType, dlName, dlExpiration, new Date(System.currentTimeMillis()).toString(), dlDescription};
		String pattern = formatLine(_DL_CACHE_BASE,args);
		
		Vector generatMethods = new Vector();
		Method []  dlMethods = dl.getMethods();
		for (int i=0 ; i < dlMethods.length ; i++){
			if(dlMethods[i].getName().startsWith("getList"))
				generatMethods.addElement(dlMethods[i]);
		}
			

		String methodsLists = getDomainMethods(generatMethods, _DL_CACHE_METHODS_LIST,dl);
		
		generatMethods.clear();
		for (int i=0 ; i < dlMethods.length ; i++){
			if(dlMethods[i].getName().startsWith("getValue"))
				generatMethods.addElement(dlMethods[i]);
		}
		String methodsValues = getDomainMethods(generatMethods, _DL_CACHE_METHODS_VALUE,dl);
		
		generatMethods.clear();
		for (int i=0 ; i < dlMethods.length ; i++){
			if(dlMethods[i].getName().startsWith("validate"))
				generatMethods.addElement(dlMethods[i]);
		}
		String methodsValidates = getDomainMethods(generatMethods, _DL_CACHE_METHODS_VALIDATE,dl);


		Object[] args1 = {methodsLists + methodsValues + methodsValidates};
		String out = MessageFormat.format(pattern, args1);
		String rootDir = dl.project.getOutDirectory();

		print(dlPackage, "_DL" + dlName, out,rootDir);
	}
	
	/**
	 * There is no expiration argument here, so the generation time sits at index 3 rather than 4
	 * as in the cached variant.
	 */
	private void _DL_NoCache(DLDomain dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlRetType = dl.getReturnType();
		String dlName = dl.getName();
		String dlDescription = dl.getDescription();
		if (dlDescription == null){
			dlDescription = "";
		}
		dlDescription = readMethodComments(dlDescription, DL_COMMENT, DL_COMMENTS);
		dlDescription = dlDescription.replaceAll("\\{", "'{'").replaceAll("\\}", "'}'");
		String[] args ={dlPackage, dlRetType, dlName, new Date(System.currentTimeMillis()).toString(), dlDescription};
		String pattern = formatLine(_DL_NOCACHE_BASE,args);

		Vector generatMethods = new Vector();
		Method []  dlMethods = dl.getMethods();
		// Every method is expanded with the one template, with no filtering by name prefix.
		for (int i=0 ; i < dlMethods.length ; i++){
			generatMethods.addElement(dlMethods[i]);
		}
			
		String methods = getDomainMethods(generatMethods, _DL_NOCACHE_METHODS,dl);

		Object[] args1 = {methods};
		String out = MessageFormat.format(pattern, args1);
		String rootDir = dl.project.getOutDirectory();

		print(dlPackage,  "_DL" + dlName, out,rootDir);
	}
}
