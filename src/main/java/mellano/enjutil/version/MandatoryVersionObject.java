/*
 * Holds the two public fields every version record must carry, preset to placeholder text.
 */
package mellano.enjutil.version;

public class MandatoryVersionObject {

    public String product_name = null;
    public String version_number = null;

    public MandatoryVersionObject() {
	product_name = new String("write here product name");
	version_number = new String("write here version number");
    }

}
