// Part of the SDK server stand-in (see SdkServer): the ZEN_GAME accounts (ApiClient, ZenRequestId):
// register, log in, verification codes sent to a phone, bind and change the phone, upgrade the
// account name, change and reset the password. Passwords and codes are kept here, the phone
// ("mobile", "0" when none) and upUserName in the account's extra fields.
package com.zenrevia.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints implements SdkServer.Area {

    /** How long a code is valid, and the least time between two codes for a phone: the client's countdown. */
    static final long CODE_MILLIS = 60 * 1000L;

    /** Passwords by userId. */
    private static final Map<String, String> sPasswords = new ConcurrentHashMap<>();
    /** Codes sent, by type and phone ("BDSJ:13800000000"). */
    private static final Map<String, Code> sCodes = new ConcurrentHashMap<>();
    /** When each account verified its bound phone for changing it ("YZSJ"), by userId. */
    private static final Map<String, Long> sChangeVerified = new ConcurrentHashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    private static class Code {
        final String code;
        final long sentAt;

        Code(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    @Override
    public void register(SdkServer server) {
        server.on("v3/user/mobileLogin", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return login(call);
            }
        });
        server.on("v3/user/sendVerCode", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return sendCode(call);
            }
        });
        server.on("v3/user/sendChangeMobileCode", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return sendCode(call);
            }
        });
        server.on("v3/user/bindMobile", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return bindMobile(call);
            }
        });
        server.on("v3/user/changeMobile", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return changeMobile(call);
            }
        });
        server.on("v3/user/modify", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return modify(call);
            }
        });
        server.on("v3/user/resetPassword", new SdkServer.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws JSONException {
                return resetPassword(call);
            }
        });
    }

    /** The code last sent to phone for type and still kept, or null. */
    public static String sentCode(String type, String phone) {
        Code code = sCodes.get(type + ":" + phone);
        return code == null ? null : code.code;
    }

    /** Adds an account with password and phone ("0": none), as registering does. */
    public static ServerState.Account addAccount(ServerState state, String name, String password, String mobile)
            throws JSONException {
        ServerState.Account account = state.addAccount(name);
        account.extra.put("mobile", mobile).put("upUserName", 0);
        sPasswords.put(account.userId, password);
        return account;
    }

    /**
     * With an account and its password: that account (by name or bound phone) gets a new token.
     * Silent with no account: a new account with a generated name and password, both in the answer.
     */
    private static synchronized JSONObject login(Call call) throws JSONException {
        String name = call.param("account");
        if (isEmpty(name)) {
            if (!"1".equals(call.param("silent"))) {
                return fail(1011, "请输入帐号");
            }
            String password = randomText(8);
            ServerState.Account account = addAccount(call.state(), "zg" + call.state().next(), password, "0");
            return user(account, "注册成功").put("password", password);
        }
        ServerState.Account account = find(call.state(), name);
        if (account == null) {
            return fail(1012, "帐号不存在");
        }
        String saved = sPasswords.get(account.userId);
        if (saved == null || !saved.equals(call.param("password"))) {
            return fail(1013, "密码错误");
        }
        account.token = "t" + call.state().next();
        return user(account, "登录成功");
    }

    /**
     * A 6-digit code for phone: "BDSJ" binds it to the signed-in account, "ZHMM" resets the password
     * of the account it is bound to, "YZSJ" is the signed-in account's bound phone, "GHSJ" the new
     * phone once that one is verified.
     */
    private static synchronized JSONObject sendCode(Call call) throws JSONException {
        String phone = call.param("mobile");
        String type = call.param("type");
        if (!isMobile(phone)) {
            return fail(1021, "手机号码无效");
        }
        ServerState.Account user = call.user();
        ServerState.Account owner = findByMobile(call.state(), phone);
        if ("ZHMM".equals(type)) {
            if (owner == null) {
                return fail(1022, "该手机号未绑定帐号");
            }
        } else if (user == null) {
            return fail(1020, "请先登录");
        } else if ("YZSJ".equals(type)) {
            if (owner != user) {
                return fail(1023, "与已绑定的手机号不一致");
            }
        } else if ("BDSJ".equals(type) || "GHSJ".equals(type)) {
            if (owner != null) {
                return fail(1024, "该手机号已绑定帐号");
            }
            if ("GHSJ".equals(type) && !changeVerified(user)) {
                return fail(1025, "请先验证原手机号");
            }
        } else {
            return fail(1026, "验证码类型无效");
        }
        String key = type + ":" + phone;
        Code last = sCodes.get(key);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < CODE_MILLIS) {
            return fail(1027, "验证码已发送，请稍后再试");
        }
        sCodes.put(key, new Code(String.valueOf(100000 + sRandom.nextInt(900000)), now));
        return SdkServer.ok().put("msg", "验证码已发送");
    }

    private static synchronized JSONObject bindMobile(Call call) throws JSONException {
        ServerState.Account user = call.user();
        if (user == null) {
            return fail(1020, "请先登录");
        }
        String phone = call.param("mobile");
        String error = useCode(call, "BDSJ");
        if (error != null) {
            return fail(1028, error);
        }
        if (findByMobile(call.state(), phone) != null) {
            return fail(1024, "该手机号已绑定帐号");
        }
        user.extra.put("mobile", phone);
        return SdkServer.ok().put("msg", "绑定成功");
    }

    private static synchronized JSONObject changeMobile(Call call) throws JSONException {
        ServerState.Account user = call.user();
        if (user == null) {
            return fail(1020, "请先登录");
        }
        String type = call.param("type");
        String phone = call.param("mobile");
        if ("YZSJ".equals(type)) {
            if (findByMobile(call.state(), phone) != user) {
                return fail(1023, "与已绑定的手机号不一致");
            }
            String error = useCode(call, type);
            if (error != null) {
                return fail(1028, error);
            }
            sChangeVerified.put(user.userId, System.currentTimeMillis());
            return SdkServer.ok().put("msg", "验证成功");
        }
        if (!"GHSJ".equals(type)) {
            return fail(1026, "验证码类型无效");
        }
        if (!changeVerified(user)) {
            return fail(1025, "请先验证原手机号");
        }
        String error = useCode(call, type);
        if (error != null) {
            return fail(1028, error);
        }
        if (findByMobile(call.state(), phone) != null) {
            return fail(1024, "该手机号已绑定帐号");
        }
        user.extra.put("mobile", phone);
        sChangeVerified.remove(user.userId);
        return SdkServer.ok().put("msg", "更换成功");
    }

    /** "upName": the guest account gets the name (once); "upPwd": a new password. data: the new value. */
    private static synchronized JSONObject modify(Call call) throws JSONException {
        ServerState.Account user = call.user();
        if (user == null) {
            return fail(1020, "请先登录");
        }
        String param = call.param("param");
        String value = call.param("value");
        if (isEmpty(value) || !value.matches("[0-9a-zA-Z@]+")) {
            return fail(1031, "只能使用字母、数字或@");
        }
        if ("upName".equals(param)) {
            if (user.extra.optInt("upUserName") == 1) {
                return fail(1032, "已是正式帐号");
            }
            if (find(call.state(), value) != null) {
                return fail(1033, "该帐号已存在");
            }
            user.accountName = value;
            user.extra.put("upUserName", 1);
            return SdkServer.ok().put("msg", "升级成功").put("data", value);
        }
        if ("upPwd".equals(param)) {
            sPasswords.put(user.userId, value);
            return SdkServer.ok().put("msg", "修改成功").put("data", value);
        }
        return fail(1034, "不支持的修改");
    }

    private static synchronized JSONObject resetPassword(Call call) throws JSONException {
        ServerState.Account owner = findByMobile(call.state(), call.param("mobile"));
        if (owner == null) {
            return fail(1022, "该手机号未绑定帐号");
        }
        String password = call.param("password");
        if (isEmpty(password) || !password.matches("[0-9a-zA-Z@]+")) {
            return fail(1031, "只能使用字母、数字或@");
        }
        String error = useCode(call, "ZHMM");
        if (error != null) {
            return fail(1028, error);
        }
        sPasswords.put(owner.userId, password);
        return SdkServer.ok().put("msg", "密码");
    }

    /** Checks the request's code against the one sent for type to its phone; a good code is used up. */
    private static String useCode(Call call, String type) {
        String key = type + ":" + call.param("mobile");
        Code code = sCodes.get(key);
        if (code == null || !code.code.equals(call.param("verCode"))) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - code.sentAt > CODE_MILLIS) {
            return "验证码已过期";
        }
        sCodes.remove(key);
        return null;
    }

    private static boolean changeVerified(ServerState.Account user) {
        Long at = sChangeVerified.get(user.userId);
        return at != null && System.currentTimeMillis() - at <= CODE_MILLIS * 10;
    }

    /** The account named name, or whose bound phone is name. */
    private static ServerState.Account find(ServerState state, String name) {
        for (ServerState.Account account : state.accounts.values()) {
            if (name.equals(account.accountName)) {
                return account;
            }
        }
        return findByMobile(state, name);
    }

    private static ServerState.Account findByMobile(ServerState state, String phone) {
        for (ServerState.Account account : state.accounts.values()) {
            if (isMobile(phone) && phone.equals(account.extra.optString("mobile"))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject user(ServerState.Account account, String msg) throws JSONException {
        return account.toJson().put("ret", 1).put("msg", msg);
    }

    /** {ret, msg, data}: the client shows data. */
    private static JSONObject fail(int code, String msg) throws JSONException {
        return SdkServer.error(code, msg).put("data", msg);
    }

    private static boolean isMobile(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(sRandom.nextInt(chars.length())));
        }
        return text.toString();
    }
}
