/*
 * Implements PostParse's parseSuccess for a search reply. It builds a JSONStateObject that holds
 * the server's state code and the raw JSON text. Each element of the "dues" array becomes one
 * YingshoukuanSearchData, added in array order, and the list is stored as the response.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.YingshoukuanSearchData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingshoukuanSearchParse extends PostParse {

	@Override
	Object parseSuccess(JSONObject jsonObject) throws JSONException {
		
		JSONStateObject stateObject=new JSONStateObject();
		// The state is read from the reply itself, while YujingchaxunParse sets a fixed success
		// code; a missing "state" key throws.
		stateObject.setState(jsonObject.getInt("state"));
		stateObject.setJson(jsonObject.toString());
		
		List<YingshoukuanSearchData> datas=new ArrayList<YingshoukuanSearchData>();
		// An empty "dues" array gives an empty list rather than null. A missing array, or any
		// element missing a field, throws, and no partial list is returned.
		JSONArray arrays=jsonObject.getJSONArray("dues");
		
		for(int i=0;i<arrays.length();i++){
			JSONObject obj=arrays.getJSONObject(i);
			
			YingshoukuanSearchData data=new YingshoukuanSearchData();
			data.id=obj.getInt("id");
			data.area=obj.getString("area");
			data.moneys=obj.getString("moneys");
			data.money=obj.getString("money");
			data.unit=obj.getString("unit");
			data.anonymous=obj.getString("anonymous");
			data.category=obj.getString("category");
			data.expiredDate=obj.getString("expiredDate");
			data.appUserName=obj.getString("appUserName");
			
			datas.add(data);
        }
		
		stateObject.setResponse(datas);
		return stateObject;
	}

}
