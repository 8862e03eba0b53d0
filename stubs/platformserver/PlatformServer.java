// Stand-in for the game platform's server (a sign-in and billing service, not rebuilt): the JDK's
// HTTP server on 127.0.0.1, in memory. A call is a POST to <address><call> with a JSON object; the
// answer is a JSON object with code (1 accepted, 0 refused) and msg. Orders stay unpaid unless a
// test's own call marks them paid.
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    /** Settings of a run: what every sign-in answers. */
    public int forceIdentify = 0;
    public double platformCoinBalance = 0;
    public double voucherBalance = 0;
    public double discount = 1;

    /** What the platform recorded, for a run to read. */
    public final Map<String, JSONObject> orders = new HashMap<>();
    public final List<JSONObject> roles = new ArrayList<>();
    /** The accounts whose real name is checked; a run may add one. */
    public final Set<String> verified = new HashSet<>();

    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<Integer, JSONArray> channels = new HashMap<>();
    private final Map<String, JSONArray> coupons = new HashMap<>();
    private HttpServer server;

    public static PlatformServer start() throws IOException {
        final PlatformServer platform = new PlatformServer();
        platform.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        platform.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                platform.serve(exchange);
            }
        });
        platform.server.start();
        return platform;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void setChannel(int appId, int id, String description) throws JSONException {
        if (!channels.containsKey(appId)) {
            channels.put(appId, new JSONArray());
        }
        channels.get(appId).put(new JSONObject().put("id", id).put("description", description));
    }

    public synchronized void giveCoupon(String username, String id, double money) throws JSONException {
        if (!coupons.containsKey(username)) {
            coupons.put(username, new JSONArray());
        }
        coupons.get(username).put(new JSONObject().put("id", id).put("coupon_money", money));
    }

    /** A test's own call: the only way an order becomes paid. */
    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        JSONObject out;
        try {
            out = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(body.toString("UTF-8")));
        } catch (JSONException e) {
            out = new JSONObject();
        }
        byte[] bytes = out.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private synchronized JSONObject answer(String call, JSONObject in) throws JSONException {
        JSONObject out = new JSONObject().put("code", 1).put("msg", "ok");
        String username = in.optString("username");
        switch (call) {
            case "login": {
                String password = in.optString("password");
                if (username.isEmpty() || (passwords.containsKey(username) && !passwords.get(username).equals(password))) {
                    return refuse("用户名或密码错误");
                }
                passwords.put(username, password);
                return out.put("username", username).put("logintime", System.currentTimeMillis() / 1000)
                        .put("verified", verified.contains(username)).put("forceIdentify", forceIdentify)
                        .put("inviteCode", "I" + Math.abs(username.hashCode()))
                        .put("platformCoinBalance", platformCoinBalance).put("voucherBalance", voucherBalance)
                        .put("discount", discount);
            }
            case "identify": {
                if (in.optString("realname").isEmpty() || in.optString("idcard").length() != 18) {
                    return refuse("姓名或身份证号有误");
                }
                verified.add(username);
                return out;
            }
            case "channels": {
                JSONArray list = channels.get(in.optInt("appid"));
                return out.put("channels", list == null ? new JSONArray() : list);
            }
            case "coupons": {
                JSONArray list = coupons.get(username);
                return out.put("coupons", list == null ? new JSONArray() : list);
            }
            case "pay": {
                String orderId = "O" + (orders.size() + 1);
                orders.put(orderId, in);
                return out.put("orderid", orderId);
            }
            case "order": {
                String orderId = in.optString("orderid");
                if (!orders.containsKey(orderId)) {
                    return refuse("订单不存在");
                }
                return out.put("paid", paid.contains(orderId));
            }
            case "role": {
                roles.add(in);
                return out;
            }
            default:
                return refuse("unknown call " + call);
        }
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", message);
    }
}
