package net.velsalin.bm.stub;

import org.json.JSONObject;

/**
 * Backend stand-in: the update check and the account calls (login, ...).
 */
public class AccountCalls implements Backend.Calls {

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
    }

    /** The login answer: the user in "u", the head image and the roles beside it. */
    static JSONObject login(JSONObject user) throws Exception {
        return Backend.ok("u", Backend.pick(user, "id", "userName", "fullName", "password", "unit", "mail",
                        "phone", "address", "mobile", "wuserType"),
                "attachment", user.optString("attachment"), "roles", user.optString("roles"));
    }
}
