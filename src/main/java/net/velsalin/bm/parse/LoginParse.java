/*
 * Turns a successful login response into a UserData. Profile fields come from the nested "u"
 * object, while "attachment" and "roles" are read from the top-level object; PostParse sends
 * non-success states to ErrorData before this runs.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParse extends PostParse {

	@Override
	Object parseSuccess(JSONObject object) throws JSONException {
		JSONObject obj = object.getJSONObject("u");
		UserData user = new UserData();
		user.id = obj.getInt("id");
		user.name = obj.getString("userName");
		user.fullName = obj.getString("fullName");
		user.password = obj.getString("password");
		user.unit = obj.getString("unit");
		user.mail = obj.getString("mail");
		user.phone = obj.getString("phone");
		user.address = obj.getString("address");
		user.mobile = obj.getString("mobile");
		user.wuserType = obj.getInt("wuserType");
		user.attachment = object.getString("attachment");
		
		// "roles" is one comma-separated string; for example "a,b" splits into two entries, and
		// both role checks receive that same array.
		String[] roles_ = object.getString("roles").split(",");
		user.rolesFlag = UserData.checkRoles(roles_);
		user.rolesTourongzi = UserData.isTourongzi(roles_);
		return user;
	}

}
