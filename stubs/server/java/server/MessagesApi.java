package server;

import com.google.gson.JsonObject;

import server.Http.Req;
import server.Http.Resp;

import static server.Http.data;
import static server.Http.error;

/** Messages from drivers to the owners of cars. */
final class MessagesApi {

    /**
     * POST /offers/{id}/messages {owner_id, message}: records the driver's message about the car to
     * its owner and answers it.
     */
    static Resp send(Req r) {
        Store db = r.store;
        JsonObject driver = r.driver();
        JsonObject car = db.byId("offers", r.pathInt("id"));
        if (car == null || car.get("deleted").getAsInt() != 0) throw error(404, "_errors", "This car is no longer listed");
        if (!car.get("owner_id").getAsString().equals(r.field("owner_id"))) throw error(422, "_errors", "This car has another owner");
        String message = r.field("message").trim();
        if (message.isEmpty()) throw error(422, "_errors", "Please write your message");

        JsonObject m = new JsonObject();
        m.add("car_id", car.get("id"));
        m.add("owner_id", car.get("owner_id"));
        m.addProperty("driver_id", Store.driverId(driver));
        m.addProperty("message", message);
        m.addProperty("created_dt", Store.now());
        return data(db.insert("messages", m));
    }

    private MessagesApi() {
    }
}
