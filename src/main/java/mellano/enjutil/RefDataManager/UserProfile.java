package mellano.enjutil.RefDataManager;

import java.sql.SQLException;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.NamingException;

/**
* This interface defines the "life conditions" of a DLConnectionFactory or a DLManager.
*  The User using the DLM or CF (e.g. the application server) has to
* implement this interface.
*/

public interface UserProfile
{

    /* extract the Market Code  from the current life condition
    */
    public String getMarketCode();
    
    /* extract the DB connection Pool name from the current life condition
    */
    public String getPoolName();

    /* extract the Locale object from the current life condition
    */
    public Locale getLocale();

    /* extract the date format from the current life condition
    */
    public String getDateFormat();

    /* extract the run Date  from the current life condition
    */
    public String getRunDate();

    /* extract the initial Context that can be used to extract the DB datasource
    */
    public Context getInitialContext() throws NamingException;
    
    /** 
    * write a message to the log that the LifeCondition uses
    */
    public void trace (String s) throws SQLException;

}//end file
