/*
 * A PostParse whose success branch returns null, so callers get null when "state" equals
 * Parse.SUCCESS and an ErrorData otherwise.
 */
package net.velsalin.bm.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class DingyueDetailParse extends PostParse{

	@Override
	Object parseSuccess(JSONObject object) throws JSONException {
		return null;
	}

}
