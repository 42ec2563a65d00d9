/*
 * Stand-in server routes for the splash: the app config, the back end's start ads, the
 * other config, the theme choice, the base JS string and the SSP ad service (an ad service is not
 * rebuilt: it answers plainly from data.json). Image paths in the data are made absolute on this
 * server, which serves them as PNGs.
 */
package standin;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class SplashRoutes {
    static void register(StandInServer s) {
        s.route("api/config", (srv, req, params) -> {
            JSONObject config = new JSONObject(srv.data.getJSONObject("config").toString());
            JSONArray images = config.optJSONArray("starting_imgs_arr");
            for (int i = 0; images != null && i < images.length(); i++) {
                images.put(i, absolute(req, images.getString(i)));
            }
            return StandInServer.ok(config);
        });
        s.route("api/ad/start", (srv, req, params) -> {
            JSONObject ads = new JSONObject(srv.data.getJSONObject("startAds").toString());
            JSONArray auto = ads.getJSONArray("auto");
            for (int i = 0; i < auto.length(); i++) {
                JSONObject ad = auto.getJSONObject(i);
                ad.put("url", absolute(req, ad.getString("url")));
            }
            return StandInServer.ok(ads);
        });
        s.route("api/config/other", (srv, req, params) -> StandInServer.ok(srv.data.getJSONObject("otherConfig")));
        s.route("api/basejs", (srv, req, params) -> StandInServer.ok(srv.data.getString("baseJs")));
        // Each theme is offered only on the days of its period (dates as yyyy-MM-dd).
        s.route("api/theme/show", (srv, req, params) -> {
            String date = params.getOrDefault("date", "");
            JSONObject themes = srv.data.getJSONObject("themes");
            JSONObject answer = new JSONObject();
            for (String key : new String[]{"server_show", "client_id_show"}) {
                JSONObject theme = themes.optJSONObject(key);
                if (theme != null && date.compareTo(theme.getString("use_start_time")) >= 0
                        && date.compareTo(theme.getString("use_end_time")) <= 0) {
                    answer.put(key, theme);
                }
            }
            return StandInServer.ok(answer);
        });
        // The SSP: the ads booked for the asked position (none when all are taken), or 404 for a
        // position it does not serve.
        s.route("ssp/ad", (srv, req, params) -> {
            JSONArray ads = srv.data.getJSONObject("sspAds").optJSONArray(params.getOrDefault("position_id", ""));
            if (ads == null) {
                return new MockResponse().setResponseCode(404).setBody("{\"adResults\":[]}");
            }
            ads = new JSONArray(ads.toString());
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                ad.put("srcUrl", absolute(req, ad.getString("srcUrl")));
            }
            return StandInServer.json(new JSONObject().put("adResults", ads));
        });
    }

    /** A path of this server as a full URL, as the client reached it. */
    private static String absolute(RecordedRequest req, String path) {
        return req.getRequestUrl().resolve("/" + path).toString();
    }
}
