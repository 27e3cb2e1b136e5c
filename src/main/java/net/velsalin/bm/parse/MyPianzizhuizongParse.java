/*
 * Converts the "liars" array into a PageData of PianzizhuizongData, one per element in array
 * order, with id, name, unit, area and similarCount. No "lastPage" is read, so isLast is never set
 * here, and a missing key in any element throws JSONException.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.PageData;
import net.velsalin.bm.javabean.PianzizhuizongData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPianzizhuizongParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		PageData data = new PageData();
		List<PianzizhuizongData> datas = new ArrayList<>();
		JSONArray liars = object.getJSONArray("liars");
		for (int i = 0; i < liars.length(); i++) {
			JSONObject newObj = liars.getJSONObject(i);
			PianzizhuizongData mdata = new PianzizhuizongData();
			mdata.id = newObj.getInt("id");
			mdata.name = newObj.getString("name");
			mdata.unit = newObj.getString("unit");
			mdata.area = newObj.getString("area");
			mdata.similarCount = newObj.getString("similarCount");
			datas.add(mdata);
		}
		data.datas = datas;
		return data;
	}

}
