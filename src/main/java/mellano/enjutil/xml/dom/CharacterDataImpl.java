/*
 * Base for character-data nodes. The constructor passes a null name and stores the data as the
 * node value, which getData, setData and getLength read or write. Editing by offset and the
 * whole-text methods throw NOT_SUPPORTED_ERR (code 9), so data can only be replaced whole.
 */
package mellano.enjutil.xml.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Text;

/**
 * The data is kept as the node value. getLength is shared with NodeList and gives the data
 * length, since character data has no children.
 */
public abstract class CharacterDataImpl extends NodeImpl
  implements CharacterData
{
  protected CharacterDataImpl(Document ownerDoc, String data)
  {
    super(ownerDoc, null, data);
  }

  public String getData()
    throws DOMException
  {
    return this.value;
  }

  public void setData(String data)
    throws DOMException
  {
    // Going through setNodeValue keeps the data and the node value as one field.
    setNodeValue(data);
  }

  public int getLength()
  {
    // Data "abc" gives 3; a null value would make this throw NullPointerException.
    return this.value.length();
  }

  public String substringData(int offset, int count)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void appendData(String arg)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void insertData(int offset, String arg)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void deleteData(int offset, int count)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public void replaceData(int offset, int count, String arg)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public boolean isElementContentWhitespace()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public String getWholeText()
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }

  public Text replaceWholeText(String content)
    throws DOMException
  {
    throw new DOMExceptionImpl((short) 9, "NOT_SUPPORTED_ERR");
  }
}
