// Part of the backend stand-in (stubs/server/Backend.java): the text pages (protocol?tag=), the common problems
// and the dictionary (kefu: the customer service QR code).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Pages {

    /** tag -> page (HtmlBean: id, tag, name, app_type, content). */
    public final Map<String, Map<String, Object>> protocols = new LinkedHashMap<>();
    /** Common problems (ProblemBean: id, name, content), in the order shown. */
    public final List<Map<String, Object>> problems = new ArrayList<>();
    /** Dictionary entries (DicBean: key, value, flag, sort) by "app_type/name". */
    public final Map<String, List<Map<String, Object>>> dictionary = new LinkedHashMap<>();

    Pages(Backend backend) {
        protocol("userAgreement", "用户协议", "<p>欢迎使用必达。</p>");
        protocol("privacyPolicy", "隐私政策", "<p>我们只收集提供服务所需的信息。</p>");
        protocol("withdrawalNote", "提现说明", "<p>提现将在1-3个工作日内到账。</p>");
        protocol("contractGroupRules", "契约组服务规则", "<p>成员每天为自己的目标打卡，互相监督；契约金模式每天**元。</p>");
        protocol("contractMoneyRules", "契约金规则", "<p>契约金按天计算：打卡的天数返还，未打卡的天数由坚持打卡的成员瓜分。</p>");
        protocol("contractPayDesc", "契约金说明", "<p>每天契约金**元，共21天，打卡即返还。</p>");

        backend.route("GET", "protocol", call -> {
            Map<String, Object> page = protocols.get(call.param("tag"));
            if (page == null) throw new Backend.ApiError(404, "没有这个页面");
            return page;
        });
        backend.route("GET", "problem", call -> Wallet.page(problems, call));
        backend.route("GET", "dictionary", call -> {
            List<Map<String, Object>> entries = dictionary.get(call.param("app_type") + "/" + call.param("name"));
            return entries == null ? new ArrayList<>() : entries;
        });
    }

    /** Adds (or replaces) the page shown for a tag. */
    public Map<String, Object> protocol(String tag, String name, String content) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("id", String.valueOf(protocols.size() + 1));
        page.put("tag", tag);
        page.put("name", name);
        page.put("app_type", "bida");
        page.put("content", content);
        protocols.put(tag, page);
        return page;
    }

    /** Adds a common problem with its answer (HTML). */
    public Map<String, Object> problem(String name, String content) {
        Map<String, Object> problem = new LinkedHashMap<>();
        problem.put("id", String.valueOf(problems.size() + 1));
        problem.put("name", name);
        problem.put("content", content);
        problems.add(problem);
        return problem;
    }

    /** Adds a dictionary entry under app_type and name (e.g. "bida", "kefu", "kfcode", the QR code's URL). */
    public Map<String, Object> entry(String appType, String name, String key, String value) {
        List<Map<String, Object>> entries = dictionary.computeIfAbsent(appType + "/" + name, k -> new ArrayList<>());
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("key", key);
        entry.put("value", value);
        entry.put("flag", "");
        entry.put("sort", String.valueOf(entries.size() + 1));
        entries.add(entry);
        return entry;
    }
}
