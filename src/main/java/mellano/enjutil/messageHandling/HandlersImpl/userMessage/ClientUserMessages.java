package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.naming.InitialContext;

/**
 * Keeps local messages in the inherited table keyed by session id. When the remote bean is
 * reachable, its messages are added after the local ones.
 */
public class ClientUserMessages extends UserMessagesAPILink {

	/**
	 * Looked up from the first non-null context and then reused. While it is null, only local
	 * messages are read, counted and cleaned.
	 */
	UserMessages userMsgObj;

	ClientUserMessages() {
	}

	/**
	 * Retrieve all the user's messages, the local ones followed by the ones
	 * held by the server.
	 * 
	 * @param userId
	 *            String value representing the session identification.
	 * @param locale
	 *            Locale value representing the user locale.
	 * @param toClean
	 *            Boolean value indicating whether to remove the messages from
	 *            the registrar after retrieving the messages.
	 * @param ic
	 *            Context used to reach the server; may be null.
	 * @return The messages.
	 * @throws MissingResourceException
	 *             Thrown in the case when failed to acquire the message
	 *             descriptor.
	 * @throws GeneralException
	 *             Thrown in all other cases.
	 */

	public ClientMessage[] getUserMessages(String userId, Locale locale,
			boolean toClean, InitialContext ic)
			throws MissingResourceException, GeneralException {

		return getUserMessages(userId, locale, toClean, null, ic);

	}

	/**
	 * Retrieve the user's messages with the given user flag and remove them
	 * from the registrar.
	 * 
	 * @param userId
	 *            String value representing the session identification.
	 * @param locale
	 *            Locale value representing the user locale.
	 * @param userFlag
	 *            The user flag of the messages to retrieve.
	 * @param ic
	 *            Context used to reach the server; may be null.
	 * @return The messages.
	 * @throws MissingResourceException
	 *             Thrown in the case when failed to acquire the message
	 *             descriptor.
	 * @throws GeneralException
	 *             Thrown in all other cases.
	 */

	public ClientMessage[] getUserMessages(String userId, Locale locale,
			String userFlag, InitialContext ic)
			throws MissingResourceException, GeneralException {

		// Retrieval by user flag always removes the returned messages.
		return getUserMessages(userId, locale, true, userFlag, ic);

	}

	/**
	 * Retrieve the session messages and optionally remove them.
	 */

	public ClientMessage[] getUserMessages(String userId, Locale locale,
			boolean toClean, String userFlag, InitialContext ic)
			throws MissingResourceException, GeneralException {

		if (userId == null)
			throw new GeneralException(
					"GENERAL EXCEPTION: session Id is empty. Must be specified in order to retrieve messages.");
		// The server connection is made before reading anything, so the server part is included
		// even when no local entry exists.
		if (userMsgObj == null && ic != null)
			userMsgObj = getUserMsgObj(ic);

		// With no local entry the server result is returned as is, which is null when no server is
		// connected.
		Object userMessages = messages.get(userId);

		String DATE_TIME_PATTERN = "{0,date}";

		MessageFormat timeFormat = null;

		// Counter of the messages.
		int count = 0;

		// get the session's messages from the server
		ClientMessage[] m_returnMessagesClientFromSrv;

		// The server is called first, with its own toClean. Messages it cleans are gone even if
		// local formatting later returns null.
		m_returnMessagesClientFromSrv = collectSrvMsgs(userId, locale, toClean,
				userFlag);

		// Step.1 Check if there are any messages for the user.

		if (userMessages == null)
			return m_returnMessagesClientFromSrv;
		else {
			// return the session's known messages. Cast the object.

			Vector userMessage = (Vector) userMessages;

			// No local messages: return the server messages or an empty array.
			if (userMessage.size() == 0) {
				// An empty local vector with no server result gives an empty array rather than
				// null.
				if (m_returnMessagesClientFromSrv == null)
					return (new ClientMessage[0]);
				else
					return m_returnMessagesClientFromSrv;
			} else {
				// Allocate the message array.
				ClientMessage[] returnMessages;
				ClientMessage[] returnMessagesClient;

				// Sized for every local message. With a user flag only the matches are filled, so
				// the slots at the end stay null until the array is shrunk.
				returnMessages = new ClientMessage[userMessage.size()];

				// Step.2 Format the matching messages.
				for (int i = 0; i < userMessage.size(); i++) {
					Message message = (Message) userMessage.elementAt(i);

					// If user flag not defined or is defined and equals to what
					// we expect.
					if (userFlag == null
							|| userFlag.equals(message.getMessageDescriptor()
									.getUserFlag())) {
						// A matching message without a pattern for the locale makes the whole call
						// return null. This drops the server messages already fetched and skips
						// local cleaning.
						if (message.getMessageDescriptor().getPattern(locale) == null)
							return null;// no pattern for the locale
						else {
							// Format the message's time.
							timeFormat = new MessageFormat(DATE_TIME_PATTERN);
							// Message time is read as milliseconds since the epoch. "{0,date}"
							// renders only the date, in the locale's default date style.
							Object[] tempDate = new Object[] { new Date(
									message.getTime()) };
							timeFormat.setLocale(locale);
							// setLocale does not change subformats that are already parsed.
							// Reapplying the pattern rebuilds them for the given locale.
							timeFormat.applyPattern(DATE_TIME_PATTERN);
							// Format the message text.
							returnMessages[count++] = new ClientMessage(
									message, message.format(locale),
									timeFormat.format(tempDate));

						}
					}
				}

				ClientMessage[] adjustMessages = null;
				// Step.3 Shrink the array to the number of collected
				// messages.
				if (count < returnMessages.length) {
					// For example, 5 local messages with 3 matching the flag give an array of 3.
					adjustMessages = new ClientMessage[count];
					for (int i = 0; i < count; i++)
						adjustMessages[i] = returnMessages[i];
				} else
					adjustMessages = returnMessages;

				// Step.3.5 Append the server messages.

				if (m_returnMessagesClientFromSrv != null)
					adjustMessages = concatMsgSrvClient(adjustMessages,
							m_returnMessagesClientFromSrv);
				// Step.4 Remove the messages from the registrar.

				if (userFlag == null)
					toClean(toClean, userId, ic);
				else
					toClean(toClean, userId, userFlag, ic);
				// Step.5 Return the messages.
				return adjustMessages;
			}
		}
	}

	/**
	 * Local messages come first, then server messages. Neither array may be null.
	 */
	ClientMessage[] concatMsgSrvClient(ClientMessage[] clientMessagesArray,
			ClientMessage[] ServerMessagesArray) {
		int lengthConcat = clientMessagesArray.length
				+ ServerMessagesArray.length;
		int i = 0, k = 0;
		ClientMessage[] arrayConcatRet = new ClientMessage[lengthConcat];
		for (i = 0; i < clientMessagesArray.length; i++)
			arrayConcatRet[i] = clientMessagesArray[i];
		// i continues from the client length: 2 client and 3 server messages put the server ones
		// at 2..4.
		for (k = 0; k < ServerMessagesArray.length; k++)
			arrayConcatRet[i++] = ServerMessagesArray[k];

		return arrayConcatRet;

	}

	/*
	 * This method retrieves the user messages from the server
	 */
	ClientMessage[] collectSrvMsgs(String userId, Locale locale,
			boolean toClean, String userFlag) throws GeneralException {

		// Null means no server connection. Callers treat it as no server messages.
		if (userMsgObj == null)
			return null;

		ClientMessage[] ClientAlreadyExistMessages = null;
		try {
			// toClean is not passed on when a user flag is given.
			if (userFlag == null)
				ClientAlreadyExistMessages = userMsgObj.getUserMessages(userId,
						locale, toClean);
			else
				ClientAlreadyExistMessages = userMsgObj.getUserMessages(userId,
						locale, userFlag);
		} catch (Exception rex) {
			String message = "failed to retrieve messages from server for user: "
					+ userId + "\n";
			// Any failure, RemoteException included, is wrapped with its cause.
			throw new GeneralException(message, rex);
		}
		return ClientAlreadyExistMessages;
	}

	UserMessages getUserMsgObj(InitialContext ic) throws GeneralException {

		try {
			// Create the UserMessages session EJB object through its home.

			UserMessagesHome userMessageHome = (UserMessagesHome) ic
					.lookup("mellano.enjutil.messageHandling.HandlersImpl.userMessage.UserMessagesHome");
			// Also stores the bean in the field, so later calls reuse it.
			userMsgObj = userMessageHome.create();
		} catch (Exception ex) {
			String message = "CLIENT HANDLER ERROR: failed to create connection with the server\nCheck the URL, user and password in the handler properties file";
			// Any lookup or create failure becomes this fixed message. The cause is not attached.
			throw new GeneralException(message);
		}
		return userMsgObj;
	}

	/*
	 * This method cleans the user messages locally and on the server
	 */

	private void toClean(boolean toClean, String userId, InitialContext ic)
			throws GeneralException {

		if (toClean) {
			if (userMsgObj == null && ic != null)
				userMsgObj = getUserMsgObj(ic);
			try {

				// Local messages are removed before the server call. If the server call then
				// fails, the local ones are already gone.
				clearUser(userId);
				// remove all the messages of the user from the server

				if (userMsgObj != null)
					userMsgObj.clearUser(userId);
			} catch (Exception rex) {
				String message = "ERROR: Unable to clean the user messages on the server";
				throw new GeneralException(message);
			}
		}
	}

	private void toClean(boolean toClean, String userId, String userFlag,
			InitialContext ic) throws GeneralException {

		if (toClean) {
			// A null flag removes nothing, neither locally nor on the server.
			if (userFlag == null)// userFlag should be given
				return;

			if (userMsgObj == null && ic != null)
				userMsgObj = getUserMsgObj(ic);
			try {

				clearUser(userId, userFlag);
				// remove the flagged messages of the user from the server

				if (userMsgObj != null)
					userMsgObj.clearUser(userId, userFlag);
			} catch (Exception rex) {
				String message = "ERROR: Unable to clean the user messages on the server";
				throw new GeneralException(message);
			}
		}
	}

	/**
	 * Count the user's messages, local and on the server.
	 * 
	 * @param userId
	 *            String value representing the user identification.
	 * @param ic
	 *            Context used to reach the server; may be null.
	 * @return The number of messages.
	 * @throws GeneralException
	 *             Indicates the reason for message storage problems.
	 */

	public int countUserMessages(String userId, InitialContext ic)
			throws GeneralException {

		if (userId == null) {
			String message = "USER MESSAGES INVOCATION ERROR: missing userId";
			throw new GeneralException(message);
		}
		// Get the user's messages.
		Object userMessages = messages.get(userId);
		// A missing entry counts as zero local messages.
		if (userMessages == null)
			userMessages = new Vector();
		// Get it into the vector.
		Vector userMessage = (Vector) userMessages;

		int srvUserMessage = 0;
		if (userMsgObj == null && ic != null)
			userMsgObj = getUserMsgObj(ic);
		if (userMsgObj != null) {
			try {
				srvUserMessage = userMsgObj.countUserMessages(userId);
			} catch (Exception rex) {
				String message = "CLIENT HANDLER ERROR: unable to get information from the remote server";
				throw new GeneralException(message);
			}
		}
		// For example, 2 local and 3 server messages give 5.
		return userMessage.size() + srvUserMessage;

	}

}
