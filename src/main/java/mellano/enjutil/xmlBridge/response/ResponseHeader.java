package mellano.enjutil.xmlBridge.response;

/**
 * Header values returned for one bridge call; every field stays null unless a constructor sets it.
 */
public class ResponseHeader {
		public String interfaceName = null;
		public String sessionId = null;
		public String user = null;
		public String password = null;
		public String host = null;

		/**
		* create the response header structure for the xml bridge
		*/
		public ResponseHeader(String interfaceName, String sessionId, String user, String password, String host) {
			this.interfaceName = interfaceName;
			this.sessionId = sessionId;
			this.user = user;
			this.password = password;
			this.host = host;
		}

		/**
		* create the response header structure for the xml bridge
		*/
		public ResponseHeader(String interfaceName) {
			// Session, user, password and host stay null with this constructor.
			this.interfaceName = interfaceName;
		}
	}
