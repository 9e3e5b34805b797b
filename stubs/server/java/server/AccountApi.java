package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import server.Http.Req;
import server.Http.Resp;

import static server.Http.data;
import static server.Http.error;

/** The signed-in driver: profile, sign-up and reset codes, background (MVR) check and Stripe details. */
final class AccountApi {

    /** GET /me: the driver of X-Access-Token as {data_basic, data_type_specified}; 401 without one. */
    static Resp me(Req r) {
        JsonObject driver = r.driver();
        JsonObject out = new JsonObject();
        out.add("data_basic", basic(r.store, driver));
        out.add("data_type_specified", driver.get("data_type_specified"));
        return data(out);
    }

    /** POST /verify {code, type}: a pending sign-up code of a user of that type gives the user's access token. */
    static Resp verify(Req r) {
        JsonObject driver = byCode(r, "signup_codes", r.field("code"));
        if (driver == null) throw error(422, "code", "The verification code is incorrect");
        return data(driver.get("token"));
    }

    /** POST /forgot {security_code, type}: checks a password-reset code. */
    static Resp forgot(Req r) {
        JsonObject driver = byCode(r, "reset_codes", r.field("security_code"));
        if (driver == null) throw error(422, "security_code", "The security code is incorrect");
        JsonObject out = new JsonObject();
        out.addProperty("security_code", r.field("security_code").trim());
        out.add("email", driver.getAsJsonObject("data_basic").get("email"));
        return data(out);
    }

    /** POST /reset {security_code, password, type}: a reset code sets its driver's password; the code is used up. */
    static Resp reset(Req r) {
        JsonObject driver = byCode(r, "reset_codes", r.field("security_code"));
        if (driver == null) throw error(422, "security_code", "The security code is incorrect");
        r.store.list("reset_codes").remove(Store.first(r.store.where("reset_codes", "code", r.field("security_code").trim())));
        driver.addProperty("password", r.field("password"));
        JsonObject out = new JsonObject();
        out.add("email", driver.getAsJsonObject("data_basic").get("email"));
        return data(out);
    }

    /**
     * POST /me/mvr_check {ssn, coupon} (the coupon may also come as a "coupon" header): starts the
     * driver's background check and bills it (none with an mvr coupon). A driver whose check has
     * already run gets its state back, unbilled.
     */
    static Resp mvrCheck(Req r) {
        Store db = r.store;
        JsonObject driver = r.driver();
        JsonObject spec = driver.getAsJsonObject("data_type_specified");
        if (spec.get("checkr_report_id").getAsString().isEmpty()) {
            String ssn = r.field("ssn").replaceAll("[\\s-]", "");
            if (!ssn.matches("\\d{9}")) throw error(422, "_errors", "Please enter your 9-digit social security number");
            String code = r.field("coupon").isEmpty() && r.header("coupon") != null ? r.header("coupon") : r.field("coupon");
            JsonObject coupon = code.trim().isEmpty() ? null : db.coupon(code);
            if (!code.trim().isEmpty() && (coupon == null || !Store.couponActive(coupon))) throw error(422, "_errors", "Coupon code is incorrect");
            int driverId = Store.driverId(driver);
            String id = Integer.toHexString((driverId + ssn).hashCode());
            spec.addProperty("checkr_candidate_id", "cand_" + id);
            spec.addProperty("checkr_report_id", "rpt_" + id);
            spec.addProperty("checkr_report_status_raw", "pending");
            spec.addProperty("checkr_motor_vehicle_report_id", "mvr_" + id);
            spec.addProperty("checkr_motor_vehicle_report_status_raw", "pending");
            spec.addProperty("bg_check_status", "pending");
            spec.addProperty("checkr_dt", Store.now());
            spec.addProperty("checkr_ip", r.ipInt());
            driver.getAsJsonObject("data_basic").addProperty("stripe_ssn_last4", ssn.substring(5));
            if (coupon == null || !coupon.get("is_mvr").getAsString().equals("1")) {
                JsonObject billing = new JsonObject();
                billing.addProperty("item", "mvr_check");
                billing.addProperty("type", "charge");
                billing.add("sum", db.fees().get("mvr_check"));
                billing.addProperty("description", "MVR Check");
                db.bill(driverId, billing);
            }
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"bg_check_status", "checkr_candidate_id", "checkr_report_id", "checkr_dt"}) out.add(k, spec.get(k));
        return data(out);
    }

    /** PUT /me/stripe_tos {stripe_tos_accepted: "1"}: records the acceptance (time, address, user agent). */
    static Resp stripeTos(Req r) {
        JsonObject driver = r.driver();
        if (!r.field("stripe_tos_accepted").equals("1")) throw error(422, "_errors", "Please accept the Stripe terms of service");
        JsonObject basic = driver.getAsJsonObject("data_basic");
        basic.addProperty("stripe_tos_accepted", "1");
        basic.addProperty("stripe_tos_acceptance_dt", Store.now());
        basic.addProperty("stripe_tos_acceptance_ip", r.ipInt());
        basic.addProperty("stripe_tos_acceptance_ua", r.header("User-Agent") == null ? "" : r.header("User-Agent"));
        return data(basic(r.store, driver));
    }

    /** PUT /me/stripe_customer {token_id, last4, brand, funding}: saves the card as the driver's Stripe customer. */
    static Resp stripeCustomer(Req r) {
        JsonObject driver = r.driver();
        String token = r.field("token_id").trim();
        if (token.isEmpty()) throw error(422, "_errors", "The card could not be read, please enter it again");
        if (!r.field("last4").matches("\\d{4}")) throw error(422, "_errors", "The card number is incomplete");
        JsonObject basic = driver.getAsJsonObject("data_basic");
        basic.addProperty("stripe_customer_id", "cus_" + Integer.toHexString(token.hashCode()));
        basic.addProperty("stripe_customer_last4", r.field("last4"));
        basic.addProperty("stripe_customer_brand", r.field("brand"));
        basic.addProperty("stripe_customer_funding", r.field("funding"));
        return data(basic(r.store, driver));
    }

    /** data_basic with the rating the driver has received. */
    static JsonObject basic(Store db, JsonObject driver) {
        JsonObject basic = driver.getAsJsonObject("data_basic").deepCopy();
        basic.add("rating", new JsonPrimitive(db.rating(Store.driverId(driver))));
        return basic;
    }

    /** The driver of a sign-up or reset code, when the request's type is that driver's type. */
    private static JsonObject byCode(Req r, String list, String code) {
        JsonObject entry = Store.first(r.store.where(list, "code", code.trim()));
        JsonObject driver = entry == null ? null : r.store.driver(entry.get("user_id").getAsInt());
        if (driver == null || !driver.getAsJsonObject("data_basic").get("type").getAsString().equals(r.field("type"))) return null;
        return driver;
    }

    private AccountApi() {
    }
}
