/*
 * Base for responses that carry a numeric "state": the value SUCCESS goes to parseSuccess, and any
 * other value becomes an ErrorData built from the whole object.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.ErrorData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		return object.getInt("state") == Parse.SUCCESS ? parseSuccess(object)
				: new ErrorData(object);
	}

	abstract Object parseSuccess(JSONObject object) throws JSONException;
}
