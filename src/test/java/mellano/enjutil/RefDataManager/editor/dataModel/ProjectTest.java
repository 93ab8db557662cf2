/*
 * Builds the shop project that the other tests share, in memory as the editor would: a static
 * Country domain with values for two market and locale pairs, a cached Currency domain on
 * CURRENCIES with two filters, and an Order entity on ORDERS with two query methods. map links
 * bean fields to columns and sets the select SQL of a layer. The one test here writes a CC project
 * and checks that its layers are found again through the source path, even after one is removed
 * from the model.
 */
package mellano.enjutil.RefDataManager.editor.dataModel;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import mellano.enjutil.RefDataManager.beans.Country;
import mellano.enjutil.RefDataManager.beans.Currency;
import mellano.enjutil.RefDataManager.beans.Order;

import org.junit.Test;

public class ProjectTest {

    /**
     * A project with a static domain (two markets), a cached dynamic domain with a filter and an
     * entity with a list method, as the editor builds one.
     */
    public static Project shop(boolean cc, String outDirectory) throws Exception {
        // The parser factory is set here as well, so tests that never start the editor read and
        // write the project XML with the same parser.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
        Project project = new Project();
        project.setNewProject(cc);
        project.setPackage("shop.dl");
        project.setFactoryName("ShopFactory");
        project.setOutDirectory(outDirectory);
        project.setConnectionPool("JDBCPool");
        project.setMarket("IL");
        project.setLocale("en_US");

        DLDomain country = project.addDLDomain("Country");
        country.setReturnType(Country.class.getName());
        domainCodes(country);
        // Country gets two values for IL with en_US and one for FR with fr_FR; GeneratorTest
        // expects two from getList by default and code 33 for a French profile.
        country.staticValidValue.setValidValues("IL", "en_US", new ValidValue[] { new ValidValue("972", "Israel"), new ValidValue("33", "France") });
        country.staticValidValue.setValidValues("FR", "fr_FR", new ValidValue[] { new ValidValue("33", "France") });

        DLDomain currency = project.addDLDomain("Currency");
        currency.setReturnType(Currency.class.getName());
        currency.setCache("true");
        currency.setExpirationTime("10");
        domainCodes(currency);
        // The array alternates bean field and column: code with CODE, name with NAME.
        map(currency, "CURRENCIES", new String[] { "code", "CODE", "name", "NAME" });
        Filter all = currency.dlFilters.addFilter("Default");
        all.setListMethod("yes");
        all.setValueMethod("yes");
        all.setValidateMethod("yes");
        Filter region = currency.dlFilters.addFilter("Region");
        region.setListMethod("yes");
        region.setValueMethod("yes");
        region.setValidateMethod("no");
        // {region} in the where text is filled from the parameter named region, added at position
        // 0.
        region.setSqlStatment(currency.formatWhereSQL("where REGION = '{region}'"));
        region.addParam("region", 0).setType("java.lang.String");

        DLEntity order = project.addDLEntity("Order");
        order.setReturnType(Order.class.getName());
        order.setCache("false");
        map(order, "ORDERS", new String[] { "id", "ID", "customer", "CUSTOMER", "total", "TOTAL" });
        Method byCustomer = order.dlMethods.addMethod("byCustomer");
        // An array return type makes byCustomer return a list of orders, while byId returns one
        // Order.
        byCustomer.setReturnType(Order.class.getName() + "[]");
        byCustomer.setSqlStatment(order.formatWhereSQL("where CUSTOMER = '{customer}' order by ID"));
        byCustomer.addParam("customer", 0).setType("java.lang.String");
        Method byId = order.dlMethods.addMethod("byId");
        byId.setReturnType(Order.class.getName());
        byId.setSqlStatment(order.formatWhereSQL("where ID = {id}"));
        byId.addParam("id", 0).setType("int");
        return project;
    }

    /**
     * Both domains map int codes to String names through the code and name fields.
     */
    static void domainCodes(DLDomain domain) {
        domain.setCodeName("code");
        domain.setCodeType("int");
        domain.setDcodeName("name");
        domain.setDcodeType("java.lang.String");
    }

    /**
     * fieldsAndColumns must have even length, each field followed by its column. For id, ID,
     * customer, CUSTOMER on ORDERS the SQL becomes select ORDERS.ID, ORDERS.CUSTOMER from ORDERS
     * before formatSelectSQL.
     */
    static void map(DLDescriptor dl, String table, String[] fieldsAndColumns) {
        dl.dlMapping.setTableNames(new String[] { table });
        StringBuffer sql = new StringBuffer("select ");
        for (int i = 0; i < fieldsAndColumns.length; i += 2) {
            dl.dlMapping.getMappedField(fieldsAndColumns[i]).link(table, fieldsAndColumns[i + 1]);
            sql.append(i == 0 ? "" : ", ").append(table).append('.').append(fieldsAndColumns[i + 1]);
        }
        dl.dlMapping.setPureSqlStmnt(dl.formatSelectSQL(sql.append(" from ").append(table).toString()));
    }

    /**
     * Sorts in place and returns the same array, so the order in which the project gives its names
     * does not matter.
     */
    static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    @Test
    public void aCcProjectFindsItsLayersInItsSourcePath() throws Exception {
        // The folder is relative to the working directory; files left in layers by an earlier run
        // are deleted first.
        File dir = new File("rdm-cc");
        File layers = new File(dir, "layers");
        layers.mkdirs();
        for (File old : layers.listFiles()) old.delete();
        Project project = shop(true, "out");
        Vector paths = new Vector();
        paths.add(layers.getPath());
        project.setSourcePaths(paths);
        // After writeProject, the three layers are expected to be found in the source path.
        project.writeProject(new File(dir, "shop.xml").getPath(), new Vector());
        assertArrayEquals(new String[] { "Country", "Currency", "Order" }, sorted(project.getDataLayerNamesFromSourcePath()));

        // Order leaves only the model; refreshSourcePath reads it back from the source path, so
        // all three names return.
        project.removeDataLayer("Order");
        project.refreshSourcePath();
        assertArrayEquals(new String[] { "Country", "Currency", "Order" }, sorted(project.getDataLayerNames()));
    }
}
