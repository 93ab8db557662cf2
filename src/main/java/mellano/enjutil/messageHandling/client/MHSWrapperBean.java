package mellano.enjutil.messageHandling.client;

import mellano.enjutil.messageHandling.Handler;
import mellano.enjutil.messageHandling.HandlersImpl.userMessage.UserMessages;
import mellano.enjutil.messageHandling.MessageHandlingServices;
import mellano.enjutil.messageHandling.MessageRepository;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean behind MHSWrapper. Every method forwards to the shared MessageHandlingServices.
 * Per-user calls pass the caller principal name as the key that separates one user's messages from
 * another's.
 */
public class MHSWrapperBean implements SessionBean {

	private static transient UserMessages ejbObject = null;
	/**
	 * Static, so all bean instances share one reference. Each constructor assigns it again from
	 * getInstance().
	 */
	private static MessageHandlingServices mhs;
	private SessionContext context;

	/**
	 * constructor
	 */
	public MHSWrapperBean() {
		try {
			 // On failure the stack trace is printed. mhs keeps whatever value it held before; if
			 // that is null, as for the first bean, construction fails.
			 mhs = MessageHandlingServices.getInstance();
		} catch (GeneralException e){
			e.printStackTrace();
			if (mhs == null) {
				throw new EJBException(e);
			}
		}
	}

	/**
	 * Method setSessionContext
	 * @param context	Session bean context
	 */
	public void setSessionContext(SessionContext context) {
		// Every user-keyed method reads the caller principal from this context, so it must be set
		// before any business call.
		this.context = context;
	}

	/**
	 * flush messages to the registered handlers
	 */
	public void flush() throws java.rmi.RemoteException, GeneralException{
		// The caller's principal name selects whose buffered messages are flushed.
		mhs.flush(context.getCallerPrincipal().getName());
	}

	/**
	 * flush messages to given list of handlers
	 * @param  handlers           List of handlers as id cast to object
	 */
	public void flush(Object [] handlers) throws java.rmi.RemoteException, GeneralException{
		mhs.flush(context.getCallerPrincipal().getName(), handlers);
	}

	/**
	 * flush messages to given list of handlers
	 * @param  handlers           List of handlers as id
	 * @param  toClean            Boolean - true for deleting the message after push, else false
	 */
	public void flush(Object [] handlers, boolean toClean) throws java.rmi.RemoteException, GeneralException{
		// toClean is passed through unchanged. True deletes the messages after they are pushed.
		mhs.flush(context.getCallerPrincipal().getName(), handlers, toClean);
	}


	// Start Communicator APIs
	// -----------------------------------
	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a message nicname)
	 * @param  args             The message input parameters
	 */
	public void pushMessage(MessageRepository id, Object [] args) throws java.rmi.RemoteException, GeneralException{
		// All four push variants take the user from the caller principal, never from a parameter.
		mhs.pushMessage(context.getCallerPrincipal().getName(), id, args);
	}


	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
	  * @param args ,  the expected input parameters if the message is dynamic
	 * @param  causedBy         The throwable which caused the push of the message
	 * @param  severity         The message severity, if not need to override should be set to 0
	 */
	public void pushMessage(MessageRepository id, Object [] args,
		Throwable causedBy, int severity) throws java.rmi.RemoteException, GeneralException{
		mhs.pushMessage(context.getCallerPrincipal().getName(), id, args, causedBy, severity);
	}

	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id (as a nicname)
	 * @param args ,  the expected input parameters if the message is dynamic
	 * @param  causedBy         The throwable which caused the push of the message
	 * @param  severity         The message severity, if not need to override should be set to 0
	 * @param  traceLevel       The message trace level
	 */
	public void pushMessage(MessageRepository id, Object [] args,
							Throwable causedBy, int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException{
		mhs.pushMessage(context.getCallerPrincipal().getName(), id, args, causedBy, severity, traceLevel);
	}

	/**
	 * store message in the memory buffer for processing
	 * @param  id				The message id (as a nicname)
	 * @param  args             The message input parameters
	 * @param  t         		The throwable which caused the push of the message
	 */
	public void pushMessage(MessageRepository id, Object [] args, Throwable t) throws java.rmi.RemoteException, GeneralException{
		mhs.pushMessage(context.getCallerPrincipal().getName(), id, args, t);
	}
	// -----------------------------------
	// End  Communicator APIs




	//Start customer convinience API
	// -----------------------------------

	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * this methid would push out the message at the severity specified
	 * @param  id				The message id (as a nicname)
	 * @param  args ,  the expected input parameters if the message is dynamic
	 * @param  t                The throwable which caused the push of the message
	 * @param  severity the severity to push the message at
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
						   int severity) throws java.rmi.RemoteException, GeneralException{
		// Trace level and handler list are passed as null to reach the seven-argument form.
		mhs.putMessage(context.getCallerPrincipal().getName(), id, args, t, severity, null, null);
	}

	/**
	 * put message with a severity other than the default one to the given handlers
	 * @param  id				The message id (as a nicname)
	 * @param  args ,  the expected input parameters if the message is dynamic
	 * @param  t                The throwable which caused the push of the message
	 * @param  severity the severity to push the message at
	 * @param  handlers			List of handlers
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
						   int severity, Object [] handlers) throws java.rmi.RemoteException, GeneralException{
		mhs.putMessage(context.getCallerPrincipal().getName(), id, args, t, severity, handlers);
	}

	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * this methid would push out the message at the severity specified
	 * @param  id				The message id (as a nicname)
	 * @param  args ,  the expected input parameters if the message is dynamic
	 * @param  t                The throwable which caused the push of the message
	 * @param  traceLevel		The level of trace for this message
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
							int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException{
		// Only the handler list is passed as null here.
		mhs.putMessage(context.getCallerPrincipal().getName(), id, args, t, severity, traceLevel, null);
	}

	/*
	* put message without calling doorOpen and doorClose.
	* will locate a Message object with the parameters supplied and
	* and send it to all registerd handlers.
	* would be used if the message is constructed from usual string, not from MessageElement string
	* @param  id				The message id (as a nicname)
	  * @param args ,  the expected input parameters if the message is dynamic
	* @param  t                The throwable which caused the push of the message
	*/
	public void putMessage(MessageRepository id, Object [] args, Throwable t, Object [] handlers) throws java.rmi.RemoteException, GeneralException{
		// This overload has no severity or trace level, so it uses the mhs form that takes
		// neither.
		mhs.putMessage(context.getCallerPrincipal().getName(), id, args, t, handlers);
	}


	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * this methid would push out the message at the severity specified
	 * @param  id				The message id (as a nicname)
	 * @param  args ,  the expected input parameters if the message is dynamic
	 * @param  t                The throwable which caused the push of the message
	 * @param  traceLevel 		Message trace level
	 */
	public void putMessage(MessageRepository id, Object [] args, Throwable t,
							int severity, String traceLevel, Object[] handlers) throws java.rmi.RemoteException, GeneralException{
		mhs.putMessage(context.getCallerPrincipal().getName(), id, args, t, severity, traceLevel, handlers);
	}

	/*
	* store message in the memory buffer for processing
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id
	 * @param  args 			The message parameters
	 */
	public void putMessage(MessageRepository id, Object [] args) throws java.rmi.RemoteException, GeneralException{
		mhs.putMessage(context.getCallerPrincipal().getName(), id, args);
	}


	/**
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  id				The message id
	 * @param  args 			The message parameters
	 * @param  handlers			List of handlers
	 */
	public void putMessage(MessageRepository id, Object [] args, Object [] handlers) throws java.rmi.RemoteException, GeneralException{
		// Same user key as the other put calls, with an explicit handler list.
		mhs.putMessage(context.getCallerPrincipal().getName(), id, args, handlers);
	}

	// ------------------------------------------
	// End Customer convinience API



	// Start management Api for rendevouz
	// --------------------------------------------

	/**
	 * register specific handler to a map - <handler_id, handler>
	 * @param name         handler id
	 * @param h            the handler object
	 * @param initData          a configuration string for the handler to init itself with
	 * it would be then transleted to Properties and sent to the init method of this object
	 * format will be property similar <br> any string you wish
	 */
	public void registerHandler(String name,Handler h,String initData) throws GeneralException{
		// Handler registration is global and takes no caller name, so it affects every user.
		mhs.registerHandler(name, h, initData);
	}

	/**
	 * this method call the done method from the handler, and then deletes it from hashtable
	 * @param name
	 */
	public void unRegisterHandler(String name)  throws java.rmi.RemoteException, GeneralException{
		// Global, like registration. The handler is looked up by the name it was registered under.
		mhs.unRegisterHandler(name);
	}


	/**
	 *  register new resource bundle. would be used for maintenance evolution
	 *
	 * @ejb.interface-method
	 * @param bundleName Name of the Bundle before the extension and locale.
	 * @param locale The  Locale of the new registered bundle.
	*/
	public void registerResource(String bundleName, Locale locale) throws GeneralException{
		// Resource registration is global and not tied to the caller.
		mhs.registerResource(bundleName, locale);
	}

	/**
	 * un resister a resource bundle if exists
	 *
	 * @ejb.interface-method
	 * @param bundleName The bundle name to delete (identified byname)
	*/
	public void unRegisterResource(String bundleName)  throws GeneralException{
		// Removes the bundle for all users.
		mhs.unRegisterResource(bundleName);
	}


	/**
	 * refresh all registered resources
	 */
	public void refresh() throws java.rmi.RemoteException, GeneralException{
		// Refreshes every registered resource, independent of the caller.
		mhs.refresh();
	}

	/**
	 * refresh a single resource
	 * @param bundleName
	 */
	public void refresh(String bundleName) throws  java.rmi.RemoteException, GeneralException{
	    // Refreshes only the named bundle.
	    mhs.refresh(bundleName);
	    }



	// --------------------------
        // END Manager API For rendevouz
        // --------------------------

	// START user api For rendevouz
	// ---------------------------

	/**
	 * @return the number of messages of the calling user
	 */
	public int countUserMessages() throws java.rmi.RemoteException, GeneralException {
		// Counts only the calling user's messages.
		return mhs.countUserMessages(context.getCallerPrincipal().getName());
	}

	/**
	 * @return true if the calling user has messages
	 */
	public boolean hasMessages() throws java.rmi.RemoteException, GeneralException {
		// Answers for the calling user only.
		return mhs.hasMessages(context.getCallerPrincipal().getName());
	}
	// ---------------------------
	// END user api for rendevouz


	//-----------------------------------
	// Start Utilities for the  rendevouz

	//-----------------------------------
	/**
	 * Method getFormattedMsg
	 * @param loc
	 * @param msgId
	 * @param args
	 * @return String
	 */
	public String getFormattedMsg(Locale loc, MessageRepository msgId, Object[] args)
	throws java.rmi.RemoteException, GeneralException {
		// Formatting takes no user. The result depends only on locale, id and arguments.
		return mhs.getFormattedMsg(loc, msgId, args);
	}
	/**
	 * Method getHandler
	 * @param handlerId
	 * @return Object
	 */
	public Object getHandler(String handlerId)throws java.rmi.RemoteException, GeneralException {
		// Returns the handler object registered under this id, shared by all callers.
		return mhs.getHandler(handlerId);
	}

	//----------------------------------


	/**
	 * @ejb.interface-method
	 */
	public void cleanUser() throws java.rmi.RemoteException, GeneralException, Exception{
		// Clears everything mhs holds under the caller's principal name.
		mhs.clearUser(context.getCallerPrincipal().getName());
	}

	/**
	 * Apart from the container-set context, the bean keeps no per-instance state, so activation
	 * needs no work.
	 */
	public void ejbActivate() throws EJBException, RemoteException {
	}

	/**
	 * Nothing per instance needs saving before passivation.
	 */
	public void ejbPassivate() throws EJBException, RemoteException {

	}

	/**
	 * The shared mhs is static and not released when one bean is removed.
	 */
	public void ejbRemove() throws EJBException, RemoteException {
	}

	/**
	 * Takes no arguments, matching MHSWrapperHome.create(). Setup happens in the constructor.
	 */
	public void ejbCreate() throws RemoteException,  CreateException {
	}


	//***********************************************************************
	//***********************************************************************
	//*************************************************************
	//NEW Start Communicator APIs
	// -----------------------------------
	/*
	* store message in the memory buffer for processing
	* would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 */
	public void pushMessage(String bundleName, String msgId, Object [] args) throws java.rmi.RemoteException, GeneralException{
		// The string-keyed push variants name the bundle and id directly instead of a
		// MessageRepository, and use the same caller key.
		mhs.pushMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args);
	};


	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 * @param  causedBy         The throwable which caused the push of the message
	 * @param  severity         The message severity, if not need to override should be set to 0
	 */
	public void pushMessage(String bundleName, String msgId, Object [] args, Throwable causedBy, int severity) throws java.rmi.RemoteException, GeneralException{
		// Severity 0 keeps the message's own severity.
		mhs.pushMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, causedBy, severity);
	}

	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 * @param  causedBy         The throwable which caused the push of the message
	 * @param  severity         The message severity, if not need to override should be set to 0
	 * @param  traceLevel       The message trace level
	 */
	public void pushMessage(String bundleName, String msgId, Object [] args, Throwable causedBy, int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException{
		// Adds a trace level to the severity form.
		mhs.pushMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, causedBy, severity, traceLevel);
	}

	/*
	 * store message in the memory buffer for processing
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 * @param  t                The throwable which caused the push of the message
	 */
	public void pushMessage(String bundleName, String msgId, Object [] args, Throwable t) throws java.rmi.RemoteException, GeneralException{
		// The throwable is passed without a severity override.
		mhs.pushMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, t);
	}

	// -----------------------------------
	// End  Communicator APIs
	//*************************************************************
	//*************************************************************



	//***********************************************************************
	//***********************************************************************
	//*************************************************************
	//NEW Start customer convinience API
	// -----------------------------------

	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * this methid would push out the message at the severity specified
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 * @param  t                The throwable which caused the push of the message
	 * @param  severity the severity to push the message at
	 */
	public void putMessage(String bundleName, String msgId, Object [] args, Throwable t,
							int severity, Object [] handlers) throws java.rmi.RemoteException, GeneralException{
		// Handlers are given explicitly. No trace-level argument is passed here.
		mhs.putMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, t, severity, handlers);
	}

	/** put message with a severity other than the default one
	 *
	 * @param bundleName
	 * @param msgId
	 * @param args
	 * @param t
	 * @param severity
	 * @param traceLevel
	 * @param handlers
	 */
	public void putMessage(String bundleName, String msgId, Object [] args, Throwable t,
		int severity, String traceLevel, Object [] handlers) throws java.rmi.RemoteException, GeneralException{
		// Full form. All other string-keyed put overloads pass through mhs with fewer or null
		// arguments.
		mhs.putMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, t, severity, traceLevel, handlers);
	}

	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * this methid would push out the message at the severity specified
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 * @param  t                The throwable which caused the push of the message
	 * @param  traceLevel		The level of trace for this message
	 */
	public void putMessage(String bundleName, String msgId, Object [] args, Throwable t,
							int severity, String traceLevel) throws java.rmi.RemoteException, GeneralException{
		// Handler list passed as null to reach the full form.
		mhs.putMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, t, severity, traceLevel, null);
	}

	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * this methid would push out the message at the severity specified
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 * @param  t                The throwable which caused the push of the message
	 */
	public void putMessage(String bundleName, String msgId, Object [] args, Throwable t,
						   int severity) throws java.rmi.RemoteException, GeneralException{
		// Trace level and handler list passed as null.
		mhs.putMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, t, severity, null, null);
	}


	/*
	 * put message without calling doorOpen and doorClose.
	 * will locate a Message object with the parameters supplied and
	 * and send it to all registerd handlers.
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 * @param  t                The throwable which caused the push of the message
	 */
	public void putMessage(String bundleName, String msgId, Object [] args, Throwable t,
						   Object[] handlers) throws java.rmi.RemoteException, GeneralException{
		// This overload has no severity or trace level, so it uses the mhs form that takes
		// neither.
		mhs.putMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, t, handlers);
	}

	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 */
	public void putMessage(String bundleName, String msgId, Object [] args) throws java.rmi.RemoteException, GeneralException{
		// Simplest form: user, bundle, id and arguments only.
		mhs.putMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args);
	}

	/*
	 * store message in the memory buffer for processing
	 * would be used if the message is constructed from usual string, not from MessageElement string
	 * @param  bundleName		The bundle name after the base name (will be used for mulltiLanguage)
	 * @param  msgId			The message id
	 * @param  args 			The message parameters
	 */
	public void putMessage(String bundleName, String msgId, Object [] args, Object[] handlers) throws java.rmi.RemoteException, GeneralException{
		// Same as the simplest form, plus an explicit handler list.
		mhs.putMessage(context.getCallerPrincipal().getName(), bundleName, msgId, args, handlers);
	}


	/**
	 * Method getFormattedMsg
	 * @param loc
	 * @param bundleName
	 * @param msgId
	 * @param args
	 * @return String
	 */
	public String getFormattedMsg(Locale loc, String bundleName, String msgId, Object[] args)
	throws java.rmi.RemoteException, GeneralException {
		// String-keyed formatting, with no caller key.
		return mhs.getFormattedMsg(loc, bundleName, msgId, args);
	}


	// ------------------------------------------
	//END NEW customer convinience API
	//*************************************************************
	//*************************************************************
}
