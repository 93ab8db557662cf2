package mellano.enjutil.messageHandling;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

/**
 * What a message is: its id (facility_code), the bundle it belongs to, its severity (1 to 5), its
 * user flag and its pattern in each locale. The pattern set with a null locale is the default.
 */
public class MessageDescriptor implements Serializable {

	private String id = null;
	private String bundleName = null;
	private int severity;
	private String userFlag = null;
	/**
	 * Patterns keyed by Locale.toString(); the default pattern is kept under "".
	 */
	private Hashtable patterns = new Hashtable();

	public MessageDescriptor(String id, String bundleName, int severity, String pattern, String userFlag, Locale locale) {
		this.id = id;
		this.bundleName = bundleName;
		this.severity = severity;
		this.userFlag = userFlag;
		setPattern(pattern, locale);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The part of the id before its first underscore: "DB_104" gives "DB".
	 */
	public String getFacility() {
		return (id.indexOf("_") == -1) ? id : id.substring(0, id.indexOf("_"));
	}

	/**
	 * The part of the id after its first underscore: "DB_104" gives "104".
	 */
	public String getCode() {
		return (id.indexOf("_") == -1) ? "" : id.substring(id.indexOf("_") + 1);
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	/**
	 * The pattern of the locale, else of its language, else the default one; null when none is
	 * set.
	 */
	public String getPattern(Locale locale) {
		String pattern = null;
		if (locale != null) {
			pattern = (String) patterns.get(locale.toString());
			if (pattern == null)
				pattern = (String) patterns.get(locale.getLanguage());
		}
		return (pattern != null) ? pattern : (String) patterns.get("");
	}

	public void setPattern(String pattern, Locale locale) {
		if (pattern != null)
			patterns.put((locale == null) ? "" : locale.toString(), pattern);
	}

	/**
	 * "Information", "Warning", "Error", "Fatal" or "Debug" for 1 to 5, else null.
	 */
	public String getSeverityStr(int severity) {
		switch (severity) {
		case 1:
			return "Information";
		case 2:
			return "Warning";
		case 3:
			return "Error";
		case 4:
			return "Fatal";
		case 5:
			return "Debug";
		}
		return null;
	}

	/**
	 * Two descriptors are equal when their id, severity, user flag and patterns are.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof MessageDescriptor))
			return false;
		MessageDescriptor descriptor = (MessageDescriptor) other;
		return id.equals(descriptor.id) && severity == descriptor.severity
				&& String.valueOf(userFlag).equals(String.valueOf(descriptor.userFlag))
				&& patterns.equals(descriptor.patterns);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
