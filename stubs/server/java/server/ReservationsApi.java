package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

import server.Http.Req;
import server.Http.Resp;

import static server.Http.data;
import static server.Http.error;

/** The driver's reservations (applications with their rentals), one rental, and rating a rental's owner. */
final class ReservationsApi {

    /** The rental fields a reservation carries; JSON null for an application without a rental. */
    private static final String[] RENTAL_KEYS = {"rental_status", "confirmed_pickup_dt", "confirmed_dropoff_dt", "rental_days",
            "rental_extended", "disallow_extension", "expire_rental_dt", "insurance_url", "registration_url"};

    /**
     * GET /me/applications: the driver's applications, newest first, each with its rental's fields
     * (null without one), total_price (the rental's, or for an application the rent, insurance and
     * processing fee of the days it wants) and its car with the owner's name and photo, or "false"
     * for a car that is gone.
     */
    static Resp applications(Req r) {
        Store db = r.store;
        List<JsonObject> apps = db.where("applications", "driver_id", Store.driverId(r.driver()));
        apps.sort(Comparator.comparing((JsonObject a) -> a.get("created_dt").getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : apps) {
            JsonObject o = a.deepCopy();
            JsonObject rental = db.byId("rentals", a.get("rental_id").getAsInt());
            for (String k : RENTAL_KEYS) o.add(k, rental == null ? JsonNull.INSTANCE : rental.get(k));
            JsonObject car = db.byId("offers", a.get("car_id").getAsInt());
            if (rental != null) {
                o.add("total_price", rental.get("total_price"));
            } else if (car != null) {
                int days = a.get("wants_days_number").getAsInt(), rent = Store.rent(car, days);
                o.addProperty("total_price", rent + db.fees().get("insurance_per_day").getAsInt() * days
                        + rent * db.fees().get("processing_fee_percent").getAsInt() / 100);
            }
            o.add("car", car == null || car.get("deleted").getAsInt() != 0 ? new JsonPrimitive("false") : car(db, car));
            out.add(o);
        }
        return data(out);
    }

    private static JsonObject car(Store db, JsonObject car) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "status", "mark", "model", "year", "zip", "pickup_location", "car_photos",
                "p2p_price_daily", "p2p_price_weekly", "p2p_price_monthly"})
            o.add(k, car.get(k));
        JsonObject owner = db.person(car.get("owner_id").getAsInt());
        for (String k : new String[]{"first_n", "last_n", "photo"}) o.add(k, owner.get(k));
        return o;
    }

    /** GET /rentals/{id}: the driver's rental as the server holds it (its end: expire_rental_dt). */
    static Resp rental(Req r) {
        return data(RentalsApi.ownRental(r));
    }

    /** POST /rentals/{id}/rating {rating: 1-5, comment}: the driver's rating of the rental's owner. */
    static Resp rate(Req r) {
        Store db = r.store;
        JsonObject rental = RentalsApi.ownRental(r);
        int stars;
        try {
            stars = Integer.parseInt(r.field("rating").trim());
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) throw error(422, "_errors", "Please rate with one to five stars");
        JsonObject rating = new JsonObject();
        rating.add("user_id", rental.get("owner_id"));
        rating.add("from_id", rental.get("driver_id"));
        rating.addProperty("rental_id", rental.get("id").getAsInt());
        rating.addProperty("rating", stars);
        rating.addProperty("comment", r.field("comment"));
        rating.addProperty("created_dt", Store.now());
        return data(db.insert("ratings", rating));
    }

    private ReservationsApi() {
    }
}
