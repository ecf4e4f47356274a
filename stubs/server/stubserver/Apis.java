/*
 * Part of the backend stand-in (see StubServer): registers every area's endpoints.
 */
package stubserver;

final class Apis {

    private Apis() {
    }

    static void register(StubServer server) {
        UserApi.register(server);
        NoticeApi.register(server);
        DocApi.register(server);
        VideoApi.register(server);
        ReportApi.register(server);
        MorNoonApi.register(server);
        HealthApi.register(server);
        RiskApi.register(server);
    }
}
