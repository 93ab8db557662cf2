package mellano.enjutil.messageHandling;

import mellano.enjutil.messageHandling.HandlersImpl.userMessage.ClientMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Orders ClientMessages by their time stamp, in the form UserMessagesManager writes it
 * ("dd.MM.yyyy 'at' hh:mm:ss:SSS").
 */
public class CompareTimeStamp implements Comparator {

	public int compare(Object first, Object second) {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy 'at' hh:mm:ss:SSS");
		try {
			return format.parse(((ClientMessage) first).getTime()).compareTo(format.parse(((ClientMessage) second).getTime()));
		} catch (ParseException e) {
			return ((ClientMessage) first).getTime().compareTo(((ClientMessage) second).getTime());
		}
	}
}
