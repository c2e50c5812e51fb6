// Stand-in for the hospital's HTTP backend (not part of the app): the shell's calls.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Update check, device, banners and the ad picture, messages, avatar upload, cloud clinic counts, department
 * matching, hospital areas, system parameters and dictionaries.
 */
public class ShellApi implements Api {

    @Override
    public void register(HospitalServer s) {
        s.on("version", this::version);
        s.on("auth/device", this::device);
        s.on("auth/banner/bannerList", this::bannerList);
        s.on("auth/msg/list", this::msgList);
        s.on("auth/msg/detailList", this::msgDetailList);
        s.on("auth/msg/getPendingEventMsgList", this::pendingEventMsgList);
        s.on("upload/header", this::uploadHeader);
        s.on("auth/countPayment", this::countPayment);
        s.on("auth/appointment/getCloudWaitingCount", this::cloudWaitingCount);
        s.on("auth/appointment/matchedDepartment", this::matchedDepartment);
        s.on("news/getHosptialInfo", req -> {
            JSONObject r = new JSONObject();
            r.put("hosptialInfo", req.server.table("hospAreas"));
            return r;
        });
        s.on("auth/sysParameter/getSysParameterList", this::sysParameterList);
        s.on("auth/sysParameter/getSysParameter", this::sysParameter);
        s.on("util/getDictionaryListByDictionaryId", this::dictionary);
    }

    /** appcode, appversion: the newest version above the app's, else empty appurl/des (no update). */
    private Object version(Req req) {
        String appcode = req.need("appcode");
        int current = req.num("appversion", 0);
        JSONObject latest = null;
        for (JSONObject v : req.server.rows("versions", r -> appcode.equals(r.getString("appcode")))) {
            if (latest == null || v.getIntValue("appversion") > latest.getIntValue("appversion")) {
                latest = v;
            }
        }
        JSONObject r = new JSONObject();
        if (latest != null && latest.getIntValue("appversion") > current) {
            r.put("appversion", latest.getIntValue("appversion"));
            r.put("versionName", latest.getString("versionName"));
            r.put("appurl", publish(req.server, latest.getString("appurl")));
            r.put("des", latest.getString("des"));
            r.put("forceUpdate", latest.getBooleanValue("forceUpdate"));
        } else {
            r.put("appversion", latest == null ? current : latest.getIntValue("appversion"));
            r.put("appurl", "");
            r.put("des", "");
            r.put("forceUpdate", false);
        }
        return r;
    }

    /** channelId, deviceId, type, devicename, devicesysversion: one entry per device id, owned by the login user. */
    private Object device(Req req) {
        String deviceId = req.need("deviceId");
        JSONArray devices = req.server.table("devices");
        devices.removeIf(d -> deviceId.equals(((JSONObject) d).getString("deviceId")));
        JSONObject d = new JSONObject(true);
        d.put("uid", req.uid());
        d.put("deviceId", deviceId);
        d.put("channelId", req.str("channelId"));
        d.put("type", req.num("type", 0));
        d.put("devicename", req.str("devicename"));
        d.put("devicesysversion", req.str("devicesysversion"));
        d.put("updateTime", System.currentTimeMillis());
        devices.add(d);
        return null;
    }

    /** bannerType (0 home carousel, 1 start ad): the live banners of that type, picture URLs absolute. */
    private Object bannerList(Req req) {
        int type = req.num("bannerType", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : req.server.rows("banners",
                r -> r.getIntValue("bannerType") == type && r.getIntValue("bannerState") == 1)) {
            JSONObject c = (JSONObject) b.clone();
            c.put("bannerUrl", publish(req.server, b.getString("bannerUrl")));
            list.add(c);
        }
        return list;
    }

    /** msgType (1 system, 2 business): the user's messages of that type, one entry per kind, newest first. */
    private Object msgList(Req req) {
        int uid = req.uid();
        int msgType = req.num("msgType", 1);
        List<JSONObject> messages = req.server.rows("messages",
                r -> r.getIntValue("uid") == uid && r.getIntValue("msgType") == msgType);
        messages.sort(Comparator.comparing((JSONObject m) -> String.valueOf(m.getString("createDate"))).reversed());
        Map<String, JSONObject> kinds = new LinkedHashMap<>();
        for (JSONObject m : messages) {
            JSONObject k = kinds.get(m.getString("kinds"));
            if (k == null) {
                k = new JSONObject(true);
                k.put("kinds", m.getString("kinds"));
                k.put("kindsText", m.getString("kindsText"));
                k.put("msgTitle", m.getString("msgTitle"));
                k.put("date", m.getString("createDate"));
                k.put("content", m.getString("content"));
                k.put("count", 0);
                kinds.put(m.getString("kinds"), k);
            }
            if (m.getIntValue("status") == 0) {
                k.put("count", k.getIntValue("count") + 1);
            }
        }
        return new ArrayList<>(kinds.values());
    }

    /** msgType, kinds: the user's messages of that kind, newest first; they are read from now on. */
    private Object msgDetailList(Req req) {
        int uid = req.uid();
        int msgType = req.num("msgType", 1);
        String kinds = req.need("kinds");
        List<JSONObject> messages = req.server.rows("messages", r -> r.getIntValue("uid") == uid
                && r.getIntValue("msgType") == msgType && kinds.equals(r.getString("kinds")));
        messages.sort(Comparator.comparing((JSONObject m) -> String.valueOf(m.getString("createDate"))).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : messages) {
            list.add((JSONObject) m.clone());
            m.put("status", 1);
        }
        return list;
    }

    /** The user's messages whose event is still open (event set, not complete), newest first. */
    private Object pendingEventMsgList(Req req) {
        int uid = req.uid();
        List<JSONObject> list = req.server.rows("messages",
                r -> r.getIntValue("uid") == uid && r.getIntValue("event") > 0 && r.getIntValue("complete") == 0);
        list.sort(Comparator.comparing((JSONObject m) -> String.valueOf(m.getString("eventDate"))).reversed());
        return list;
    }

    /** Multipart: uid and the cropped picture. Stores it as the account's header; data = its URL. */
    private Object uploadHeader(Req req) {
        int uid = req.account != null ? req.account.getIntValue("id") : req.num("uid", 0);
        JSONObject account = req.server.row("accounts", "id", uid);
        if (account == null) {
            throw new ApiError("用户不存在");
        }
        if (req.files.isEmpty() || req.files.get(0).bytes.length == 0) {
            throw new ApiError("请选择要上传的图片");
        }
        Req.Upload file = req.files.get(0);
        String ext = file.filename != null && file.filename.lastIndexOf('.') > 0
                ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg";
        String url = req.server.putFile("header_" + uid + "_" + System.currentTimeMillis() + ext, file.bytes);
        account.put("header", url);
        return url;
    }

    /** hospitalCode, outpatientType: {count} of the user's unpaid bills. */
    private Object countPayment(Req req) {
        int uid = req.uid();
        String hospitalCode = req.str("hospitalCode");
        int outpatientType = req.num("outpatientType", 0);
        int count = req.server.rows("bills", r -> r.getIntValue("uid") == uid && r.getIntValue("payStatus") == 2
                && (hospitalCode == null || hospitalCode.isEmpty() || hospitalCode.equals(r.getString("hospitalCode")))
                && (outpatientType == 0 || r.getIntValue("outpatientType") == outpatientType)).size();
        JSONObject r = new JSONObject();
        r.put("count", count);
        return r;
    }

    /** {count} of the user's cloud clinic appointments still waiting (orderStatus 1). */
    private Object cloudWaitingCount(Req req) {
        int uid = req.uid();
        int count = req.server.rows("appointments", r -> r.getIntValue("uid") == uid
                && r.getIntValue("outpatientType") == 2 && r.getIntValue("orderStatus") == 1).size();
        JSONObject r = new JSONObject();
        r.put("count", count);
        return r;
    }

    /** standardDepartmentCode: the hospital departments mapped to that standard department. */
    private Object matchedDepartment(Req req) {
        String code = req.need("standardDepartmentCode");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : req.server.rows("departments", r -> code.equals(r.getString("standardDepartmentCode")))) {
            JSONObject area = req.server.row("hospAreas", "code", d.getString("hospitalCode"));
            JSONObject m = new JSONObject(true);
            m.put("departmentCode", d.getString("departmentCode"));
            m.put("departmentName", d.getString("departmentName"));
            m.put("hospitalCode", d.getString("hospitalCode"));
            m.put("hospitalName", area == null ? null : area.getString("title"));
            m.put("outpatientTpye", d.getString("outpatientType"));
            list.add(m);
        }
        return list;
    }

    /** hospitalCode (default the user's), moduleId: that module's parameters. */
    private Object sysParameterList(Req req) {
        String hospitalCode = hospitalCode(req);
        String moduleId = req.str("moduleId");
        return req.server.rows("sysParameters", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && (moduleId == null || moduleId.isEmpty() || moduleId.equals(r.getString("moduleId"))));
    }

    /** parameterKey, hospitalCode (default the user's): that parameter, or null when there is none. */
    private Object sysParameter(Req req) {
        String hospitalCode = hospitalCode(req);
        String key = req.need("parameterKey");
        List<JSONObject> list = req.server.rows("sysParameters",
                r -> hospitalCode.equals(r.getString("hospitalCode")) && key.equals(r.getString("parameterKey")));
        return list.isEmpty() ? null : list.get(0);
    }

    private static String hospitalCode(Req req) {
        String code = req.str("hospitalCode");
        return code == null || code.isEmpty() ? req.user().getString("hospitalCode") : code;
    }

    /** dictionaryId: the dictionary group with its children. */
    private Object dictionary(Req req) {
        JSONObject d = req.server.row("dictionaries", "dictionaryId", req.need("dictionaryId"));
        if (d == null) {
            throw new ApiError("字典不存在");
        }
        return d;
    }

    // ---------------------------------------------------------------- files the server makes

    /**
     * An absolute URL for a seeded file reference: {@code files/<name>} is made on first use (a solid PNG for
     * pictures, a small zip for an APK) and served by the server; absolute URLs stay as they are.
     */
    static String publish(HospitalServer s, String ref) {
        if (ref == null || ref.isEmpty() || ref.startsWith("http")) {
            return ref;
        }
        String name = ref.startsWith("files/") ? ref.substring("files/".length()) : ref;
        String url = s.base() + "/files/" + name;
        if (!s.hasFile(name)) {
            url = s.putFile(name, name.endsWith(".apk") ? apk(name) : png(name.hashCode()));
        }
        return url;
    }

    /** A 360x200 PNG of one colour (picked from the seed). */
    static byte[] png(int seed) {
        int[][] colours = {{0x1E, 0x88, 0xE5}, {0x43, 0xA0, 0x47}, {0xFB, 0x8C, 0x00}, {0x8E, 0x24, 0xAA}};
        int[] c = colours[Math.floorMod(seed, colours.length)];
        int w = 360;
        int h = 200;
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) c[0];
            row[2 + x * 3] = (byte) c[1];
            row[3 + x * 3] = (byte) c[2];
        }
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(row, 0, row.length);
        }
        return png(w, h, 2, rows.toByteArray());
    }

    /**
     * A PNG file of w x h pixels, 8 bits a sample.
     *
     * @param colourType 0 grey, 2 RGB
     * @param rows       the scanlines, each with its filter byte in front
     */
    static byte[] png(int w, int h, int colourType, byte[] rows) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                z.write(rows);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[]{8, (byte) colourType, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small zip standing for an update package. */
    static byte[] apk(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("README.txt"));
                z.write(("update package " + name + " of the hospital server stand-in\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
