// Part of the backend stand-in (stubs/server/Backend.java): everything it knows, in memory.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    /** Releases of the app that the backend offers; update_type "force" ones must be installed. */
    public final List<Map<String, Object>> releases = new ArrayList<>();
    /** Start-screen ads (the StartRet.AdsBean fields). */
    public final List<Map<String, String>> ads = new ArrayList<>();
    /** What WeChat shares of the app show (ShareInfo). */
    public final Map<String, String> wechat = new LinkedHashMap<>();
    /** Device ids handed out, in order. */
    public final List<String> devices = new ArrayList<>();
    /** While set, the backend is down for maintenance and refuses with this message. */
    public String maintenance;

    public State() {
        wechat.put("name", "Bida");
        wechat.put("content", "Keep your targets with friends");
        wechat.put("link_url", "http://127.0.0.1/share");
        wechat.put("img_url", "");
    }

    /** Adds a release: its version, what changed, and whether it is forced. */
    public Map<String, Object> release(String versionNo, String content, boolean force) {
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("version_no", versionNo);
        release.put("content", content);
        release.put("update_type", force ? "force" : "normal");
        release.put("update_area", "all");
        releases.add(release);
        return release;
    }

    /** Adds an ad shown for a day from now on (its window as the app reads it), counting down the given seconds. */
    public Map<String, String> ad(String imgUrl, String jumpUrl, int seconds) {
        long now = System.currentTimeMillis();
        Map<String, String> ad = new LinkedHashMap<>();
        ad.put("id", String.valueOf(ads.size() + 1));
        ad.put("img_url", imgUrl);
        ad.put("jump_url", jumpUrl);
        ad.put("name", "ad " + (ads.size() + 1));
        ad.put("adv_type", "normal");
        ad.put("show_start_time", Contracts.format(now - 60_000));
        ad.put("show_end_time", Contracts.format(now + 24 * 3600_000));
        ad.put("long_time", String.valueOf(seconds));
        ads.add(ad);
        return ad;
    }

    /** Compares dotted version numbers part by part. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
