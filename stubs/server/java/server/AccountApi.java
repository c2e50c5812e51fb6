// Stand-in for the hospital's HTTP backend (not part of the app): the account's calls.
package server;

import com.alibaba.fastjson.JSONObject;

/**
 * Login, register, SMS codes, forgot password, change of password and mobile, logout. Passwords arrive as the
 * MD5 hex of the typed text (as RegisterActivity, ForgetPwdActivity, ModifyPwdActivity and LoginActivity send
 * them) and are stored that way; SMS codes are printed by {@link HospitalServer#sendSmsCode}.
 */
public class AccountApi implements Api {

    @Override
    public void register(HospitalServer s) {
        s.on("login", this::login);
        s.on("register", this::register);
        s.on("util/sendsmscode4auth", req -> sendCode(req));
        s.on("util/phonecode", req -> sendCode(req));
        s.on("util/phonecode/verify", req -> {
            req.server.checkSmsCode(mobile(req), req.need("code"));
            return null;
        });
        s.on("findpsw/mobileisexists", req -> {
            registered(req, mobile(req));
            return sendCode(req);
        });
        s.on("findpsw/modifypwd", this::findPassword);
        s.on("findpsw/checkcard", this::checkCard);
        s.on("auth/ainfo/modifypassword", this::modifyPassword);
        s.on("auth/ainfo/verify/mobile", this::verifyMobile);
        s.on("auth/ainfo/modify/mobile", this::modifyMobile);
        s.on("auth/ainfo/logout", req -> {
            req.server.logout(req.token);
            return null;
        });
        s.on("auth/ainfo/info", req -> userView(req.server, req.user()));
    }

    /** mobile, password: a new token (ending the account's earlier ones) and the login user. */
    private Object login(Req req) {
        JSONObject account = req.server.accountByMobile(req.need("mobile"));
        if (account == null || !account.getString("password").equalsIgnoreCase(req.need("password"))) {
            throw new ApiError("手机号或密码错误");
        }
        JSONObject user = userView(req.server, account);
        user.putAll(req.server.login(account));
        return user;
    }

    /** mobile, password, code: creates the account; a used mobile is refused. */
    private Object register(Req req) {
        String mobile = mobile(req);
        if (req.server.accountByMobile(mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        String password = req.need("password");
        req.server.useSmsCode(mobile, req.need("code"));
        JSONObject a = new JSONObject(true);
        a.put("id", req.server.nextId("accounts"));
        a.put("mobile", mobile);
        a.put("password", password.toLowerCase());
        a.put("realname", "");
        a.put("idcard", "");
        a.put("cardtype", "");
        a.put("sexcode", 0);
        a.put("birthdate", 0);
        a.put("header", "");
        a.put("certificationValidityPeriod", "2");
        a.put("hospitalCode", req.server.value("hospital").getString("code"));
        req.server.table("accounts").add(a);
        return null;
    }

    /** mobile, password, code: sets a new password for a registered mobile. */
    private Object findPassword(Req req) {
        String mobile = mobile(req);
        JSONObject account = registered(req, mobile);
        String password = req.need("password");
        req.server.useSmsCode(mobile, req.need("code"));
        account.put("password", password.toLowerCase());
        return null;
    }

    /** mobile, idcard: passes when the account of that mobile has that ID number. */
    private Object checkCard(Req req) {
        JSONObject account = registered(req, mobile(req));
        String idcard = account.getString("idcard");
        if (idcard == null || idcard.isEmpty() || !idcard.equalsIgnoreCase(req.need("idcard"))) {
            throw new ApiError("证件号码不正确");
        }
        return null;
    }

    /** oldpwd, newpwd: the old password must match; the new one counts from the next login. */
    private Object modifyPassword(Req req) {
        JSONObject account = req.user();
        if (!account.getString("password").equalsIgnoreCase(req.need("oldpwd"))) {
            throw new ApiError("原密码错误");
        }
        account.put("password", req.need("newpwd").toLowerCase());
        return null;
    }

    /** mobile, code: the login user's current mobile and the code sent to it. */
    private Object verifyMobile(Req req) {
        String mobile = mobile(req);
        if (!mobile.equals(req.user().getString("mobile"))) {
            throw new ApiError("手机号与当前账号不符");
        }
        req.server.useSmsCode(mobile, req.need("code"));
        return null;
    }

    /** mobile, code: the new mobile (not used by any account) and the code sent to it. */
    private Object modifyMobile(Req req) {
        String mobile = mobile(req);
        JSONObject account = req.user();
        if (req.server.accountByMobile(mobile) != null) {
            throw new ApiError("该手机号已注册");
        }
        req.server.useSmsCode(mobile, req.need("code"));
        account.put("mobile", mobile);
        return null;
    }

    private static Object sendCode(Req req) {
        req.server.sendSmsCode(mobile(req));
        return null;
    }

    private static String mobile(Req req) {
        String mobile = req.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        return mobile;
    }

    private static JSONObject registered(Req req, String mobile) {
        JSONObject account = req.server.accountByMobile(mobile);
        if (account == null) {
            throw new ApiError("该手机号未注册");
        }
        return account;
    }

    /** The login user as the app's LoginUserVo reads it: the account without its password, plus the hospital. */
    static JSONObject userView(HospitalServer s, JSONObject account) {
        JSONObject u = (JSONObject) account.clone();
        u.remove("password");
        JSONObject hospital = s.value("hospital");
        JSONObject area = s.row("hospAreas", "code", account.getString("hospitalCode"));
        JSONObject place = area != null ? area : hospital;
        u.put("title", hospital.getString("title"));
        u.put("longitude", place.getDoubleValue("longitude"));
        u.put("latitude", place.getDoubleValue("latitude"));
        return u;
    }
}
