package mellano.enjutil.xmlUtils.java2xml;

import java.util.IdentityHashMap;
import java.util.Properties;

/**
 * This calss is used to keep the customer's policy. 
 */
class Policy 
{
	public static final String IGNORE_DERIVED_FIELDS = "ignoreDerivedFields";
	public static final String PRESERVE_XML_SPACE    = "preserveXmlSpace";

	public boolean ignoreDerivedFields;
	public boolean preserveXmlSpace;
	/** The objects being converted, from the root down to the current one. */
	IdentityHashMap converting = new IdentityHashMap();

	/**
	 * Constructor that initialize the default values.
     */	
	public Policy()
	{
		// Defaults: only the class's own fields, and no xml:space attribute.
		ignoreDerivedFields = true;
		preserveXmlSpace    = false;
	}

    /**
     * Constructor that initialize the default values and overrides them by the customer policy.
     * @param userPolicy customer's reques.
     */	
	public Policy(Properties userPolicy)
	{
		ignoreDerivedFields = true;
		preserveXmlSpace    = false;

		// A null or empty Properties keeps the defaults. Boolean.valueOf is true only for "true"
		// in any case, so "yes" or "1" reads as false.
		if (userPolicy == null || userPolicy.isEmpty()) return;

		String ignoreDerivedFieldsStr = userPolicy.getProperty(IGNORE_DERIVED_FIELDS,"true");
		ignoreDerivedFields = (Boolean.valueOf(ignoreDerivedFieldsStr)).booleanValue();

		String preserveXmlSpaceStr = userPolicy.getProperty(PRESERVE_XML_SPACE,"false");
		preserveXmlSpace = (Boolean.valueOf(preserveXmlSpaceStr)).booleanValue();
	}
}
