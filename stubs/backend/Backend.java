/*
 * Stands in for the shop's own backend, which cannot be had: the api., wallet., pay., ms-api., h5.
 * and image hosts of shop.example (ApiConstants), served from memory by one JDK http server on
 * 127.0.0.1:80 and one https server on 127.0.0.1:443. The JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and trusts its certificate through javax.net.ssl.trustStore.
 * State is seeded from stubs/backend/seed.json; each area class serves its own paths (Routes).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend implements HttpHandler {
    private static Backend running;

    public final Store store;
    private final Routes routes = new Routes();

    private Backend(Store store) {
        this.store = store;
    }

    /** The loopback address it listens on: the one the hosts file maps the app's hosts to. */
    private static final String ADDRESS = System.getProperty("backend.address", "127.0.0.1");

    /** Starts the stand-in once per JVM (ports 80 and 443 bind once) and returns it. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend b = new Backend(new Store(new File(System.getProperty("backend.seed", "stubs/backend/seed.json"))));
            HttpServer http = HttpServer.create();
            HttpsServer https = HttpsServer.create();
            bind(http, 80);
            bind(https, 443);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", b);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            running = b;
            Store.log("listening on " + ADDRESS + ":80 and :443");
        }
        return running;
    }

    /** The last SMS code sent to this mobile, as the phone would show it (tests read it here). */
    public static String smsCode(String mobile) throws Exception {
        return start().store.smsCode(mobile);
    }

    /** Billing answers unpaid; only test code calls this to set it paid. */
    public static void setBillingPaid(boolean paid) throws Exception {
        start().store.setBillingPaid(paid);
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Another JVM on this machine (a test run elsewhere) may hold the port: wait for it. */
    private static void bind(HttpServer server, int port) throws IOException, InterruptedException {
        InetSocketAddress address = new InetSocketAddress(ADDRESS, port);
        for (int i = 0; ; i++) {
            try {
                server.bind(address, 0);
                return;
            } catch (BindException e) {
                if (i == 0) {
                    Store.log("port " + port + " busy, waiting");
                }
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend-tls/server.p12"));
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex, store);
            Routes.Route route = routes.find(call.host, call.path);
            if (route == null) {
                Store.log("no path " + ex.getRequestMethod() + " " + call.host + call.path);
                call.send(404, "text/plain; charset=UTF-8", ("no such path: " + call.path).getBytes("UTF-8"));
                return;
            }
            call.dataShape = route.dataShape;
            synchronized (store) {
                try {
                    if (route.json) {
                        call.user();
                    }
                    route.handler.handle(call);
                } catch (Call.Refusal r) {
                    call.reply(r.code, r.getMessage(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }
}
