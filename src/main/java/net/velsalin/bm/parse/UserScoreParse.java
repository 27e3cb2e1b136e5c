/*
 * parse ignores its input and returns a new plain Object on each call.
 */
package net.velsalin.bm.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserScoreParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		return new Object();
	}

}
