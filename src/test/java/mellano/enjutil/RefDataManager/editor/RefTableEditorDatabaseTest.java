/*
 * Uses the editor to build a dynamic domain and an entity against an in-memory H2 database and
 * maps their fields to columns. It adds filtered SQL, checks it, and generates and compiles the
 * data layer code. The generated methods are then called through the JDBC pool on rows inserted
 * afterward. Logout and the login history are checked last.
 */
package mellano.enjutil.RefDataManager.editor;

import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.domainTab;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.editor;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.newLayer;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.newProject;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.start;
import static mellano.enjutil.RefDataManager.generator.GeneratorTest.call;
import static mellano.enjutil.RefDataManager.generator.GeneratorTest.compile;
import static mellano.enjutil.RefDataManager.generator.GeneratorTest.fresh;
import static mellano.enjutil.SwingDriver.answer;
import static mellano.enjutil.SwingDriver.click;
import static mellano.enjutil.SwingDriver.later;
import static mellano.enjutil.SwingDriver.now;
import static mellano.enjutil.SwingDriver.path;
import static mellano.enjutil.SwingDriver.waitClosed;
import static mellano.enjutil.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import mellano.enjutil.SwingDriver.Task;
import mellano.enjutil.RefDataManager.JDBCPoolSonarTest;
import mellano.enjutil.RefDataManager.Profile;
import mellano.enjutil.RefDataManager.beans.Currency;
import mellano.enjutil.RefDataManager.beans.Order;
import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;

import org.junit.Test;

public class RefTableEditorDatabaseTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while the JVM runs. The tables
     * made over the test's own connection are therefore seen by the editor, the SQL checks and the
     * generated code. Oracle mode accepts Oracle types such as NUMBER and VARCHAR2.
     */
    static final String URL = "jdbc:h2:mem:pool;MODE=Oracle;DB_CLOSE_DELAY=-1";

    /** DataBase > Login, or the Map tab's Login button. */
    static void login() throws Exception {
        final DBLoginDialog dialog = window(DBLoginDialog.class);
        now(new Task() { public void run() {
            dialog.jComboDriver.setSelectedItem("org.h2.Driver");
            dialog.jComboURL.setSelectedItem(URL);
            // The password stays empty, matching the sa user the test itself connects with.
            dialog.jTextUser.setText("sa");
        } });
        click(dialog.jButtonOK);
        waitClosed(dialog);
    }

    /** The Map tab: its tables chosen in the tables dialog, then each field linked to its column. */
    static void map(final MapTab tab, String table, final String... links) throws Exception {
        click(tab.jButtonTables);
        final HandleTableDialog dialog = window(HandleTableDialog.class);
        now(new Task() { public void run() {
            // Ticks column 0 of the table's row, found by the table's place in
            // HandleTableDialog.names.
            dialog.jTable1.setValueAt(Boolean.TRUE, HandleTableDialog.names.indexOf(table), 0);
        } });
        click(dialog.jButtonOK);
        waitClosed(dialog);
        // links alternates field and column, so its length must be even; for example code, CODE,
        // name, NAME makes two links.
        for (int i = 0; i < links.length; i += 2) {
            final String field = links[i], column = links[i + 1];
            now(new Task() { public void run() {
                // The field's path starts at the return type's simple name: the replaceAll removes
                // everything up to the last dot, so mellano.enjutil.RefDataManager.beans.Currency
                // gives Currency.
                tab.leftTree.tree.setSelectionPath(path(tab.leftTree.tree, tab.parent.getDL().getReturnType().replaceAll(".*\\.", ""), field));
                tab.rightTree.tree.setSelectionPath(path(tab.rightTree.tree, table, column));
                // The right tree's mouse listener runs by hand with a null event, as a click on
                // the column would, before Link is clicked.
                new TableTreePanel.MouseListener(tab.rightTree).mouseReleased(null);
                tab.jButtonLink.doClick();
            } });
        }
    }

    @Test
    public void dynamicDomainAndEntityFromTheDatabase() throws Exception {
        Connection con = DriverManager.getConnection(URL, "sa", "");
        // TAB lists the PUBLIC schema's tables in a TNAME column, the same shape as Oracle's TAB
        // view.
        con.createStatement().execute("CREATE VIEW TAB AS SELECT TABLE_NAME AS TNAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'");
        con.createStatement().execute("CREATE TABLE CURRENCIES (CODE NUMBER(3), NAME VARCHAR2(30), REGION VARCHAR2(10))");
        con.createStatement().execute("CREATE TABLE ORDERS (ID NUMBER(5), CUSTOMER VARCHAR2(30), TOTAL NUMBER(10,2))");
        File folder = fresh("rte-db"), out = new File(folder, "src");
        start(folder);
        newProject("Shop", folder, false, out);

        newLayer(true, "Currency", "mellano.enjutil.RefDataManager.beans.Currency");
        now(new Task() { public void run() {
            editor.domainGeneralTab.jComboCode.setSelectedItem("code");
            editor.domainGeneralTab.jComboDecode.setSelectedItem("name");
        } });
        domainTab(RefTableEditor.DOMAIN_MAP_TAB);
        final MapTab mapTab = editor.domainMapTab;
        // Tables stays disabled until a database login, and the Login button is disabled once
        // logged in.
        assertFalse(mapTab.jButtonTables.isEnabled());
        click(mapTab.jButtonLoginDB);
        login();
        assertFalse(mapTab.jButtonLoginDB.isEnabled());
        map(mapTab, "CURRENCIES", "code", "CODE", "name", "NAME");
        DLDescriptor currency = editor.getDL();
        // Each linked column adds a line to the select list in link order, and the from clause
        // names the table.
        assertEquals("select \nCURRENCIES.CODE, \nCURRENCIES.NAME \nfrom CURRENCIES \n", currency.dlMapping.getPureSqlStmnt());

        // The compound selected on the left is no field to link
        now(new Task() { public void run() {
            mapTab.leftTree.tree.setSelectionPath(path(mapTab.leftTree.tree, "Currency"));
            mapTab.rightTree.tree.setSelectionPath(path(mapTab.rightTree.tree, "CURRENCIES", "REGION"));
            new TableTreePanel.MouseListener(mapTab.rightTree).mouseReleased(null);
        } });
        assertFalse(mapTab.jButtonLink.isEnabled());
        now(new Task() { public void run() {
            mapTab.leftTree.tree.setSelectionPath(path(mapTab.leftTree.tree, "Currency", "name"));
            new ParamsTreePanel.MouseListener(mapTab.leftTree).mouseReleased(null);
            mapTab.jButtonUnLink.doClick();
        } });
        // Unlinking name drops NAME from the select list; the next step links it again so the
        // generated domain returns both fields.
        assertEquals("select \nCURRENCIES.CODE \nfrom CURRENCIES \n", currency.dlMapping.getPureSqlStmnt());
        now(new Task() { public void run() {
            mapTab.rightTree.tree.setSelectionPath(path(mapTab.rightTree.tree, "CURRENCIES", "NAME"));
            new TableTreePanel.MouseListener(mapTab.rightTree).mouseReleased(null);
            mapTab.jButtonLink.doClick();
        } });

        // A filter with a parameter, checked against the database
        domainTab(RefTableEditor.FILTER_TAB);
        final FilterTab filters = editor.domainFiltersTab;
        now(new Task() { public void run() {
            filters.jButtonAddFilter.doClick();
            // Names the new filter Region; with the {region} placeholder in its SQL, the parameter
            // table gets a row named region.
            filters.jTable1.setValueAt("Region", 1, 1);
            filters.jTextSQLArea2.setText("where REGION = '{region}'");
        } });
        assertEquals("region", filters.jTable2.getValueAt(0, 2));
        now(new Task() { public void run() {
            filters.jTable2.setValueAt("java.lang.String", 0, 1);
            // Before Check, the parameter gets the type java.lang.String and the list box is
            // ticked. The methods tab then shows getListByRegion with that typed parameter.
            filters.jCheckList.setSelected(true);
        } });
        click(filters.jButtonCheck);
        assertEquals("SQL Query Is Valid.", answer("OK"));
        domainTab(RefTableEditor.METHOD_TAB);
        assertTrue(editor.domainGeneralMethodsTab.methodsDesc.toString().contains("getListByRegion(java.lang.String region)"));

        // An entity: its Map, a list method and its SQL
        newLayer(false, "Order", "mellano.enjutil.RefDataManager.beans.Order");
        later(new Task() { public void run() { editor.jTabbedPane2.setSelectedIndex(RefTableEditor.ENTITY_MAP_TAB); } });
        map(editor.entityMapTab, "ORDERS", "id", "ID", "customer", "CUSTOMER", "total", "TOTAL");
        later(new Task() { public void run() { editor.jTabbedPane2.setSelectedIndex(RefTableEditor.ENTITY_METHOD_TAB); } });
        final EntityMethodTab methods = editor.entityMethodsTab;
        now(new Task() { public void run() {
            // The {customer} placeholder becomes the method's parameter, typed as String, and the
            // method is named getList.
            methods.jTextSQLArea2.setText("where CUSTOMER = '{customer}' order by ID");
            methods.jTable2.setValueAt("java.lang.String", 0, 1);
        } });
        assertEquals("getList", methods.jTable1.getValueAt(0, 2));
        click(methods.jButtonCheck);
        assertEquals("SQL Query Is Valid.", answer("OK"));

        click(editor.jMenuItemGenerateAll);
        assertEquals("Generation finished successfully.", answer("OK"));
        // The generated factory is loaded from classes compiled out of the output folder.
        Class factory = compile(out).loadClass("shop.dl.ShopDLFactory");
        // Points the pool at the jdbcPool test folder; the profile below asks it for the pool
        // named shop.
        JDBCPoolSonarTest.configure("jdbcPool");
        // Rows go in only after generation, so only the generated SQL reads them. Region EU
        // matches the Euro row alone, and customer bob matches the order with id 8 and total 3.
        con.createStatement().execute("INSERT INTO CURRENCIES VALUES (376, 'Shekel', 'ME'), (978, 'Euro', 'EU')");
        con.createStatement().execute("INSERT INTO ORDERS VALUES (7, 'ann', 12.5), (8, 'bob', 3)");
        Profile env = new Profile("shop", null);
        Currency[] euro = (Currency[])call(factory.getMethod("getDLCurrency").invoke(null), "getListByRegion", env, "EU");
        assertEquals("Euro", euro[0].name);
        Order[] bobs = (Order[])call(factory.getMethod("getDLOrder").invoke(null), "getList", env, "bob");
        assertEquals(Double.valueOf(3), bobs[0].total);

        // Logout, and the URL is offered at the next login
        click(editor.jMenuItemLogout);
        // The empty task does no work; it only puts a pass through now between the logout and the
        // checks below.
        now(new Task() { public void run() { } });
        assertNull(RefTableEditor.connection);
        assertTrue(editor.domainMapTab.jButtonLoginDB.isEnabled());
        click(editor.jMenuItemLogin);
        DBLoginDialog dialog = window(DBLoginDialog.class);
        // The URL used at login is saved in .RefTableData.history in the project folder and
        // offered first in the next login dialog.
        assertEquals(URL, dialog.jComboURL.getItemAt(0));
        click(dialog.jButtonCancel);
        waitClosed(dialog);
        assertTrue(new File(folder, ".RefTableData.history").exists());
    }
}
