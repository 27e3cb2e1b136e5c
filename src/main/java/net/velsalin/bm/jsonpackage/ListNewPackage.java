/*
 * Builds one JSON object per News item, copying seven fields under the same key names, and
 * collects the objects in list order into an array.
 */
package net.velsalin.bm.jsonpackage;

import java.util.List;

import net.velsalin.bm.javabean.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将news数据列表 组合成标准json
 */
public class ListNewPackage implements JSONPackage {

	@Override
	public JSONArray jsonPackage(List<?> datas) throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = 0; i < datas.size(); i++) {
			JSONObject obj = new JSONObject();
			// Each element must be a News, or the cast throws ClassCastException; an empty list
			// yields an empty array.
			News news = (News) datas.get(i);
			obj.put("id", news.id);
			obj.put("hot", news.hot);
			obj.put("img", news.img);
			obj.put("title", news.title);
			obj.put("source", news.source);
			obj.put("times", news.times);
			obj.put("types", news.types);
			array.put(obj);
		}
		return array;
	}

}
