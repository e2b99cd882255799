// Plain stand-in of WeChat's sign-in API (sns/oauth2/access_token, sns/oauth2/refresh_token,
// sns/auth, sns/userinfo), served by the replacement of the app's shop server in place of
// WeChatHelper's fixed WeChat address. It signs no one in at WeChat: it issues tokens for any
// non-empty code, checks them and returns a user info whose head image is a placeholder here.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps tokens in memory: a code yields an open id, a refresh token and an access token; a known
 * refresh token yields a new access token; auth and userinfo accept only an unexpired access token
 * paired with its open id.
 */
final class WeChatSignIn {
    private static final long TOKEN_LIFE = 7200_000L;
    private final String baseUrl;
    private final Map<String, String> accessOpenIds = new HashMap<>(), refreshOpenIds = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();

    WeChatSignIn(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Answers sns/{op}, or null for an op it doesn't know. */
    synchronized JsonObject handle(String op, Map<String, String> q) {
        switch (op) {
            case "oauth2/access_token": {
                String code = q.get("code");
                if (code == null || code.isEmpty()) return error(40029, "invalid code");
                // The open id depends only on the code's hash, so reusing a code gives the same
                // user again, unlike WeChat, which accepts each code only once.
                String openId = "o" + Integer.toHexString(code.hashCode());
                String refresh = UUID.randomUUID().toString().replace("-", "");
                refreshOpenIds.put(refresh, openId);
                return issue(openId, refresh);
            }
            case "oauth2/refresh_token": {
                String refresh = q.get("refresh_token");
                String openId = refreshOpenIds.get(refresh);
                return openId == null ? error(40030, "invalid refresh_token") : issue(openId, refresh);
            }
            case "auth":
                return valid(q) ? error(0, "ok") : error(40001, "invalid credential, access_token is invalid or not latest");
            case "userinfo": {
                if (!valid(q)) return error(40001, "invalid credential, access_token is invalid or not latest");
                String openId = q.get("openid");
                JsonObject o = new JsonObject();
                o.addProperty("openid", openId);
                o.addProperty("nickname", "微信用户" + openId.substring(Math.max(1, openId.length() - 4)));
                o.addProperty("sex", 1);
                o.addProperty("province", "Beijing");
                o.addProperty("city", "Beijing");
                o.addProperty("country", "CN");
                o.addProperty("headimgurl", baseUrl + "images/wx_head_" + openId + ".png");
                o.add("privilege", new JsonArray());
                o.addProperty("unionid", "u" + openId.substring(1));
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject issue(String openId, String refresh) {
        String access = UUID.randomUUID().toString().replace("-", "");
        accessOpenIds.put(access, openId);
        accessExpiry.put(access, System.currentTimeMillis() + TOKEN_LIFE);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("expires_in", TOKEN_LIFE / 1000);
        o.addProperty("refresh_token", refresh);
        o.addProperty("openid", openId);
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    private boolean valid(Map<String, String> q) {
        String token = q.get("access_token");
        Long expiry = accessExpiry.get(token);
        return expiry != null && expiry > System.currentTimeMillis() && accessOpenIds.get(token).equals(q.get("openid"));
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }
}
