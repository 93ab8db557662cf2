/*
 * Holds a service name, its parsed ResponseObject rules and a ClassDictionary, all set directly by
 * the constructor into public fields.
 */
package mellano.enjutil.xmlBridge.response;

import mellano.enjutil.xmlBridge.ClassDictionary;

public class ResponseBody {
		public String serviceName = null;
		public ResponseObject response = null;
		public ClassDictionary dictionaries = null;

		/**
		* create the response body structure for the xml bridge
		*/
		public ResponseBody(String serviceName, ResponseObject response, ClassDictionary dictionaries) {
			this.serviceName = serviceName;
			this.response = response;
			this.dictionaries = dictionaries;
		}
	}
