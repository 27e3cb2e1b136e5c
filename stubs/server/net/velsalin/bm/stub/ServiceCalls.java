package net.velsalin.bm.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in: consulting, hotlines, credit letters, fraud reports, receivables and the warning search.
 * <p>
 * Seed tables (seed-service.json): "categories" {id 5004xx, valueName, displayRef}; "consultants" {id, ctype =
 * category id, uid = the answering user's id (0 without an account), name, shopName, head, lremark};
 * "hotlines" {title, tel}.
 * <p>
 * Tables users fill (Backend's row convention: the posted fields without their prefix, plus id, uid = the
 * poster's user id, createTime yyyy-MM-dd; dates the app posts as "2015年3月5日" are kept as yyyy-MM-dd):
 * "asks" {toUin = consultant name, toUid = consultant id, uid, askTitle, askContent};
 * "credits" {area, ltype 101100 | 101101, appUid, fromOrg, fromUser, fromPhone, fromAddress, toUser, toCompany,
 * toAddress, toMobile, content, expiredDate};
 * "dues" {appUid, unit, area, money, category, expiredDate, anonymous 3200 | 3201};
 * "liars" {appUid, phone, name, unit, remarks, area, address, anonymous, images = the photos (Base64),
 * imgs = their addresses, comma separated (api/liar_photo?id=..&n=..)}.
 * Searches match a name inside the unit (or recipient) and an area that is the searched one, inside it or around
 * it; the area picker's "全部" matches every area.
 */
public class ServiceCalls implements Backend.Calls {

    static final int PAGE_SIZE = 10;
    static final String ALL_AREAS = "全部";

    @Override
    public void register(final Backend backend) throws Exception {
        backend.seed("seed-service.json");
        // consulting categories (CategoryParse)
        backend.on("api/ctype", request -> {
            JSONArray types = new JSONArray();
            for (JSONObject row : backend.find("categories", "id", null)) {
                types.put(Backend.pick(row, "id", "valueName", "displayRef"));
            }
            return new JSONObject().put("cType", types);
        });
        // one category's consultants, paged (FuwuzixunParse)
        backend.on("api/cbody", request -> {
            Map<String, Object> one = Backend.page(backend.find("consultants", "ctype", request.get("ctype_")),
                    request.getInt("page"), PAGE_SIZE);
            JSONArray cbodys = new JSONArray();
            JSONArray list = (JSONArray) one.get("list");
            for (int i = 0; i < list.length(); i++) {
                cbodys.put(Backend.pick(list.getJSONObject(i), "id", "head", "lremark", "name", "shopName"));
            }
            return new JSONObject().put("lastPage", one.get("last")).put("cbodys", cbodys);
        });
        // a question to a consultant (PostSuccessParese)
        backend.on("api/ask", request -> {
            JSONObject consultant = backend.first("consultants", "id", request.get("toUid"));
            String title = request.get("askTitle");
            if (consultant == null || title == null || title.trim().isEmpty()) {
                return Backend.fail(2, "咨询对象或标题为空");
            }
            backend.insert("asks", new JSONObject().put("toUin", request.get("toUin"))
                    .put("toUid", consultant.getInt("id")).put("uid", request.getInt("uid"))
                    .put("askTitle", title).put("askContent", request.get("askContent")).put("createTime", today()));
            return Backend.ok();
        });
        // the hotlines: "img" is the label (FuwujianliParse)
        backend.on("api/superman", request -> {
            JSONArray tels = new JSONArray();
            for (JSONObject row : backend.find("hotlines", "tel", null)) {
                tels.put(new JSONObject().put("img", row.getString("title")).put("tel", row.getString("tel")));
            }
            return new JSONObject().put("tels", tels);
        });
        // a credit letter (PostSuccessParese)
        backend.on("api/creditSave", request -> {
            JSONObject row = prefixed(request, "credit.");
            if (row.optString("toUser").isEmpty() || row.optString("toMobile").isEmpty()) {
                return Backend.fail(2, "催讨对象或手机号为空");
            }
            row.put("expiredDate", date(request.get("expiredDate")));
            backend.insert("credits", owned(row, request.getInt("credit.appUid")));
            return Backend.ok();
        });
        // the letters sent to a person or unit in an area (YujingchaxunParse)
        backend.on("api/warn", request -> {
            JSONArray credits = new JSONArray();
            for (JSONObject row : backend.find("credits", "id", null)) {
                if ((contains(row.optString("toUser"), request.get("unit"))
                        || contains(row.optString("toCompany"), request.get("unit")))
                        && inArea(row.optString("area"), request.get("area"))) {
                    credits.put(letter(row));
                }
            }
            return Backend.ok("credits", credits);
        });
        // a receivable (PostSuccessParese)
        backend.on("api/saveDue", request -> {
            JSONObject row = prefixed(request, "due.");
            if (row.optString("unit").trim().isEmpty() || row.optString("money").trim().isEmpty()) {
                return Backend.fail(2, "单位或金额为空");
            }
            row.put("expiredDate", date(request.get("expiredDate")));
            backend.insert("dues", owned(row, request.getInt("due.appUid")));
            return Backend.ok();
        });
        // everyone's receivables of a unit in an area (YingshoukuanSearchParse)
        backend.on("api/searchDue", request -> {
            JSONArray dues = new JSONArray();
            for (JSONObject row : backend.find("dues", "id", null)) {
                if (contains(row.optString("unit"), request.get("due.unit"))
                        && inArea(row.optString("area"), request.get("due.area"))) {
                    dues.put(due(backend, row));
                }
            }
            return Backend.ok("dues", dues);
        });
        // a fraud report with its photos as "image" parts (the app takes any 200 as done)
        backend.on("api/saveLiar", request -> {
            JSONObject row = prefixed(request, "liar.");
            if (row.optString("name").isEmpty() || row.optString("area").isEmpty()) {
                return Backend.fail(2, "姓名或地区为空");
            }
            JSONArray images = new JSONArray();
            List<byte[]> files = request.files.get("image");
            for (byte[] file : files == null ? Collections.<byte[]>emptyList() : files) {
                images.put(Base64.getEncoder().encodeToString(file));
            }
            row.put("images", images);
            backend.insert("liars", owned(row, request.getInt("liar.appUid")));
            List<String> urls = new ArrayList<String>();
            for (int i = 0; i < images.length(); i++) {
                urls.add("http://localhost:" + Backend.PORT + "/api/liar_photo?id=" + row.getInt("id") + "&n=" + i);
            }
            row.put("imgs", String.join(",", urls));
            return Backend.ok("id", row.getInt("id"));
        });
        // one photo of a fraud report (the bytes as uploaded)
        backend.on("api/liar_photo", request -> {
            JSONObject row = backend.first("liars", "id", request.get("id"));
            JSONArray images = row == null ? new JSONArray() : row.getJSONArray("images");
            int n = request.getInt("n");
            return n < images.length() ? Base64.getDecoder().decode(images.getString(n)) : Backend.fail(2, "没有该图片");
        });
    }

    /** A credit letter in the keys YujingchaxunParse reads; the deadline is its confirmDate. */
    static JSONObject letter(JSONObject row) throws Exception {
        JSONObject letter = Backend.pick(row, "ltype", "fromUser", "fromOrg", "content", "area", "toUser",
                "fromPhone", "toMobile", "toCompany", "toAddress");
        return letter.put("confirmDate", row.optString("expiredDate"))
                .put("title", "101101".equals(row.optString("ltype")) ? "信用催促函" : "债务催促函")
                .put("isConfirm", row.optString("isConfirm", "3201")).put("appTime", row.optString("createTime"));
    }

    /** A receivable in the keys YingshoukuanSearchParse reads; appUserName is the owner's full name. */
    static JSONObject due(Backend backend, JSONObject row) throws Exception {
        JSONObject owner = backend.first("users", "id", row.opt("uid"));
        return Backend.pick(row, "id", "area", "money", "unit", "anonymous", "category", "expiredDate")
                .put("moneys", row.optString("moneys", row.optString("money") + "元"))
                .put("appUserName", owner == null ? "" : owner.optString("fullName"));
    }

    /** The posted fields that carry the prefix, without it. */
    private static JSONObject prefixed(Backend.Request request, String prefix) throws Exception {
        JSONObject row = new JSONObject();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (param.getKey().startsWith(prefix)) {
                row.put(param.getKey().substring(prefix.length()), param.getValue());
            }
        }
        return row;
    }

    private static JSONObject owned(JSONObject row, int uid) throws Exception {
        return row.put("uid", uid).put("createTime", today());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** "2015年3月5日" as "2015-03-05"; other text is kept. */
    static String date(String text) {
        Matcher m = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日").matcher(text == null ? "" : text);
        return m.matches() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3))) : text;
    }

    private static boolean contains(String value, String searched) {
        return searched != null && !searched.trim().isEmpty() && value.contains(searched.trim());
    }

    /** The same area, one inside it, or one around it; "全部" is every area. */
    static boolean inArea(String area, String searched) {
        return searched == null || searched.isEmpty() || searched.startsWith(ALL_AREAS)
                || area.startsWith(searched) || searched.startsWith(area);
    }
}
