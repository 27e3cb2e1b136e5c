/*
 * Builds an MEditText from hint, password, imeOptions and height attributes and checks that each
 * reaches the inner EditText or layout. It then checks the clear icon: invisible while empty,
 * visible after setText, and clicking it empties the text and hides it again.
 */
package net.velsalin.bm.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import net.velsalin.bm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MEditTextTest {

	/** MEditText reads its attributes by index: each must land on the field, and the clear icon follows the text. */
	@Test
	public void attributesReachTheFieldAndClearIconEmptiesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Expected mapping: password "true" gives the text class plus the password variation,
		// "done" gives IME_ACTION_DONE, and "60px" gives a layout height of 60.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.hint, "姓名")
				.addAttribute(R.attr.password, "true")
				.addAttribute(R.attr.imeOptions, "done")
				.addAttribute(R.attr.height, "60px")
				.build();
		MEditText view = new MEditText(activity, attrs);
		EditText field = (EditText) view.findViewById(R.id.medittext_content);
		View close = view.findViewById(R.id.medittext_close_imageview);

		assertEquals("姓名", field.getHint().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		assertEquals(EditorInfo.IME_ACTION_DONE, field.getImeOptions());
		assertEquals(60, view.findViewById(R.id.medittext_layout).getLayoutParams().height);

		// Invisible at first because the field holds no text yet.
		assertEquals(View.INVISIBLE, close.getVisibility());
		view.setText("abc");
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals("", view.getText());
		assertEquals(View.INVISIBLE, close.getVisibility());
	}
}
