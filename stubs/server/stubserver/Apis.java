/*
 * Part of the backend stand-in (see StubServer): registers every area's endpoints.
 */
package stubserver;

final class Apis {

    private Apis() {
    }

    static void register(StubServer server) {
        UserApi.register(server);
    }
}
