/*
 * Reads top-level version fields into a VersionData: "lastversion" as an int, and "updateurl" and
 * "forceupdate" as strings.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.VersionData;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		VersionData data = new VersionData();
		data.lastVersion = object.getInt("lastversion");
		data.updateurl = object.getString("updateurl");
		data.forceupdate = object.getString("forceupdate");
		return data;
	}

}
