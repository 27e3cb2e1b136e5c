/*
 * Turns a paged JSON response of borrow applications into a PageData. Its datas list holds one
 * BorrowData per element of the "borrows" array, in array order, and isLast carries the last-page
 * flag. Each element field is read with a strict getter, so a missing key in any element throws
 * JSONException and no partial page is returned.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.javabean.BorrowData;
import net.velsalin.bm.javabean.PageData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowListParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		PageData data = new PageData();
		List<BorrowData> datas = new ArrayList<>();
		// optBoolean yields false when "lastPage" is absent or cannot be read as a boolean, so
		// such a response is treated as having more pages.
		data.isLast = object.optBoolean("lastPage");
		JSONArray borrows = object.getJSONArray("borrows");
		for (int i = 0; i < borrows.length(); i++) {
			JSONObject newObj = borrows.getJSONObject(i);
			BorrowData mdata = new BorrowData();
			mdata.id = newObj.getInt("id");
			mdata.unit = newObj.getString("unit");
			mdata.phone = newObj.getString("phone");
			mdata.lxr = newObj.getString("lxr");
			mdata.address = newObj.getString("address");
			mdata.typeOfLoan = newObj.getString("typeOfLoan");

			mdata.approvalStatus = newObj.getString("approvalStatus");
			mdata.applyTime = newObj.getString("applyTime");
			mdata.remarks = newObj.getString("remarks");
			mdata.xyjked = newObj.getString("xyjked");
			datas.add(mdata);
		}
		data.datas = datas;
		return data;
	}

}
