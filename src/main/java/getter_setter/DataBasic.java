/*
 * Holds one user record as a flat set of nullable fields: an id, numeric type, role and sex codes,
 * an email, names, rating and photo strings, and a group of stripe-prefixed account, terms and
 * customer values. Every instance comes from the single 22-argument constructor. After that, each
 * field can be read or replaced through its own getter and setter. No setter checks or converts
 * its input, and no field depends on another, so the object keeps whatever combination of values
 * callers give it.
 */
package getter_setter;

import java.io.Serializable;

/**
 * Every field is an Integer or a String, so default Java serialization can write the whole object,
 * for example to pass it between components. Adding a field of a non-serializable type would make
 * that fail at runtime.
 */
public class DataBasic implements Serializable {
    /**
     * All numeric fields use Integer rather than int, so each one may be null. Code that unboxes
     * an unset field into an int throws NullPointerException.
     */
    private Integer id;
    private Integer type;
    private Integer role;
    private String email;
    private String firstN;
    private String lastN;
    private Integer sex;
    /**
     * The rating is stored as a String, not a number, so any numeric use means parsing it at the
     * caller.
     */
    private String rating;
    private String photo;
    private String stripeAccountId;
    private String stripeAccountLast4;
    private String stripeAccountBankName;
    private String stripeAccountFileId;
    private String stripeTosAccepted;
    private String stripeTosAcceptanceDt;
    /**
     * This field is an Integer while the other stripeTos fields are Strings, so it goes through
     * the constructor and setter with a different type from its neighbours.
     */
    private Integer stripeTosAcceptanceIp;
    private String stripeTosAcceptanceUa;
    private String stripeCustomerId;
    private String stripeCustomerLast4;
    private String stripeCustomerBrand;
    private String stripeCustomerFunding;
    private String stripeSsnLast4;

    /**
     * The arguments are positional and follow field order. Many neighbours share a type (for
     * example firstN and lastN, or the stripeCustomer strings), so swapping two compiles without
     * error and silently stores values in the wrong fields. Null is accepted for every argument.
     */
    public DataBasic(Integer id, Integer type, Integer role, String email, String firstN, String lastN, Integer sex, String rating, String photo, String stripeAccountId, String stripeAccountLast4, String stripeAccountBankName, String stripeAccountFileId, String stripeTosAccepted, String stripeTosAcceptanceDt, Integer stripeTosAcceptanceIp, String stripeTosAcceptanceUa, String stripeCustomerId, String stripeCustomerLast4, String stripeCustomerBrand, String stripeCustomerFunding, String stripeSsnLast4) {
        this.id = id;
        this.type = type;
        this.role = role;
        this.email = email;
        this.firstN = firstN;
        this.lastN = lastN;
        this.sex = sex;
        this.rating = rating;
        this.photo = photo;
        this.stripeAccountId = stripeAccountId;
        this.stripeAccountLast4 = stripeAccountLast4;
        this.stripeAccountBankName = stripeAccountBankName;
        this.stripeAccountFileId = stripeAccountFileId;
        this.stripeTosAccepted = stripeTosAccepted;
        this.stripeTosAcceptanceDt = stripeTosAcceptanceDt;
        this.stripeTosAcceptanceIp = stripeTosAcceptanceIp;
        this.stripeTosAcceptanceUa = stripeTosAcceptanceUa;
        this.stripeCustomerId = stripeCustomerId;
        this.stripeCustomerLast4 = stripeCustomerLast4;
        this.stripeCustomerBrand = stripeCustomerBrand;
        this.stripeCustomerFunding = stripeCustomerFunding;
        this.stripeSsnLast4 = stripeSsnLast4;
    }

    /**
     * Getters return the stored reference as is. Integer and String are immutable, so callers
     * cannot change the record through a returned value.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstN() {
        return firstN;
    }

    public void setFirstN(String firstN) {
        this.firstN = firstN;
    }

    public String getLastN() {
        return lastN;
    }

    public void setLastN(String lastN) {
        this.lastN = lastN;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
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

    public String getStripeAccountId() {
        return stripeAccountId;
    }

    public void setStripeAccountId(String stripeAccountId) {
        this.stripeAccountId = stripeAccountId;
    }

    public String getStripeAccountLast4() {
        return stripeAccountLast4;
    }

    public void setStripeAccountLast4(String stripeAccountLast4) {
        this.stripeAccountLast4 = stripeAccountLast4;
    }

    public String getStripeAccountBankName() {
        return stripeAccountBankName;
    }

    public void setStripeAccountBankName(String stripeAccountBankName) {
        this.stripeAccountBankName = stripeAccountBankName;
    }

    public Object getStripeAccountFileId() {
        return stripeAccountFileId;
    }

    public void setStripeAccountFileId(String stripeAccountFileId) {
        this.stripeAccountFileId = stripeAccountFileId;
    }

    public String getStripeTosAccepted() {
        return stripeTosAccepted;
    }

    public void setStripeTosAccepted(String stripeTosAccepted) {
        this.stripeTosAccepted = stripeTosAccepted;
    }

    public String getStripeTosAcceptanceDt() {
        return stripeTosAcceptanceDt;
    }

    public void setStripeTosAcceptanceDt(String stripeTosAcceptanceDt) {
        this.stripeTosAcceptanceDt = stripeTosAcceptanceDt;
    }

    public Integer getStripeTosAcceptanceIp() {
        return stripeTosAcceptanceIp;
    }

    public void setStripeTosAcceptanceIp(Integer stripeTosAcceptanceIp) {
        this.stripeTosAcceptanceIp = stripeTosAcceptanceIp;
    }

    public String getStripeTosAcceptanceUa() {
        return stripeTosAcceptanceUa;
    }

    public void setStripeTosAcceptanceUa(String stripeTosAcceptanceUa) {
        this.stripeTosAcceptanceUa = stripeTosAcceptanceUa;
    }

    public String getStripeCustomerId() {
        return stripeCustomerId;
    }

    public void setStripeCustomerId(String stripeCustomerId) {
        this.stripeCustomerId = stripeCustomerId;
    }

    public String getStripeCustomerLast4() {
        return stripeCustomerLast4;
    }

    public void setStripeCustomerLast4(String stripeCustomerLast4) {
        this.stripeCustomerLast4 = stripeCustomerLast4;
    }

    public String getStripeCustomerBrand() {
        return stripeCustomerBrand;
    }

    public void setStripeCustomerBrand(String stripeCustomerBrand) {
        this.stripeCustomerBrand = stripeCustomerBrand;
    }

    public String getStripeCustomerFunding() {
        return stripeCustomerFunding;
    }

    public void setStripeCustomerFunding(String stripeCustomerFunding) {
        this.stripeCustomerFunding = stripeCustomerFunding;
    }

    public String getStripeSsnLast4() {
        return stripeSsnLast4;
    }

    /**
     * Like every setter here, it overwrites the field without any check, so passing null clears
     * the stored value.
     */
    public void setStripeSsnLast4(String stripeSsnLast4) {
        this.stripeSsnLast4 = stripeSsnLast4;
    }
}
