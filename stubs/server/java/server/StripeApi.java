package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import server.Http.Req;
import server.Http.Resp;

/**
 * Stands in for Stripe's token API at api.stripe.com, which the booking step's Stripe Android SDK
 * calls to turn a card into a token (tokenising, not paying: no money moves here). Answers in
 * Stripe's shapes: the token object, or {"error":{type, code, message, param}} with status 402,
 * which the SDK turns into a CardException. Any publishable key is accepted.
 */
final class StripeApi {

    /**
     * POST /v1/tokens, form body card[number], card[exp_month], card[exp_year], card[cvc]: checks
     * the number (Luhn), the expiry and the CVC, and answers a new token for the card.
     */
    static Resp token(Req r) {
        Map<String, String> form = new HashMap<>();
        for (String[] pair : Http.pairs(new String(r.body, StandardCharsets.UTF_8))) form.put(pair[0], pair[1]);
        String number = form.getOrDefault("card[number]", "").replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}") || !luhn(number)) return cardError("incorrect_number", "number", "Your card number is incorrect.");
        int month = toInt(form.get("card[exp_month]")), year = toInt(form.get("card[exp_year]"));
        if (year >= 0 && year < 100) year += 2000;
        LocalDate today = LocalDate.now(Store.ZONE);
        if (month < 1 || month > 12) return cardError("invalid_expiry_month", "exp_month", "Your card's expiration month is invalid.");
        if (year < today.getYear() || year == today.getYear() && month < today.getMonthValue())
            return cardError("invalid_expiry_year", "exp_year", "Your card's expiration year is invalid.");
        if (!form.getOrDefault("card[cvc]", "").matches("\\d{3,4}")) return cardError("invalid_cvc", "cvc", "Your card's security code is invalid.");

        JsonObject card = new JsonObject();
        card.addProperty("id", "card_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        card.addProperty("object", "card");
        card.addProperty("brand", brand(number));
        card.addProperty("country", "US");
        card.addProperty("cvc_check", "unchecked");
        card.addProperty("exp_month", month);
        card.addProperty("exp_year", year);
        card.addProperty("fingerprint", Integer.toHexString(number.hashCode()));
        card.addProperty("funding", "credit");
        card.addProperty("last4", number.substring(number.length() - 4));
        JsonObject token = new JsonObject();
        token.addProperty("id", "tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        token.addProperty("object", "token");
        token.add("card", card);
        token.addProperty("client_ip", r.exchange.getRemoteAddress().getAddress().getHostAddress());
        token.addProperty("created", Instant.now().getEpochSecond());
        token.addProperty("livemode", false);
        token.addProperty("type", "card");
        token.addProperty("used", false);
        return Http.json(200, token);
    }

    private static Resp cardError(String code, String param, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("type", "card_error");
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("param", param);
        JsonObject out = new JsonObject();
        out.add("error", error);
        return Http.json(402, out);
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The card network by the number's prefix, with Stripe's brand names. */
    private static String brand(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("5[1-5].*|2[2-7].*")) return "MasterCard";
        if (number.matches("3[47].*")) return "American Express";
        if (number.matches("6011.*|65.*|64[4-9].*")) return "Discover";
        if (number.startsWith("35")) return "JCB";
        if (number.matches("30.*|36.*|38.*")) return "Diners Club";
        return "Unknown";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private StripeApi() {
    }
}
