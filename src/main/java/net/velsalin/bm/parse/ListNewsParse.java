/*
 * Builds a PageData of News from the "news" array. "lastPage" and each item's "tags" are read only
 * when present, while every other key is required and throws JSONException when absent.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.News;
import net.velsalin.bm.javabean.PageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListNewsParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		PageData data = new PageData();
		// When "lastPage" is absent, isLast keeps PageData's initial value.
		if (object.has("lastPage"))
			data.isLast = object.getBoolean("lastPage");
		JSONArray news = object.getJSONArray("news");
		List<News> newsList = new ArrayList<>();
		for (int i = 0; i < news.length(); i++) {
			JSONObject newObj = news.getJSONObject(i);

			News mNew = new News();
			mNew.id = newObj.getInt("id");
			mNew.title = newObj.getString("title");
			mNew.source = newObj.getString("source");
			mNew.times = newObj.getString("times");
			// The "tags" value is copied into both tags and types; with no "tags" key, neither
			// field is set.
			if(newObj.has("tags"))
				mNew.tags = newObj.getString("tags");
			mNew.hot = newObj.getInt("hot");
			mNew.img = newObj.getString("img");
			if(newObj.has("tags"))
				mNew.types = newObj.getString("tags");
			newsList.add(mNew);
		}
		data.datas = newsList;
		return data;
	}

}
