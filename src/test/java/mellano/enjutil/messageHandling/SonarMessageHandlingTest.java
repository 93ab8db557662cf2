/*
 * Copies a message configuration resource into a fresh home folder and then gets the singleton
 * message service. It checks that a known message is formatted with its argument, and that an
 * unknown id comes back as a not-found text naming the id and bundle. It then queues one user
 * message for caller s, counts it and flushes it, after which the userMessages handler returns the
 * formatted text.
 */
package mellano.enjutil.messageHandling;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import mellano.enjutil.messageHandling.HandlersImpl.userMessage.UserMessagesAPILink;

import org.junit.Test;

/**
 * The service started from SONARmessageHandling.xml, which takes precedence in the home folder.
 */
public class SonarMessageHandlingTest {

    @Test
    public void startsFromTheSonarFile() throws Exception {
        File home = MessageHandlingServicesTest.home("mhs-sonar-home");
        // The file is copied before getInstance is called, so the service can find it in the home
        // folder.
        Files.copy(SonarMessageHandlingTest.class.getResourceAsStream("/mhsSonar/SONARmessageHandling.xml"),
            new File(home, "SONARmessageHandling.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        MessageHandlingServices mhs = MessageHandlingServices.getInstance();
        MessageRepository saved = MessageHandlingServicesTest.SAVED;

        assertEquals("Fichier a.txt introuvable", mhs.getFormattedMsg(Locale.FRENCH, MessageHandlingServicesTest.MISSING_FILE, new Object[] { "a.txt" }));
        // An id missing from its bundle produces a readable text naming both the id and the bundle
        // rather than an exception.
        assertEquals("No CORE_999 in Messages", mhs.getFormattedMsg(Locale.FRENCH, new MessageRepository("Messages", "CORE_999"), null));

        mhs.pushMessage("s", saved, new Object[] { "3" }, null, 0, "DB.sql");  // the level "db" lets it through
        assertEquals(1, mhs.countUserMessages("s"));
        // The text reaches the userMessages handler only after flush, and it is read back in
        // English with the argument 3 filled in.
        mhs.flush("s");
        assertEquals("3 records saved", ((UserMessagesAPILink)mhs.getHandler("userMessages")).getUserMessages("s", Locale.ENGLISH)[0].getText());
    }
}
