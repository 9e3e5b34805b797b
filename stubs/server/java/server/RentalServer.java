package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import server.Http.ApiError;
import server.Http.Handler;
import server.Http.Req;
import server.Http.Resp;

/**
 * Stands in for the app's REST server (the API behind api.rentals.example, rest.rentals.example,
 * rest.rentalapp.example, api.rental.example, api.carshare.example, rest.carrental.example,
 * rest.rental-api.example, api.carrental.example), its image host img.rentals.example and
 * Stripe's token API at api.stripe.com (StripeApi), which can't be had. It serves HTTPS on port
 * 443 at the address the hosts file (stubs/hosts, passed as -Djdk.net.hosts.file) gives those
 * names, with the keytool certificate the build makes, and
 * answers every request from the data in seed.json, kept in memory and changed by the requests.
 * All host names are one server: routes match the path only.
 */
public final class RentalServer {

    /**
     * Method, path pattern ({name} is one path segment, read with req.path) and handler of every
     * endpoint. A new endpoint is one line here and a static Resp handler(Req) in the file of its
     * area (Http has the JSON answer, the error shape and the token check).
     */
    static final List<Route> ROUTES = List.of(
            route("GET", "/offers", OffersApi::search),
            route("GET", "/offers/{id}", OffersApi::offer),
            route("POST", "/offers/{id}/applications", OffersApi::apply),
            route("POST", "/offers/{id}/messages", MessagesApi::send),
            route("GET", "/ratings/user/{id}", OffersApi::ratings),
            route("GET", "/me", AccountApi::me),
            route("PUT", "/me", ProfileApi::update),
            route("POST", "/verify", AccountApi::verify),
            route("POST", "/forgot", AccountApi::forgot),
            route("POST", "/reset", AccountApi::reset),
            route("POST", "/me/mvr_check", AccountApi::mvrCheck),
            route("PUT", "/me/stripe_tos", AccountApi::stripeTos),
            route("PUT", "/me/stripe_customer", AccountApi::stripeCustomer),
            route("GET", "/me/applications", ReservationsApi::applications),
            route("GET", "/rentals/{id}", ReservationsApi::rental),
            route("POST", "/rentals/{id}/rating", ReservationsApi::rate),
            route("POST", "/rentals/{id}/extend", RentalsApi::extend),
            route("GET", "/rentals/{id}/contract", RentalsApi::contract),
            route("GET", "/rentals/{id}/download/{code}", RentalsApi::download),
            route("GET", "/dashboard", RentalsApi::dashboard),
            route("GET", "/coupon", RentalsApi::coupon),
            route("POST", "/v1/tokens", StripeApi::token),
            route("GET", "/Contract.php", Documents::contractPage),
            route("GET", "/docs/{name}.pdf", Documents::doc),
            route("GET", "/cars/{name}.png", Documents::image),
            route("GET", "/users/{name}.png", Documents::image));

    /** Set (to the address served) once the server runs in this JVM, whichever class loader started it. */
    static final String RUNNING = "server.running";

    /**
     * Starts the server unless it already runs in this JVM. Robolectric loads this class once per
     * sandbox class loader, so the running state is a System property, not a static field.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) return;
            try {
                Store store = Store.load();
                InetAddress address;
                try {
                    address = InetAddress.getByName("api.rentals.example");
                } catch (UnknownHostException e) {
                    address = InetAddress.getLoopbackAddress();
                }
                HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server.createContext("/", exchange -> dispatch(store, exchange));
                // The server's dispatcher thread takes its daemon state from the thread that starts it.
                Thread starter = new Thread(server::start, "rental-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.setProperty(RUNNING, address.getHostAddress() + ":443");
            } catch (Exception e) {
                throw new IllegalStateException("The server replacement did not start", e);
            }
        }
    }

    /** Starts the server and keeps it running, logging each request. */
    public static void main(String[] args) throws InterruptedException {
        log = true;
        start();
        System.out.println("Server replacement running on https://" + System.getProperty(RUNNING) + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    static boolean log;

    /** The key from -Dserver.keystore (PKCS12, password changeit); SunJSSE by name, as a test sandbox may put another provider first. */
    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/tls/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // SunJSSE builds its TLS group table once per JVM from the first provider's EC parameters.
        // Robolectric puts Conscrypt first, which can't describe the binary curves, and the table
        // (and every later handshake) fails; so the first engine is made with Conscrypt set aside.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                Security.insertProviderAt(conscrypt, position);
            }
        }
        return ssl;
    }

    private static void dispatch(Store store, HttpExchange exchange) {
        Resp resp;
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
        try {
            resp = Http.json(404, Http.errors("_errors", "Not found: " + method + " " + path));
            for (Route route : ROUTES) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(method) || !m.matches()) continue;
                Map<String, String> params = new HashMap<>();
                for (String name : route.params) params.put(name, m.group(name));
                synchronized (store) {
                    resp = route.handler.handle(new Req(store, exchange, params));
                }
                break;
            }
        } catch (ApiError e) {
            resp = e.resp;
        } catch (Exception e) {
            e.printStackTrace();
            resp = Http.json(500, Http.errors("_errors", "Server error: " + e));
        }
        if (log) System.out.println(resp.status() + " " + method + " " + exchange.getRequestURI());
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", resp.type());
            exchange.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
            out.write(resp.body());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    record Route(String method, Pattern pattern, List<String> params, Handler handler) {
    }

    private static Route route(String method, String path, Handler handler) {
        StringBuilder regex = new StringBuilder();
        List<String> params = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("(?<").append(m.group(1)).append(">[^/]+?)");
            params.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        return new Route(method, Pattern.compile(regex.toString()), params, handler);
    }

    private RentalServer() {
    }
}
