package mellano.enjutil.RefDataManager.beans;

/** Return type of the tests' entity. */
public class Order {
    public Integer id;
    public String customer;
    public Double total;
}
