// Part of the backend stand-in (stubs/server/Backend.java): uploaded files, kept and served back by URL.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Files {

    /** name -> bytes of each stored file. */
    public final Map<String, byte[]> stored = new LinkedHashMap<>();

    Files(Backend backend) {
        // common/upload: each file part is stored; the answer carries the URL of the (first) one.
        backend.route("POST", "common/upload", call -> {
            backend.users.current(call);
            if (call.files.isEmpty()) throw new Backend.ApiError(422, "没有文件");
            String url = null;
            for (byte[] bytes : call.files.values()) {
                String stored = put(bytes, "png");
                if (url == null) url = call.origin + "/files/" + stored;
            }
            Map<String, Object> inner = new LinkedHashMap<>();
            inner.put("imgurl", url);
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("data", inner);
            return ret;
        });
        backend.route("GET", "files/{name}", call -> {
            byte[] bytes = stored.get(call.var("name"));
            if (bytes == null) throw new Backend.ApiError(404, "no such file");
            return bytes;
        });
    }

    /** Stores bytes under a new name with the given extension and returns the name. */
    public String put(byte[] bytes, String extension) {
        String name = (stored.size() + 1) + "." + extension;
        stored.put(name, bytes);
        return name;
    }
}
