// Part of the backend stand-in (stubs/server/Backend.java): the APK of each release, made here and served by URL.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Downloads {

    /** name -> bytes of each APK made so far ("bida-<version_no>.apk"). */
    public final Map<String, byte[]> apks = new LinkedHashMap<>();

    Downloads(Backend backend) {
        backend.route("GET", "download/{name}", call -> {
            byte[] bytes = apks.get(call.var("name"));
            if (bytes == null) throw new Backend.ApiError(404, "no such file");
            return bytes;
        });
    }

    /**
     * The release as the app is told of it: with the download of its APK (one URL, channel "default", which
     * every channel falls back to) and the APK's size in bytes. The APK is made the first time it is offered.
     */
    Map<String, Object> offer(Map<String, Object> release, String origin) {
        String name = "bida-" + release.get("version_no") + ".apk";
        byte[] apk = apks.computeIfAbsent(name, Downloads::make);
        Map<String, String> download = new LinkedHashMap<>();
        download.put("channel", "default");
        download.put("url", origin + "/download/" + name);
        List<Map<String, String>> downContent = new ArrayList<>();
        downContent.add(download);
        Map<String, Object> offered = new LinkedHashMap<>(release);
        offered.put("down_content", downContent);
        offered.put("apk_size", String.valueOf(apk.length));
        return offered;
    }

    /** A small file standing for the APK: 200 KB of bytes drawn from its name, so a download takes many reads. */
    private static byte[] make(String name) {
        byte[] bytes = new byte[200 * 1024];
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }
}
