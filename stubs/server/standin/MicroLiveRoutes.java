/*
 * Stand-in server routes of the micro-live screen: a live's sources, bookings, live
 * posts and recommendations; the detail, likes, collections and reads of any item; the room's
 * comment pages and red packages; and the live room itself, a WebSocket that pushes what happens
 * in the room (new comments, flag changes, mutes, red packages, live posts) and the server clock.
 * Lives are data.json's "liveRooms", sources and posts its "microLive", comments its "comments".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class MicroLiveRoutes {
    /** The room of the server started last: tests act through it as the room's operator. */
    public static volatile MicroLiveRoutes room;
    private static final int PAGE = 10;

    private final StandInServer s;
    private final JSONObject seed;
    private final Map<String, Set<String>> appointments = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> collections = new HashMap<>();
    private final Map<String, JSONObject> redPackages = new HashMap<>();
    private final Map<String, Set<String>> opened = new HashMap<>();
    private final List<Member> members = new CopyOnWriteArrayList<>();
    private final Set<Long> pushed = new HashSet<>();
    private long nextId = 1000;
    private int ticks;
    private final ScheduledExecutorService clock;

    private static final class Member {
        final WebSocket ws;
        final String articleId, uid;

        Member(WebSocket ws, String articleId, String uid) {
            this.ws = ws;
            this.articleId = articleId;
            this.uid = uid;
        }
    }

    private MicroLiveRoutes(StandInServer s) {
        this.s = s;
        JSONObject seed = s.data.optJSONObject("microLive");
        this.seed = seed == null ? new JSONObject() : seed;
        JSONArray comments = comments();
        for (int i = 0; i < comments.length(); i++) pushed.add(comments.optJSONObject(i).optLong("commentid"));
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "live-room");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    static void register(StandInServer s) {
        MicroLiveRoutes m = new MicroLiveRoutes(s);
        room = m;
        s.route("live/room", (srv, req, p) -> m.link(p));
        s.route("spider-cms/comment/list", (srv, req, p) -> m.commentPage(req));
        s.route("api/micro/sources", (srv, req, p) -> m.sources(req, p));
        s.route("api/micro/appointments", (srv, req, p) -> m.appointments(p));
        s.route("api/micro/appointment", (srv, req, p) -> m.appointment(p));
        s.route("api/micro/posts", (srv, req, p) -> m.posts(req, p));
        s.route("api/micro/post", (srv, req, p) -> m.publish(req, p));
        s.route("api/micro/recommend", (srv, req, p) -> m.recommend(req, p));
        s.route("api/article/detail", (srv, req, p) -> m.detail(req, p));
        s.route("api/like", (srv, req, p) -> m.like(p));
        s.route("api/like/status", (srv, req, p) -> m.likeStatus(p));
        s.route("api/collection", (srv, req, p) -> m.collect(p, true));
        s.route("api/collection/status", (srv, req, p) -> m.collect(p, false));
        s.route("api/reads", (srv, req, p) -> m.read(p));
        s.route("api/live/redpack/open", (srv, req, p) -> m.openRedPackage(p));
    }

    // ---- the room

    private MockResponse link(Map<String, String> p) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            Member member;

            @Override
            public void onOpen(WebSocket ws, Response response) {
                member = new Member(ws, p.getOrDefault("articleId", ""), p.getOrDefault("uid", ""));
                members.add(member);
                ws.send(time());
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                members.remove(member);
                ws.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                members.remove(member);
            }
        });
    }

    private static String time(long seconds) {
        return "{\"type\":0,\"time\":\"" + seconds + "\"}";
    }

    private static String time() {
        return time(System.currentTimeMillis() / 1000);
    }

    /** Sends a message of the type to the room's members (only to uid's when uid is set). */
    private void push(long articleId, int type, JSONObject data, String uid) {
        String msg = "{\"type\":" + type + ",\"data\":" + data + "}";
        for (Member m : members) {
            if (m.articleId.equals(String.valueOf(articleId)) && (uid == null || uid.equals(m.uid))) m.ws.send(msg);
        }
    }

    /** Each second: comments published since go to their rooms; every 5 s the clock. */
    private synchronized void tick() {
        if (s.stopped.get()) clock.shutdown();
        try {
            JSONArray comments = comments();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.optJSONObject(i);
                if (pushed.add(c.optLong("commentid"))) push(c.optLong("article_id"), 5, comment(c), null);
            }
            if (++ticks % 5 == 0) for (Member m : members) m.ws.send(time());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setCommentFlag(long articleId, int flag) throws Exception {
        live(articleId).put("commentFlag", String.valueOf(flag));
        push(articleId, 1, new JSONObject().put("commentFlag", flag), null);
    }

    public synchronized void setBulletScreenFlag(long articleId, int flag) throws Exception {
        live(articleId).put("bulletScreenFlag", flag);
        push(articleId, 2, new JSONObject().put("bulletscreenFlag", flag), null);
    }

    /** Mutes (1) or unmutes (0) one user of the room. */
    public synchronized void forbid(long articleId, String uid, int forbidden) throws Exception {
        push(articleId, 3, new JSONObject().put("forbidden", forbidden), uid);
    }

    /**
     * Hands out a red package in the room now, to be opened from startTime (epoch seconds): the
     * room's clock goes out first, so the package's show time is one the room has reached.
     */
    public synchronized JSONObject sendRedPackage(long articleId, int type, long startTime, String money) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        for (Member m : members) if (m.articleId.equals(String.valueOf(articleId))) m.ws.send(time(now));
        JSONObject pack = new JSONObject().put("id", "rp" + (++nextId)).put("redpack_type", type)
                .put("show_time", now).put("start_time", startTime).put("title", "直播间红包");
        redPackages.put(pack.getString("id"), new JSONObject(pack.toString()).put("money", money));
        push(articleId, 4, pack, null);
        return pack;
    }

    private synchronized MockResponse openRedPackage(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("user_id", "");
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        JSONObject pack = redPackages.get(p.getOrDefault("red_code", ""));
        if (pack == null) return StandInServer.fail("红包不存在");
        if (System.currentTimeMillis() / 1000 < pack.optLong("start_time")) return StandInServer.fail("红包还未开始");
        if (!opened.computeIfAbsent(pack.getString("id"), k -> new HashSet<>()).add(user)) return StandInServer.fail("红包已领取");
        // the opened package waits in the user's red envelopes (RedEnvelopeRoutes) to be claimed
        JSONArray envelopes = s.data.optJSONArray("redEnvelopes");
        synchronized (envelopes) {
            envelopes.put(new JSONObject().put("red_code", pack.getString("id") + "-" + user).put("user_id", user)
                    .put("scene_name", pack.optString("title")).put("receive_price", pack.getString("money")).put("status", 0)
                    .put("end_time_format", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86_400_000L))));
        }
        return StandInServer.ok(new JSONObject().put("money", pack.getString("money")));
    }

    // ---- lives, sources, bookings, posts

    private JSONArray comments() {
        JSONArray comments = s.data.optJSONArray("comments");
        return comments == null ? new JSONArray() : comments;
    }

    private static JSONObject comment(JSONObject c) throws Exception {
        return new JSONObject().put("id", c.optString("commentid")).put("content", c.optString("content"))
                .put("nickName", c.optString("nickname")).put("headPic", c.optString("avatar")).put("addTime", c.optString("created"));
    }

    private JSONObject live(long articleId) {
        JSONArray lives = s.data.optJSONArray("liveRooms");
        for (int i = 0; lives != null && i < lives.length(); i++) {
            if (lives.optJSONObject(i).optLong("articleId") == articleId) return lives.optJSONObject(i);
        }
        return null;
    }

    /** A page of the room's comments, newest first: {"state":200,"data":{"pageRecords","hasNextPage"}}. */
    private synchronized MockResponse commentPage(RecordedRequest req) throws Exception {
        JSONObject body = new JSONObject(req.getBody().clone().readUtf8());
        String relaId = body.optString("relaId");
        int page = Math.max(1, body.optInt("pageNumber", 1)), size = Math.max(1, body.optInt("pageSize", PAGE));
        List<JSONObject> found = new ArrayList<>();
        JSONArray comments = comments();
        for (int i = 0; i < comments.length(); i++) {
            if (relaId.equals(comments.optJSONObject(i).optString("article_id"))) found.add(comments.optJSONObject(i));
        }
        found.sort((a, b) -> Long.compare(b.optLong("commentid"), a.optLong("commentid")));
        JSONArray records = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) records.put(comment(found.get(i)));
        return StandInServer.json(new JSONObject().put("state", 200)
                .put("data", new JSONObject().put("pageRecords", records).put("hasNextPage", page * size < found.size())));
    }

    private MockResponse sources(RecordedRequest req, Map<String, String> p) throws Exception {
        JSONArray seeded = seed.optJSONObject("sources") == null ? null : seed.optJSONObject("sources").optJSONArray(p.getOrDefault("articleId", ""));
        JSONArray out = new JSONArray();
        for (int i = 0; seeded != null && i < seeded.length(); i++) out.put(absolute(req, new JSONObject(seeded.getJSONObject(i).toString()), "pclivePath", "livePath", "imagepath"));
        return StandInServer.ok(out);
    }

    private static JSONObject absolute(RecordedRequest req, JSONObject o, String... keys) throws Exception {
        for (String key : keys) {
            String path = o.optString(key);
            if (!path.isEmpty() && !path.startsWith("http")) o.put(key, VideoRoutes.absolute(req, path));
        }
        return o;
    }

    private synchronized MockResponse appointments(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("uid", "");
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        JSONArray ids = new JSONArray();
        for (String id : appointments.getOrDefault(user, new HashSet<>())) ids.put(Long.parseLong(id));
        return StandInServer.ok(ids);
    }

    /** Books (cancel 0) or cancels (1) a live that has not started. */
    private synchronized MockResponse appointment(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("uid", ""), id = p.getOrDefault("articleId", "");
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        JSONObject live = live(Long.parseLong(id));
        if (live == null) return StandInServer.fail("直播不存在");
        Set<String> booked = appointments.computeIfAbsent(user, k -> new HashSet<>());
        if ("1".equals(p.get("cancel"))) {
            booked.remove(id);
        } else {
            if (live.optInt("status") != 0) return StandInServer.fail("直播已开始，无需预约");
            booked.add(id);
        }
        return StandInServer.ok(new JSONObject().put("appointed", booked.contains(id)));
    }

    private JSONArray postsOf(String articleId) throws Exception {
        JSONObject posts = seed.optJSONObject("posts");
        if (posts == null) seed.put("posts", posts = new JSONObject());
        JSONArray list = posts.optJSONArray(articleId);
        if (list == null) posts.put(articleId, list = new JSONArray());
        return list;
    }

    /** A page of the live's posts, oldest first for order "asc", else newest first. */
    private synchronized MockResponse posts(RecordedRequest req, Map<String, String> p) throws Exception {
        JSONArray list = postsOf(p.getOrDefault("articleId", ""));
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) sorted.add(list.getJSONObject(i));
        boolean asc = "asc".equals(p.get("order"));
        sorted.sort((a, b) -> asc ? Long.compare(a.optLong("id"), b.optLong("id")) : Long.compare(b.optLong("id"), a.optLong("id")));
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        JSONArray records = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(sorted.size(), page * PAGE); i++) records.put(withImages(req, sorted.get(i)));
        return StandInServer.ok(new JSONObject().put("pageRecords", records).put("hasNextPage", page * PAGE < sorted.size()));
    }

    private static JSONObject withImages(RecordedRequest req, JSONObject post) throws Exception {
        JSONObject out = absolute(req, new JSONObject(post.toString()), "userPic");
        JSONArray images = new JSONArray();
        JSONArray paths = post.optJSONArray("images");
        for (int i = 0; paths != null && i < paths.length(); i++) {
            images.put(paths.getString(i).startsWith("http") ? paths.getString(i) : VideoRoutes.absolute(req, paths.getString(i)));
        }
        return out.put("images", images);
    }

    /** A live post by a user with live permission; it goes to the room at once. */
    private synchronized MockResponse publish(RecordedRequest req, Map<String, String> p) throws Exception {
        String user = p.getOrDefault("uid", ""), content = p.getOrDefault("content", "").trim();
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        JSONArray users = s.data.optJSONArray("users");
        boolean permitted = false;
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (user.equals(u.optString("userid")) && u.optInt("livePermission") == 1) permitted = true;
        }
        if (!permitted) return StandInServer.fail("没有开播权限");
        if (content.isEmpty()) return StandInServer.fail("直播内容不能为空");
        String articleId = p.getOrDefault("articleId", "");
        JSONArray images = new JSONArray();
        if (!p.getOrDefault("image", "").isEmpty()) {
            images.put("uploads/post-" + (nextId + 1) + ".png");
            s.files.put(images.getString(0), Base64.getDecoder().decode(p.get("image")));
        }
        JSONObject post = new JSONObject().put("id", ++nextId).put("content", content).put("images", images)
                .put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("userNick", "主播" + user);
        postsOf(articleId).put(post);
        push(Long.parseLong(articleId), 6, withImages(req, post), null);
        return StandInServer.ok(withImages(req, post));
    }

    /** The other lives, as list items. */
    private MockResponse recommend(RecordedRequest req, Map<String, String> p) throws Exception {
        JSONArray lives = s.data.optJSONArray("liveRooms"), out = new JSONArray();
        for (int i = 0; lives != null && i < lives.length(); i++) {
            JSONObject live = lives.getJSONObject(i);
            if (!String.valueOf(live.optLong("articleId")).equals(p.get("articleId"))) out.put(asArticle(req, live));
        }
        return StandInServer.ok(out);
    }

    private static JSONObject asArticle(RecordedRequest req, JSONObject live) throws Exception {
        return absolute(req, new JSONObject().put("id", live.optLong("articleId")).put("type", 15).put("title", live.optString("title"))
                .put("summary", live.optString("intro")).put("logo", live.optString("imagepath")).put("hitCount", live.optLong("hitCount"))
                .put("url", "live/" + live.optLong("articleId") + ".html"), "logo", "url");
    }

    /** Finds an item by id: a live, a short video, or an article. */
    private JSONObject item(String id) throws Exception {
        JSONObject live = id.matches("\\d+") ? live(Long.parseLong(id)) : null;
        if (live != null) return live;
        for (String key : new String[]{"shortVideos", "articles"}) {
            JSONArray list = s.data.optJSONArray(key);
            for (int i = 0; list != null && i < list.length(); i++) {
                if (id.equals(list.getJSONObject(i).optString("id"))) return list.getJSONObject(i);
            }
        }
        return null;
    }

    private synchronized JSONObject likes(String id, String user) throws Exception {
        Set<String> users = likes.computeIfAbsent(id, k -> new HashSet<>());
        JSONObject item = item(id);
        long base = item == null ? 0 : item.optLong("supportCount");
        return new JSONObject().put("isSupport", users.contains(user) ? 1 : 0).put("supportCount", base + users.size());
    }

    private synchronized MockResponse detail(RecordedRequest req, Map<String, String> p) throws Exception {
        String id = p.getOrDefault("id", "");
        JSONObject item = item(id);
        if (item == null) return StandInServer.fail("内容不存在");
        JSONObject out = item.has("articleId") ? asArticle(req, item) : absolute(req, new JSONObject(item.toString()), "logo");
        JSONObject liked = likes(id, p.getOrDefault("uid", ""));
        return StandInServer.ok(out.put("isSupport", liked.getInt("isSupport")).put("supportCount", liked.getLong("supportCount")));
    }

    /** Likes (or with cancel 1 unlikes) an item; liking twice keeps one like. */
    private synchronized MockResponse like(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("uid", ""), id = p.getOrDefault("articleId", "");
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        if (item(id) == null) return StandInServer.fail("内容不存在");
        Set<String> users = likes.computeIfAbsent(id, k -> new HashSet<>());
        if ("1".equals(p.get("cancel"))) users.remove(user);
        else users.add(user);
        return StandInServer.ok(likes(id, user));
    }

    private MockResponse likeStatus(Map<String, String> p) throws Exception {
        return StandInServer.ok(likes(p.getOrDefault("articleId", ""), p.getOrDefault("uid", "")));
    }

    /** Toggles (toggle) or reads the user's collection of an item. */
    private synchronized MockResponse collect(Map<String, String> p, boolean toggle) throws Exception {
        String user = p.getOrDefault("uid", ""), id = p.getOrDefault("articleId", "");
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        Set<String> ids = collections.computeIfAbsent(user, k -> new HashSet<>());
        if (toggle && !ids.remove(id)) ids.add(id);
        return StandInServer.ok(new JSONObject().put("collected", ids.contains(id)));
    }

    private synchronized MockResponse read(Map<String, String> p) throws Exception {
        JSONObject item = item(p.getOrDefault("articleId", "0"));
        if (item == null) return StandInServer.fail("内容不存在");
        item.put("hitCount", item.optLong("hitCount") + 1);
        return StandInServer.ok(null);
    }
}
