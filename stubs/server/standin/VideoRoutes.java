/*
 * Stand-in server routes of the short-video screen: pages (from 1) of a navigate id's videos,
 * the playable url of a video, and the video files (4 KB of placeholder bytes each).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(StandInServer s) {
        JSONArray videos = s.data.optJSONArray("shortVideos");
        if (videos == null) return;
        s.route("api/video/list", (srv, req, p) -> {
            String navigateId = p.get("navigateId");
            int page = Integer.parseInt(p.getOrDefault("page", "1"));
            int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "15"));
            if (navigateId == null || navigateId.isEmpty() || page < 1 || pageSize <= 0) {
                return StandInServer.fail("参数错误");
            }
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < videos.length(); i++) {
                if (navigateId.equals(videos.getJSONObject(i).optString("navigateId"))) list.add(videos.getJSONObject(i));
            }
            int from = Math.min((page - 1) * pageSize, list.size());
            int to = Math.min(from + pageSize, list.size());
            JSONArray out = new JSONArray();
            for (JSONObject video : list.subList(from, to)) {
                JSONObject item = new JSONObject(video.toString());
                item.put("logo", absolute(req, video.optString("logo")));
                JSONObject spider = item.optJSONObject("spider_user");
                if (spider != null) spider.put("userImage", absolute(req, spider.optString("userImage")));
                out.put(item);
            }
            return StandInServer.ok(new JSONObject().put("articleList", out).put("more", to < list.size()));
        });
        s.route("api/video/url", (srv, req, p) -> {
            JSONObject video = find(videos, p.get("id"));
            return video == null ? StandInServer.fail("视频不存在")
                    : StandInServer.ok(new JSONObject().put("url", absolute(req, "media/" + video.optLong("id") + ".mp4")));
        });
        for (int i = 0; i < videos.length(); i++) {
            long id = videos.optJSONObject(i).optLong("id");
            byte[] bytes = new byte[4096];
            for (int b = 0; b < bytes.length; b++) bytes[b] = (byte) (b * 31 + id);
            s.route("media/" + id + ".mp4", (srv, req, p) ->
                    new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(bytes)));
        }
    }

    static JSONObject find(JSONArray videos, String id) {
        for (int i = 0; id != null && i < videos.length(); i++) {
            if (id.equals(String.valueOf(videos.optJSONObject(i).optLong("id")))) return videos.optJSONObject(i);
        }
        return null;
    }

    /** A path of this server as a full url, on the host and port that the client asked for. */
    static String absolute(RecordedRequest req, String path) {
        HttpUrl url = req.getRequestUrl();
        String host = req.getHeader("Host");
        return url.scheme() + "://" + (host != null ? host : url.host() + ":" + url.port()) + "/" + path;
    }
}
