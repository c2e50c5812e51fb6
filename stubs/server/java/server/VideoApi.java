// Stand-in for the hospital's HTTP backend (not part of the app): the cloud clinic's video calls and the video
// gateway that hands out the meeting SDK's keys. Seeded from server/video.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * A doctor sees cloud patients in the doctor's own meeting (table {@code doctorMeetings}: doctorCode, meetingNo).
 * When a paid cloud appointment of today has its number called (as auth/appointment/cloudWaiting shows it), the
 * doctor calls the patient: a row of {@code cloudMeetings} with connectStatus 5 and the doctor's meeting number as
 * meetingId; the patient's app then reports its own status (updateStatus). The gateway ({@code video/getSDKInfo},
 * no token) checks the X-Hcp headers against {@code videoGateway} and answers with the SDK's keys.
 */
public class VideoApi implements Api {

    @Override
    public void register(HospitalServer s) {
        s.seed("server/video.json");
        s.on("auth/cloudVideo/queryMeetingStatus", this::queryMeetingStatus);
        s.on("auth/cloudVideo/updateStatus", this::updateStatus);
        s.on("video/getSDKInfo", this::sdkInfo);
    }

    /** The call of the user's appointment whose number is being called now; empty (connectStatus 0) when none. */
    private Object queryMeetingStatus(Req req) {
        AppointApi.sweep(req.server);
        int uid = req.uid();
        String today = AppointApi.today();
        for (JSONObject a : req.server.rows("appointments", r -> r.getIntValue("uid") == uid
                && r.getIntValue("outpatientType") == 2 && r.getIntValue("payStatus") == 1
                && (r.getIntValue("orderStatus") == 1 || r.getIntValue("orderStatus") == 4)
                && today.equals(r.getString("scheduleDate")))) {
            JSONObject sc = req.server.row("schedules", "workId", a.getString("workId"));
            if (sc == null || AppointApi.calledNumber(sc) != a.getIntValue("serialNumber")) {
                continue;
            }
            JSONObject m = req.server.row("cloudMeetings", "odsAppointmentRecordId", a.getIntValue("id"));
            return m != null ? m : call(req.server, a);
        }
        return new JSONObject();
    }

    /** The doctor calls the patient of appointment {@code a} into the doctor's meeting. */
    private JSONObject call(HospitalServer s, JSONObject a) {
        JSONObject meeting = s.row("doctorMeetings", "doctorCode", a.getString("doctorCode"));
        if (meeting == null) {
            return new JSONObject();
        }
        JSONObject m = new JSONObject(true);
        m.put("id", s.nextId("cloudMeetings"));
        m.put("userId", a.getIntValue("uid"));
        m.put("odsAppointmentRecordId", a.getIntValue("id"));
        m.put("meetingId", meeting.getString("meetingNo"));
        m.put("meetingNo", meeting.getString("meetingNo"));
        m.put("doctorCode", a.getString("doctorCode"));
        m.put("doctorName", a.getString("doctorName"));
        m.put("departmentName", a.getString("departmentName"));
        m.put("patientName", a.getString("patientName"));
        m.put("patientCardId", a.getString("patientMedicalCardNumber"));
        m.put("connectStatus", 5);
        m.put("meetingStatus", 1);
        m.put("meetingStartTime", System.currentTimeMillis());
        s.table("cloudMeetings").add(m);
        return m;
    }

    /** uid, meetingId, connectStatus: the patient's status in the doctor's call. */
    private Object updateStatus(Req req) {
        int uid = req.num("uid", 0);
        String meetingId = req.need("meetingId");
        int status = req.num("connectStatus", 0);
        if (uid != req.uid()) {
            throw new ApiError("会话不存在");
        }
        JSONObject m = null;
        for (JSONObject r : req.server.rows("cloudMeetings", r -> r.getIntValue("userId") == uid
                && meetingId.equals(r.getString("meetingId")))) {
            m = r;
        }
        if (m == null) {
            throw new ApiError("会话不存在");
        }
        m.put("connectStatus", status);
        return null;
    }

    /** meetingId: the SDK's keys for a known meeting, to a caller that signed its request. */
    private Object sdkInfo(Req req) {
        JSONObject gw = req.server.value("videoGateway");
        String appId = req.headers.get("x-hcp-appid");
        String timestamp = req.headers.get("x-hcp-timestamp");
        String sign = req.headers.get("x-hcp-sign");
        JSONObject gwApp;
        try {
            gwApp = JSON.parseObject(new String(Base64.getDecoder().decode(req.headers.getOrDefault("x-hcp-gwapp", "")),
                    StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            gwApp = null;
        }
        if (gwApp == null || !gw.getString("appId").equals(appId) || !appId.equals(gwApp.getString("appId"))
                || !gw.getString("spId").equals(gwApp.getString("spId")) || timestamp == null) {
            throw new ApiError(401, "应用未授权");
        }
        Map<String, String> params = new TreeMap<>();
        for (String key : req.params.keySet()) {
            params.put(key, req.params.getString(key));
        }
        String expected = HospitalServer.md5("X-Hcp-AppId=" + appId + "&X-Hcp-Timestamp=" + timestamp
                + JSON.toJSONString(params) + gw.getString("secret")).toUpperCase();
        if (!expected.equals(sign)) {
            throw new ApiError(401, "签名错误");
        }
        if (req.server.row("doctorMeetings", "meetingNo", req.need("meetingId")) == null) {
            throw new ApiError("会议不存在");
        }
        JSONObject info = new JSONObject(true);
        info.put("appKey", gw.getString("appKey"));
        info.put("appSecret", gw.getString("appSecret"));
        info.put("domain", gw.getString("domain"));
        return info;
    }
}
