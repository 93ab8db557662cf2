/*
 * Turns data-layer model objects (mappings, methods, parameters) into Java source text by filling
 * text templates, and writes the results to disk. getResource loads templates from a templates
 * folder beside this class, and formatLine expands them line by line with MessageFormat. The
 * translate, method and comment helpers build argument arrays from the model and pass them to
 * formatLine; print writes the assembled text to a .java file under a package directory. parseSQL
 * and parseSqlDate turn SQL with {expression} parts into a Java string-concatenation expression,
 * resolving expression types by reflection. Three static Class fields are filled lazily and shared
 * by all instances.
 */
package mellano.enjutil.RefDataManager.generator;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.DLEntity;
import mellano.enjutil.RefDataManager.editor.dataModel.DLMapping;
import mellano.enjutil.RefDataManager.editor.dataModel.Map;
import mellano.enjutil.RefDataManager.editor.dataModel.Method;
import mellano.enjutil.RefDataManager.editor.dataModel.Param;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

public class BaseGenerator {

    /**
     * {0} takes a type-derived suffix chosen in translate and simpleTranslate, so each column type
     * can have its own template file, e.g. translate_ByteColumn.txt.
     */
    private static String TRANSLATE_COLUMN = "translate{0}Column.txt";

    /**
     * Variant chosen by translate when the mapping is not direct access.
     */
    private static String TRANSLATE_METHOD_COLUMN = "translateMethod{0}Column.txt";

    /**
     * Per-parameter template used by generateParamsKeyCache for array-typed parameters; its {0} is
     * the parameter name.
     */
    private static String KEY_CACHE = "KeyCache.txt";

    protected static String DL_COMMENTS = "DlComments.txt";

    protected static String DL_COMMENT = "DlComment.txt";

    protected static String METHOD_COMMENTS = "MethodComments.txt";

    protected static String METHOD_COMMENT = "MethodComment.txt";

    /**
     * Class objects looked up lazily by getResource and parseSqlDate, so each Class.forName call
     * runs only while its field is still null.
     */
    static Class baseGeneratorClass = null;
    static Class utilDateClass = null;
    static Class sqlDateClass = null;
    
    

    
    /**
     * Each template line is used as a MessageFormat pattern, so {n} becomes args[n] and single
     * quotes follow MessageFormat quoting rules. Every output line ends with a newline, including
     * the last. An empty template gives an empty string.
     */
    protected String formatLine(String templateName, String[] args)
        throws GenerationException {
    
        String error = null;
        BufferedReader template = null;
        StringBuffer buffer = new StringBuffer();
        
        try {
            
            // error is set before each step so that the GenerationException names the stage that
            // failed: opening, reading, then closing.
            error = new StringBuffer("Template File: ").
                    append(templateName).
                    append(" Not Found").
                    toString();

            template =
                    new BufferedReader(new InputStreamReader(getResource(templateName)));
            
            error = new StringBuffer("Template File: ").
                    append(templateName).
                    append(" Couldn't Be read").
                    toString();
                    
            String readLine = null, formatedLine = null;

            while ((readLine = template.readLine()) != null) {

                // A pattern index at or beyond args.length is left in the output as the literal
                // {n} text.
                formatedLine = MessageFormat.format(readLine, args);
                buffer.append(new StringBuffer(String.valueOf(formatedLine)).append("\n").toString());
            }


        } catch (FileNotFoundException e) {
                throw new GenerationException(error, e);

        } catch (IOException ex) {
                throw new GenerationException(error, ex);
        }finally{
            // Closing runs even after a failure; an exception from close is reported as its own
            // GenerationException.
            try {
                
                if(template != null)
                    template.close();
                
            } catch (IOException exp) {
            
                error = new StringBuffer("Template File: ").
                        append(templateName).
                        append(" Couldn't Be Closed").
                        toString();  
                    
                 throw new GenerationException(error, exp);
                                
            }
            
        }
        return buffer.toString();
    }

    /**
     * Writes content to rootDir/<package path>/<fileName>.java and creates any missing directories
     * first.
     */
    protected void print(String packageName, String fileName, String content,    
                         String rootDir)
        throws GenerationException {
        
        String error = null;      
        
        // Splits the dotted package into directory names, each followed by the separator, e.g. a.b
        // becomes a/b/ on Unix. An empty package gives an empty path, so the file lands directly
        // in rootDir.
        StringTokenizer token =
            new StringTokenizer(packageName, ".");
        StringBuffer classPackage = new StringBuffer();

        while (token.hasMoreElements()) {

            classPackage.append(token.nextElement());

            classPackage.append(System.getProperty("file.separator"));
        }

        File file =
            new File(new StringBuffer(String.valueOf(rootDir)).
                             append(System.getProperty("file.separator")).
                             append(classPackage.toString()).toString());

        // If the directories cannot be created, opening the FileOutputStream below fails and is
        // reported as Not Found.
        file.mkdirs();
        
        BufferedOutputStream bos = null;
        
        String dir = new StringBuffer(String.valueOf(rootDir)).
        append(System.getProperty("file.separator")).
        append(classPackage.toString()).
        toString();
        
        // dir always ends with a separator, so the file name is appended directly.
        File genFile = new File(new StringBuffer(String.valueOf(dir)).
                             append(fileName).
                             append(".java").toString());
        
        // existing DL/DB files are never overwritten
        if(!( ( !genFile.getName().startsWith("DL") && 
                !genFile.getName().startsWith("DB") ) ? 
                false : genFile.exists() ) ){                
      
        // Reached for every name not starting with DL or DB, and for DL/DB names whose file does
        // not exist yet; those other files are overwritten on each run.
        try {
                        
            error = new StringBuffer("File: ").
                    append(dir).
                    append(fileName).
                    append(".java").
                    append(" Not Found").
                    toString();  
                        
            
            bos = new  BufferedOutputStream(new FileOutputStream(genFile));
            
            error = new StringBuffer("File: ").
                    append(dir).
                    append(fileName).
                    append(".java").
                    append(" Couldn't Be Created").
                    toString();  
            
            // getBytes encodes with the platform default charset.
            bos.write(content.getBytes());
            bos.flush();

        } catch (FileNotFoundException e) {
                throw new GenerationException(error, e);

        } catch (IOException ex) {
                throw new GenerationException(error, ex);
        }finally{
            try {
                if(bos != null)
                    bos.close();
            } catch (IOException exp) {
            
                error = new StringBuffer("File: ").
                        append(dir).
                        append(fileName).
                        append(".java").
                        append(" Couldn't Be Closed").
                        toString() ; 
                    
                 throw new GenerationException(error, exp);
                                
            }
        }
        
    }
       
    }
    
    
    
    /**
     * Resolves "templates/<name>" relative to this class's package, whether it is served from a
     * jar or from a class folder.
     */
    protected InputStream getResource(String resourceName)
        throws IOException { 
        
        // The Class object is looked up once and cached in baseGeneratorClass for later calls.
        Class baseClass = baseGeneratorClass;
        if (baseClass == null)
        {
            try
            {
                baseClass = Class.forName("mellano.enjutil.RefDataManager.generator.BaseGenerator");
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            baseGeneratorClass = baseClass;
        }
        URL fileUrl =
            baseClass.getResource(new StringBuffer("templates/").
                                     append(resourceName).toString());

        // A missing template becomes FileNotFoundException, which formatLine reports as Template
        // File ... Not Found.
        if (fileUrl == null)
            throw new FileNotFoundException(resourceName);

        InputStream inFile = null; 

        // For jar URLs the entry is read through the connection's JarFile; any other URL, such as
        // a file in a class folder, is opened directly.
        if( fileUrl.openConnection() instanceof JarURLConnection ) {

          JarURLConnection con = (JarURLConnection)fileUrl.openConnection();

          inFile = con.getJarFile().getInputStream(con.getJarEntry());

        } else {

          inFile = fileUrl.openStream();

        }

        return inFile;
    }

    /**
     * Returns the simple name of a qualified type, e.g. java.lang.Integer gives Integer. An
     * unqualified name such as int gets its first letter upper-cased, giving Int. type must be
     * non-empty because of the charAt(0) call.
     */
    protected String getShort(String type) {

        String ret = null;
        
        int index = type.lastIndexOf('.');

        if (index != -1) {
            
            ret = type.substring(index + 1);

        } else {

            StringBuffer buffer = new StringBuffer(type);
            Character firstCharacter =
                new Character(Character.toUpperCase(buffer.charAt(0)));

            buffer.replace(0, 1, firstCharacter.toString());
            ret = buffer.toString();

        }

        return ret;

    }


    /**
     * Renders the code that moves one column into row.<fullName>. It picks a type-specific
     * template and fills {0} with that target expression, {1} with getShort of the type and {2}
     * with the column number.
     */
    protected String translate(Map map, int columnNumber)
    throws GenerationException
    {

        String columnName = map.getFullName();
        String columnType = map.getAttrType();
        StringBuffer buffer = new StringBuffer();

        String[] args = new String[3];
        args[0] = new StringBuffer("row.").
                         append(columnName).
                         toString();                    
        
        args[1] = getShort(columnType);
        
       
        args[2] = new Integer(columnNumber).toString();

        // Template suffix: byte and char name their own templates and dotted types use their
        // simple name. Other primitives keep the empty suffix, so int selects translateColumn.txt.
        String[] arg = { "" };

        if (columnType.equals("byte") || columnType.equals("char"))
            arg[0] = columnType;
        
        if (columnType.indexOf('.') != -1)
        arg[0] = getShort(columnType);
        
        
        // The wrapper Byte maps to the _Byte suffix, e.g. java.lang.Byte selects
        // translate_ByteColumn.txt, which keeps it apart from the primitive byte template.
        if(arg[0].equals("Byte"))
            arg[0] = "_Byte";
        
        String template = null;
        
        // Direct-access mappings use translate{suffix}Column.txt; all others use
        // translateMethod{suffix}Column.txt.
        if(map.isDirectAccess())
            template = MessageFormat.format(TRANSLATE_COLUMN, arg);
        else
            template = MessageFormat.format(TRANSLATE_METHOD_COLUMN, arg);
            
        buffer.append(formatLine(template, args));

        return buffer.toString();
    }

    /**
     * Makes the same template choice as translate, but the target expression is fixed to ret and
     * the direct-access template is always used.
     */
    protected String simpleTranslate(Map map, int columnNumber)
        throws GenerationException {

        String columnType = map.getAttrType();
        StringBuffer buffer = new StringBuffer();

        String[] args = new String[3];
        args[0] = "ret";
        args[1] = getShort(columnType);
        args[2] = new Integer(columnNumber).toString();


        String[] arg = { "" };

        if (columnType.equals("byte") || columnType.equals("char"))
            arg[0] = columnType;
        

        if (columnType.indexOf('.') != -1)
            arg[0] = getShort(  columnType );
        

        if(arg[0].equals("Byte"))
        arg[0] = "_Byte";

        String template = MessageFormat.format(TRANSLATE_COLUMN, arg);
        buffer.append(formatLine(template, args));

        return buffer.toString();
    }
    
    /**
     * For each Method, emits its doc comment and then the template filled with ten arguments.
     * These are the return type, name, parameter signature, SQL as a Java expression, key-cache
     * lines and factory name. They are followed by the call signature, the parameter signature
     * without its first two characters, the parent method name, and a Java test comparing the
     * domain's code field with a variable named code.
     */
    protected String getDomainMethods(    Vector methods, 
                                        String template,
                                        DLDomain dl)
    throws GenerationException{
        
        String[] args = new String[10];
        StringBuffer buffer = new StringBuffer();
        Method method = null;

        for (int i = 0; i < methods.size(); i++) {

            method = (Method)methods.elementAt(i);
            
            buffer.append(readMethodComments(method.getDescription(), METHOD_COMMENT, METHOD_COMMENTS));
        
            args[0] = method.getReturnType();
            args[1] = method.getName();
            args[2] = method.getParamSigneture();
            

            args[3] = parseSQL(dl.dlMapping.getPureSqlStmnt() + " "+
                          method.getSqlStatment(), method);
                             

            // For this template, {3} is the call signature cut before its last comma instead of
            // the SQL expression; the signature must then contain a comma, or substring throws.
            if( template.equals("DynamicCache_DLMethodsValue.txt") ){

                args[3] = method.getMethodCallSigneture().substring( 
                                        0, 
                                        method.getMethodCallSigneture().
                                        lastIndexOf(',') );
                                        
            }
            
            args[4] = generateParamsKeyCache(method);
            args[5] = dl.project.getFactoryName();
            args[6] = method.getMethodCallSigneture();

            // An empty signature stays empty; otherwise its first two characters are dropped.
            if (args[2].equals(""))
            args[7] = args[2];
            else
            args[7] = args[2].substring(2);

            args[8] = method.getParentMethodName();
            
            // The mapping of the code field decides how the comparison in args[9] reads the code
            // value.
            Map codeMap = dl.dlMapping.getMappedField(dl.getCodeName());
           
            String fullCodeType = codeMap.getAttrType();
             
            String codeName = codeMap.getFullName();
             
            // Turns a setter path into a getter call, e.g. item.setCode becomes item.getCode() and
            // setCode becomes getCode(). A name with a dot but no .set gives setIndex 0, so its
            // first three characters are replaced.
            if(!codeMap.isDirectAccess()){

                int setIndex = (codeName.indexOf('.') == -1)? 0:codeName.lastIndexOf(".set") + 1;
                
                codeName = new StringBuffer(codeName).
                                        replace( setIndex, setIndex + 3, "get").
                                        toString();
                                        
                codeName = new StringBuffer( codeName ).
                                        append( "()" ).
                                        toString();                        
                                
            }
            
                                
            String equal = null;
             
             // Only primitive type names (int, long, ...) have no dot; objects compare with equals.
             if(fullCodeType.indexOf('.') != -1){
                    
                codeName = new StringBuffer(codeName).
                    append(".equals").
                    toString();
                    
                args[9] = new StringBuffer( codeName ).
                                            append( "(code)" ).
                                            toString();                                              
   
             }else{
                
                 codeName = new StringBuffer(codeName).
                                            append(" == code").
                                            toString();
                    
                args[9] = codeName;
                
            }
             
            // args is reused across iterations; every slot is reassigned above before this call.
            buffer.append(formatLine(template, args));
            buffer.append("\n");
            
        }
        
        return buffer.toString();
    }
    
    /**
     * Runs the same loop as getDomainMethods with only the first eight arguments and no
     * DynamicCache special case. It also adds an extra newline after each method comment.
     */
    protected String getEntityMethods(Vector methods, 
                                      String template,
                                      DLEntity dl)
    throws GenerationException{
        
        String[] args = new String[8];
        StringBuffer buffer = new StringBuffer();
        Method method = null;

        for (int i = 0; i < methods.size(); i++) {

            method = (Method)methods.elementAt(i);
            
            buffer.append(readMethodComments(method.getDescription(), METHOD_COMMENT, METHOD_COMMENTS));
            buffer.append("\n");

            args[0] = method.getReturnType();
            args[1] = method.getName();
            args[2] = method.getParamSigneture();
            

            args[3] = parseSQL(dl.dlMapping.getPureSqlStmnt() + " "+
                          method.getSqlStatment(), method);
                             

            args[4] = generateParamsKeyCache(method);
            args[5] = dl.project.getFactoryName();
            args[6] = method.getMethodCallSigneture();

            if (args[2].equals(""))
            args[7] = args[2];
            else
            args[7] = args[2].substring(2);


            buffer.append(formatLine(template, args));
            buffer.append("\n");
            
        }
        
        return buffer.toString();
    }
    
    /**
     * Formats each line of desc with template1 and passes the joined result as {0} of template2; a
     * null description yields no comment at all. StringTokenizer returns no empty tokens, so blank
     * lines in desc are dropped.
     */
    protected String readMethodComments( String desc, 
                                         String template1,
                                         String template2)
    throws GenerationException{
        
        
       if( desc == null )
            return "";
        
            StringBuffer comment = new StringBuffer();
            StringTokenizer token = null;
            String[] arg = new String[1];
            
            token = new StringTokenizer( desc, "\n" );
            
            while( token.hasMoreTokens() ){
               
                arg[0] = token.nextToken();
                comment.append(formatLine(template1, arg));
                
            }
                
            // The text goes in as an argument rather than a pattern, so braces and quotes in the
            // description are copied unchanged.
            arg[0] = comment.toString();
        
        return formatLine(template2, arg);
        
    }
    /**
     * Builds Java statements that append each parameter to a cache key variable named key, in
     * getParamNames order. Array parameters go through the KeyCache template; others become a
     * plain statement, e.g. a parameter id gives key += id;.
     */
    protected String generateParamsKeyCache(Method method)
        throws GenerationException {

        String[] params = method.getParamNames();
        StringBuffer buffer = new StringBuffer("");
        String[] param = new String[1];

        for (int i = 0; i < params.length; i++) {

            if (method.getParam(params[i]).getType().endsWith("[]")) {

                param[0] = params[i];

                buffer.append(formatLine(KEY_CACHE, param));
            } else
                buffer.append(new StringBuffer("        key += ").append(params[i]).append(";").toString());


            buffer.append("\n");

        }

        // The run-date and date-format lines get no newline after them, so when both flags are set
        // they share one line.
        if (method.getRunDate())
            buffer.append("        key += env.getRunDate();");
        
        if (method.getDateFormat())
            buffer.append("        key += env.getDateFormat();");


        return buffer.toString();
    }


    /**
     * Returns a Java expression. SQL without braces becomes a single quoted literal; otherwise
     * text outside braces becomes literals, each brace body goes through parseSqlDate, and the
     * parts are joined with +.
     */
    public static String parseSQL(String sql,
                                  Method method) {

        // Turns the SQL into a Java string expression; {...} parts become
        // concatenated expressions, dates formatted with env.getDateFormat()

        StringBuffer tmp = new StringBuffer( sql );

        int index;        
        
        // Newlines become spaces so that the result can be emitted as single-line Java string
        // literals.
        while( ( index = tmp.toString().indexOf( '\n' ) ) != -1 ) {
  
          tmp.replace( index, index + 1, " " );
          
        }
        
        sql = tmp.toString();
          
        index = sql.indexOf('{');

        if (index == -1)
            return new StringBuffer("\"").
                             append(sql).
                             append("\"").
                             toString();

        StringBuffer ret = new StringBuffer();
        String sqlPart = null;

        boolean parameter = false;

        int lastIndex = -1;
        // Alternates between searching for { and }, with lastIndex on the last brace found, so
        // each part starts one character after it. Example: a = {x} and b gives "a = " + x + " and
        // b". SQL ending in } adds a trailing empty literal "".
        for (index = 0; index < sql.length();
             lastIndex = index) {

            if (!parameter)
                index = sql.indexOf('{', lastIndex);
            else
                index = sql.indexOf('}', lastIndex);


            // With no further brace, the rest of the string is the last part; setting index to the
            // length also ends the loop.
            if (index == -1)
                index = sql.length();

            sqlPart = sql.substring(lastIndex + 1, index);

            if (ret.length() != 0)
                ret.append(" + ");

            if (!parameter)
                ret.append(new StringBuffer("\"").
                                 append(sqlPart).
                                 append("\"").
                                 toString());
            else
                ret.append(parseSqlDate(sqlPart, method));

            parameter = !parameter;

        }

        return ret.toString();

    }

    /**
     * Takes one brace body and returns it unchanged unless it evaluates to a java.util.Date or
     * java.sql.Date. A date is wrapped so that it is formatted with env.getDateFormat() at
     * runtime.
     */
    public static String parseSqlDate(String sql,
                                    Method method) {

        //check If exists on the param list
        
        String paramName = null;
        // The text before the first dot is the parameter name; a body that names no method
        // parameter is returned as is.
        if( sql.indexOf(".") != -1 )
            paramName = sql.substring(0, sql.indexOf(".") );
        else
            paramName = sql;
                
        if( method.getParam( paramName ) == null)
            return sql;


        Param param = method.getParam( paramName );
        
        // A bare date parameter is wrapped without any reflection.
        if( sql.indexOf( '.' ) == -1 &&
            ( ( param.getType().equals("java.util.Date") ) ||
              ( param.getType().equals("java.sql.Date") ) )
          )
          return new StringBuffer( "new java.text.SimpleDateFormat(env.getDateFormat()).format(" ).
                                              append( sql ).
                                              append( ")" ).
                                              toString();

        // Primitive parameters, and undotted non-date parameters, need no type walk.
        if ( DLMapping.isPrimitive( param.getType() ) )
            return sql;

        if( sql.indexOf('.') == -1 )
            return sql;


        Class parameter = null;

        try {
            // The parameter type must be loadable by the generator at generation time; otherwise
            // generation stops with a RuntimeException.
            parameter = Class.forName( param.getType() );
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(
                new StringBuffer("Datalayer: ").
                    append(method.getDescriptor().getName()).
                    append(" Class: ").
                    append(param.getType()).
                    append(" Not found").
                    toString()
            );
        }

        StringTokenizer token =
            new StringTokenizer(sql.substring(sql.indexOf('.') + 1), ".");

        String member = null;

        // Walks the path after the parameter name: a segment like getX() takes the return type of
        // that public no-argument method, and any other segment takes the type of that public
        // field. For example, p.customer.getBirth() uses field customer and then its getBirth()
        // return type.
        while (token.hasMoreTokens()) {

            member = (String)token.nextElement();
            
            if (member.startsWith("get") && (member.endsWith("()") )) {

                try {
                    
                    member = member.substring( 0, member.lastIndexOf("()") );
                    
                    // getMethod treats a null parameter-type array as no parameters.
                    parameter = parameter.getMethod( member, null ).
                                    getReturnType();
                                            
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(
                        new StringBuffer("Datalayer: ").
                            append(method.getDescriptor().getName()).
                            append(" No such method: ").
                            append(member).
                            append(" in Class: ").
                            append(parameter.getName()).
                            toString()
                    );

                }


            } else {

                try {

                    parameter = parameter.getField(member).getType();
                    
                } catch (NoSuchFieldException e) {
                
                    throw new RuntimeException(
                        new StringBuffer("Datalayer: ").
                        append(method.getDescriptor().getName()).
                        append(" No such Field: ").
                        append(member).
                        append(" in Class: ").
                        append(parameter.getName()).
                        toString()
                    );

                }
            }
        }
            
        
        // Exact class comparison: only java.util.Date and java.sql.Date themselves trigger
        // wrapping, not their subclasses.
        Class c=parameter;
        Class c1 = utilDateClass;
        
        if (c1 == null)
        {
            try
            {
                c1 = Class.forName("java.util.Date");    
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
            utilDateClass = c1;
        }
        
        if (!c.equals(c1))
        {
            Class c3 = sqlDateClass;
            
            if (c3 == null)
            {
                try
                {
                    c3 = Class.forName("java.sql.Date");
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                sqlDateClass = c3;
            }
            
            if (!parameter.equals(c3))
                return sql;
        }
        
        return new StringBuffer("new java.text.SimpleDateFormat(env.getDateFormat()).format(").
                                append(sql).
                                append( ")" ).
                                toString();
    }
}
