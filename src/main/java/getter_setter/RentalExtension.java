/*
 * Holds one rental-extension record as nullable fields. These are Integer links to the rental,
 * owner, driver, car, offer, application and insurance file, day counts, rent, insurance and fee
 * amounts with a total, the creation time and ips, and coupon details. Only the implicit
 * no-argument constructor exists, so a new instance starts with every field null and is filled
 * through setters one field at a time. Nothing here derives one value from another or checks
 * ranges, so the amounts are only as consistent as callers make them.
 */
package getter_setter;

/**
 * Unlike DataBasic, this class does not implement Serializable. As it stands, it cannot be put
 * into an Intent or Bundle as a Serializable extra.
 */
public class RentalExtension {
    private Integer id;
    private Integer automatic;
    private Integer rentalId;
    private Integer ownerId;
    private Integer driverId;
    private Integer carId;
    private Integer offerId;
    private Integer applicationId;
    private Integer insuranceFileId;
    /**
     * days and daysOld are stored independently, and setting one never changes the other.
     */
    private Integer days;
    private Integer daysOld;
    private Integer rentSum;
    private Integer rentPayable;
    private Integer rentDeductible;
    private Integer rentDiscount;
    private Integer insurance;
    private Integer processingFee;
    /**
     * sum is only stored: nothing here computes it from rentSum, insurance, processingFee or the
     * discounts. After changing any of those, a caller must also set sum, or the total will not
     * match its parts.
     */
    private Integer sum;
    /**
     * Kept as an unparsed String, so its format is whatever the supplier used.
     */
    private String createdDt;
    private Integer createdIntIp;
    private Integer createdExtIp;
    /**
     * The four coupon fields are set one by one and never cleared together, so removing a coupon
     * means setting each of them to null.
     */
    private Integer couponId;
    private String couponCode;
    private Integer couponDiscount;
    private Integer couponDollar;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAutomatic() {
        return automatic;
    }

    public void setAutomatic(Integer automatic) {
        this.automatic = automatic;
    }

    public Integer getRentalId() {
        return rentalId;
    }

    public void setRentalId(Integer rentalId) {
        this.rentalId = rentalId;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public Integer getCarId() {
        return carId;
    }

    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    public Integer getOfferId() {
        return offerId;
    }

    public void setOfferId(Integer offerId) {
        this.offerId = offerId;
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getInsuranceFileId() {
        return insuranceFileId;
    }

    public void setInsuranceFileId(Integer insuranceFileId) {
        this.insuranceFileId = insuranceFileId;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public Integer getDaysOld() {
        return daysOld;
    }

    public void setDaysOld(Integer daysOld) {
        this.daysOld = daysOld;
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

    public Integer getRentDiscount() {
        return rentDiscount;
    }

    public void setRentDiscount(Integer rentDiscount) {
        this.rentDiscount = rentDiscount;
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

    /**
     * On a fresh instance every getter returns null. Unboxing to int before the matching setter
     * has run throws NullPointerException.
     */
    public Integer getSum() {
        return sum;
    }

    public void setSum(Integer sum) {
        this.sum = sum;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    public void setCreatedDt(String createdDt) {
        this.createdDt = createdDt;
    }

    public Integer getCreatedIntIp() {
        return createdIntIp;
    }

    public void setCreatedIntIp(Integer createdIntIp) {
        this.createdIntIp = createdIntIp;
    }

    public Integer getCreatedExtIp() {
        return createdExtIp;
    }

    public void setCreatedExtIp(Integer createdExtIp) {
        this.createdExtIp = createdExtIp;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Integer getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(Integer couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public Integer getCouponDollar() {
        return couponDollar;
    }

    public void setCouponDollar(Integer couponDollar) {
        this.couponDollar = couponDollar;
    }
}
