/*
 * Reads message-handling configuration from the XML document held by a MessageHandlingServices
 * object and pushes the results into that object's fields and registries. init makes three passes
 * over the first propFile element: handler classes are instantiated reflectively and registered,
 * resource bundles are registered with their locales, and scalar properties plus severity and
 * trace-level filters are stored. Each pass finds its section with getNestedParam by matching a
 * nestedParam's fullName text, then walks element children while skipping text nodes. Each param
 * is read through its fullName child for the key and its value/current child for the text, and
 * most entries count only when isChosen finds chosen="Y". Load and parse failures surface as
 * GeneralException.
 */
package mellano.enjutil.messageHandling;

import mellano.enjutil.messageHandling.editor.MessageEditor;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SONARMessageHandling {
    
    
    /**
     * Shared services object: its xmlProperties document is the only input read here, and its
     * resourceBundles, maxEntries, defaultMsg, defaultRepository, severityFilters and traceLevels
     * fields and its register methods receive everything loaded.
     */
    MessageHandlingServices mhs;
    
    /**
     * Only stores the services object; nothing is read until init runs.
     */
    public SONARMessageHandling(MessageHandlingServices mhs){
        this.mhs = mhs;
    }
    
    /**
     * Runs handlers, then resources, then properties, each pass reading its own section of
     * mhs.xmlProperties, so that document must be set before init is called; the first pass that
     * throws stops the ones after it.
     */
    public void init () throws GeneralException {
        // initialize handlers
        loadSONARHandlers();
        
        // initialize resources
        loadSONARResources();
        
        loadSONARProperties();
    }
    
    
    /**
     * Registers each chosen nestedParam under the Resources section as one resource bundle through
     * loadDescriptors; nothing happens when the section is missing or not chosen.
     */
    private void loadSONARResources() throws GeneralException {
        String paramName = null;
        Element param = null;
        Node nameNode = null;
        Node valueNode = null;
        Node paramNode = null;
        
        // Only the first propFile element anywhere under the document root is consulted; a
        // document without one makes item(0) null and the following getChildNodes call throws.
        Node propFile = mhs.xmlProperties.getDocumentElement().getElementsByTagName("propFile").item(0);
        
        Node resources = getNestedParam(propFile.getChildNodes(), "Resources");
        
        if (resources != null && isChosen((Element)resources) ) {
            NodeList resourcesNodes = resources.getChildNodes();
            
            for (int i=0; i<resourcesNodes.getLength(); i++) {
                if (resourcesNodes.item(i).getNodeType() == Node.TEXT_NODE)
                    continue;
                paramName = resourcesNodes.item(i).getNodeName();
                
                // Unchosen resource entries are skipped, and a GeneralException from
                // loadDescriptors is caught here and wrapped once more with the same message.
                if (paramName.equals("nestedParam") && isChosen((Element)resourcesNodes.item(i))) {
                    try{
                        Element resource =(Element) resourcesNodes.item(i);
                        loadDescriptors (resource);
                    } catch (Exception ex ) {
                        String message = "MESSAGE HANDLING ERROR: Failed to load resource bundle";
                        throw new GeneralException (message, ex);
                    }
                }
            }//end for 
        }
    }
    
    
    /**
     * Reads one resource entry: the param whose fullName is name gives the fully qualified bundle
     * name, and each chosen nestedParam child gives a Locale through getLocale. An unchosen name
     * param throws at once; with no name param at all fullResourceName stays null and the indexOf
     * call below throws, and both cases reach the catch as a failed bundle load.
     */
    private void loadDescriptors(Element resourcesElement) throws GeneralException  {
        String paramName = null;
        Element param = null;
        Node nameNode = null;
        Node valueNode = null;
        Node paramNode = null;
        
        String fullResourceName = null;
        Vector locales = new Vector();
        
        try {
            
            NodeList resource = resourcesElement.getChildNodes();
            
            for (int i=0; i<resource.getLength(); i++) {
                if (resource.item(i).getNodeType() == Node.TEXT_NODE)
                    continue;
                param = (Element)resource.item(i);
                paramName = param.getNodeName();
                
                if (paramName.equals("param")) {
                    nameNode = param.getElementsByTagName("fullName").item(0).getFirstChild();
                    // value/current is fetched before the fullName is checked, so every param
                    // element here needs a value element containing a current element, otherwise
                    // the chained getElementsByTagName call runs on null and throws.
                    valueNode = ((Element)param.getElementsByTagName("value").item(0)).getElementsByTagName("current"). item(0);
                    
                    if (nameNode != null) {
                        paramName = nameNode.getNodeValue();
                        
                        if (paramName.equals("name")) {
                            if (!isChosen(param))
                                throw new GeneralException("SONAR MESSAGE HANDLING ERROR: resource name must be specified."); 
                            fullResourceName = valueNode.getFirstChild().getNodeValue();
                        }
                    }
                } else if (paramName.equals("nestedParam") && isChosen(param)) {
                    // Locales keep document order, which is the order they are registered in
                    // below.
                    locales.addElement(getLocale(param));
                }
            }//end for
            
            // use the short name of the resource as key
            String resourceName = fullResourceName;
            // The descriptor table is put in empty; no code in this class fills it.
            Hashtable messageDescriptors = new Hashtable();
            
            if ((fullResourceName.indexOf(".") != -1))
                resourceName = fullResourceName.substring(fullResourceName.lastIndexOf(".")+1);
            mhs.resourceBundles.put(resourceName, messageDescriptors);
            
            // Registration with a null locale comes first and always happens, so a resource with
            // no locale nestedParams is still registered once.
            mhs.registerResource(fullResourceName,null);
                        
            // registers all languages in the resource
            for (int j=0; j<locales.size(); j++){
                mhs.registerResource(fullResourceName, (Locale)locales.elementAt(j));
            }               
        } catch (Exception ex ) {
            String message = "MESSAGE HANDLING ERROR: Failed to load resource bundle";
            throw new GeneralException (message, ex);
        }
    }
    
    /**
     * Builds each handler from the name, property and handler params of a chosen nestedParam under
     * Handlers, creates the handler class through its no-argument constructor and registers it
     * under the name. Unlike Resources and Properties, the Handlers section itself is not checked
     * with isChosen.
     */
    private void loadSONARHandlers() throws GeneralException {
        
        String handlerName = null;
        String handlerClass = null;
        String handlerProperty ="";
        String paramName = null;
        Element param = null;
        Node nameNode = null;
        Node valueNode = null;
        Node paramNode = null;
        
        
        Node propFile = mhs.xmlProperties.getDocumentElement().getElementsByTagName("propFile").item(0);
        
        Node handlers = getNestedParam(propFile.getChildNodes(), "Handlers");
        if (handlers == null)
            return;
        
        NodeList handlersNodes = handlers.getChildNodes();
        
        for (int i=0; i<handlersNodes.getLength(); i++) {
            if (handlersNodes.item(i).getNodeType() == Node.TEXT_NODE)
                continue;
            
            paramName = handlersNodes.item(i).getNodeName();
            if ( (paramName.equals("nestedParam")) &&
            	 (isChosen((Element)handlersNodes.item(i)))) {                
                NodeList handler = handlersNodes.item(i).getChildNodes();
                for (int j=0; j<handler.getLength(); j++) {
                    if (handler.item(j).getNodeType() == Node.TEXT_NODE)
                        continue;
                    param = (Element)handler.item(j);
                    paramName = param.getNodeName();
                    
                    if (paramName.equals("param")) {
                        nameNode = param.getElementsByTagName("fullName").item(0).getFirstChild();
                        valueNode = ((Element)param.getElementsByTagName("value").item(0)).getElementsByTagName("current"). item(0);
                        
                        if (nameNode != null) {
                            paramName = nameNode.getNodeValue();
                            // Within one handler entry a later chosen param with the same fullName
                            // overwrites an earlier one, and unchosen params leave the current
                            // value as it is.
                            if (paramName.equals("name") && isChosen(param))
                                handlerName = valueNode.getFirstChild().getNodeValue();
                            else if (paramName.equals("property")  && isChosen(param)) {
                                // A missing or empty property value keeps the empty-string default
                                // rather than replacing it.
                                if ((valueNode.getFirstChild()!=null) &&
                                    !valueNode.getFirstChild().getNodeValue().equals(""))
                                    handlerProperty = valueNode.getFirstChild().getNodeValue();
                            } else if (paramName.equals("handler") && isChosen(param))
                                handlerClass = valueNode.getFirstChild().getNodeValue();
                        }
                    }
                }
                                
                try {
                    // An entry without a chosen name param is skipped with no error; one with a
                    // name but no chosen handler param passes null to Class.forName, which throws
                    // NullPointerException and lands in the generic catch below.
                    if (handlerName != null) {
                        Handler handlerInstance = (Handler)Class.forName(handlerClass).newInstance();
                        mhs.registerHandler (handlerName, handlerInstance, handlerProperty);
                    }
                    // Reset per entry so a name, class or property from one nestedParam cannot
                    // carry over into the next.
                    handlerClass = null;
                    handlerName = null;
                    handlerProperty = "";
                } catch (ClassNotFoundException ex) {
                    // The class name is put in the message so a misspelled handler class can be
                    // found in the configuration.
                    String message = new StringBuffer("INITIALIZE HANDLER ERROR: class: ").append(handlerClass).append(" not found").toString();
                    throw new GeneralException (message, ex);                    
                } catch (IllegalAccessException exp) {
                    String message = new String("INITIALIZE HANDLER ERROR: unable to initialize handlers");
                    throw new GeneralException (message, exp);                    
                } catch (Exception error) {
                    String message = new String("INITIALIZE HANDLER ERROR: unable to initialize handlers");
                    throw new GeneralException (message, error);                    
                }
            }//end if
        }//end for
    }
    
    
    /**
     * Reads the Properties section: chosen params set the maximum entries, the default message
     * pattern and the default repository on mhs, and a chosen nestedParam child triggers loading
     * of the Filter severity and trace-level settings.
     */
    private void loadSONARProperties() throws GeneralException{
        
        Node propFile = mhs.xmlProperties.getDocumentElement().getElementsByTagName("propFile").item(0);
        
        Node properties = getNestedParam(propFile.getChildNodes(), "Properties");
        
        if (properties == null || !isChosen((Element)properties))
            return;
        
        NodeList config = properties.getChildNodes();
        
        String paramName = null;
        Element param = null;
        Node nameNode = null;
        Node valueNode = null;
        Node paramNode = null;
        
        for (int i=0; i<config.getLength(); i++) {
            if (config.item(i).getNodeType() == Node.TEXT_NODE)
                continue;
            
            param = (Element)config.item(i);
            paramName = param.getNodeName();
            
            if (paramName.equals("param")  && isChosen(param)) {
                nameNode = param.getElementsByTagName("fullName").item(0).getFirstChild();
                valueNode = ((Element)param.getElementsByTagName("value").item(0)).getElementsByTagName("current"). item(0);
                
                if (nameNode != null) {
                    paramName = nameNode.getNodeValue();
                    if (paramName.equals("MaxEntriesPerUser")) {
                        try {
                            // A missing or empty value leaves maxEntries unchanged; a non-numeric
                            // value such as 10a makes the Integer constructor throw
                            // NumberFormatException, which is reported below without the cause
                            // attached.
                            if ( (valueNode.getFirstChild()!=null) &&
                            	 (!valueNode.getFirstChild().getNodeValue().equals("")))
                                mhs.maxEntries = new Integer(valueNode.getFirstChild().getNodeValue());
                        } catch (Exception e) {
                            String error = new String(
                            "INITIALIZE XML FAILED: error trying to parse MAX_ENTRIES value.");
                            throw new GeneralException (error);
                        }
                    }
                    // code here for the message pattern
                    else if (paramName.equals("DefaultMessage")) {
                        // Both patterns are built by MessageEditor from the whole current node
                        // rather than from its text child.
                        mhs.defaultMsg = MessageEditor.getPattern(valueNode);
                    } else if (paramName.equals("DefaultRepository")) {
                        mhs.defaultRepository = MessageEditor.getPattern(valueNode);
                    }   
                }
            } else if (paramName.equals("nestedParam")  && isChosen(param)) {
                // code for the severities
                paramNode = getNestedParam(config, "Filter");
                // Filter is looked up among all children of Properties, not inside the nestedParam
                // that led here, so the first nestedParam whose fullName is Filter is used, and
                // its own chosen attribute is not checked.
                if (paramNode != null) {
                    Node severityNode = null;
                    Node traceLevelNode = null;
                    // Severity and TraceLevel must be direct nestedParam children of Filter, and
                    // neither is checked with isChosen.
                    severityNode =  getNestedParam(paramNode.getChildNodes(), "Severity");
                    if (severityNode != null)
                        insertSeverityFlags(severityNode);
                    
                    traceLevelNode =  getNestedParam(paramNode.getChildNodes(), "TraceLevel");
                    if (traceLevelNode != null)
                        insertTraceLevelFlags(traceLevelNode);
                }
            }
        }
    }
    
    
    /**
     * Maps severity names to fixed slots of mhs.severityFilters: information 0, warning 1, error
     * 2, fatal 3, debug 4. Only a value of exactly no sets its slot to true; any other value or
     * unknown name leaves the array unchanged, so flags are only ever set here, never cleared. The
     * chosen attribute of these params is not consulted.
     */
    private void insertSeverityFlags (Node severityNode) {
        NodeList config = severityNode.getChildNodes();
        
        String paramName = null;
        Element param = null;
        Node nameNode = null;
        Node valueNode = null;
        
        for (int i=0; i<config.getLength(); i++) {
            if (config.item(i).getNodeType() == Node.TEXT_NODE)
                continue;
            
            param = (Element)config.item(i);
            paramName = param.getNodeName();
            
            if (paramName.equals("param")) {
                nameNode = param.getElementsByTagName("fullName").item(0).getFirstChild();
                valueNode = ((Element)param.getElementsByTagName("value").item(0)).getElementsByTagName("current"). item(0);
                if (nameNode != null) {
                    paramName = nameNode.getNodeValue();
                    if (paramName.equals("information")) {
                        if (valueNode.getFirstChild().getNodeValue().equals("no"))
                            mhs.severityFilters[0]=true;
                    } else if (paramName.equals("warning")) {
                        if (valueNode.getFirstChild().getNodeValue().equals("no"))
                            mhs.severityFilters[1]=true;
                    } else if (paramName.equals("error")) {
                        if (valueNode.getFirstChild().getNodeValue().equals("no"))
                            mhs.severityFilters[2]=true;
                    } else if (paramName.equals("fatal")){
                        if (valueNode.getFirstChild().getNodeValue().equals("no"))
                            mhs.severityFilters[3]=true;
                    } else if (paramName.equals("debug")) {
                        if (valueNode.getFirstChild().getNodeValue().equals("no"))
                            mhs.severityFilters[4]=true;
                    }
                }
            }
        }
    }
    
    /**
     * Every param child is appended in document order, whatever its fullName and whether or not it
     * is chosen, upper-cased and trimmed as filterMsg compares them.
     */
    private void insertTraceLevelFlags(Node traceLevelNode) {
        NodeList config = traceLevelNode.getChildNodes();
        
        String paramName = null;
        Element param = null;
        Node valueNode = null;
        
        for (int i=0; i<config.getLength(); i++) {
            if (config.item(i).getNodeType() == Node.TEXT_NODE)
                continue;
            
            param = (Element)config.item(i);
            paramName = param.getNodeName();
            
            if (paramName.equals("param")) {
                valueNode = ((Element)param.getElementsByTagName("value").item(0)). getElementsByTagName("current").item(0);
                
                // Example: a current text of " debug " is stored as DEBUG; repeated values are
                // appended again, and a current element with no text child makes getNodeValue run
                // on null and throw.
                mhs.traceLevels.addElement(valueNode.getFirstChild().getNodeValue().toUpperCase().trim());
            }
        }
    }    
    
    /**
    	 Method to search the arguments for the location of the search param
    	 defined by its full name.
    
    	 @param nestedParams The arguments in which to look for the param definition.
    	 @param paramName The fullName of the param to search for.
    	 @return The node representing the param that was found, or null if it was not found.
     */
    public Node getNestedParam(NodeList nestedParams, String paramName) {
        Node param = null;
        NodeList paramList = null;
        String paramNodeName = null;
        String nestedParamName = null;
        
        // Look for the nested param within the arguments
        for (int i=0; i<nestedParams.getLength(); i++) {
            if (nestedParams.item(i).getNodeType() == Node.TEXT_NODE)
                continue;
            
            nestedParamName = nestedParams.item(i).getNodeName();
            
            // Only nestedParam elements directly in the given list are candidates; the search
            // never descends further, so a section must sit directly in the list passed in.
            if (!nestedParamName.equals("nestedParam"))
                continue;
            
            paramList = nestedParams.item(i).getChildNodes();
            
            // The param's fullName will be found at the current level...
            // compare with paramName to find our match
            
            for (int j=0; j< paramList.getLength(); j++) {
                if (paramList.item(j).getNodeType() == Node.TEXT_NODE)
                    continue;
                
                paramNodeName = paramList.item(j).getNodeName();
                
                // Only direct fullName children count, and each of them is tried, not just the
                // first.
                if (!paramNodeName.equals("fullName"))
                    continue;
                
                param = paramList.item(j).getFirstChild();
                // Only the node text is trimmed while paramName is compared exactly and
                // case-sensitively, so " Filter " matches Filter but filter does not; the first
                // match in document order wins.
                if ((param != null) && (param.getNodeValue().trim().equals(paramName)))
                    return((nestedParams.item(i)));
            }
        }
        
        // Callers treat null as an absent section and skip it or return early.
        return(null);
    }
    
    /**
     * Builds a Locale from the chosen language_country and variant params; anything unchosen or
     * absent stays an empty string, so an entry with neither gives a Locale with all three parts
     * empty, equal to Locale.ROOT.
     */
    private Locale getLocale(Element localeElement) {
        String paramName = null;
        Element param = null;
        Node nameNode = null;
        Node valueNode = null;
        
        NodeList localeParams = localeElement.getChildNodes();
        String language = "";
        String country = "";
        String variant = "";
        
        for (int i=0; i<localeParams.getLength();i++) {
            if (localeParams.item(i).getNodeType() == Node.TEXT_NODE)
                continue;
            
            param = (Element)localeParams.item(i);
            paramName = param.getNodeName();
            
            if (paramName.equals("param") && isChosen(param)) {
                nameNode = param.getElementsByTagName("fullName").item(0).getFirstChild();
                valueNode = ((Element)param.getElementsByTagName("value").item(0)).getElementsByTagName("current"). item(0);
                
                if (nameNode != null) {
                    paramName = nameNode.getNodeValue();
                    
                    if (paramName.equals("language_country")) {
                        language = valueNode.getFirstChild().getNodeValue();                        
                        // Split at the first underscore: en_US gives language en and country US,
                        // fr gives language fr with an empty country, and en_US_x gives country
                        // US_x.
                        if (language.indexOf("_") != -1) {                            
                            country =language.substring(language.indexOf("_")+1);
                            language = language.substring(0,language.indexOf("_"));
                        }
                    } else if (paramName.equals("variant")) {
                        variant = valueNode.getFirstChild().getNodeValue();
                    }
                }
            }
        }
        Locale locale = new Locale(language,country,variant);        
        return locale;
    }
    
    /**
     * Reads the chosen attribute of the first gui element anywhere below param in document order,
     * so for a nestedParam a nested child's gui is found if it comes before the element's own.
     * Only the exact string Y counts; a missing attribute reads as the empty string and gives
     * false, and a param without any gui descendant makes guiNode null so getAttribute throws.
     */
    public boolean isChosen (Element param) {        
        Element guiNode = (Element)param.getElementsByTagName("gui").item(0);
        String chosen = guiNode.getAttribute("chosen");
        
        if (chosen.equals("Y")) {
            return true;
        }
        
        return false;
    }                
        
}
