package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import server.Http.Req;
import server.Http.Resp;

import static server.Http.data;
import static server.Http.error;

/** A driver's rentals (extension, contract), billings (the transactions dashboard) and coupons. */
final class RentalsApi {

    /**
     * POST /rentals/{id}/extend {wants_days_number: "3"}: moves the end of the driver's active
     * rental by that many days, if the car is free then, and bills the extension (rent by the
     * car's rates, insurance per day, processing fee).
     */
    static Resp extend(Req r) {
        Store db = r.store;
        JsonObject rental = ownRental(r);
        if (!rental.get("rental_status").getAsString().equals("0")) throw error(422, "_errors", "Only an active rental can be extended");
        if (rental.get("disallow_extension").getAsString().equals("1")) throw error(422, "_errors", "The owner does not allow extending this rental");
        int days;
        try {
            days = Integer.parseInt(r.field("wants_days_number").trim());
        } catch (NumberFormatException e) {
            days = 0;
        }
        if (days < 1) throw error(422, "_errors", "Please choose number of days for extend rental");
        int rentalId = rental.get("id").getAsInt(), carId = rental.get("car_id").getAsInt();
        LocalDateTime end = Store.rentalEnd(rental), newEnd = end.plusDays(days);
        if (db.taken(carId, end, newEnd, rentalId)) throw error(422, "_errors", "The car is booked right after your rental, so it can't be extended by " + days + " days");

        JsonObject car = db.byId("offers", carId);
        int rent = Store.rent(car, days);
        int insurance = db.fees().get("insurance_per_day").getAsInt() * days;
        int fee = rent * db.fees().get("processing_fee_percent").getAsInt() / 100;
        JsonObject ext = new JsonObject();
        ext.addProperty("rental_id", rentalId);
        ext.addProperty("days", days);
        ext.addProperty("old_end_dt", end.format(Store.DT));
        ext.addProperty("new_end_dt", newEnd.format(Store.DT));
        ext.addProperty("sum", rent + insurance + fee);
        ext.addProperty("created_dt", Store.now());
        ext = db.insert("extensions", ext);

        JsonObject billing = new JsonObject();
        billing.addProperty("item", "rent_personal_extension");
        billing.addProperty("type", "charge");
        billing.addProperty("car_id", carId);
        billing.add("owner_id", rental.get("owner_id"));
        billing.addProperty("rental_id", rentalId);
        billing.add("extension_id", ext.get("id"));
        billing.addProperty("extension_days", String.valueOf(days));
        billing.addProperty("rent_sum", rent);
        billing.addProperty("rent_payable", rent);
        billing.addProperty("insurance", insurance);
        billing.addProperty("processing_fee", fee);
        billing.addProperty("sum", rent + insurance + fee);
        billing.addProperty("description", "Extended.");
        db.bill(rental.get("driver_id").getAsInt(), billing);

        rental.addProperty("expire_rental_dt", newEnd.format(Store.DT));
        rental.addProperty("rental_days", rental.get("rental_days").getAsInt() + days);
        rental.addProperty("rental_extended", 1);
        rental.addProperty("total_price", rental.get("total_price").getAsInt() + rent + insurance + fee);
        JsonObject out = rental.deepCopy();
        out.add("extension", ext);
        return data(out);
    }

    /** GET /rentals/{id}/contract: a download code for the rental's contract (valid while the server runs). */
    static Resp contract(Req r) {
        JsonObject rental = ownRental(r);
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        r.store.downloadCodes.put(code, rental.get("id").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.add("rental_id", rental.get("id"));
        return data(out);
    }

    /** GET /rentals/{id}/download/{code} (no token): the rental's contract as a PDF. */
    static Resp download(Req r) {
        Store db = r.store;
        int rentalId = r.pathInt("id");
        Integer codeFor = db.downloadCodes.get(r.path.get("code"));
        if (codeFor == null || codeFor != rentalId) throw error(404, "_errors", "This download link is not valid");
        return Documents.contractPdf(db, db.byId("rentals", rentalId));
    }

    /**
     * GET /dashboard: the driver's billings grouped by car, each group with the car's name and
     * its totals; refunds count as income, charges as expense. Billings without a car (such as
     * the MVR check) form a group whose mark, model and year are "null".
     */
    static Resp dashboard(Req r) {
        Store db = r.store;
        JsonObject driver = r.driver();
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject b : db.where("billings", "driver_id", Store.driverId(driver))) {
            int carId = b.get("car_id").getAsInt();
            JsonObject group = groups.computeIfAbsent(carId, id -> {
                JsonObject car = db.byId("offers", id);
                JsonObject g = new JsonObject();
                g.addProperty("totalIncome", 0);
                g.addProperty("totalExpense", 0);
                g.addProperty("id", String.valueOf(id));
                for (String k : new String[]{"mark", "model", "year"}) g.addProperty(k, car == null ? "null" : car.get(k).getAsString());
                g.add("billings", new JsonArray());
                return g;
            });
            String total = b.get("type").getAsString().equals("refund") ? "totalIncome" : "totalExpense";
            group.addProperty(total, group.get(total).getAsInt() + b.get("sum").getAsInt());
            JsonObject out = b.deepCopy();
            out.addProperty("id", b.get("id").getAsString());
            out.add("uid", b.get("driver_id"));
            if (out.get("modified_dt").isJsonNull()) out.add("modified_dt", b.get("created_dt"));
            group.getAsJsonArray("billings").add(out);
        }
        JsonArray records = new JsonArray();
        groups.values().forEach(records::add);
        JsonObject out = new JsonObject();
        out.add("records", records);
        return data(out);
    }

    /**
     * GET /coupon?code=: the coupon with that code (any case). status "1" while it has not
     * expired; discount is whole dollars (is_dollar "1") or percent ("0"); is_deposit "1" removes
     * the deposit, is_mvr "1" makes the background check free.
     */
    static Resp coupon(Req r) {
        String code = r.query("code").trim();
        if (code.isEmpty()) throw error(422, "_errors", "Please enter a coupon code");
        JsonObject c = r.store.coupon(code);
        if (c == null) throw error(404, "_errors", "Coupon code is incorrect");
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        out.add("code", c.get("code"));
        out.addProperty("status", Store.couponActive(c) ? "1" : "0");
        out.addProperty("discount", c.get("discount").getAsString());
        for (String k : new String[]{"is_dollar", "is_deposit", "is_mvr"}) out.addProperty(k, c.get(k).getAsString());
        out.add("expires_dt", c.get("expires_dt"));
        return data(out);
    }

    /** The rental {id} of the path when it is the calling driver's; 404 otherwise. */
    static JsonObject ownRental(Req r) {
        JsonObject driver = r.driver();
        JsonObject rental = r.store.byId("rentals", r.pathInt("id"));
        if (rental == null || rental.get("driver_id").getAsInt() != Store.driverId(driver)) throw error(404, "_errors", "No such rental");
        return rental;
    }

    private RentalsApi() {
    }
}
