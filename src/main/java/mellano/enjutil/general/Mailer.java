/*
 * Sends plain-text e-mail, optionally with one attached file, through an SMTP host named in a
 * properties file. Both public methods end in sendWithAttachment. That method loads the properties
 * once into the shared emailProps and resolves the sender address from a key. It then builds a
 * MIME message with a text part and an optional file part and hands it to Transport. A missing
 * sender or recipient address throws Exception before anything is sent.
 */
package mellano.enjutil.general;

import mellano.enjutil.message.Messenger;

import java.io.FileInputStream;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mailer {
  /**
   * Null until the first successful loadProps, then shared by every send.
   */
  private static Properties emailProps = null;
  private static final String MAIL_PROPERTIES_FILE = "email.properties";
  private static final String GATEWAY_KEY = "mail.gateway";

  /**
   * Same as sendWithAttachment with no attachment.
   */
  public static void send(String senderKey, String to, String cc, String subject, String body)
      throws Exception {
    sendWithAttachment(senderKey, to, cc, subject, body, null);
  }

  public static void sendWithAttachment(
      String senderKey,
      String to,
      String cc,
      String subject,
      String body,
      String attachment)
      throws Exception {

    loadProps();
    String gateWay = emailProps.getProperty(GATEWAY_KEY);
    // Senders are looked up as sender.<senderKey>, so key alerts reads property sender.alerts. An
    // unknown key gives null, and the send then fails below.
    String sender = emailProps.getProperty("sender." + senderKey);

    Properties props = new Properties();
    // Properties.put throws NullPointerException on a null value, so a file without mail.gateway
    // fails here.
    props.put("mail.smtp.host", gateWay);

    Session session = Session.getInstance(props, null);
    MimeMessage msg = new MimeMessage(session);

    if (sender != null) {
      msg.setFrom(new InternetAddress(sender));
    } 
    else {
      String msgTxt = "ERROR TRYING TO SEND MAIL: e-mail sender is null";
      throw new Exception(msgTxt);
    }

    if (to != null) {
      msg.setRecipients(
        Message.RecipientType.TO,
        InternetAddress.parse(to, false));

      if (cc != null) {
        msg.setRecipients(
          Message.RecipientType.CC,
          InternetAddress.parse(cc, false));
      }

      if (subject != null) {
        msg.setSubject(subject);
      } 
      else {
        msg.setSubject("Subject UNKNOWN");
      }

      // Create body.
      BodyPart messageBodyPart = new MimeBodyPart();
      // A null body becomes empty text. The text part is always the multipart's first part.
      if (body != null) {
        messageBodyPart.setText(body);
      } 
      else {
        messageBodyPart.setText("");
      }
      Multipart multipart = new MimeMultipart();
      multipart.addBodyPart(messageBodyPart);

      // Add attachment if exists...
      if (attachment != null) {
        messageBodyPart = new MimeBodyPart();
        DataSource source = new FileDataSource(attachment);
        messageBodyPart.setDataHandler(new DataHandler(source));
        // Only the file's name, without its directory, is offered to the recipient.
        messageBodyPart.setFileName(source.getName());
        multipart.addBodyPart(messageBodyPart);
      }

      msg.setContent(multipart);
      Transport.send(msg);

    } 
    else {
      String msgTxt = "ERROR TRYING TO SEND MAIL: Destination address is null";
      throw new Exception(msgTxt);
    }

    return;
  }

  /**
   * Synchronized so that concurrent first sends read the file only once.
   */
  private synchronized static void loadProps() throws Exception {
    if (emailProps == null) {
      try {
        String s_propFile = null;
        // The file is taken from the directory in mellano.system.home. Without that property, it is
        // resolved against the working directory.
        String userHome = System.getProperty("mellano.system.home");
        // An empty system property is treated like an unset one.
        if (userHome != null && !userHome.equals("")) {
          s_propFile = userHome + "/" + MAIL_PROPERTIES_FILE;
        } 
        else {
          s_propFile = MAIL_PROPERTIES_FILE;
        }
        Properties loaded = new Properties();
        FileInputStream in = new FileInputStream(s_propFile);
        try {
          loaded.load(in);
        } finally {
          in.close();
        }
        // Assigned only after a complete load, so a failed load leaves emailProps null and the
        // next send tries again.
        emailProps = loaded;
      } 
      catch (Exception e) {
        String msgTxt = "email properties couldn't be loaded";
        // Logs the cause through Messenger, then throws a plain Exception that carries only the
        // message text.
        new Messenger().ERROR(null, msgTxt, e);
        throw new Exception(msgTxt);
      }
    }

    return;
  }
}
