package mellano.enjutil.general;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/***
 * Class responsible for formatting messages according to a given locale.
 * The message template is looked up by its id in a resource bundle and the given
 * arguments are then applied to it.
 */
public class Formatter {

  /**
   * Single instance whose only state is the default bundle name.
   */
  private static Formatter s_instance = null;
  private String defaultBundle = null;

  /**
   * Formats a message with the default locale and the default bundle.
   * 
   * @param messageId the key of the message template in the bundle
   * @param messageArguments the arguments to supply to it
   * 
   * @return The formatted message.
   */
  public final static String format(String messageId, Object[] messageArguments) {
    // Uses the bundle name last given to setDefaultBundle. If none was set, getBundle rejects the
    // null name and the missing-template text is returned.
    return format(Locale.getDefault(), getDefaultBundle(), messageId, messageArguments);
  }
  

  /**
   * Formats a message with the default locale.
   * 
   * @param messageFileName The bundle of messages to use.
   * @param messageId the key of the message template in the bundle
   * @param messageArguments the arguments to supply to it
   * 
   * @return The formatted message.
   */
  public final static String format(String messageFileName, String messageId, Object[] messageArguments) {
    return format(Locale.getDefault(), messageFileName, messageId, messageArguments);
  }


  /**
   * Formats a message.
   * If the template cannot be found, a text describing the missing template is returned.
   * 
   * @param localeToUse the locale to use in formatting the message
   * @param messageFileName The bundle of messages to use.
   * @param messageId the key of the message template in the bundle
   * @param messageArguments the arguments to supply to it
   * 
   * @return The formatted message.
   */
  public static String format(
      Locale localeToUse,
      String messageFileName,
      String messageId,
      Object[] messageArguments) {

    String msgFrmtBuffer = null;
    try {
      ResourceBundle msgBundle = ResourceBundle.getBundle(
          messageFileName,
          localeToUse);
      msgFrmtBuffer = msgBundle.getString(messageId);
    } 
    catch (Exception ex) {
       String errMsg = "Template for message " + messageId + " of bundle " + messageFileName +
       " for locale " + localeToUse.getLanguage() + " not found.";
       return errMsg;
    }

    // The constructor parses with the JVM default locale. Setting the locale and then applying the
    // pattern again re-parses it, so number and date subformats follow localeToUse.
    MessageFormat form = new MessageFormat(msgFrmtBuffer);
    form.setLocale(localeToUse);
    form.applyPattern(msgFrmtBuffer);
    return form.format(messageArguments);
  }


 /**
  * Returns the default locale.
  * @return the default locale.
  */
 public static Locale getDefaultLocale() {
   return Locale.getDefault();
 }

 
 /**
  * Sets the default locale.
  * @param locale the default locale.
  */
 public static void setDefaultLocale(Locale locale) {
   // This changes the JVM-wide default, so every other caller of Locale.getDefault() sees it too.
   Locale.setDefault(locale);
 }

  
  /**
   * Returns the default bundle for the formatter.
   * @return the default bundle for the formatter.
   */
 public static String getDefaultBundle() {
   return getInstance().defaultBundle;
 }

  
 /**
  * Sets the default bundle for the formatter.
  * @param bundle the default bundle for the formatter.
  */
 public static void setDefaultBundle(String bundle) { 
   getInstance().defaultBundle = bundle;
 }
 

  /**
   * Returns the only instance of Formatter.
   */
  private static synchronized Formatter getInstance() {
    if (s_instance == null) {
      s_instance = new Formatter();
    }
    return s_instance;
  }
  
  
  /**
   * Constructor.
   */
  private Formatter() {

  }
  
  /**
   * Hands this instance to a Resurrector when it is finalized.
   */
  protected void finalize() throws Throwable {
    // This is the inner Resurrector, which accepts any object. It shadows the package-level class,
    // which only takes a ReflectionCache.
    new Resurrector(this);
  }

  /**
   * Holds a reference to the finalized instance.
   */
  class Resurrector {
    private Object ref = null;
    Resurrector(Object obj) {
      ref = obj;
    }
  }

}
