/*
 * Starts an ORB in this JVM with a transient naming service and binds one calculator servant three
 * ways: as "Calc", as "CalcPOA/calc" in a sub-context, and behind a life-cycle factory bound as
 * "Factory". Each test then calls through the XMLBridgeOut from ClassTransferTest.bridge() and
 * checks the reply. Some tests also check static fields that the servants set while serving, such
 * as the reset count, the last envelope and the last factory key. startServer must run before any
 * test, and these statics persist across tests.
 */
package mellano.enjutil.xmlBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.IDLEntity;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NameHelper;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import com.sun.corba.ee.impl.naming.cosnaming.TransientNameService;

/**
 * A naming service and the test servants, written with the ORB's own skeleton classes, run in this JVM
 * on the port that corba.properties and corbaBind.properties name.
 */
public class CorbaTransferTest {

    /**
     * The same port serves as the naming service's initial port and the POA's persistent server
     * port, so one listener answers both name lookups and servant calls.
     */
    static final String PORT = "10571";

    /** The IDL struct Point { long x; long y; } as idlj maps it. */
    public static final class Point implements IDLEntity {
        public int x;
        public int y;
        public Point() { }
        public Point(int x, int y) { this.x = x; this.y = y; }
    }

    /**
     * Marshals Point as two longs, x then y; the client and the servant must read and write them
     * in that same order.
     */
    public static abstract class PointHelper {
        public static TypeCode type() {
            // ORB.init() with no arguments gives the singleton ORB, which is enough to build
            // TypeCodes without the server ORB.
            TypeCode tcLong = ORB.init().get_primitive_tc(TCKind.tk_long);
            return ORB.init().create_struct_tc("IDL:bridgetest/Point:1.0", "Point",
                new StructMember[] { new StructMember("x", tcLong, null), new StructMember("y", tcLong, null) });
        }
        public static Point read(InputStream in) { return new Point(in.read_long(), in.read_long()); }
        public static void write(OutputStream out, Point p) { out.write_long(p.x); out.write_long(p.y); }
    }

    static class CalcServant extends Servant implements InvokeHandler {
        static int resets;
        static String lastEnvelope;

        public String[] _all_interfaces(POA poa, byte[] id) { return new String[] { "IDL:bridgetest/Calc:1.0" }; }

        /**
         * Dispatches on the operation name, reads the in and inout arguments in declaration order
         * and writes the return value first, then the out and inout values in order.
         */
        public OutputStream _invoke(String method, InputStream in, ResponseHandler handler) {
            OutputStream out = handler.createReply();
            if (method.equals("add")) {
                // Unsigned longs arrive as Java ints; add(3, 4) replies 7.
                out.write_ulong(in.read_ulong() + in.read_ulong());
            } else if (method.equals("move")) {
                Point p = PointHelper.read(in);
                PointHelper.write(out, new Point(p.x + 1, p.y + 1));
            } else if (method.equals("twice")) {
                // A sequence travels as its length followed by its elements; {1, 2, 3} is read as
                // 3, 1, 2, 3 and answered as 3, 2, 4, 6.
                int size = in.read_ulong();
                out.write_ulong(size);
                for (int i = 0; i < size; i++) out.write_ulong(2 * in.read_ulong());
            } else if (method.equals("reset")) {
                // reset takes no arguments and writes an empty reply, so the counter is the only
                // sign that the call arrived.
                resets++;
            } else if (method.equals("split")) {
                // For "bridge" and 41 the reply is "ridge", then "b", then 42; the text must be
                // non-empty for substring(1).
                String text = in.read_string();
                int count = in.read_ulong();
                out.write_string(text.substring(1));      // result
                out.write_string(text.substring(0, 1));   // out head
                out.write_ulong(count + 1);               // inout count
            } else if (method.equals("handle")) {
                // Keeps the request envelope for the test and answers a nextPoint envelope with
                // x=7 and y=8.
                lastEnvelope = in.read_string();
                out.write_string("<Envelope><Header/><Service name=\"nextPoint\"><Argument name=\"to\">"
                    + "<Field name=\"x\">7</Field><Field name=\"y\">8</Field></Argument></Service></Envelope>");
            } else {
                throw new BAD_OPERATION(method);
            }
            return out;
        }
    }

    /** A CosLifeCycle GenericFactory that makes (hands out) the calculator for the key "Calc". */
    static class FactoryServant extends Servant implements InvokeHandler {
        /**
         * Static so the test can read the key kind after the bridge's call returns.
         */
        static NameComponent[] lastKey;
        org.omg.CORBA.Object calc;

        public String[] _all_interfaces(POA poa, byte[] id) { return new String[] { "IDL:omg.org/CosLifeCycle/GenericFactory:1.0" }; }

        public OutputStream _invoke(String method, InputStream in, ResponseHandler handler) {
            if (!method.equals("create_object")) throw new BAD_OPERATION(method);
            lastKey = NameHelper.read(in);
            // The criteria (a count, then string and any pairs) are read and dropped to consume
            // the whole request body; only the key decides the result.
            for (int i = in.read_ulong(); i > 0; i--) { in.read_string(); in.read_any(); }
            OutputStream out = handler.createReply();
            // Only the first key component's id is checked; any id other than "Calc" yields a nil
            // reference.
            out.write_Object(lastKey[0].id.equals("Calc") ? calc : null);
            return out;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        Properties props = new Properties();
        props.setProperty("org.omg.CORBA.ORBInitialHost", "127.0.0.1");
        props.setProperty("org.omg.CORBA.ORBInitialPort", PORT);
        props.setProperty("com.sun.corba.ee.POA.ORBPersistentServerPort", PORT);
        props.setProperty("org.omg.CORBA.ORBServerId", "1000000");
        ORB orb = ORB.init(new String[0], props);
        NamingContext root = NamingContextHelper.narrow(
            new TransientNameService((com.sun.corba.ee.spi.orb.ORB)orb).initialNamingContext());
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        // Until the POA manager is active, requests to the servants are not dispatched.
        poa.the_POAManager().activate();
        org.omg.CORBA.Object calc = poa.servant_to_reference(new CalcServant());
        FactoryServant factory = new FactoryServant();
        // The factory needs the calculator reference before it is bound, or create_object would
        // hand out null.
        factory.calc = calc;
        root.rebind(new NameComponent[] { new NameComponent("Calc", "") }, calc);
        root.rebind(new NameComponent[] { new NameComponent("Factory", "") }, poa.servant_to_reference(factory));
        // bind_new_context, unlike rebind, creates a sub-context, so "CalcPOA/calc" resolves as a
        // two-part name to the same calculator.
        NamingContext poaContext = root.bind_new_context(new NameComponent[] { new NameComponent("CalcPOA", "") });
        poaContext.rebind(new NameComponent[] { new NameComponent("calc", "") }, calc);
    }

    @Test
    public void namingServiceJavaCalls() throws Exception {
        XMLBridgeOut bridge = ClassTransferTest.bridge();
        assertEquals(Integer.valueOf(7), bridge.invoke("CorbaCalc", "add", new Vector(Arrays.asList(new Integer[] { 3, 4 }))));
        // move adds one to each coordinate: (1, 2) comes back as (2, 3).
        Point moved = (Point)bridge.invoke("CorbaCalc", "move", new Point(1, 2));
        assertEquals(2, moved.x);
        assertEquals(3, moved.y);
        assertArrayEquals(new Integer[] { 2, 4, 6 }, (Object[])bridge.invoke("CorbaCalc", "twice", new Integer[] { 1, 2, 3 }));
        // The counter is compared before and after, so earlier reset calls do not affect the
        // check.
        int resets = CalcServant.resets;
        bridge.invoke("CorbaCalc", "reset", null);
        assertEquals(resets + 1, CalcServant.resets);
        // The Vector carries the in and inout arguments and is rewritten in place with the out and
        // inout results: ["bridge", 41] becomes ["b", 42].
        Vector inout = new Vector();
        inout.add("bridge");
        inout.add(Integer.valueOf(41));
        assertEquals("ridge", bridge.invoke("CorbaCalc", "split", inout));
        assertEquals(Arrays.asList(new Object[] { "b", Integer.valueOf(42) }), inout);
    }

    @Test
    public void xmlEnvelopeToARemoteStringOperation() throws Exception {
        // The bridge turns this call into an XML envelope sent through the servant's "handle"
        // operation and turns the reply envelope's x=7 and y=8 fields back into a Point.
        ClassTransferTest.Point next = (ClassTransferTest.Point)ClassTransferTest.bridge()
            .invoke("CorbaPoints", "nextPoint", new ClassTransferTest.Point(3, 4));
        assertEquals(Integer.valueOf(7), next.x);
        assertEquals(Integer.valueOf(8), next.y);
        // Whitespace between tags is removed so the check does not depend on indentation.
        String sent = CalcServant.lastEnvelope.replaceAll(">\\s+<", "><");
        assertTrue(sent, sent.contains("<Service name=\"handle\"><Argument name=\"from\""));
    }

    @Test
    public void genericFactoryBoaAndPoaLocators() throws Exception {
        XMLBridgeOut bridge = ClassTransferTest.bridge();
        String[] interfaces = { "FactoryCalc", "BoaCalc", "PoaCalc" };
        // Each interface reaches the calculator by a different route; add(10, i) must give 10 + i,
        // and the interface name is the assertion message.
        for (int i = 0; i < interfaces.length; i++)
            assertEquals(interfaces[i], Integer.valueOf(10 + i),
                bridge.invoke(interfaces[i], "add", new Vector(Arrays.asList(new Integer[] { 10, i }))));
        // The key kind shows that the factory route actually passed through create_object.
        assertEquals("calculator", FactoryServant.lastKey[0].kind);
    }

    @Test
    public void anUnboundNameIsAGeneralException() throws Exception {
        try {
            ClassTransferTest.bridge().invoke("LostCalc", "add", new Vector(Arrays.asList(new Integer[] { 1, 1 })));
            fail();
        } catch (GeneralException e) {
            // The expected message names Nowhere, not the LostCalc interface that was invoked.
            assertEquals("fail to resolve corba object for corba interface Nowhere", e.getMessage());
        }
    }
}
