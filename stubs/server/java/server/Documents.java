package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import server.Http.Req;
import server.Http.Resp;

import static server.Http.error;

/** Pages and files: the contract page, PDFs (contract, registration, insurance) and placeholder images. */
final class Documents {

    /**
     * GET /Contract.php?first_n=&last_n=&state=&address=&license_number=&year=&mark=&model=&vin=
     * &pickup_date=&days=&sum=&stripe_tos_acceptance_ip=&created_dt=&phone=&driver_first_n=
     * &driver_last_n=&pickup_end_date=&driver_phone=: the rental agreement as an HTML page (no
     * script) filled from the query. The app sends each value encoded, with "state" twice.
     */
    static Resp contractPage(Req r) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String[] pair : Http.pairs(r.exchange.getRequestURI().getRawQuery())) q.putIfAbsent(pair[0], pair[1]);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Rental Agreement</title></head><body>"
                + "<h2>Car Rental Agreement</h2>"
                + "<p>This agreement is made on " + v(q, "created_dt") + " between the owner <b>" + v(q, "first_n") + " " + v(q, "last_n")
                + "</b> (phone " + v(q, "phone") + ") and the driver <b>" + v(q, "driver_first_n") + " " + v(q, "driver_last_n")
                + "</b> (phone " + v(q, "driver_phone") + "), living at " + v(q, "address") + ", holding driver's license "
                + v(q, "license_number") + " issued in " + v(q, "state") + ".</p>"
                + "<p><b>Vehicle:</b> " + v(q, "year") + " " + v(q, "mark") + " " + v(q, "model") + ", VIN " + v(q, "vin") + ".</p>"
                + "<p><b>Rental period:</b> from " + v(q, "pickup_date") + " to " + v(q, "pickup_end_date") + " (" + v(q, "days") + " days).</p>"
                + "<p><b>Total:</b> $ " + v(q, "sum") + ", charged to the driver's card on file.</p>"
                + "<p>The driver returns the car on the end date with the same fuel level, pays tolls, tickets and fines "
                + "incurred during the rental, and uses the car only for personal and rideshare driving. The security "
                + "deposit is refunded after the car is returned undamaged.</p>"
                + "<p>Accepted electronically from " + v(q, "stripe_tos_acceptance_ip") + ".</p>"
                + "</body></html>";
        return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String v(Map<String, String> q, String key) {
        return q.getOrDefault(key, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The rental's contract as a one-page PDF. */
    static Resp contractPdf(Store db, JsonObject rental) {
        JsonObject car = db.byId("offers", rental.get("car_id").getAsInt());
        JsonObject owner = db.person(rental.get("owner_id").getAsInt()), driver = db.person(rental.get("driver_id").getAsInt());
        List<String> lines = new ArrayList<>();
        lines.add("Car Rental Agreement - rental #" + rental.get("id").getAsString());
        lines.add("");
        lines.add("Owner: " + name(owner));
        lines.add("Driver: " + name(driver));
        lines.add("Vehicle: " + car.get("year").getAsString() + " " + car.get("mark").getAsString() + " " + car.get("model").getAsString()
                + ", plate " + car.get("plate").getAsString() + ", VIN " + car.get("vin").getAsString());
        lines.add("Pickup: " + car.get("pickup_location").getAsString());
        lines.add("From: " + Store.rentalStart(rental).format(Store.DT) + "  To: " + rental.get("expire_rental_dt").getAsString()
                + " (" + rental.get("rental_days").getAsString() + " days)");
        lines.add(String.format("Total: $ %.2f", rental.get("total_price").getAsInt() / 100.0));
        lines.add("Issued: " + Store.now());
        return new Resp(200, "application/pdf", pdf(lines));
    }

    /** GET /docs/{name}.pdf: registration-{car id} (the car's registration) or insurance-{rental id} (the rental's insurance card). */
    static Resp doc(Req r) {
        Store db = r.store;
        String[] kind = r.path.get("name").split("-");
        List<String> lines = new ArrayList<>();
        JsonObject car = null, rental = null;
        if (kind.length == 2 && kind[1].matches("\\d+")) {
            if (kind[0].equals("registration")) car = db.byId("offers", Integer.parseInt(kind[1]));
            if (kind[0].equals("insurance")) rental = db.byId("rentals", Integer.parseInt(kind[1]));
        }
        if (rental != null) car = db.byId("offers", rental.get("car_id").getAsInt());
        if (car == null) throw error(404, "_errors", "No such document");
        String vehicle = car.get("year").getAsString() + " " + car.get("mark").getAsString() + " " + car.get("model").getAsString()
                + ", plate " + car.get("plate").getAsString() + ", VIN " + car.get("vin").getAsString();
        if (rental == null) {
            lines.add("Vehicle Registration Card");
            lines.add("");
            lines.add("Vehicle: " + vehicle);
            lines.add("Registered owner: " + name(db.person(car.get("owner_id").getAsInt())));
            lines.add("Address: " + car.get("pickup_location").getAsString());
        } else {
            lines.add("Rental Insurance Card - policy RI-" + rental.get("id").getAsString());
            lines.add("");
            lines.add("Insured driver: " + name(db.person(rental.get("driver_id").getAsInt())));
            lines.add("Vehicle: " + vehicle);
            lines.add("Valid from " + Store.rentalStart(rental).format(Store.DT) + " to " + rental.get("expire_rental_dt").getAsString());
        }
        return new Resp(200, "application/pdf", pdf(lines));
    }

    private static String name(JsonObject person) {
        return person.get("first_n").getAsString() + " " + person.get("last_n").getAsString();
    }

    /** A minimal one-page PDF 1.4 with the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 740 Td 18 TL\n");
        for (String line : lines)
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.toString().getBytes(StandardCharsets.ISO_8859_1).length;
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** GET /cars/{name}.png, /users/{name}.png: a placeholder image whose colour follows the name. */
    static Resp image(Req r) {
        int rgb = (r.exchange.getRequestURI().getPath().hashCode() & 0x7f7f7f) | 0x404040;
        return new Resp(200, "image/png", png(160, 120, rgb));
    }

    /** A w x h RGB PNG: a frame in the colour around a lighter centre. */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean centre = x > w / 4 && x < w * 3 / 4 && y > h / 4 && y < h * 3 / 4;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int c = rgb >> shift & 0xff;
                    raw.write(centre ? (c + 255) / 2 : c);
                }
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private Documents() {
    }
}
