/*
 * Part of the backend stand-in (see StubServer): the video areas a user may watch, their devices and
 * each device's page (an HTML video element; the cameras themselves are devices and are not here).
 */
package stubserver;

import java.util.Arrays;
import java.util.Map;

final class VideoApi {

    private VideoApi() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.route("Video/GetAreaList", request -> StubServer.Reply.ok(request.page(store.select("videoAreas",
                a -> Arrays.asList(a.get("UserIDs").split(",")).contains(request.get("F_UserId")))
                .stream().map(a -> Store.without(a, "UserIDs")).toList())));
        server.route("Video/GetVideoList", request -> StubServer.Reply.ok(request.page(
                store.select("videos", v -> v.get("F_AreaID").equals(request.get("F_AreaID"))))));
        server.page("video", request -> {
            Map<String, String> video = store.find("videos", "ID", request.get("VideoId"));
            if (video == null) return StubServer.Reply.fail("<html><body>设备不存在</body></html>");
            return StubServer.Reply.message("<html><head><meta charset=\"utf-8\"><title>" + video.get("F_DeviceTitle")
                    + "</title></head><body style=\"margin:0;background:#000\"><video id=\"video\" controls autoplay"
                    + " style=\"width:100%\" src=\"/files/video/" + video.get("ID") + ".m3u8\"></video></body></html>");
        });
    }
}
