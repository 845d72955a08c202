// Part of the backend stand-in (stubs/server/Backend.java): a user's figures computed from the punches that
// Targets holds: the data page (totals, likes by mood), the month calendar of all targets, punches per week,
// the targets by progress and a group's finished targets.
package server;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TargetData {

    private final Backend backend;

    TargetData(Backend backend) {
        this.backend = backend;
        backend.route("GET", "target/data", call -> data(uid(call)));
        backend.route("GET", "target/calendar/{year}/{month}", call -> {
            String uid = uid(call);
            return month(uid, number(call.var("year")), number(call.var("month")));
        });
        // Punches per week of the year (week 1 on), up to this week.
        backend.route("GET", "target/data-week/{year}", call -> {
            String uid = uid(call);
            int year = number(call.var("year"));
            LocalDate today = backend.targets.today();
            int weeks = year < today.get(IsoFields.WEEK_BASED_YEAR) ? LocalDate.of(year, 12, 28).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                    : year == today.get(IsoFields.WEEK_BASED_YEAR) ? today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) : 0;
            int[] counts = new int[weeks + 1];
            for (Targets.Target target : backend.targets.of(uid)) {
                for (LocalDate day : target.punches.keySet()) {
                    int week = day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
                    if (day.get(IsoFields.WEEK_BASED_YEAR) == year && week <= weeks) counts[week]++;
                }
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (int week = 1; week <= weeks; week++) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("week", week);
                entry.put("num", counts[week]);
                data.add(entry);
            }
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("data", data);
            return ret;
        });
        // The user's targets by progress: "1" being kept (or paused), "3" achieved, "4" given up.
        backend.route("GET", "user/progress/{type}", call -> {
            String uid = uid(call);
            String type = call.var("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Targets.Target target : backend.targets.of(uid)) {
                backend.targets.refresh(target);
                int status = target.status;
                boolean listed = type.equals("1") ? status == Targets.ONGOING || status == Targets.SUSPENDED
                        : type.equals("3") ? status == Targets.COMPLETED : type.equals("4") && status == Targets.FAILED;
                if (listed) rows.add(0, progressRow(target));
            }
            return Wallet.page(rows, call);
        });
        // The user's finished targets (achieved or given up) in a group, newest first.
        backend.route("GET", "target/history/{id}", call -> {
            String uid = uid(call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Targets.Target target : backend.targets.of(uid)) {
                if (!target.contractId.equals(call.var("id"))) continue;
                backend.targets.refresh(target);
                if (target.status != Targets.COMPLETED && target.status != Targets.FAILED) continue;
                // the history's row reads its days kept from rate
                Map<String, Object> row = figuresRow(target);
                row.put("rate", String.valueOf(target.days));
                rows.add(0, row);
            }
            return rows;
        });
    }

    /** The data page (TargetDataBean): today, the week of the year, days left in it, the totals and the likes by mood. */
    private Map<String, Object> data(String uid) {
        LocalDate today = backend.targets.today();
        int high = 0, completed = 0;
        List<Targets.Target> targets = backend.targets.of(uid);
        for (Targets.Target target : targets) {
            backend.targets.refresh(target);
            high = Math.max(high, backend.targets.highDay(target));
            if (target.status == Targets.COMPLETED) completed++;
        }
        // The days punched, news and likes as the user's page counts them, in every group.
        Map<String, Object> figures = backend.contracts.figures(uid, "0");
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("target_num", String.valueOf(targets.size()));
        content.put("target_complete", String.valueOf(completed));
        content.put("news_num", figures.get("news_total"));
        content.put("add_up_day", figures.get("punch_day"));
        content.put("high_day", String.valueOf(high));

        // Likes on the user's news, counted per mood "1".."5".
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> item : backend.contracts.news) if (uid.equals(item.get("user_id"))) mine.add(item.get("id"));
        int[] moods = new int[6];
        for (Map<String, Object> like : backend.contracts.likes) {
            if (!mine.contains(like.get("news_id"))) continue;
            int mood = number(String.valueOf(like.get("mood")));
            if (mood >= 1 && mood <= 5) moods[mood]++;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int mood = 1; mood <= 5; mood++) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("mood", String.valueOf(mood));
            entry.put("num", String.valueOf(moods[mood]));
            list.add(entry);
        }
        Map<String, Object> favour = new LinkedHashMap<>();
        favour.put("count", figures.get("favour_total"));
        favour.put("list", list);

        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("start_time", today.toString());
        ret.put("target_content", content);
        ret.put("week", String.valueOf(today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        ret.put("redue_day", String.valueOf(today.lengthOfYear() - today.getDayOfYear()));
        ret.put("qrcode", backend.files.qrcodeUrl());
        ret.put("favour_content", favour);
        return ret;
    }

    /**
     * A month of all the user's targets (TargetDetailCalendarBean): per day num 0 when nothing was punched, 1 when
     * some of the day's targets were, 2 when all were; power is the share of due punches made up to today.
     */
    private Map<String, Object> month(String uid, int year, int month) {
        LocalDate today = backend.targets.today();
        List<Map<String, Object>> data = new ArrayList<>();
        List<Targets.Target> targets = backend.targets.of(uid);
        int made = 0, dueSoFar = 0, punchedDays = 0;
        for (LocalDate day = LocalDate.of(year, month, 1); day.getMonthValue() == month; day = day.plusDays(1)) {
            int punched = 0, asked = 0;
            for (Targets.Target target : targets) {
                boolean punch = target.punches.containsKey(day), due = backend.targets.due(target, day);
                if (punch) punched++;
                if (punch || due) asked++;
                if (punch || (day.isBefore(today) && due)) dueSoFar++;
            }
            made += punched;
            if (punched > 0) punchedDays++;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("day", day.getDayOfMonth());
            entry.put("num", punched == 0 ? 0 : punched < asked ? 1 : 2);
            entry.put("week", day.getDayOfWeek().getValue());
            data.add(entry);
        }
        return backend.targets.monthAnswer(data, made, dueSoFar, punchedDays, month);
    }

    /** A target as the progress and history rows show it: their series_day is its longest run (最高连续天数). */
    private Map<String, Object> figuresRow(Targets.Target target) {
        Map<String, Object> row = backend.targets.row(target);
        row.put("series_day", backend.targets.highDay(target));
        return row;
    }

    /** A target as the progress lists show it (TargetProgressBean), with its group. */
    private Map<String, Object> progressRow(Targets.Target target) {
        Map<String, Object> row = figuresRow(target);
        row.put("redue_day", String.valueOf(backend.targets.redueDay(target)));
        Map<String, Object> group = backend.contracts.groups.get(target.contractId);
        if (group != null) {
            Map<String, Object> contract = new LinkedHashMap<>();
            contract.put("id", group.get("id"));
            contract.put("name", group.get("name"));
            contract.put("img", group.get("img"));
            row.put("contract", contract);
        }
        return row;
    }

    private String uid(Backend.Call call) {
        return (String) backend.users.current(call).get("uid");
    }

    private static int number(String text) {
        return TargetSettings.number(text, "参数不对");
    }
}
