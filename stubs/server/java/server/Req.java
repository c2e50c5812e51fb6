// Stand-in for the hospital's HTTP backend (not part of the app): one app request as a handler sees it.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request to {@code /api/<path>}: the path without {@code /api/}, the parameters (query string, form fields,
 * JSON body and multipart text parts merged into one JSONObject), the headers (lower-case names), the account of
 * the request's live token (null when none) and the uploaded files.
 */
public class Req {
    public final HospitalServer server;
    public final String path;
    public final JSONObject params;
    public final Map<String, String> headers;
    public final String token;
    public final JSONObject account;
    public final List<Upload> files;

    Req(HospitalServer server, String path, JSONObject params, Map<String, String> headers, String token,
        JSONObject account, List<Upload> files) {
        this.server = server;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.token = token;
        this.account = account;
        this.files = files == null ? new ArrayList<>() : files;
    }

    /** A parameter as text, null when absent. */
    public String str(String key) {
        return params.getString(key);
    }

    /** A parameter that must not be blank, else the request is refused. */
    public String need(String key) {
        String v = params.getString(key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError("缺少参数" + key);
        }
        return v.trim();
    }

    /** A numeric parameter, {@code def} when absent or blank. */
    public int num(String key, int def) {
        String v = params.getString(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数" + key + "格式不正确");
        }
    }

    /** The login account (always set on {@code auth/} paths), else -501. */
    public JSONObject user() {
        if (account == null) {
            throw new ApiError(ApiError.NO_LOGIN, "请先登录");
        }
        return account;
    }

    public int uid() {
        return user().getIntValue("id");
    }

    /** An absolute URL on this server, e.g. {@code url("files/ad.png")}. */
    public String url(String rel) {
        return server.base() + "/" + rel;
    }

    /** One uploaded file of a multipart request. */
    public static class Upload {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
