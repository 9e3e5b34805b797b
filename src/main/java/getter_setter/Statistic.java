/*
 * Pairs a rental count with a lastApproved string. The no-argument constructor leaves both null,
 * so an instance can be filled later through the setters; the two-argument constructor sets both
 * at once.
 */
package getter_setter;

public class Statistic {
    private Integer totalRentals;
    private String lastApproved;

    public Statistic(){

    }
    public Statistic(Integer totalRentals, String lastApproved) {
        this.totalRentals = totalRentals;
        this.lastApproved = lastApproved;
    }

    public Integer getTotalRentals() {
        return totalRentals;
    }

    public void setTotalRentals(Integer totalRentals) {
        this.totalRentals = totalRentals;
    }

    public String getLastApproved() {
        return lastApproved;
    }

    public void setLastApproved(String lastApproved) {
        this.lastApproved = lastApproved;
    }
}
