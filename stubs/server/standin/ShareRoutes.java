/*
 * Stand-in backend, share: the report of an article, kept in memory; a reader reports
 * an article once.
 */
package standin;

import java.util.HashSet;
import java.util.Set;

class ShareRoutes {
    static void register(StandInServer s) {
        Set<String> reports = new HashSet<>();
        s.route("api/report", (srv, req, p) -> {
            synchronized (reports) {
                return reports.add(p.get("token") + "/" + p.get("id"))
                        ? StandInServer.ok("举报成功，我们会尽快处理") : StandInServer.fail("您已举报过该内容");
            }
        });
    }
}
