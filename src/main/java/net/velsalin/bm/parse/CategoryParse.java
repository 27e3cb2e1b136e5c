/*
 * Reads the "cType" array into a list of FwzxCategoryData, one per element in array order, each
 * with valueName, id and displayRef. The result is that bare List rather than a page wrapper, and
 * any missing key throws JSONException.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.FwzxCategoryData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		List<FwzxCategoryData> datas = new ArrayList<>();
		JSONArray arrays = object.getJSONArray("cType");
		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);
			FwzxCategoryData data = new FwzxCategoryData();
			data.valueName = obj.getString("valueName");
			data.id = obj.getInt("id");
			data.displayRef = obj.getString("displayRef");
			datas.add(data);
		}
		return datas;
	}

}
