/*
 * Parses a search response into a JSONStateObject that carries the server state, the raw JSON text
 * and a list of PianzizhuizongData built from "liars", one per element in array order.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.PianzizhuizongData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PianzizuizongSearchParse extends PostSuccessParese {
	/**
	 * This override replaces PostParse.parse, so the state is only recorded, not checked, and
	 * "liars" is read whatever the state is; an absent array or a missing element key throws
	 * JSONException.
	 */
	@Override
	public Object parse(JSONObject object) throws JSONException {
		JSONStateObject stateObject = new JSONStateObject();
		stateObject.setState(object.getInt("state"));
		// The full response text is kept alongside the parsed list.
		stateObject.setJson(object.toString());
		List<PianzizhuizongData> datas = new ArrayList<>();
		JSONArray arrays = object.getJSONArray("liars");
		
		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);
			PianzizhuizongData data = new PianzizhuizongData();
			data.id = obj.getInt("id");
			data.area = obj.getString("area");
			data.unit = obj.getString("unit");
			data.anonymous = obj.getString("anonymous");
			data.imgs = obj.getString("imgs");
			data.phone = obj.getString("phone");
			data.address = obj.getString("address");
			data.name = obj.getString("name");
			data.userName = obj.getString("userName");
			data.remarks = obj.getString("remarks");
			data.appTime = obj.getString("appTime");
			datas.add(data);
		}
		stateObject.setResponse(datas);
		return stateObject;
	}

}
