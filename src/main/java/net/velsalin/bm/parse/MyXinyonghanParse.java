/*
 * Builds a PageData of MyXinyonghanData from the "credits" array, reading id, toUser, confirmDate
 * and isConfirm from each element in array order.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.MyXinyonghanData;
import net.velsalin.bm.javabean.PageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyXinyonghanParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		PageData data = new PageData();
		List<MyXinyonghanData> datas = new ArrayList<>();
		// "lastPage" is required here; getBoolean throws JSONException when it is missing, so the
		// whole page fails rather than defaulting.
		data.isLast = object.getBoolean("lastPage");
		JSONArray credits = object.getJSONArray("credits");
		for (int i = 0; i < credits.length(); i++) {
			JSONObject newObj = credits.getJSONObject(i);
			MyXinyonghanData mdata = new MyXinyonghanData();

			mdata.id = newObj.getInt("id");
			mdata.toUser = newObj.getString("toUser");
			mdata.confirmDate = newObj.getString("confirmDate");
			mdata.isConfirm = newObj.getString("isConfirm");
			datas.add(mdata);
		}
		data.datas = datas;
		return data;
	}

}
