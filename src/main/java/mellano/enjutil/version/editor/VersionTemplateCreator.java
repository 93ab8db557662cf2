/*
 * Starts the editor and turns a finished VersionObject into an XML template file. main puts an
 * AllRows in a titled frame with no version, so an empty VersionObject is edited, and the OK
 * button later calls makeXMLFileForVersion. That method writes an inline DTD, built from the
 * object's String fields with superclass fields required and the rest optional. The DTD is
 * followed by one element per String field holding its value, all written to the path in
 * Version.xmlFileName.
 */
package mellano.enjutil.version.editor;

import mellano.enjutil.version.Version;
import mellano.enjutil.version.VersionObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.swing.JFrame;

/**
 * This class provides the version skeleton creation plus DTD for it.
 */

public class VersionTemplateCreator
{

  /**
   * Equal to String.class; each field's type is compared against it to choose which fields are
   * edited, declared and written.
   */
  public static Class stringClass     = new String().getClass();

  public VersionTemplateCreator()
  {
  }

  public static void main(String[] args)
  {
    AllRows allRows1 = new AllRows();
	// Replaces the untitled frame made by the AllRows constructor, so it must happen before the
	// panel is added to a frame.
	allRows1.frame   = new JFrame("Jutil Infrastructure - Example Company,2001");
    allRows1.setVersion(null);
    allRows1.frame.setBounds (100,100,550,400);
    allRows1.frame.getContentPane().add(allRows1);
    allRows1.frame.setVisible(true);
  }

  /** 
   * Receive a version and create XML file for its String fields.
   * DTD is add to the XML file that are created by this method
   * @param version - version to create XML file for
   */
  public static void makeXMLFileForVersion(VersionObject version)
  {
    VersionObject ver    = (version == null) ? new VersionObject() : version;

    String s = new String();
    s = getObjectDTDasString(ver);
    s += getVersionAsXMLString(ver);

    FileOutputStream fos = null;
    try
    {
      File file = new File(Version.xmlFileName);
      fos=new FileOutputStream(file.getAbsolutePath());
      // String.getBytes uses the platform default charset. The DTD comes before the root element
      // in the same file.
      fos.write(s.getBytes());
      System.out.println("Your template version file name is:" + file.getAbsolutePath());
      System.out.println("Fill up your version properties, then pack it into your JAR file product .");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if(fos != null)
      {
        try
        {
          fos.close();
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }


  private static  String  getVersionAsXMLString(VersionObject version)
  {
    if(version == null)
    {
      version = new VersionObject();
    }
    String  short_name = getOnlyClassName(version.getClass());
    if(short_name==null)
    {
      return new String();
    }

    String result = new String();
    result +=  "<" + short_name + ">\r\n"; 

    Field [] fields = version.getOrderedFields();
    for(int i=0;i<fields.length;i++)
    {
      try
      {
	if(fields[i].getType().equals(stringClass))
	{
	  String value = (String)fields[i].get(version);
	  // A null field becomes an empty element such as <x></x> rather than being left out.
	  if(value==null)
	  {
	    value  = new String();
	  }
	  String tag     = fields[i].getName(); 
	  result +=  "               <" + tag + ">" + value + "</" + tag + ">\r\n";
	}
      }catch(IllegalAccessException e)
      {
	e.printStackTrace();
      }
    }
    result += "</" + short_name + ">\r\n"; 
    return result;
  }

  
  private static String getOnlyClassName(Class aClass) 
  {
    String  short_name = new String();
    
	if (aClass == null)
	{
		return null;
	}

    short_name = aClass.getName();
    // For a class in the default package lastIndexOf returns -1, so substring(0) keeps the whole
    // name. For mellano.enjutil.version.VersionObject the result is VersionObject.
    int last_period=short_name.lastIndexOf(".");
    if(last_period==short_name.length())
    {
      System.out.println("Sorry .Your object hase a funny name.Can not make DTD for CLASS "+short_name );
      return null;
    }
    else
    {
      short_name = short_name.substring(last_period+1);
    }
    return short_name; 
  }

  
  /**
   * Receive an object and create DTD as String for its String fields.
   * @param obj - object to create DTD for
   */
  private static String getObjectDTDasString(Object obj)
  {
	if (obj == null)
	{
		return null;
	}
    String result = new String();
	Class obj_class=obj.getClass();
	String  short_name =  getOnlyClassName(obj_class);
    if(short_name==null)
    {
      return new String();
    }
	  
	  Class super_class=obj_class.getSuperclass();

    result += "<!DOCTYPE " + short_name + "\r\n";
    result += "[<!-- DTD for \"" + short_name + "\" -->\r\n";
    result += "<!ELEMENT " + short_name + " (";// start the <!ELEMENT string
    // The cast requires obj to be a VersionObject, which holds for the one caller.
    Field    [] fields   =    ((VersionObject)obj).getOrderedFields();
    for(int i=0;i<fields.length;i++)
    {
      if(fields[i].getType().equals(stringClass))
      {
		try
		{
		  // fields declared in the superclass are mandatory, the rest optional
		  super_class.getDeclaredField(fields[i].getName());
		  result += fields[i].getName();
		}
		catch (NoSuchFieldException e)
		{
		  // A mandatory field x followed by an optional y builds the content model (x,(y)?), where
		  // ? allows y once or not at all.
		  result += "(" +   fields[i].getName() + ")?"; 
		}
        result +=  ",";
      }
    }
    // Each entry ends with a comma, so dropping the final character leaves a comma-separated list.
    result =result.substring(0,result.length()-1);// cut the last,
    result +=")>\r\n";// finish the <!ELEMENT string

    for(int i=0;i<fields.length;i++)
    {
      if(fields[i].getType().equals(stringClass))
      {
	// Every String field, mandatory or optional, is declared as plain text content.
	result +=   "<!ELEMENT " + fields[i].getName() + " (#PCDATA)>\r\n";
      }
    }
    result += "]>\r\n";
    return result;
  }
}
