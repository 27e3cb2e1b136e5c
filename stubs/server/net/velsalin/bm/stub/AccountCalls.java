package net.velsalin.bm.stub;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Backend stand-in: the update check and the account calls (login, register, forgotten password).
 */
public class AccountCalls implements Backend.Calls {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(final Backend backend) throws Exception {
        backend.seed("seed-account.json");
        // the update host's config file (reached through the http proxy setting)
        backend.on("androidConfig.json", request -> backend.table("config").getJSONObject(0));
        backend.on("api/login", request -> {
            JSONObject user = backend.first("users", "userName", request.get("userName"));
            if (user == null || !user.getString("password").equals(request.get("password"))) {
                return Backend.fail(2, "用户名或密码错误");
            }
            return login(user);
        });
        // a new unverified user whose user name is the mobile number; ErrorData's state 4 = number taken
        backend.on("api/register", request -> {
            String userName = request.get("userName");
            String password = request.get("password");
            if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
                return Backend.fail(3, "手机号和密码不能为空");
            }
            if (backend.first("users", "userName", userName) != null) {
                return Backend.fail(4, "该手机号已注册");
            }
            backend.insert("users", new JSONObject().put("userName", userName).put("password", password)
                    .put("fullName", "").put("unit", "").put("mail", "").put("phone", "").put("address", "")
                    .put("mobile", userName).put("wuserType", 0).put("attachment", "").put("roles", "")
                    .put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            return Backend.ok();
        });
        // resets the password to a new random one; printed here in place of the SMS that would carry it
        backend.on("api/forget", request -> {
            String mobile = request.get("mobile");
            JSONObject user = backend.first("users", "userName", mobile);
            if (user == null) {
                return Backend.fail(2, "该手机号未注册");
            }
            String password = String.format("%06d", random.nextInt(1000000));
            user.put("password", password);
            System.out.println("SMS to " + mobile + ": your new password is " + password);
            return Backend.ok();
        });
    }

    /** The login answer: the user in "u", the head image and the roles beside it. */
    static JSONObject login(JSONObject user) throws Exception {
        return Backend.ok("u", Backend.pick(user, "id", "userName", "fullName", "password", "unit", "mail",
                        "phone", "address", "mobile", "wuserType"),
                "attachment", user.optString("attachment"), "roles", user.optString("roles"));
    }
}
