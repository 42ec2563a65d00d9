/*
 * Stand-in server routes of the live play screen: a live's detail with its hits formatted
 * (the reads route counts them). Lives are data.json's "liveRooms"; their paths become urls here.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(StandInServer s) {
        JSONArray lives = s.data.optJSONArray("liveRooms");
        if (lives == null) return;
        s.route("api/micro/detail", (srv, req, p) -> {
            JSONObject live = null;
            for (int i = 0; i < lives.length(); i++) {
                if (String.valueOf(lives.getJSONObject(i).optLong("articleId")).equals(p.get("id"))) live = lives.getJSONObject(i);
            }
            if (live == null) return StandInServer.fail("直播不存在");
            long hits = live.optLong("hitCount");
            JSONObject out = new JSONObject(live.toString());
            for (String key : new String[]{"livePath", "playbackUrl", "imagepath", "userPic"}) {
                String path = out.optString(key);
                if (!path.isEmpty() && !path.startsWith("http")) out.put(key, VideoRoutes.absolute(req, path));
            }
            out.put("hot_number_format", hits < 10000 ? String.valueOf(hits) : String.format("%.1f万", hits / 10000.0));
            return StandInServer.ok(out);
        });
    }
}
