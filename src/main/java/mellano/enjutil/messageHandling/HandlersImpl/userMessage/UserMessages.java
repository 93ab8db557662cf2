package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.rmi.RemoteException;
import java.util.BitSet;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.ejb.EJBObject;

/**
 * Remote bean interface reached through UserMessagesHome. Every call may throw RemoteException,
 * and ClientUserMessages wraps any failure in GeneralException. Arguments and results cross the
 * remote boundary by value, so changing a returned ClientMessage array does not change the
 * server's messages. Message and ClientMessage must therefore stay serializable. The BitSet
 * overloads expect the index order built by ClientMessage.getFilterBitSet: 0 id, 1 code, 2
 * facility, 3 severity, 4 user flag, 5 text, 6 session id, 7 time, 8 throwable. The client uses
 * only the (userId, locale, toClean) and (userId, locale, userFlag) retrievals, both clearUser
 * forms with a user id, and countUserMessages. When the client merges results, server messages
 * always follow local ones.
 */
public interface UserMessages extends EJBObject {
	/**
	 * Retrieve all the user's messages.
	 * 
	 * @param userId
	 *            String value representing the user name.
	 * @param locale
	 *            Locale value representing the user locale.
	 * @param toClean
	 *            Boolean value indicating whether to remove the messages from
	 *            the registrar after retrieving the messages.
	 * @return The messages.
	 * @throws MissingResourceException
	 *             Thrown in the case when failed to acquire the message
	 *             descriptor.
	 * @throws GeneralException
	 *             Thrown in all other cases.
	 * @throws RemoteException .
	 */

	ClientMessage[] getUserMessages(String userId, Locale locale,
			boolean toClean) throws RemoteException,
			MissingResourceException, GeneralException;

	/**
	 * Retrieve all user's messages filtered by the output Bit Set.
	 * 
	 * @param userId
	 *            String value representing the user name.
	 * @param locale
	 *            Locale value representing the user locale.
	 * @param toClean
	 *            Boolean value indicating whether to remove the messages from
	 *            the registrar after retrieving the messages.
	 * @param outputFilter
	 *            Java set of bits filter, switching on and off the output of
	 *            the message attributes.
	 * 
	 * @return The messages.
	 * 
	 * @throws MissingResourceException
	 *             Thrown in the case when failed to acquire the message
	 *             descriptor.
	 * @throws GeneralException
	 *             Thrown in all other cases.
	 * @throws RemoteException .
	 */
	ClientMessage[] getUserMessages(String userId, Locale locale,
			boolean toClean, BitSet outputFilter) throws RemoteException,
			MissingResourceException, GeneralException;

	/**
	 * Retrieve the user's messages with the given user flag.
	 * 
	 * @param userId
	 *            String value representing the user name.
	 * @param locale
	 *            Locale value representing the user locale.
	 * @param userFlag
	 *            The user flag of the messages to retrieve.
	 * @return The messages.
	 * @throws MissingResourceException
	 *             Thrown in the case when failed to acquire the message
	 *             descriptor.
	 * @throws GeneralException
	 *             Thrown in all other cases.
	 * @throws RemoteException .
	 */

	ClientMessage[] getUserMessages(String userId, Locale locale, String userFlag)
			throws RemoteException, MissingResourceException, GeneralException;

	/**
	 * Retrieve the user's messages with the given user flag.
	 * 
	 * @param userId
	 *            String value representing the user name.
	 * @param locale
	 *            Locale value representing the user locale.
	 * @param toClean
	 *            Boolean value indicating whether to remove the messages from
	 *            the registrar after retrieving the messages.
	 * @param userFlag
	 *            The user flag of the messages to retrieve.
	 * @return The messages.
	 * @throws MissingResourceException
	 *             Thrown in the case when failed to acquire the message
	 *             descriptor.
	 * @throws GeneralException
	 *             Thrown in all other cases.
	 * @throws RemoteException .
	 */

	ClientMessage[] getUserMessages(String userId, Locale locale,
			boolean toClean, String userFlag) throws RemoteException,
			MissingResourceException, GeneralException;

	/**
	 * Retrieve messages for the given locale.
	 * 
	 * @param locale
	 *            The user preferred locale.
	 */

	ClientMessage[] getUserMessages(Locale locale) throws RemoteException,
			MissingResourceException, GeneralException;

	/**
	 * Retrieve the user's messages.
	 * 
	 * @throws RemoteException .
	 * @throws GeneralException .
	 */

	ClientMessage[] getUserMessages(String userId, Locale locale)
			throws RemoteException, MissingResourceException, GeneralException;

	/**
	 * Clear the messages of all users.
	 * 
	 * @throws RemoteException .
	 */

	void clearUser() throws RemoteException;

	/**
	 * Remove the specified user's messages.
	 * 
	 * @throws RemoteException .
	 */

	void clearUser(String userId) throws RemoteException;

	/**
	 * Remove the user's messages with the given user flag.
	 * 
	 * @throws RemoteException .
	 */

	void clearUser(String userId, String userFlag) throws RemoteException;

	/**
	 * Add a message that will be further delivered to the user.
	 * 
	 * @param message
	 *            The message object.
	 * @throws RemoteException .
	 */

	void addUserMessage(Message message) throws RemoteException;

	/**
	 * Count the user's messages.
	 * 
	 * @param userId
	 *            String value representing the user identification.
	 * @return The number of messages.
	 * @throws GeneralException
	 *             Indicates the reason for message storage problems.
	 * @throws RemoteException .
	 */

	int countUserMessages(String userId) throws RemoteException,
			GeneralException;

	/**
	 * See countUserMessages
	 */

	boolean hasMessages(String userId) throws RemoteException, GeneralException;

	/**
	 * Insert a message for the user.
	 * 
	 * @param message
	 *            The message object.
	 * @throws RemoteException .
	 */

	void insertUserMessage(Message message) throws RemoteException;

	/**
	 * Retrieve the user's messages of the given type.
	 * 
	 * @param userId
	 *            The session identifier.
	 * @param locale
	 *            Used for message format and formatting.
	 * @param toClean
	 *            If messages should be cleaned after retrieval.
	 * @param modalStr
	 *            The type of the messages.
	 * @param outputFilter
	 *            Java set of bits filter, switching on and off the output of
	 *            the message attributes.
	 * 
	 * @return The messages.
	 */

	ClientMessage[] retrieveUserMessages(String userId, Locale locale,
			boolean toClean, String modalStr, BitSet outputFilter)
			throws RemoteException, MissingResourceException, GeneralException;

	/**
	 * Delete the user's messages according to the output filter.
	 * 
	 * @param userId
	 *            The session identifier.
	 * @param extractedOutputFilter
	 *            The filter of the attributes of the message.
	 */

	void clearUserMessages(String userId, String extractedOutputFilter)
			throws RemoteException;

	/**
	 * Remove the specified user's messages.
	 * 
	 * @param userId
	 *            The session identifier.
	 */

	void clearUserMessages(String userId) throws RemoteException;

}
