/*
 * Base for the ways the bridge obtains a CORBA object reference: each subclass keeps its
 * configuration element, stores the ORB in createInstance and then resolves the object. bindMethod
 * finds a four-argument bind method on the ORB's runtime class by reflection, so no ORB class
 * declaring it is needed at compile time. createNameComponent turns an "id,kind" string into a
 * one-element naming path.
 */
package mellano.enjutil.xmlBridge.corba;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import java.lang.reflect.Method;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.w3c.dom.Element;

/**
 * Generic class to retrieve a reference to CORBA object.
 * It has abstract method, module that implement that has to know how to retrieve the object.
 */

public abstract class Locator
{
  protected ORB orb = null;
  protected Element corbaTransferElement = null;
  protected Method bind = null;

  public abstract org.omg.CORBA.Object createInstance(ORB orb) throws GeneralException;

  /**
   * The orb field must be set first, since the lookup starts from orb.getClass(). Once found, the
   * Method is cached and later calls return at once.
   */
  protected void bindMethod(char paramInd) throws GeneralException
  {
      if (bind != null)
        return;

       Class bindOptions = null;
       try
       {
         // If BindOptions cannot be loaded, the trace is printed and bindOptions stays null, so
         // getMethod receives a null fourth parameter type.
         bindOptions = Class.forName("org.omg.CORBA.BindOptions");
       }
       catch (ClassNotFoundException ex)
       {
         ex.printStackTrace();
       }

      Class paramsClasses[] = new Class[4];
      paramsClasses[0] = stringClass != null ? stringClass:
          (stringClass = classForName("java.lang.String"));
      // 'S' makes the second parameter String; any other character makes it byte[], loaded by its
      // JVM name "[B".
      if (paramInd == 'S')
          paramsClasses[1] = stringClass != null ? stringClass:
              (stringClass = classForName("java.lang.String"));
      else paramsClasses[1] = byteArrayClass != null ? byteArrayClass:
          (byteArrayClass = classForName("[B"));
      paramsClasses[2] = stringClass != null ? stringClass: (stringClass = classForName("java.lang.String"));
      paramsClasses[3] = bindOptions;

      try
      {
          bind = orb.getClass().getMethod("bind", paramsClasses);
      }
      catch (NoSuchMethodException ne)
      {
        throw new GeneralException("fail to resolve bind method for ORB object, check your visibroker ORB implementation for BOA server");
      }
      catch (SecurityException se)
      {
        throw new GeneralException("fail to resolve bind method for ORB object, security problem");
      }
  }

  // loads a class by name, reporting a missing class as NoClassDefFoundError
  private static Class classForName(String className)
  {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }


  /**
   * Splits at the last comma: "Account,Object" gives id "Account" and kind "Object", "a,b,c" gives
   * id "a,b" and kind "c", and a name without a comma gives an empty kind.
   */
  protected NameComponent[] createNameComponent(String name)
  {
    int index = name.lastIndexOf(',');
    String id = name;
    String kind = "";
    if (index > -1)
    {
       id = name.substring(0, index);
       kind = name.substring(index+1);
    }
    NameComponent nameComponent[] = new NameComponent[1];
    nameComponent[0] = new NameComponent(id, kind);
    return nameComponent;
  }
	/**
	 * Class caches shared by every Locator, filled on first use by bindMethod.
	 */
	static Class stringClass;
	static Class byteArrayClass;
}
