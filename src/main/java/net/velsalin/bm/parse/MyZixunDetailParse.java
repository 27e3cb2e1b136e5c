/*
 * Fills one FuwuzixunDetailData from a flat object. ask, askTime, title and replyMan are required,
 * while askMan, reply and replyTime are set only when present and otherwise keep their initial
 * values.
 */
package net.velsalin.bm.parse;

import net.velsalin.bm.javabean.FuwuzixunDetailData;

import org.json.JSONException;
import org.json.JSONObject;

public class MyZixunDetailParse implements Parse {

	@Override
	public Object parse(JSONObject obj) throws JSONException {
		FuwuzixunDetailData data = new FuwuzixunDetailData();
		data.ask = obj.getString("ask");
		if (obj.has("askMan"))
			data.askMan = obj.getString("askMan");
		data.askTime = obj.getString("askTime");
		data.title = obj.getString("title");
		if (obj.has("reply"))
			data.reply = obj.getString("reply");
		data.replyMan = obj.getString("replyMan");
		if (obj.has("replyTime"))
			data.replyTime = obj.getString("replyTime");
		return data;
	}

}
