/*
 * Builds one TourongziData from the nested "borrow" object. Its scalar fields are copied as
 * strings, and its "borrowLogs" array becomes a list of BorrowLogData in array order. Every value
 * is read with a strict getter, so one missing key anywhere throws JSONException and no data is
 * returned.
 */
package net.velsalin.bm.parse;

import java.util.ArrayList;

import net.velsalin.bm.javabean.BorrowLogData;
import net.velsalin.bm.javabean.TourongziData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourongziDetailParse implements Parse {

	@Override
	public Object parse(JSONObject object) throws JSONException {
		TourongziData data = new TourongziData();
		// Every field, money and the times included, comes from "borrow", not from the top-level
		// object.
		JSONObject borrow = object.getJSONObject("borrow");
		data.phone = borrow.getString("phone");
		data.ygrs = borrow.getString("ygrs");
		data.typeOfLoan = borrow.getString("typeOfLoan");
		data.kftgdbr = borrow.getString("kftgdbr");
		data.applyTime = borrow.getString("applyTime");
		data.remarks = borrow.getString("remarks");
		data.sfdywdb = borrow.getString("sfdywdb");
		data.zjz = borrow.getString("zjz");
		data.jdyh = borrow.getString("jdyh");
		data.jkyt = borrow.getString("jkyt");
		data.approvalStatus = borrow.getString("approvalStatus");
		data.money = borrow.getString("money");
		data.dywjz = borrow.getString("dywjz");
		data.clr = borrow.getString("clr");
		data.approvalTime = borrow.getString("approvalTime");
		data.jkTime = borrow.getString("jkTime");
		data.zcMoney = borrow.getString("zcMoney");
		data.yfdyw = borrow.getString("yfdyw");
		data.xyjked = borrow.getString("xyjked");
		data.approvalUnit = borrow.getString("approvalUnit");
		data.dwjkze = borrow.getString("dwjkze");
		data.unit = borrow.getString("unit");
		data.lxr = borrow.getString("lxr");
		data.address = borrow.getString("address");
		data.typeOfEnterprise = borrow.getString("typeOfEnterprise");
		data.ncz = borrow.getString("ncz");
		data.jylx = borrow.getString("jylx");
		data.zcTime = borrow.getString("zcTime");
		// The list is created before the loop, so an empty "borrowLogs" array yields an empty list
		// rather than null.
		data.borrowLogs = new ArrayList<BorrowLogData>();
		
		JSONArray borrowArray = borrow.getJSONArray("borrowLogs");
		// Each log entry takes approvalStatus, approvalUnit, approvalTime and remarks.
		for (int i = 0; i < borrowArray.length(); i++) {
			BorrowLogData logData = new BorrowLogData();
			JSONObject log = borrowArray.getJSONObject(i);
			logData.approvalStatus = log.getString("approvalStatus");
			logData.approvalUnit = log.getString("approvalUnit");
			logData.approvalTime = log.getString("approvalTime");
			logData.remarks = log.getString("remarks");
			data.borrowLogs.add(logData);
		}
		return data;
	}

}
