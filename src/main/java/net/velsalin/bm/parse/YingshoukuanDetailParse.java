/*
 * Reads the nested "due" object of a response into one YingshoukuanDetailData. A missing key or a
 * value of the wrong type makes org.json throw JSONException, which reaches the caller and leaves
 * no partly filled result.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.YingshoukuanDetailData;

import org.json.JSONException;
import org.json.JSONObject;

public class YingshoukuanDetailParse implements Parse {

	@Override
	public Object parse(JSONObject jsonObject) throws JSONException {
		// The detail fields sit one level down under "due", not at the top of the response.
		JSONObject obj=jsonObject.getJSONObject("due");
		
		YingshoukuanDetailData data=new YingshoukuanDetailData();
		
		data.id=obj.getInt("id");
		data.anonymous=obj.getString("anonymous");
		data.address=obj.getString("address");
		data.money=obj.getString("money");
		data.unit=obj.getString("unit");
		data.category=obj.getString("category");
		data.expiredDate=obj.getString("expiredDate");
		data.appUserName=obj.getString("appUserName");
		
		return data;
	}

}
