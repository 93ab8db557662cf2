package mellano.enjutil.messageHandling.client;

import mellano.enjutil.messageHandling.Handler;
import mellano.enjutil.messageHandling.MessageRepository;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.util.Locale;

/**
 * This is a remote class that enables calls to the MHS Via RMI
 */

public interface MHSWrapper extends javax.ejb.EJBObject {

	/**
	 * flush messages to the registered handlers
	 */
	public void flush() throws java.rmi.RemoteException, GeneralException;

	/**
	 * flush messages to given list of handlers
	 * @param  handlers           List of handlers as id cast to object
	 */
	public void flush(Object [] handlers) throws java.rmi.RemoteException, GeneralException;

	/**
	 * flush messages to given list of handlers
	 * @param  handlers           List of handlers as id
	 * @param  deleteMessage      Boolean - true for deleting the message after push, else false
	 */
	public void flush(Object [] handlers, boolean deleteMessage) throws java.rmi.RemoteException, GeneralException;

	/**
	 * store message in the memory buffer for processing
	 * @param  id				The message id (as a message nicname)
	 * @param  args             The message input parameters
	 */
	public void pushMessage(MessageRepository id, Object [] args) throws java.rmi.RemoteException, GeneralException;
	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
	 * @param  severity         The message severity, if not need to override should be set to 0
	 * @param  args             The message input parameters
	 * @param  causedBy         The throwable which caused the push of the message
	 */
	public void pushMessage(MessageRepository id, Object [] args,
		Throwable causedBy, int severity) throws java.rmi.RemoteException, GeneralException;
	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
	 * @param  severity         The message severity, if not need to override should be set to 0
	 * @param  args             The message input parameters
	 * @param  causedBy         The throwable which caused the push of the message
	 * @param  traceLevel       The message trace level
	 */
	public void pushMessage(MessageRepository id, Object [] args,
		Throwable causedBy, int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException;
	/**
	 * store message in the memory buffer for processing
	 * @param  id				The message id (as a nicname)
	 * @param  args             The message input parameters
	 * @param  t                The throwable which caused the push of the message
	 */
	public void pushMessage(MessageRepository id, Object [] args, Throwable t) throws java.rmi.RemoteException, GeneralException;
	/**
	 * store message in the memory buffer for processing
	 * @param  id				The message id (as a nicname)
	 * @param  severity         The message severity, if not need to override should be set to 0
	 * @param  args             The message input parameters
	 * @param  t                The throwable which caused the push of the message
	 * @param  h                List of handlers
	 */
	public void putMessage(MessageRepository id, Object [] args,
		Throwable t, int severity, Object [] h) throws java.rmi.RemoteException, GeneralException;
	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
     * @param  args             The message input parameters
	 * @param  t                The throwable which caused the push of the message
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
			   int severity) throws java.rmi.RemoteException, GeneralException;
	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
	 * @param  t                The throwable which caused the push of the message
	 * @param  traceLevel       The message trace level
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
					   int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException;

	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
	 * @param  severity         The message severity, if not need to override should be set to 0
	 * @param  args             The message input parameters
	 * @param  t                The throwable which caused the push of the message
	 * @param  traceLevel       The message trace level
	 * @param handlers
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
							int severity, String traceLevel,
							Object [] handlers) throws java.rmi.RemoteException, GeneralException;

	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
	 * @param  args             The message input parameters
	 * @param  t                The throwable which caused the push of the message
	 * @param  handlers         List of handlers
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
						   Object [] handlers) throws java.rmi.RemoteException, GeneralException;

	/**
	 * store message in the memory buffer for processing
	 * @param  msgID	 the message id (as a nicname)
	 * @param  args ,  the expected input parameters if the message is dynamic
	 */
	public void putMessage(MessageRepository msgID, Object[] args) throws java.rmi.RemoteException, GeneralException;

	/**
	 * store message in the memory buffer for processing
	 * @param  msgID	 the message id (as a nicname)
	 * @param  args ,  the expected input parameters if the message is dynamic
	 */
	public void putMessage(MessageRepository msgID, Object[] args, Object[] handlers) throws java.rmi.RemoteException, GeneralException;

	/**
	 * register specific handler to a map - <handler_id, handler>
	 * @param name         handler id
	 * @param h            the handler object
	 * @param initData          a configuration string for the handler to init itself with
	 * it would be then transleted to Properties and sent to the init method of this object
	 * format will be property similar <br> any string you wish
	 */
	public void registerHandler(String name,Handler h,String initData) throws java.rmi.RemoteException, GeneralException;

	/**
	 * this method call the done method from the handler, and then deletes it from hashtable
	 * @param name
	 */
	public void unRegisterHandler(String name)  throws java.rmi.RemoteException, GeneralException;


	/**
	 *  register new resource bundle. would be used for maintenance evolution
	 *
	 * @ejb.interface-method
	 * @param bundleName Name of the Bundle before the extension and locale.
	 * @param locale The  Locale of the new registered bundle.
	*/
	public void registerResource(String bundleName, Locale locale) throws java.rmi.RemoteException, GeneralException;

	/**
	 * un resister a resource bundle if exists
	 *
	 * @ejb.interface-method
	 * @param bundleName The bundle name to delete (identified byname)
	*/
	public void unRegisterResource(String bundleName) throws java.rmi.RemoteException, GeneralException;
	/**
	 * @ejb.interface-method
	 */
	public void refresh() throws java.rmi.RemoteException, GeneralException;;
	/**
	 * @ejb.interface-method
	 */
	public void refresh(String bundleName) throws java.rmi.RemoteException, GeneralException;;
	/**
	 * @ejb.interface-method
	 */
	public int countUserMessages() throws java.rmi.RemoteException, GeneralException;;
	/**
	 * @ejb.interface-method
	 */
	public boolean hasMessages() throws java.rmi.RemoteException, GeneralException;;
	/**
	 * @ejb.interface-method
	 */
	public String getFormattedMsg(Locale locale, MessageRepository msgID, Object [] args) throws java.rmi.RemoteException, GeneralException;;
	/**
	 * @ejb.interface-method
	 */
	public Object getHandler(String handlerId) throws java.rmi.RemoteException, GeneralException;;
	/**
	 * @ejb.interface-method
	 */
	public void cleanUser() throws java.rmi.RemoteException, GeneralException, Exception;;

	/**
	* push message  into the door and a new Message object is locates
	* for that message. This pushed message object would be
	* marked as ready for processing the moment doorClose() method would be called
	* @param  bundleName  the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  args ,  the expected input parameters if the message is dynamic
	*/
	public void pushMessage(String bundleName, String msgID, Object[] args) throws java.rmi.RemoteException, GeneralException;

	/**
	* push message  into the doorand a new Message object is locates
	* for that message. This pushed message object would be
	* marked as ready for processing the moment doorClose() method would be called
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  severity the message severity, if not need to override should be set to 0
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	*/
	public void pushMessage(String bundleName, String msgID, Object[] args, Throwable causedBy, int severity) throws java.rmi.RemoteException, GeneralException;

	/**
	* push message  into the doorand a new Message object is locates
	* for that message. This pushed message object would be
	* marked as ready for processing the moment doorClose() method would be called
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  severity the message severity, if not need to override should be set to 0
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	* @param  traceLevel the message trace level
	*/
	public void pushMessage(String bundleName, String msgID, Object[] args, Throwable causedBy, int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException;

	/**
	* push message  into the doorand a new Message object is locates
	* for that message. This pushed message object would be
	* marked as ready for processing the moment doorClose() method would be called
	* @param bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	*/
	public void pushMessage(String bundleName, String msgID, Object[] args, Throwable causedBy) throws java.rmi.RemoteException, GeneralException;

	/**
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied
	* and send it to all registerd handlers.
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  severity the message severity, if not need to override should be set to 0
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	* @param h List of handlers
	*/
	public void putMessage(String bundleName, String msgID, Object[] args, Throwable causedBy, int severity, Object[] h) throws java.rmi.RemoteException, GeneralException;

	/**
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied
	* and send it to all registerd handlers.
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  severity the message severity, if not need to override should be set to 0
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	*/
	public void putMessage(String bundleName, String msgID, Object[] args, Throwable causedBy, int severity) throws java.rmi.RemoteException, GeneralException;

	/**
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied
	* and send it to all registerd handlers.
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  severity the message severity, if not need to override should be set to 0
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	* @param  traceLevel the message trace level
	*/
	public void putMessage(String bundleName, String msgID, Object[] args, Throwable causedBy, int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException;

	/**
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied
	* and send it to all registerd handlers.
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  severity the message severity, if not need to override should be set to 0
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	* @param  traceLevel the message trace level
	* @param h - Handlers list
	*/
	public void putMessage(String bundleName, String msgID,
						   Object[] args, Throwable causedBy, int severity,
						   String traceLevel, Object[] h) throws java.rmi.RemoteException, GeneralException;

	/**
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied
	* and send it to all registerd handlers.
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  args ,  the expected input parameters if the message is dynamic
	* @param  causedBy the throwable which caused the push of the message
	*/
	public void putMessage(String bundleName, String msgID,
						   Object[] args, Throwable causedBy, Object[] h) throws java.rmi.RemoteException, GeneralException;

	/**
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied
	* and send it to all registerd handlers.
	* @param  bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  args ,  the expected input parameters if the message is dynamic
	*/
	public void putMessage(String bundleName, String msgID, Object[] args) throws java.rmi.RemoteException, GeneralException;


	/**
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied
	* and send it to all registerd handlers.
	* @param  bundleName the message bundle name
	* @param  msgID	 the message id (as a nicname)
	* @param  args ,  the expected input parameters if the message is dynamic
	*/
	public void putMessage(String bundleName, String msgID, Object[] args,
						   Object[] h) throws java.rmi.RemoteException, GeneralException;

	/**
	 * Counterpart of getFormattedMsg that names the bundle and message id as strings instead of a
	 * MessageRepository. Like the other formatting and lookup calls, it takes no user, so the text
	 * depends only on locale, bundle, id and arguments.
	 */
	public String getFormattedMsg(Locale locale, String bundle, String msgId, Object [] args) throws java.rmi.RemoteException, GeneralException;

}
