// Stand-in API server's hand-off to the stand-in IM server: when a chat message comes in through
// the HTTP API (api/chat), ApiServer stores it and passes it on through this interface; server
// events (match 10009, voice room 12001..12009) go out through push.
package com.zenvora.stub;

public interface ImDelivery {
    boolean deliver(String toUid, String fromUid, int type, String contentJson);

    boolean push(String uid, int type, String json);
}
