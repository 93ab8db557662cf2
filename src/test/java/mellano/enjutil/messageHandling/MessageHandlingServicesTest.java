/*
 * Tests the message service singleton against a fresh copy of the shipped configuration. It covers
 * formatting per locale with the fallback texts, queued messages flushed to the text log handler,
 * user messages held by the in-memory handler, and bundles added or reloaded at run time. The home
 * helper, which the other service tests use too, rebuilds a named folder and points the service
 * and the JAXP parser lookup at it through system properties; start calls it once before any test.
 * The tests share the service instance and the folder, so each uses its own session id.
 */
package mellano.enjutil.messageHandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import mellano.enjutil.messageHandling.HandlersImpl.userMessage.ClientMessage;
import mellano.enjutil.messageHandling.HandlersImpl.userMessage.UserMessagesAPILink;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service as the shipped configuration (src/main/resources/messageHandling) sets it up.
 */
public class MessageHandlingServicesTest {

    /**
     * Both refer to the Messages bundle; CORE_100 takes a file name and CORE_101 a count, as the
     * expected texts show.
     */
    static final MessageRepository MISSING_FILE = new MessageRepository("Messages", "CORE_100");
    static final MessageRepository SAVED = new MessageRepository("Messages", "CORE_101");

    /** A fresh copy of the shipped home folder, as -Dmellano.messageHandling.home names it, with xerces as JAXP provider. */
    public static File home(String name) throws Exception {
        // The shipped folder is found through its classpath resource, so the copy works wherever
        // the build places resources.
        File shipped = new File(MessageHandlingServicesTest.class.getResource("/messageHandling/messageHandlingServices.xml").toURI()).getParentFile();
        File home = new File(name);
        home.mkdirs();
        // Clearing first removes files a previous run added, such as Extra.xml and Extra_de.xml.
        for (File old : home.listFiles()) old.delete();
        for (File file : shipped.listFiles())
            Files.copy(file.toPath(), new File(home, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("mellano.messageHandling.home", home.getAbsolutePath());
        // DocumentBuilderFactory.newInstance reads this property, so later parsing through JAXP
        // uses Xerces.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
        return home;
    }

    static File home;

    @BeforeClass
    public static void start() throws Exception {
        // Runs once before the tests, so the home property is set before the first getInstance
        // call.
        home = home("mhs-home");
    }

    @Test
    public void formatsInTwoLocalesWithTheDefaultFallbacks() throws Exception {
        MessageHandlingServices mhs = MessageHandlingServices.getInstance();
        Object[] args = { "a.txt" };
        assertEquals("File a.txt not found", mhs.getFormattedMsg(Locale.ENGLISH, MISSING_FILE, args));
        assertEquals("Fichier a.txt introuvable", mhs.getFormattedMsg(Locale.FRENCH, MISSING_FILE, args));
        // An unknown id and an unregistered bundle both yield descriptive texts rather than
        // exceptions.
        assertEquals("Message CORE_999 is not in bundle Messages",
            mhs.getFormattedMsg(Locale.ENGLISH, new MessageRepository("Messages", "CORE_999"), args));
        assertEquals("Bundle Nothing is not registered",
            mhs.getFormattedMsg(Locale.ENGLISH, new MessageRepository("Nothing", "CORE_100"), args));
    }

    @Test
    public void pushedMessagesFlushToTheLogFile() throws Exception {
        MessageHandlingServices mhs = MessageHandlingServices.getInstance();
        // The exception travels with the message, and its text must show up in the log.
        mhs.pushMessage("ann", MISSING_FILE, new Object[] { "a.txt" }, new IllegalStateException("disk gone"));
        mhs.pushMessage("ann", SAVED, new Object[] { Integer.valueOf(12) });
        assertEquals(2, mhs.countUserMessages("ann"));
        mhs.flush("ann", new Object[] { "log" });
        // Flushing empties ann's queue.
        assertEquals(0, mhs.countUserMessages("ann"));
        mhs.unRegisterHandler("log"); // closes the file once its queue is written
        // Read only after unregistering, when the file is complete.
        String log = new String(Files.readAllBytes(new File("messageHandling.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("Message: severity=\"Error\" facility=\"CORE\" sessionId=\"ann\""));
        assertTrue(log, log.contains("Description:File a.txt not found"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: disk gone"));
        assertTrue(log, log.contains("Description:12 records saved"));
    }

    @Test
    public void userMessagesComeBackFromTheInMemoryHandler() throws Exception {
        MessageHandlingServices mhs = MessageHandlingServices.getInstance();
        mhs.pushMessage("s1", MISSING_FILE, new Object[] { "b.txt" });
        mhs.pushMessage("s1", SAVED, new Object[] { Integer.valueOf(3) });
        // After the flush the userMessages handler holds the messages, which is why hasMessages
        // still sees s1 until clearUser.
        mhs.flush("s1", new Object[] { "userMessages" });
        UserMessagesAPILink link = (UserMessagesAPILink)mhs.getHandler("userMessages");
        assertEquals(2, link.countUserMessages("s1"));
        // false reads without removing, and the messages keep the order in which they were pushed.
        ClientMessage[] messages = link.getUserMessages("s1", Locale.FRENCH, false);
        assertEquals("Fichier b.txt introuvable", messages[0].getText());
        // Each client message carries its id as well as its formatted text.
        assertEquals("CORE_101", messages[1].getId());
        assertTrue(mhs.hasMessages("s1"));
        link.clearUser("s1");
        assertEquals(0, link.countUserMessages("s1"));
        assertFalse(mhs.hasMessages("s1"));
    }

    @Test
    public void registerResourceAndRefreshReadTheBundlesAgain() throws Exception {
        MessageHandlingServices mhs = MessageHandlingServices.getInstance();
        // Extra.xml is written into the home folder; registering it with a null locale loads it as
        // the default bundle.
        Files.write(new File(home, "Extra.xml").toPath(), ("<MessageHandling><Facility name=\"EX\"><Message code=\"1\" id=\"EX_1\""
            + " bundleName=\"Extra\" locale=\"\" severity=\"2\" userFlag=\"\">Extra {0}</Message></Facility></MessageHandling>").getBytes("UTF-8"));
        mhs.registerResource("Extra", null);
        assertEquals("Extra one", mhs.getFormattedMsg(Locale.ENGLISH, new MessageRepository("Extra", "EX_1"), new Object[] { "one" }));
        // The German file gives only id and severity for each message, and its template is used
        // for German.
        Files.write(new File(home, "Extra_de.xml").toPath(), ("<MessageHandling><Facility name=\"EX\"><Message id=\"EX_1\""
            + " severity=\"2\">Noch {0}</Message></Facility></MessageHandling>").getBytes("UTF-8"));
        mhs.registerResource("Extra", Locale.GERMAN);
        assertEquals("Noch one", mhs.getFormattedMsg(Locale.GERMAN, new MessageRepository("Extra", "EX_1"), new Object[] { "one" }));
        // Registering German must leave the default English text in place.
        assertEquals("Extra one", mhs.getFormattedMsg(Locale.ENGLISH, new MessageRepository("Extra", "EX_1"), new Object[] { "one" }));

        File bundle = new File(home, "Messages.xml");
        // The Messages bundle file is edited on disk; refresh rereads it, so DB_200 formats with
        // the new template.
        Files.write(bundle.toPath(), new String(Files.readAllBytes(bundle.toPath()), "UTF-8")
            .replace("Connection to {0} lost", "Lost {0}").getBytes("UTF-8"));
        mhs.refresh();
        assertEquals("Lost db1", mhs.getFormattedMsg(Locale.ENGLISH, new MessageRepository("Messages", "DB_200"), new Object[] { "db1" }));
    }
}
