package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server replacement's data: seed.json (from the class path) loaded into memory and changed in
 * place while the server runs. Lists are JSON arrays of records with an "id"; drivers keep theirs
 * in data_basic.id. Dates are "yyyy-MM-dd HH:mm:ss" in America/New_York, the zone the app reads
 * them in; the seed may write them relative to the start ("today+3 10:00:00").
 */
final class Store {
    static final ZoneId ZONE = ZoneId.of("America/New_York");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Rental states in which the car is taken: active, waiting for payment, insurance, pickup. */
    static final List<String> ACTIVE_RENTAL = List.of("0", "4", "5", "6");

    final JsonObject db;
    /** Download codes handed out by rentals/{id}/contract (valid while the server runs): code -> rental id. */
    final Map<String, Integer> downloadCodes = new HashMap<>();

    private Store(JsonObject db) {
        this.db = db;
    }

    static Store load() throws Exception {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject db = new JsonParser().parse(in).getAsJsonObject();
            resolveDates(db);
            Store s = new Store(db);
            for (JsonElement e : s.list("offers")) fill(e.getAsJsonObject(), db.getAsJsonObject("offer_defaults"));
            for (JsonElement e : s.list("billings")) fill(e.getAsJsonObject(), db.getAsJsonObject("billing_defaults"));
            for (JsonElement e : s.list("drivers")) {
                JsonObject defaults = db.getAsJsonObject("driver_defaults");
                fill(e.getAsJsonObject().getAsJsonObject("data_basic"), defaults.getAsJsonObject("data_basic"));
                fill(e.getAsJsonObject().getAsJsonObject("data_type_specified"), defaults.getAsJsonObject("data_type_specified"));
            }
            return s;
        }
    }

    /** Adds the keys of defaults that record lacks. */
    static JsonObject fill(JsonObject record, JsonObject defaults) {
        for (Entry<String, JsonElement> e : defaults.entrySet())
            if (!record.has(e.getKey())) record.add(e.getKey(), e.getValue().deepCopy());
        return record;
    }

    private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)? (\\d\\d:\\d\\d:\\d\\d)");

    private static void resolveDates(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonPrimitive()) a.set(i, resolve(a.get(i).getAsJsonPrimitive()));
                else resolveDates(a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getValue().isJsonPrimitive()) en.setValue(resolve(en.getValue().getAsJsonPrimitive()));
                else resolveDates(en.getValue());
            }
        }
    }

    private static JsonPrimitive resolve(JsonPrimitive p) {
        if (!p.isString()) return p;
        Matcher m = RELATIVE.matcher(p.getAsString());
        if (!m.matches()) return p;
        LocalDate day = LocalDate.now(ZONE).plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
        return new JsonPrimitive(day + " " + m.group(2));
    }

    // ---- lists and records ----

    JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The records of a list whose field has the value (compared as text), in list order. */
    List<JsonObject> where(String name, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name))
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) out.add(o);
        return out;
    }

    JsonObject byId(String name, int id) {
        List<JsonObject> found = where(name, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends a record with the next free id. */
    JsonObject insert(String name, JsonObject record) {
        int max = 0;
        for (JsonObject o : all(name)) max = Math.max(max, o.get("id").getAsInt());
        JsonObject r = new JsonObject();
        r.addProperty("id", max + 1);
        for (Entry<String, JsonElement> e : record.entrySet()) r.add(e.getKey(), e.getValue());
        list(name).add(r);
        return r;
    }

    JsonObject fees() {
        return db.getAsJsonObject("fees");
    }

    // ---- people ----

    JsonObject driverByToken(String token) {
        return token == null ? null : first(where("drivers", "token", token));
    }

    JsonObject driver(int id) {
        for (JsonObject d : all("drivers")) if (driverId(d) == id) return d;
        return null;
    }

    static int driverId(JsonObject driver) {
        return driver.getAsJsonObject("data_basic").get("id").getAsInt();
    }

    /** Name and photo of an owner or a driver: {id, first_n, last_n, photo}, or null. */
    JsonObject person(int id) {
        JsonObject o = byId("owners", id);
        if (o == null && driver(id) != null) o = driver(id).getAsJsonObject("data_basic");
        if (o == null) return null;
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "first_n", "last_n", "photo"}) p.add(k, o.get(k));
        return p;
    }

    /** Average of the ratings a user has received, as text ("4.5"), "0" without any. */
    String rating(int userId) {
        List<JsonObject> rs = where("ratings", "user_id", userId);
        if (rs.isEmpty()) return "0";
        double sum = 0;
        for (JsonObject r : rs) sum += r.get("rating").getAsDouble();
        return String.valueOf(Math.round(sum / rs.size() * 10) / 10.0);
    }

    // ---- places ----

    JsonObject state(String code) {
        return first(where("states", "code", code));
    }

    /** The place a search names: the city, else a known zip code or city name inside the text. */
    JsonObject findPlace(String city, String text) {
        for (JsonObject p : all("places"))
            if (p.get("city").getAsString().equalsIgnoreCase(city.trim())) return p;
        String words = (city + " " + text).toLowerCase();
        Matcher zip = Pattern.compile("\\b\\d{5}\\b").matcher(words);
        while (zip.find())
            for (JsonObject p : all("places"))
                for (JsonElement z : p.getAsJsonArray("zips")) if (z.getAsString().equals(zip.group())) return p;
        for (JsonObject p : all("places"))
            if (words.contains(p.get("city").getAsString().toLowerCase())) return p;
        return null;
    }

    /** A state named in the text by its code ("NY") or its name ("Florida"), or null. */
    JsonObject findState(String text) {
        for (JsonObject s : all("states")) {
            if (text.toLowerCase().contains(s.get("name").getAsString().toLowerCase())) return s;
            for (String word : text.split("[^A-Za-z]+")) if (word.equals(s.get("code").getAsString())) return s;
        }
        return null;
    }

    // ---- rentals and money ----

    List<JsonObject> activeRentals(int carId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : where("rentals", "car_id", carId))
            if (ACTIVE_RENTAL.contains(r.get("rental_status").getAsString())) out.add(r);
        return out;
    }

    static LocalDateTime rentalStart(JsonObject rental) {
        JsonElement pickup = rental.get("confirmed_pickup_dt");
        return parse(pickup.isJsonNull() ? rental.get("start_dt").getAsString() : pickup.getAsString());
    }

    static LocalDateTime rentalEnd(JsonObject rental) {
        return parse(rental.get("expire_rental_dt").getAsString());
    }

    /** True when an active rental of the car, other than skipRentalId, overlaps [from, to). */
    boolean taken(int carId, LocalDateTime from, LocalDateTime to, int skipRentalId) {
        for (JsonObject r : activeRentals(carId))
            if (r.get("id").getAsInt() != skipRentalId && rentalStart(r).isBefore(to) && rentalEnd(r).isAfter(from)) return true;
        return false;
    }

    /** Rent in cents for a number of days: whole months, then whole weeks, then days, each only where the car has that rate. */
    static int rent(JsonObject car, int days) {
        int daily = car.get("p2p_price_daily").getAsInt(), weekly = car.get("p2p_price_weekly").getAsInt(), monthly = car.get("p2p_price_monthly").getAsInt();
        int months = monthly > 0 ? days / 30 : 0;
        int rest = days - months * 30;
        int weeks = weekly > 0 ? rest / 7 : 0;
        rest -= weeks * 7;
        return months * monthly + weeks * weekly + rest * daily;
    }

    /** Adds a billing for a driver; the rest of its fields come from billing_defaults. */
    JsonObject bill(int driverId, JsonObject fields) {
        fields.addProperty("driver_id", driverId);
        fields.addProperty("created_dt", now());
        return insert("billings", fill(fields, db.getAsJsonObject("billing_defaults")));
    }

    /** The active coupon with this code (any case), or null. */
    JsonObject coupon(String code) {
        for (JsonObject c : all("coupons"))
            if (c.get("code").getAsString().equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    static boolean couponActive(JsonObject coupon) {
        return parse(coupon.get("expires_dt").getAsString()).isAfter(LocalDateTime.now(ZONE));
    }

    // ---- dates ----

    static String now() {
        return LocalDateTime.now(ZONE).format(DT);
    }

    static LocalDateTime parse(String dt) {
        return LocalDateTime.parse(dt, DT);
    }

    // the app glues the time to the day ("2027-1-500:00:00"): the time is always two-digit fields
    private static final Pattern ISO_DAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})[+ T]?(\\d{2}:\\d{2}(:\\d{2})?)?");
    private static final Pattern US_DAY = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4}).*");

    /**
     * A day as the app sends it: "2025-6-1 00:00:00", "2025-06-0100:00:00" (its date picker leaves
     * out the space), "6/1/2025"; null for no date ("0000-00-00 00:00:00" or empty).
     *
     * @throws IllegalArgumentException for any other text
     */
    static LocalDate day(String text) {
        if (text.trim().isEmpty()) return null;
        Matcher iso = ISO_DAY.matcher(text.trim()), us = US_DAY.matcher(text.trim());
        try {
            if (iso.matches()) {
                if (Integer.parseInt(iso.group(1)) == 0) return null;
                return LocalDate.of(Integer.parseInt(iso.group(1)), Integer.parseInt(iso.group(2)), Integer.parseInt(iso.group(3)));
            }
            if (us.matches()) return LocalDate.of(Integer.parseInt(us.group(3)), Integer.parseInt(us.group(1)), Integer.parseInt(us.group(2)));
        } catch (java.time.DateTimeException e) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("Invalid date: " + text);
    }

    static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
