/*
 * Stand-in server routes of the red envelopes: a user's envelopes, the claim (paid out
 * once per red_code into the member's balance; a second claim is refused) and the member info.
 * State lives in "redEnvelopes" and "members" of data.json, in memory.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class RedEnvelopeRoutes {
    private RedEnvelopeRoutes() {
    }

    static void register(StandInServer s) {
        JSONArray envelopes = s.data.has("redEnvelopes") ? s.data.optJSONArray("redEnvelopes") : new JSONArray();
        JSONObject members = s.data.has("members") ? s.data.optJSONObject("members") : new JSONObject();
        s.route("api/redenvelope/list", (srv, req, p) -> {
            JSONArray list = new JSONArray();
            synchronized (envelopes) {
                for (int i = 0; i < envelopes.length(); i++) {
                    JSONObject e = envelopes.getJSONObject(i);
                    if (e.optString("user_id").equals(p.get("user_id"))) list.put(new JSONObject(e.toString()));
                }
            }
            return StandInServer.ok(list);
        });
        s.route("api/redenvelope/receive", (srv, req, p) -> {
            synchronized (envelopes) {
                for (int i = 0; i < envelopes.length(); i++) {
                    JSONObject e = envelopes.getJSONObject(i);
                    if (!e.optString("red_code").equals(p.get("red_code"))) continue;
                    if (!e.optString("user_id").equals(p.get("user_id"))) return StandInServer.fail("这不是你的红包");
                    if (e.optInt("status") == 1) return StandInServer.fail("红包已领取");
                    e.put("status", 1);
                    JSONObject member = members.optJSONObject(e.optString("user_id"));
                    if (member == null) members.put(e.optString("user_id"), member = new JSONObject().put("balance", 0.0));
                    member.put("balance", member.optDouble("balance") + Double.parseDouble(e.optString("receive_price")));
                    return StandInServer.ok(new JSONObject().put("receive_price", e.optString("receive_price")));
                }
            }
            return StandInServer.fail("红包不存在");
        });
        s.route("api/member/info", (srv, req, p) -> {
            JSONObject member;
            synchronized (envelopes) {
                member = members.optJSONObject(p.getOrDefault("user_id", ""));
            }
            return member == null ? StandInServer.fail("用户不存在")
                    : StandInServer.ok(new JSONObject(member.toString()).put("user_id", p.get("user_id")));
        });
    }
}
