// Stand-in for the hospital's HTTP backend (not part of the app): the discharge medication and operation search
// modules. Seeded from server/dmop.json.
package server;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Discharges live in the table {@code dischargeMedications}, one row per discharge of a patient ({@code patientCode}
 * at {@code hospitalCode}) with its {@code outDate} ("yyyy-MM-dd HH:mm:ss") and the drugs taken home
 * ({@code detailsItems}). Operations live in {@code operations}: {@code operationId}, the patient, {@code status}
 * 1 current / 2 done, and the room, time and place once arranged.
 * <p>
 * Both modules sign every call as their configs do: headers sn, token, utype, device, timestamp (URL-encoded) and
 * sign = MD5 of the values of {sn, token, utype, device, timestamp} plus all parameters (as text), ordered by key and
 * joined with nothing between; a missing or wrong sign is refused with -4. A patient must be one of the caller's
 * members.
 */
public class DmOpApi implements Api {
    static final int SIGN_FAILED = -4;

    @Override
    public void register(HospitalServer s) {
        s.seed("server/dmop.json");
        s.on("auth/hospitalization/getDischargeMedicationInformation", this::dischargeMedications);
        s.on("auth/operation/operationListQuery", this::operations);
        s.on("auth/operation/operationDetailQuery", this::operation);
    }

    static void verifySign(Req req) throws Exception {
        Map<String, String> map = new TreeMap<>();
        for (String key : new String[]{"sn", "token", "utype", "device", "timestamp"}) {
            String value = req.headers.get(key);
            map.put(key, value == null ? null : URLDecoder.decode(value, "utf-8"));
        }
        for (String key : req.params.keySet()) {
            map.put(key, req.params.getString(key));
        }
        StringBuilder sb = new StringBuilder();
        for (String value : map.values()) {
            sb.append(value);
        }
        String sign = req.headers.get("sign");
        if (sign == null || !sign.equals(HospitalServer.md5(sb.toString()))) {
            throw new ApiError(SIGN_FAILED, "校验不通过");
        }
    }

    private static void ownPatient(Req req, String patientCode) {
        int uid = req.uid();
        if (req.server.rows("contacts", c -> c.getIntValue("uid") == uid
                && patientCode.equals(c.getString("patientcode"))).isEmpty()) {
            throw new ApiError("就诊人不存在");
        }
    }

    /** The patient's discharges at the hospital, latest first. */
    private Object dischargeMedications(Req req) throws Exception {
        verifySign(req);
        String hospitalCode = req.need("hospitalCode");
        String patientCode = req.need("patientCode");
        ownPatient(req, patientCode);
        List<JSONObject> list = req.server.rows("dischargeMedications", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && patientCode.equals(r.getString("patientCode")));
        list.sort((a, b) -> b.getString("outDate").compareTo(a.getString("outDate")));
        return list;
    }

    /** The operations of the given patients (comma-separated codes) at the hospital, in the given status. */
    private Object operations(Req req) throws Exception {
        verifySign(req);
        String hospitalCode = req.need("hospitalCode");
        List<String> codes = Arrays.asList(req.need("patientCodeList").split(","));
        for (String code : codes) {
            ownPatient(req, code);
        }
        int status = req.num("status", 0);
        return req.server.rows("operations", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && codes.contains(r.getString("patientCode")) && (status == 0 || r.getIntValue("status") == status));
    }

    private Object operation(Req req) throws Exception {
        verifySign(req);
        JSONObject operation = req.server.row("operations", "operationId", req.need("operationId"));
        if (operation == null) {
            throw new ApiError("手术不存在");
        }
        ownPatient(req, operation.getString("patientCode"));
        return operation;
    }
}
