package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;
import mellano.enjutil.xmlBridge.response.ResponseBody;
import mellano.enjutil.xmlBridge.xml2java.XML2Java;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utilities {

    private static Properties properties = null;
    private static String path = null;
    private static Context dirCtx = null;

    /**
     * This method returns the jndi context.
     * @return Context - Returns the jndi context  
     * @throws GeneralException
     */
    public static Context getContext() throws GeneralException {
        // Created once and reused by every later call; a failed attempt leaves it null, so the
        // next call tries again.
        if (dirCtx == null) {
            Hashtable 				env			= new Hashtable();

            env.put(Context.INITIAL_CONTEXT_FACTORY, getPropertyValue("dirContextFactory"));
            env.put(Context.PROVIDER_URL, getPropertyValue("jndiUrl"));
            // Referrals raise a ReferralException instead of being followed or ignored.
            env.put(Context.REFERRAL, "throw");

            try {
                dirCtx = new InitialDirContext(env);
            } catch (NamingException e) {
                String msg = "Failed creatind JNDI Initial context";
                throw new GeneralException(msg, e);
            }
        }
        return dirCtx;
    }

    /**
     * This method returns the JNDI context for the $userName principal, credentials $passsword and on the naming service $url
     * @param url - String - The URL of the naming service
     * @param userName - String - The principal (usually user name)
     * @param password - String - The credentials (usually a password)
     * @return Context - Returns the initial context from JNDI
     * @throws GeneralException
     */
    public static Context getInitialContext(String url, String userName, String password) throws GeneralException {
        // Unlike getContext, this builds a new context on every call, using its own factory
        // property and the caller's credentials.
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, getPropertyValue("initialContextFactory"));
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_PRINCIPAL, userName);
        env.put(Context.SECURITY_CREDENTIALS, password);
        try {
            return new InitialContext(env);
        } catch (NamingException e) {
            String msg = "Failed creatind JNDI Initial context";
            throw new GeneralException(msg, e);
        }
    }


    /**
     * This method returns the system path where xml_rule.xml and xmlBridgeOut.properties can be found
     * @return String - returns the system path where xml_rule.xml and xmlBridgeOut.properties can e found
     */
    public static String getSystemPath() {
        // Cached once the system property is set; while it is unset this returns null and rereads
        // the property on each call.
        if (path == null) {
            path = System.getProperty("mellano.xmlBridge.home");
        }
        return path;
    }

    /**
     * This method returns the value assiced with key from the xmlBridgeOut.properties file
     * @param key - String - the key for looking for the value
     * @return String - Returns the value assicated with key
     * @throws GeneralException
     */
    public static String getPropertyValue(String key) throws GeneralException {
        // Loaded from the system path on first use and kept for the life of the class, so later
        // changes to the file are not seen.
        if (properties == null) {
            Properties loaded = new Properties();
            FileInputStream in = null;

            try {
                in = new FileInputStream(getSystemPath() + "/" + "xmlBridgeOut.properties");
                loaded.load(in);
            } catch (FileNotFoundException fileNotFoundExp) {
                String msg = "Property file not found";
                throw new GeneralException(msg, fileNotFoundExp);
            } catch (IOException ioExp) {
                String msg = "Error trying to read property file";
                throw new GeneralException(msg, ioExp);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException closeExp) {
                        // nothing more to do once the properties are read
                    }
                }
            }
            properties = loaded;
        }
        // Returns null for a key that is absent from the file.
        return properties.getProperty(key);
    }

    /**
     * This method goes over all children of the given Element parent and try to find the first occurrence of the 
     * given tagname.
     *  
     * @param parent - Element, the father Element for which the search is done
     * @param tagName - String, the tag name 
     * @return Element - Returns The Element assicated with tagName
     * @see Element 
     */
    public static Element getFirstElementByTagName(Element parent, String tagName) {
        Element 	returnElement 	= null;
        // Searches all descendants in document order, not only direct children, so a deeper match
        // can be returned; null when there is none.
        NodeList 	list 			= parent.getElementsByTagName(tagName);

        if (list.getLength() > 0) {
            returnElement = (Element) list.item(0);
        }

        return returnElement;

    }

    /**
     * This method returns the text node content of the given Element. If no text or no text node is specified, 
     * null is returned. 
     * @param element - Element
     * @return String - Returns the text node content of the given Element
     * @see Element
     */
    public static String getElementValue(Element element) {
        // Only the first child is read. If it is an element the result is null, and text split
        // across several nodes yields only the first part.
        if (element.hasChildNodes()) {
            Node textNode = element.getFirstChild();
            return textNode.getNodeValue();
        } else {
            return null;
        }
    }

    /**
     * This method creates a java object out of the response XML.
     * @param body - ResponseBody
     * @param xml - org.w3c.dom.Document, the response
     * @param out - Object, target java object
     * @return Object - Returs the converted java object
     * @throws ConversionException
     * @throws XmlRuleException
     * @throws GeneralException
     */
    public static Object createJavaObject(ResponseBody body, Document xml, Object out) throws ConversionException, XmlRuleException, GeneralException {

        // A missing document is not an error; the caller gets null.
        if (xml == null)
            return null;

        Element 	responseElement = null;
        Element 	serviceElement 	= null;
        Element 	exceptionElement= null;
        Object 		retObject 		= null;

        responseElement = xml.getDocumentElement();
        if (responseElement == null) {
            String msg = "XML CONVERTION ERROR - <Envelope> tag not found in the xml return file" +
                    " due to " + body.serviceName + " service execution";
            throw new ConversionException(msg);
        }
        serviceElement = getFirstElementByTagName(responseElement, "Service");
        if (serviceElement == null) {
            throw new ConversionException("XML CONVERTION ERROR - " + body.serviceName +
                    " service tag name not found in the xml response file");
        } else {
            //Check if there is an Exception element
            exceptionElement = getFirstElementByTagName(serviceElement, "Exception");
            if (exceptionElement != null) {
                Element messageElement = getFirstElementByTagName(exceptionElement, "Message");
                String message = messageElement != null ? getElementValue(messageElement) : null;
                // getAttribute gives an empty string when severity is absent.
                String severity = messageElement != null ? messageElement.getAttribute("severity") : "";
                throw new GeneralException("Invocation Exception: " + severity + ": " + message);

            } else {
                retObject = XML2Java.conversion(serviceElement, body.dictionaries, body.response, out);
            }
        }

        return retObject;
    }
}
