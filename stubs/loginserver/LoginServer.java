// Stand-in for the game's login server, on the JDK's HttpServer: it takes the form that
// UserWrapper.getAccessToken POSTs and answers "ok" with a uid made from channel and openid when
// openid and openkey are given, else "fail".
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {

    /** Starts the server on the port and path of url (the params file's loginServerUrl). */
    public static HttpServer start(String url) throws IOException {
        URI uri = URI.create(url);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2)
                        form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
                byte[] answer;
                try {
                    answer = answer(form).toString().getBytes("UTF-8");
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static JSONObject answer(Map<String, String> form) throws JSONException {
        String openid = form.get("openid");
        String openkey = form.get("openkey");
        if (openid == null || openid.isEmpty() || openkey == null || openkey.isEmpty()) {
            return new JSONObject().put("status", "fail").put("data",
                    new JSONObject().put("error_no", 1).put("error", "openid and openkey are required"));
        }
        String uid = form.get("channel") + "_" + openid;
        return new JSONObject().put("status", "ok")
                .put("common", new JSONObject().put("uid", uid))
                .put("ext", new JSONObject().put("uid", uid).put("type", form.get("type")));
    }
}
