/*
 * Maps the top-level keys of one record straight into a YingshoukuanSearchData, with no nested
 * object or array involved.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.YingshoukuanSearchData;

import org.json.JSONException;
import org.json.JSONObject;

public class MyYingshoukuanDetailParse implements Parse {

	@Override
	public Object parse(JSONObject obj) throws JSONException {
		YingshoukuanSearchData data = new YingshoukuanSearchData();
		data.unit = obj.getString("unit");
		data.moneys = obj.getString("moneys");
		data.category = obj.getString("category");
		data.area = obj.getString("area");
		data.expiredDate = obj.getString("expiredDate");
		data.state = obj.getString("state");
		// money is read as a long and written in decimal, so 1500 becomes "1500"; a value that
		// cannot be read as a number throws JSONException.
		data.money = String.format("%d", obj.getLong("money"));
		data.appTime = obj.getString("appTime");
		return data;
	}

}
