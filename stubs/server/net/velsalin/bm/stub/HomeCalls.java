package net.velsalin.bm.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in: the home feed (news and the user's receivable reminders), the news article pages and the
 * financing tab's information pages.
 * <p>
 * Reads the "news" table (NewsCalls: rows with a "type" are the warnings and industry news) and the "dues" table
 * (ServiceCalls' receivables: uid = owner, unit, money, expiredDate, state). Its own table "pages"
 * (seed-home.json) holds the information pages {name, title, body}, each served as api/NAME.
 */
public class HomeCalls implements Backend.Calls {

    /** the state text of a repaid receivable (the app's @string/yihuankuan) */
    static final String REPAID = "已还款";

    @Override
    public void register(final Backend backend) throws Exception {
        backend.seed("seed-home.json");
        // the three newest news items and the user's three unpaid receivables due first (Index0Parse)
        backend.on("api/laolaikexing", request -> {
            List<JSONObject> news = new ArrayList<JSONObject>();
            for (JSONObject row : backend.find("news", null, null)) {
                if (row.has("type")) {
                    news.add(row);
                }
            }
            news.sort((a, b) -> b.optInt("id") - a.optInt("id"));
            JSONArray newsList = new JSONArray();
            for (JSONObject row : news.subList(0, Math.min(3, news.size()))) {
                newsList.put(Backend.pick(row, "id", "title", "source", "times", "img", "hot", "tags"));
            }
            List<JSONObject> dues = new ArrayList<JSONObject>();
            for (JSONObject row : backend.find("dues", "uid", request.get("id_"))) {
                if (!REPAID.equals(row.optString("state"))) {
                    dues.add(row);
                }
            }
            dues.sort((a, b) -> day(a.optString("expiredDate")).compareTo(day(b.optString("expiredDate"))));
            JSONArray credits = new JSONArray();
            for (JSONObject row : dues.subList(0, Math.min(3, dues.size()))) {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(day(row.optString("expiredDate")));
                credits.put(new JSONObject().put("module", "Due").put("moduleId", row.getInt("id"))
                        .put("expiredDate", date)
                        .put("title", row.optString("unit") + " 欠款" + row.optString("money") + "元，" + date + "到期"));
            }
            return new JSONObject().put("creditCenters", credits).put("news", newsList);
        });
        // one news item as the article page that NewsDetailActivity loads (its "img")
        backend.on("api/news_page", request -> {
            JSONObject row = backend.first("news", "id", request.get("id"));
            if (row == null) {
                return page("资讯不存在", "<p>资讯不存在或已删除。</p>");
            }
            StringBuilder body = new StringBuilder();
            body.append("<p>").append(html(row.optString("source"))).append(" ").append(html(row.optString("times")))
                    .append("</p><p>").append(html(row.optString("content"))).append("</p>");
            JSONArray images = row.optJSONArray("images");
            for (int i = 0; images != null && i < images.length(); i++) {
                body.append("<img src=\"data:image/jpeg;base64,").append(images.getString(i)).append("\"/>");
            }
            return page(row.optString("title"), body.toString());
        });
        // the financing tab's information pages
        for (JSONObject row : backend.find("pages", null, null)) {
            backend.on("api/" + row.getString("name"), request -> page(row.getString("title"), row.getString("body")));
        }
    }

    /** The date of a due: yyyy-MM-dd, or as posted (yyyy年M月d日); unreadable dates sort last. */
    static Date day(String text) {
        for (String format : new String[] {"yyyy-MM-dd", "yyyy年M月d日"}) {
            try {
                return new SimpleDateFormat(format).parse(text);
            } catch (ParseException e) {
                // next format
            }
        }
        return new Date(Long.MAX_VALUE);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h2>"
                + html(title) + "</h2>" + body + "</body></html>";
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
