/*
 * Sends two mails through Mailer to a GreenMail SMTP server on the loopback address and inspects
 * what arrives. The home folder holds email.properties, which gives the gateway and the address
 * behind the sender key "ops", and it is found through the mellano.system.home property.
 */
package mellano.enjutil.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailerTest {

    @Test
    public void sendsPlainAndWithAttachment() throws Exception {
        File home = new File("mail-home");
        home.mkdirs();
        FileWriter props = new FileWriter(new File(home, "email.properties"));
        props.write("mail.gateway=127.0.0.1\nsender.ops=ops@example.org\n");
        props.close();
        File attachment = new File(home, "report.txt");
        FileWriter report = new FileWriter(attachment);
        report.write("all green");
        report.close();
        // Mailer reads email.properties from the folder this property names, so it is set before
        // either send.
        System.setProperty("mellano.system.home", home.getAbsolutePath());

        GreenMail server = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
        server.start();
        try {
            Mailer.send("ops", "dev@example.org", "boss@example.org", "Nightly", "done");
            // Cc, subject and body are null; the test expects the subject to default to "Subject
            // UNKNOWN" and the file to be the second body part.
            Mailer.sendWithAttachment("ops", "dev@example.org", null, null, null, attachment.getPath());
            // Waits up to 5000 ms for three deliveries, because the first mail goes to both its to
            // and cc addresses.
            assertTrue(server.waitForIncomingEmail(5000, 3));
            MimeMessage[] received = server.getReceivedMessages();
            assertEquals(3, received.length); // two for the first mail (to and cc), one for the second
            MimeMessage plain = null, attached = null;
            for (MimeMessage message : received)
                if (message.getSubject().equals("Nightly")) plain = message; else attached = message;
            assertEquals("ops@example.org", plain.getFrom()[0].toString());
            assertEquals("Nightly", plain.getSubject());
            assertEquals("done", ((Multipart)plain.getContent()).getBodyPart(0).getContent());
            Multipart second = (Multipart)attached.getContent();
            assertEquals("Subject UNKNOWN", attached.getSubject());
            assertEquals("report.txt", second.getBodyPart(1).getFileName());
            assertTrue(second.getBodyPart(1).getContent().toString().contains("all green"));
        } finally {
            server.stop();
        }
    }
}
