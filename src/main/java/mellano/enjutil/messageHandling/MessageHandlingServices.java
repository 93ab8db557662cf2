package mellano.enjutil.messageHandling;

import mellano.enjutil.messageHandling.editor.MessageEditor;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * singleton main service class
 */
public final class MessageHandlingServices {

	/**
	 * Set by getInstance, and cleared again if loading fails.
	 */
	private static MessageHandlingServices m_instance = null;

	/**
	 * This is the MHS repository of all pending messages. The structure is a
	 * hastable which keys are the user id's (Strings) and the values are Vector
	 * objects. Each of the Vector contains the repository of messages of a
	 * specific user
	 */
	protected Hashtable messages;

	/**
	 * This is the MHS repository of all registered handlers. Each handler is
	 * represented by a unique String id and its values are objects of type
	 * Handler
	 */
	protected Hashtable handlers;

	/**
	 * This is the MHS repository of all the registered resource files. Each
	 * resource is represented by its name. The values are set of message
	 * descriptor(Hashtable)
	 */
	protected Hashtable resourceBundles;
	/**
	 * This repository contains all the properties of each handler that is
	 * registered. Each handler is represented by its id
	 */
	protected Hashtable handlerProperties;

	/**
	 * The MHS XML properties file
	 */
	protected Document xmlProperties;

	/**
	 * This attribute contains the system property: mellano.messageHandling.home,
	 * which is the 'home directory' for the MHS. All of the MHS properties and
	 * resources files are located in this directory
	 */
	private String propertyHome;

	/**
	 * This attribute contains the MAX_ENTRIES property of the MHS. It
	 * represents the maximum number of entries a user message repository can
	 * get.
	 */
	protected int maxEntries = -1;

	/**
	 * contains severity filters if they exists
	 */
	protected boolean[] severityFilters = new boolean[5];

	/**
	 * contains the MHS default message pattern
	 */
	protected String defaultMsg = null;

	/**
	 * contains the MHS default resource bundle
	 */
	protected String defaultRepository = null;

	/**
	 * contains the trace levels filters if they exists
	 */
	protected Vector traceLevels = new Vector();
	/**
	 * c'tor for the classs creates the default objects
	 */
	private MessageHandlingServices() {
		// These tables are Hashtables, which reject null keys and values. Every lookup below
		// therefore needs a non-null name.
		messages = new Hashtable();
		handlers = new Hashtable();
		handlerProperties = new Hashtable();
		resourceBundles = new Hashtable();
		// The home directory is read once here, and later changes to the system property have no
		// effect on this instance.
		propertyHome = System.getProperty("mellano.messageHandling.home");
	}

	/*
	 * The init of the MHS involves loading the properties first. This is done
	 * because the handler registration involves property values. After the
	 * properties, resources bundles are loaded. In the end, all handlers are
	 * registered
	 */
	private void init() throws GeneralException {
		loadProperties();
		loadResources();
		loadHandlers();
	}

	/**
	 * The method gets the instance of the MessageHandlingServices
	 * 
	 * @return the instance of the MessageHandlingServices
	 * @throw GeneralException with the reason for the failure.
	 */
	public static synchronized MessageHandlingServices getInstance()
			throws GeneralException {

		// The instance is assigned before loading so that SONARMessageHandling can be handed the
		// same object. The method is synchronized so only one thread builds it.
		if (m_instance == null) {
			m_instance = new MessageHandlingServices();
			boolean loaded = false;
			try {
				// The file found decides the loading path. The SONAR file is loaded by
				// SONARMessageHandling, and the other file by init.
				boolean isSonarFile = m_instance.loadXMLFile();
				if (isSonarFile) {
					SONARMessageHandling sonar = new SONARMessageHandling(
							m_instance);
					sonar.init();
				} else {
					m_instance.init();
				}
				loaded = true;
			} finally {
				if (!loaded)
					m_instance = null;
			}
		}
		return m_instance;
	}

	/**
	 * the method loads the xml properties file SONARmessageHandling.xml, or
	 * messageHandlingServices.xml if the former does not exist
	 * 
	 * @return true if the SONAR file was loaded
	 * @throw GeneralException with the reason for the failure.
	 */
	private boolean loadXMLFile() throws GeneralException {

		boolean isSonarFile = true;
		// If the system property is unset, String.valueOf turns the null into the text "null", so
		// the path starts with "null/".
		String xmlMessageHandling = new StringBuffer(String.valueOf(propertyHome))
				.append("/").append("SONARmessageHandling.xml").toString();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			File file = new File(xmlMessageHandling);
			// The SONAR file takes precedence. Only the fallback file is parsed with DTD
			// validation turned on.
			if (!file.exists()) {
				xmlMessageHandling = new StringBuffer(String.valueOf(propertyHome))
						.append("/").append("messageHandlingServices.xml").toString();
				file = new File(xmlMessageHandling);
				factory.setValidating(true);
				isSonarFile = false;
			}

			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlProperties = builder.parse(file);

		} catch (FileNotFoundException e) {
			String message = new StringBuffer("XML FILE ERROR: file ")
					.append(xmlMessageHandling).append(
							" not found").toString();
			throw new GeneralException(message, e);
		} catch (IOException ex) {
			String message = new StringBuffer(
					"XML FILE ERROR: unable to read file ").append(
					xmlMessageHandling).toString();
			throw new GeneralException(message, ex);
		} catch (SAXException exp) {
			String message = new StringBuffer(
					"XML FILE ERROR: parsing error in file ").append(
					xmlMessageHandling).toString();
			throw new GeneralException(message, exp);
		} catch (ParserConfigurationException pce) {
			String message = new StringBuffer(
					"XML FILE ERROR: fail to create DocumentBuilder for xml file ")
					.append(xmlMessageHandling).toString();
			throw new GeneralException(message, pce);
		}
		return isSonarFile;
	}

	/**
	 * Registers handler. This in effect, stores the handler
	 * instance in a private hashtable where it can be searched by the given id
	 * 
	 * @param handlerName
	 *            the given id to the handler
	 * @param handler
	 *            The handler instance
	 * @param properties
	 *            the handler properties in the format of the xml properties
	 *            file,empty String if not properties are required.
	 * @throw GeneralException with the reason for the failure.
	 */
	public synchronized void registerHandler(String handlerName,
			Handler handler, String properties) throws GeneralException {

		Properties props = new Properties();
		try {
			props = Utilities.getPropertiesBundle(properties);
			// The handler is stored only after its init succeeds, so a failing handler leaves no
			// entry in either table. An existing handler with the same name is replaced.
			handler.init(props);
			handlers.put(handlerName, handler);
			handlerProperties.put(handlerName, props);
		} catch (Exception e) {
			String message = new StringBuffer(
					"REGISTER HANDLER EXCEPTION: failed to initialized handler: ")
					.append(handlerName).toString();
			throw new GeneralException(message, e);
		}
	}

	/**
	 * un-Register handler. This in effect, removes the handler instance from
	 * the private handlers hashtable
	 * 
	 * @param handlerName
	 *            the given id to the handler
	 * @throw GeneralException with the reason for the failure.
	 */

	public synchronized void unRegisterHandler(String handlerName)
			throws GeneralException {
		if (handlers.size() != 0)
			try {
				// done() runs before removal. If it throws, the handler and its properties stay
				// registered and the failure is rethrown.
				if (handlers.get(handlerName) != null) {
					((Handler) handlers.get(handlerName)).done();
					handlers.remove(handlerName);
				}
				if (handlerProperties.get(handlerName) != null)
					handlerProperties.remove(handlerName);
			} catch (Exception e) {
				String message = new StringBuffer(
						"MESSAGE HANDLING ERROR: failed to finalize handler: ")
						.append(handlerName).toString();
				throw new GeneralException(message, e);
			}
	}

	/**
	 * Register resourcebundle in locale.
	 * 
	 * @param fullResourceName
	 *            resource bundle name to be loaded into Message Handling
	 *            Services.
	 * @param locale
	 *            Locale of the resource bundle.
	 * @throw GeneralException with the reason for the failure.
	 */
	public synchronized void registerResource(String fullResourceName,
			Locale locale) throws GeneralException {
		Node root;
		NodeList facilityList;
		Element messageNode;
		Element innerNode = null;
		NodeList messageList = null;
		int j;
		int m;
		Document xmlDoc = null;

		xmlDoc = Utilities.getXMLBundle(fullResourceName, locale);
		// A bundle that Utilities cannot supply for this locale is skipped silently, leaving
		// earlier locales in place.
		if (xmlDoc == null)
			return;
		root = xmlDoc.getDocumentElement();
		// getElementsByTagName returns all descendants, so Message elements nested at any depth
		// under a Facility are picked up.
		facilityList = ((Element) root).getElementsByTagName("Facility");
		messageNode = null;
		for (j = 0; j < facilityList.getLength(); j++) {
			innerNode = (Element) facilityList.item(j);

			messageList = innerNode.getElementsByTagName("Message");
			for (m = 0; m < messageList.getLength(); m++) {
				messageNode = (Element) messageList.item(m);
				insertDescriptorToBundles(fullResourceName, messageNode, locale);
			}
		}
	}

	/**
	 * Unregisters a resource bundle from the system.
	 * 
	 * @param resourceName
	 *            resource bundle name to be unloaded from the Message Handling
	 *            Services.
	 * @throw GeneralException with the reason for the failure.
	 */
	public synchronized void unRegisterResource(String resourceName)
			throws GeneralException {
		resourceBundles.remove(resourceName);

	}

	/**
	 * Removes all messages of the user from the user message queue, use with
	 * caution<br>
	 * since no message can be restored
	 * 
	 * @param userId
	 *            the given id of the messages to remove
	 */
	public void clearUser(String userId) {
		// The queue is emptied but its key is kept, so countUserMessages returns 0 and later
		// pushes reuse the same Vector.
		if (messages.get(userId) != null)
			((Vector) messages.get(userId)).clear();
	}

	/**
	 * Reads and parses the properties portion of the MHS xml properties file.
	 * All properties are set into the internal attributes of the MHS
	 * 
	 */
	private void loadProperties() throws GeneralException {
		Node root = xmlProperties.getElementsByTagName("Properties").item(0);
		NodeList config;
		Node limit;
		Node severity;
		Node trace;
		Node defaultPatterNode;
		NamedNodeMap sevAttr;
		String error;
		String configName = null;
		if (root == null)
			return;

		config = root.getChildNodes();
		for (int i = 0; i < config.getLength(); i++) {
			// Whitespace between child elements comes back as text nodes. These are skipped so
			// only element names are compared.
			if (config.item(i).getNodeType() == Node.TEXT_NODE)
				continue;

			configName = config.item(i).getNodeName();

			if (configName.equals("MaxEntriesPerUser")) {
				limit = config.item(i).getFirstChild();
				try {
					// A missing or empty value leaves maxEntries at -1, meaning no limit.
					// Non-numeric text fails initialization.
					if (limit != null
							&& (!limit.getNodeValue().equals("")))
						maxEntries = new Integer(limit.getNodeValue())
								.intValue();
				} catch (Exception e) {
					error = "INITIALIZE XML FAILED: error trying to parse MAX_ENTRIES value.";
					throw new GeneralException(error);
				}

			}

			if (configName.equals("Filter")) {
				severity = ((Element) config.item(i))
						.getElementsByTagName("Severity").item(0);
				if (severity != null) {
					sevAttr = severity.getAttributes();

					// All five attributes (information, warning, error, fatal, debug) must be
					// present. Only the exact value "no" turns a severity filter on, and nothing
					// here ever turns one off.
					if (sevAttr.getNamedItem("information").getNodeValue()
							.equals("no"))
						severityFilters[0] = true;
					if (sevAttr.getNamedItem("warning").getNodeValue().equals(
							"no"))
						severityFilters[1] = true;
					if (sevAttr.getNamedItem("error").getNodeValue()
							.equals("no"))
						severityFilters[2] = true;
					if (sevAttr.getNamedItem("fatal").getNodeValue()
							.equals("no"))
						severityFilters[3] = true;
					if (sevAttr.getNamedItem("debug").getNodeValue().equals(
							"no"))
						severityFilters[4] = true;

				}
				trace = ((Element) config.item(i)).getElementsByTagName(
						"TraceLevel").item(0);
				// Only the first TraceLevel element is used, and only when a Filter element
				// exists.
				parseTraceLevel(trace);
			}
			if (configName.equals("DefaultMessage")) {
				defaultPatterNode = config.item(i);
				defaultMsg = MessageEditor.getPattern(defaultPatterNode);
			}
			if (configName.equals("DefaultRepository")) {
				defaultPatterNode = config.item(i);
				defaultRepository = MessageEditor.getPattern(defaultPatterNode);
			}
		}
	}

	/**
	 * convert the semicolon separated string into a vector
	 */
	private void parseTraceLevel(Node trace)
	{
		if (trace == null)
			return;
		// Each call replaces the previous levels rather than adding to them. Example: "db; Net ;"
		// gives [DB, NET], because StringTokenizer drops the empty trailing token.
		traceLevels = new Vector();
		String traceFiltering = trace.getFirstChild().getNodeValue();
		StringTokenizer st = new StringTokenizer(traceFiltering, ";");
		while (st.hasMoreElements())
			traceLevels.addElement(st.nextToken().toUpperCase().trim());
	}

	/**
	 * Reads and parses the handlers portion of the MHS xml properties file. All
	 * handlers are registered in the internal hashtable as specified in the xml
	 * file
	 * 
	 */
	private void loadHandlers() throws GeneralException {

		Node root = xmlProperties.getDocumentElement();
		NodeList handlersNodes = ((Element) root)
				.getElementsByTagName("Handler");
		String handlerName;
		String handlerProperty;
		String handlerClass;
		Handler handlerInstance;
		NamedNodeMap attributes;
		String message;
		Node handlerPropertyNode;

		// The counter advances only inside the try. Any failure throws out of the loop, so
		// handlers after the failing one are not registered, while earlier ones stay registered.
		for (int i = 0; i < handlersNodes.getLength();) {
			attributes = handlersNodes.item(i).getAttributes();
			handlerName = attributes.getNamedItem("name").getNodeValue();
			handlerPropertyNode = attributes.getNamedItem("property");
			// An absent "property" attribute becomes the empty string, which registerHandler
			// treats as "no properties".
			handlerProperty = "";
			if (handlerPropertyNode != null)
				handlerProperty = handlerPropertyNode.getNodeValue();
			// The element's text, trimmed, is the class name. The class must implement Handler and
			// have an accessible no-argument constructor for newInstance.
			handlerClass = handlersNodes.item(i).getFirstChild().getNodeValue()
					.trim();

			try {
				handlerInstance = (Handler) Class.forName(handlerClass)
						.newInstance();
				registerHandler(handlerName, handlerInstance, handlerProperty);
				i++;
			} catch (ClassNotFoundException ex) {
				message = new StringBuffer("INITIALIZE HANDLER ERROR: class: ")
						.append(handlerClass).append(" not found").toString();
				throw new GeneralException(message, ex);
			} catch (IllegalAccessException exp) {
				message = "INITIALIZE HANDLER ERROR: unable to initialize handlers";
				throw new GeneralException(message, exp);
			} catch (Exception error) {
				message = "INITIALIZE HANDLER ERROR: unable to initialize handlers";
				throw new GeneralException(message, error);
			}
		}
	}

	/**
	 * The method registers the resource of the given element in the default
	 * locale and in each of its listed locales, putting the message
	 * descriptors into the resourceBundles
	 */
	private void loadDescriptors(Element resourcesElement)
			throws GeneralException {
		String language = null;
		String country = null;
		String variant = null;
		Document xmlDoc = null;
		Locale locale = null;

		try {
			Element node = null;
			String fullResourceName = resourcesElement.getAttribute("name");
			String resourceName = fullResourceName;
			Hashtable messageDescriptors = new Hashtable();

			if (fullResourceName.indexOf(".") != -1) {
				resourceName = fullResourceName.substring(fullResourceName
						.lastIndexOf(".") + 1);
			}
			// A fresh descriptor table replaces any existing one for this short name. This is how
			// refresh rebuilds a bundle instead of merging into its old descriptors.
			resourceBundles.put(resourceName, messageDescriptors);

			// loads the resource in the default locale.
			registerResource(fullResourceName, null);

			NodeList list = resourcesElement
					.getElementsByTagName("Locale");
			// loads the resources in the locales
			for (int i = 0; i < list.getLength(); i++) {
				node = (Element) list.item(i);
				language = node.getAttribute("language");
				country = node.getAttribute("country");
				variant = node.getAttribute("variant");
				// Absent attributes come back from getAttribute as empty strings, so a Locale
				// element with only a language still builds a valid Locale.
				locale = new Locale(language, country, variant);
				registerResource(fullResourceName, locale);
			}
		} catch (Exception ex) {
			String message = "MESSAGE HANDLING ERROR: Failed to load resource bundle";
			throw new GeneralException(message, ex);
		}
	}

	/*
	 * Reads and parses the resources portion of the MHS xml properties file.
	 * All descriptors of each resource are read from the xml properties file,
	 * validated, and set into the resourceBundles hash table. Only after this
	 * loading MHS functions properly. Almost all of MHS API functions refer to
	 * this property
	 */
	private void loadResources() throws GeneralException {

		Node root = xmlProperties.getDocumentElement();
		// get resources node
		NodeList list = ((Element) root).getElementsByTagName("Resource");
		Element resourceNode = null;
		Element resourcesNode;
		// As with handlers, the counter advances only on success. The first failing resource
		// aborts the rest, and bundles loaded before it remain.
		for (int i = 0; i < list.getLength();) {
			try {
				resourcesNode = (Element) list.item(i);
				loadDescriptors(resourcesNode);
				i++;
			} catch (Exception ex) {
				String message = "MESSAGE HANDLING ERROR: Failed to load resource bundle";
				throw new GeneralException(message, ex);
			}

		}
	}

	/**
	 * Insert descriptor in the descriptor repository, and to the entry of the
	 * required resource bundle name.
	 * 
	 * @param fullResourceName
	 *            resource bundle name to be loaded into Message Handling
	 *            Services.
	 * @param messageNode
	 *            message to be inserted into the ResourceBundles.
	 * @param bundleLocale
	 *            locale the bundle was registered in.
	 */
	private void insertDescriptorToBundles(String fullResourceName,
			Element messageNode, Locale bundleLocale) {
		MessageDescriptor messageDescriptor = null;
		String messageId = null;
		String resourceName = fullResourceName;

		// The bundle key is the text after the last dot, e.g. "com.x.Errors" is stored as
		// "Errors". setMessage and addMessage look bundles up by this short name.
		if (fullResourceName.indexOf(".") != -1) {
			resourceName = fullResourceName.substring(fullResourceName
					.lastIndexOf(".") + 1);
		}
		Hashtable messageDescriptors = (Hashtable) resourceBundles
				.get(resourceName);
		messageId = messageNode.getAttribute("id");
		if (messageDescriptors == null) {
			messageDescriptors = new Hashtable();
			resourceBundles.put(resourceName, messageDescriptors);
		}
		// Only the first Message element for an id creates the descriptor, and it fixes that
		// descriptor's severity and userFlag. Later elements with the same id only add a pattern
		// for the locale in their own "locale" attribute or, without one, for the locale passed
		// to registerResource.
		if (messageDescriptors.containsKey(messageId)) {
			String localeStr = messageNode.getAttribute("locale");
			Locale locale = localeStr.length() == 0 ? bundleLocale : getLocale(localeStr);
			String pattern = getPattern(messageNode);
			messageDescriptor = (MessageDescriptor) messageDescriptors
					.get(messageId);
			messageDescriptor.setPattern(pattern, locale);
		} else {
			messageDescriptor = createDescriptor(resourceName, messageNode);
			messageDescriptors.put(messageId, messageDescriptor);
		}
	}

	/**
	 * Creates message descriptor from the message element, by creating new
	 * descriptor.
	 * 
	 * @param resourceName
	 *            resource bundle name to be loaded into Message Handling
	 *            Services.
	 * @param node
	 *            the message element
	 * @return MessageDescriptor.
	 */
	private MessageDescriptor createDescriptor(String resourceName,
			Element node) {
		MessageDescriptor messageDescriptor;
		String messageId = node.getAttribute("id");
		// An absent locale attribute is the empty string, which getLocale turns into null, the
		// default locale.
		String localeStr = node.getAttribute("locale");
		Locale locale = getLocale(localeStr);
		String pattern = getPattern(node);
		String userFlag = node.getAttribute("userFlag");
		// The severity attribute must be an integer. Otherwise parsing throws, and loadDescriptors
		// wraps the error into a failed resource load.
		int severity = Integer.parseInt(node.getAttribute("severity"));
		messageDescriptor = new MessageDescriptor(messageId, resourceName,
				severity, pattern, userFlag, locale);
		return messageDescriptor;
	}

	/**
	 * Returns number of messages stored under this id, it is recommended to use
	 * this method before flushing the user messages (if the flush is skipped,
	 * messages will be accumulated).
	 * 
	 * @param userId
	 *            the id of the user
	 * @return number of messages stored under this id
	 * @throw GeneralException in case of invocation error (missing parameters).
	 */
	public int countUserMessages(String userId) throws GeneralException {

		if (userId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: missing userId";
			throw new GeneralException(message);
		}

		// A user who never pushed a message has no entry, and this counts as zero rather than an
		// error.
		Object userMessages = messages.get(userId);
		if (userMessages == null) {
			return 0;
		} else {
			Vector userMessage = (Vector) userMessages;
			return userMessage.size();
		}
	}

	/**
	 * The method load the XML file again and update the Message Descriptor in
	 * the resourceBundles.
	 */

	public void refresh() throws GeneralException {

		// Only the XML document and the resource bundles are reloaded. Properties and handlers
		// stay as first loaded, and bundles no longer in the file remain registered.
		loadXMLFile();
		loadResources();

	}

	/**
	 * Loads the XML file again and reloads the message descriptors of the
	 * given resource bundle only.
	 */
	public void refresh(String bundleName) throws GeneralException {

		loadXMLFile();

		Node root = xmlProperties.getDocumentElement();
		NodeList list = ((Element) root).getElementsByTagName("Resource");
		Element resourceNode = null;
		for (int i = 0; i < list.getLength(); i++) {
			// The match is on the full "name" attribute, not the short key. Only the first match
			// is loaded. If nothing matches, only xmlProperties changes.
			if (((Element) list.item(i)).getAttribute("name").equals(bundleName)) {
				try {
					Element resourcesNode = (Element) list.item(i);
					loadDescriptors(resourcesNode);
					break;
				} catch (Exception ex) {
					String message = "MESSAGE HANDLING ERROR: Failed to load resource bundle";
					throw new GeneralException(message, ex);
				}
			}
		}

	}

	/**
	 * The method determines whether a message exists in the message container
	 * or in the Handlers.
	 * 
	 * @param userId
	 *            the given id of the messages.
	 * @return boolean to indicate if a message exists in the container or in
	 *         the handlers.
	 */
	public boolean hasMessages(String userId) throws GeneralException {
		// Queued messages are checked first. Handlers are asked only when the queue is empty, and
		// any handler exception is rethrown with no message or cause.
		if (countUserMessages(userId) > 0)
			return true;
		Enumeration handlerKeys = handlers.keys();
		try {
			while (handlerKeys.hasMoreElements()) {
				if (((Handler) handlers.get(handlerKeys.nextElement()))
						.hasMessages(userId))
					return true;
			}
		} catch (Exception e) {
			throw new GeneralException();
		}
		return false;
	}

	/**
	 * Adds a specified message to specified locale instance of a specified
	 * resource bundle. If a messageDescriptor with matching id(facility_code
	 * concatenation) already exists in the resource bundle, the given message
	 * and locale is inserted under the found matching MessageDescriptor. Else a
	 * new MessageDescriptor instance is created and inserted into the message
	 * descriptor repository.
	 * 
	 * @param facility
	 *            the facility of the message
	 * @param code
	 *            the code of the message
	 * @param resourceName
	 *            the resource bundle name for this message
	 * @param severity
	 *            the severity of the message (1-5)
	 * @param pattern
	 *            the pattern of the message
	 * @param userFlag
	 *            Contains message argument descriptions ( if no then null value
	 *            should be passed)
	 * @param locale the locale of this message - it is allowed to set NULL
	 *        value, in this case the data will be inserted as default data
	 * @throw GeneralException if parameters are null, or severity value is not
	 *        1-5
	 */

	public void addMessage(String facility, String code, String resourceName,
			int severity, String pattern, String userFlag, Locale locale)
			throws GeneralException {

		if ((facility == null) || (code == null)) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameters facility and code cannot be null";
			throw new GeneralException(message);
		}
		if (resourceName == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter resourceName is null";
			throw new GeneralException(message);
		}
		// Only severities 1 to 5 are accepted here, because 0 means "use the descriptor's
		// severity" elsewhere and the filter array has five slots.
		if ((severity <= 0) || (severity > 5)) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter Severity must be greater than zero and less than six";
			throw new GeneralException(message);
		}
		if (pattern == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter pattern is null";
			throw new GeneralException(message);
		}
		MessageDescriptor messageDescriptor = null;
		// The id joins facility and code with an underscore, e.g. facility "DB" and code "104"
		// give "DB_104".
		String messageId = new StringBuffer(String.valueOf(facility)).append("_").append(
				code).toString();
		if (resourceName.indexOf(".") != -1) {
			resourceName = resourceName.substring(resourceName.lastIndexOf(".") + 1);
		}
		Hashtable messageDescriptors = (Hashtable) resourceBundles
				.get(resourceName);
		if (messageDescriptors == null) {
			messageDescriptors = new Hashtable();
			resourceBundles.put(resourceName, messageDescriptors);
		}

		// An existing descriptor only gains or replaces the pattern for this locale. The severity
		// and userFlag passed here are ignored in that case.
		if (messageDescriptors.containsKey(messageId)) {
			messageDescriptor = (MessageDescriptor) messageDescriptors
					.get(messageId);
			messageDescriptor.setPattern(pattern, locale);
		} else {
			messageDescriptor = new MessageDescriptor(messageId, resourceName,
					(int) severity, pattern, userFlag, locale);
			messageDescriptors.put(messageId, messageDescriptor);
		}
	}

	/**
	 * Pushes a message to the container. If the user container reaches its
	 * limit, the oldest message is dispatched to the dead message handlers and
	 * removed from the container.<br>
	 * A severity of 0 means the severity of the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @param severity
	 *            the severity of the message (1-5)
	 * @param traceLevel
	 *            the trace level of this message
	 * @throw GeneralException if parameters userId,messageId or resourceName
	 *        are null or messageId is not found in the resourceBundle
	 */
	public void pushMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex, int severity, String traceLevel)
			throws GeneralException {

		// create message object

		MessageDescriptor currentMessage;
		boolean userExist = false;

		// filter message
		if (filterMsg(severity, traceLevel))
			return;

		if (msgId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter messsage Id is null";
			throw new GeneralException(message);
		}
		Message msg = setMessage(userId, msgId.bundleName,
				msgId.messageId, args, ex, severity, traceLevel);
		currentMessage = msg.getMessageDescriptor();

		// filter message
		if (filterMsg(currentMessage.getSeverity(), null))
			return;

		// find user

		Enumeration keys = messages.keys();
		// This walk is equivalent to a key lookup. The user counts as existing even after
		// clearUser has emptied their queue.
		while (keys.hasMoreElements()) {
			if (keys.nextElement().equals(userId)) {
				userExist = true;
				break;
			}

		}

		// if not exist create new user and the new message

		if (!userExist) {
			synchronized (messages) {
				userExist = messages.containsKey(userId);
				if (!userExist) {
					Vector userMsg = new Vector();
					userMsg.addElement(msg);
					messages.put(userId, userMsg);
				}
			}
		}
		if (userExist) {

			// user exists, find the vector rep of this user and add the message
			// flush if vector size is full

			Vector currentUserMsgs = (Vector) messages.get(userId);

			// Eviction runs only when the queue already holds exactly maxEntries messages. With
			// the default of -1 it never matches, so queues grow without limit unless
			// MaxEntriesPerUser is set. Example: with a limit of 3 and a queue of [a, b, c],
			// pushing d sends a to the dead-message handlers and leaves [b, c, d].
			if (currentUserMsgs.size() == maxEntries) {

				// flush msg to the handler with propery: dead msg
				// destanation
				Enumeration handlersProps = handlerProperties.keys();
				Properties props = null;
				Object handler = null;
				while (handlersProps.hasMoreElements()) {
					String deadMsgHandler = (String) handlersProps
							.nextElement();
					props = (Properties) handlerProperties
							.get(deadMsgHandler);
					// Only handlers whose properties set mellano.system.deadMsgDest to "true" (in
					// any case) receive the evicted oldest message. The property defaults to
					// "false", so with no such handler the oldest message is simply dropped.
					if (props.getProperty(
							"mellano.system.deadMsgDest", "false")
							.equalsIgnoreCase("true")) {
						handler = handlers.get(deadMsgHandler);
						// handlerProperties and handlers are filled together by registerHandler,
						// so a miss here means the two tables no longer match. The push then fails
						// before the oldest message is removed or the new one added.
						if (handler == null) {
							String message = new StringBuffer(
									"MESSAGE HANDLING INVOCATION ERROR : handler ")
									.append(deadMsgHandler).append(
											" is not registered").toString();
							throw new GeneralException(message);
						}

						try {
							// With mellano.system.filter set to "true", a true result from the
							// handler's filter means the handler rejects the message, and dispatch
							// is skipped.
							if (props.getProperty(
									"mellano.system.filter", "false")
									.equalsIgnoreCase("true")) {
								if (!((Handler) handler).filter(
										(Message) currentUserMsgs
												.firstElement(), props))
									((Handler) handler)
											.dispatch((Message) currentUserMsgs
													.firstElement());
							} else {
								((Handler) handler)
										.dispatch((Message) currentUserMsgs
												.firstElement());

							}
						} catch (Exception e) {
							throw new GeneralException();
						}
					}
				}
				// The oldest message is removed whether or not any dead-message handler took it.
				currentUserMsgs
						.removeElement(currentUserMsgs.firstElement());
			}

			// add last msg
			((Vector) messages.get(userId)).addElement(msg);
		}
	}

	/**
	 * Pushes a message to the container. If the user container reaches its
	 * limit, the oldest message is dispatched to the dead message handlers and
	 * removed from the container.<br>
	 * A severity of 0 means the severity of the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @param severity
	 *            the severity of the message (1-5)
	 * @throw GeneralException if parameters userId,messageId or resourceName
	 *        are null or messageId is not found in the resourceBundle
	 */
	public void pushMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex, int severity) throws GeneralException {
		pushMessage(userId, msgId, args, ex, severity, null);
	}

	/**
	 * Pushes a message to the container. If the user container reaches its
	 * limit, the oldest message is dispatched to the dead message handlers and
	 * removed from the container.<br>
	 * The severity of the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @throw GeneralException if parameters userId,messageId or resourceName
	 *        are null or messageId is not found in the resourceBundle
	 */
	public void pushMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex) throws GeneralException {
		pushMessage(userId, msgId, args, ex, 0, null);
	}

	/**
	 * Pushes a message to the container. If the user container reaches its
	 * limit, the oldest message is dispatched to the dead message handlers and
	 * removed from the container.<br>
	 * The severity of the message descriptor is used.
	 * 
	 * <br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @throw GeneralException if parameters userId,messageId or resourceName
	 *        are null or messageId is not found in the resourceBundle
	 */
	public void pushMessage(String userId, MessageRepository msgId,
			Object[] args) throws GeneralException {
		pushMessage(userId, msgId, args, null, 0, null);

	}

	/**
	 * Puts a message to specified handlers. This method dispatches the message
	 * directly to the handlers, without pushing it to the message container.<br>
	 * A severity of 0 means the severity of the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @param handlersId Handler names or null (then using all handlers)
	 * @param severity
	 *            the severity of the message (1-5)
	 * @param traceLevel
	 *            the trace level of this message
	 * @throw GeneralException if parameters userId,messageId or resourceName
	 *        are null or messageId is not found in the resourceBundle
	 */
	public void putMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex, int severity, String traceLevel,
			Object[] handlersId) throws GeneralException {
		// create message object

		MessageDescriptor currentMessage;

		// filter message
		if (filterMsg(severity, traceLevel))
			return;

		if (msgId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter messsage Id is null";
			throw new GeneralException(message);
		}
		Message msg = setMessage(userId, msgId.bundleName,
				msgId.messageId, args, ex, severity, traceLevel);
		currentMessage = msg.getMessageDescriptor();

		// filter message
		if (filterMsg(currentMessage.getSeverity(), null))
			return;

		// A null list means every registered handler. Unknown names are skipped, and the first
		// handler that throws stops dispatch to the rest.
		if (handlersId == null) {
			handlersId = new Object[handlers.size()];
			Enumeration enum1 = handlers.keys();
			for (int i = 0; i < handlers.size(); i++) {
				handlersId[i] = enum1.nextElement();
			}
		}

		Properties props = null;
		for (int i = 0; i < handlersId.length; i++) {
			Object handler = handlers.get(handlersId[i]);
			if (handler == null)
				continue;
			try {
				props = (Properties) handlerProperties.get(handlersId[i]);
				// Dispatch happens when the handler does not use filtering, or when its filter
				// does not reject the message.
				if (!props.getProperty("mellano.system.filter", "false")
						.equalsIgnoreCase("true")
						|| !((Handler) handler).filter(msg, props))
					((Handler) handler).dispatch(msg);
			} catch (Exception e) {
				String message = new StringBuffer(
						"MESSAGE HANDLING ERROR: failed to dispatch message ")
						.append(msg.getMessageDescriptor().getId()).append(
								" for handler ").append(handlersId[i])
						.toString();
				throw new GeneralException(message, e);
			}

		}
	}

	/**
	 * Puts a message to all handlers. This method dispatches the message to all
	 * handlers, without pushing it to the message container. A severity of 0
	 * means the severity of the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @param severity
	 *            the severity of the message (1-5)
	 * @throw GeneralException if parameters userId,messageId or resourceName
	 *        are null or messageId is not found in the resourceBundle
	 */
	public void putMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex, int severity) throws GeneralException {
		putMessage(userId, msgId, args, ex, severity, null, null);
	}

	/**
	 * Puts a message to all handlers. This method dispatches the message to all
	 * handlers, without pushing it to the message container. A severity of 0
	 * means the severity of the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @param severity
	 *            the severity of the message (1-5)
	 * @param traceLevel
	 *            the trace level of this message
	 * @throw GeneralException if parameters userId,msgId or resourceName are
	 *        null or messageId is not found in the respurceBundle
	 */
	public void putMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex, int severity, String traceLevel)
			throws GeneralException {
		putMessage(userId, msgId, args, ex, severity, traceLevel, null);
	}

	/**
	 * Constructs message instance according to the given parameters and
	 * dispatches it to the specified handlers. Specifying null as the handlersId
	 * causes the messages to be dispatched for all the handlers. A severity of
	 * 0 means the severity of the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @param severity
	 *            of the message
	 * @param handlersId Handler names or null (then using all handlers)
	 * @throw GeneralException if parameters userId,msgId or resourceName are
	 *        null or messageId is not found in the respurceBundle
	 * @see Message
	 * @see Handler
	 */
	public void putMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex, int severity, Object[] handlersId)
			throws GeneralException {
		putMessage(userId, msgId, args, ex, severity, null, handlersId);
	}

	/**
	 * dispatches a given messages to the specified handlers. The severity of
	 * the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the MessageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the throwable to be set for the message
	 * @param handlersId Handler names or null (then using all handlers)
	 * @throw GeneralException if parameters userId,msgId or resourceName are
	 *        null or MessageId is not found in the respurceBundle
	 * @see Message
	 * @see Handler
	 */
	public void putMessage(String userId, MessageRepository msgId,
			Object[] args, Throwable ex, Object[] handlersId)
			throws GeneralException {
		putMessage(userId, msgId, args, ex, 0, null, handlersId);
	}

	/**
	 * dispatches a given messages to the specified handlers. The severity of
	 * the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the MessageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param handlersId Handler names or null (then using all handlers)
	 * @throw GeneralException if parameters UserId,MessageId or resourceName
	 *        are null or messageId is not found in the respurceBundle
	 * @see Message
	 * @see Handler
	 */
	public void putMessage(String userId, MessageRepository msgId,
			Object[] args, Object[] handlersId) throws GeneralException {
		putMessage(userId, msgId, args, null, 0, null, handlersId);
	}

	/**
	 * Puts a message to all handlers. This method dispatches the message to all
	 * handlers, without pushing it to the message container. The severity of
	 * the message descriptor is used.<br>
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @throws GeneralException
	 *             if parameters UserId,MessageId or resourceName are null or
	 *             messageId is not found in the respurceBundle
	 */
	public void putMessage(String userId, MessageRepository msgId,
			Object[] args) throws GeneralException {
		Object[] registerHandlers = new Object[handlers.size()];
		Enumeration enum1 = handlers.keys();
		for (int i = 0; i < handlers.size(); i++) {
			registerHandlers[i] = enum1.nextElement();
		}
		putMessage(userId, msgId, args, null, 0, null, registerHandlers);

	}

	/**
	 * Flushes a specified messages to specified handlers. This method dispatches
	 * the messages to the handlers and optionally clears the message vector.
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param handlersId Handler names or null (then using all handlers)
	 * @param toClear a flag indicator of to clear or not the messages from the
	 *        user message container
	 * @throw GeneralException in case of invocation error (missing userId or
	 *        a null handler id)
	 */
	public void flush(String userId, Object[] handlersId, boolean toClear)
			throws GeneralException {
		if (userId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: missing userId";
			throw new GeneralException(message);
		}

		Object userMessages = messages.get(userId);
		// A user with no queue is not an error here. A warning is printed to standard output and
		// nothing is dispatched.
		if (userMessages == null) {
			System.out
					.println(new StringBuffer(
							"MESSAGE HANDLING INVOCATION WARNING : no messages found for user ")
							.append(userId).toString());
			return;
		}
		Vector userMsg = (Vector) userMessages;
		if (handlersId == null) {
			handlersId = new Object[handlers.size()];
			Enumeration enum1 = handlers.keys();
			for (int i = 0; i < handlers.size(); i++) {
				handlersId[i] = enum1.nextElement();
			}
		}

		Properties props = null;
		// Messages form the outer loop, so each message goes to every handler before the next
		// message is sent. Example: messages [m1, m2] and handlers [A, B] dispatch m1→A, m1→B,
		// m2→A, m2→B.
		for (int i = 0; i < userMsg.size(); i++) {
			for (int j = 0; j < handlersId.length; j++) {
				// The null-id check runs inside the message loop, so it only fires when the user
				// has at least one queued message.
				if (handlersId[j] == null) {
					String message = new StringBuffer(
							"MESSAGE HANDLING INVOCATION ERROR : handler number ")
							.append(j).append(" is null").toString();
					throw new GeneralException(message);
				}
				Object handler = handlers.get(handlersId[j]);
				// Names that are not registered are skipped silently.
				if (handler == null)
					continue;
				Handler currentHandler = (Handler) handler;
				try {
					props = (Properties) handlerProperties.get(handlersId[j]);
					if (!props.getProperty("mellano.system.filter", "false")
							.equalsIgnoreCase("true")
							|| !currentHandler.filter((Message) userMsg
									.elementAt(i), props))
						currentHandler.dispatch((Message) userMsg.elementAt(i));
				} catch (Exception e) {
					String message = "MESSAGE HANDLING ERROR: failed to dispath message ";
					throw new GeneralException(message, e);
				}

			}
		}
		// Clearing happens only after every dispatch succeeds. A failed dispatch throws first and
		// leaves the queue intact.
		if (toClear)
			clearUser(userId);
	}

	/**
	 * Flushes all messages of the user to all registered handlers. The user
	 * messages are removed from the msg container afterwards.
	 * 
	 * @param userId
	 *            the id of the messages to flush
	 */
	public void flush(String userId) throws GeneralException {
		if (userId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: missing userId";
			throw new GeneralException(message);
		}
		Object[] registerHandlers = new Object[handlers.size()];
		Enumeration enum1 = handlers.keys();
		for (int i = 0; i < handlers.size(); i++) {
			registerHandlers[i] = enum1.nextElement();
		}
		flush(userId, registerHandlers, true);
	}

	/**
	 * Flushes all messages of the user to specified handlers and removes them
	 * from the msg container.
	 * 
	 * @param userId
	 *            the id of the messages to flush
	 * @param handlersId Handler names or null (then using all handlers)
	 */
	public void flush(String userId, Object[] handlersId)
			throws GeneralException {
		flush(userId, handlersId, true);
	}

	/**
	 * Factory method, constructing and producing message instance, formatted
	 * according to its descriptor, time, and the given parameters
	 * 
	 * @param locale
	 *            the given locale of the formatting
	 * @param msgId
	 *            MessageRepository
	 * @param args
	 *            the arguments of the message to construct
	 * @throw GeneralException in case of invocation error
	 * @see MessageDescriptor
	 * @see Message
	 */
	public String getFormattedMsg(Locale locale, MessageRepository msgId,
			Object[] args) throws GeneralException {
		if (msgId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter messsage Id is null";
			throw new GeneralException(message);
		}
		// An empty user id satisfies setMessage's null check. Severity 0 keeps the descriptor's
		// severity, and no severity or trace filtering is applied to formatted messages.
		Message msg = setMessage("", msgId.bundleName,
				msgId.messageId, args, null, 0, null);
		return msg.format(locale);
	}
	
	/**
	 * Returns the handler object by handler name
	 * 
	 * @param handlerId the id of the handler
	 * @return instance of the Handler-derived object
	 * @throw GeneralException in case of invocation error
	 */
	public Object getHandler(String handlerId) throws GeneralException {
		// A null id returns null instead of throwing. An unknown id throws. A registered one
		// returns the object from getHandlerImpl, not the Handler itself.
		if (handlerId == null) {
			return null;
		}
		Object handler = handlers.get(handlerId);
		if (handler != null) {
			return ((Handler) handlers.get(handlerId)).getHandlerImpl();
		} else {
			String message = new StringBuffer(
					"MESSAGE HANDLING INVOCATION ERROR: handler ").append(
					handlerId).append(
							" does not found in the handler's list\n").append(
									"Check if it is registered with this name in the messageHandlingServeices.xml file").toString();
			throw new GeneralException(message);

		}
	}
	/**
	 * This method filters the message severity and trace level. If the message
	 * severity is one of the filtered severities - the message will not be
	 * pushed into the container. If a trace filtering is determined - a
	 * possible trace levels are compared to the applied trace level. If the
	 * trace level of the message is one of the determined values - the message
	 * will be pushed into the container, otherwise it will be filtered out (not
	 * pushed)
	 * 
	 * @param severity
	 *            the severity of the message
	 * @param traceFilter
	 *            the trace level of the message
	 * @return a boolean specifying if to filter the message or not
	 */
	private boolean filterMsg(int severity, String traceFilter) {
		// filtering severity
		if ((severity != 0) && (severityFilters[severity - 1]))
			return true;

		// filtering trace level
		if (traceFilter != null && traceLevels.size() > 0) {
			// The stored levels are already upper-cased, so this is a case-insensitive prefix
			// match. Example: with levels [DB, NET], "db.sql" is kept and "io" is filtered out. A
			// null trace level, or no configured levels, never filters.
			for (int i = 0; i < traceLevels.size(); i++)
				if (traceFilter.toUpperCase().startsWith(
						(String) traceLevels.elementAt(i)))
					return false;
			return true;
		}
		return false;
	}

	/**
	 * This method sets the details of the message (message text, severity) into
	 * the message instance. The message includes also all given info - time,
	 * userId, etc.
	 * 
	 * @param userId
	 *            the id of the messages
	 * @param resourceName
	 *            the resourceName of the message
	 * @param msgId
	 *            the messageId of the message
	 * @param args
	 *            the arguments of the message
	 * @param ex
	 *            the exception of the message
	 * @param severity
	 *            the severity of the message
	 * @param traceLevel
	 *            the trace level of the message
	 * @return the set Message instance
	 * @throw GeneralException if messageId or resourceName are null or
	 *        messageId does not exists in the repository
	 * @see Message
	 */
	private Message setMessage(String userId, String resourceName,
			String msgId, Object[] args, Throwable ex, int severity,
			String traceLevel) throws GeneralException {
		if (userId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter user Id is null";
			throw new GeneralException(message);
		}
		if (resourceName == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter resource name is null";
			throw new GeneralException(message);
		}
		if (msgId == null) {
			String message = "MESSAGE HANDLING INVOCATION ERROR: parameter messsage Id is null";
			throw new GeneralException(message);
		}
		Message message = new Message();
		MessageDescriptor currentMessage = null;
		Object descFound = resourceBundles.get(resourceName);
		Object messageFound = null;
		// For an unknown bundle, if a DefaultRepository pattern is configured, a placeholder
		// descriptor is used. The caller's arguments are replaced by the single argument
		// [resourceName].
		if (descFound == null) {

			if (defaultRepository == null) {
				String messageText = new StringBuffer(
						"MESSAGE HANDLING INVOCATION ERROR: repository ")
						.append(resourceName).append(
								" not found in repositories list").toString();
				throw new GeneralException(messageText);
			} else {
				messageFound = new MessageDescriptor("MHS_DefaultCode",
						resourceName, severity, defaultRepository, null, null);
				args = new String[1];
				args[0] = resourceName;
			}
		} else {
			Hashtable descriptors = (Hashtable) descFound;
			messageFound = descriptors.get(msgId);

			// For an unknown message id in a known bundle, the DefaultMessage pattern is used. The
			// arguments become [msgId, resourceName], so that pattern sees the missing id first
			// and the bundle name second.
			if (messageFound == null) {
				if (defaultMsg == null) {
					String messageText = new StringBuffer(
							"MESSAGE HANDLING INVOCATION ERROR: message ")
							.append(msgId).append(" not found in resource ")
							.append(resourceName).toString();
					throw new GeneralException(messageText);
				} else {
					messageFound = new MessageDescriptor("MHS_DefaultCode",
							resourceName, severity, defaultMsg, null, null);
					args = new String[2];
					args[0] = msgId;
					args[1] = resourceName;
				}
			}
		}

		currentMessage = ((MessageDescriptor) messageFound);
		message.setMessageDescriptor(currentMessage);
		message.setThrowable(ex);
		message.setTraceLevel(traceLevel);
		// The arguments are copied so that later changes by the caller do not alter a message that
		// is still queued.
		message.setArguments(cloneArgs(args));
		// Severity 0 leaves the descriptor's own severity in force on the message. Any other value
		// overrides it for this message only, and the descriptor is unchanged.
		if (severity != 0)
			message.setSeverity(severity);
		message.setTime(System.currentTimeMillis());
		message.setSessionId(userId);
		return message;
	}

	/**
	 * Clones message arguments.
	 * 
	 * @param args the array of Object arguments to clone
	 * @return Object[] cloned array
	 */

	private Object[] cloneArgs(Object[] args) throws GeneralException {
		if (args == null)
			return null;
		Object[] cloneArgs = new Object[args.length];
		int size = args.length;
		try {

			for (int i = 0; i < size; i++) {
				if (args[i] == null)
					continue;
				// Each argument is tried with cloneArgument first, and deepCopy is used only when
				// that returns null. Null entries stay null at the same index, and any copy
				// failure aborts the whole message.
				cloneArgs[i] = Utilities.cloneArgument(args[i]);
				if (cloneArgs[i] == null) {
					cloneArgs[i] = Utilities.deepCopy(args[i]);					
				}
			}

			return cloneArgs;

		} catch (Exception e) {
			throw new GeneralException(e.getMessage(), e);
		}

	}

	/**
	 * Gets Locale Instance of the given string.
	 * 
	 *  @param localeName Locale of the messages.
	 *  ex: en_US_NY.
	 *  @return Locale
	 */
	private Locale getLocale(String localeName) {
		// An empty string means the default locale and is returned as null. Otherwise up to three
		// underscore-separated parts fill language, country and variant in order, e.g. "en_US_NY"
		// gives ("en", "US", "NY") and "fr" gives ("fr", "", "").
		if (localeName.length() == 0) {
			return null;
		}
		int i = 0;
		String locale[] = { "", "", "" };
		StringTokenizer st = new StringTokenizer(localeName, "_");
		while (st.hasMoreElements()) {
			locale[i] = (String) st.nextToken();
			i++;
		}
		return new Locale(locale[0], locale[1], locale[2]);
	}
	/**
	 * Get Message pattern from the Inner DocumentBuilder.
	 * 
	 *  @param msgPattern Message Node.
	 *                      
	 *  @return String.
	 */
	public String getPattern(Node msgPattern) {
		String pattern = "";
		for (int i = 0; (i < msgPattern.getChildNodes().getLength())
				&& (msgPattern.getChildNodes().item(i) != null); i++) {
			// Entity references contribute the value of their first child, the expanded text. All
			// other children contribute their own node value, concatenated in document order.
			if (msgPattern.getChildNodes().item(i).getNodeType() == Node.ENTITY_REFERENCE_NODE)
				pattern += msgPattern.getChildNodes().item(i).getFirstChild()
						.getNodeValue();
			else
				pattern += msgPattern.getChildNodes().item(i).getNodeValue();
		}
		return pattern;
	}
	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 */
	public void pushMessage(String userId, String resourceName,
			String messageId, Object[] args, Throwable ex, int severity,
			String traceLevel) throws GeneralException {

		// create message object

		MessageDescriptor currentMessage;
		boolean userExist = false;

		// filter message
		if (filterMsg(severity, traceLevel))
			return;
		Message msg = setMessage(userId, resourceName, messageId,
				args, ex, severity, traceLevel);
		currentMessage = msg.getMessageDescriptor();

		// filter message
		if (filterMsg(currentMessage.getSeverity(), null))
			return;

		// find user

		Enumeration keys = messages.keys();
		while (keys.hasMoreElements()) {
			if (keys.nextElement().equals(userId)) {
				userExist = true;
				break;
			}

		}

		// if not exist create new user and the new message

		if (!userExist) {
			Vector userMsg = new Vector();
			userMsg.addElement(msg);
			messages.put(userId, userMsg);
		} else {

			// user exists, find the vector rep of this user and add the message
			// flush if vector size is full

			Vector currentUserMsgs = (Vector) messages.get(userId);

			// Same eviction rule as the MessageRepository variant. The default maxEntries of -1
			// disables it; otherwise the oldest message goes to the dead-message handlers and the
			// queue stays at maxEntries.
			if (currentUserMsgs.size() == maxEntries) {

				// flush msg to the handler with propery: dead msg
				// destanation
				Enumeration handlersProps = handlerProperties.keys();
				Properties props = null;
				Object handler = null;
				while (handlersProps.hasMoreElements()) {
					String deadMsgHandler = (String) handlersProps
							.nextElement();
					props = (Properties) handlerProperties
							.get(deadMsgHandler);
					if (props.getProperty(
							"mellano.system.deadMsgDest", "false")
							.equalsIgnoreCase("true")) {
						handler = handlers.get(deadMsgHandler);
						if (handler == null) {
							String message = new StringBuffer(
									"MESSAGE HANDLING INVOCATION ERROR : handler ")
									.append(deadMsgHandler).append(
											" is not registered").toString();
							throw new GeneralException(message);
						}

						try {
							if (props.getProperty(
									"mellano.system.filter", "false")
									.equalsIgnoreCase("true")) {
								if (!((Handler) handler).filter(
										(Message) currentUserMsgs
												.firstElement(), props))
									((Handler) handler)
											.dispatch((Message) currentUserMsgs
													.firstElement());
							} else {
								((Handler) handler)
										.dispatch((Message) currentUserMsgs
												.firstElement());

							}
						} catch (Exception e) {
							throw new GeneralException();
						}
					}
				}
				currentUserMsgs
						.removeElement(currentUserMsgs.firstElement());
			}

			// add last msg
			((Vector) messages.get(userId)).addElement(msg);
		}
	}
	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 */
	public void pushMessage(String userId, String resourceName,
			String msgId, Object[] args, Throwable ex, int severity)
			throws GeneralException {
		pushMessage(userId, resourceName, msgId, args, ex, severity, null);
	}
	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 */
	public void pushMessage(String userId, String resourceName,
			String msgId, Object[] args, Throwable ex)
			throws GeneralException {
		pushMessage(userId, resourceName, msgId, args, ex, 0, null);
	}

	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param msgId the messageId of the message
	 * @param args the arguments of the message
	 * @throw GeneralException if parameters userId, msgId or resourceName are
	 *        null or msgId is not found in the respurceBundle
	 */
	public void pushMessage(String userId, String resourceName,
			String msgId, Object[] args)
			throws GeneralException {
		pushMessage(userId, resourceName, msgId, args, null, 0, null);
	}
	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly.
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param messageId the messageId of the message
	 * @param args the arguments of the message
	 * @param ex the throwable to be set for the message
	 * @param severity the severity of the message
	 * @param traceLevel the trace level of the message
	 * @param handlersId Handler names or null (then using all handlers)
	 */
	public void putMessage(String userId, String resourceName,
			String messageId, Object[] args, Throwable ex, int severity,
			String traceLevel, Object[] handlersId) throws GeneralException {

		// filter message
		if (filterMsg(severity, traceLevel))
			return;
		Message msg = setMessage(userId, resourceName, messageId,
				args, ex, severity, traceLevel);
		MessageDescriptor currentMessage = msg.getMessageDescriptor();

		// filter message
		if (filterMsg(currentMessage.getSeverity(), null))
			return;

		if (handlersId == null) {
			handlersId = new Object[handlers.size()];
			Enumeration enum1 = handlers.keys();
			for (int i = 0; i < handlers.size(); i++) {
				handlersId[i] = enum1.nextElement();
			}
		}
		Properties props = null;
		for (int i = 0; i < handlersId.length; i++) {
			Object handler = handlers.get(handlersId[i]);
			if (handler == null)
				continue;
			try {
				props = (Properties) handlerProperties.get(handlersId[i]);
				if (!props.getProperty("mellano.system.filter", "false")
						.equalsIgnoreCase("true")
						|| !((Handler) handler).filter(msg, props))
					((Handler) handler).dispatch(msg);
			} catch (Exception e) {
				String message = new StringBuffer(
						"MESSAGE HANDLING ERROR: failed to dispatch message ")
						.append(msg.getMessageDescriptor().getId()).append(
								" for handler ").append(handlersId[i])
						.toString();
				throw new GeneralException(message, e);
			}

		}
	}
	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly.
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param messageId the messageId of the message
	 * @param args the arguments of the message
	 * @param ex the throwable to be set for the message
	 * @param severity the severity of the message
	 * @throw GeneralException if parameters userId, msgId or resourceName are
	 *        null or msgId is not found in the respurceBundle
	 */
	public void putMessage(String userId, String resourceName,
			String messageId, Object[] args, Throwable ex, int severity)
			throws GeneralException {
		putMessage(userId, resourceName, messageId, args, ex, severity, null,
				null);
	}

	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly.
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param messageId the messageId of the message
	 * @param args the arguments of the message
	 * @param ex the throwable to be set for the message
	 * @param severity the severity of the message
	 * @param traceLevel the trace level of the message
	 * @throw GeneralException if parameters userId, MessageId or resourceName are
	 *        null or messageId is not found in the respurceBundle
	 */
	public void putMessage(String userId, String resourceName,
			String messageId, Object[] args, Throwable ex, int severity,
			String traceLevel) throws GeneralException {
		putMessage(userId, resourceName, messageId, args, ex, severity,
				traceLevel, null);
	}

	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly.
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param msgId the messageId of the message
	 * @param args the arguments of the message
	 * @param ex the throwable to be set for the message
	 * @param severity the severity of the message
	 * @param handlersId Handler names or null (then using all handlers)
	 */
	public void putMessage(String userId, String resourceName,
			String msgId, Object[] args, Throwable ex, int severity,
			Object[] handlersId) throws GeneralException {
		putMessage(userId, resourceName, msgId, args, ex, severity, null,
				handlersId);
	}

	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param msgId the msgId of the message
	 * @param args the arguments of the message
	 * @param ex the throwable to be set for the message
	 * @param handlersId Handler names or null (then using all handlers)
	 */
	public void putMessage(String userId, String resourceName,
			String msgId, Object[] args, Throwable ex, Object[] handlersId)
			throws GeneralException {
		putMessage(userId, resourceName, msgId, args, ex, 0, null, handlersId);
	}

	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param msgId the msgId of the message
	 * @param args the arguments of the message
	 * @param handlersId Handler names or null (then using all handlers)
	 */
	public void putMessage(String userId, String resourceName,
			String msgId, Object[] args, Object[] handlersId)
			throws GeneralException {
		putMessage(userId, resourceName, msgId, args, null, 0, null, handlersId);
	}

	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 * @param userId the id of the messages
	 * @param resourceName the resource name
	 * @param messageId the messageId of the message
	 * @param args the arguments of the message
	 * @throw GeneralException if parameters UserId,MessageId or resourceName are
	 *        null or messageId is not found in the respurceBundle
	 */

	public void putMessage(String userId, String resourceName,
			String messageId, Object[] args) throws GeneralException {
		Object[] registerHandlers = new Object[handlers.size()];
		Enumeration enum1 = handlers.keys();
		for (int i = 0; i < handlers.size(); i++) {
			registerHandlers[i] = enum1.nextElement();
		}
		putMessage(userId, resourceName, messageId, args, null, 0, null,
				registerHandlers);

	}

	
	/**
	 * Same as the MessageRepository variant, with the resource name and
	 * message id given directly
	 * @param locale the given locale of the formatting
	 * @param  resourceName the resource name
	 * @param messageId the messageId of the message
	 * @param args the arguments of the message
	 * @throw GeneralException in case of invocation error
	 * @see MessageDescriptor
	 * @see Message
	 */
	public String getFormattedMsg(Locale locale, String resourceName,
			String messageId, Object[] args) throws GeneralException {
		
		Message msg;
		// Same as above: the empty user id and severity 0 let setMessage build the message without
		// any filtering.
		msg = setMessage("", resourceName,
				messageId, args, null, 0, null);
		return msg.format(locale);
	}
}
