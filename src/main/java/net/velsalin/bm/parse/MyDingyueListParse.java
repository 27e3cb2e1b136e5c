/*
 * Reads a flat "orgs" array into a PageData of DingyueData with id, attachmentPath and orgName.
 * accountEnabled is not read here, and no "lastPage" is read, so isLast keeps its initial value.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.javabean.PageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDingyueListParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		PageData pageData = new PageData();
		List<DingyueData> listDatas = new ArrayList<>();
		JSONArray orgs = object.getJSONArray("orgs");
		for (int j = 0; j < orgs.length(); j++) {
			JSONObject a_org = orgs.getJSONObject(j);
			DingyueData data = new DingyueData();
			data.id = a_org.getInt("id");
			data.attachmentPath = a_org.getString("attachmentPath");
			data.orgName = a_org.getString("orgName");
			listDatas.add(data);
		}
		pageData.datas = listDatas;
		return pageData;
	}

}
