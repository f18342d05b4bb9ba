package com.caltezo.biz.net.ws;

import com.alibaba.fastjson.JSON;
import com.caltezo.requests.ws.WebSocketClient;

import java.util.Map;

/**
 * A message for a socket that subscribes to nothing (login, logout): the request map in the form
 * the sockets send, the operation under the key "" and its arguments under "args". send() writes
 * it to the socket.
 */
public class WsCommand {
    private final WebSocketClient mClient;
    private final Map<String, Object> mRequest;

    public WsCommand(WebSocketClient client, Map<String, Object> request) {
        mClient = client;
        mRequest = request;
    }

    public void send() {
        mClient.send(JSON.toJSONString(mRequest));
    }
}
