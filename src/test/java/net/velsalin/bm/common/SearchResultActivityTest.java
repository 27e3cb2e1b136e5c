/*
 * Runs the dues search end to end: one row is inserted into Backend, and the search screen is
 * filled and submitted. The SearchResultActivity it opens must show the search text and hit count.
 * Details go through UserPayActivity for an order of type "Due": while PayService.payer is left as
 * found nothing opens. Once payer returns true, the pay result is fed back, the results screen
 * opens, one saved file appears under "yingshoukuan", and the first row leads to the detail. payer
 * is static, so tearDown restores it.
 */
package net.velsalin.bm.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.index0.serve.Serve;
import net.velsalin.bm.index0.serve.YingshoukuanDetailActivity_;
import net.velsalin.bm.index0.serve.YingshoukuanSearchActivity;
import net.velsalin.bm.index0.serve.YingshoukuanSearchResultActivity;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.user.UserPayActivity;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import billing.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    /**
     * Captures the payer in place when the test instance is built, so tearDown can put it back
     * after the test replaces it.
     */
    private final PayService.Payer unpaid = PayService.payer;

    @After
    public void tearDown() {
        // payer is static; leaving the always-true lambda in place would make later tests see paid
        // orders.
        PayService.payer = unpaid;
    }

    @Test
    public void theCountShowsAndOnlyAPaidOrderOpensAndSavesTheResults() throws Exception {
        Backend.start().reset();
        // A single row whose unit contains 宁波海运 and whose area lies in 浙江省, so the search below
        // finds exactly one hit; its money 50000 reappears on the detail screen.
        Backend.get().insert("dues", new JSONObject().put("uid", 2).put("appUid", "2").put("unit", "宁波海运有限公司")
                .put("area", "浙江省宁波市").put("money", "50000").put("category", "货款").put("anonymous", "3201")
                .put("expiredDate", "2030-01-31").put("createTime", "2026-01-02"));
        Session.login("13800000001", "123456");
        YingshoukuanSearchActivity search = Robolectric.buildActivity(YingshoukuanSearchActivity.class).setup().get();
        Serve.type(search, R.id.yingshoukuan_medittext_search_name, "宁波海运");
        Serve.pickArea(search, R.id.yingshoukuan_reletivelayout_search_area, "浙江省");
        Serve.click(search, R.id.yingshoukuan_reletivelayout_search);
        Intent[] started = new Intent[1];
        // The search answer arrives from other threads, so the test polls. The one-element array
        // lets the lambda keep the intent it took, since getNextStartedActivity removes it from
        // the queue.
        Wait.until(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null);

        SearchResultActivity wall = Robolectric.buildActivity(SearchResultActivity.class, started[0]).setup().get();
        // Name and count are joined by a space: the typed 宁波海运 and 1 for the one inserted row.
        assertEquals("宁波海运 1", ((TextView) wall.findViewById(R.id.search_message_name)).getText() + " "
                + ((TextView) wall.findViewById(R.id.search_message_number)).getText());
        ShadowActivity shadow = shadowOf(wall);

        // the billing stand-in answers unpaid: the pay screen stays and nothing opens
        Serve.click(wall, R.id.search_detail);
        // The detail button starts the pay screen for a result, so the order intent is taken from
        // the for-result queue.
        Intent order = shadow.getNextStartedActivityForResult().intent;
        assertEquals("Due", order.getStringExtra("type"));
        UserPayActivity pay = Robolectric.buildActivity(UserPayActivity.class, order).setup().get();
        Serve.click(pay, R.id.userpay_pay);
        assertFalse(pay.isFinishing());
        // One started entry is drained first; the check is that nothing further was started after
        // the unpaid click.
        shadow.getNextStartedActivity();
        assertNull(shadow.getNextStartedActivity());

        // paid (test only): the results open from the saved search and lead to the detail
        PayService.payer = (orderNo, subject, money) -> true;
        Serve.click(pay, R.id.userpay_pay);
        // Activities built separately do not pass results to each other, so the pay screen's
        // result code and intent are handed to the wall by hand.
        shadow.receiveResult(order, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Intent results = shadow.getNextStartedActivity();
        assertEquals(YingshoukuanSearchResultActivity.class.getName(), results.getComponent().getClassName());
        // The paid result saved the search exactly once: one file listed under yingshoukuan.
        assertEquals(1, StoryPath.getSDListFileName(wall, "yingshoukuan").length);
        YingshoukuanSearchResultActivity list = Robolectric.buildActivity(YingshoukuanSearchResultActivity.class,
                results).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.common_listview);
        // Lays out the ListView's rows so getChildAt(0) exists to click.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        YingshoukuanDetailActivity_ due = Robolectric.buildActivity(YingshoukuanDetailActivity_.class, detail).setup().get();
        // The money shows the inserted 50000 with ¥ in front, joined to the provider by a space.
        assertEquals("¥50000 李华", ((TextView) due.findViewById(R.id.yingshoukuan_detail_money)).getText() + " "
                + ((TextView) due.findViewById(R.id.yingshoukuan_detail_provider)).getText());
    }
}
