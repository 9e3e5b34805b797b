package getter_setter;

/**
 * One car of Car_adapter: model, price and picture URL. Nothing builds one yet.
 */
public class car_get {
    private String model;
    private int price;
    private String pic;

    public String getModel() {
        return model;
    }

    public int getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }
}
