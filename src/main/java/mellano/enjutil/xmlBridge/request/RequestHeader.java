package mellano.enjutil.xmlBridge.request;

/**
 * Header values for one bridge call; every field stays null unless a constructor sets it.
 */
public class RequestHeader {
		public String interfaceName = null;
		public String sessionId = null;
		public String user = null;
		public String password = null;
		public String host = null;
		
		/**
		* create the request header structure for the xml bridge.
		*/
		public RequestHeader(String interfaceName, String sessionId, String user, String password, String host) {
			this.interfaceName = interfaceName;
			this.sessionId = sessionId;
			this.user = user;
			this.password = password;
			this.host = host;
		}
		
		/**
		* create the request header structure for the xml bridge.
		*/
		public RequestHeader(String interfaceName) {
			// Session, user, password and host stay null with this constructor.
			this.interfaceName = interfaceName;
		}
	}
