/*
 * Describes one car in a listing: location, owner, prices, inspection data, photos, make and
 * model, rating and distance, with a getter and setter per field. There are three constructors.
 * The one taking Float and Integer values has an empty body, so every field of an object built
 * with it is null. The two String-based constructors fill the same 21 fields, and only the longer
 * one also sets distanceinmiles.
 */
package getter_setter;

public class Carlist_getset {

    private Integer id;
    /**
     * Coordinates are stored as Strings and must be parsed to numbers before any numeric use.
     */
    private String pickupLat;
    private String pickupLng;
    private String status;
    /**
     * Owner id, status, role and rating are Strings here, even though the first constructor
     * receives them as Integers.
     */
    private String ownerId;
    private String type;
    private String licensing;
    /**
     * Prices are boxed Integers. The String-based constructors take int and autobox it, so prices
     * are never null after those constructors, but they stay null after the first one.
     */
    private Integer p2pPriceDaily;
    private Integer p2pPriceWeekly;
    private Integer p2pPriceMonthly;
    private String uberLyftInpsection;
    private String carPhoto;
    private String firstN;
    private String role;
    private String rating;
    private String photo;
    private String mark;
    private String model;
    private String year;
    private String ownerCarActivity;
    /**
     * Distance is held twice: distance as a String, and distanceinmiles as a Double that only the
     * longer constructor or the setter fills.
     */
    private String distance;
    private Double distanceinmiles;

    /**
     * Every parameter is ignored, so an object built this way has null in every field until its
     * setters are called. Passing Float or Integer arguments for the coordinates and ids selects
     * this overload.
     */
    public Carlist_getset(Integer id, Float pickupLat, Float pickupLng, Integer status, Integer ownerId, String type, String licensing, Integer p2pPriceDaily, Integer p2pPriceWeekly, Integer p2pPriceMonthly, String uberLyftInpsection, String carPhoto, String firstN, Integer role, Integer rating, String photo, String mark, String model, String year, Integer ownerCarActivity, Float distance) {

    }

    /**
     * The int id and price parameters are autoboxed into their Integer fields.
     */
    public Carlist_getset(int id, String pickup_lat, String pickup_lng, String status, String owner_id, String type, String licensing, int p2p_price_daily, int p2p_price_weekly, int p2p_price_monthly, String uber_lyft_inpsection, String car_photo, String first_n, String role, String rating, String photo, String mark, String model, String year, String owner_car_activity, String distance,Double distanceinmiles) {
        this.id=id;
        this.pickupLat=pickup_lat;
        this.pickupLng=pickup_lng;
        this.status=status;
        this.ownerId=owner_id;
        this.type=type;
        this.licensing=licensing;
        this.p2pPriceDaily=p2p_price_daily;
        this.p2pPriceWeekly=p2p_price_weekly;
        this.p2pPriceMonthly=p2p_price_monthly;
        this.uberLyftInpsection=uber_lyft_inpsection;
        this.carPhoto=car_photo;
        this.firstN=first_n;
        this.role=role;
        this.rating=rating;
        this.photo=photo;
        this.mark=mark;
        this.model=model;
        this.year=year;
        this.ownerCarActivity=owner_car_activity;
        this.distance=distance;
        // This is the only constructor that assigns distanceinmiles. The shorter overload below
        // leaves it null.
        this.distanceinmiles=distanceinmiles;
    }

    /**
     * Matches the constructor above except that it has no distanceinmiles, so getDistanceinmiles
     * returns null for objects built with it.
     */
    public Carlist_getset(int id, String pickup_lat, String pickup_lng, String status, String owner_id, String type, String licensing, int p2p_price_daily, int p2p_price_weekly, int p2p_price_monthly, String uber_lyft_inpsection, String car_photo, String first_n, String role, String rating, String photo, String mark, String model, String year, String owner_car_activity, String distance) {
        this.id=id;
        this.pickupLat=pickup_lat;
        this.pickupLng=pickup_lng;
        this.status=status;
        this.ownerId=owner_id;
        this.type=type;
        this.licensing=licensing;
        this.p2pPriceDaily=p2p_price_daily;
        this.p2pPriceWeekly=p2p_price_weekly;
        this.p2pPriceMonthly=p2p_price_monthly;
        this.uberLyftInpsection=uber_lyft_inpsection;
        this.carPhoto=car_photo;
        this.firstN=first_n;
        this.role=role;
        this.rating=rating;
        this.photo=photo;
        this.mark=mark;
        this.model=model;
        this.year=year;
        this.ownerCarActivity=owner_car_activity;
        this.distance=distance;
    }

    /**
     * Returns a Double that can be null, as it is after the shorter constructor. Unboxing that
     * null to double would throw NullPointerException.
     */
    public Double getDistanceinmiles() {
        return distanceinmiles;
    }

    public void setDistanceinmiles(Double distanceinmiles) {
        this.distanceinmiles = distanceinmiles;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPickupLat() {
        return pickupLat;
    }

    public void setPickupLat(String pickupLat) {
        this.pickupLat = pickupLat;
    }

    public String getPickupLng() {
        return pickupLng;
    }

    public void setPickupLng(String pickupLng) {
        this.pickupLng = pickupLng;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLicensing() {
        return licensing;
    }

    public void setLicensing(String licensing) {
        this.licensing = licensing;
    }

    public Integer getP2pPriceDaily() {
        return p2pPriceDaily;
    }

    public void setP2pPriceDaily(Integer p2pPriceDaily) {
        this.p2pPriceDaily = p2pPriceDaily;
    }

    public Integer getP2pPriceWeekly() {
        return p2pPriceWeekly;
    }

    public void setP2pPriceWeekly(Integer p2pPriceWeekly) {
        this.p2pPriceWeekly = p2pPriceWeekly;
    }

    public Integer getP2pPriceMonthly() {
        return p2pPriceMonthly;
    }

    public void setP2pPriceMonthly(Integer p2pPriceMonthly) {
        this.p2pPriceMonthly = p2pPriceMonthly;
    }

    public String getUberLyftInpsection() {
        return uberLyftInpsection;
    }

    public void setUberLyftInpsection(String uberLyftInpsection) {
        this.uberLyftInpsection = uberLyftInpsection;
    }

    public String getCarPhoto() {
        return carPhoto;
    }

    public void setCarPhoto(String carPhoto) {
        this.carPhoto = carPhoto;
    }

    public String getFirstN() {
        return firstN;
    }

    public void setFirstN(String firstN) {
        this.firstN = firstN;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getOwnerCarActivity() {
        return ownerCarActivity;
    }

    public void setOwnerCarActivity(String ownerCarActivity) {
        this.ownerCarActivity = ownerCarActivity;
    }

    /**
     * Returns the distance text exactly as given to the constructor or setter, with no unit or
     * formatting added.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

}
