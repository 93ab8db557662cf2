package mellano.enjutil.xmlBridge;

/**
 * Stands for a null argument or result inside a Vector, which cannot hold null itself.
 */
public class NullObject implements java.io.Serializable
{
}
