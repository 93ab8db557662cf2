/*
 * Runs one service call against its interface. invoke passes the data unchanged to javaInvoke for
 * JAVA systems. For an XML system it wraps the data in a request envelope headed by the interface
 * name and writes it to a string for xmlInvoke. It then parses any reply and has
 * Utilities.createJavaObject build the result from the ResponseBody and the interface's
 * ClassDictionary.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.ConversionException;
import mellano.enjutil.xmlBridge.exceptions.GeneralException;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;
import mellano.enjutil.xmlBridge.java2xml.Java2XML;
import mellano.enjutil.xmlBridge.request.RequestBody;
import mellano.enjutil.xmlBridge.request.RequestHeader;
import mellano.enjutil.xmlBridge.request.RequestObject;
import mellano.enjutil.xmlBridge.response.ResponseBody;
import mellano.enjutil.xmlBridge.response.ResponseObject;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * One Service element of the rule file. A JAVA system gets the data as it is; an XML system gets
 * it as an Envelope string, and its reply envelope is turned back into Java objects.
 */
public abstract class Service
{
	protected RequestObject request = null;
	protected ResponseObject response = null;
	protected Interface parent = null;
	protected String serviceName = null;

	public Service(Element serviceElement, Interface parent, String serviceName) throws XmlRuleException, GeneralException
	{
		// parent and serviceName are set before this object is handed to RequestObject and
		// ResponseObject.
		this.parent = parent;
		this.serviceName = serviceName;
		request = new RequestObject(serviceElement, this);
		response = new ResponseObject(serviceElement, this);
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public abstract Object javaInvoke(Object data) throws GeneralException;

	public abstract String xmlInvoke(String inXmlString) throws GeneralException;

	public Object invoke(Object data, Object out) throws XmlRuleException, GeneralException, ConversionException
	{
		// Any type other than XML, including an unknown one, takes the Java path, where out is not
		// used.
		if (!parent.getExternalSysType().equals(Constants.XML_TYPE))
			return javaInvoke(data);

		RequestBody[] body = { new RequestBody(serviceName, request, data) };
		Document requestXml = Java2XML.conversion(new RequestHeader(parent.getInterfaceName()), body);
		// The request document is written through the Crimson XmlDocument API, so the cast below
		// needs Java2XML to return that document class.
		StringWriter writer = new StringWriter();
		try {
			((XmlDocument)requestXml).write(writer);
		} catch (IOException e) {
			throw new ConversionException("CONVERTION XML ERROR - fail to write the request of service " + serviceName, e);
		}

		String reply = xmlInvoke(writer.toString());
		Document replyXml = null;
		// A null reply, as one-way services give, leaves replyXml null instead of failing, and
		// that null goes on to createJavaObject.
		if (reply != null) {
			try {
				replyXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(reply)));
			} catch (Exception e) {
				throw new ConversionException("CONVERTION XML ERROR - fail to parse the reply of service " + serviceName, e);
			}
		}
		return Utilities.createJavaObject(new ResponseBody(serviceName, response, parent.classDictionary), replyXml, out);
	}
}
