/*
 * parse reads nothing from the object and returns null for any input.
 */
package net.velsalin.bm.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReplyParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		return null;
	}

}
