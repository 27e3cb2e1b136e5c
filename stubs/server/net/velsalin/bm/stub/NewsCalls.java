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

/**
 * Backend stand-in: warnings, industry news, organisations, subscriptions and tip-offs.
 * <p>
 * Tables (seed-news.json): "news" rows {id, type "600716" warning | "600717" industry news, title, source,
 * times, hot, tags, img = the article page (api/news_page?id=N, served by HomeCalls), content}; an
 * organisation's news has "orgId" instead of "type" (tip-offs also "uid" and "images").
 * "orgs" rows {id, orgName, attachmentPath, section}; "subscriptions" rows {uid, orgId}.
 */
public class NewsCalls implements Backend.Calls {

    static final int PAGE_SIZE = 10;

    @Override
    public void register(final Backend backend) throws Exception {
        backend.seed("seed-news.json");
        // one type's news, newest first, paged (ListNewsParse)
        backend.on("api/listnews", request ->
                newsPage(backend.find("news", "type", request.get("type_")), request.getInt("page")));
        // an organisation's news, paged (ListNewsParse)
        backend.on("api/dingyue_detail", request ->
                newsPage(backend.find("news", "orgId", request.get("id")), request.getInt("page")));
        // the organisations the user subscribes to (MyDingyueListParse)
        backend.on("api/mydingyue", request -> {
            JSONArray orgs = new JSONArray();
            for (JSONObject sub : backend.find("subscriptions", "uid", request.get("uid_"))) {
                JSONObject org = backend.first("orgs", "id", sub.get("orgId"));
                if (org != null) {
                    orgs.put(Backend.pick(org, "id", "attachmentPath", "orgName"));
                }
            }
            return new JSONObject().put("orgs", orgs);
        });
        // every organisation by section, each flagged 3200 when the user subscribes to it (DingyueListParse)
        backend.on("api/dingyueList", request -> {
            JSONArray rss = new JSONArray();
            for (JSONObject org : backend.find("orgs", "id", null)) {
                JSONObject section = null;
                for (int i = 0; i < rss.length(); i++) {
                    if (rss.getJSONObject(i).getString("description").equals(org.getString("section"))) {
                        section = rss.getJSONObject(i);
                    }
                }
                if (section == null) {
                    section = new JSONObject().put("description", org.getString("section")).put("orgs", new JSONArray());
                    rss.put(section);
                }
                JSONObject item = Backend.pick(org, "id", "attachmentPath", "orgName");
                item.put("accountEnabled", subscription(backend, request.get("uid_"), org.get("id")) != null ? "3200" : "3201");
                section.getJSONArray("orgs").put(item);
            }
            return new JSONObject().put("rss", rss);
        });
        // subscribe (op 1) or unsubscribe (op 0) (PostSuccessParese)
        backend.on("api/dingyue", request -> {
            JSONObject org = backend.first("orgs", "id", request.get("id_"));
            if (org == null || backend.first("users", "id", request.get("uid_")) == null) {
                return Backend.fail(2, "机构或用户不存在");
            }
            JSONObject sub = subscription(backend, request.get("uid_"), org.get("id"));
            if ("1".equals(request.get("op")) && sub == null) {
                backend.insert("subscriptions", new JSONObject().put("uid", request.getInt("uid_")).put("orgId", org.get("id")));
            } else if ("0".equals(request.get("op")) && sub != null) {
                backend.delete("subscriptions", sub);
            }
            return Backend.ok();
        });
        // a tip-off: stored as a news item of the organisation, with the photos sent as "image" parts
        backend.on("api/baoliao", request -> {
            String title = request.get("news.title");
            JSONObject org = backend.first("orgs", "id", request.get("orgid"));
            if (org == null || title == null || title.trim().isEmpty()) {
                return Backend.fail(2, "标题或机构为空");
            }
            JSONObject user = backend.first("users", "userName", request.get("userName"));
            JSONArray images = new JSONArray();
            List<byte[]> files = request.files.get("image");
            for (byte[] file : files == null ? Collections.<byte[]>emptyList() : files) {
                images.put(Base64.getEncoder().encodeToString(file));
            }
            JSONObject news = backend.insert("news", new JSONObject().put("orgId", org.get("id"))
                    .put("uid", user == null ? 0 : user.getInt("id")).put("title", title.trim())
                    .put("content", request.get("news.content"))
                    .put("source", user == null ? request.get("userName") : user.getString("fullName"))
                    .put("times", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("hot", 0)
                    .put("tags", "报料").put("images", images).put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            news.put("img", "http://localhost:" + Backend.PORT + "/api/news_page?id=" + news.getInt("id"));
            return Backend.ok("id", news.getInt("id"));
        });
    }

    private static JSONObject subscription(Backend backend, String uid, Object orgId) throws Exception {
        for (JSONObject sub : backend.find("subscriptions", "uid", uid)) {
            if (String.valueOf(orgId).equals(sub.optString("orgId"))) {
                return sub;
            }
        }
        return null;
    }

    /** {"lastPage", "news"} of one page, newest (highest id) first. */
    private static JSONObject newsPage(List<JSONObject> rows, int page) throws Exception {
        List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
        sorted.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        Map<String, Object> one = Backend.page(sorted, page, PAGE_SIZE);
        JSONArray news = new JSONArray();
        JSONArray list = (JSONArray) one.get("list");
        for (int i = 0; i < list.length(); i++) {
            news.put(Backend.pick(list.getJSONObject(i), "id", "title", "source", "times", "hot", "img", "tags"));
        }
        return new JSONObject().put("lastPage", one.get("last")).put("news", news);
    }
}
