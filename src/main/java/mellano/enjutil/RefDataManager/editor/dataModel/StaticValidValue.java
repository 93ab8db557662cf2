package mellano.enjutil.RefDataManager.editor.dataModel;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Model for Static DataLayers' valid values.
 */
public class StaticValidValue
{
	// Errors/Text messages
	private static final String		MARKET			= "Market";
	private static final String		LOCALE			= "Locale";
	private static final String		VALID_VALUE		= "ValidValue";
	private static final String		NAME			= "name";
	private static final String		CODE			= "code";
	private static final String		DESC			= "desc";

	private static final String		NO_DATA			= "Static DataLayer: {0} has no Market(s)";
	private static final String		MARKET_NO_DATA	= "In Static DataLayer: {0}, Market: {1} has no Locale(s)";
	private static final String		LOCALE_NO_DATA	= "In Static DataLayer: {0}, Market: {1} and Locale: {2} has no data";
	private static final String		DUPLICATE_DATA	= "In DataLayer: {0}, Market: {1} and Locale: {2} has code: {3} duplicated";

	// ********************************************************************
	// Data
	private DLDescriptor			descriptor		= null;
	// Hashtable of Hashtables, keyed by market then locale.
	// e.g. nl/DE -> code,desc mappings.
	protected Hashtable				markets			= new Hashtable();

	/**
	 * Construct objects model object
	 */
	protected StaticValidValue(DLDescriptor d)
	{
		descriptor = d;
	}

	/**
	 * Remove all.
	 */
	public void removeAll()
	{
		markets.clear();
		descriptor.generated = false;
		Project.hasChange = true;
	}

	/**
	 * Remove the market.
	 */
	public void removeMarket(String marketName)
	{
		markets.remove(marketName);
		descriptor.generated = false;
		Project.hasChange = true;
	}

	/**
	 * Remove the locale.
	 */
	public void removeLocale(String marketName, String localeName)
	{
		// An unknown market returns without setting the change flags. An unknown locale in a known
		// market still marks a change.
		Object o = markets.get(marketName);
		if(o == null)
			return;

		Hashtable locale = (Hashtable) o;
		locale.remove(localeName);
		descriptor.generated = false;
		Project.hasChange = true;
	}

	/**
	 * Get the list of markets defined for this object.
	 */
	public Hashtable getMarkets()
	{
		// This is the live table, not a copy, so edits made through it skip the change flags.
		return markets;
	}

	/**
	 * Get the list of locales for this market.
	 * @param marketName string name of the market.
	 * @return Hashtable of arrays for locales.
	 * null if the market does not exist.
	 */
	public Hashtable getLocales(String marketName)
	{
		Object o = markets.get(marketName);
		if(o == null)
			return null;

		Hashtable locale = (Hashtable) o;
		return locale;
	}

	/**
	 * Get the list of valid values for this market and locale.
	 * @param marketName string name of the market.
	 * @param localeName string name of the locale.
	 * @return ValidValue[] of information. null if the market
	 * or locale does not exist.
	 */
	public ValidValue[] getValidValues(String marketName, String localeName)
	{
		Object o = markets.get(marketName);
		if(o == null)
			return null;

		Hashtable locale = (Hashtable) o;
		o = locale.get(localeName);
		if(o == null)
			return null;

		return (ValidValue[]) o;
	}

	/**
	 * Set the list of valid values for this market and locale.
	 * @param marketName string name of the market.
	 * @param localeName string name of the locale.
	 * @param values ValidValue[] of information. The market is
	 * created if it does not exist.
	 */
	public void setValidValues(String marketName, String localeName, ValidValue[] values)
	{
		Hashtable markets = null;
		Object o = null;
		// A new market gets an empty locale table. Its locale is then absent too, so the first
		// branch below stores the values and marks the change.
		if((o = this.markets.get(marketName)) == null)
		{
			markets = new Hashtable();
			this.markets.put(marketName, markets);
		}
		else
		{
			markets = (Hashtable) o;
		}
		ValidValue[] locales = null;
		// Only refresh if changed.
		if((o = markets.get(localeName)) == null)
		{
			markets.put(localeName, values);
			descriptor.generated = false;
			Project.hasChange = true;
		}
		else
		{
			locales = (ValidValue[]) o;
			if(!equalValues(locales, values))
			{
				markets.put(localeName, values);
				descriptor.generated = false;
				Project.hasChange = true;
			}
		}
	}

	private boolean equalValues(ValidValue[] oldValues, ValidValue[] newValues)
	{
		// Both arrays must be non-null. Order counts, so the same codes in a different order are
		// treated as a change.
		if(oldValues.length != newValues.length)
			return false;

		for(int i = 0; i < oldValues.length; i++)
		{
			// Only code and dCode are compared.
			if(!oldValues[i].code.equals(newValues[i].code) || !oldValues[i].dCode.equals(newValues[i].dCode))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Read the XML.
	 */
	protected void readProject(Element e)
	{
		NodeList nodeList = e.getElementsByTagName(MARKET);
		readMarkets(nodeList);
	}

	/**
	 * Write the XML.
	 */
	protected void writeProject(Element root)
	{
		writeMarkets(root);
	}

	private void readMarkets(NodeList nodeList)
	{
		Element market = null;
		Hashtable locale = null;
		for(int i = 0; i < nodeList.getLength(); i++)
		{
			market = (Element) nodeList.item(i);
			locale = new Hashtable();
			// A repeated Market name replaces the locales read for the earlier one.
			markets.put(market.getAttribute(NAME), locale);
			readLocales(market.getElementsByTagName(LOCALE), locale);
		}
	}

	private void readLocales(NodeList nodeList, Hashtable locales)
	{
		Element locale = null;
		for(int i = 0; i < nodeList.getLength(); i++)
		{
			locale = (Element) nodeList.item(i);
			locales.put(locale.getAttribute(NAME), readValidValues(locale));
		}
	}

	private ValidValue[] readValidValues(Element e)
	{
		ValidValue[] valueEntries = null;
		Element value = null;
		// Read the list
		NodeList nodeList = e.getElementsByTagName(VALID_VALUE);
		// The array is sized to every ValidValue element under this Locale, in document order. A
		// Locale with none gives an empty array, which validate reports.
		valueEntries = new ValidValue[nodeList.getLength()];
		for(int i = 0; i < nodeList.getLength(); i++)
		{
			value = (Element) nodeList.item(i);
			valueEntries[i] = new ValidValue(value.getAttribute(CODE), value.getAttribute(DESC));
		}
		return valueEntries;
	}

	private void writeMarkets(Element root)
	{
		String name = null;
		Element element = null;
		// Hashtable order is unspecified, so markets and locales may be written in a different
		// order than they were read. Valid values keep their array order.
		Enumeration e = markets.keys();
		while(e.hasMoreElements())
		{
			name = (String) e.nextElement();
			element = root.getOwnerDocument().createElement(MARKET);
			element.setAttribute(NAME, name);
			writeLocales(element, (Hashtable) markets.get(name));
			root.appendChild(element);
		}
	}

	private void writeLocales(Element marketElement, Hashtable locales)
	{
		String name = null;
		Element element = null;
		Enumeration e = locales.keys();
		while(e.hasMoreElements())
		{
			name = (String) e.nextElement();
			element = marketElement.getOwnerDocument().createElement(LOCALE);
			element.setAttribute(NAME, name);
			writeValidValues(element, (ValidValue[]) locales.get(name));
			marketElement.appendChild(element);
		}
	}

	private void writeValidValues(Element localeElement, ValidValue[] values)
	{
		Element element = null;
		for(int i = 0; i < values.length; i++)
		{
			element = localeElement.getOwnerDocument().createElement(VALID_VALUE);
			element.setAttribute(CODE, values[i].code);
			element.setAttribute(DESC, values[i].dCode);
			localeElement.appendChild(element);
		}
	}

	/**
	 * Check that no data is missing.
	 */
	protected void validate(Vector errorList)
	{
		// Check that if have market, have locale, and data
		String[] args = new String[4];
		// Slots fill as the checks go deeper: 0 is the layer, 1 the market, 2 the locale, 3 the
		// duplicate code. Messages that use fewer placeholders leave the later slots unused.
		args[0] = descriptor.dlName;

		Hashtable markets = getMarkets();
		// With no markets there is nothing further to check, so one error is enough.
		if(markets.isEmpty())
		{
			String msg = MessageFormat.format(NO_DATA, args);
			errorList.addElement(msg);
			return;
		}

		Enumeration e = markets.keys();
		String market = null;
		String locale = null;
		// Found code
		String code = null;
		// Hashtable for locales
		Hashtable locales = null;
		// Array for dda data
		ValidValue[] dda = null;
		String msg = null;

		while(e.hasMoreElements())
		{
			market = (String) e.nextElement();
			args[1] = market;
			locales = getLocales(market);
			// An empty market is reported, and the loop below then has nothing to visit.
			if(locales.isEmpty())
			{
				msg = MessageFormat.format(MARKET_NO_DATA, args);
				errorList.addElement(msg);
			}

			Enumeration f = locales.keys();
			while(f.hasMoreElements())
			{
				locale = (String) f.nextElement();
				args[2] = locale;
				dda = getValidValues(market, locale);
				// An empty locale is reported and skips the duplicate check.
				if(dda.length == 0)
				{
					msg = MessageFormat.format(LOCALE_NO_DATA, args);
					errorList.addElement(msg);
					continue;
				}
				// Only the first duplicated code found in each locale is reported.
				code = checkValidValues(dda);
				if(code != null)
				{
					args[3] = code;
					msg = MessageFormat.format(DUPLICATE_DATA, args);
					errorList.addElement(msg);
				}
			}
		}
	}

	/**
	 * Pairwise scan, quadratic in length. It compares code only, not dCode, and returns the first
	 * code seen twice, or null when all codes differ.
	 */
	private String checkValidValues(ValidValue[] dda)
	{
		// Check for duplicates.
		for(int i = 0; i < dda.length; i++)
		{
			for(int j = i + 1; j < dda.length; j++)
			{
				if(dda[i].code.equals(dda[j].code))
					return dda[i].code;
			}
		}
		return null;

	}
} // StaticValidValue
