/*
 * Binds to a CORBA object in the BOA model using the objectId and objectName attributes of the
 * configuration element given to the constructor. createInstance stores the ORB first, because
 * Locator.bindMethod looks up bind on that ORB's runtime class. It then invokes bind with the id,
 * the name and null for the last two arguments. Reflection failures and a null result all surface
 * as GeneralException.
 */
package mellano.enjutil.xmlBridge.corba;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import java.lang.reflect.InvocationTargetException;

import org.omg.CORBA.ORB;
import org.w3c.dom.Element;

/**
 * This class purpose is manage naming service in boa model
 **/

public class BOANaming extends Locator
 {
	/***********************************************************************
		 constructor
	 ***********************************************************************/
	public BOANaming(Element corbaTransferElement)
	   {
		this.corbaTransferElement = corbaTransferElement;
	   }
	   
	/***********************************************************************
			 Name        : createInstance
			 Arguments   : orb
			 Return val  : the bound CORBA object
			 Description : bind to the CORBA object by object id and name
	 ***********************************************************************/

	public org.omg.CORBA.Object createInstance(ORB orb) throws GeneralException
	   {

		this.orb = orb;

		String objectName = corbaTransferElement.getAttribute("objectName");
		String objectID = corbaTransferElement.getAttribute("objectId");

		Object[] params = new Object[4];
		params[0] = objectID;
		params[1] = objectName;
		params[2] = null;
		params[3] = null;

		// 'S' selects the bind overload whose second parameter is a String. The lookup happens
		// once per instance and is then reused from the inherited bind field.
		bindMethod('S');
		Object result = null;
		try
		{
			result = bind.invoke(orb, params);
		}
		catch (IllegalAccessException ie)
		{
				throw new GeneralException("fail to invoke bind method for ORB object, the method is inaccessible");
		}
		catch (IllegalArgumentException iae)
		{
				throw new GeneralException("fail to invoke bind method for ORB object, "
				+"check XML rule parameters (BOA connection) wrong parameter");
		}
		catch (InvocationTargetException ite)
		{
				// Raised when bind itself throws; the underlying cause is not kept in the
				// GeneralException.
				throw new GeneralException("fail to invoke bind method for ORB object, "
				+"check XML rule parameters (BOA connection) bind failed");
		}
		if (result == null)
		{
				throw new GeneralException("fail to find CORBA object, "
				+"check XML rule parameters (BOA connection) bind failed");
		}
		return (org.omg.CORBA.Object)result;
	   }
 }
