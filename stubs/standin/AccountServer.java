/*
 * Each request goes through handle, which is synchronized, so the user map, the token map and the
 * visitor count change one request at a time. Paths under /page/ get HTML. Every other path has
 * its URL-encoded form body parsed and is answered with JSON whose status is 1 on success or 0 on
 * failure, always with HTTP 200.
 */
package standin;

import android.content.Context;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the SDK's account server (a game's server, not rebuilt here): a small HTTP server
 * on 127.0.0.1, at the port of the string resource ll_sdk_url. It keeps apps, users and tokens in
 * memory, checks each request's sign with the app's key, and serves the pages its answers name.
 */
public class AccountServer {

    /** The one app it knows: appid -> appkey. */
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "daldara-demo-key";
    /** A user it knows from the start. */
    public static final String USER = "player01";
    public static final String PASSWORD = "pass1234";

    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int visitors;

    public static HttpServer start(Context context) throws IOException {
        int port = URI.create(context.getString(context.getResources()
                .getIdentifier("ll_sdk_url", "string", context.getPackageName()))).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final AccountServer state = new AccountServer();
        state.users.put(USER, PASSWORD);
        server.createContext("/", exchange -> state.handle(exchange));
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String root = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/page/")) {
                body = page(path.substring(6)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = answer(path, form(exchange), root).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> p, String root) throws JSONException {
        if (!APP_ID.equals(p.get("appid"))) return fail("应用不存在");
        if (!NewFetchSdkUrlParams.sign(p, APP_KEY).equals(p.get("sign"))) return fail("签名错误");
        String name = p.get("userName");
        String password = new MD5Decode().authcodeDecode(p.get("userTemp"), "YOUR_AUTH_KEY");
        switch (path) {
            case "/init":
                return ok("初始化成功").put("gameName", "Daldara Demo").put("loginMode", 1).put("floatingMode", 1)
                        .put("splash_p", "").put("splash_h", "").put("loginFbTips", "客服QQ: 800000000")
                        .put("forgotPwdUrl", root + "/page/forgot").put("bulletinUrl", root + "/page/bulletin")
                        .put("sdkTitle", "Daldara 游戏中心");
            case "/login":
                if (name == null || !password.equals(users.get(name))) return fail("账号或密码错误");
                return loggedIn(name, root);
            case "/register/user_name":
                if (name == null || users.containsKey(name)) return fail("用户名已存在");
                users.put(name, password);
                return loggedIn(name, root);
            case "/register/visitor":
                String visitor = "guest" + (++visitors);
                String visitorPassword = UUID.randomUUID().toString().substring(0, 8);
                users.put(visitor, visitorPassword);
                return loggedIn(visitor, root).put("password", visitorPassword).put("bindUrl", root + "/page/bind");
            case "/role/report":
                if (!tokens.containsKey(p.get("userToken"))) return fail("请先登录");
                return ok("角色 " + p.get("roleName") + " 已上报");
            default:
                return fail("未知接口 " + path);
        }
    }

    private JSONObject loggedIn(String account, String root) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("name", "用户中心").put("icon", root + "/page/icon")
                        .put("linkUrl", root + "/page/center").put("newMsg", false))
                .put(new JSONObject().put("name", "消息").put("icon", root + "/page/icon")
                        .put("linkUrl", root + "/page/message").put("newMsg", true));
        return ok("登录成功").put("uid", String.valueOf(account.hashCode() & 0x7fffffff))
                .put("account", account).put("gameName", "Daldara Demo").put("userToken", token)
                .put("webViewUrl", root + "/page/center").put("payWebViewUrl", root + "/page/pay")
                .put("aliPayNotifyUrl", root + "/notify/alipay").put("aliPayCoinNotifyUrl", root + "/notify/alipay_coin")
                .put("floatingItems", items);
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", 1).put("msg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    /**
     * The pages the answers name; the pay page asks the SDK's JS bridge to pay with Alipay.
     */
    private static String page(String name) {
        String script = "pay".equals(name)
                ? "<button onclick=\"appAndroidJS.androidAliPay('元宝', '6.00', 'order' + Date.now())\">支付宝支付</button>"
                + "<script>function paySuccess(o){document.body.append(' paid ' + o)}"
                + "function payFail(o){document.body.append(' unpaid ' + o)}</script>"
                : "<button onclick=\"appAndroidJS.exitWebView()\">关闭</button>";
        return "<!DOCTYPE html><html><body><h1>" + name + "</h1>" + script + "</body></html>";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String text = new String(TwitterRestClient.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
