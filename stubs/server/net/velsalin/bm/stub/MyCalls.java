package net.velsalin.bm.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the user's own records, profile, verification and replies.
 * <p>
 * The record lists read the rows that ServiceCalls stores in "asks", "credits", "liars" and "dues" (owner in
 * "uid"; seed-my.json adds a few of user 1's). This group adds to them only what its own calls change: an
 * ask's "reply", "replyMan", "replyTime"; a credit letter's "isConfirm" (3200 performed / 3201 not); a
 * receivable's "state" (the app's 已还款 / 未还款 texts, unpaid when absent). A question is addressed to the
 * user whose id is its consultant's "uid". Tables of its own: "scores" {uid, points}; "attestations" {uid,
 * name, unit, recommender, applyType, images (Base64)}. A head image is kept in the user's row ("head",
 * Base64) and served back at upload/head?uid=N.
 */
public class MyCalls implements Backend.Calls {

    static final int PAGE_SIZE = 10;
    static final String YES = "3200";
    static final String NO = "3201";
    /** a receivable's state texts: the app's @string/yihuankuan and @string/weihuankuan */
    static final String REPAID = "已还款";
    static final String UNPAID = "未还款";

    private int heads;

    @Override
    public void register(final Backend backend) throws Exception {
        backend.seed("seed-my.json");

        // my consultations, newest first (MyZixunParse); reply 3200 once answered
        backend.on("api/cmc_askList", request -> {
            Map<String, Object> one = page(backend.find("asks", "uid", request.get("uid")), request.getInt("page"));
            JSONArray asks = new JSONArray();
            for (JSONObject ask : rows(one)) {
                asks.put(new JSONObject().put("id", ask.getInt("id")).put("askTime", askTime(ask))
                        .put("askTitle", ask.optString("askTitle")).put("reply", replied(ask) ? YES : NO));
            }
            return new JSONObject().put("lastPage", one.get("last")).put("myAsks", asks);
        });
        // questions addressed to me (uid = my user name) that wait for my reply, all in one page (MyZixunParse)
        backend.on("api/cmc_lawyer_askList", request -> {
            JSONObject user = backend.first("users", "userName", request.get("uid"));
            List<JSONObject> open = new ArrayList<JSONObject>();
            for (JSONObject ask : backend.find("asks", "id", null)) {
                if (user != null && answers(backend, user, ask) && !replied(ask)) {
                    open.add(ask);
                }
            }
            JSONArray asks = new JSONArray();
            for (JSONObject ask : newestFirst(open)) {
                asks.put(new JSONObject().put("id", ask.getInt("id")).put("askTime", askTime(ask))
                        .put("askTitle", ask.optString("askTitle")).put("askName", askName(backend, ask))
                        .put("serveId", 1).put("askToUserId", ask.optInt("uid")));
            }
            return new JSONObject().put("lastPage", true).put("myAsks", asks);
        });
        // one question with its reply, when there is one (MyZixunDetailParse, top level)
        backend.on("api/cmc_askViewNew", request -> {
            JSONObject ask = backend.first("asks", "id", request.get("askId_"));
            if (ask == null) {
                return Backend.fail(2, "咨询不存在");
            }
            JSONObject asker = backend.first("users", "id", ask.opt("uid"));
            JSONObject answer = new JSONObject().put("title", ask.optString("askTitle"))
                    .put("ask", ask.optString("askContent")).put("askTime", askTime(ask))
                    .put("askMan", asker == null ? "" : asker.optString("fullName"))
                    .put("replyMan", ask.optString("replyMan"));
            if (replied(ask)) {
                answer.put("reply", ask.getString("reply")).put("replyTime", ask.optString("replyTime"));
            }
            return answer;
        });
        // the addressee answers a question; it then leaves the addressee's list
        backend.on("api/cmc_reply", request -> {
            JSONObject ask = backend.first("asks", "id", request.get("id"));
            String content = request.get("content");
            if (ask == null || replied(ask)) {
                return Backend.fail(2, "该咨询不存在或已回复");
            }
            if (content == null || content.trim().isEmpty()) {
                return Backend.fail(2, "回复内容不能为空");
            }
            ask.put("reply", content.trim()).put("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .put("replyMan", ask.optString("toUin"));
            return Backend.ok();
        });

        // my credit letters (MyXinyonghanParse)
        backend.on("api/cmc_creditList", request -> {
            Map<String, Object> one = page(backend.find("credits", "uid", request.get("uid")), request.getInt("page"));
            JSONArray credits = new JSONArray();
            for (JSONObject credit : rows(one)) {
                credits.put(new JSONObject().put("id", credit.getInt("id")).put("toUser", credit.optString("toUser"))
                        .put("confirmDate", credit.optString("expiredDate")).put("isConfirm", credit.optString("isConfirm", NO)));
            }
            return new JSONObject().put("lastPage", one.get("last")).put("credits", credits);
        });
        // one credit letter (YujingchaxunDetailParse, top level)
        backend.on("api/cmc_creditDetail", request -> {
            JSONObject credit = backend.first("credits", "id", request.get("creditId_"));
            if (credit == null) {
                return Backend.fail(2, "信用函不存在");
            }
            return Backend.pick(credit, "ltype", "content", "area", "toUser", "fromPhone", "toMobile", "toCompany", "toAddress")
                    .put("confirmDate", credit.optString("expiredDate")).put("isConfirm", credit.optString("isConfirm", NO))
                    .put("appTime", credit.optString("createTime"));
        });
        // op 1 marks the letter performed, op 0 not performed
        backend.on("api/cmc_cmc_creditConfirm", request -> {
            JSONObject credit = backend.first("credits", "id", request.get("creditId_"));
            if (credit == null) {
                return Backend.fail(2, "信用函不存在");
            }
            credit.put("isConfirm", "1".equals(request.get("op")) ? YES : NO);
            return Backend.ok();
        });

        // my fraud reports, each with the number of other reports of the same name (MyPianzizhuizongParse)
        backend.on("api/cmc_liarList", request -> {
            JSONArray liars = new JSONArray();
            for (JSONObject liar : newestFirst(backend.find("liars", "uid", request.get("uid")))) {
                int similar = backend.find("liars", "name", liar.optString("name")).size() - 1;
                liars.put(Backend.pick(liar, "id", "name", "unit", "area").put("similarCount", similar));
            }
            return new JSONObject().put("lastPage", true).put("liars", liars);
        });
        // the reports of a name in an area, of all users (PianzizuizongSearchParse)
        backend.on("api/cmc_liarSearch", request -> {
            String name = request.get("name");
            String area = request.get("area") == null ? "" : request.get("area");
            JSONArray liars = new JSONArray();
            for (JSONObject liar : newestFirst(backend.find("liars", "name", name))) {
                if (!ServiceCalls.inArea(liar.optString("area"), area)) {
                    continue;
                }
                JSONObject user = backend.first("users", "id", liar.opt("uid"));
                JSONObject row = Backend.pick(liar, "id", "area", "unit", "phone", "address", "name", "remarks");
                row.put("anonymous", liar.optString("anonymous")).put("imgs", liar.optString("imgs"))
                        .put("userName", user == null ? "" : user.optString("fullName"))
                        .put("appTime", liar.optString("createTime"));
                liars.put(row);
            }
            return Backend.ok("liars", liars);
        });

        // my receivables (MyYingshoukuanParse)
        backend.on("api/cmc_dueList", request -> {
            Map<String, Object> one = page(backend.find("dues", "uid", request.get("uid")), request.getInt("page"));
            JSONArray dues = new JSONArray();
            for (JSONObject due : rows(one)) {
                dues.put(new JSONObject().put("id", due.getInt("id")).put("state", state(due))
                        .put("unit", due.optString("unit")).put("expiredDate", due.optString("expiredDate"))
                        .put("moneys", due.optString("moneys", due.optString("money") + "元")));
            }
            return new JSONObject().put("lastPage", one.get("last")).put("dues", dues);
        });
        // one receivable (MyYingshoukuanDetailParse, top level)
        backend.on("api/cmc_dueDetail", request -> {
            JSONObject due = backend.first("dues", "id", request.get("dueId_"));
            if (due == null) {
                return Backend.fail(2, "应收款不存在");
            }
            return Backend.pick(due, "unit", "category", "area").put("moneys", due.optString("moneys", due.optString("money") + "元"))
                    .put("expiredDate", due.optString("expiredDate")).put("state", state(due))
                    .put("money", (long) Double.parseDouble(due.optString("money", "0").trim()))
                    .put("appTime", due.optString("createTime"));
        });
        // op 1 marks the receivable repaid, op 0 unpaid
        backend.on("api/cmc_dueConfirmNew", request -> {
            JSONObject due = backend.first("dues", "id", request.get("dueId_"));
            if (due == null) {
                return Backend.fail(2, "应收款不存在");
            }
            due.put("state", "1".equals(request.get("op")) ? REPAID : UNPAID);
            return Backend.ok();
        });

        // deletes one of my records; a question may also be deleted by the one it is addressed to
        backend.on("api/delete_myinfo", request -> {
            String table = table(request.get("entity"));
            JSONObject row = table == null ? null : backend.first(table, "id", request.get("id"));
            JSONObject user = backend.first("users", "id", request.get("uid"));
            if (row == null || user == null) {
                return Backend.fail(2, "记录不存在");
            }
            if (!row.optString("uid").equals(user.optString("id"))
                    && !("asks".equals(table) && answers(backend, user, row))) {
                return Backend.fail(2, "只能删除自己的记录");
            }
            backend.delete(table, row);
            return Backend.ok();
        });

        // my points
        backend.on("api/ueser_score", request -> {
            JSONObject score = backend.first("scores", "uid", request.get("uid_"));
            return Backend.ok("points", score == null ? 0 : score.getInt("points"));
        });
        // a new head image ("filedata"); the answer's path is relative to the server address
        backend.on("api/user_head", request -> {
            JSONObject user = backend.first("users", "id", request.get("opid"));
            List<byte[]> files = request.files.get("filedata");
            if (user == null || !"userface".equals(request.get("op")) || files == null || files.isEmpty()) {
                return Backend.fail(2, "上传失败");
            }
            user.put("head", Base64.getEncoder().encodeToString(files.get(0)));
            String path = "upload/head?uid=" + user.getInt("id") + "&v=" + (++heads);
            user.put("attachment", "http://localhost:" + Backend.PORT + "/" + path);
            return Backend.ok("path", path);
        });
        // the head image's bytes
        backend.on("upload/head", request -> {
            JSONObject user = backend.first("users", "id", request.get("uid"));
            return user == null || user.optString("head").isEmpty() ? Backend.fail(2, "没有头像")
                    : Base64.getDecoder().decode(user.getString("head"));
        });
        // changes one field of the user's row; a changed password is what the next login needs
        backend.on("api/modify_user", request -> {
            JSONObject user = backend.first("users", "id", request.get("uid_"));
            String type = request.get("type");
            String content = request.get("content") == null ? "" : request.get("content").trim();
            if (user == null || !java.util.Arrays.asList("fullName", "unit", "mobile", "address", "mail", "password").contains(type)) {
                return Backend.fail(2, "无法修改该项");
            }
            if (content.isEmpty()) {
                return Backend.fail(2, "内容不能为空");
            }
            user.put(type, content);
            return Backend.ok();
        });

        // before verification: the login name must be a registered, not yet verified user
        backend.on("api/check_phone", request -> {
            JSONObject user = backend.first("users", "userName", request.get("mobile"));
            if (user == null) {
                return Backend.fail(2, "该手机号未注册");
            }
            if (user.optInt("wuserType") != 0) {
                return Backend.fail(2, "该账号已认证");
            }
            return Backend.ok();
        });
        // a verification request with one to four photos ("image"); answers the new request's id
        backend.on("api/userAttestation", request -> {
            JSONObject user = backend.first("users", "id", request.get("authApply.appUId"));
            String name = request.get("name");
            String unit = request.get("unit");
            List<byte[]> files = request.files.get("image");
            if (user == null || name == null || name.trim().isEmpty() || unit == null || unit.trim().isEmpty()) {
                return Backend.fail(2, "请填写姓名和单位");
            }
            if (files == null || files.isEmpty() || files.size() > 4) {
                return Backend.fail(2, "请上传1至4张证件照片");
            }
            JSONArray images = new JSONArray();
            for (byte[] file : files) {
                images.put(Base64.getEncoder().encodeToString(file));
            }
            JSONObject row = backend.insert("attestations", new JSONObject().put("uid", user.getInt("id"))
                    .put("name", name.trim()).put("unit", unit.trim()).put("recommender", request.get("recommender"))
                    .put("applyType", request.get("authApply.applyType")).put("images", images)
                    .put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            return Backend.ok("id", row.getInt("id"));
        });
    }

    /** The table of a delete's entity. */
    private static String table(String entity) {
        if ("Credit".equals(entity)) {
            return "credits";
        } else if ("Liar".equals(entity)) {
            return "liars";
        } else if ("Due".equals(entity)) {
            return "dues";
        } else if ("Ask".equals(entity)) {
            return "asks";
        }
        return null;
    }

    /** Whether the question is addressed to the user: to a consultant entry that the user answers for. */
    private static boolean answers(Backend backend, JSONObject user, JSONObject ask) throws Exception {
        JSONObject consultant = backend.first("consultants", "id", ask.opt("toUid"));
        return consultant != null && consultant.optString("uid").equals(user.optString("id"));
    }

    private static boolean replied(JSONObject ask) {
        return !ask.optString("reply").isEmpty();
    }

    private static String askTime(JSONObject ask) {
        return ask.optString("createTime");
    }

    /** The service the question was asked of: its consultant's category name. */
    private static String askName(Backend backend, JSONObject ask) throws Exception {
        JSONObject consultant = backend.first("consultants", "id", ask.opt("toUid"));
        JSONObject category = consultant == null ? null : backend.first("categories", "id", consultant.opt("ctype"));
        return category == null ? "" : category.optString("displayRef");
    }

    private static String state(JSONObject due) {
        return REPAID.equals(due.optString("state")) ? REPAID : UNPAID;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
        sorted.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return sorted;
    }

    private static Map<String, Object> page(List<JSONObject> rows, int page) {
        return Backend.page(newestFirst(rows), page, PAGE_SIZE);
    }

    private static List<JSONObject> rows(Map<String, Object> page) throws Exception {
        JSONArray list = (JSONArray) page.get("list");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            rows.add(list.getJSONObject(i));
        }
        return rows;
    }
}
