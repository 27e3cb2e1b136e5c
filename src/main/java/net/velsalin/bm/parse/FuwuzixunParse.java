/*
 * Builds a FuwuzixunPageData from the "cbodys" array and the "lastPage" flag, with one
 * FuwuzixunData per element holding id, head, lremark, name and shopName.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.FuwuzixunData;
import net.velsalin.bm.javabean.FuwuzixunPageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuwuzixunParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		FuwuzixunPageData pageData = new FuwuzixunPageData();
		// getBoolean is strict: an absent or unreadable "lastPage" throws JSONException instead of
		// defaulting to false as optBoolean would.
		pageData.isLast = object.getBoolean("lastPage");
		JSONArray arrays = object.getJSONArray("cbodys");
		List<FuwuzixunData> datas = new ArrayList<>();
		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);
			FuwuzixunData data = new FuwuzixunData();
			data.id = obj.getInt("id");
			data.head = obj.getString("head");
			data.lremark = obj.getString("lremark");
			data.name = obj.getString("name");
			data.shopName = obj.getString("shopName");
			datas.add(data);
		}
		pageData.datas = datas;
		return pageData;
	}

}
