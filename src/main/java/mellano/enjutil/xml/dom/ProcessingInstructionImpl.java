/*
 * Models a processing instruction node of type 7. The target is stored in the inherited name field
 * and the data in the inherited value field, so getTarget and getData read the same storage as
 * getNodeName and getNodeValue.
 */
package mellano.enjutil.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.ProcessingInstruction;

public class ProcessingInstructionImpl extends NodeImpl
  implements ProcessingInstruction
{
  public ProcessingInstructionImpl(Document ownerDoc, String target, String data)
  {
    super(ownerDoc, target, data);
  }

  public short getNodeType()
  {
    return 7;
  }

  public String getTarget()
  {
    return this.name;
  }

  public String getData()
  {
    return this.value;
  }

  /**
   * Goes through setNodeValue, so a subclass that overrides setNodeValue also changes how setData
   * behaves.
   */
  public void setData(String data)
  {
    setNodeValue(data);
  }

  public String getLocalName() {
    return null;
  }

  public String getNamespaceURI()
  {
    return null;
  }

  public String getPrefix()
  {
    return null;
  }

  public boolean hasAttributes()
  {
    return false;
  }

  public boolean isSupported(String feature, String version) {
    return false;
  }

  public void normalize()
  {
  }

  public void setPrefix(String prefix)
    throws DOMException
  {
  }
}
