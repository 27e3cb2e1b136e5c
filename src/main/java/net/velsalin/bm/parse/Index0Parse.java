/*
 * Parses a payload with a "creditCenters" array and a "news" array into one Index0Data, then wraps
 * it in a JSONStateObject. It catches every exception itself, so callers read the state,
 * Parse.SUCCESS or Parse.FAIL, instead of handling JSONException.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.CreditCenters;
import net.velsalin.bm.javabean.Index0Data;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.News;

import org.json.JSONArray;
import org.json.JSONObject;

public class Index0Parse implements Parse {

	@Override
	public JSONStateObject parse(JSONObject object) {
		JSONStateObject stateObject = new JSONStateObject();
		Index0Data data = new Index0Data();
		try {
			// This method never creates data.credits or data.news; it only appends to them.
			JSONArray credites = object.getJSONArray("creditCenters");
			
			for (int i = 0; i < credites.length(); i++) {
				JSONObject creditesObj = credites.getJSONObject(i);
				CreditCenters mCredit = new CreditCenters();
				mCredit.module = creditesObj.getString("module");
				mCredit.moduleId = creditesObj.getInt("moduleId");
				mCredit.expiredDate = creditesObj.getString("expiredDate");
				mCredit.title = creditesObj.getString("title");
				data.credits.add(mCredit);
			}
			JSONArray news = object.getJSONArray("news");
			
			for (int i = 0; i < news.length(); i++) {
				JSONObject newObj = news.getJSONObject(i);
				News mNew = new News();
				mNew.id = newObj.getInt("id");
				mNew.title = newObj.getString("title");
				mNew.source = newObj.getString("source");
				mNew.times = newObj.getString("times");
				mNew.img = newObj.getString("img");
				mNew.hot = newObj.getInt("hot");
				// The types field takes the "tags" value.
				mNew.types = newObj.getString("tags");
				data.news.add(mNew);
			}
			stateObject.setResponse(data);
			stateObject.setState(Parse.SUCCESS);
			return stateObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		stateObject.setState(Parse.FAIL);
		return stateObject;

	}

}
