/*
 * Holds the driver section of a profile as a serializable value built once by its constructor and
 * read only through getters. Of the many profile keys passed in, thirteen are stored, each
 * returned unchanged; the rest are dropped at construction.
 */
package getter_setter;

import java.io.Serializable;

/**
 * The driver part of the profile (data.data_type_specified). Serializable: it travels in an
 * Intent and is a field of Data. The parameters are named after the JSON keys; only the values
 * that a getter reads are kept. The last parameter is the checkr_candidate_id key read a second
 * time, so it is not kept either.
 */
public class DataTypeSpecified implements Serializable {
    /**
     * Every field is a String or an int, so default Java serialization covers the whole object
     * when it travels in an Intent.
     */
    private String state;
    private String city;
    private String h_no;
    private String street;
    private String zip;
    private String address;
    private String dob;
    private String phone;
    /**
     * Kept as the int from the JSON, with no mapping to a boolean.
     */
    private int verified;
    private String licenseNumber;
    private String licenseExpired;
    private String licenseState;
    private String checkr_candidate_id;

    /**
     * Positional, and most parameters are Strings, so the caller must keep the JSON key order; a
     * shifted argument still compiles and lands in the wrong field. The int parameters cannot take
     * null, so the caller must supply a value for each of them.
     */
    public DataTypeSpecified(int id, int country_id, int state_id, int city_id, String state, String city, String h_no, String street, String zip, String address, String dob, String phone,
                             int verified, String bg_check_status, int available_in_days, String history_platforms, int history_status_uberx, int history_status_lyft,
                             String license_number, String license_expired, int license_age, String license_state,
                             String wants_platforms, String wants_vehicle_types, String wants_rental_periods, String wants_schedule_sun, String wants_schedule_mon, String wants_schedule_tue,
                             String wants_schedule_wed, String wants_schedule_thu, String wants_schedule_fri, String wants_schedule_sat, String wants_days, String about,
                             String checkr_candidate_id, String checkr_report_id, String checkr_report_status_raw, String checkr_motor_vehicle_report_id,
                             String checkr_motor_vehicle_report_status_raw, String checkr_dt, int checkr_ip, String checkr_candidate_id_again) {
        this.state = state;
        this.city = city;
        this.h_no = h_no;
        this.street = street;
        this.zip = zip;
        this.address = address;
        this.dob = dob;
        this.phone = phone;
        this.verified = verified;
        this.licenseNumber = license_number;
        this.licenseExpired = license_expired;
        this.licenseState = license_state;
        this.checkr_candidate_id = checkr_candidate_id;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getH_no() {
        return h_no;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getAddress() {
        return address;
    }

    public String getDob() {
        return dob;
    }

    public String getPhone() {
        return phone;
    }

    public int getVerified() {
        return verified;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getLicenseExpired() {
        return licenseExpired;
    }

    public String getLicenseState() {
        return licenseState;
    }

    public String getCheckr_candidate_id() {
        return checkr_candidate_id;
    }
}
