/*
 * Checks that Messenger writes through the MessageLog singleton, first to a text log and then,
 * after the log file is switched, to an XML log. The settings come from logSettings with debug on
 * and tracing limited to DB levels. The log is closed before both files are read and checked.
 */
package mellano.enjutil.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MessengerTest {

    /**
     * Builds the property set that setLogFile reads: file path, title, XML switch, debug flag and
     * the trace levels that are written.
     */
    static Properties logSettings(File file, boolean xml) {
        Properties props = new Properties();
        props.setProperty("mellano.system.log.file", file.getPath());
        props.setProperty("mellano.system.log.title", "Messenger test");
        props.setProperty("mellano.system.log.XML", String.valueOf(xml));
        props.setProperty("mellano.log.debug", "true");
        // Only DB levels are traced, so the DB.SQL trace is logged with DEBUG severity and the WEB
        // trace is left out.
        props.setProperty("mellano.log.debug.traceLevels", "DB");
        return props;
    }

    @Test
    public void writesTextThenXmlLogs() throws Exception {
        File dir = new File("message-logs");
        dir.mkdirs();
        File text = new File(dir, "text.log"), xml = new File(dir, "xml.log");
        // Old files are deleted so that output from earlier runs cannot satisfy the checks.
        text.delete();
        xml.delete();
        Messenger messenger = new Messenger();
        MessageLog.getInstance().setLogFile(logSettings(text, false));
        messenger.LOG("s1", "logged line");
        messenger.ERROR("s1", "failed line", new Exception("boom"));
        messenger.TRACE("s1", "db trace", "DB.SQL");
        messenger.TRACE("s1", "web trace", "WEB");
        // Switches output to xml.log in XML form; the error logged next goes only there.
        MessageLog.getInstance().setLogFile(xml, "Messenger test", "5MB", true);
        // The description and exception text hold <, & and >, which the XML log must escape for
        // the parse to succeed and return them unchanged.
        messenger.ERROR("s2", "price < 10 & qty > 2", new Exception("<init>"));
        // Closing must come before the reads; the XML check expects exactly one footer element.
        MessageLog.getInstance().closeLogFile(true);

        String textLog = new String(Files.readAllBytes(text.toPath()), "UTF-8");
        // The title is expected on its own line, framed by asterisks.
        assertTrue(textLog, java.util.regex.Pattern.compile("(?m)^\\*\\s+Messenger test\\s+\\*$").matcher(textLog).find());
        assertTrue(textLog, textLog.contains("Message: severity=\"LOG\" sessionId=\"s1\""));
        assertTrue(textLog, textLog.contains("Description:logged line"));
        assertTrue(textLog, textLog.contains("Throw:\tjava.lang.Exception: boom"));
        assertTrue(textLog, textLog.contains("Message: severity=\"DEBUG\" sessionId=\"s1\""));
        assertFalse(textLog, textLog.contains("web trace"));

        // Xerces is named as the parser implementation rather than left to the JAXP lookup.
        Document doc = DocumentBuilderFactory.newInstance("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl", null).newDocumentBuilder().parse(xml);
        assertEquals("log", doc.getDocumentElement().getNodeName());
        // The header's file element must hold the same path the log was opened with.
        assertEquals(xml.getPath(), ((Element)doc.getElementsByTagName("header").item(0))
            .getElementsByTagName("file").item(0).getFirstChild().getNodeValue());
        Element message = (Element)doc.getElementsByTagName("Message").item(0);
        assertEquals("s2", message.getAttribute("sessionId"));
        assertEquals("price < 10 & qty > 2", message.getElementsByTagName("Description").item(0).getTextContent());
        assertTrue(message.getElementsByTagName("Throw").item(0).getTextContent().contains("java.lang.Exception: <init>"));
        assertEquals(1, doc.getElementsByTagName("footer").getLength());
    }
}
