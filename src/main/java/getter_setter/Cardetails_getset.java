/*
 * Carries one car offer from the parsed JSON to the details screen as a read-only value. The
 * constructor takes every key of the offer in a fixed order and stores a subset. The getters hand
 * the stored values back unchanged. Nothing here computes or checks a value, so a null string from
 * the JSON reaches the screen as null, and ints are whatever the caller parsed. The photo list and
 * the statistic object are kept as the very references passed in.
 */
package getter_setter;

import java.util.List;

/**
 * One car offer as the details screen shows it. The parameters are named after the JSON keys of
 * the offer; only the values that a getter reads are kept.
 */
public class Cardetails_getset {
    /**
     * Offer id and owner id; of the leading ids only these two are kept, the mark, model and year
     * ids are dropped.
     */
    private int id;
    private int ownerId;
    private String vin;
    private String description;
    private String pickupLocation;
    /**
     * Prices are stored as the whole ints given, with no unit conversion here.
     */
    private int p2pPriceDaily;
    private int p2pPriceWeekly;
    private int p2pPriceMonthly;
    /**
     * Feature values kept as the raw ints the caller passed; nothing here turns them into
     * booleans.
     */
    private int fAllWheelDrive;
    private int fAudioInput;
    private int fAutomaticTransmission;
    private int fGps;
    private int fLongTermRental;
    /**
     * Taken from ml_day, ml_week and ml_month; the similarly named mi_day, mi_week and mi_month
     * parameters are not stored.
     */
    private int mlDay;
    private int mlWeek;
    private int mlMonth;
    /**
     * Owner fields; the Float rating parameter of the owner is not among them.
     */
    private String firstN;
    private String photo;
    private String lastN;
    private int role;
    private String ownerState;
    /**
     * Filled from the owner_phone parameter.
     */
    private String ownerphoneno;
    /**
     * Mark, model and year are text, so a year comes back exactly as sent, e.g. "2016".
     */
    private String mark;
    private String model;
    private String year;
    /**
     * The same list object the caller built; later changes to that list show through getCarPhotos.
     */
    private List<CarPhoto> carPhotos;
    private Statistic statistic;
    /**
     * These three are kept as text, not as numbers.
     */
    private String total_cars;
    private String res_time;
    private String res_rating;

    /**
     * Positional only: many neighbouring parameters share a type, so a call that swaps two ints or
     * two Strings still compiles and stores the wrong value. The boxed pickup_lat, pickup_lng and
     * rating may be null without harm, since none of them is stored.
     */
    public Cardetails_getset(int id, int owner_id, int mark_id, int model_id, int year_id, int status, int deleted,
                             String type, String licensing, String license_expired, String platforms, String zip, String plate, String vin, String description,
                             String pickup_location, Double pickup_lat, Double pickup_lng, String pickup_date,
                             int p2p_price_daily, int p2p_price_weekly, int p2p_price_monthly, int p2p_19_point_inspection, int p2p_dent_form,
                             String livery_rental_periods, String livery_payment_structure, int livery_mvr_required,
                             int livery_price_daily, int livery_price_weekly, int livery_price_share, String livery_available_days,
                             String livery_schedule_sun, String livery_schedule_mon, String livery_schedule_tue, String livery_schedule_wed,
                             String livery_schedule_thu, String livery_schedule_fri, String livery_schedule_sat,
                             String registration_photo, String registration_file, String uber_lyft_inpsection,
                             String damages_exterior_front, String damages_exterior_left, String damages_exterior_right, String damages_exterior_back, String damages_interior,
                             String created_dt, int created_int_ip, int created_ext_ip, String modified_dt, int modified_int_ip, int modified_ext_ip,
                             int at, int gps, int ai, int ald, int ltr, int mi_day, int mi_week, int mi_month,
                             int f_all_wheel_drive, int f_audio_input, int f_automatic_transmission, int f_gps, int f_long_term_rental, int f_mileage,
                             int ml_day, int ml_week, int ml_month, int total_rentals, String last_approved, String uber_referral,
                             int inactive, int rejection_count, String rejection_date, String first_n, Float rating, String photo, String last_n,
                             String lastlogin_dt, int role, String owner_state, String owner_phone, String state, String city, String lat, String lng,
                             String mark, String model, String year, List<CarPhoto> car_pics, Statistic statistic, int timestamp,
                             String total_cars, String res_time, String res_rating) {
        this.id = id;
        this.ownerId = owner_id;
        this.vin = vin;
        this.description = description;
        this.pickupLocation = pickup_location;
        this.p2pPriceDaily = p2p_price_daily;
        this.p2pPriceWeekly = p2p_price_weekly;
        this.p2pPriceMonthly = p2p_price_monthly;
        this.fAllWheelDrive = f_all_wheel_drive;
        this.fAudioInput = f_audio_input;
        this.fAutomaticTransmission = f_automatic_transmission;
        this.fGps = f_gps;
        this.fLongTermRental = f_long_term_rental;
        this.mlDay = ml_day;
        this.mlWeek = ml_week;
        this.mlMonth = ml_month;
        this.firstN = first_n;
        this.photo = photo;
        this.lastN = last_n;
        this.role = role;
        this.ownerState = owner_state;
        this.ownerphoneno = owner_phone;
        this.mark = mark;
        this.model = model;
        this.year = year;
        this.carPhotos = car_pics;
        this.statistic = statistic;
        this.total_cars = total_cars;
        this.res_time = res_time;
        this.res_rating = res_rating;
    }

    public int getId() {
        return id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getVin() {
        return vin;
    }

    public String getDescription() {
        return description;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public int getP2pPriceDaily() {
        return p2pPriceDaily;
    }

    public int getP2pPriceWeekly() {
        return p2pPriceWeekly;
    }

    public int getP2pPriceMonthly() {
        return p2pPriceMonthly;
    }

    public int getFAllWheelDrive() {
        return fAllWheelDrive;
    }

    public int getFAudioInput() {
        return fAudioInput;
    }

    public int getFAutomaticTransmission() {
        return fAutomaticTransmission;
    }

    public int getFGps() {
        return fGps;
    }

    public int getFLongTermRental() {
        return fLongTermRental;
    }

    public int getMlDay() {
        return mlDay;
    }

    public int getMlWeek() {
        return mlWeek;
    }

    public int getMlMonth() {
        return mlMonth;
    }

    public String getFirstN() {
        return firstN;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLastN() {
        return lastN;
    }

    public int getRole() {
        return role;
    }

    public String getOwnerState() {
        return ownerState;
    }

    public String getOwnerphoneno() {
        return ownerphoneno;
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

    /**
     * Returns the stored list itself, not a copy, and null if the caller passed null.
     */
    public List<CarPhoto> getCarPhotos() {
        return carPhotos;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public String getTotal_cars() {
        return total_cars;
    }

    public String getRes_time() {
        return res_time;
    }

    public String getRes_rating() {
        return res_rating;
    }
}
