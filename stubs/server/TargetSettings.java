// Part of the backend stand-in (stubs/server/Backend.java): the recommended targets per category and their
// search, and a user's targets as set up, edited, deleted and set again (kept in Targets).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TargetSettings {

    /** Category id ("1".."4", the tabs of CreateTargetActivity) -> its recommended targets (CreateTargetBean). */
    public final Map<String, List<Map<String, Object>>> catalogue = new LinkedHashMap<>();
    private final Backend backend;
    private final Gson gson = new Gson();

    TargetSettings(Backend backend) {
        this.backend = backend;
        List<String> none = Collections.emptyList();
        recommend("1", "跑步", "每天跑3公里，跑出好身材", 1, none, "21天", Arrays.asList("07:00"));
        recommend("1", "俯卧撑", "隔天做50个俯卧撑", 1, Arrays.asList("周一", "周三", "周五"), "30天", none);
        recommend("1", "游泳", "每周游两次泳", 2, Arrays.asList("2"), "60天", none);
        recommend("2", "背单词", "每天背50个单词", 1, none, "100天", Arrays.asList("08:00"));
        recommend("2", "阅读", "每天读书30分钟", 1, none, "21天", Arrays.asList("21:00"));
        recommend("2", "练字", "每周练字三次", 2, Arrays.asList("3"), "30天", none);
        recommend("3", "早睡早起", "23点前睡觉，7点前起床", 1, none, "21天", Arrays.asList("22:30"));
        recommend("3", "喝八杯水", "每天喝够八杯水", 1, none, "21天", none);
        recommend("3", "不吃夜宵", "管住嘴，不吃夜宵", 1, none, "30天", none);
        recommend("4", "冥想", "每天冥想10分钟", 1, none, "21天", none);
        recommend("4", "弹吉他", "每周练琴四次", 2, Arrays.asList("4"), "90天", none);
        recommend("4", "写日记", "每月写十篇日记", 3, Arrays.asList("10"), "90天", none);

        backend.route("GET", "target/recommend/{type}/{contract_id}", call -> {
            backend.users.current(call);
            List<Map<String, Object>> list = catalogue.get(call.var("type"));
            if (list == null) throw new Backend.ApiError(404, "没有这个分类");
            return page(list);
        });
        backend.route("POST", "target/search", call -> {
            backend.users.current(call);
            String keyword = call.param("search_name").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (List<Map<String, Object>> list : catalogue.values()) {
                for (Map<String, Object> item : list) {
                    if (!keyword.isEmpty() && (((String) item.get("name")).contains(keyword) || ((String) item.get("des")).contains(keyword))) {
                        found.add(item);
                    }
                }
            }
            return page(found);
        });
        backend.route("POST", "target/add", call -> {
            Map<String, Object> user = backend.users.current(call);
            String name = call.param("name").trim();
            if (name.isEmpty()) throw new Backend.ApiError(422, "目标名称不能为空");
            int rate = number(call.param("rate"), "打卡频率不对");
            if (rate < 1 || rate > 3) throw new Backend.ApiError(422, "打卡频率不对");
            int days = number(call.param("days").replace("天", ""), "坚持天数不对");
            if (days <= 0) throw new Backend.ApiError(422, "坚持天数不对");
            LocalDate start = Instant.ofEpochSecond(seconds(call.param("start_time")))
                    .atZone(backend.targets.clock.getZone()).toLocalDate();
            String contractId = call.param("contract_id").isEmpty() ? "0" : call.param("contract_id");
            Map<String, Object> group = contractId.equals("0") ? null : backend.contracts.group(contractId);
            Targets.Target target = backend.targets.add((String) user.get("uid"), name, rate, list(call.param("rate_time")), days, start);
            target.remindLock = remindLock(call.param("remind_lock"));
            target.remindTime = list(call.param("remind_time"));
            target.contractId = contractId;
            if (group != null) target.contractName = String.valueOf(group.get("name"));
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("target_id", target.id);
            return ret;
        });
        // The saved settings of a target (TargetSettingBean), to edit it or to set it again once it is over.
        backend.route("GET", "target/again/{id}", call -> setting(own(call, call.var("id"))));
        // Only the name and the reminders can be changed once a target runs.
        backend.route("POST", "target/edit/{id}", call -> {
            Targets.Target target = own(call, call.var("id"));
            String name = call.param("name").trim();
            if (name.isEmpty()) throw new Backend.ApiError(422, "目标名称不能为空");
            target.name = name;
            target.remindLock = remindLock(call.param("remind_lock"));
            target.remindTime = list(call.param("remind_time"));
            target.updatedAt = backend.targets.now();
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("target_id", target.id);
            return ret;
        });
        // The target and its punches are gone; the answer is its month as it stood.
        backend.route("GET", "target/del/{id}", call -> {
            Targets.Target target = own(call, call.var("id"));
            LocalDate today = backend.targets.today();
            Map<String, Object> month = backend.targets.calendar(target, today.getYear(), today.getMonthValue());
            backend.targets.byId.remove(target.id);
            return month;
        });
    }

    /** Adds a recommended target to a category: its rate (see Targets.Target#rate), days label ("21天") and reminders. */
    public Map<String, Object> recommend(String type, String name, String des, int rate, List<String> rateTime, String days, List<String> remindTime) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", type + "-" + (catalogue.containsKey(type) ? catalogue.get(type).size() + 1 : 1));
        item.put("name", name);
        item.put("des", des);
        item.put("rate", rate);
        item.put("rate_time", new ArrayList<>(rateTime));
        item.put("days", days);
        item.put("remind_time", new ArrayList<>(remindTime));
        catalogue.computeIfAbsent(type, k -> new ArrayList<>()).add(item);
        return item;
    }

    /** A list page (ResultListInfo); each recommended target says how many keep a target of its name now. */
    private Map<String, Object> page(List<Map<String, Object>> items) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> item : items) {
            int keeping = 0;
            for (Targets.Target target : backend.targets.byId.values()) {
                if (target.name.equals(item.get("name")) && target.status == Targets.ONGOING) keeping++;
            }
            Map<String, Object> row = new LinkedHashMap<>(item);
            row.put("intro", keeping + "人在坚持");
            data.add(row);
        }
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("total", data.size());
        ret.put("data", data);
        return ret;
    }

    private Map<String, Object> setting(Targets.Target target) {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("id", target.id);
        ret.put("user_id", target.uid);
        ret.put("contract_id", target.contractId);
        ret.put("rate", target.rate);
        ret.put("rate_time", target.rateTime);
        ret.put("name", target.name);
        ret.put("days", String.valueOf(target.days));
        ret.put("created_at", String.valueOf(target.createdAt));
        ret.put("updated_at", String.valueOf(target.updatedAt));
        ret.put("status", String.valueOf(target.status));
        ret.put("remind_lock", target.remindLock);
        ret.put("remind_time", target.remindTime);
        ret.put("start_time", String.valueOf(target.start.atStartOfDay(backend.targets.clock.getZone()).toEpochSecond()));
        ret.put("last_target_time", target.punches.isEmpty() ? "" : String.valueOf(target.punches.lastEntry().getValue().at));
        ret.put("must_day", target.days);
        ret.put("series_day", backend.targets.seriesDay(target));
        ret.put("unseries_day", backend.targets.unseriesDay(target));
        ret.put("add_up_day", backend.targets.addUpDay(target));
        ret.put("high_day", backend.targets.highDay(target));
        return ret;
    }

    /** The signed-in user's own target; another's is refused. */
    private Targets.Target own(Backend.Call call, String id) {
        return backend.targets.own(backend.users.current(call), id);
    }

    /** "1" reminders on, anything else off ("2"). */
    private static String remindLock(String value) {
        return value.equals("1") ? "1" : "2";
    }

    /** A JSON array of strings as the app sends it; "" is none. */
    private List<String> list(String json) {
        if (json.trim().isEmpty()) return new ArrayList<>();
        try {
            String[] values = gson.fromJson(json, String[].class);
            return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
        } catch (JsonParseException e) {
            throw new Backend.ApiError(422, "格式不对: " + json);
        }
    }

    private static long seconds(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(422, "开始时间不对");
        }
    }

    static int number(String value, String message) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(422, message);
        }
    }
}
