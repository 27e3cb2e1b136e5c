/*
 * Checks the search history screen. searchAndPay fetches a receivable search straight from the
 * local Backend, wraps it as SearchResultData and confirms payment on SearchResultActivity.
 * ChaxunActivity must then list the result under tab 1 and not tab 0. Tapping the entry starts the
 * result screen with data equal to what was paid for. Tab lists are read through the pager adapter
 * and polled until their fragment has a view.
 */
package net.velsalin.bm.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.Wait;
import net.velsalin.bm.common.SearchResultActivity;
import net.velsalin.bm.index0.serve.YingshoukuanSearchResultActivity;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.YingshoukuanSearchData;
import net.velsalin.bm.parse.YingshoukuanSearchParse;
import net.velsalin.bm.stub.Backend;
import net.velsalin.bm.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search history: a paid search result saved by the pay wall is listed under its tab and opens again offline. */
@RunWith(RobolectricTestRunner.class)
public class ChaxunActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
        Session.login("13800000001", "123456");
    }

    /** A receivable search at the stand-in, paid for at the pay wall, which saves it. */
    private static SearchResultData searchAndPay(String unit) throws Exception {
        // Calls the search API with an empty area and the unit URL-encoded as UTF-8, so the
        // Chinese name reaches the backend intact.
        InputStream in = new URL("http://localhost:8765/api/searchDue?uid=1&due.area=&due.unit="
                + URLEncoder.encode(unit, "UTF-8")).openStream();
        SearchResultData data = new SearchResultData();
        // The whole body is read and decoded as UTF-8 before parsing.
        data.resp = (JSONStateObject) new YingshoukuanSearchParse().parse(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        in.close();
        data.name = unit;
        // size is the number of records in the parsed response.
        data.size = ((List<?>) data.resp.getReponse()).size();
        // cls is the screen the history entry must open later; the test checks it against the
        // started intent.
        data.cls = YingshoukuanSearchResultActivity.class;
        data.pathName = "yingshoukuan";
        SearchResultActivity wall = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("data", data)).setup().get();
        // The detail button asks for payment; answering that request with RESULT_OK counts as
        // paid, and the wall saves the result.
        wall.findViewById(R.id.search_detail).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(wall).getNextStartedActivityForResult();
        shadowOf(wall).receiveResult(pay.intent, Activity.RESULT_OK, null);
        return data;
    }

    private static ListView list(Activity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.yujingzixun_viewpager);
        // Asks the pager's adapter for the tab's fragment; this returns null until that fragment
        // has a view, so callers can poll.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.chaxun_listview);
    }

    @Test
    public void aSavedPaidResultIsListedUnderItsTabAndOpensAgainWithoutASearch() throws Exception {
        SearchResultData paid = searchAndPay("宏达");
        ChaxunActivity activity = Robolectric.buildActivity(ChaxunActivity.class).setup().get();
        assertEquals("应收款", ((TextView) activity.findViewById(R.id.yujingzixun_zixun)).getText().toString());
        activity.findViewById(R.id.yujingzixun_zixun).performClick();
        // Clicking the receivables label shows tab 1; the wait lasts until its list holds the one
        // saved entry.
        Wait.until(() -> list(activity, 1) != null && list(activity, 1).getCount() == 1);
        assertEquals(0, list(activity, 0).getCount());

        ListView list = list(activity, 1);
        // Row 0's view is built straight from the adapter, so it need not be laid out.
        assertEquals("宏达", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.unit)).getText().toString());
        // The click passes a null view at position 0, and the activity must open the saved entry
        // from that position.
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(YingshoukuanSearchResultActivity.class.getName(), result.getComponent().getClassName());
        SearchResultData data = (SearchResultData) result.getSerializableExtra("data");
        assertEquals("宏达", data.name);
        assertEquals(paid.size, data.size);
        // The reopened data holds the same JSON as the paid search, down to the first record's
        // unit.
        assertEquals(paid.resp.getJson(), data.resp.getJson());
        assertEquals("宏达建材有限公司", ((YingshoukuanSearchData) ((List<?>) data.resp.getReponse()).get(0)).unit);
    }
}
