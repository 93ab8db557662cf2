/*
 * Pairs a DOM element with one status byte per registered handler: bit 0x01 means that handler
 * ignores the element's subtree, bit 0x10 means it wants processElement at the close tag; a
 * child's byte keeps only the parent's ignore bit.
 */
package mellano.enjutil.xml;

import org.w3c.dom.Element;

public class ElementWrapper
{
    /**
     * Next wrapper down, set by ElementStack.push.
     */
    public ElementWrapper link;
    public static final byte IGNORE_BIT = (byte)0x01; // 00000001
    public static final byte PROCESS_BIT = (byte)0x10; // 00010000

    // status bits of this element, one entry per handler
    private byte[] elementStatuses;

    // reference to the wrapped DOM element object
    private Element basicElement;

    public ElementWrapper(Element element, byte[] elementStatuses)
    {
        this.basicElement = element;
        // The array is kept as given, so marks write into it; DOMManipulator passes a fresh clone
        // for each element.
        this.elementStatuses = elementStatuses;
    }

    public Element getElement()
    { return basicElement; }

    public byte[] getElementStatuses()
    { return this.elementStatuses; }

    public boolean isIgnored(int handlerIndex)
    {
        int result = this.elementStatuses[handlerIndex] & IGNORE_BIT;
        if (result != 0)
            return true;
        else
            return false;
    }

    public void markIgnored(int handlerIndex)
    {
        byte result;

        result = this.elementStatuses[handlerIndex];
        // The bit is ORed in, so repeat marks are harmless and the other flag survives, e.g. 0x10
        // becomes 0x11.
        result |= IGNORE_BIT;
        this.elementStatuses[handlerIndex] = result;
    }

    public boolean toProcess(int handlerIndex)
    {
        int result = this.elementStatuses[handlerIndex] & PROCESS_BIT;
        if (result != 0)
            return true;
        else
            return false;
    }

    public void markForProcess(int handlerIndex)
    {
        byte result;

        result = this.elementStatuses[handlerIndex];
        result |= PROCESS_BIT;
        this.elementStatuses[handlerIndex] = result;
    }

}
