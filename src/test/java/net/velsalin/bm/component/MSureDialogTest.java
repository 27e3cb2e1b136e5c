/*
 * Creates an MSureDialog with its sure and cancel listeners passed to the constructor, shows it,
 * and clicks both buttons. Each listener must have run once, in click order.
 */
package net.velsalin.bm.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MSureDialogTest {

	/** Listeners given to the constructor answer the two buttons. */
	@Test
	public void constructorListenersAnswerTheButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> taps = new ArrayList<String>();
		MSureDialog dialog = new MSureDialog(activity, R.style.MDialog, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taps.add("sure");
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taps.add("cancel");
			}
		});
		// A Dialog builds its content on show, so the buttons can be found only after this call.
		dialog.show();
		dialog.findViewById(R.id.sure_button).performClick();
		dialog.findViewById(R.id.cancel_button).performClick();
		// The list keeps click order, so swapped listeners would give [cancel, sure].
		assertEquals("[sure, cancel]", taps.toString());
	}
}
