// Part of the backend stand-in (stubs/server/Backend.java): contract groups with their members, news (the group's
// own and its targets' punches), likes, reports, notices, reminders and the money of paid groups, and the messages
// these requests leave for their users.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Contracts {

    /** Days a group's contract runs (the cost screen shows the per-day amount times this). */
    public static final int DAYS = 21;
    /** The report reasons the app offers. */
    public static final List<String> REPORT_TAGS = Arrays.asList("涉政", "低俗", "色情", "赌博", "谣言", "暴恐");

    /** The ways a group can be created (ContractsCreateModeBean.DataBean): "1" free, "2" with contract money. */
    public final List<Map<String, Object>> modes = new ArrayList<>();
    /** id -> group: id, name, img, intro, type, days, day_amount, amount, user_id, settings, created_at. */
    public final Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
    /** group id -> uid -> membership: uid, is_leader, created_at. */
    public final Map<String, Map<String, Map<String, Object>>> members = new LinkedHashMap<>();
    /** News of all groups, oldest first: id, contract_id, user_id, target_id, subtitle, img, intro, created_at (and "punch", the target punch it stands for). */
    public final List<Map<String, Object>> news = new ArrayList<>();
    /** Likes: news_id, uid, mood ("1".."5"), time. A user's second like of a news replaces the first. */
    public final List<Map<String, Object>> likes = new ArrayList<>();
    /** Reports: id, news_id, uid, tag, reason, time. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** group id -> notices, oldest first: content, button, protocol (DeedsGroupNoticeBean). */
    public final Map<String, List<Map<String, Object>>> notices = new LinkedHashMap<>();
    /**
     * Messages left for users: id, uid (to whom), from_uid, type ("remind", "zan", "report"), contract_id, content
     * (MessageListBean.MsgContent fields), time (seconds), read.
     */
    public final List<Map<String, Object>> messages = new ArrayList<>();

    private final Backend backend;
    private int lastGroup, lastNews;

    Contracts(Backend backend) {
        this.backend = backend;
        mode("1", "免费模式", "创建不限、加入人数不限，免费监督打卡");
        mode("2", "契约金模式", "缴纳契约金，打卡返还，未打卡的契约金由坚持的人瓜分");

        backend.route("GET", "contracts/create", call -> {
            backend.users.current(call);
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("data", modes);
            return ret;
        });
        backend.route("POST", "contracts", call -> create(backend.users.current(call), call));
        backend.route("GET", "contracts", call -> {
            String uid = uid(backend.users.current(call));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> group : groups.values()) {
                if (!members.get(group.get("id")).containsKey(uid)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", group.get("id"));
                row.put("img", group.get("img"));
                row.put("name", group.get("name"));
                row.put("member_total", String.valueOf(members.get(group.get("id")).size()));
                row.put("news_total", String.valueOf(newsOf((String) group.get("id")).size()));
                row.put("type", group.get("type"));
                mine.add(0, row);
            }
            return Wallet.page(mine, call);
        });
        backend.route("GET", "contracts/{id}", call -> single(group(call.var("id")), uid(backend.users.current(call))));
        backend.route("GET", "contracts/{id}/home", call -> home(group(call.var("id")), uid(backend.users.current(call))));
        backend.route("GET", "contracts/{id}/members", call -> {
            backend.users.current(call);
            Map<String, Object> group = group(call.var("id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> member : members.get(group.get("id")).values()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", group.get("id") + "-" + member.get("uid"));
                row.put("user_id", member.get("uid"));
                row.put("contract_id", group.get("id"));
                Targets.Target target = targetOf(group, (String) member.get("uid"));
                row.put("subtitle", target == null ? "还没有目标" : target.name);
                row.put("is_leader", member.get("is_leader"));
                row.put("created_at", member.get("created_at"));
                row.put("updated_at", member.get("created_at"));
                row.put("user", user((String) member.get("uid")));
                rows.add(row);
            }
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("total", rows.size());
            ret.put("data", rows);
            return ret;
        });
        // The leader edits the group (name, img, intro) and its settings (is_join_check, is_join_notice, content).
        backend.route("PUT", "contracts/{id}", call -> {
            Map<String, Object> group = group(call.var("id"));
            if (!leads(group, uid(backend.users.current(call)))) throw new Backend.ApiError(403, "只有组长可以修改契约组");
            for (String key : new String[]{"name", "img"}) {
                if (call.params.containsKey(key) && call.param(key).trim().isEmpty()) throw new Backend.ApiError(422, "请输入契约组名称");
            }
            for (String key : new String[]{"name", "img", "intro", "is_join_check", "is_join_notice", "content"}) {
                if (call.params.containsKey(key)) group.put(key, call.param(key).trim());
            }
            group.put("updated_at", now());
            return idOf(group);
        });
        // A member leaves the group; the leader deletes it.
        backend.route("DELETE", "contracts/{id}", call -> {
            Map<String, Object> group = group(call.var("id"));
            String uid = uid(backend.users.current(call));
            member(group, uid);
            if (leads(group, uid)) {
                delete((String) group.get("id"));
            } else {
                members.get(group.get("id")).remove(uid);
                notice((String) group.get("id"), backend.users.byId.get(uid).get("nickname") + "退出了契约组", "", "");
            }
            return idOf(group);
        });
        // type "0": the whole group's news; "1": the caller's own, "2": the user uid's; group "0" is every group, and a
        // target other than "0" keeps that target's news.
        backend.route("GET", "contracts/{id}/news", call -> {
            String uid = uid(backend.users.current(call));
            String type = call.param("type"), target = call.param("target");
            String author = type.equals("1") ? uid : type.equals("2") ? call.param("uid") : null;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> item : newsIn(call.var("id"))) {
                if (author != null && !author.equals(item.get("user_id"))) continue;
                if (!target.isEmpty() && !target.equals("0") && !target.equals(item.get("target_id"))) continue;
                rows.add(0, newsRow(item, uid));
            }
            return Wallet.page(rows, call);
        });
        // A user's page in a group ("0": in all of them): the user with their punch days, news and likes.
        backend.route("GET", "contracts/{id}/member-home", call -> {
            backend.users.current(call);
            String uid = call.param("uid");
            if (!backend.users.byId.containsKey(uid)) throw new Backend.ApiError(404, "用户不存在");
            Map<String, Object> ret = user(uid);
            ret.put("intro", backend.users.byId.get(uid).get("intro"));
            ret.putAll(figures(uid, call.var("id")));
            return ret;
        });
        // A user's targets by the groups they are in (HomeTargetBean), for the filter of their news.
        backend.route("GET", "user/target/{id}", call -> {
            backend.users.current(call);
            List<Targets.Target> targets = backend.targets.of(call.var("id"));
            List<Map<String, Object>> ret = new ArrayList<>();
            for (Map<String, Object> group : groups.values()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Targets.Target target : targets) {
                    if (!target.contractId.equals(group.get("id"))) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", target.id);
                    row.put("name", target.name);
                    row.put("contract_id", target.contractId);
                    list.add(row);
                }
                if (list.isEmpty()) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("contract_id", group.get("id"));
                item.put("name", group.get("name"));
                item.put("list", list);
                ret.add(item);
            }
            return ret;
        });
        backend.route("GET", "contracts/{id}/bulletion", call -> {
            backend.users.current(call);
            List<Map<String, Object>> list = notices.get(group(call.var("id")).get("id"));
            return list.isEmpty() ? new LinkedHashMap<String, Object>() : list.get(list.size() - 1);
        });
        // The members other than the caller who have not punched today, to remind.
        backend.route("GET", "contracts/{id}/invites", call -> {
            String uid = uid(backend.users.current(call));
            Map<String, Object> group = member(group(call.var("id")), uid);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String other : members.get(group.get("id")).keySet()) {
                if (other.equals(uid)) continue;
                Targets.Target target = targetOf(group, other);
                if (target != null && target.punches.containsKey(backend.targets.today())) continue;
                Map<String, Object> user = backend.users.byId.get(other);
                int missed = target == null ? 0 : backend.targets.unseriesDay(target);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", other);
                row.put("nickname", user.get("nickname"));
                row.put("avatar", user.get("avatar"));
                row.put("subtitle", target == null ? "还没有创建目标" : missed > 0 ? "已连续" + missed + "天未打卡" : "今天还没有打卡");
                row.put("unseries_day", String.valueOf(missed));
                row.put("is_send", remindedToday(uid, other, (String) group.get("id")) ? "1" : "0");
                rows.add(row);
            }
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("total", rows.size());
            ret.put("data", rows);
            return ret;
        });
        backend.route("POST", "message/remind", call -> {
            Map<String, Object> user = backend.users.current(call);
            Map<String, Object> group = member(group(call.param("contract_id")), uid(user));
            String to = call.param("user_id");
            if (!members.get(group.get("id")).containsKey(to)) throw new Backend.ApiError(422, "TA不在这个契约组");
            if (to.equals(uid(user))) throw new Backend.ApiError(422, "不能提醒自己");
            if (remindedToday(uid(user), to, (String) group.get("id"))) throw new Backend.ApiError(422, "今天已经提醒过TA了");
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("user", user.get("nickname"));
            content.put("contract_name", group.get("name"));
            content.put("not_punch_day", call.param("not_punch_day"));
            content.put("content", user.get("nickname") + "提醒你在「" + group.get("name") + "」打卡");
            message(to, uid(user), "remind", (String) group.get("id"), content);
            return imgUrl();
        });
        backend.route("POST", "news/{id}/favour", call -> {
            Map<String, Object> user = backend.users.current(call);
            Map<String, Object> item = news(call.var("id"), uid(user));
            String mood = call.param("mood");
            if (!Arrays.asList("1", "2", "3", "4", "5").contains(mood)) throw new Backend.ApiError(422, "请选择点赞的表情");
            likes.removeIf(like -> like.get("news_id").equals(item.get("id")) && like.get("uid").equals(uid(user)));
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("news_id", item.get("id"));
            like.put("uid", uid(user));
            like.put("mood", mood);
            like.put("time", backend.targets.now());
            likes.add(like);
            if (!item.get("user_id").equals(uid(user))) {
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("zan_nickname", user.get("nickname"));
                content.put("zan_avatar", user.get("avatar"));
                content.put("zan_uid", uid(user));
                content.put("mood_img_url", item.get("img"));
                content.put("type", mood);
                content.put("contract_name", groups.get(item.get("contract_id")).get("name"));
                message((String) item.get("user_id"), uid(user), "zan", (String) item.get("contract_id"), content);
            }
            return imgUrl();
        });
        backend.route("POST", "news/{id}/report", call -> {
            Map<String, Object> user = backend.users.current(call);
            Map<String, Object> item = news(call.var("id"), uid(user));
            String tag = call.param("tag"), reason = call.param("reason").trim();
            if (tag.isEmpty() && reason.isEmpty()) throw new Backend.ApiError(422, "请选择一个条件举报!");
            if (!tag.isEmpty() && !REPORT_TAGS.contains(tag)) throw new Backend.ApiError(422, "没有这个举报原因");
            for (Map<String, Object> r : reports) {
                if (r.get("news_id").equals(item.get("id")) && r.get("uid").equals(uid(user))) throw new Backend.ApiError(422, "你已经举报过这条动态了");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("id", String.valueOf(reports.size() + 1));
            report.put("news_id", item.get("id"));
            report.put("uid", uid(user));
            report.put("tag", tag);
            report.put("reason", reason);
            report.put("time", backend.targets.now());
            reports.add(report);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("title", "举报已提交");
            content.put("content", "你举报的动态已提交审核，我们会尽快处理");
            content.put("reason", tag.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(tag)));
            content.put("img_url", item.get("img"));
            // the reported user, and the verdict once the platform gives it (Messages.verdict); the detail is the author's
            content.put("user", backend.users.byId.get((String) item.get("user_id")).get("nickname"));
            content.put("ret", "审核中");
            content.put("rid", report.get("id"));
            message(uid(user), uid(user), "report", (String) item.get("contract_id"), content);
            return imgUrl();
        });
        backend.route("GET", "contracts/{id}/divide-cash", call -> divideCash(group(call.var("id")), uid(backend.users.current(call))));
    }

    static final String WEB_ROUTE = "bida://cyvadex.bida";

    /** Adds a way to create a group. */
    public Map<String, Object> mode(String type, String name, String intro) {
        Map<String, Object> mode = new LinkedHashMap<>();
        mode.put("type", type);
        mode.put("name", name);
        mode.put("intro", intro);
        modes.add(mode);
        return mode;
    }

    /** A new group led by the user: type "1" free, "2" with dayAmount yuan a day. */
    public Map<String, Object> create(String uid, String type, String name, String img, int dayAmount) {
        Map<String, Object> group = new LinkedHashMap<>();
        String id = String.valueOf(++lastGroup);
        group.put("id", id);
        group.put("name", name);
        group.put("img", img);
        group.put("intro", "");
        group.put("type", type);
        group.put("status", "1");
        group.put("days", String.valueOf(DAYS));
        group.put("day_amount", String.valueOf(dayAmount));
        group.put("amount", String.valueOf(dayAmount * DAYS));
        group.put("user_id", uid);
        group.put("is_join_check", "0");
        group.put("is_join_notice", "0");
        group.put("content", "");
        group.put("created_at", now());
        group.put("updated_at", group.get("created_at"));
        groups.put(id, group);
        members.put(id, new LinkedHashMap<>());
        notices.put(id, new ArrayList<>());
        join(id, uid, "1");
        notice(id, "「" + name + "」创建成功，快去创建目标吧", "创建目标", WEB_ROUTE + "/createTarget?id=" + id);
        return group;
    }

    /** The user joins the group as a member ("1": as its leader); the join is a news of the group. */
    public Map<String, Object> join(String contractId, String uid, String isLeader) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("uid", uid);
        member.put("is_leader", isLeader);
        member.put("created_at", now());
        members.get(contractId).put(uid, member);
        addNews(contractId, uid, "", "", isLeader.equals("1") ? "创建了契约组" : "加入了契约组", "");
        return member;
    }

    /** A notice of the group; the newest one runs in its marquee. */
    public Map<String, Object> notice(String contractId, String content, String button, String protocol) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("content", content);
        notice.put("button", button);
        notice.put("protocol", protocol);
        notices.get(contractId).add(notice);
        return notice;
    }

    /** A news of the group by the user: the target it is about, its picture and text. */
    public Map<String, Object> addNews(String contractId, String uid, String targetId, String subtitle, String intro, String img) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(++lastNews));
        item.put("contract_id", contractId);
        item.put("user_id", uid);
        item.put("target_id", targetId);
        item.put("subtitle", subtitle);
        item.put("intro", intro);
        item.put("img", img);
        item.put("created_at", now());
        news.add(item);
        return item;
    }

    /** The group and its members, news, likes and notices go. */
    public void delete(String contractId) {
        groups.remove(contractId);
        members.remove(contractId);
        notices.remove(contractId);
        List<Object> gone = new ArrayList<>();
        news.removeIf(item -> item.get("contract_id").equals(contractId) && gone.add(item.get("id")));
        likes.removeIf(like -> gone.contains(like.get("news_id")));
    }

    /** The group's news, oldest first, with a news for each punch of its targets (its picture once posted). */
    public List<Map<String, Object>> newsOf(String contractId) {
        Map<String, Object> group = groups.get(contractId);
        for (Targets.Target target : backend.targets.byId.values()) {
            if (!target.contractId.equals(contractId) || !members.get(contractId).containsKey(target.uid)) continue;
            for (Targets.Punch punch : target.punches.values()) {
                String key = target.id + "/" + punch.date;
                Map<String, Object> item = null;
                for (Map<String, Object> n : news) if (key.equals(n.get("punch"))) item = n;
                if (item == null) {
                    item = addNews(contractId, target.uid, target.id, target.name,
                            "打卡第" + (target.punches.headMap(punch.date, true).size()) + "天", "");
                    item.put("punch", key);
                    item.put("created_at", format(punch.at * 1000));
                }
                item.put("img", punch.news);
            }
        }
        List<Map<String, Object>> ret = new ArrayList<>();
        for (Map<String, Object> item : news) if (item.get("contract_id").equals(group.get("id"))) ret.add(item);
        return ret;
    }

    /** The news of a group, or of every group for "0". */
    public List<Map<String, Object>> newsIn(String contractId) {
        if (!contractId.equals("0")) return newsOf((String) group(contractId).get("id"));
        List<Map<String, Object>> ret = new ArrayList<>();
        for (String id : new ArrayList<>(groups.keySet())) ret.addAll(newsOf(id));
        return ret;
    }

    /** A user's days punched, and their news and the likes on them in a group ("0": in every group). */
    public Map<String, Object> figures(String uid, String contractId) {
        java.util.Set<Object> days = new java.util.HashSet<>(), mine = new java.util.HashSet<>();
        for (Targets.Target target : backend.targets.of(uid)) {
            if (contractId.equals("0") || target.contractId.equals(contractId)) days.addAll(target.punches.keySet());
        }
        for (Map<String, Object> item : newsIn(contractId)) if (uid.equals(item.get("user_id"))) mine.add(item.get("id"));
        int favours = 0;
        for (Map<String, Object> like : likes) if (mine.contains(like.get("news_id"))) favours++;
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("punch_day", String.valueOf(days.size()));
        ret.put("news_total", String.valueOf(mine.size()));
        ret.put("favour_total", String.valueOf(favours));
        return ret;
    }

    /** The user's target in the group: the newest one (a finished one until they start another), or null. */
    public Targets.Target targetOf(Map<String, Object> group, String uid) {
        Targets.Target found = null;
        for (Targets.Target target : backend.targets.byId.values()) {
            if (target.uid.equals(uid) && target.contractId.equals(group.get("id"))) found = target;
        }
        return found;
    }

    /** Whether a contract order of the user for the group has been paid. */
    public boolean paid(String contractId, String uid) {
        for (Map<String, Object> order : backend.wallet.orders.values()) {
            if (contractId.equals(order.get("contract_id")) && uid.equals(order.get("uid")) && Boolean.TRUE.equals(order.get("paid"))) return true;
        }
        return false;
    }

    private Map<String, Object> create(Map<String, Object> user, Backend.Call call) {
        String type = call.param("type"), name = call.param("name").trim(), img = call.param("img").trim();
        if (!type.equals("1") && !type.equals("2")) throw new Backend.ApiError(422, "请选择创建方式");
        if (name.isEmpty()) throw new Backend.ApiError(422, "请输入契约组名称!");
        if (img.isEmpty()) throw new Backend.ApiError(422, "请选择背景图片!");
        int dayAmount = 0;
        if (type.equals("2")) {
            try {
                dayAmount = Integer.parseInt(call.param("amount").trim());
            } catch (NumberFormatException e) {
                dayAmount = 0;
            }
            if (dayAmount < 1 || dayAmount > 100) throw new Backend.ApiError(422, "契约金为每天1~100元");
        }
        return idOf(create(uid(user), type, name, img, dayAmount));
    }

    /** GET contracts/{id}: the group as the caller sees it (ContractGroupSingleBean). */
    private Map<String, Object> single(Map<String, Object> group, String uid) {
        String id = (String) group.get("id");
        Map<String, Object> ret = new LinkedHashMap<>(group);
        Map<String, Object> creator = backend.users.byId.get((String) group.get("user_id"));
        Map<String, Object> user = user((String) group.get("user_id"));
        user.put("intro", creator.get("intro"));
        ret.put("user", user);
        ret.put("subtitle", "创建于" + ((String) group.get("created_at")).substring(0, 10));
        ret.put("is_leader", leads(group, uid) ? "1" : "0");
        ret.put("is_exist", members.get(id).containsKey(uid) ? "1" : "0");
        ret.put("member_total", String.valueOf(members.get(id).size()));
        ret.put("news_total", String.valueOf(newsOf(id).size()));
        // Of the members' targets in the group that asked for a punch yesterday, the share punched.
        LocalDate yesterday = backend.targets.today().minusDays(1);
        int due = 0, punched = 0;
        for (String member : members.get(id).keySet()) {
            Targets.Target target = targetOf(group, member);
            if (target == null || !backend.targets.due(target, yesterday)) continue;
            due++;
            if (target.punches.containsKey(yesterday)) punched++;
        }
        ret.put("yest_punch_rate", String.valueOf(due == 0 ? 0 : punched * 100 / due));
        return ret;
    }

    /** GET contracts/{id}/home: the group with its first members, and the caller's target in it. */
    private Map<String, Object> home(Map<String, Object> group, String uid) {
        String id = (String) group.get("id");
        Map<String, Object> contract = new LinkedHashMap<>();
        for (String key : new String[]{"id", "img", "type", "name", "amount", "days", "day_amount"}) contract.put(key, group.get(key));
        contract.put("is_init", members.get(id).containsKey(uid) ? "1" : "0");
        contract.put("member_total", String.valueOf(members.get(id).size()));
        List<Map<String, Object>> avatars = new ArrayList<>();
        for (String member : members.get(id).keySet()) {
            if (avatars.size() == 5) break;
            Map<String, Object> pivot = new LinkedHashMap<>();
            pivot.put("contract_id", id);
            pivot.put("user_id", member);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", member);
            row.put("avatar", backend.users.byId.get(member).get("avatar"));
            row.put("pivot", pivot);
            avatars.add(row);
        }
        contract.put("members", avatars);
        Map<String, Object> target = new LinkedHashMap<>();
        Targets.Target own = targetOf(group, uid);
        if (own != null) {
            backend.targets.refresh(own);
            target.put("id", own.id);
            target.put("name", own.name);
            target.put("days", String.valueOf(own.days));
            target.put("start_time", String.valueOf(own.start.atStartOfDay(backend.targets.clock.getZone()).toEpochSecond()));
            // the app's codes: "1" running (or paused), "3" achieved, "5" ended unachieved
            target.put("status", own.status == Targets.COMPLETED ? "3" : own.status == Targets.FAILED ? "5" : "1");
            target.put("add_up_day", String.valueOf(backend.targets.addUpDay(own)));
            target.put("is_punch", own.punches.containsKey(backend.targets.today()) ? "1" : "0");
        }
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("contract", contract);
        ret.put("target", target);
        return ret;
    }

    /** A news as the group's list shows it to the caller (ContractGroupHomePageNewsBean): its likes and the caller's own. */
    public Map<String, Object> newsRow(Map<String, Object> item, String uid) {
        Map<String, Object> row = new LinkedHashMap<>(item);
        row.remove("punch");
        int count = 0;
        String mine = "";
        for (Map<String, Object> like : likes) {
            if (!like.get("news_id").equals(item.get("id"))) continue;
            count++;
            if (like.get("uid").equals(uid)) mine = (String) like.get("mood");
        }
        Map<String, Object> user = user((String) item.get("user_id"));
        row.put("nickname", user.get("nickname"));
        row.put("avatar", user.get("avatar"));
        row.put("user", user);
        row.put("favour", String.valueOf(count));
        row.put("favour_mood", mine);
        row.put("mood", "");
        row.put("updated_at", item.get("created_at"));
        return row;
    }

    /**
     * GET contracts/{id}/divide-cash: the caller's contract money once paid: what the punched days return, what the
     * missed ones lose, and the shares of the others' lost money a member who missed no day gets.
     */
    private Map<String, Object> divideCash(Map<String, Object> group, String uid) {
        member(group, uid);
        String id = (String) group.get("id");
        BigDecimal perDay = new BigDecimal((String) group.get("day_amount"));
        Map<String, Integer> missed = new LinkedHashMap<>();
        Map<String, Integer> punched = new LinkedHashMap<>();
        for (String member : members.get(id).keySet()) {
            Targets.Target target = targetOf(group, member);
            int miss = 0;
            if (target != null) {
                for (LocalDate day = target.start; day.isBefore(backend.targets.today()); day = day.plusDays(1)) {
                    if (backend.targets.due(target, day) && !target.punches.containsKey(day)) miss++;
                }
            }
            missed.put(member, miss);
            punched.put(member, target == null ? 0 : backend.targets.addUpDay(target));
        }
        List<String> sharing = new ArrayList<>();
        for (String member : members.get(id).keySet()) if (paid(id, member) && missed.get(member) == 0) sharing.add(member);
        List<Map<String, Object>> rows = new ArrayList<>();
        BigDecimal cash = BigDecimal.ZERO;
        if (sharing.contains(uid)) {
            for (String member : members.get(id).keySet()) {
                if (!paid(id, member) || missed.get(member) == 0) continue;
                BigDecimal share = perDay.multiply(BigDecimal.valueOf(missed.get(member))).divide(BigDecimal.valueOf(sharing.size()), 2, RoundingMode.DOWN);
                cash = cash.add(share);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", "瓜分" + backend.users.byId.get(member).get("nickname") + "的契约金");
                row.put("cash", Wallet.yuan(share));
                row.put("created_at", now());
                rows.add(row);
            }
        }
        boolean paid = paid(id, uid);
        Map<String, Object> contract = new LinkedHashMap<>();
        contract.put("name", group.get("name"));
        contract.put("days", group.get("days"));
        contract.put("amount", paid ? group.get("amount") : "0");
        contract.put("punch_day", String.valueOf(punched.get(uid)));
        contract.put("un_punch_day", String.valueOf(missed.get(uid)));
        contract.put("punch_cash", Wallet.yuan(paid ? perDay.multiply(BigDecimal.valueOf(punched.get(uid))) : BigDecimal.ZERO));
        contract.put("lost_cash", Wallet.yuan(paid ? perDay.multiply(BigDecimal.valueOf(missed.get(uid))) : BigDecimal.ZERO));
        contract.put("cash", Wallet.yuan(cash));
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("contract", contract);
        inner.put("data", rows);
        inner.put("total", rows.size());
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("data", inner);
        return ret;
    }

    public Map<String, Object> message(String to, String from, String type, String contractId, Map<String, Object> content) {
        content.put("time", now());
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", String.valueOf(messages.size() + 1));
        message.put("uid", to);
        message.put("from_uid", from);
        message.put("type", type);
        message.put("contract_id", contractId);
        message.put("content", content);
        message.put("time", backend.targets.now());
        message.put("read", false);
        messages.add(message);
        return message;
    }

    private boolean remindedToday(String from, String to, String contractId) {
        long dayStart = backend.targets.today().atStartOfDay(backend.targets.clock.getZone()).toEpochSecond();
        for (Map<String, Object> m : messages) {
            if (m.get("type").equals("remind") && m.get("from_uid").equals(from) && m.get("uid").equals(to)
                    && m.get("contract_id").equals(contractId) && (Long) m.get("time") >= dayStart) return true;
        }
        return false;
    }

    Map<String, Object> group(String id) {
        Map<String, Object> group = id == null ? null : groups.get(id);
        if (group == null) throw new Backend.ApiError(404, "契约组不存在");
        return group;
    }

    private Map<String, Object> member(Map<String, Object> group, String uid) {
        if (!members.get(group.get("id")).containsKey(uid)) throw new Backend.ApiError(403, "你不在这个契约组");
        return group;
    }

    /** A news of a group the caller is in. */
    private Map<String, Object> news(String id, String uid) {
        for (Map<String, Object> item : news) {
            if (item.get("id").equals(id)) {
                member(groups.get(item.get("contract_id")), uid);
                return item;
            }
        }
        throw new Backend.ApiError(404, "动态不存在");
    }

    boolean leads(Map<String, Object> group, String uid) {
        Map<String, Object> member = members.get(group.get("id")).get(uid);
        return member != null && "1".equals(member.get("is_leader"));
    }

    Map<String, Object> user(String uid) {
        Map<String, Object> user = backend.users.byId.get(uid);
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("uid", uid);
        ret.put("nickname", user.get("nickname"));
        ret.put("avatar", user.get("avatar"));
        return ret;
    }

    private static Map<String, Object> idOf(Map<String, Object> group) {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("id", group.get("id"));
        return ret;
    }

    private static Map<String, Object> imgUrl() {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("data", new LinkedHashMap<String, Object>());
        return ret;
    }

    private static String uid(Map<String, Object> user) {
        return (String) user.get("uid");
    }

    String now() {
        return format(backend.targets.clock.millis());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

}
