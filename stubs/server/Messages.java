// Part of the backend stand-in (stubs/server/Backend.java): invitations to a contract group and the requests to join
// it, the leader's answer, and the messages the requests leave (in Contracts.messages: join requests and answers,
// reminders, reports, likes) as the message center and its lists show them, with their read state; report details.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Messages {

    /** The list (NoticeListActivity's type) each kind of message shows in: 1 notices, 2 join requests, 3 invitations, 4 likes, 5 a group's reminders. */
    public static final Map<String, Integer> LIST = new LinkedHashMap<>();
    /** The row (MessageListAdapter's type_son) of each kind of notice: 0 announcement, 2 withdrawal paid out, 3 join answer, 4 group payment, 5 report. */
    public static final Map<String, Integer> TYPE_SON = new LinkedHashMap<>();
    /** The message center's name of each list 1..4. */
    public static final List<String> LIST_NAMES = Arrays.asList("系统通知", "申请通知", "邀请通知", "点赞通知");

    static {
        LIST.put("notice", 1);
        LIST.put("cash", 1);
        LIST.put("pay", 1);
        LIST.put("report", 1);
        LIST.put("join", 1);
        LIST.put("apply", 2);
        LIST.put("invite", 3);
        LIST.put("zan", 4);
        LIST.put("remind", 5);
        TYPE_SON.put("notice", 0);
        TYPE_SON.put("cash", 2);
        TYPE_SON.put("join", 3);
        TYPE_SON.put("pay", 4);
        TYPE_SON.put("report", 5);
    }

    /** report id -> the platform's verdict on the reported news: ban_day, ban_start_time, ban_end_time, verify_time. */
    public final Map<String, Map<String, Object>> verdicts = new LinkedHashMap<>();

    private final Backend backend;

    Messages(Backend backend) {
        this.backend = backend;
        // The invitation of a share: the group and who shares it; exist 1 when the caller is in the group already.
        // Another member's invitation is kept among the caller's invitations.
        backend.route("GET", "contracts/{id}/dialog", call -> {
            String uid = uid(backend.users.current(call));
            Map<String, Object> group = backend.contracts.group(call.var("id"));
            Map<String, Object> inviter = backend.users.byId.get(call.param("sid"));
            if (inviter == null) throw new Backend.ApiError(404, "邀请人不存在");
            if (!members(group).containsKey(uid) && !uid.equals(inviter.get("uid"))) invite(uid, inviter, group);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", group.get("id"));
            data.put("img", group.get("img"));
            data.put("sid", inviter.get("uid"));
            data.put("name", group.get("name"));
            data.put("realname", inviter.get("nickname"));
            data.put("avatar", inviter.get("avatar"));
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("exist", members(group).containsKey(uid) ? 1 : 0);
            ret.put("data", data);
            return ret;
        });
        // A request to join: the leader gets it to agree or refuse; a group that checks no one takes the user at once.
        backend.route("POST", "contracts/{id}/join", call -> {
            Map<String, Object> user = backend.users.current(call);
            String uid = uid(user);
            Map<String, Object> group = backend.contracts.group(call.var("id"));
            String id = (String) group.get("id");
            if (members(group).containsKey(uid)) throw new Backend.ApiError(422, "你已经在这个契约组了");
            for (Map<String, Object> m : backend.contracts.messages) {
                Map<String, Object> c = content(m);
                if (m.get("type").equals("apply") && id.equals(m.get("contract_id")) && uid.equals(c.get("apply_uid"))
                        && "0".equals(c.get("ret")) && "1".equals(c.get("is_join_check"))) {
                    throw new Backend.ApiError(422, "已经申请过了，请等待组长审核");
                }
            }
            boolean check = "1".equals(group.get("is_join_check"));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("title", user.get("nickname") + "申请加入「" + group.get("name") + "」");
            content.put("content", content.get("title"));
            content.put("img_url", group.get("img"));
            content.put("contract_name", group.get("name"));
            content.put("apply_nickname", user.get("nickname"));
            content.put("apply_uid", uid);
            content.put("type", group.get("type"));
            content.put("amount", group.get("amount"));
            content.put("verify_txt", call.param("verify_txt"));
            content.put("apply_time", backend.contracts.now());
            content.put("invite_uid", call.param("sid"));
            content.put("ret", "0");
            content.put("is_join_check", check ? "1" : "0");
            backend.contracts.message((String) group.get("user_id"), uid, "apply", id, content);
            Map<String, Object> member = check ? null : backend.contracts.join(id, uid, "0");
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("id", id + "-" + uid);
            ret.put("user_id", uid);
            ret.put("contract_id", id);
            ret.put("is_leader", "0");
            ret.put("created_at", member == null ? "" : member.get("created_at"));
            ret.put("user", backend.contracts.user(uid));
            return ret;
        });
        // The leader's answer to a join request: status 1 takes the applicant in, -1 refuses with a reason; the
        // applicant is told either way.
        backend.route("POST", "message/verify", call -> {
            Map<String, Object> user = backend.users.current(call);
            String uid = uid(user);
            Map<String, Object> request = null;
            for (Map<String, Object> m : backend.contracts.messages) {
                if (m.get("id").equals(call.param("msg_id")) && m.get("type").equals("apply") && m.get("uid").equals(uid)) request = m;
            }
            if (request == null) throw new Backend.ApiError(404, "消息不存在");
            Map<String, Object> content = content(request);
            if (!"0".equals(content.get("ret")) || !"1".equals(content.get("is_join_check"))) throw new Backend.ApiError(422, "这条申请已经处理过了");
            Map<String, Object> group = backend.contracts.group((String) request.get("contract_id"));
            if (!backend.contracts.leads(group, uid)) throw new Backend.ApiError(403, "只有组长可以审核");
            String applicant = (String) content.get("apply_uid");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("contract_name", group.get("name"));
            answer.put("contract_create_user", user.get("nickname"));
            if (call.param("status").equals("1")) {
                if (!members(group).containsKey(applicant)) backend.contracts.join((String) group.get("id"), applicant, "0");
                content.put("ret", "1");
                answer.put("title", "加入契约组成功");
                answer.put("content", "你加入「" + group.get("name") + "」的申请已通过");
                answer.put("reason", new ArrayList<String>());
            } else if (call.param("status").equals("-1")) {
                String reason = call.param("reason").trim();
                if (reason.isEmpty()) throw new Backend.ApiError(422, "请输入理由");
                content.put("ret", "-1");
                content.put("reason", new ArrayList<>(Arrays.asList(reason)));
                answer.put("title", "加入契约组失败");
                answer.put("content", "你加入「" + group.get("name") + "」的申请被拒绝");
                answer.put("reason", new ArrayList<>(Arrays.asList(reason)));
            } else {
                throw new Backend.ApiError(422, "请选择同意或拒绝");
            }
            request.put("read", true);
            backend.contracts.message(applicant, uid, "join", (String) group.get("id"), answer);
            return new LinkedHashMap<String, Object>();
        });
        // The message center: the newest message and the unread count of lists 1..4, and of each group the caller is in.
        backend.route("GET", "message", call -> {
            String uid = uid(backend.users.current(call));
            List<Map<String, Object>> mine = mine(uid);
            List<Map<String, Object>> msgs = new ArrayList<>();
            if (call.param("page").isEmpty() || call.param("page").equals("1")) {
                for (int type = 1; type <= 4; type++) {
                    List<Map<String, Object>> of = new ArrayList<>();
                    for (Map<String, Object> m : mine) if (list(m) == type) of.add(m);
                    Map<String, Object> row = summary(of);
                    row.put("type", type);
                    row.put("type_name", LIST_NAMES.get(type - 1));
                    msgs.add(row);
                }
            }
            List<Map<String, Object>> contracts = new ArrayList<>();
            for (Map<String, Object> group : backend.contracts.groups.values()) {
                if (!members(group).containsKey(uid)) continue;
                List<Map<String, Object>> of = new ArrayList<>();
                for (Map<String, Object> m : mine) if (list(m) == 5 && group.get("id").equals(m.get("contract_id"))) of.add(m);
                Map<String, Object> row = summary(of);
                row.put("contract_id", group.get("id"));
                row.put("name", group.get("name"));
                row.put("img", group.get("img"));
                contracts.add(0, row);
            }
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("msgs", msgs);
            ret.put("contracts", Wallet.page(contracts, call).get("data"));
            return ret;
        });
        // One list of the caller's messages, newest first (list 5: of one group); those shown are read from now on.
        Backend.Handler list = call -> {
            String uid = uid(backend.users.current(call));
            int type = Integer.parseInt(call.var("type"));
            String contractId = call.var("contract_id");
            List<Map<String, Object>> of = new ArrayList<>();
            for (Map<String, Object> m : mine(uid)) {
                if (list(m) == type && (contractId == null || contractId.isEmpty() || contractId.equals(m.get("contract_id")))) of.add(m);
            }
            Map<String, Object> page = Wallet.page(of, call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<?>) page.get("data")) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
                rows.add(row(m));
                m.put("read", true);
            }
            page.put("data", rows);
            return page;
        };
        // the app leaves the group out of the path (message-list/2/) when it lists all groups' messages
        backend.route("GET", "message-list/{type}/{contract_id}", list);
        backend.route("GET", "message-list/{type}", list);
        // A report as the reporter or the reported user sees it: the news, every report's reasons, the verdict if any.
        backend.route("GET", "message-report/{id}", call -> {
            String uid = uid(backend.users.current(call));
            Map<String, Object> report = report(call.var("id"));
            if (report == null) throw new Backend.ApiError(404, "举报不存在");
            Map<String, Object> news = reported(report);
            if (!uid.equals(report.get("uid")) && (news == null || !uid.equals(news.get("user_id")))) throw new Backend.ApiError(403, "无权查看这条举报");
            int count = 0;
            for (Map<String, Object> r : backend.contracts.reports) if (r.get("news_id").equals(report.get("news_id"))) count++;
            Map<String, Object> verdict = verdicts.get(report.get("id"));
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("news_id", report.get("news_id"));
            ret.put("news_info", news == null ? null : backend.contracts.newsRow(news, uid));
            ret.put("tag", tags(report.get("news_id")));
            ret.put("reason", report.get("reason"));
            ret.put("report_count", String.valueOf(count));
            ret.put("verify_time", verdict == null ? "" : verdict.get("verify_time"));
            if (verdict != null) {
                Map<String, Object> result = new LinkedHashMap<>(verdict);
                result.remove("verify_time");
                ret.put("verify_result", result);
            }
            return ret;
        });
    }

    /**
     * The platform's verdict on a report, as its staff give it: the author of the news may not punch for days from
     * today. The author is told, with the way to the report's detail; the reporter's notice shows the verdict.
     */
    public Map<String, Object> verdict(String reportId, int banDays) {
        long now = backend.targets.clock.millis();
        Map<String, Object> verdict = new LinkedHashMap<>();
        verdict.put("ban_day", String.valueOf(banDays));
        verdict.put("ban_start_time", backend.targets.today().toString());
        verdict.put("ban_end_time", backend.targets.today().plusDays(banDays).toString());
        verdict.put("verify_time", Contracts.format(now));
        verdicts.put(reportId, verdict);
        String ret = "禁止打卡" + banDays + "天";
        for (Map<String, Object> m : backend.contracts.messages) {
            if (m.get("type").equals("report") && reportId.equals(content(m).get("rid"))) content(m).put("ret", ret);
        }
        Map<String, Object> report = report(reportId);
        Map<String, Object> news = report == null ? null : reported(report);
        if (news == null) return verdict;
        String author = (String) news.get("user_id");
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("title", "动态被举报");
        content.put("content", "你的动态被举报，平台审核后" + ret);
        content.put("user", backend.users.byId.get(author).get("nickname"));
        content.put("reason", tags(news.get("id")));
        content.put("ret", ret);
        content.put("img_url", news.get("img"));
        content.put("link", Contracts.WEB_ROUTE + "/reportDetail?rid=" + reportId);
        content.put("rid", reportId);
        backend.contracts.message(author, "0", "report", (String) news.get("contract_id"), content);
        return verdict;
    }

    /** The report with the id, or null. */
    private Map<String, Object> report(String id) {
        for (Map<String, Object> r : backend.contracts.reports) if (r.get("id").equals(id)) return r;
        return null;
    }

    /** The news a report is about, or null when it is gone. */
    private Map<String, Object> reported(Map<String, Object> report) {
        for (Map<String, Object> n : backend.contracts.news) if (n.get("id").equals(report.get("news_id"))) return n;
        return null;
    }

    /** The reasons picked in the reports of a news, each once. */
    private List<String> tags(Object newsId) {
        List<String> tags = new ArrayList<>();
        for (Map<String, Object> r : backend.contracts.reports) {
            if (r.get("news_id").equals(newsId) && !((String) r.get("tag")).isEmpty() && !tags.contains(r.get("tag"))) tags.add((String) r.get("tag"));
        }
        return tags;
    }

    /** An announcement of the platform, as its staff post it: every user finds it among the system notices. */
    public void announce(String title, String content, String link) {
        for (String uid : backend.users.byId.keySet()) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("title", title);
            notice.put("content", content);
            notice.put("link", link);
            backend.contracts.message(uid, "0", "notice", "0", notice);
        }
    }

    /** A member's invitation to the group, kept once among the user's invitations; its link opens the request to join. */
    private void invite(String uid, Map<String, Object> inviter, Map<String, Object> group) {
        for (Map<String, Object> m : backend.contracts.messages) {
            if (m.get("type").equals("invite") && m.get("uid").equals(uid) && m.get("from_uid").equals(inviter.get("uid"))
                    && m.get("contract_id").equals(group.get("id"))) return;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("title", "契约组邀请");
        content.put("content", inviter.get("nickname") + "邀请你加入「" + group.get("name") + "」，一起坚持目标");
        content.put("invite_nickname", inviter.get("nickname"));
        content.put("invite_uid", inviter.get("uid"));
        content.put("contract_name", group.get("name"));
        content.put("link", Contracts.WEB_ROUTE + "/contractDetailPage?id=" + group.get("id"));
        backend.contracts.message(uid, (String) inviter.get("uid"), "invite", (String) group.get("id"), content);
    }

    /** The user's unread messages in list type (1..5). */
    public int unread(String uid, int type) {
        int n = 0;
        for (Map<String, Object> m : mine(uid)) if (list(m) == type && !Boolean.TRUE.equals(m.get("read"))) n++;
        return n;
    }

    /** The messages left for the user, newest first. */
    private List<Map<String, Object>> mine(String uid) {
        List<Map<String, Object>> ret = new ArrayList<>();
        for (Map<String, Object> m : backend.contracts.messages) if (uid.equals(m.get("uid")) && LIST.containsKey(m.get("type"))) ret.add(0, m);
        return ret;
    }

    private static int list(Map<String, Object> message) {
        Integer type = LIST.get(message.get("type"));
        return type == null ? 0 : type;
    }

    /** A message as MessageListBean reads it; what a reminder's row shows of its sender is added here. */
    private Map<String, Object> row(Map<String, Object> m) {
        Map<String, Object> data = new LinkedHashMap<>(content(m));
        if (m.get("type").equals("remind")) {
            Map<String, Object> from = backend.users.byId.get((String) m.get("from_uid"));
            data.put("title", "打卡提醒");
            data.put("friend_nickname", from.get("nickname"));
            data.put("friend_uid", from.get("uid"));
            Map<String, Object> group = backend.contracts.groups.get(m.get("contract_id"));
            Targets.Target target = group == null ? null : backend.contracts.targetOf(group, (String) m.get("uid"));
            data.put("target", target == null ? "" : target.name);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", list(m));
        row.put("type_son", TYPE_SON.getOrDefault((String) m.get("type"), 0));
        row.put("msg_id", m.get("id"));
        row.put("msg_time", Contracts.format((Long) m.get("time") * 1000));
        row.put("content_data", data);
        String contractId = String.valueOf(m.get("contract_id"));
        row.put("contract_id", contractId.matches("\\d+") ? Integer.parseInt(contractId) : 0);
        return row;
    }

    /** The newest of the messages (newest first) in a word, its time and how many are unread. */
    private static Map<String, Object> summary(List<Map<String, Object>> messages) {
        Map<String, Object> row = new LinkedHashMap<>();
        int unread = 0;
        for (Map<String, Object> m : messages) if (!Boolean.TRUE.equals(m.get("read"))) unread++;
        String text = "", time = "";
        if (!messages.isEmpty()) {
            Map<String, Object> newest = messages.get(0);
            Map<String, Object> c = content(newest);
            text = c.get("content") != null && !"".equals(c.get("content")) ? (String) c.get("content")
                    : newest.get("type").equals("zan") ? c.get("zan_nickname") + "赞了你的动态" : String.valueOf(c.get("title"));
            time = Contracts.format((Long) newest.get("time") * 1000);
        }
        row.put("msg_content", text);
        row.put("msg_time", time);
        row.put("no_read", unread);
        return row;
    }

    private Map<String, Map<String, Object>> members(Map<String, Object> group) {
        return backend.contracts.members.get(group.get("id"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> content(Map<String, Object> message) {
        return (Map<String, Object>) message.get("content");
    }

    private static String uid(Map<String, Object> user) {
        return (String) user.get("uid");
    }
}
