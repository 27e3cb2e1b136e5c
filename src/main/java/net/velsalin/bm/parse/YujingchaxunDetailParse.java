/*
 * Maps one warning record into a YujingchaxunData straight from the object it is given, with no
 * wrapper key to unwrap. Only eleven fields are read; fromUser, fromOrg and title are left at
 * their defaults.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.YujingchaxunData;

import org.json.JSONException;
import org.json.JSONObject;

public class YujingchaxunDetailParse implements Parse {

	@Override
	public Object parse(JSONObject obj) throws JSONException {
		
		YujingchaxunData data=new YujingchaxunData();
		
		// Every key must be present; the first missing one throws JSONException and nothing is
		// returned.
		data.ltype=obj.getString("ltype");
		data.confirmDate=obj.getString("confirmDate");
		data.content=obj.getString("content");
		data.area=obj.getString("area");
		data.toUser=obj.getString("toUser");
		data.fromPhone=obj.getString("fromPhone");
		data.toMobile=obj.getString("toMobile");
		data.isConfirm=obj.getString("isConfirm");
		data.appTime=obj.getString("appTime");
		data.toCompany=obj.getString("toCompany");
		data.toAddress=obj.getString("toAddress");		
		
		return data;
	}

}
