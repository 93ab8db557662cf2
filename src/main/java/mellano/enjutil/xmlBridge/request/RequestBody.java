package mellano.enjutil.xmlBridge.request;

/**
 * Holds one service call: the service name, its parsed request rule and the argument data.
 */
public class RequestBody {
		public String serviceName = null;
		public RequestObject request = null;
		public Object data = null;

		/**
		* create the request body structure for the xml bridge
		*/
		public RequestBody(String serviceName, RequestObject request, Object data) {
			this.serviceName = serviceName;
			this.request = request;
			this.data = data;
		}
	}
