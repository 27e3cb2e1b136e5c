/*
 * On success it returns the input JSONObject itself, unconverted.
 */
package net.velsalin.bm.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSuccessParese extends PostParse {

	@Override
	Object parseSuccess(JSONObject object) throws JSONException {
		return object;
	}

}
