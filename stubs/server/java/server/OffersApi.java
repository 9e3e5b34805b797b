package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Http.ApiError;
import server.Http.Req;
import server.Http.Resp;

import static server.Http.data;
import static server.Http.error;
import static server.Http.errors;
import static server.Http.json;

/** Offers (the owners' cars), their search, the ratings of users, and applications for an offer. */
final class OffersApi {

    /**
     * GET /offers?city=&zip=&daily_from=&daily_to=&weekly_from=&weekly_to=&monthly_from=&monthly_to=
     * &year_from=&year_to=&mark_id=&model_id=&year_id=&owner_id=&distance=&start_date=&end_date=&days=&page=&limit=
     * The listed cars (status 1) near the searched place, within the price ranges (in dollars, the
     * offers' prices are in cents), years and distance (miles), free on the dates, nearest first,
     * one page. Errors come with status 200 and an empty data list, since the app reads them only
     * there: errors.state for a state that is not served, errors._errors for anything else.
     * With owner_id (one owner's cars) the place may be left out: then no distance and no geo, and
     * without a limit all of the owner's cars come on one page.
     */
    static Resp search(Req r) {
        Store db = r.store;
        String where = r.query("city").trim().isEmpty() ? r.query("zip").trim() : r.query("city").trim();
        JsonObject place = db.findPlace(r.query("city"), r.query("zip"));
        JsonObject state = place != null ? db.state(place.get("state").getAsString()) : db.findState(r.query("city") + " " + r.query("zip"));
        if (state != null && !state.get("served").getAsBoolean()) {
            JsonObject states = new JsonObject();
            states.addProperty("currentState", state.get("name").getAsString());
            states.addProperty("newState", nearestServedState(db, place));
            JsonObject errors = new JsonObject();
            errors.add("state", states);
            JsonObject out = new JsonObject();
            out.add("errors", errors);
            return json(200, Http.withData(out));
        }
        if (place == null && r.query("owner_id").isEmpty()) throw searchError("We could not find \"" + where + "\". Please search for a city or a zip code.");
        double lat = place == null ? 0 : place.get("lat").getAsDouble(), lng = place == null ? 0 : place.get("lng").getAsDouble();

        double distance = number(r, "distance", 100);
        double yearFrom = number(r, "year_from", 0), yearTo = number(r, "year_to", 9999);
        int page = (int) number(r, "page", 0), limit = (int) number(r, "limit", r.query("owner_id").isEmpty() ? 30 : db.all("offers").size()), days = (int) number(r, "days", 2);
        LocalDate start, end;
        try {
            start = Store.day(r.query("start_date"));
            end = Store.day(r.query("end_date"));
        } catch (IllegalArgumentException e) {
            throw searchError(e.getMessage());
        }
        if (start != null && end == null) end = start.plusDays(days);
        if (start != null && !end.isAfter(start)) throw searchError("The end date must be after the start date");

        record Hit(JsonObject car, double miles) {
        }
        List<Hit> found = new ArrayList<>();
        for (JsonObject car : db.all("offers")) {
            if (car.get("status").getAsInt() != 1 || car.get("deleted").getAsInt() != 0 || car.get("inactive").getAsInt() != 0) continue;
            if (!inRange(r, car, "daily") || !inRange(r, car, "weekly") || !inRange(r, car, "monthly")) continue;
            int year = car.get("year").getAsInt();
            if (year < yearFrom || year > yearTo) continue;
            if (!matches(r, car, "owner_id") || !matches(r, car, "mark_id") || !matches(r, car, "model_id") || !matches(r, car, "year_id")) continue;
            double d = place == null ? 0 : miles(lat, lng, car.get("pickup_lat").getAsDouble(), car.get("pickup_lng").getAsDouble());
            if (d > distance) continue;
            if (start != null && db.taken(car.get("id").getAsInt(), start.atStartOfDay(), end.plusDays(1).atStartOfDay(), 0)) continue;
            found.add(new Hit(car, d));
        }
        found.sort(Comparator.comparingDouble(Hit::miles));
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) list.add(listItem(db, found.get(i).car()));

        JsonObject geo = new JsonObject();
        geo.addProperty("geo_lat", lat);
        geo.addProperty("geo_lng", lng);
        JsonObject out = new JsonObject();
        out.add("data", list);
        if (place != null) out.add("geo", geo);
        return json(200, out);
    }

    /** One car as the search lists it. */
    static JsonObject listItem(Store db, JsonObject car) {
        JsonObject owner = db.byId("owners", car.get("owner_id").getAsInt());
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "pickup_lat", "pickup_lng", "status", "owner_id", "type", "licensing",
                "p2p_price_daily", "p2p_price_weekly", "p2p_price_monthly", "uber_lyft_inpsection", "mark", "model", "year"})
            o.add(k, car.get(k));
        JsonArray photos = car.getAsJsonArray("car_photos");
        o.addProperty("car_photo", photos.size() > 0 ? photos.get(0).getAsJsonObject().get("photo").getAsString() : "");
        o.add("first_n", owner.get("first_n"));
        o.add("role", owner.get("role"));
        o.addProperty("rating", db.rating(owner.get("id").getAsInt()));
        o.add("photo", owner.get("photo"));
        return o;
    }

    /**
     * GET /offers/{id}: the car with its owner, place, photos and the owner's statistic
     * (total_rentals, last_approved), and for the driver of X-Access-Token (optional) an open
     * application and an active rental of this car. available_at: when a car that is not listed
     * (status other than 1) is rented, the day its rental ends.
     */
    static Resp offer(Req r) {
        Store db = r.store;
        JsonObject car = db.byId("offers", r.pathInt("id"));
        if (car == null || car.get("deleted").getAsInt() != 0) throw error(404, "_errors", "This car is no longer listed");
        int carId = car.get("id").getAsInt(), ownerId = car.get("owner_id").getAsInt();
        JsonObject owner = db.byId("owners", ownerId);
        JsonObject place = Store.first(db.where("places", "city", car.get("place").getAsString()));
        JsonObject o = car.deepCopy();
        o.remove("place");
        for (String k : new String[]{"first_n", "last_n", "photo", "lastlogin_dt", "role", "res_time", "res_rating"}) o.add(k, owner.get(k));
        o.add("owner_state", owner.get("state"));
        o.add("owner_phone", owner.get("phone"));
        // an owner not rated yet has no rating (JSON null)
        o.addProperty("rating", db.where("ratings", "user_id", ownerId).isEmpty() ? null : db.rating(ownerId));
        o.addProperty("state", db.state(place.get("state").getAsString()).get("name").getAsString());
        o.add("city", place.get("city"));
        o.addProperty("lat", place.get("lat").getAsString());
        o.addProperty("lng", place.get("lng").getAsString());

        List<JsonObject> ownerCars = db.where("offers", "owner_id", ownerId);
        int rentals = 0;
        String lastApproved = null;
        for (JsonObject c : ownerCars)
            for (JsonObject rental : db.where("rentals", "car_id", c.get("id").getAsInt())) {
                String status = rental.get("rental_status").getAsString();
                if (status.equals("1") || status.equals("2")) continue;
                rentals++;
                String approved = rental.get("created_dt").getAsString();
                if (lastApproved == null || approved.compareTo(lastApproved) > 0) lastApproved = approved;
            }
        o.addProperty("total_rentals", rentals);
        o.addProperty("last_approved", lastApproved);
        o.addProperty("total_cars", String.valueOf(ownerCars.size()));
        o.addProperty("timestamp", Instant.now().getEpochSecond());

        JsonObject driver = db.driverByToken(r.header("X-Access-Token"));
        if (driver != null) {
            int driverId = Store.driverId(driver);
            for (JsonObject a : db.where("applications", "car_id", carId)) {
                int status = a.get("status").getAsInt();
                if (a.get("driver_id").getAsInt() == driverId && (status == 0 || status == 1)) {
                    JsonObject application = new JsonObject();
                    application.add("id", a.get("id"));
                    application.addProperty("status", String.valueOf(status));
                    application.add("wants_start_dt", a.get("wants_start_dt"));
                    application.add("wants_days_number", a.get("wants_days_number"));
                    o.add("application", application);
                }
            }
            for (JsonObject rental : db.activeRentals(carId))
                if (rental.get("driver_id").getAsInt() == driverId) {
                    JsonObject mine = new JsonObject();
                    for (String k : new String[]{"id", "rental_status", "expire_rental_dt"}) mine.add(k, rental.get(k));
                    o.add("rental", mine);
                }
        }
        if (car.get("status").getAsInt() != 1) {
            LocalDateTime free = null;
            for (JsonObject rental : db.activeRentals(carId))
                if (free == null || Store.rentalEnd(rental).isAfter(free)) free = Store.rentalEnd(rental);
            if (free != null) o.addProperty("available_at", free.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        }
        return data(o);
    }

    /** GET /ratings/user/{id}: the ratings a user (owner or driver) has received, each with the rater's name and photo. */
    static Resp ratings(Req r) {
        Store db = r.store;
        int userId = r.pathInt("id");
        if (db.person(userId) == null) throw error(404, "_errors", "No such user");
        JsonArray out = new JsonArray();
        for (JsonObject rating : db.where("ratings", "user_id", userId)) {
            JsonObject rater = db.person(rating.get("from_id").getAsInt());
            JsonObject o = new JsonObject();
            o.add("id", rating.get("id"));
            o.addProperty("rating", rating.get("rating").getAsString());
            o.add("comment", rating.get("comment"));
            for (String k : new String[]{"first_n", "last_n", "photo"}) o.add(k, rater.get(k));
            o.add("created_dt", rating.get("created_dt"));
            out.add(o);
        }
        return data(out);
    }

    /**
     * POST /offers/{id}/applications {wants_days_number, wants_start_dt ("M/d/yyyy"), wants_end_dt,
     * pickup_timeslot_1..3, coupon}: records the driver's application (status 0) and answers it
     * with the driver's bg_check_status.
     */
    static Resp apply(Req r) {
        Store db = r.store;
        JsonObject driver = r.driver();
        int driverId = Store.driverId(driver);
        JsonObject car = db.byId("offers", r.pathInt("id"));
        if (car == null || car.get("deleted").getAsInt() != 0) throw error(404, "_errors", "This car is no longer listed");
        if (car.get("status").getAsInt() != 1) throw error(422, "_errors", "This car is not available for booking");
        int carId = car.get("id").getAsInt();
        for (JsonObject a : db.where("applications", "car_id", carId)) {
            int status = a.get("status").getAsInt();
            if (a.get("driver_id").getAsInt() == driverId && (status == 0 || status == 1))
                throw error(422, "_errors", "You have already applied for this car");
        }
        int days;
        try {
            days = Integer.parseInt(r.field("wants_days_number").trim());
        } catch (NumberFormatException e) {
            throw error(422, "_errors", "Please choose the number of days");
        }
        if (days < 2) throw error(422, "_errors", "Minimum two days are required between to and from");
        LocalDate start;
        try {
            start = Store.day(r.field("wants_start_dt"));
        } catch (IllegalArgumentException e) {
            start = null;
        }
        if (start == null) throw error(422, "_errors", "Please choose the start date");
        if (start.isBefore(LocalDate.now(Store.ZONE))) throw error(422, "_errors", "The start date has passed");
        int hour = r.field("pickup_timeslot_1").matches("\\d{1,2}") ? Integer.parseInt(r.field("pickup_timeslot_1")) % 24 : 10;
        LocalDateTime from = start.atTime(hour, 0);
        if (db.taken(carId, from, from.plusDays(days), 0)) throw error(422, "_errors", "The car is already rented on these dates");
        String coupon = r.field("coupon").trim();
        if (!coupon.isEmpty() && (db.coupon(coupon) == null || !Store.couponActive(db.coupon(coupon))))
            throw error(422, "_errors", "Coupon code is incorrect");

        JsonObject a = new JsonObject();
        a.addProperty("car_id", carId);
        a.addProperty("driver_id", driverId);
        a.add("owner_id", car.get("owner_id"));
        a.addProperty("status", 0);
        a.addProperty("rental_id", 0);
        a.addProperty("wants_start_dt", from.format(Store.DT));
        a.addProperty("wants_days_number", days);
        a.addProperty("wants_end_dt", from.plusDays(days).format(Store.DT));
        for (String k : new String[]{"pickup_timeslot_1", "pickup_timeslot_2", "pickup_timeslot_3"}) a.addProperty(k, r.field(k));
        a.addProperty("coupon", coupon);
        a.addProperty("created_dt", Store.now());
        JsonObject out = db.insert("applications", a).deepCopy();
        out.add("bg_check_status", driver.getAsJsonObject("data_type_specified").get("bg_check_status"));
        return data(out);
    }

    // ---- search helpers ----

    private static ApiError searchError(String message) {
        return new ApiError(json(200, Http.withData(errors("_errors", message))));
    }

    private static double number(Req r, String key, double dflt) {
        String v = r.query(key).trim();
        if (v.isEmpty()) return dflt;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw searchError("Invalid " + key + ": " + v);
        }
    }

    /** The car's rate (cents) within {rate}_from..{rate}_to (dollars); a rate the car lacks (0) passes. */
    private static boolean inRange(Req r, JsonObject car, String rate) {
        int cents = car.get("p2p_price_" + rate).getAsInt();
        return cents == 0 || (cents >= number(r, rate + "_from", 0) * 100 && cents <= number(r, rate + "_to", Double.MAX_VALUE / 100) * 100);
    }

    private static boolean matches(Req r, JsonObject car, String key) {
        return r.query(key).isEmpty() || car.get(key).getAsString().equals(r.query(key).trim());
    }

    private static String nearestServedState(Store db, JsonObject from) {
        JsonObject best = null;
        double bestMiles = Double.MAX_VALUE;
        for (JsonObject p : db.all("places")) {
            if (!db.state(p.get("state").getAsString()).get("served").getAsBoolean()) continue;
            double d = from == null ? 0 : miles(from.get("lat").getAsDouble(), from.get("lng").getAsDouble(), p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (best == null || d < bestMiles) {
                best = p;
                bestMiles = d;
            }
        }
        return db.state(best.get("state").getAsString()).get("name").getAsString();
    }

    /** Great-circle distance in miles, as the app computes it. */
    static double miles(double latA, double lngA, double latB, double lngB) {
        double dLat = Math.toRadians(latB - latA), dLng = Math.toRadians(lngB - lngA);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.75 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private OffersApi() {
    }
}
