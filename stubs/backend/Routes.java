/*
 * Part of the backend stand-in (see Backend): the one registry of paths. Each area class names
 * the paths it serves in its routes(); a new area is one more entry in AREAS.
 */
package backend;

import com.wn518.wnshangcheng.constant.ApiConstants;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

final class Routes {
    private static final Area[] AREAS = {
            new UserArea(),
            new StallArea(),
            new GoodsArea(),
            new OrderArea(),
            new WalletArea(),
            new CouponArea(),
            new MessageArea(),
            new PageArea(),
    };

    interface Area {
        void routes(Routes r);
    }

    interface Handler {
        void handle(Call c) throws Exception;
    }

    static final class Route {
        final Handler handler;
        final boolean json;
        final boolean dataShape;

        Route(Handler handler, boolean json, boolean dataShape) {
            this.handler = handler;
            this.json = json;
            this.dataShape = dataShape;
        }
    }

    private final Map<String, Route> table = new HashMap<String, Route>();

    Routes() {
        for (Area area : AREAS) {
            area.routes(this);
        }
    }

    /** A path under ApiConstants.API_BASE_URL; replies {code,message,body}. */
    void api(String path, Handler h) {
        put(ApiConstants.API_BASE_URL + path, new Route(h, true, false));
    }

    /** A path under ApiConstants.WALLET_BASE_URL; replies {code,message,body}. */
    void wallet(String path, Handler h) {
        put(ApiConstants.WALLET_BASE_URL + path, new Route(h, true, false));
    }

    /** A path under ApiConstants.MS_BASE_URL; replies {code,message,data}. */
    void ms(String path, Handler h) {
        put(ApiConstants.MS_BASE_URL + path, new Route(h, true, true));
    }

    /** Every path of one host (pages, images); the handler writes its own reply. */
    void host(String baseUrl, Handler h) {
        put(baseUrl + "*", new Route(h, false, false));
    }

    private void put(String url, Route route) {
        URI uri = URI.create(url);
        table.put(uri.getHost() + uri.getPath(), route);
    }

    Route find(String host, String path) {
        Route route = table.get(host + path);
        if (route == null) {
            for (Map.Entry<String, Route> e : table.entrySet()) {
                String key = e.getKey();
                if (key.endsWith("*") && (host + path).startsWith(key.substring(0, key.length() - 1))) {
                    return e.getValue();
                }
            }
        }
        return route;
    }
}
