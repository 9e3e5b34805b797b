package server;

import com.google.gson.JsonObject;

import server.Http.Req;
import server.Http.Resp;

/** The driver's own profile as EditProfile changes it. */
final class ProfileApi {

    /**
     * PUT /me {first_n, last_n, email, phone, dob, street, h_no, city, state, zip, license_number,
     * license_expired}: stores the keys sent on the driver of X-Access-Token and answers as
     * GET /me.
     */
    static Resp update(Req r) {
        JsonObject driver = r.driver();
        JsonObject body = r.json();
        JsonObject basic = driver.getAsJsonObject("data_basic");
        JsonObject spec = driver.getAsJsonObject("data_type_specified");
        for (String k : new String[]{"first_n", "last_n", "email"}) {
            if (body.has(k)) basic.addProperty(k, r.field(k).trim());
        }
        for (String k : new String[]{"phone", "dob", "street", "h_no", "city", "state", "zip", "license_number", "license_expired"}) {
            if (body.has(k)) spec.addProperty(k, r.field(k).trim());
        }
        return AccountApi.me(r);
    }

    private ProfileApi() {
    }
}
