/*
 * Stand-in server routes of the home: the catalog tree and each catalog's components.
 * Relative image and page paths in the data are answered as addresses on this server.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;

final class HomeRoutes {
    private static final Set<String> PATH_KEYS = new HashSet<>(Arrays.asList("icon", "logo", "url", "userImage"));

    private HomeRoutes() {
    }

    static void register(StandInServer s) {
        s.route("api/catalog/list", (srv, req, p) ->
                StandInServer.ok(absolute(new JSONObject(srv.data.getJSONObject("homeCatalogs").toString()), base(req))));
        s.route("api/catalog/components", (srv, req, p) -> {
            String catalogId = p.get("catalogId");
            JSONArray components = catalogId == null ? null : srv.data.getJSONObject("homeComponents").optJSONArray(catalogId);
            if (components == null) {
                return StandInServer.fail("没有这个栏目");
            }
            JSONArray out = new JSONArray(components.toString());
            for (int i = 0; i < out.length(); i++) {
                absolute(out.getJSONObject(i).put("catalogId", catalogId), base(req));
            }
            return StandInServer.ok(out);
        });
    }

    private static String base(RecordedRequest req) {
        return "http://" + req.getHeader("Host") + "/";
    }

    /** Makes the relative paths in json (and an image title) absolute, in place. */
    private static JSONObject absolute(JSONObject json, String base) throws Exception {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            boolean path = PATH_KEYS.contains(key) || (key.equals("title") && json.optInt("title_type") == 2);
            if (path && value instanceof String && !((String) value).isEmpty() && !((String) value).startsWith("http")) {
                json.put(key, base + value);
            } else if (value instanceof JSONObject) {
                absolute((JSONObject) value, base);
            } else if (value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    Object item = ((JSONArray) value).get(i);
                    if (item instanceof JSONObject) absolute((JSONObject) item, base);
                }
            }
        }
        return json;
    }
}
