/*
 * Part of the backend stand-in (see StubServer): login, the avatar upload and the privacy agreement page.
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class UserApi {

    private UserApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("User/Login", request -> {
            Map<String, String> user = store.find("users", "F_Account", request.get("F_Account"));
            if (user == null || !user.get("F_Password").equals(request.get("F_Password"))) {
                return StubServer.Reply.fail("账号或密码错误");
            }
            return StubServer.Reply.ok(List.of(Store.without(user, "F_Password")));
        });
        server.route("User/EditAvatar", request -> {
            Map<String, String> user = request.user();
            if (user == null || !request.has("Avatar")) {
                return StubServer.Reply.fail("头像上传失败");
            }
            user.put("F_HeadIcon", store.saveImage(request.get("Avatar")));
            return StubServer.Reply.message(user.get("F_HeadIcon"));
        });
        server.page("agreement", request -> StubServer.Reply.message(
                "<html><head><meta charset=\"utf-8\"><title>用户隐私协议</title></head><body>"
                        + "<h3>用户隐私协议</h3><p>本应用仅为校园安全管理收集您的账号、姓名和上报的信息，"
                        + "不会向第三方提供。</p></body></html>"));
    }
}
