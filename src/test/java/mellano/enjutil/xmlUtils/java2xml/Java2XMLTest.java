/*
 * Converts Java objects to XML and compares the result, with whitespace between tags removed,
 * against expected strings. Order combines a superclass field, a static field, a Date, a nested
 * Item and an array holding null. Tree.Leaf is an inner class that points back at its outer Tree.
 */
package mellano.enjutil.xmlUtils.java2xml;

import static org.junit.Assert.assertEquals;

import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

class Party {
    String owner = "ann";
}

class Item {
    String name;
    Integer count;
    Item(String name, int count) { this.name = name; this.count = Integer.valueOf(count); }
}

class Order extends Party {
    /**
     * Static fields are not written, so this field never shows up in the expected XML.
     */
    static String ignored = "static";
    String id = "A1";
    Date placed = new Date(0);
    Item first = new Item("pen", 2);
    /**
     * The null element is written as an empty Item element.
     */
    Item[] items = { new Item("ink", 1), null };
}

class Tree {
    String name = "root";
    Leaf leaf = new Leaf();
    class Leaf {
        String name = "leaf";
    }
}

public class Java2XMLTest {

    static String flat(String xml) {
        return xml.replaceAll(">\\s+<", "><").trim();
    }

    @Test
    public void convertsNestedObjectsArraysAndDatesUnderEitherPolicy() throws Exception {
        // Pins the JAXP DocumentBuilderFactory so the serialized form matches the expected text
        // exactly.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
        // The date is formatted with the default DateFormat in the current locale and time zone,
        // the same way the expected string is built.
        String date = DateFormat.getInstance().format(new Date(0));
        String body = "<id>A1</id><placed>" + date + "</placed><first><name>pen</name><count>2</count></first>"
            + "<items><Item><name>ink</name><count>1</count></Item><Item /></items>";
        assertEquals("<?xml version=\"1.0\"?><Order>" + body + "</Order>",
            flat(Java2XML.conversion(new Order())));

        Properties policy = new Properties();
        policy.setProperty("ignoreDerivedFields", "false");
        policy.setProperty("preserveXmlSpace", "true");
        // With ignoreDerivedFields false the inherited owner field is added after Order's own
        // fields; preserveXmlSpace adds xml:space on the root.
        assertEquals("<?xml version=\"1.0\"?><Order xml:space=\"preserve\">" + body + "<owner>ann</owner></Order>",
            flat(Java2XML.conversion(new Order(), policy)));
    }

    @Test
    public void convertsInnerClassesAndStopsAtObjectsAlreadyBeingConverted() throws Exception {
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
        // The inner class is named Tree_Leaf, and its hidden outer reference appears as this_0.
        // That outer Tree's leaf field is written empty because the Leaf is already being
        // converted.
        assertEquals("<?xml version=\"1.0\"?><Tree_Leaf><name>leaf</name><this_0><name>root</name><leaf /></this_0></Tree_Leaf>",
            flat(Java2XML.conversion(new Tree().leaf)));
    }
}
