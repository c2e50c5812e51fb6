// Stand-in for the hospital's HTTP backend (not part of the app): medical record copies (病历复印).
// Seeded from server/blfy.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tables: {@code copyWritings} (the notice per module), {@code copyBillingRules} (price per sheet),
 * {@code copyPayModes} (pay modes per delivery mode; the delivery modes themselves are PayApi's {@code deliveryModes}),
 * {@code copyPayConfigs} (the pay platform and pay types), {@code copyHospitalizations} (stays a copy can be asked
 * for) and {@code copyApplies} (the applications). An application starts unreviewed (applyRecordState 1); the
 * hospital's staff approve it with its fees ({@link #review}: 2, unpaid, a day to pay) or reject it (3, as seeded).
 * The user may modify it while unreviewed or rejected and cancel it while unreviewed (4). Its fee is paid as a trade
 * of busType 10 (PayApi): it stays unpaid until the payment service reports the trade paid.
 */
public class BlfyApi implements Api {
    static final long PAY_TIME_MS = 24 * 3600 * 1000L;

    @Override
    public void register(HospitalServer s) {
        s.seed("server/blfy.json");
        s.on("auth/sysCopywriting/getSysCopywriting", req -> first(req, "copyWritings", "该模块暂无须知"));
        s.on("auth/sysBillingRule/getSysBillingRule", req -> first(req, "copyBillingRules", "未配置计费规则"));
        s.on("auth/copyApply/getPayConfig", req -> first(req, "copyPayConfigs", "未配置支付方式"));
        s.on("auth/sysPayCof/getPayModeCof", req -> req.server.rows("copyPayModes",
                r -> r.getString("moduleId").equals(req.str("moduleId"))
                        && r.getString("deliveryModeCode").equals(req.str("deliveryModeCode"))));
        s.on("auth/hospitalization/listHospitalizationRecordAppointMent", req -> req.server.rows("copyHospitalizations",
                r -> r.getString("hospitalCode").equals(req.str("hospitalCode"))
                        && r.getString("inHospitalRecordNumber").equalsIgnoreCase(req.need("inHospitalRecordNumber"))
                        && r.getString("status").equals(req.str("status"))));
        s.on("upload/copyApply/uploadPicture", this::upload);
        s.on("auth/copyApply/save", req -> save(req, null));
        s.on("auth/copyApply/modify", req -> save(req, own(req)));
        s.on("auth/copyApply/getList", this::list);
        s.on("auth/copyApply/getDetail", req -> view(req.server, own(req)));
        s.on("auth/copyApply/cancel", this::cancel);
    }

    /** The first row of {@code table} for the request's moduleId (and its hospitalCode, where the row names one). */
    private static Object first(Req req, String table, String none) {
        List<JSONObject> rows = req.server.rows(table, r -> r.getString("moduleId").equals(req.str("moduleId"))
                && (r.getString("hospitalCode") == null || r.getString("hospitalCode").equals(req.str("hospitalCode"))));
        if (rows.isEmpty()) {
            throw new ApiError(none);
        }
        return rows.get(0);
    }

    /** Multipart part "file" (the app sends no token with it): stores the picture, served back at the returned fileurl. */
    private Object upload(Req req) {
        if (req.files.isEmpty() || req.files.get(0).bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        Req.Upload file = req.files.get(0);
        String ext = file.filename != null && file.filename.contains(".")
                ? file.filename.substring(file.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = "copy_" + System.nanoTime() + ext;
        JSONObject r = new JSONObject(true);
        r.put("fileurl", req.server.putFile(name, file.bytes));
        r.put("fsize", String.valueOf(file.bytes.length));
        return r;
    }

    /** The user's application named by copyApplyRecordId. */
    private static JSONObject own(Req req) {
        JSONObject a = req.server.row("copyApplies", "copyApplyRecordId", req.need("copyApplyRecordId"));
        if (a == null || a.getIntValue("uid") != req.uid()) {
            throw new ApiError("申请记录不存在");
        }
        return a;
    }

    /** A new application ({@code old} null) or a modification of an unreviewed or rejected one. */
    private Object save(Req req, JSONObject old) {
        if (old != null && old.getIntValue("applyRecordState") != 1 && old.getIntValue("applyRecordState") != 3) {
            throw new ApiError("当前申请状态不可修改");
        }
        JSONObject a = new JSONObject(true);
        for (String key : new String[]{"patientName", "patientIdentityCardNumber", "hospitalCode", "hospitalizationNumber",
                "consigneeName", "consigneeTelephone", "consigneeDetailedAddress", "deliveryModeCode", "payModeCode"}) {
            a.put(key, req.need(key));
        }
        for (String key : new String[]{"patientTelephone", "hospitalName", "visitingDepartmentCode", "visitingDepartmentName",
                "visitingSerialNumber", "inDate", "outDate", "deliveryModeName", "payModeName", "remarkInfo"}) {
            a.put(key, req.str(key));
        }
        a.put("patientIdentityCardType", req.num("patientIdentityCardType", 1));
        a.put("applicantType", req.num("applicantType", 1));
        a.put("applicantIdentityCardType", req.num("applicantIdentityCardType", 1));
        a.put("copyType", req.num("copyType", 1));
        int copies = req.num("copyNumber", 0);
        if (copies < 1 || copies > 99) {
            throw new ApiError("复印份数须为1至99份");
        }
        a.put("copyNumber", copies);
        JSONArray contents = req.params.getJSONArray("copyContentList");
        if (contents == null || contents.isEmpty()) {
            throw new ApiError("请选择复印内容");
        }
        a.put("copyContentList", contents);
        JSONArray uses = req.params.getJSONArray("copyUseList");
        a.put("copyUseList", uses == null ? new JSONArray() : uses);
        JSONArray pictures = req.params.getJSONArray("copyApplyPictureInfoList");
        if (pictures == null || pictures.isEmpty()) {
            throw new ApiError("请上传证件照片");
        }
        for (int i = 0; i < pictures.size(); i++) {
            String url = pictures.getJSONObject(i).getString("identityCardPictureAddress");
            String prefix = req.server.base() + "/files/";
            if (url == null || !url.startsWith(prefix) || !req.server.hasFile(url.substring(prefix.length()))) {
                throw new ApiError("请上传证件照片");
            }
        }
        a.put("copyApplyPictureInfoList", pictures);
        if (req.server.row("copyHospitalizations", "inHospitalRecordNumber", a.getString("hospitalizationNumber")) == null) {
            throw new ApiError("未查询到住院记录");
        }
        a.put("applyRecordState", 1);
        a.put("rejectReason", null);
        if (old != null) {
            old.putAll(a);
            return null;
        }
        a.put("copyApplyRecordId", String.format("CA%04d", req.server.table("copyApplies").size() + 1));
        a.put("uid", req.uid());
        a.put("applicationDate", System.currentTimeMillis());
        a.put("payState", 1);
        a.put("totalFee", 0);
        a.put("copyFee", 0);
        a.put("distributionFee", 0);
        req.server.table("copyApplies").add(a);
        return null;
    }

    /** pageNo, pageSize: the user's applications, newest first. */
    private Object list(Req req) {
        List<JSONObject> mine = req.server.rows("copyApplies", r -> r.getIntValue("uid") == req.uid());
        mine.sort((x, y) -> Long.compare(y.getLongValue("applicationDate"), x.getLongValue("applicationDate")));
        int size = Math.max(1, req.num("pageSize", 20));
        int from = (Math.max(1, req.num("pageNo", 1)) - 1) * size;
        List<JSONObject> page = new ArrayList<>();
        for (int i = from; i < mine.size() && i < from + size; i++) {
            page.add(view(req.server, mine.get(i)));
        }
        return page;
    }

    /** What the app reads of an application: the seconds left to pay, closed when time ran out, pictures as URLs. */
    private static JSONObject view(HospitalServer s, JSONObject a) {
        long left = a.getLongValue("payDeadline") - System.currentTimeMillis();
        if (a.getIntValue("applyRecordState") == 2 && a.getIntValue("payState") == 1 && left <= 0) {
            a.put("payState", 3);
        }
        JSONObject v = (JSONObject) a.clone();
        v.remove("payDeadline");
        v.put("copyApplyPayTimeEnd", a.getIntValue("payState") == 1 ? Math.max(0, left / 1000) : 0);
        JSONArray pictures = new JSONArray();
        for (Object o : a.getJSONArray("copyApplyPictureInfoList")) {
            JSONObject p = (JSONObject) ((JSONObject) o).clone();
            p.put("identityCardPictureAddress", ShellApi.publish(s, p.getString("identityCardPictureAddress")));
            pictures.add(p);
        }
        v.put("copyApplyPictureInfoList", pictures);
        return v;
    }

    private Object cancel(Req req) {
        JSONObject a = own(req);
        if (a.getIntValue("applyRecordState") != 1) {
            throw new ApiError("当前申请状态不可取消");
        }
        a.put("applyRecordState", 4);
        return null;
    }

    // ---------------------------------------------------------------- hospital staff and payment

    /** The staff approve an unreviewed application after counting its sheets: sets the fees and a day to pay. */
    public static void review(HospitalServer s, String id, int sheets) {
        synchronized (s) {
            JSONObject a = s.row("copyApplies", "copyApplyRecordId", id);
            JSONObject rule = s.rows("copyBillingRules", r -> "022000".equals(r.getString("moduleId"))).get(0);
            JSONObject mode = s.row("deliveryModes", "deliveryModeCode", a.getString("deliveryModeCode"));
            BigDecimal copyFee = rule.getBigDecimal("unitPrice").multiply(BigDecimal.valueOf((long) sheets * a.getIntValue("copyNumber")));
            BigDecimal sendFee = mode == null || mode.getString("localFee").isEmpty() ? BigDecimal.ZERO : mode.getBigDecimal("localFee");
            a.put("paperNumber", sheets);
            a.put("copyFee", copyFee);
            a.put("distributionFee", sendFee);
            a.put("totalFee", copyFee.add(sendFee));
            a.put("applyRecordState", 2);
            a.put("payDeadline", System.currentTimeMillis() + PAY_TIME_MS);
        }
    }

    /**
     * For PayApi: a trade of busType 10 may be opened for the user's approved, unpaid application while time is left.
     * Returns null (the amount is the payer's): the app's build charges 0.01 in place of the fee (BuildConfig.DEBUG).
     */
    static BigDecimal owed(Req req, JSONObject body) {
        JSONObject a = req.server.row("copyApplies", "copyApplyRecordId", body.getString("copyApplyRecordId"));
        if (a == null || a.getIntValue("uid") != req.uid()) {
            throw new ApiError("申请记录不存在");
        }
        view(req.server, a);
        if (a.getIntValue("applyRecordState") != 2 || a.getIntValue("payState") != 1) {
            throw new ApiError("该申请当前不可支付");
        }
        return null;
    }

    /** For PayApi: the payment service reported the trade paid. */
    static void paid(HospitalServer s, JSONObject body) {
        JSONObject a = s.row("copyApplies", "copyApplyRecordId", body.getString("copyApplyRecordId"));
        a.put("payState", 2);
        a.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }
}
