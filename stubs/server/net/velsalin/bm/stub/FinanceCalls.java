package net.velsalin.bm.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: loan applications and their handling.
 * <p>
 * Table "borrows" (seed-finance.json, and what TourongzibiaoActivity posts): the posted "borrow.*" fields without
 * their prefix (appUid, unit, phone, lxr, address, zjz, jdyh, dwjkze, xyjked, jkTime, jkyt, yfdyw, dywjz, kftgdbr,
 * sfdywdb, clr, typeOfLoan 300300 | 300301 and, for a company, zcTime, zcMoney, ncz, ygrs, jylx, typeOfEnterprise),
 * plus id, uid = appUid, createTime, applyTime, approvalStatus (0 pending, 1 approved, 2 refused, 3 loan granted),
 * approvalUnit, approvalTime, remarks and borrowLogs [{approvalStatus, approvalUnit, approvalTime, remarks}].
 * Handlers are the users with role 600721: they list every application and accept or refuse the pending ones.
 */
public class FinanceCalls implements Backend.Calls {

    static final int PAGE_SIZE = 10;
    static final String ROLE_HANDLER = "600721";
    /** the keys of TourongziDetailParse's "borrow" object besides borrowLogs */
    static final String[] DETAIL = {"phone", "ygrs", "typeOfLoan", "kftgdbr", "applyTime", "remarks", "sfdywdb", "zjz",
            "jdyh", "jkyt", "approvalStatus", "money", "dywjz", "clr", "approvalTime", "jkTime", "zcMoney", "yfdyw",
            "xyjked", "approvalUnit", "dwjkze", "unit", "lxr", "address", "typeOfEnterprise", "ncz", "jylx", "zcTime"};

    @Override
    public void register(final Backend backend) throws Exception {
        backend.seed("seed-finance.json");
        // a loan application (PostSuccessParese)
        backend.on("api/borrow", request -> {
            JSONObject user = user(backend, request.get("borrow.appUid"));
            if (user == null) {
                return Backend.fail(2, "请先登录");
            }
            JSONObject borrow = new JSONObject();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (param.getKey().startsWith("borrow.")) {
                    borrow.put(param.getKey().substring("borrow.".length()), param.getValue());
                }
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            borrow.put("uid", user.getInt("id")).put("createTime", today).put("applyTime", today)
                    .put("approvalStatus", "0").put("approvalUnit", "").put("approvalTime", "").put("remarks", "")
                    .put("borrowLogs", new JSONArray().put(log("0", borrow.optString("lxr"), today, "提交申请")));
            backend.insert("borrows", borrow);
            return Backend.ok();
        });
        // my applications, newest first (BorrowListParse: "lastPage" only on the last page)
        backend.on("api/myborrow", request -> list(backend.find("borrows", "uid", request.getInt("uid")),
                request.getInt("page")));
        // the applications sent to handlers, newest first
        backend.on("api/borrow_jilu", request -> {
            if (!isHandler(backend, request.get("uid"))) {
                return Backend.fail(2, "没有受理权限");
            }
            return list(backend.find("borrows", "id", null), request.getInt("page"));
        });
        // one application with its log, for its owner or a handler (TourongziDetailParse)
        backend.on("api/borrow_detail", request -> {
            JSONObject borrow = request.get("id") == null ? null : backend.first("borrows", "id", request.get("id"));
            if (borrow == null || !(String.valueOf(borrow.getInt("uid")).equals(request.get("uid"))
                    || isHandler(backend, request.get("uid")))) {
                return Backend.fail(2, "申请不存在");
            }
            JSONObject detail = new JSONObject().put("id", borrow.getInt("id"));
            for (String key : DETAIL) {
                detail.put(key, borrow.optString(key, ""));
            }
            detail.put("borrowLogs", borrow.getJSONArray("borrowLogs"));
            return Backend.ok("borrow", detail);
        });
        // a handler accepts (approvalStatus 1) or refuses (2, with a reason) a pending application (PostSuccessParese)
        backend.on("api/borrow_accept", request -> {
            JSONObject handler = user(backend, request.get("uid"));
            JSONObject borrow = request.get("id") == null ? null : backend.first("borrows", "id", request.get("id"));
            String state = request.get("approvalStatus");
            String remarks = request.get("remarks") == null ? "" : request.get("remarks").trim();
            if (!isHandler(backend, request.get("uid"))) {
                return Backend.fail(2, "没有受理权限");
            }
            if (borrow == null || !"0".equals(borrow.optString("approvalStatus"))) {
                return Backend.fail(2, "该申请已处理");
            }
            if (!"1".equals(state) && !"2".equals(state)) {
                return Backend.fail(2, "处理结果有误");
            }
            if ("2".equals(state) && remarks.isEmpty()) {
                return Backend.fail(2, "请填写拒绝理由");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            String unit = handler.optString("unit");
            borrow.put("approvalStatus", state).put("approvalUnit", unit).put("approvalTime", now)
                    .put("remarks", remarks);
            borrow.getJSONArray("borrowLogs").put(log(state, unit, now, remarks));
            return Backend.ok();
        });
    }

    static JSONObject log(String state, String unit, String time, String remarks) throws Exception {
        return new JSONObject().put("approvalStatus", state).put("approvalUnit", unit).put("approvalTime", time)
                .put("remarks", remarks);
    }

    /** The user with this id, or null (also when no id was sent). */
    static JSONObject user(Backend backend, String id) throws Exception {
        return id == null ? null : backend.first("users", "id", id);
    }

    static boolean isHandler(Backend backend, String uid) throws Exception {
        JSONObject user = user(backend, uid);
        return user != null && Arrays.asList(user.optString("roles").split(",")).contains(ROLE_HANDLER);
    }

    /** One page of rows, newest first, in BorrowListParse's keys. */
    static JSONObject list(List<JSONObject> rows, int page) throws Exception {
        List<JSONObject> newest = new ArrayList<JSONObject>(rows);
        Collections.reverse(newest);
        Map<String, Object> one = Backend.page(newest, page, PAGE_SIZE);
        JSONArray list = (JSONArray) one.get("list");
        JSONArray borrows = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.getJSONObject(i);
            JSONObject borrow = new JSONObject().put("id", row.getInt("id"));
            for (String key : new String[] {"unit", "phone", "lxr", "address", "typeOfLoan", "approvalStatus",
                    "applyTime", "remarks", "xyjked"}) {
                borrow.put(key, row.optString(key, ""));
            }
            borrows.put(borrow);
        }
        JSONObject answer = Backend.ok("borrows", borrows);
        if ((Boolean) one.get("last")) {
            answer.put("lastPage", true);
        }
        return answer;
    }
}
