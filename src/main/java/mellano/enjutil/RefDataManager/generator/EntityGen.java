/*
 * Fills template files from one DLEntity to produce four outputs, each passed to print, in two
 * passes like the domain builder above. The _DB output comes from one method whatever the cache
 * flag; only the _DL output switches between cached and non-cached templates. Methods are grouped
 * by whether their return type ends in "[]" rather than by name. An entity whose return type
 * DLMapping.isPrimitive accepts gets the Simple_* templates, and its fields go through
 * simpleTranslate.
 */
package mellano.enjutil.RefDataManager.generator;

import mellano.enjutil.RefDataManager.editor.dataModel.DLEntity;
import mellano.enjutil.RefDataManager.editor.dataModel.DLMapping;
import mellano.enjutil.RefDataManager.editor.dataModel.Map;
import mellano.enjutil.RefDataManager.editor.dataModel.Method;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

public class EntityGen extends BaseGenerator {

	private static final String DL_BASE = "DLBase.txt";

	private static final String DB_BASE = "DBBase.txt";
	private static final String _DB_BASE = "Entity_DBBase.txt";
	private static final String _SIMPLE_DB_BASE = "Simple_DBBase.txt";
	private static final String _DB_METHODS_LIST = "Entity_DBMethodsList.txt";
	private static final String _DB_METHODS_VALUE = "Entity_DBMethodsValue.txt";

	private static final String _DL_NOCACHE_BASE = "DynamicNoCache_DLBase.txt";
	private static final String _SIMPLE_DL_NOCACHE_BASE = "SimpleNoCache_DLBase.txt";
	private static final String _DL_NOCACHE_METHODS = "DynamicNoCache_DLMethods.txt";
	private static final String _DL_CACHE_BASE = "DynamicCache_DLBase.txt";
	private static final String _SIMPLE_DL_CACHE_BASE = "SimpleCache_DLBase.txt";
	private static final String _DL_CACHE_METHODS = "DynamicCache_DLMethodsList.txt";

	/**
	 *
	 * @param dl the object to generate from
	 */
	public EntityGen(DLEntity dl) throws GenerationException {
		// DB, DL and _DB are written for every entity; the cache flag, compared with the exact
		// string "true", only picks the _DL builder.
		DB(dl);
		DL(dl);
		_DB(dl);
		if (dl.getCache().equals("true"))
			_DL_Cache(dl);
		else
			_DL_NoCache(dl);
	}

	
	/**
	 * Uses only the package and entity name, printed as DL plus the name; DB below does the same
	 * from DB_BASE.
	 */
	private void DL(DLEntity dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlName = dl.getName();
		String[] args = {dlPackage,dlName};

		String out = formatLine(DL_BASE,args);
		String rootDir = dl.project.getOutDirectory();
		
		print(dlPackage,"DL" + dlName, out, rootDir);
	}


	private void DB(DLEntity dl) throws GenerationException {
		String dlPackage = dl.project.getPackage();
		String dlName = dl.getName();
		String[] args = {dlPackage, dlName};

		String out = formatLine(DB_BASE,args);
		String rootDir = dl.project.getOutDirectory();
		print(dlPackage,"DB" + dlName, out, rootDir);
	}

	/**
	 * The first pass fills package, return type, pool name, entity name, close-connection snippet
	 * and generation time. The second fills method code, declarations and field code at indexes 0,
	 * 1 and 2.
	 */
	private void _DB(DLEntity dl) throws GenerationException {

		boolean primitiveRetType = DLMapping.isPrimitive(dl.getReturnType());
		String dlPackage = dl.project.getPackage();
		String dlRetType = dl.getReturnType();
		String dlConnectionPool = dl.project.getConnectionPool();
		String dlName = dl.getName();
		String closeConnImpl = null;

		// Only "JDBCPool" gets releaseConnection(env, conn); any other pool name gets
		// conn.close().
		if (dlConnectionPool.equals("JDBCPool")) {
			closeConnImpl = "releaseConnection(env, conn);";
		}
		else {
			closeConnImpl = "conn.close();";
		}

		String[] args = {dlPackage, dlRetType , dlConnectionPool, dlName,
						 closeConnImpl, new Date(System.currentTimeMillis()).toString()} ;

		// An entity with a primitive return type uses the simple template
		String template = null;
		if (primitiveRetType) {
			template = _SIMPLE_DB_BASE;
		}
		else {
			template = _DB_BASE;
		}

		String pattern = formatLine(template,args);
		Map map = null;
		StringBuffer buffer = new StringBuffer();
		StringBuffer declerations = new StringBuffer();
		boolean byteDecleration = false;
		boolean stringDecleration =false;
		boolean dateDecleration =false;

		for (int i=0 ; i < dl.dlMapping.getMappedFields().length; i++) {
			map = dl.dlMapping.getMappedFields()[i];
			// With a primitive return type every field is passed position 1, so three fields all
			// get 1; otherwise positions run 1, 2, 3 in field order.
			if (primitiveRetType) {
				buffer.append(this.simpleTranslate(map , 1));
			}
			else {
				buffer.append(this.translate(map , i + 1));
			}

			// Each kind of declaration is added at most once: a byte field and a java.lang.Byte
			// field together still add a single "byte[] bytes = null;".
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
		// Methods returning an array type such as "String[]" go to the list template. The next
		// loop takes the complement, so each method lands in exactly one group.
		for (int i=0 ; i < dlMethods.length ; i++){
			if (dlMethods[i].getReturnType().endsWith("[]"))
				generatMethods.addElement(dlMethods[i]);
		}
			

		String methodsLists = getEntityMethods(generatMethods, _DB_METHODS_LIST,dl);
		
		// Clearing before reuse keeps the array-returning methods out of the value group.
		generatMethods.clear();
		for (int i=0 ; i < dlMethods.length ; i++){
			if (!dlMethods[i].getReturnType().endsWith("[]"))
				generatMethods.addElement(dlMethods[i]);
		}
		String methodsValues = getEntityMethods(generatMethods, _DB_METHODS_VALUE,dl);

		// List code comes before value code in the inserted method text.
		Object[] args1 = {methodsLists + methodsValues,
						  declerations.toString(), buffer.toString()
		};
		String out = MessageFormat.format(pattern, args1);
		String rootDir = dl.project.getOutDirectory();

		print(dlPackage,"_DB" + dlName, out, rootDir);
	}

	/**
	 * The expiration time and description join the first-pass arguments, and every method is
	 * expanded with the one list template, whatever its return type.
	 */
	private void _DL_Cache(DLEntity dl) throws GenerationException {

		boolean primitiveRetType = DLMapping.isPrimitive(dl.getReturnType());
		String dlPackage = dl.project.getPackage();
		String dlRetType = dl.getReturnType();
		String dlName = dl.getName();
		String dlExpiration = dl.getExpirationTime();
		String dlDescription = dl.getDescription();
		if (dlDescription == null)
			dlDescription = "";
		dlDescription = readMethodComments(dlDescription, DL_COMMENT, DL_COMMENTS);
		// Braces are quoted for MessageFormat so a brace in the description stays literal text
		// instead of becoming a placeholder.
		dlDescription = dlDescription.replaceAll("\\{", "'{'").replaceAll("\\}", "'}'");


		String[] args = {dlPackage, dlRetType, dlName, dlExpiration, new Date(System.currentTimeMillis()).toString(),dlDescription};
		String template = null;

		// A primitive return type swaps in SimpleCache_DLBase; otherwise the same cached DL base
		// template as the domain builder is used.
		if (primitiveRetType)
			template =_SIMPLE_DL_CACHE_BASE;
		else
			template =_DL_CACHE_BASE;

		String pattern = formatLine(template,args);

		Vector generatMethods = new Vector();
		Method []  dlMethods = dl.getMethods();
		for (int i=0 ; i < dlMethods.length ; i++){
			generatMethods.addElement(dlMethods[i]);
		}
			
		String methods = getEntityMethods(generatMethods, _DL_CACHE_METHODS,dl);

		Object[] args1 = {methods};
		String out = MessageFormat.format(pattern, args1);
		String rootDir = dl.project.getOutDirectory();

		print(dlPackage, "_DL" + dlName, out, rootDir);
	}

	/**
	 * There is no expiration argument here, so the generation time sits at index 3 and the
	 * description at 4. All methods go through one template.
	 */
	private void _DL_NoCache(DLEntity dl) throws GenerationException {

		boolean primitiveRetType = DLMapping.isPrimitive(dl.getReturnType());
		String dlPackage = dl.project.getPackage();
		String dlRetType = dl.getReturnType();
		String dlName = dl.getName();
		String dlDescription = dl.getDescription();
		if (dlDescription == null)
			dlDescription = "";
		dlDescription = readMethodComments(dlDescription, DL_COMMENT, DL_COMMENTS);
		dlDescription = dlDescription.replaceAll("\\{", "'{'").replaceAll("\\}", "'}'");
		String[] args ={dlPackage, dlRetType, dlName, new Date(System.currentTimeMillis()).toString(), dlDescription};
		String template = null;

		if (primitiveRetType)
			template =_SIMPLE_DL_NOCACHE_BASE;
		else
			template =_DL_NOCACHE_BASE;

		String pattern = formatLine(template,args);

		Vector generatMethods = new Vector();
		Method []  dlMethods = dl.getMethods();
		for (int i=0 ; i < dlMethods.length ; i++){
			generatMethods.addElement(dlMethods[i]);
		}
			
		String methods = getEntityMethods(generatMethods, _DL_NOCACHE_METHODS,dl);

		Object[] args1 = {methods};
		String out = MessageFormat.format(pattern, args1);
		String rootDir = dl.project.getOutDirectory();
		
		print(dlPackage, "_DL" + dlName, out, rootDir);
	}
}
