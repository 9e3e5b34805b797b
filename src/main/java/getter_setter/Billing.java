/*
 * Holds one billing record as stored values: identifiers, amounts, status and timestamps, with a
 * getter and setter per field. The constructor fills 22 of its 26 fields. rentalDays,
 * rentDiscount, extensionDays and extensionDiscount have no matching parameters, so they stay null
 * until their setters are called. Nothing here computes or checks amounts, and each getter returns
 * exactly what was stored.
 */
package getter_setter;

public class Billing {

    /**
     * The record id is a String while every other identifier is an Integer, so comparing them
     * needs a conversion.
     */
    private String id;
    private Integer uid;
    private String item;
    private String type;
    private String status;
    /**
     * Amounts are boxed Integers and can be null. Unboxing a null one into int, as arithmetic
     * does, throws NullPointerException.
     */
    private Integer difference;
    private Integer rentSum;
    private Integer rentPayable;
    private Integer rentDeductible;
    private Integer insurance;
    private Integer processingFee;
    private Integer sum;
    /**
     * Linked ids are nullable Integers, so an absent link can be held as null rather than 0.
     */
    private Integer transactionId;
    private Integer driverId;
    private Integer ownerId;
    private Integer carId;
    private Integer rentalId;
    private Integer extensionId;
    private Integer depositId;
    private String description;
    /**
     * Timestamps are kept as raw strings, and any parsing or time-zone handling is left to the
     * caller.
     */
    private String createdDt;
    private String modifiedDt;
    /**
     * Day counts and discounts are Strings, unlike the Integer amounts above, and must be parsed
     * before any arithmetic.
     */
    private String rentalDays;
    private String rentDiscount;
    private String extensionDays;
    private String extensionDiscount;


    /**
     * Parameters are positional and many adjacent ones share the Integer type. Swapping two of
     * them, say rentSum and rentPayable, still compiles and stores the values in the wrong fields.
     */
    public Billing(String id, Integer uid, String item, String type, String status, Integer difference, Integer rentSum, Integer rentPayable, Integer rentDeductible, Integer insurance, Integer processingFee, Integer sum, Integer transactionId, Integer driverId, Integer ownerId, Integer carId, Integer rentalId, Integer extensionId, Integer depositId, String description, String createdDt, String modifiedDt) {
        this.id=id;
        this.uid=uid;
        this.item=item;
        this.type=type;
        this.status=status;
        this.difference=difference;
        this.rentSum=rentSum;
        this.rentPayable=rentPayable;
        this.rentDeductible=rentDeductible;
        this.insurance=insurance;
        this.processingFee=processingFee;
        this.sum=sum;
        this.transactionId=transactionId;
        this.driverId=driverId;
        this.ownerId=ownerId;
        this.carId=carId;
        this.rentalId=rentalId;
        this.extensionId=extensionId;
        this.depositId=depositId;
        this.description=description;
        this.createdDt=createdDt;
        this.modifiedDt=modifiedDt;
        // No parameter exists for these four names, so each line assigns the field to itself and
        // the field keeps its default null.
        this.rentalDays=rentalDays;
        this.rentDiscount=rentDiscount;
        this.extensionDays=extensionDays;
        this.extensionDiscount=extensionDiscount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getDifference() {
        return difference;
    }

    public void setDifference(Integer difference) {
        this.difference = difference;
    }

    public Integer getRentSum() {
        return rentSum;
    }

    public void setRentSum(Integer rentSum) {
        this.rentSum = rentSum;
    }

    public Integer getRentPayable() {
        return rentPayable;
    }

    public void setRentPayable(Integer rentPayable) {
        this.rentPayable = rentPayable;
    }

    public Integer getRentDeductible() {
        return rentDeductible;
    }

    public void setRentDeductible(Integer rentDeductible) {
        this.rentDeductible = rentDeductible;
    }

    public Integer getInsurance() {
        return insurance;
    }

    public void setInsurance(Integer insurance) {
        this.insurance = insurance;
    }

    public Integer getProcessingFee() {
        return processingFee;
    }

    public void setProcessingFee(Integer processingFee) {
        this.processingFee = processingFee;
    }

    public Integer getSum() {
        return sum;
    }

    public void setSum(Integer sum) {
        this.sum = sum;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Integer transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getRentalId() {
        return rentalId;
    }

    public void setRentalId(Integer rentalId) {
        this.rentalId = rentalId;
    }

    public Integer getExtensionId() {
        return extensionId;
    }

    public void setExtensionId(Integer extensionId) {
        this.extensionId = extensionId;
    }

    public Integer getDepositId() {
        return depositId;
    }

    public void setDepositId(Integer depositId) {
        this.depositId = depositId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    public void setCreatedDt(String createdDt) {
        this.createdDt = createdDt;
    }

    public String getModifiedDt() {
        return modifiedDt;
    }

    public void setModifiedDt(String modifiedDt) {
        this.modifiedDt = modifiedDt;
    }

    public String getRentalDays() {
        return rentalDays;
    }

    public void setRentalDays(String rentalDays) {
        this.rentalDays = rentalDays;
    }

    public String getRentDiscount() {
        return rentDiscount;
    }

    public void setRentDiscount(String rentDiscount) {
        this.rentDiscount = rentDiscount;
    }

    /**
     * Declared to return Object although the field is a String, so callers need a cast to use it
     * as text. The value is null unless setExtensionDays has run.
     */
    public Object getExtensionDays() {
        return extensionDays;
    }

    public void setExtensionDays(String extensionDays) {
        this.extensionDays = extensionDays;
    }

    /**
     * Has the same Object return type as getExtensionDays and returns the String stored by
     * setExtensionDiscount.
     */
    public Object getExtensionDiscount() {
        return extensionDiscount;
    }

    public void setExtensionDiscount(String extensionDiscount) {
        this.extensionDiscount = extensionDiscount;
    }
}
