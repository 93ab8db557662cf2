/*
 * Exercises XMLBridgeOut as configured by rules.xml in the bridge resource folder. Calc is called
 * with a Vector of arguments, a single object, or a Vector holding a NullObject in place of null.
 * Shapes goes through XML envelopes to ShapeEndpoint: its reply fields become a Circle, and its
 * Exception element becomes a GeneralException. An unknown interface, an unknown method and broken
 * each raise XmlRuleException. The rule file, not this code, decides which class and method each
 * name reaches.
 */
package mellano.enjutil.xmlBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import org.junit.Test;

public class ClassTransferTest {

    /**
     * Point has public boxed fields and a no-argument constructor; its x and y travel as typed
     * Field elements in the request.
     */
    public static class Point implements Serializable {
        public Integer x;
        public Integer y;
        public Point() { }
        public Point(int x, int y) { this.x = Integer.valueOf(x); this.y = Integer.valueOf(y); }
        public static final Point ORIGIN = new Point(0, 0);
    }

    public static class Shape { public String kind; }
    public static class Circle extends Shape { public Double radius; }
    public static class Square extends Shape { public Double side; }

    public static class Calc {
        public Integer add(Integer a, Integer b) { return Integer.valueOf(a.intValue() + b.intValue()); }
        public Point move(Point p) { return new Point(p.x.intValue() + 1, p.y.intValue() + 1); }
        public String label(String text, Point p) { return text + "@" + (p == null ? "nowhere" : p.x + "," + p.y); }
        public void broken(String text) { }
    }

    public static class ShapeEndpoint {
        static String lastRequest;
        /**
         * Keeps the request so the test can inspect the envelope the bridge built, and returns a
         * fixed reply with kind and radius fields but no type attributes.
         */
        public String shapeAt(String envelope) {
            lastRequest = envelope;
            return "<Envelope><Header/><Service name=\"shapeAt\"><Argument name=\"result\">"
                + "\n  <Field name=\"kind\">circle</Field>\n  <Field name=\"radius\">2.5</Field>\n</Argument></Service></Envelope>";
        }
        /**
         * Replies with an Exception element, whose severity and text make up the GeneralException
         * message.
         */
        public String refuse(String envelope) {
            return "<Envelope><Header/><Service name=\"refuse\"><Exception>"
                + "<Message severity=\"ERROR\">no shapes today</Message></Exception></Service></Envelope>";
        }
    }

    /** The bridge as an application starts it: crimson as JAXP provider, the rule folder as its home. */
    public static XMLBridgeOut bridge() throws Exception {
        // Both properties are set on every call before getInstance because they are JVM-wide, and
        // VersionTest sets a different parser factory.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
        System.setProperty(Constants.XML_BRIDGE_HOME, new File(ClassTransferTest.class.getResource("/bridge").toURI()).getPath());
        return XMLBridgeOut.getInstance("rules.xml");
    }

    @Test
    public void javaCallsTakeVectorsObjectsAndNulls() throws Exception {
        XMLBridgeOut bridge = bridge();
        // The Vector is spread into separate arguments: 2 and 3 become a and b, so add returns 5.
        assertEquals(Integer.valueOf(5), bridge.invoke("Calc", "add", new Vector(Arrays.asList(new Integer[] { 2, 3 }))));
        Point moved = (Point)bridge.invoke("Calc", "move", new Point(1, 2));
        assertEquals(Integer.valueOf(2), moved.x);
        assertEquals(Integer.valueOf(3), moved.y);
        Vector args = new Vector();
        args.add("home");
        // NullObject stands for null inside the Vector, so label receives a null Point and prints
        // nowhere.
        args.add(new NullObject());
        assertEquals("home@nowhere", bridge.invoke("Calc", "label", args));
    }

    @Test
    public void xmlCallsTravelAsEnvelopes() throws Exception {
        Object shape = bridge().invoke("Shapes", "shapeAt", new Point(3, 4));
        // Whitespace between tags is removed so the checks do not depend on how the envelope is
        // indented.
        String request = ShapeEndpoint.lastRequest.replaceAll(">\\s+<", "><");
        assertTrue(request, request.contains("<Header><InterfaceName>Shapes</InterfaceName><SessionId />"));
        assertTrue(request, request.contains("<Service name=\"shapeAt\"><Argument name=\"where\" type=\"" + Point.class.getName()
            + "\"><Field name=\"x\" type=\"java.lang.Integer\">3</Field><Field name=\"y\" type=\"java.lang.Integer\">4</Field>"));
        // The reply names no class, yet a Circle comes back with both its inherited and its own
        // field filled.
        assertEquals(Circle.class, shape.getClass());
        assertEquals("circle", ((Circle)shape).kind);
        assertEquals(Double.valueOf(2.5), ((Circle)shape).radius);
        try {
            bridge().invoke("Shapes", "refuse", "just because");
            fail();
        } catch (GeneralException e) {
            // The message joins the severity and text of the reply's Exception element.
            assertEquals("Invocation Exception: ERROR: no shapes today", e.getMessage());
        }
    }

    @Test
    public void unknownNamesAndEmptyArgumentsAreRuleErrors() throws Exception {
        // Each pair must raise XmlRuleException; any other result fails with the interface and
        // method names.
        String[][] calls = { { "NoSuchInterface", "add" }, { "Calc", "subtract" }, { "Calc", "broken" } };
        for (int i = 0; i < calls.length; i++) {
            try {
                bridge().invoke(calls[i][0], calls[i][1], "x");
                fail(calls[i][0] + "." + calls[i][1]);
            } catch (XmlRuleException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("XML RULE ERROR"));
            }
        }
    }
}
