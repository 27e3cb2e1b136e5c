package net.velsalin.bm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velsalin.bm.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreaActivityTest {

	/** assets/area.plist gives the province list ("全部" first); a pick down to a district returns province+city+district. */
	@Test
	public void listsProvincesAndReturnsPickedDistrict() {
		AreaActivity activity = Robolectric.buildActivity(AreaActivity.class).setup().get();
		Wait.until(() -> !activity.views.isEmpty());

		ListAdapter provinces = activity.views.get(0).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < provinces.getCount(); i++) {
			names.add(((AreaActivity.Node) provinces.getItem(i)).name);
		}
		assertEquals(Arrays.asList("全部", "广东省", "浙江省", "江苏省"), names);

		activity.views.get(0).performItemClick(null, 1, 1); // 广东省
		activity.views.get(1).performItemClick(null, 1, 1); // 广州市 (0 is 全部)
		activity.views.get(2).performItemClick(null, 1, 1); // 天河区
		assertTrue(activity.isFinishing());
		assertEquals("广东省广州市天河区", shadowOf(activity).getResultIntent().getStringExtra("area"));
	}
}
