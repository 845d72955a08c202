// Part of the backend stand-in (stubs/server/Backend.java): users and their sessions, sign-in by WeChat code and SMS code.
package server;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Users {

    /** uid -> the user's fields, as UserInfoBean reads them. */
    public final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
    /** access token -> uid. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** WeChat authorisation code -> the openid WeChat issued it for; a code is good for one exchange. */
    public final Map<String, String> wechatCodes = new LinkedHashMap<>();
    /** openid -> the nickname WeChat gives for it, taken by the user a new openid makes. */
    public final Map<String, String> wechatNames = new LinkedHashMap<>();
    /** mobile -> the last SMS code sent to it (what the SMS gateway delivered); used up by a login. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** uids of frozen users: their requests are answered 552. */
    public final Set<String> frozen = new HashSet<>();
    private final Random random = new Random();

    Users(Backend backend) {
        backend.route("POST", "user/access-token", call -> {
            String openid = wechatCodes.remove(call.param("code"));
            if (openid == null) throw new Backend.ApiError(400, "微信授权已失效，请重新登录");
            Map<String, Object> user = find("openid", openid);
            if (user == null) {
                user = create(wechatNames.get(openid), "");
                user.put("openid", openid);
            }
            return token(user);
        });
        backend.route("POST", "user/sms-code", call -> {
            String mobile = call.param("mobile");
            if (mobile.isEmpty()) throw new Backend.ApiError(400, "请输入手机号");
            String code;
            do {
                code = String.format("%06d", random.nextInt(1000000));
            } while (code.equals(smsCodes.get(mobile)));
            // No SMS goes out in this stub. The code only lands in smsCodes, and it always differs
            // from the last code for that mobile, so a resend can be told apart.
            smsCodes.put(mobile, code);
            return new LinkedHashMap<>();
        });
        backend.route("POST", "user/login", call -> {
            String mobile = call.param("mobile");
            if (!call.param("code").equals(smsCodes.get(mobile))) throw new Backend.ApiError(400, "验证码错误");
            smsCodes.remove(mobile);
            Map<String, Object> user = find("mobile", mobile);
            if (user == null) {
                user = current(call);
                user.put("mobile", mobile);
            }
            return token(user);
        });
        backend.route("POST", "user/logout", call -> {
            current(call);
            sessions.remove(call.token);
            return new LinkedHashMap<>();
        });
        // the profile: the name comes as realname (nickname and realname are one name here), avatar is a URL
        backend.route("POST", "user-info/edit", call -> {
            Map<String, Object> user = current(call);
            if (call.param("realname").isEmpty()) throw new Backend.ApiError(422, "昵称不能为空");
            user.put("nickname", call.param("realname"));
            user.put("realname", call.param("realname"));
            user.put("intro", call.param("intro"));
            user.put("avatar", call.param("avatar"));
            return new LinkedHashMap<>(user);
        });
        backend.route("GET", "user-info", call -> {
            Map<String, Object> user = current(call);
            Map<String, Object> figures = backend.contracts.figures((String) user.get("uid"), "0");
            user.put("punch_count", figures.get("punch_day"));
            user.put("news_count", figures.get("news_total"));
            user.put("favour_count", figures.get("favour_total"));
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
        // what the Mine screens show: counts, coins and the wallet (yuan, as text)
        user.put("punch_count", "0");
        user.put("news_count", "0");
        user.put("favour_count", "0");
        user.put("coin", 0);
        user.put("money", "0.00");
        user.put("cash_money", "0.00");
        user.put("min_cash_money", "1.00");
        user.put("recharge_money", "0.00");
        byId.put(uid, user);
        return user;
    }

    /** A WeChat authorisation code for openid, as WeChat hands it to the app after the user agrees. */
    public String wechatCode(String openid, String nickname) {
        String code = "wx" + Long.toHexString(random.nextLong());
        wechatCodes.put(code, openid);
        wechatNames.put(openid, nickname);
        return code;
    }

    /** The user whose field holds value, or null. */
    public Map<String, Object> find(String field, String value) {
        for (Map<String, Object> user : byId.values()) {
            if (value.equals(user.get(field))) return user;
        }
        return null;
    }

    /** A new session for the user, as the sign-in answers give it. */
    private Map<String, Object> token(Map<String, Object> user) {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("access_token", session((String) user.get("uid")));
        return ret;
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
        if (frozen.contains(uid)) throw new Backend.ApiError(552, "用户已冻结");
        return byId.get(uid);
    }
}
