/*
 * Turns the "myAsks" array into a PageData of MyZixunData. id, askTime and askTitle are required
 * in every element; reply, askName, serveId and askToUserId are copied only when their keys exist,
 * so absent ones keep MyZixunData's initial values.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.MyZixunData;
import net.velsalin.bm.javabean.PageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZixunParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		PageData data = new PageData();
		List<MyZixunData> datas = new ArrayList<>();
		// Without "lastPage", isLast stays at PageData's initial value instead of throwing.
		if (object.has("lastPage"))
			data.isLast = object.getBoolean("lastPage");
		JSONArray asks = object.getJSONArray("myAsks");
		for (int i = 0; i < asks.length(); i++) {
			JSONObject newObj = asks.getJSONObject(i);
			MyZixunData mdata = new MyZixunData();
			mdata.id = newObj.getInt("id");
			mdata.askTime = newObj.getString("askTime");
			if (newObj.has("reply"))
				mdata.reply = newObj.getString("reply");
			mdata.askTitle = newObj.getString("askTitle");
			if (newObj.has("askName"))
				mdata.askName = newObj.getString("askName");
			if (newObj.has("serveId"))
				mdata.serveId = newObj.getInt("serveId");
			if (newObj.has("askToUserId"))
				mdata.askToUserId = newObj.getInt("askToUserId");
			datas.add(mdata);
		}
		data.datas = datas;
		return data;
	}

}
