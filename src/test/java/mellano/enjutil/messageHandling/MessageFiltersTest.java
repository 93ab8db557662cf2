/*
 * Runs the service with the mhsFilters configuration laid over the shipped home and checks three
 * behaviours. Messages are dropped by severity or trace-level filters. Queued messages beyond the
 * entry limit go to a dead-message log. An XML log is written through its template with the text
 * escaped. The logs are written in the working directory and read only after their handlers are
 * unregistered.
 */
package mellano.enjutil.messageHandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A configuration with filters, an entry limit, an XML log with its template and a dead-message log.
 */
public class MessageFiltersTest {

    @Test
    public void filtersEvictionAndTheXmlLog() throws Exception {
        File home = MessageHandlingServicesTest.home("mhs-filters-home");
        // Every file beside the test configuration is copied, so the XML log's template is present
        // in the home folder.
        File config = new File(MessageFiltersTest.class.getResource("/mhsFilters/messageHandlingServices.xml").toURI()).getParentFile();
        for (File file : config.listFiles())
            Files.copy(file.toPath(), new File(home, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Old logs are removed so content from earlier runs cannot satisfy the assertions.
        new File("xml.log").delete();
        new File("dead.log").delete();
        MessageHandlingServices mhs = MessageHandlingServices.getInstance();

        MessageRepository saved = MessageHandlingServicesTest.SAVED;
        mhs.pushMessage("u", saved, new Object[] { "1" }, null, 5);            // debug: filtered
        mhs.pushMessage("u", saved, new Object[] { "2" }, null, 0, "io.disk"); // not a listed level
        mhs.pushMessage("u", saved, new Object[] { "3" }, null, 0, "net.socket");
        // Only the net.socket message passes the filters, so one is queued.
        assertEquals(1, mhs.countUserMessages("u"));

        // With "3" already queued, these two push the queue over its limit and the oldest, "3", is
        // moved out.
        mhs.pushMessage("u", saved, new Object[] { "4" }, null, 0, "db.sql");
        mhs.pushMessage("u", MessageHandlingServicesTest.MISSING_FILE, new Object[] { "Paris & <Lyon>" });
        assertEquals(2, mhs.countUserMessages("u"));                          // "3" went to the dead log

        // Only xmlLog gets the two queued messages; unregistering both handlers lets them finish
        // their files before the reads.
        mhs.flush("u", new Object[] { "xmlLog" });
        mhs.unRegisterHandler("xmlLog");
        mhs.unRegisterHandler("dead");

        String dead = new String(Files.readAllBytes(new File("dead.log").toPath()), "UTF-8");
        assertTrue(dead, dead.contains("Description:3 records saved"));
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("xml.log"));
        assertEquals("xml.log", xml.getElementsByTagName("file").item(0).getTextContent());
        NodeList entries = xml.getElementsByTagName("entry");
        assertEquals(2, entries.getLength());
        assertEquals("4 records saved", entries.item(0).getTextContent());
        assertEquals("Error", ((Element)entries.item(1)).getAttribute("severity"));
        // The ampersand and angle brackets come back unchanged, so the log escaped them and the
        // document parsed.
        assertEquals("File Paris & <Lyon> not found", entries.item(1).getTextContent());
    }
}
