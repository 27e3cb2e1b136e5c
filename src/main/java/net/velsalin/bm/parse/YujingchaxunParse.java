/*
 * Implements PostParse's parseSuccess for the warning list. It wraps the raw JSON and a list of
 * YujingchaxunData in a JSONStateObject, taking one entry from each element of the "credits" array
 * in order.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.YujingchaxunData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YujingchaxunParse extends PostParse {

	@Override
	Object parseSuccess(JSONObject jsonObject) throws JSONException {
		
		JSONStateObject stateObject=new JSONStateObject();
		// The state is fixed at Parse.SUCCESS and not read from the reply, so this parser never
		// passes on the server's own code.
		stateObject.setState(Parse.SUCCESS);
		stateObject.setJson(jsonObject.toString());
		
		List<YujingchaxunData> datas=new ArrayList<YujingchaxunData>();
		// Each element must carry all fourteen keys read below. A single missing one throws and
		// drops the whole list; an empty array yields an empty list.
		JSONArray arrays=jsonObject.getJSONArray("credits");
		
		for(int i=0;i<arrays.length();i++){
			JSONObject obj=arrays.getJSONObject(i);
			
			YujingchaxunData data=new YujingchaxunData();
			data.ltype=obj.getString("ltype");
			data.fromUser=obj.getString("fromUser");
			data.fromOrg=obj.getString("fromOrg");
			data.confirmDate=obj.getString("confirmDate");
			data.content=obj.getString("content");
			data.title=obj.getString("title");
			data.area=obj.getString("area");
			data.toUser=obj.getString("toUser");
			data.fromPhone=obj.getString("fromPhone");
			data.toMobile=obj.getString("toMobile");
			data.isConfirm=obj.getString("isConfirm");
			data.appTime=obj.getString("appTime");
			data.toCompany=obj.getString("toCompany");
			data.toAddress=obj.getString("toAddress");
				
			datas.add(data);
        }
		
		stateObject.setResponse(datas);
		return stateObject;
	}

}
