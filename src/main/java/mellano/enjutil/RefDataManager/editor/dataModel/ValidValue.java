package mellano.enjutil.RefDataManager.editor.dataModel;

/*
 * Intermediate class to set and retrieve valid value(s).
 */
public class ValidValue
{
	/**
	 * Constructs structure to hold a valid value relationship.
	 */
	public ValidValue() {}

	/**
	 * Constructs structure to hold a valid value relationship.
	 */
	public ValidValue(String code, String desc)
	{
		this.code = code;
		// The desc argument is stored in dCode, which is written back as the desc attribute.
		this.dCode = desc;
	}
	// Valid value code.
	public String	code	= null;
	// Mapped to code value.
	public String	dCode	= null;

} // ValidValue
