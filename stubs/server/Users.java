// Part of the backend stand-in (stubs/server/Backend.java): users and their sessions.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Users {

    /** uid -> the user's fields, as UserInfoBean reads them. */
    public final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
    /** access token -> uid. */
    public final Map<String, String> sessions = new LinkedHashMap<>();

    Users(Backend backend) {
        backend.route("GET", "user-info", call -> {
            Map<String, Object> user = current(call);
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("user_info", user);
            ret.put("data", user);
            return ret;
        });
    }

    /** A new user with a nickname and a phone ("" when none is on file). */
    public Map<String, Object> create(String nickname, String mobile) {
        String uid = String.valueOf(10000 + byId.size() + 1);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", uid);
        user.put("uid", uid);
        user.put("nickname", nickname);
        user.put("realname", nickname);
        user.put("mobile", mobile);
        user.put("avatar", "");
        user.put("intro", "");
        user.put("role", "user");
        user.put("openid", "");
        byId.put(uid, user);
        return user;
    }

    /** A fresh access token for the user. */
    public String session(String uid) {
        String token = "t" + Long.toHexString(Double.doubleToLongBits(Math.random())) + sessions.size();
        sessions.put(token, uid);
        return token;
    }

    /** The user whose token the call carries; 401 without a valid one. */
    public Map<String, Object> current(Backend.Call call) {
        String uid = sessions.get(call.token);
        if (uid == null) throw new Backend.ApiError(401, "请先登录");
        return byId.get(uid);
    }
}
