package mellano.enjutil.RefDataManager.beans;

/** Return type of the tests' dynamic domain. */
public class Currency {
    public int code;
    public String name;
}
