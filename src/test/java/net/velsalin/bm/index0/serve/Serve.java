package net.velsalin.bm.index0.serve;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import net.velsalin.bm.common.AreaActivity;

import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.stub.Backend;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the home services: a seed user logged in as the app's login does, and form input. */
public final class Serve {

    private Serve() {
    }

    /** The row stored last in a stand-in table. */
    public static JSONObject last(String table) throws Exception {
        return Backend.get().table(table).getJSONObject(Backend.get().table(table).length() - 1);
    }

    public static void type(Activity activity, int id, String text) {
        ((MEditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps the area field and answers the area picker with the area. */
    public static void pickArea(Activity activity, int id, String area) {
        click(activity, id);
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), picker.getComponent().getClassName());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("area", area));
    }

    /** Sets the date picker on show (month from 0) and taps its OK button. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
