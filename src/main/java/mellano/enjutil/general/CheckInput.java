/*
 * Provides a lazily created shared instance whose asHTML method turns text into a copy with angle
 * brackets and double quotes written as HTML entities.
 */
package mellano.enjutil.general;

public class CheckInput {

  private static CheckInput s_instance = null;
  
  /**
   * Returns the only instance of CheckInput.
   */
  public static CheckInput getInstance() {
    if (s_instance == null) {
      s_instance = new CheckInput();
    }
    return s_instance;
  }
  
  
  /**
   * Constructor.
   */
  private CheckInput() {
  }
  
  
  /**
   * Builds the result one character at a time, so a<"b" becomes a&lt;&quot;b&quot;. Any other
   * character is appended unchanged, and a null argument throws at length().
   */
  public String asHTML(String temp1) {
	 String codedString = "";
	 char temp = 0x00;
	 for (int i=0;i<temp1.length();i++){
		 temp = temp1.charAt(i);
		 switch (temp){
         			case '<' : codedString += "&lt;"; break;
         			case '>': codedString += "&gt;"; break;
         			case '"': codedString += "&quot;";break;
         				default : codedString += temp;
		 
         }		    	 			
	}
        return codedString;
  }
}
