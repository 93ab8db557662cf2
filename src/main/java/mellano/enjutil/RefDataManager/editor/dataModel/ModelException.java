package mellano.enjutil.RefDataManager.editor.dataModel;

/**
 * A project or data layer that cannot be read, written or changed as asked.
 */
public class ModelException extends Exception
{
    public ModelException(String message)
    {
        super(message);
    }

    public ModelException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
