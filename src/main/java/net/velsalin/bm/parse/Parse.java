/*
 * One-method contract that every parser here implements; SUCCESS and FAIL are the state codes
 * compared against a response's "state".
 */
package net.velsalin.bm.parse;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parse {
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;

	abstract Object parse(JSONObject object) throws JSONException;
}
