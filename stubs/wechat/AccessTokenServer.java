package wechat;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's OAuth access_token endpoint, on loopback: a code registered with it gets
 * that user's unionid, once; any other code gets WeChat's kind of error.
 */
public class AccessTokenServer {
    private final Map<String, String> unionids = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AccessTokenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sns/oauth2/access_token", exchange -> {
            String unionid = null;
            String query = exchange.getRequestURI().getQuery();
            // Only code is read; this stub ignores appid and secret, whereas WeChat's endpoint
            // rejects a wrong appid or secret.
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("code=")) {
                    unionid = unionids.remove(pair.substring(5));
                }
            }
            // A success omits refresh_token and openid, which WeChat's endpoint also returns.
            String body = unionid == null
                    ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
                    : "{\"access_token\":\"" + UUID.randomUUID() + "\",\"expires_in\":7200,\"unionid\":\"" + unionid + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The user that authorised with this code. */
    public void register(String code, String unionid) {
        unionids.put(code, unionid);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sns/oauth2/access_token";
    }

    public void stop() {
        server.stop(0);
    }
}
