/*
 * Robolectric tests for UserPayActivity: pay() opens it with the given intent and taps the pay
 * button, which goes to PayService. One test keeps the default payer, which answers unpaid; the
 * other puts in a payer that records what it was asked to charge and answers paid.
 */
package net.velsalin.bm.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.velsalin.bm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay step: only a paid answer from the billing service returns RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class UserPayActivityTest {

    /**
     * PayService.payer is static and so outlives a test; the default is taken when the test object
     * is made and put back after each test, so a replaced payer can't reach other tests.
     */
    private final PayService.Payer unpaid = PayService.payer;

    @After
    public void tearDown() {
        PayService.payer = unpaid;
    }

    private static UserPayActivity pay(Intent intent) {
        UserPayActivity activity = Robolectric.buildActivity(UserPayActivity.class, intent).setup().get();
        activity.findViewById(R.id.userpay_pay).performClick();
        return activity;
    }

    @Test
    public void payingThroughTheStandInAnswersUnpaidAndUnlocksNothing() {
        // The "Due" type makes the order number start with the R.string.order_yingshoukuan text.
        Intent intent = new Intent().putExtra("type", "Due");
        UserPayActivity activity = pay(intent);
        assertTrue(((TextView) activity.findViewById(R.id.userpay_number)).getText().toString()
                .startsWith(activity.getString(R.string.order_yingshoukuan)));
        assertEquals(activity.getString(R.string.vip_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing set a result, so it stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPaidAnswerReturnsResultOk() {
        final String[] paid = new String[1];
        PayService.payer = new PayService.Payer() {
            @Override
            public boolean pay(String orderNo, String subject, String money) {
                paid[0] = subject + " " + money;
                return true;
            }
        };
        UserPayActivity activity = pay(new Intent().putExtra("type", "AuthApply").putExtra("id", 7));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // For "AuthApply" the charge's subject is the order_vip text and its money the vip_nianfei
        // text.
        assertEquals(activity.getString(R.string.order_vip) + " " + activity.getString(R.string.vip_nianfei), paid[0]);
    }
}
