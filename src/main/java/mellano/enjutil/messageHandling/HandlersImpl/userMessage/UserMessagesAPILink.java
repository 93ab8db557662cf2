/*
 * Keeps each session's messages in memory and turns them into ClientMessage arrays, formatting
 * text and date for a locale and optionally keeping only one user flag. All retrieval overloads
 * funnel into one private method, which can clear what it returned; clearUser and
 * countUserMessages work on the same table.
 */
package mellano.enjutil.messageHandling.HandlersImpl.userMessage;

import mellano.enjutil.messageHandling.Message;
import mellano.enjutil.messageHandling.exceptions.GeneralException;

import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

public class UserMessagesAPILink {
    /**
     * Maps a session id to a Vector of Message in arrival order; as a Hashtable it rejects null
     * keys.
     */
    Hashtable messages    = new Hashtable();
    
    UserMessagesAPILink(){}

	public void clearUser(String userId) {
		messages.remove(userId);
    }
    
    public void clearUser(String userId,String userFlag)
    {
		if (userFlag == null)
			return ;
		Object userMessages=messages.get(userId);
		String DATE_TIME_PATTERN="{0,date}";
		MessageFormat timeFormat=null;
		int count=0;
		if(userMessages == null)
			return;
		Vector userMessage=(Vector)userMessages;
		// Decrementing i after a removal re-checks the slot the next element shifted into; e.g.
		// flags A,A,B with A removed leaves only B. The emptied Vector stays in the table.
		for(int i=0;i<userMessage.size();i++)
		{
			if (userFlag.equals(((Message)userMessage.elementAt(i)).getMessageDescriptor().getUserFlag()))
			{	
			    userMessage.removeElementAt(i);
			    i--;
			}
		}
	}
    
    public void addUserMessage(Message message) {
        Vector userMessages = null;
        // The message's session id is the key; the first message of a session creates its Vector,
        // and a null session id throws NullPointerException.
        Object obj = messages.get(message.getSessionId());
        if(obj == null){
            userMessages = new Vector();
            messages.put(message.getSessionId(),userMessages);
        }
        else {
            userMessages = (Vector) obj;
        }
        userMessages.add(message);
    }

    
    public ClientMessage[] getUserMessages(String userId,Locale locale,boolean toClean)
    throws MissingResourceException,GeneralException
    {

        return getUserMessages(userId, locale, toClean, null, null);

    }

    public ClientMessage[] getUserMessages(String userId,Locale locale,
            boolean toClean,BitSet outputFilter)
    throws MissingResourceException,GeneralException {
        return getUserMessages(userId, locale, toClean, null, outputFilter);
    }

    
    
    public ClientMessage[] getUserMessages(String userId,Locale locale,String userFlag)
    throws MissingResourceException,GeneralException
     {
	
		// Retrieving by flag always clears the returned flagged messages.
		return getUserMessages(userId,locale,true,userFlag,null);

    }

    private ClientMessage[] getUserMessages(String userId, Locale locale, 
            boolean toClean,String userFlag,BitSet outputFilter)
    throws MissingResourceException,GeneralException
    {

        if(userId == null)
        	throw new GeneralException("GENERAL EXCEPTION: session Id is empty. Must be specified in order to retrieve messages.");
        
		// A session never added or fully cleared returns null below, but one whose Vector was
		// emptied by flag removal returns an empty array.
		Object userMessages=messages.get(userId);
		
		String DATE_TIME_PATTERN="{0,date}";
		MessageFormat timeFormat=null;
		// Counter of the messages.
		int count=0;
		
         // Step.1 Check if there are any messages for the user.
		if(userMessages == null)
			return null;
		else
		{
			// return the session's known messages. Cast the object.
		    
			Vector userMessage=(Vector)userMessages;			
			
			if(userMessage.size() == 0)
				return (new ClientMessage[0]);	
			else
			{	
				// Allocate the message array.
				ClientMessage[] returnMessages;
				returnMessages=new ClientMessage[userMessage.size()];	

				// Step.2 Format the matching messages.
				for(int i=0;i<userMessage.size();i++)
				{
					// Messages with a different flag are skipped, leaving count below the array
					// size; with an output filter only fields whose bits are set are copied.
					Message message=(Message) userMessage.elementAt(i);
					
					// If user flag not defined or is defined and equals to what we expect.
					if (userFlag == null || userFlag.equals(message.getMessageDescriptor().getUserFlag()))
					{
						// If any matching message lacks a pattern for the locale, null is returned
						// at once and nothing is cleared.
						if(message.getMessageDescriptor().getPattern(locale)==null)
							return null;// no pattern for the locale
						else
						{ 
							// Format the message's time.
							timeFormat = new MessageFormat(DATE_TIME_PATTERN);                           
							Object[] tempDate = new Object[] {new Date(message.getTime())};
							timeFormat.setLocale(locale);
							// MessageFormat.setLocale does not affect existing subformats, so
							// reapplying the pattern afterwards makes the date use the given
							// locale.
							timeFormat.applyPattern(DATE_TIME_PATTERN);
							// Format the message text, applying the output filter if given.
                            if(outputFilter==null)
                                returnMessages[count++]= new ClientMessage(message, 
                                    message.format(locale), timeFormat.format(tempDate));
                            else
                            	returnMessages[count++]= new ClientMessage(message, 
                                    message.format(locale), timeFormat.format(tempDate),outputFilter);

                            
						}
					}
				}

				// Copies into an exact-size array when skipped messages left unused slots; e.g. 3
				// stored and 2 matching gives length 2.
				ClientMessage[] adjustMessages=null;
				// Step.3 Shrink the array to the number of collected messages.
				if(count<returnMessages.length)
				{  
					adjustMessages=new ClientMessage[count];
					for(int i=0;i<count;i++)
					{     
						adjustMessages[i]=returnMessages[i]; 
					}
				}
				else
					adjustMessages=returnMessages;

				// Step.4 Remove the messages from the registrar.
				if(toClean)
				{
					// Cleaning runs only after all formatting succeeded; without a flag the whole
					// session entry is removed, otherwise only messages with that flag.
					if(userFlag == null)
						clearUser(userId);
					else
						clearUser(userId,userFlag);
				}
				// Step.5 Return the messages.
				return adjustMessages; 
			}
		}
    }

    public ClientMessage[] getUserMessages(String userId,Locale locale)
	throws MissingResourceException,GeneralException
	{
		return getUserMessages(userId,locale,true,null,null);
	}
	
	public int countUserMessages(String userId)throws GeneralException
    {		
		if (userId == null)
        {
            String message = "USER MESSAGES INVOCATION ERROR: missing userId";
            throw new GeneralException (message);
        }
		//Get the user's messages.
        Object userMessages = messages.get(userId);
        // An unknown session counts 0; every stored message counts, whatever its flag.
        if(userMessages == null)
            return 0;
        //Get it into the vector.
        Vector userMessage = (Vector) userMessages;
		return userMessage.size(); 

    }


}
