/*
 * Contract for turning a list of data objects into a JSON array.
 */
package net.velsalin.bm.jsonpackage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public interface JSONPackage {
	JSONArray jsonPackage(List<?> datas) throws JSONException;
}
