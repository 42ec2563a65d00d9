/*
 * Stand-in server routes of the user centre and push: sign-in by mobile number against
 * the seeded "users" of data.json, and the count of opened push messages per message id.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(StandInServer s) {
        JSONArray users = s.data.optJSONArray("users");
        JSONObject pushOpens = new JSONObject();
        s.route("user/login", (srv, req, p) -> {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.optString("mobile").equals(p.get("mobile"))) {
                    return StandInServer.ok(user);
                }
            }
            return StandInServer.fail("该手机号未注册");
        });
        s.route("push/readOpen", (srv, req, p) -> {
            synchronized (pushOpens) {
                String id = p.get("message_id");
                pushOpens.put(id, pushOpens.optInt(id) + 1);
                return StandInServer.ok(new JSONObject().put("opens", pushOpens.getInt(id)));
            }
        });
    }
}
