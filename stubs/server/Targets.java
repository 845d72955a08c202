// Part of the backend stand-in (stubs/server/Backend.java): targets and their punches per user and day, the
// figures computed from them (today's lists, days in a row, totals, month power), and the users' push tokens.
package server;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Targets {

    /** Target status: being kept. */
    public static final int ONGOING = 1;
    /** Target status: its days were all punched. */
    public static final int COMPLETED = 2;
    /** Target status: given up, its end date passed unachieved (kept in the history). */
    public static final int FAILED = 3;
    /** Target status: paused after {@link #MISSED_TO_SUSPEND} due days missed in a row, until recovered. */
    public static final int SUSPENDED = 4;
    public static final int MISSED_TO_SUSPEND = 3;

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] SOUPS = {
            "坚持是一种力量", "今天的努力是明天的底气", "每一天都算数", "小步快跑，日日精进",
            "自律给你自由", "行动是治愈焦虑的良药", "把时间花在值得的事情上"};

    /** A target with its settings (the fields of target/add) and its punches by day. */
    public static class Target {
        public final String id;
        public final String uid;
        public String name;
        public String des = "";
        /** 1: on fixed weekdays (rateTime holds them, empty or "每天" for every day); 2: rateTime[0] times a week; 3: rateTime[0] times a month. */
        public int rate = 1;
        public List<String> rateTime = new ArrayList<>();
        /** Punch days it takes to complete the target. */
        public int days;
        public LocalDate start;
        public String remindLock = "0";
        public List<String> remindTime = new ArrayList<>();
        /** "0" when it belongs to no contract group. */
        public String contractId = "0";
        public String contractName = "";
        public int status = ONGOING;
        /** Day of the last recovery: days missed before it no longer count. */
        public LocalDate recovered;
        public long createdAt;
        public long updatedAt;
        public final TreeMap<LocalDate, Punch> punches = new TreeMap<>();

        Target(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    /** A day's punch of a target: the mood picked, the card type, and the news picture posted with it. */
    public static class Punch {
        public final LocalDate date;
        public final String moodId;
        public final String type;
        public final long at;
        public String news = "";

        Punch(LocalDate date, String moodId, String type, long at) {
            this.date = date;
            this.moodId = moodId;
            this.type = type;
            this.at = at;
        }
    }

    /** id -> target, in the order they were added. */
    public final Map<String, Target> byId = new LinkedHashMap<>();
    /** uid -> the push registration id the app uploaded. */
    public final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** The backend's clock: "today" for the punches and figures. */
    public Clock clock = Clock.systemDefaultZone();
    private final Backend backend;
    /** Ids are never handed out twice, also after a target is deleted. */
    private int lastId;

    Targets(Backend backend) {
        this.backend = backend;
        backend.route("GET", "target", call -> home(backend.users.current(call)));
        backend.route("POST", "target/punch", call -> {
            Map<String, Object> user = backend.users.current(call);
            Target target = own(user, call.param("target_id"));
            String mood = call.param("mood_id");
            if (!Arrays.asList("1", "2", "3", "4", "5").contains(mood)) throw new Backend.ApiError(422, "请选择心情");
            LocalDate today = today();
            refresh(target);
            if (target.punches.containsKey(today)) throw new Backend.ApiError(422, "今天已经打过卡了");
            if (target.status == SUSPENDED) throw new Backend.ApiError(422, "目标已暂停，请先恢复");
            if (target.status != ONGOING) throw new Backend.ApiError(422, "目标已结束");
            if (today.isBefore(target.start)) throw new Backend.ApiError(422, "目标还未开始");
            if (!due(target, today)) throw new Backend.ApiError(422, target.rate == 1 ? "今天不是打卡日" : "本期打卡次数已满");
            punch(target, today, mood, call.param("type"));
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("name", target.name);
            ret.put("year", String.valueOf(today.getYear()));
            ret.put("month", String.valueOf(today.getMonthValue()));
            ret.put("day", String.valueOf(today.getDayOfMonth()));
            ret.put("add_up_day", String.valueOf(addUpDay(target)));
            ret.put("redue_day", String.valueOf(redueDay(target)));
            ret.put("high_day", String.valueOf(highDay(target)));
            ret.put("notice", "已连续打卡" + seriesDay(target) + "天");
            ret.put("avatar", user.get("avatar"));
            ret.put("qrcode", backend.files.qrcodeUrl());
            return ret;
        });
        // The picture of the day's card, posted after the punch as its news.
        backend.route("POST", "target/punch-news", call -> {
            Target target = own(backend.users.current(call), call.param("target_id"));
            Punch punch = target.punches.get(today());
            if (punch == null) throw new Backend.ApiError(422, "请先打卡");
            if (call.param("url").isEmpty()) throw new Backend.ApiError(422, "没有图片");
            punch.news = call.param("url");
            Map<String, Object> inner = new LinkedHashMap<>();
            inner.put("imgurl", punch.news);
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("data", inner);
            return ret;
        });
        // A suspended target is kept again from today on; the days missed before no longer count.
        backend.route("POST", "target/recovery", call -> {
            Target target = own(backend.users.current(call), call.param("target_id"));
            refresh(target);
            if (target.status != SUSPENDED) throw new Backend.ApiError(422, "目标没有暂停");
            target.status = ONGOING;
            target.recovered = today();
            target.updatedAt = now();
            return calendar(target, today().getYear(), today().getMonthValue());
        });
        backend.route("GET", "target/detail/{id}", call -> {
            backend.users.current(call);
            Target target = find(call.var("id"));
            refresh(target);
            Map<String, Object> owner = backend.users.byId.get(target.uid);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("avatar", owner.get("avatar"));
            user.put("realname", owner.get("realname"));
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("name", target.name);
            ret.put("add_up_day", String.valueOf(addUpDay(target)));
            ret.put("series_day", String.valueOf(seriesDay(target)));
            ret.put("redue_day", String.valueOf(redueDay(target)));
            ret.put("start_time", dotted(target.start));
            ret.put("end_time", dotted(endDate(target)));
            ret.put("des", target.des);
            ret.put("user", user);
            return ret;
        });
        backend.route("POST", "target/power", call -> {
            backend.users.current(call);
            Target target = find(call.param("target_id"));
            try {
                return calendar(target, Integer.parseInt(call.param("year")), Integer.parseInt(call.param("month")));
            } catch (NumberFormatException e) {
                throw new Backend.ApiError(422, "年月不对");
            }
        });
        backend.route("POST", "user/uptoken", call -> {
            Map<String, Object> user = backend.users.current(call);
            if (call.param("token").isEmpty()) throw new Backend.ApiError(422, "token不能为空");
            pushTokens.put((String) user.get("uid"), call.param("token"));
            return new LinkedHashMap<String, Object>();
        });
    }

    /** Adds a daily target of the user that starts today and takes the given punch days. */
    public Target add(String uid, String name, int days) {
        return add(uid, name, 1, new ArrayList<>(), days, today());
    }

    /** Adds a target of the user with its rate (see {@link Target#rate}), punch days and first day. */
    public Target add(String uid, String name, int rate, List<String> rateTime, int days, LocalDate start) {
        Target target = new Target(String.valueOf(++lastId), uid);
        target.name = name;
        target.rate = rate;
        target.rateTime = new ArrayList<>(rateTime);
        target.days = days;
        target.start = start;
        target.createdAt = target.updatedAt = now();
        byId.put(target.id, target);
        return target;
    }

    /** Records the target's punch of a day with its mood; a target whose days are all punched is completed. */
    public Punch punch(Target target, LocalDate date, String moodId, String type) {
        Punch punch = new Punch(date, moodId, type, now());
        target.punches.put(date, punch);
        target.updatedAt = punch.at;
        if (target.status == ONGOING && addUpDay(target) >= target.days) target.status = COMPLETED;
        return punch;
    }

    /** The user's targets, in the order they were added. */
    public List<Target> of(String uid) {
        List<Target> ret = new ArrayList<>();
        for (Target target : byId.values()) if (target.uid.equals(uid)) ret.add(target);
        return ret;
    }

    public LocalDate today() {
        return LocalDate.now(clock);
    }

    /** Whether the rate has the target punched on that day at all (fixed weekdays, else every day; weekly and monthly ones any day). */
    public boolean scheduled(Target target, LocalDate day) {
        if (target.rate != 1 || java.util.Collections.disjoint(target.rateTime, Arrays.asList(WEEK_DAYS))) return true;
        return target.rateTime.contains(WEEK_DAYS[day.getDayOfWeek().getValue() - 1]);
    }

    /**
     * Whether a punch is asked for that day: started and not ended (an achieved target ends on its last punch, any
     * other on its end date), scheduled, and for a weekly or monthly rate its count not yet reached.
     */
    public boolean due(Target target, LocalDate day) {
        LocalDate end = target.status == COMPLETED && !target.punches.isEmpty() ? target.punches.lastKey() : endDate(target);
        if (day.isBefore(target.start) || day.isAfter(end) || !scheduled(target, day)) return false;
        if (target.rate == 1) return true;
        LocalDate from = target.rate == 2 ? day.with(DayOfWeek.MONDAY) : day.withDayOfMonth(1);
        int count = target.punches.subMap(from, day).size();
        return count < quota(target);
    }

    public int addUpDay(Target target) {
        return target.punches.size();
    }

    /** Punches in a row up to today (today not yet punched does not break them); days not due are skipped. */
    public int seriesDay(Target target) {
        int n = 0;
        LocalDate today = today();
        for (LocalDate day = today; !day.isBefore(target.start); day = day.minusDays(1)) {
            if (target.punches.containsKey(day)) n++;
            else if (!day.equals(today) && due(target, day)) break;
        }
        return n;
    }

    /** Due days missed in a row up to yesterday, since the start or the last recovery. */
    public int unseriesDay(Target target) {
        int n = 0;
        LocalDate from = target.recovered != null ? target.recovered : target.start;
        for (LocalDate day = today().minusDays(1); !day.isBefore(from); day = day.minusDays(1)) {
            if (target.punches.containsKey(day)) break;
            if (due(target, day)) n++;
        }
        return n;
    }

    /** Punch days still to go. */
    public int redueDay(Target target) {
        return Math.max(0, target.days - addUpDay(target));
    }

    /** The longest run of punches in a row the target ever had. */
    public int highDay(Target target) {
        int high = 0, run = 0;
        LocalDate today = today();
        for (LocalDate day = target.start; !day.isAfter(today); day = day.plusDays(1)) {
            if (target.punches.containsKey(day)) high = Math.max(high, ++run);
            else if (!day.equals(today) && due(target, day)) run = 0;
        }
        return high;
    }

    /** The day the last punch falls on when every due day from the start is punched. */
    public LocalDate endDate(Target target) {
        Map<Object, Integer> perPeriod = new LinkedHashMap<>();
        LocalDate day = target.start;
        for (int n = 0; ; day = day.plusDays(1)) {
            if (!scheduled(target, day)) continue;
            Object period = target.rate == 2 ? day.get(IsoFields.WEEK_BASED_YEAR) * 100 + day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : target.rate == 3 ? day.getYear() * 100 + day.getMonthValue() : day;
            int count = perPeriod.getOrDefault(period, 0);
            if (target.rate != 1 && count >= quota(target)) continue;
            perPeriod.put(period, count + 1);
            if (++n >= target.days) return day;
        }
    }

    /** A running target whose end date has passed unachieved is given up; an ongoing one that missed too many due days in a row is suspended. */
    public void refresh(Target target) {
        if ((target.status == ONGOING || target.status == SUSPENDED) && today().isAfter(endDate(target))) {
            target.status = FAILED;
            target.updatedAt = now();
        } else if (target.status == ONGOING && unseriesDay(target) >= MISSED_TO_SUSPEND) {
            target.status = SUSPENDED;
            target.updatedAt = now();
        }
    }

    /** A target as the home list shows it (TargetBean.No_PunchBean). */
    public Map<String, Object> row(Target target) {
        Punch today = target.punches.get(today());
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", target.id);
        row.put("user_id", target.uid);
        row.put("name", target.name);
        row.put("rate", String.valueOf(target.rate));
        row.put("rate_time", target.rateTime);
        row.put("days", String.valueOf(target.days));
        row.put("start_time", String.valueOf(target.start.atStartOfDay(zone()).toEpochSecond()));
        row.put("remind_lock", Integer.parseInt(target.remindLock));
        row.put("remind_time", target.remindTime);
        row.put("contract_id", target.contractId);
        row.put("contract_name", target.contractName);
        row.put("status", target.status);
        row.put("add_up_day", addUpDay(target));
        row.put("per", target.days > 0 ? Math.min(100, addUpDay(target) * 100 / target.days) : 0);
        row.put("series_day", seriesDay(target));
        row.put("unseries_day", unseriesDay(target));
        row.put("high_day", highDay(target));
        row.put("last_target_time", target.punches.isEmpty() ? 0 : target.punches.lastEntry().getValue().at);
        // 1: punched today (with its mood), 2: to punch, 3: suspended, to recover.
        row.put("type", today != null ? 1 : target.status == SUSPENDED ? 3 : 2);
        row.put("mood", today != null ? today.moodId : "");
        row.put("created_at", String.valueOf(target.createdAt));
        row.put("updated_at", String.valueOf(target.updatedAt));
        return row;
    }

    /** GET target: today's date and words, then the user's targets to punch, punched today and suspended, and the notices. */
    private Map<String, Object> home(Map<String, Object> user) {
        LocalDate today = today();
        List<Map<String, Object>> noPunch = new ArrayList<>(), punched = new ArrayList<>(), suspended = new ArrayList<>();
        List<Map<String, Object>> notices = new ArrayList<>();
        for (Target target : of((String) user.get("uid"))) {
            refresh(target);
            Punch punch = target.punches.get(today);
            if (punch != null) punched.add(row(target));
            else if (target.status == SUSPENDED) suspended.add(row(target));
            else if (target.status == ONGOING && (today.isBefore(target.start) || due(target, today))) noPunch.add(row(target));
            // A target completed by yesterday's punch says so once more today; a streak broken yesterday is told too.
            LocalDate last = target.punches.isEmpty() ? null : target.punches.lastKey();
            if (target.status == COMPLETED && last != null && !last.isBefore(today.minusDays(1))) {
                notices.add(notice(target, "3", "恭喜你完成了" + target.days + "天的目标"));
            } else if (target.status == ONGOING && last != null && punch == null && unseriesDay(target) > 0) {
                notices.add(notice(target, "4", "最高连续打卡" + highDay(target) + "天，继续加油"));
            }
        }
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("year", String.valueOf(today.getYear()));
        ret.put("month", String.valueOf(today.getMonthValue()));
        ret.put("day", String.valueOf(today.getDayOfMonth()));
        ret.put("day_time", today.toString());
        ret.put("day_week", "星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1));
        ret.put("chicken_soup", SOUPS[today.getDayOfYear() % SOUPS.length]);
        ret.put("target_id", noPunch.isEmpty() ? "" : noPunch.get(0).get("id"));
        ret.put("no_punch", noPunch);
        ret.put("punch", punched);
        ret.put("suspend", suspended);
        ret.put("notice", notices);
        return ret;
    }

    private static Map<String, Object> notice(Target target, String type, String soup) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("name", target.name);
        notice.put("target_id", target.id);
        notice.put("type", type);
        notice.put("soup", soup);
        return notice;
    }

    /**
     * A month of the target (TargetDetailCalendarBean): each day with its mood, whether it was punched (num),
     * its weekday and state (1 punched, 2 missed, 0 neither), the share of due days punched so far (power) and
     * the punched days (month_day).
     */
    public Map<String, Object> calendar(Target target, int year, int month) {
        LocalDate first = LocalDate.of(year, month, 1), today = today();
        List<Map<String, Object>> data = new ArrayList<>();
        int dueDays = 0, punchedDays = 0;
        for (LocalDate day = first; day.getMonthValue() == month; day = day.plusDays(1)) {
            Punch punch = target.punches.get(day);
            boolean missed = punch == null && day.isBefore(today) && due(target, day);
            if (punch != null) punchedDays++;
            if (punch != null || missed) dueDays++;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("day", day.getDayOfMonth());
            entry.put("mood", punch != null ? Integer.parseInt(punch.moodId) : 0);
            entry.put("num", punch != null ? 1 : 0);
            entry.put("week", day.getDayOfWeek().getValue());
            entry.put("state", punch != null ? 1 : missed ? 2 : 0);
            data.add(entry);
        }
        return monthAnswer(data, punchedDays, dueDays, punchedDays, month);
    }

    /** A month's answer (TargetDetailCalendarBean): its days, the share of due punches made (power), the days punched. */
    Map<String, Object> monthAnswer(List<Map<String, Object>> data, int made, int due, int punchedDays, int month) {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("data", data);
        ret.put("power", String.valueOf(due == 0 ? 0 : made * 100 / due));
        ret.put("month_day", String.valueOf(punchedDays));
        ret.put("month", String.valueOf(month));
        ret.put("qrcode", backend.files.qrcodeUrl());
        ret.put("power_des", "");
        return ret;
    }

    private int quota(Target target) {
        try {
            return target.rateTime.isEmpty() ? 1 : Math.max(1, Integer.parseInt(target.rateTime.get(0).trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private Target find(String id) {
        Target target = byId.get(id);
        if (target == null) throw new Backend.ApiError(404, "目标不存在");
        return target;
    }

    /** The user's own target; another's is refused. */
    Target own(Map<String, Object> user, String id) {
        Target target = find(id);
        if (!target.uid.equals(user.get("uid"))) throw new Backend.ApiError(403, "不是你的目标");
        return target;
    }

    private ZoneId zone() {
        return clock.getZone();
    }

    long now() {
        return clock.millis() / 1000;
    }

    private static String dotted(LocalDate day) {
        return day.getYear() + "." + day.getMonthValue() + "." + day.getDayOfMonth();
    }
}
