/*
 * Checks that a receivable published by one user is found by another. User 2 fills the manager
 * form and sends it, and is then sent to the verification guide on trying to search. Without
 * resetting the backend, user 1 logs in and is stopped by an empty name. User 1 then finds the row
 * by a partial unit name and a province.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.common.SearchResultActivity;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.YingshoukuanSearchData;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.user.AuthenticationGuideActivity;
import net.velsalin.bm.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YingshoukuanTest {

    @Test
    public void anotherUsersReceivableIsFoundByUnitAndArea() throws Exception {
        // user 2 (not verified) publishes one; searching needs verification
        Backend.start().reset();
        Session.login("13800000002", "123456");
        YingshoukuanSearchActivity search = Robolectric.buildActivity(YingshoukuanSearchActivity.class).setup().get();
        Serve.click(search, R.id.yingshoukuan_reletivelayout_manager);
        // The manager screen opens with a plain startActivity, so its intent is taken from the
        // queue and used to build the form.
        Intent manage = shadowOf(search).getNextStartedActivity();
        YingshoukuanManagerActivity form = Robolectric.buildActivity(YingshoukuanManagerActivity.class, manage).setup().get();
        Serve.type(form, R.id.yingshoukuan_medittext_uint, "宁波海运有限公司");
        Serve.type(form, R.id.yingshoukuan_medittext_money, "50000");
        Serve.type(form, R.id.yingshoukuan_medittext_type, "货款");
        Serve.pickArea(form, R.id.yingshoukuan_reletivelayout_manager_area, "浙江省宁波市海曙区");
        Serve.click(form, R.id.yingshoukuan_reletivelayout_manager_time);
        // Month 0 is January, so the row is stored as 2030-01-31.
        Serve.pickDate(2030, 0, 31);
        Serve.click(form, R.id.yingshoukuan_reletivelayout_send);
        Wait.until(form::isFinishing);
        Serve.click(search, R.id.yingshoukuan_reletivelayout_search);
        // User 2 is sent to the verification guide instead of to a search.
        assertEquals(AuthenticationGuideActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // user 1 searches: an empty name is caught, then the unit in its province finds it
        Session.login("13800000001", "123456");
        YingshoukuanSearchActivity verified = Robolectric.buildActivity(YingshoukuanSearchActivity.class).setup().get();
        Serve.click(verified, R.id.yingshoukuan_reletivelayout_search);
        assertEquals(verified.getString(R.string.yingshoukuan_search_name_empty), ShadowToast.getTextOfLatestToast());
        Serve.type(verified, R.id.yingshoukuan_medittext_search_name, "宁波海运");
        // Only the province is picked, yet the row's area names a district inside it; together
        // with the partial name, this shows the search is not an exact match.
        Serve.pickArea(verified, R.id.yingshoukuan_reletivelayout_search_area, "浙江省");
        Serve.click(verified, R.id.yingshoukuan_reletivelayout_search);
        // A one-slot array lets the lambda store the intent it polls for, since captured locals
        // must be effectively final.
        Intent[] wall = new Intent[1];
        Wait.until(() -> (wall[0] = shadowOf(verified).getNextStartedActivity()) != null);
        assertEquals(SearchResultActivity.class.getName(), wall[0].getComponent().getClassName());
        SearchResultData data = (SearchResultData) wall[0].getSerializableExtra("data");
        assertEquals(1, data.size);
        @SuppressWarnings("unchecked")
        YingshoukuanSearchData due = ((List<YingshoukuanSearchData>) data.resp.getReponse()).get(0);
        // Expected fields include anonymous as 3201 and the publisher's user name, not the
        // searcher's.
        assertEquals("宁波海运有限公司 浙江省宁波市海曙区 50000 货款 2030-01-31 3201 李华", due.unit + " " + due.area + " "
                + due.money + " " + due.category + " " + due.expiredDate + " " + due.anonymous + " " + due.appUserName);
    }
}
