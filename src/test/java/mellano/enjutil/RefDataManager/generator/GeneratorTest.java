/*
 * Generates the shop project's Java sources, compiles them with the system compiler and calls them
 * against an in-memory H2 database in Oracle mode; a second test checks which files are rewritten
 * after one change. fresh, read and compile are public and are also used by the editor tests. call
 * picks a method by name and argument count only, so the generated layers are used through
 * reflection without compile-time types.
 */
package mellano.enjutil.RefDataManager.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import mellano.enjutil.RefDataManager.JDBCPoolSonarTest;
import mellano.enjutil.RefDataManager.Profile;
import mellano.enjutil.RefDataManager.beans.Country;
import mellano.enjutil.RefDataManager.beans.Currency;
import mellano.enjutil.RefDataManager.beans.Order;
import mellano.enjutil.RefDataManager.editor.dataModel.Project;
import mellano.enjutil.RefDataManager.editor.dataModel.ProjectTest;

import org.junit.Test;

public class GeneratorTest {

    /**
     * The path is made absolute against the working directory; any older contents are removed
     * before the empty folder is created again.
     */
    public static File fresh(String name) {
        File dir = new File(name).getAbsoluteFile();
        delete(dir);
        dir.mkdirs();
        return dir;
    }

    /**
     * Depth first: children are deleted before the folder itself, since File.delete removes only
     * empty folders. listFiles gives null for a plain file or a missing path, which ends the
     * recursion.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) delete(files[i]);
        file.delete();
    }

    static File source(File out, String name) {
        return new File(out, "shop/dl/" + name + ".java");
    }

    public static String read(File file) throws Exception {
        // Files are read as UTF-8, the same encoding the regeneration test writes with.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Compiles the generated sources against the project's classes, as an application's build does. */
    public static ClassLoader compile(File out) throws Exception {
        List<String> args = new ArrayList<String>();
        args.add("-nowarn");
        args.add("-classpath");
        // The test's own class path lets the generated sources compile against the bean and
        // runtime classes.
        args.add(System.getProperty("java.class.path"));
        args.add("-d");
        args.add(out.getPath());
        // Every file in shop/dl is passed, so all layers and the factory compile together, and the
        // classes are written beside their sources under out.
        for (File file : new File(out, "shop/dl").listFiles()) args.add(file.getPath());
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // run returns 0 on success; with null streams, compiler messages go to the standard
        // streams.
        assertEquals("javac", 0, javac.run(null, null, null, args.toArray(new String[0])));
        // The test's loader is the parent, so classes such as Country are the same for the test
        // and for the generated code, and the casts below hold.
        return new URLClassLoader(new URL[] { out.toURI().toURL() }, GeneratorTest.class.getClassLoader());
    }

    public static Object call(Object target, String name, Object... args) throws Exception {
        // The first public method with that name and number of parameters is taken; parameter
        // types are not compared, and primitive arguments such as 33 are boxed and then unboxed by
        // invoke.
        for (Method method : target.getClass().getMethods())
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length)
                return method.invoke(target, args);
        throw new NoSuchMethodException(name);
    }

    @Test
    public void generatedLayersCompileAndReadTheDatabase() throws Exception {
        File out = fresh("rdm-generated");
        Project project = ProjectTest.shop(false, out.getPath());
        // The descriptions contain braces, and the asserts below check that they reach the source
        // text as written.
        project.getDataLayer("Currency").setDescription("ISO 4217 {numeric} codes");
        project.getDataLayer("Order").setDescription("Orders {by customer}");
        Vector errors = new Vector();
        project.generateAll(errors);
        // generateAll adds any problems to errors, which must stay empty.
        assertEquals(new Vector(), errors);
        assertTrue(read(source(out, "_DLCurrency")).contains("ISO 4217 {numeric} codes"));
        assertTrue(read(source(out, "_DLOrder")).contains("Orders {by customer}"));
        // Each layer gets a DL pair, one without and one with an underscore; the two mapped layers
        // also get a DB pair, and the static Country does not.
        for (String name : new String[] { "DLCountry", "_DLCountry", "DBCurrency", "_DBCurrency", "DLCurrency", "_DLCurrency",
                "DBOrder", "_DBOrder", "DLOrder", "_DLOrder", "ShopFactory" })
            assertTrue(name, source(out, name).exists());
        Class factory = compile(out).loadClass("shop.dl.ShopFactory");

        JDBCPoolSonarTest.configure("jdbcPool");
        // MODE=Oracle lets the NUMBER and VARCHAR2 column types parse, and DB_CLOSE_DELAY=-1 keeps
        // the in-memory database alive while the JVM runs.
        Connection con = DriverManager.getConnection("jdbc:h2:mem:pool;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
        con.createStatement().execute("CREATE TABLE CURRENCIES (CODE NUMBER(3), NAME VARCHAR2(30), REGION VARCHAR2(10))");
        con.createStatement().execute("INSERT INTO CURRENCIES VALUES (376, 'Shekel', 'ME'), (978, 'Euro', 'EU'), (826, 'Pound', 'EU')");
        con.createStatement().execute("CREATE TABLE ORDERS (ID NUMBER(5), CUSTOMER VARCHAR2(30), TOTAL NUMBER(10,2))");
        con.createStatement().execute("INSERT INTO ORDERS VALUES (7, 'ann', 12.5), (8, 'bob', 3), (9, 'ann', 40)");
        Profile env = new Profile("shop", null);

        // The factory's static getters return the layer objects.
        Object countries = factory.getMethod("getDLCountry").invoke(null);
        // Country comes from its static values, not from a table: the default profile gives the
        // two values of the IL set, and 44 is not among them.
        assertEquals(2, ((Country[])call(countries, "getList", env)).length);
        assertEquals("France", ((Country)call(countries, "getValue", env, 33)).name);
        assertFalse((Boolean)call(countries, "validate", env, 44));
        Profile french = new Profile("shop", null);
        french.market = "FR";
        french.locale = Locale.FRANCE;
        // With market FR and the French locale, the single FR value, code 33, is returned.
        assertEquals(33, ((Country[])call(countries, "getList", french))[0].code);

        Object currencies = factory.getMethod("getDLCurrency").invoke(null);
        Currency[] all = (Currency[])call(currencies, "getList", env);
        assertEquals(3, all.length);
        // The Region filter gives getListByRegion and getValueByRegion, the region first. EU
        // matches Euro and Pound, so the list has 2, and 376 is in ME, so getValueByRegion gives
        // null.
        assertEquals(2, ((Currency[])call(currencies, "getListByRegion", env, "EU")).length);
        assertEquals("Euro", ((Currency)call(currencies, "getValue", env, 978)).name);
        assertEquals("Pound", ((Currency)call(currencies, "getValueByRegion", env, "EU", 826)).name);
        assertNull(call(currencies, "getValueByRegion", env, "EU", 376));
        // Only the Default filter asks for validate, and 376 is a stored code.
        assertTrue((Boolean)call(currencies, "validate", env, 376));
        con.createStatement().execute("DELETE FROM CURRENCIES");
        // After the rows are deleted, getList still returns the very same array, so the cached
        // list is served.
        assertSame(all, call(currencies, "getList", env));

        Object orders = factory.getMethod("getDLOrder").invoke(null);
        Order[] anns = (Order[])call(orders, "byCustomer", env, "ann");
        // byCustomer orders by ID, so ann's orders come back as 7 then 9, and TOTAL is read as a
        // Double.
        assertArrayEquals(new Object[] { 7, 9 }, new Object[] { anns[0].id, anns[1].id });
        assertEquals(Double.valueOf(40), anns[1].total);
        assertEquals("bob", ((Order)call(orders, "byId", env, 8)).customer);
        con.close();
    }

    @Test
    public void toGenerateRewritesOnlyTheChangedLayers() throws Exception {
        File out = fresh("rdm-regenerated");
        Project project = ProjectTest.shop(false, out.getPath());
        // generateAll first writes every file.
        project.generateAll(new Vector());
        for (String name : new String[] { "DLCurrency", "_DLOrder", "ShopFactory" })
            Files.write(source(out, name).toPath(), (read(source(out, name)) + "// edited\n").getBytes("UTF-8"));
        project.getDataLayer("Currency").setExpirationTime("20");
        // toGenerate writes only what the change touches: _DLCurrency gets the new expiration,
        // DLCurrency and the Order file keep the marker, and ShopFactory is rewritten without it.
        project.toGenerate(new Vector());
        assertTrue(read(source(out, "_DLCurrency")).contains("EXPIRATION = 20;"));
        assertTrue(read(source(out, "DLCurrency")).endsWith("// edited\n"));
        assertTrue(read(source(out, "_DLOrder")).endsWith("// edited\n"));
        assertFalse(read(source(out, "ShopFactory")).endsWith("// edited\n"));
    }
}
