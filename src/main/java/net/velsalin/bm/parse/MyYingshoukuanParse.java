/*
 * Builds a PageData of MyYingshoukuanData from the "dues" array together with a required
 * "lastPage" flag; a missing key at either level throws JSONException.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.MyYingshoukuanData;
import net.velsalin.bm.javabean.PageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyYingshoukuanParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		PageData data = new PageData();
		List<MyYingshoukuanData> datas = new ArrayList<>();
		data.isLast = object.getBoolean("lastPage");
		JSONArray dues = object.getJSONArray("dues");
		for (int i = 0; i < dues.length(); i++) {
			JSONObject newObj = dues.getJSONObject(i);
			MyYingshoukuanData mdata = new MyYingshoukuanData();
			mdata.id = newObj.getInt("id");
			mdata.state = newObj.getString("state");
			mdata.unit = newObj.getString("unit");
			mdata.expiredDate = newObj.getString("expiredDate");
			// The money field takes the "moneys" string; a numeric "money" key is not read here.
			mdata.money = newObj.getString("moneys");
			datas.add(mdata);
		}
		data.datas = datas;
		return data;
	}

}
