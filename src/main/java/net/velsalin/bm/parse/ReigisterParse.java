/*
 * On success it returns a new, empty RegisterData; nothing in the response beyond "state" is read.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.RegisterData;

import org.json.JSONException;
import org.json.JSONObject;

public class ReigisterParse extends PostParse {

	@Override
	Object parseSuccess(JSONObject object) throws JSONException {
		RegisterData data = new RegisterData();
		return data;
	}

}
