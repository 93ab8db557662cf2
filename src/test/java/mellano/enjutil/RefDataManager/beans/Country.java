package mellano.enjutil.RefDataManager.beans;

/** Return type of the tests' static domain. */
public class Country {
    public int code;
    public String name;
}
