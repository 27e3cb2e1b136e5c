/*
 * Groups organisations by description. Each element of "rss" contributes its "description" as a
 * map key and its "orgs" array as a list of DingyueData.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.velsalin.bm.javabean.DingyueData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingyueListParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		// HashMap keeps no insertion order, so iterating the result need not follow the order of
		// "rss".
		HashMap<String, List<DingyueData>> datas = new HashMap<>();
		JSONArray arrays = object.getJSONArray("rss");
		for (int i = 0; i < arrays.length(); i++) {
			List<DingyueData> listDatas = new ArrayList<>();
			JSONObject res = arrays.getJSONObject(i);
			String description = res.getString("description");
			JSONArray orgs = res.getJSONArray("orgs");
			for (int j = 0; j < orgs.length(); j++) {
				JSONObject a_org = orgs.getJSONObject(j);
				DingyueData data = new DingyueData();
				data.id = a_org.getInt("id");
				data.attachmentPath = a_org.getString("attachmentPath");
				data.accountEnabled = a_org.getString("accountEnabled");
				data.orgName = a_org.getString("orgName");
				listDatas.add(data);
			}
			// If two "rss" entries share a description, put replaces the earlier list, so only the
			// last entry's orgs remain.
			datas.put(description, listDatas);
		}
		return datas;
	}

}
