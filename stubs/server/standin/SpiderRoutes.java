/*
 * Stand-in backend, public accounts: the list and its keyword search in pages, the
 * follow toggle (counting fans), the follow status and the author detail. A reader is known by
 * the token the app sends; follows are kept in memory.
 */
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class SpiderRoutes {
    /** token → the user ids that reader follows */
    private final Map<String, Set<String>> follows = new HashMap<>();

    static void register(StandInServer s) {
        SpiderRoutes r = new SpiderRoutes();
        s.route("api/spider/list", (srv, req, p) -> r.list(srv, p));
        s.route("api/spider/attention", (srv, req, p) -> r.attention(srv, p));
        s.route("api/spider/status", (srv, req, p) -> StandInServer.ok(new JSONObject().put("status", r.follows(p).contains(p.get("userId")))));
        s.route("api/spider/detail", (srv, req, p) -> {
            JSONObject account = account(srv, p.get("userId"));
            return account == null ? StandInServer.fail("没有这个公众号") : StandInServer.ok(r.withFollow(account, p));
        });
    }

    private synchronized Set<String> follows(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        return token.isEmpty() ? new HashSet<>() : follows.computeIfAbsent(token, t -> new HashSet<>());
    }

    private static JSONObject account(StandInServer srv, String userId) throws Exception {
        JSONArray all = srv.data.getJSONArray("publicAccounts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(userId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject withFollow(JSONObject account, Map<String, String> p) throws Exception {
        return new JSONObject(account.toString()).put("followed", follows(p).contains(account.getString("userId")));
    }

    /** Accounts whose name or description holds the keyword, page by page. */
    private okhttp3.mockwebserver.MockResponse list(StandInServer srv, Map<String, String> p) throws Exception {
        String keyword = p.getOrDefault("keyword", "");
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(p.getOrDefault("perPage", "10"));
        JSONArray all = srv.data.getJSONArray("publicAccounts");
        JSONArray meta = new JSONArray();
        int found = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject account = all.getJSONObject(i);
            if (account.getString("userName").contains(keyword) || account.getString("description").contains(keyword)) {
                if (found >= (page - 1) * perPage && found < page * perPage) {
                    meta.put(withFollow(account, p));
                }
                found++;
            }
        }
        return StandInServer.ok(new JSONObject().put("meta", meta));
    }

    /** Follows or unfollows; the account's fans go up or down by one. */
    private synchronized okhttp3.mockwebserver.MockResponse attention(StandInServer srv, Map<String, String> p) throws Exception {
        if (p.getOrDefault("token", "").isEmpty()) {
            return StandInServer.fail("请先登录");
        }
        JSONObject account = account(srv, p.get("userId"));
        if (account == null) {
            return StandInServer.fail("没有这个公众号");
        }
        Set<String> mine = follows(p);
        boolean status = !mine.remove(account.getString("userId"));
        if (status) {
            mine.add(account.getString("userId"));
        }
        account.put("fansNumber", account.getInt("fansNumber") + (status ? 1 : -1));
        return StandInServer.ok(new JSONObject().put("status", status).put("fans", account.getInt("fansNumber")));
    }
}
