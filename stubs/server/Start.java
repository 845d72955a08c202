// Part of the backend stand-in (stubs/server/Backend.java): the start config and the version check.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Start {

    private Start() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        backend.route("GET", "common/init", call -> {
            if (state.maintenance != null) throw new Backend.ApiError(503, state.maintenance);
            // A device that has no id yet gets one; a known one keeps its own.
            String device = call.param("deviceid");
            if (!state.devices.contains(device)) {
                device = "dev" + (state.devices.size() + 1);
                state.devices.add(device);
            }
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("device", device);
            ret.put("version", versions(backend, call.origin));
            List<Map<String, String>> ads = new ArrayList<>();
            // the window's times are "yyyy-MM-dd HH:mm:ss", which compare as text in time order
            String now = Contracts.format(System.currentTimeMillis());
            for (Map<String, String> ad : state.ads) {
                if (ad.get("show_start_time").compareTo(now) <= 0 && now.compareTo(ad.get("show_end_time")) <= 0) ads.add(ad);
            }
            ret.put("ads", ads);
            ret.put("wechat", state.wechat);
            return ret;
        });
        backend.route("GET", "check-version", call -> {
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("version", versions(backend, call.origin));
            return ret;
        });
    }

    /** The newest release (null when none) and the newest forced one (empty version_no when none), each with its download. */
    private static Map<String, Object> versions(Backend backend, String origin) {
        State state = backend.state;
        Map<String, Object> newest = null, force = null;
        for (Map<String, Object> release : state.releases) {
            String no = (String) release.get("version_no");
            if (newest == null || State.compareVersions(no, (String) newest.get("version_no")) > 0) newest = release;
            if ("force".equals(release.get("update_type"))
                    && (force == null || State.compareVersions(no, (String) force.get("version_no")) > 0)) force = release;
        }
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("version_no", "");
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("newest", newest == null ? null : backend.downloads.offer(newest, origin));
        version.put("force", force == null ? none : backend.downloads.offer(force, origin));
        return version;
    }
}
