/*
 * Stand-in server routes of the comments: an article's comments with their first
 * replies, a comment's replies, publish a comment or reply, like and unlike (counts kept, never
 * below 0), delete one's own. State lives in the "comments" array of data.json, in memory.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class CommentRoutes {
    /** How many replies a comment brings in the list. */
    private static final int SHOWN_REPLIES = 2;

    private final JSONArray comments;
    /** Per user, the ids of the comments and replies the user likes. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private long nextId;

    private CommentRoutes(JSONArray comments) {
        this.comments = comments;
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.optJSONObject(i);
            nextId = Math.max(nextId, c.optLong("commentid"));
            JSONArray replies = c.optJSONArray("replies");
            for (int r = 0; r < replies.length(); r++) nextId = Math.max(nextId, replies.optJSONObject(r).optLong("reply_id"));
        }
    }

    static void register(StandInServer s) {
        JSONArray comments = s.data.optJSONArray("comments");
        CommentRoutes c = new CommentRoutes(comments == null ? new JSONArray() : comments);
        s.route("api/comment/list", (srv, req, p) -> c.list(req, p));
        s.route("api/comment/replies", (srv, req, p) -> c.replies(req, p));
        s.route("api/comment/publish", (srv, req, p) -> c.publish(p));
        s.route("api/comment/support", (srv, req, p) -> c.support(p));
        s.route("api/comment/delete", (srv, req, p) -> c.delete(p));
    }

    private synchronized MockResponse list(RecordedRequest req, Map<String, String> p) throws Exception {
        String articleId = p.getOrDefault("article_id", "");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < comments.length(); i++) {
            if (articleId.equals(comments.getJSONObject(i).optString("article_id"))) found.add(comments.getJSONObject(i));
        }
        // pinned first, then newest first
        found.sort((a, b) -> a.optInt("top") != b.optInt("top") ? b.optInt("top") - a.optInt("top") : Long.compare(b.optLong("commentid"), a.optLong("commentid")));
        JSONArray list = new JSONArray();
        int total = 0;
        for (JSONObject comment : found) {
            JSONObject out = comment(req, comment, p.get("user_id"));
            JSONArray replies = comment.getJSONArray("replies"), shown = new JSONArray();
            for (int r = 0; r < Math.min(SHOWN_REPLIES, replies.length()); r++) shown.put(reply(req, comment, replies.getJSONObject(r), p.get("user_id")));
            list.put(out.put("replies", shown));
            total += 1 + replies.length();
        }
        return StandInServer.ok(new JSONObject().put("list", list).put("total", total));
    }

    private synchronized MockResponse replies(RecordedRequest req, Map<String, String> p) throws Exception {
        JSONObject comment = findComment(p.get("comment_id"));
        if (comment == null) return StandInServer.fail("评论不存在");
        JSONArray replies = comment.getJSONArray("replies"), list = new JSONArray();
        for (int r = 0; r < replies.length(); r++) list.put(reply(req, comment, replies.getJSONObject(r), p.get("user_id")));
        return StandInServer.ok(new JSONObject().put("comment", comment(req, comment, p.get("user_id")).put("replies", new JSONArray())).put("list", list));
    }

    private synchronized MockResponse publish(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("user_id", ""), content = p.getOrDefault("content", "").trim();
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        if (content.isEmpty()) return StandInServer.fail("评论内容不能为空");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String name = "用户" + user;
        String id = String.valueOf(++nextId);
        if (p.containsKey("comment_id")) {
            JSONObject comment = findComment(p.get("comment_id"));
            if (comment == null) return StandInServer.fail("评论不存在");
            JSONObject target = p.containsKey("reply_id") ? findReply(comment, p.get("reply_id")) : null;
            String toName = target == null ? comment.optString("nickname") : target.optString("nickName");
            String toText = target == null ? comment.optString("content") : target.optString("content");
            comment.getJSONArray("replies").put(new JSONObject().put("reply_id", id).put("uid", user).put("nickName", name)
                    .put("avatar", "img/" + user + ".png").put("content", content).put("create", now).put("create_format", "刚刚")
                    .put("reply_nickname", toName).put("mainComment", toText).put("supports", 0));
        } else {
            comments.put(new JSONObject().put("commentid", Long.parseLong(id)).put("article_id", Long.parseLong(p.getOrDefault("article_id", "0")))
                    .put("uid", user).put("nickname", name).put("avatar", "img/" + user + ".png").put("content", content)
                    .put("created", now).put("created_format", "刚刚").put("supports", 0).put("addUserLeaveFlag", "0").put("top", 0)
                    .put("replies", new JSONArray()));
        }
        return StandInServer.ok(new JSONObject().put("id", id));
    }

    private synchronized MockResponse support(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("user_id", ""), id = p.getOrDefault("id", "");
        if (user.isEmpty()) return StandInServer.fail("请先登录");
        JSONObject target = findComment(id);
        for (int i = 0; target == null && i < comments.length(); i++) target = findReply(comments.getJSONObject(i), id);
        if (target == null) return StandInServer.fail("评论不存在");
        Set<String> liked = likes.computeIfAbsent(user, u -> new HashSet<>());
        boolean support = "1".equals(p.get("support"));
        if (support == liked.contains(id)) return StandInServer.fail(support ? "已经点过赞了" : "还没有点赞");
        if (support) liked.add(id); else liked.remove(id);
        target.put("supports", Math.max(0, target.optInt("supports") + (support ? 1 : -1)));
        return StandInServer.ok(new JSONObject().put("supports", target.optInt("supports")));
    }

    private synchronized MockResponse delete(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("user_id", ""), id = p.getOrDefault("id", "");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            if (id.equals(comment.optString("commentid"))) {
                if (!user.equals(comment.optString("uid"))) return StandInServer.fail("只能删除自己的评论");
                comments.remove(i);
                return StandInServer.ok(null);
            }
            JSONArray replies = comment.getJSONArray("replies");
            for (int r = 0; r < replies.length(); r++) {
                if (id.equals(replies.getJSONObject(r).optString("reply_id"))) {
                    if (!user.equals(replies.getJSONObject(r).optString("uid"))) return StandInServer.fail("只能删除自己的评论");
                    replies.remove(r);
                    return StandInServer.ok(null);
                }
            }
        }
        return StandInServer.fail("评论不存在");
    }

    private JSONObject findComment(String id) {
        for (int i = 0; i < comments.length(); i++) {
            if (comments.optJSONObject(i).optString("commentid").equals(id)) return comments.optJSONObject(i);
        }
        return null;
    }

    private static JSONObject findReply(JSONObject comment, String id) {
        JSONArray replies = comment.optJSONArray("replies");
        for (int r = 0; r < replies.length(); r++) {
            if (replies.optJSONObject(r).optString("reply_id").equals(id)) return replies.optJSONObject(r);
        }
        return null;
    }

    private boolean liked(String user, String id) {
        return user != null && likes.getOrDefault(user, new HashSet<>()).contains(id);
    }

    /** A copy of the comment as the app reads it: reply count, the user's like, a full avatar url. */
    private JSONObject comment(RecordedRequest req, JSONObject comment, String user) throws Exception {
        JSONObject out = new JSONObject(comment.toString());
        out.put("replyCount", comment.getJSONArray("replies").length());
        out.put("issupport", liked(user, comment.optString("commentid")) ? 1 : 0);
        out.put("avatar", req.getRequestUrl().resolve("/" + comment.optString("avatar")).toString());
        return out;
    }

    private JSONObject reply(RecordedRequest req, JSONObject comment, JSONObject reply, String user) throws Exception {
        JSONObject out = new JSONObject(reply.toString());
        out.put("commentid", comment.getLong("commentid"));
        out.put("issupport", liked(user, reply.optString("reply_id")) ? 1 : 0);
        out.put("avatar", req.getRequestUrl().resolve("/" + reply.optString("avatar")).toString());
        return out;
    }
}
