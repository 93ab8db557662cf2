/*
 * Parses the Request element of a service definition into regular arguments and credential
 * arguments. The constructor checks the argumentType attribute, counts the Argument elements, and
 * sorts each one by its customize attribute. Elements without customize become Argument entries in
 * document order. Elements with customize become CredentialArgument entries keyed by that value,
 * each remembering its position among all Argument elements. Class names are loaded with
 * Class.forName during parsing, so an unknown class fails the whole parse with XmlRuleException.
 */
package mellano.enjutil.xmlBridge.request;

import mellano.enjutil.xmlBridge.Service;
import mellano.enjutil.xmlBridge.Utilities;
import mellano.enjutil.xmlBridge.exceptions.XmlRuleException;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RequestObject {

		/**
		 * The argumentType attribute of the Request element. The parsing constructor never leaves
		 * it empty, and "Void" is the only value that allows zero Argument elements.
		 */
		public String argumentType = null;
		public Argument [] arguments = null;
		/**
		 * Maps the customize attribute value of each credential Argument element to its
		 * CredentialArgument.
		 */
		public Hashtable credentials = null;

		public class CredentialArgument extends Argument {
			/**
			 * Index of the credential element among all Argument elements of the Request, regular
			 * ones included; it stays -1 until createCredentialArgument sets it.
			 */
			public int location = -1;
		};

		public class Argument {
			public String argumentName = null;
			/**
			 * Holds the ignoreDerivedFields attribute text, or an empty string when the attribute
			 * is absent.
			 */
			public String ignoreDerivedClass = null;
			public String direction = null;
			/**
			 * The Class loaded from className, or null when the element has no className
			 * attribute.
			 */
			public Class requestObject = null;
			public String className = null;
		};

		/**
		 * Leaves every field null, unlike the parsing constructor, which always creates the
		 * arguments array and the credentials table.
		 */
		public RequestObject() {
		};

		/**
		* create the request object from the service object
		* The request like the following:
		* <parsers>
		* 	<Request argumentType="Vector">
		* 		<Argument className="mellano.balancement.Parm2">parm1</Parameter>
		*		<Argument className="mellano.balancement.Parm2">parm2</Parameter>
		* 		<Argument className="mellano.balancement.Parm2">parm3</Parameter>
				<Argument className="String" customize="user">user</Parameter>
		* 	</Request>
		* <Response returnValueType="Object" >
		*	<ReturnValue className="String">
		*		<Inheritance classDictionaryRef="id#1" fieldName="test1"/>
		*		<Inheritance classDictionaryRef="id#2" fieldName="test2"/>
		*	</ReturnValue>
		*	</Response>
		*	</parsers>
		*/		
		public RequestObject(Element serviceElement, Service parent) throws XmlRuleException {
			// Only the first Request element under the service element is read.
			Element requestElement = Utilities.getFirstElementByTagName(serviceElement, "Request");
			argumentType = requestElement.getAttribute ("argumentType");
			// getAttribute returns an empty string for an absent attribute, so this catches both a
			// missing and an empty argumentType.
			if (argumentType.equals("")) {
				throw new XmlRuleException ("XML RULE ERROR - argument type for request not found for service " + parent.getServiceName());
			}
			// getElementsByTagName matches all descendants in document order, not only direct
			// children.
			NodeList argumentParamList = requestElement.getElementsByTagName("Argument");

			if (argumentParamList.getLength() == 0 && !argumentType.equals("Void")) {
				throw new XmlRuleException ("XML RULE ERROR - not found any argument(s) for the service " + parent.getServiceName());
			}
			Element argumentParamElement = null ;
			CredentialArgument cred = null;
			// The regular-argument count is found by subtracting every element with a non-empty
			// customize attribute. For example, four Argument elements, one of them with
			// customize="user", give an array of three.
			int args = argumentParamList.getLength();
			for (int j=0; j < argumentParamList.getLength(); j++) {
				if (!((Element)argumentParamList.item(j)).getAttribute("customize").equals("")) {
						args--;
				}
			}
			// credential arguments are kept apart, so the array holds only the regular arguments
			arguments = new Argument[args];
			credentials = new Hashtable();

			for (int i=0; i < argumentParamList.getLength(); i++) {
				argumentParamElement = (Element)argumentParamList.item(i);
				if (argumentParamElement.getAttribute("customize").equals("")) {
					// Subtracting the credentials seen so far turns the element index into a slot
					// among regular arguments. For elements regular, credential, regular, the
					// third (i=2) goes to slot 2-1=1. This holds while each credential adds a new
					// key to the table.
					int pos = i - credentials.size();
					arguments[pos] = createArgument(argumentParamElement);
				} else {
					cred = createCredentialArgument(argumentParamElement, i);
					credentials.put(cred.argumentName, cred);
				}
			}
		}

		private CredentialArgument createCredentialArgument(Element argumentParamElement, int credArgumentLocation) throws XmlRuleException {
			CredentialArgument cred = new CredentialArgument();
			String message = null;
			// A credential is named by its customize attribute, not by the element text as a
			// regular argument is.
			cred.argumentName = argumentParamElement.getAttribute("customize");
			cred.className = argumentParamElement.getAttribute("className");
			
			// Without a className attribute, requestObject stays null and no error is raised.
			if (!cred.className.equals("")) {
				try {
					cred.requestObject = Class.forName(cred.className);
				} catch (ClassNotFoundException e) {
					message = "XML RULE ERROR - request class name " + cred.className + " not found";
					throw new XmlRuleException (message, e);
				}
			}
			cred.location = credArgumentLocation;
			return cred;		
		}

		/**
		 * Builds a regular Argument from the ignoreDerivedFields, className and direction
		 * attributes and names it by the element text. The only checks are that the class loads
		 * and that the name is not empty.
		 */
		private Argument createArgument(Element argumentParamElement) throws XmlRuleException {
			Argument argument = new Argument();
			String message = null;
			argument.ignoreDerivedClass = argumentParamElement.getAttribute("ignoreDerivedFields");

			argument.className = argumentParamElement.getAttribute("className");
			if (!argument.className.equals("")) {
				try {
					argument.requestObject = Class.forName(argument.className);
				} catch (ClassNotFoundException e) {
					message = "XML RULE ERROR - request class name " + argument.className + " not found";
					throw new XmlRuleException (message, e);
				}
			}

			// The direction text is stored as read, with no check on its value.
			argument.direction = argumentParamElement.getAttribute("direction");
			// The argument name is the element's text and must not be empty; an element with no
			// text gives null.
			argument.argumentName = Utilities.getElementValue(argumentParamElement);
			if (argument.argumentName == null || argument.argumentName.equals("")) {
				message = "XML RULE ERROR - argument name " + argument.argumentName + " not found in the argument in service";
				throw new XmlRuleException (message);
			}
			return argument;		
		}
	}
