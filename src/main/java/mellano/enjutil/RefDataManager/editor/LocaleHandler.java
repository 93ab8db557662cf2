/*
 * Builds two arrays with the same order as Locale.getAvailableLocales(): one of language_country
 * codes and one of display names in the default locale, so index i refers to the same locale in
 * both.
 */
package mellano.enjutil.RefDataManager.editor;

import java.util.Locale;

public class LocaleHandler 
{
	/**
	 * Static fields initialize in textual order, so locales is filled before the two arrays are
	 * sized from its length.
	 */
	static Locale[] locales = Locale.getAvailableLocales();
	static String[] codeDisplayLocales = new String[locales.length];
	static String[] fullDisplayLocales = new String[locales.length];
 	
	public static String[] getCodeDisplayLocales()
	{
		return codeDisplayLocales;
	}
	
	public static String[] getFullDisplayLocales()
	{
		return fullDisplayLocales;
	}
	
	static
	{
		for (int i=0; i<locales.length; i++)
		{
			// A locale with no country leaves a trailing underscore, for example "en_".
			codeDisplayLocales[i] = (new StringBuffer()).append(locales[i].getLanguage()).append("_").append(locales[i].getCountry()).toString();
			fullDisplayLocales[i] = (new StringBuffer()).append(locales[i].getDisplayLanguage()).append("_").append(locales[i].getDisplayCountry()).toString();
		}
	}


}
