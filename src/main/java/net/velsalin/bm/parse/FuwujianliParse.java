/*
 * Turns the "tels" array into a list of FuwujianliData, one per element in array order; a missing
 * key in any element throws JSONException.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.FuwujianliData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuwujianliParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		JSONArray arrays = object.getJSONArray("tels");
		List<FuwujianliData> datas = new ArrayList<>();
		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);
			FuwujianliData data = new FuwujianliData();
			// The title field is filled from the "img" key, not from a "title" key.
			data.title = obj.getString("img");
			data.tel = obj.getString("tel");
			datas.add(data);
		}
		return datas;
	}

}
