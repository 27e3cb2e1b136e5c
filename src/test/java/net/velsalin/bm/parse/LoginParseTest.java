/*
 * Checks LoginParse on both answer shapes. State 1 yields UserData built from the u object and the
 * roles string, any other state yields ErrorData with the msg text, and an answer without state
 * throws JSONException.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.ErrorData;
import net.velsalin.bm.javabean.UserData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginParseTest {

    @Test
    public void stateOneIsTheUserAndOtherStatesAreErrors() throws Exception {
        JSONObject u = new JSONObject().put("id", 7).put("userName", "13800000009").put("fullName", "王五")
                .put("password", "p").put("unit", "u").put("mail", "m").put("phone", "t").put("address", "a")
                .put("mobile", "13800000009").put("wuserType", 1);
        // With roles 600700 and 600721, both role flags come out true.
        UserData user = (UserData) new LoginParse().parse(new JSONObject().put("state", 1).put("u", u)
                .put("attachment", "").put("roles", "600700,600721"));
        assertEquals(7, user.id);
        assertTrue(user.rolesFlag);
        assertTrue(user.rolesTourongzi);

        // State 2 is not 1, so the answer is parsed as an error carrying its msg.
        ErrorData error = (ErrorData) new LoginParse().parse(new JSONObject("{\"state\":2,\"msg\":\"密码错误\"}"));
        assertEquals("密码错误", error.msg);
    }

    @Test(expected = JSONException.class)
    public void anAnswerWithoutStateIsRejected() throws Exception {
        // The missing state key makes the parse fail rather than fall through to either shape.
        new LoginParse().parse(new JSONObject("{\"msg\":\"x\"}"));
    }
}
