/*
 * Seeds two letters to the same recipient in different areas, then searches by that name and a
 * city. It checks that only the letter whose area lies in that city comes back in the
 * SearchResultData passed to the result screen.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.YujingchaxunData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YujingchaxunTest {

    @Test
    public void theLettersSentToTheNameInTheAreaAreFound() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        // The two rows differ only in area, so the result count isolates the area filter.
        for (String area : new String[]{"浙江省杭州市西湖区", "广东省广州市"}) {
            backend.insert("credits", new JSONObject().put("ltype", "101100").put("appUid", "1").put("uid", 1)
                    .put("fromOrg", "江南贸易有限公司").put("fromUser", "张明").put("fromPhone", "0571-88000001")
                    .put("fromAddress", "").put("toUser", "李四").put("toCompany", "宁波海运公司").put("toAddress", "")
                    .put("toMobile", "13900000003").put("area", area).put("content", "请付款")
                    .put("expiredDate", "2030-03-05").put("createTime", "2026-01-02"));
        }
        Session.login("13800000001", "123456");
        YujingchaxunActivity activity = Robolectric.buildActivity(YujingchaxunActivity.class).setup().get();
        Serve.type(activity, R.id.yujingchaxun_medittext_search_name, "李四");
        // The 西湖区 row falls under the picked city and the 广州市 row does not, so one match is
        // expected.
        Serve.pickArea(activity, R.id.yujingchaxun_reletivelayout_search_area, "浙江省杭州市");
        Serve.click(activity, R.id.yujingchaxun_reletivelayout_search);

        Intent[] wall = new Intent[1];
        // Polls until the search has started its result screen.
        Wait.until(() -> (wall[0] = shadowOf(activity).getNextStartedActivity()) != null);
        SearchResultData data = (SearchResultData) wall[0].getSerializableExtra("data");
        assertEquals(1, data.size);
        // cls names the screen that shows the results.
        assertEquals(YujingchaxunSearchResultActivity.class, data.cls);
        @SuppressWarnings("unchecked")
        YujingchaxunData letter = ((List<YujingchaxunData>) data.resp.getReponse()).get(0);
        // confirmDate is expected to hold the seeded expiredDate value.
        assertEquals("李四 浙江省杭州市西湖区 101100 2030-03-05 张明", letter.toUser + " " + letter.area + " "
                + letter.ltype + " " + letter.confirmDate + " " + letter.fromUser);
    }
}
