/*
 * Part of the backend stand-in (see StubServer): article types, articles, the home page's four
 * article sections, each article's page and the home adverts.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocApi {

    private DocApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("Doc/GetDocType", request -> StubServer.Reply.ok(
                store.select("docTypes", t -> !request.has("docType") || t.get("docType").equals(request.get("docType")))
                        .stream().map(t -> Store.without(t, "docType")).toList()));
        server.route("Doc/GetDocList", request -> {
            String search = request.get("SearchValue");
            return StubServer.Reply.ok(store.select("docs", d ->
                    (!request.has("ArticleTypeID") || d.get("ArticleTypeID").equals(request.get("ArticleTypeID")))
                            && (d.get("MainTitle").contains(search) || d.get("Brief").contains(search))));
        });
        server.route("Doc/GetShouYeDoc", request -> {
            Map<String, Object> sections = new LinkedHashMap<>();
            for (String section : new String[]{"safe", "zhidu", "fangnishui", "xinli"}) {
                sections.put(section, store.select("docs", d -> d.get("Section").equals(section)));
            }
            return StubServer.Reply.ok(List.of(sections));
        });
        server.route("Home/GetHomeAdv", request -> StubServer.Reply.ok(new ArrayList<>(store.table("adverts"))));
        server.page("article", request -> {
            Map<String, String> doc = store.find("docs", "ID", request.get("ID"));
            if (doc == null) return StubServer.Reply.fail("<html><body>文章不存在</body></html>");
            String attachment = doc.containsKey("Attachment")
                    ? "<p><a href=\"/files/" + doc.get("Attachment") + "\">下载附件</a></p>" : "";
            return StubServer.Reply.message("<html><head><meta charset=\"utf-8\"><title>" + doc.get("MainTitle")
                    + "</title></head><body><h3>" + doc.get("MainTitle") + "</h3><p>" + doc.get("Content") + "</p>"
                    + attachment + "</body></html>");
        });
    }
}
