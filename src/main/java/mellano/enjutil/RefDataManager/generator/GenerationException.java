package mellano.enjutil.RefDataManager.generator;

/**
 * A failure to read a generator template or to write a generated source file.
 */
public class GenerationException extends Exception
{
    public GenerationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
