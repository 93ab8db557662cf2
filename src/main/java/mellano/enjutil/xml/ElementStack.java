/*
 * Linked stack of open elements, chained through each wrapper's own link field.
 */
package mellano.enjutil.xml;

class ElementStack
{
  private ElementWrapper top;
  public final void push(ElementWrapper e)
    { e.link = top; top = e; }
  public final ElementWrapper pop()
  {
      ElementWrapper ret = top;
      top = top.link;
      return ret;
  }
  public final ElementWrapper head()
    { return top; }
}
