package getter_setter;

import org.json.JSONArray;

/**
 * One record of the transaction list: the car's mark, model and year and the raw billings
 * array of that record. The totals and the id are taken by the constructor but nothing reads them.
 */
public class Record {
    private String mark;
    private String model;
    private String year;
    private JSONArray billing;

    public Record(int totalIncome, int totalExpense, String id, String mark, String model, String year, JSONArray billings) {
        this.mark = mark;
        this.model = model;
        this.year = year;
        this.billing = billings;
    }

    public String getMark() {
        return mark;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    public JSONArray getBilling() {
        return billing;
    }
}
