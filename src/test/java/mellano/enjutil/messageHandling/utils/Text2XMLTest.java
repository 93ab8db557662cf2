/*
 * Converts a numbered text file of printf-style messages into an XML bundle by running Text2XML in
 * a child JVM. Each message is named after the LegacyCodes constant whose value matches its
 * number, with the facility prefix added. The resulting Legacy.xml is then loaded by the message
 * service, and both messages are checked with their arguments placed where the %s and %d markers
 * stood.
 */
package mellano.enjutil.messageHandling.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import mellano.enjutil.ChildJvm;
import mellano.enjutil.messageHandling.MessageHandlingServices;
import mellano.enjutil.messageHandling.MessageHandlingServicesTest;
import mellano.enjutil.messageHandling.MessageRepository;

import org.junit.Test;

public class Text2XMLTest {

    /** The constants class that gives the messages their codes. */
    public static class LegacyCodes {
        public static final int NO_FILE = 1;
        public static final int DONE = 2;
    }

    @Test
    public void aNumberedTextFileBecomesABundleTheServiceLoads() throws Exception {
        File home = MessageHandlingServicesTest.home("text2xml-home");
        Files.write(new File(home, "legacy.txt").toPath(), "1. File %s not found\n2. It's done in %d seconds\n".getBytes("UTF-8"));
        // The converter's main runs in a separate JVM with the home folder, and its output is
        // shown if the bundle file is missing.
        String out = ChildJvm.run(home, new String[0], Text2XML.class.getName(),
            "-t", "legacy.txt", "-r", LegacyCodes.class.getName(), "-p", "Legacy", "-f", "LEG");
        assertTrue(out, new File(home, "Legacy.xml").exists());

        MessageHandlingServices mhs = MessageHandlingServices.getInstance();
        // A null locale registers Legacy without a locale, matching the Legacy.xml file the
        // converter wrote.
        mhs.registerResource("Legacy", null);
        assertEquals("File a.txt not found", mhs.getFormattedMsg(Locale.ENGLISH, new MessageRepository("Legacy", "LEG_NO_FILE"), new Object[] { "a.txt" }));
        assertEquals("It's done in 5 seconds", mhs.getFormattedMsg(Locale.ENGLISH, new MessageRepository("Legacy", "LEG_DONE"), new Object[] { "5" }));
    }
}
