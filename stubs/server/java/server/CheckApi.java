// Stand-in for the hospital's HTTP backend (not part of the app): the check (exam) appointment service
// (X-Service-Id hcn.checkAppointmentService). Seeded from server/check.json.
package server;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Check items live in the table {@code checkItems}, one row per requested check of a patient (identified by ID
 * type and number): {@code patientType} 1 outpatient / 2 inpatient, {@code appointmentSign} 0 not yet booked / 1
 * booked (then {@code checkStartTime}/{@code checkEndTime} "yyyy-MM-dd HH:mm:ss"), {@code feeStatus} 0 unpaid / 1
 * paid (when the outpatient fee naming its {@code checkRequestNumber} is paid, PayApi), {@code signInSign} 1 once
 * signed in (with its {@code serialNumber} in the queue of that address and day).
 * Seed rows may give {@code startInMinutes} (booked time relative to the start) and {@code payMinutes} (time left to
 * pay). Booking slots are the half hours 08:00-11:30 of the next 7 days at the item's address, one patient each.
 * The module's config (check.json is not needed for it) is the 021000 rows of {@code sysParameters}.
 * <p>
 * Every call of the module carries the headers sn, token, utype, device, timestamp (URL-encoded) and
 * sign = MD5 of the values of {sn, token, utype, device, timestamp} plus all parameters (as text), ordered by key and
 * joined with nothing between; {@link #verifySign} refuses a missing or wrong sign with -4.
 */
public class CheckApi implements Api {
    static final String SERVICE_ID = "hcn.checkAppointmentService";
    static final int SIGN_FAILED = -4;
    /** Minutes between two calls of a check queue. */
    static final int CALL_MINUTES = 10;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(HospitalServer s) {
        s.seed("server/check.json");
        long now = System.currentTimeMillis();
        for (JSONObject r : s.rows("checkItems", r -> true)) {
            if (r.containsKey("startInMinutes")) {
                long start = now + r.getLongValue("startInMinutes") * 60_000L;
                r.put("checkStartTime", format(start));
                r.put("checkEndTime", format(start + 30 * 60_000L));
                r.remove("startInMinutes");
            }
            if (r.containsKey("payMinutes")) {
                r.put("payDeadline", now + r.getLongValue("payMinutes") * 60_000L);
                r.remove("payMinutes");
            }
        }
        // auth/sysParameter/getSysParameterList (queryExPropertyData) is served by ShellApi.
        s.on("auth/checkAppointment/getItemTotalByAppointmentSign", this::itemTotal);
        s.on("auth/checkAppointment/getCheckAppointmentItem", this::items);
        s.on("auth/checkAppointment/getQueueInfo", this::queueInfo);
        s.on("auth/checkAppointment/signIn", this::signIn);
        s.on("auth/checkAppointment/cancelAppointment", this::cancel);
        s.on("auth/checkAppointment/getAppointmentTime", this::freeTimes);
        s.on("auth/checkAppointment/reAppointment", this::reAppoint);
    }

    /** The module's sign rule; other requests pass untouched. */
    static void verifySign(Req req) throws Exception {
        if (!SERVICE_ID.equals(req.headers.get("x-service-id"))) {
            return;
        }
        String sign = req.headers.get("sign");
        Map<String, String> map = new TreeMap<>();
        for (String key : new String[]{"sn", "token", "utype", "device", "timestamp"}) {
            String value = req.headers.get(key);
            map.put(key, value == null ? null : URLDecoder.decode(value, "utf-8"));
        }
        for (Map.Entry<String, Object> e : req.params.entrySet()) {
            map.put(e.getKey(), req.params.getString(e.getKey()));
        }
        StringBuilder sb = new StringBuilder();
        for (String value : map.values()) {
            sb.append(value);
        }
        if (sign == null || !sign.equals(HospitalServer.md5(sb.toString()))) {
            throw new ApiError(SIGN_FAILED, "校验不通过");
        }
    }

    // ---------------------------------------------------------------- helpers

    static String format(long ms) {
        return new SimpleDateFormat(TIME).format(new Date(ms));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (Exception e) {
            throw new ApiError("时间格式不正确：" + time);
        }
    }

    /** The 021000 parameter {@code key} of the hospital, as a number. */
    private static long config(Req req, String key) {
        String hospitalCode = req.need("hospitalCode");
        for (JSONObject r : req.server.rows("sysParameters", r -> "021000".equals(r.getString("moduleId"))
                && hospitalCode.equals(r.getString("hospitalCode")) && key.equals(r.getString("parameterKey")))) {
            return Long.parseLong(r.getString("parameterValue"));
        }
        throw new ApiError("缺少系统参数" + key);
    }

    /** True when the patient (ID type and number) is the account holder or one of the account's members. */
    private static boolean ownPatient(Req req, Object cardType, Object idNumber) {
        int uid = req.uid();
        return !req.server.rows("contacts", c -> c.getIntValue("uid") == uid
                && String.valueOf(cardType).equals(c.getString("cardtype"))
                && String.valueOf(idNumber).equals(c.getString("idcard"))).isEmpty();
    }

    /** The booked item appointmentRecordId of hospitalCode, which must belong to the caller. */
    private static JSONObject ownItem(Req req) {
        String hospitalCode = req.need("hospitalCode");
        JSONObject item = req.server.row("checkItems", "appointmentRecordId", req.need("appointmentRecordId"));
        if (item == null || !hospitalCode.equals(item.getString("hospitalCode"))
                || !ownPatient(req, item.get("patientIdentityCardType"), item.get("patientIdentityCardNumber"))) {
            throw new ApiError("预约记录不存在");
        }
        if (item.getIntValue("appointmentSign") != 1) {
            throw new ApiError("该检查尚未预约");
        }
        return item;
    }

    private static List<JSONObject> patientItems(Req req, int appointmentSign) {
        String hospitalCode = req.need("hospitalCode");
        String cardType = req.need("patientIdentityCardType");
        String idNumber = req.need("patientIdentityCardNumber");
        if (!ownPatient(req, cardType, idNumber)) {
            throw new ApiError("就诊人不存在");
        }
        return req.server.rows("checkItems", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && cardType.equals(r.getString("patientIdentityCardType"))
                && idNumber.equals(r.getString("patientIdentityCardNumber"))
                && r.getIntValue("appointmentSign") == appointmentSign);
    }

    /** The signed items of the queue of {@code item}: same address, same day. */
    private static List<JSONObject> queue(Req req, JSONObject item) {
        String day = item.getString("checkStartTime").substring(0, 10);
        return req.server.rows("checkItems", r -> r.getIntValue("signInSign") == 1
                && item.getString("checkAddress").equals(r.getString("checkAddress"))
                && r.getString("checkStartTime") != null && r.getString("checkStartTime").startsWith(day));
    }

    // ---------------------------------------------------------------- endpoints

    /** getItemNumberInfo: the patient's items with appointmentSign, counted by patient type. */
    private Object itemTotal(Req req) {
        int outpatient = 0;
        int emergency = 0;
        int hospitalization = 0;
        int other = 0;
        for (JSONObject r : patientItems(req, req.num("appointmentSign", 0))) {
            switch (r.getIntValue("patientType")) {
                case 1:
                    outpatient++;
                    break;
                case 2:
                    hospitalization++;
                    break;
                case 3:
                    emergency++;
                    break;
                default:
                    other++;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("outpatient", outpatient);
        o.put("emergency", emergency);
        o.put("hospitalization", hospitalization);
        o.put("other", other);
        o.put("total", outpatient + emergency + hospitalization + other);
        return o;
    }

    /** getCheckAppointmentItem: the patient's items of patientType with appointmentSign, with the seconds left to pay. */
    private Object items(Req req) {
        int patientType = req.num("patientType", 1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : patientItems(req, req.num("appointmentSign", 1))) {
            if (r.getIntValue("patientType") != patientType) {
                continue;
            }
            JSONObject o = (JSONObject) r.clone();
            o.remove("payDeadline");
            long left = r.containsKey("payDeadline") ? (r.getLongValue("payDeadline") - System.currentTimeMillis()) / 1000 : 0;
            o.put("automaticCancellationRemainingSeconds", r.getIntValue("feeStatus") == 1 ? 0 : Math.max(0, left));
            list.add(o);
        }
        return list;
    }

    /** getQueueInfo: my serial number and the number being called (one more every CALL_MINUTES since the first sign-in). */
    private Object queueInfo(Req req) {
        JSONObject item = ownItem(req);
        if (item.getIntValue("signInSign") != 1) {
            throw new ApiError("尚未签到");
        }
        List<JSONObject> queue = queue(req, item);
        long first = Long.MAX_VALUE;
        for (JSONObject r : queue) {
            first = Math.min(first, r.getLongValue("signInTime"));
        }
        long called = 1 + (System.currentTimeMillis() - first) / (CALL_MINUTES * 60_000L);
        JSONObject o = new JSONObject(true);
        o.put("serialNumber", item.getString("serialNumber"));
        o.put("currentNumber", String.valueOf(Math.min(called, queue.size())));
        return o;
    }

    /** appointReport: a paid booking signs in from EA_checkin_adv_lim minutes before its time until its end. */
    private Object signIn(Req req) {
        JSONObject item = ownItem(req);
        if (item.getIntValue("signInSign") == 1) {
            throw new ApiError("已签到，请勿重复签到");
        }
        if (item.getIntValue("feeStatus") != 1) {
            throw new ApiError("请先缴费");
        }
        long now = System.currentTimeMillis();
        long advance = config(req, "EA_checkin_adv_lim");
        if (now < parse(item.getString("checkStartTime")) - advance * 60_000L) {
            throw new ApiError("预约检查时间前" + advance + "分钟内才可以签到");
        }
        if (now > parse(item.getString("checkEndTime"))) {
            throw new ApiError("预约时间已过，无法签到");
        }
        item.put("serialNumber", String.valueOf(queue(req, item).size() + 1));
        item.put("signInSign", 1);
        item.put("signInTime", now);
        return null;
    }

    /** Cancels a booking not signed in, up to EA_cxl_appt_ddl hours before its time; the item is to book again. */
    private Object cancel(Req req) {
        JSONObject item = ownItem(req);
        if (item.getIntValue("signInSign") == 1) {
            throw new ApiError("已签到的预约不可取消");
        }
        long limit = config(req, "EA_cxl_appt_ddl");
        if (parse(item.getString("checkStartTime")) - System.currentTimeMillis() < limit * 3_600_000L) {
            throw new ApiError("距检查时间" + limit + "小时内的预约不可取消");
        }
        item.put("appointmentSign", 0);
        item.remove("checkStartTime");
        item.remove("checkEndTime");
        item.remove("payDeadline");
        return null;
    }

    /** The free half-hour slots at the item's address, from EA_reappt_adv_lim hours on, over the next 7 days. */
    private List<JSONObject> slots(Req req, JSONObject item) {
        long from = System.currentTimeMillis() + config(req, "EA_reappt_adv_lim") * 3_600_000L;
        List<JSONObject> list = new ArrayList<>();
        for (int d = 0; d <= 7; d++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, d);
            c.set(Calendar.HOUR_OF_DAY, 8);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            for (int i = 0; i < 8; i++, c.add(Calendar.MINUTE, 30)) {
                String start = format(c.getTimeInMillis());
                if (c.getTimeInMillis() < from || !req.server.rows("checkItems", r -> r.getIntValue("appointmentSign") == 1
                        && start.equals(r.getString("checkStartTime"))
                        && item.getString("checkAddress").equals(r.getString("checkAddress"))).isEmpty()) {
                    continue;
                }
                JSONObject slot = new JSONObject(true);
                slot.put("checkStartTime", start);
                slot.put("checkEndTime", format(c.getTimeInMillis() + 30 * 60_000L));
                list.add(slot);
            }
        }
        return list;
    }

    private Object freeTimes(Req req) {
        return slots(req, ownItem(req));
    }

    /** Moves a booking to a free slot, at most EA_update_Times times and up to EA_reappt_adv_lim hours before. */
    private Object reAppoint(Req req) {
        JSONObject item = ownItem(req);
        String start = req.need("checkStartTime");
        if (item.getIntValue("signInSign") == 1) {
            throw new ApiError("已签到的预约不可变更");
        }
        long limit = config(req, "EA_reappt_adv_lim");
        if (parse(item.getString("checkStartTime")) - System.currentTimeMillis() < limit * 3_600_000L) {
            throw new ApiError("距检查时间" + limit + "小时内的预约不可更改");
        }
        long times = config(req, "EA_update_Times");
        if (item.getIntValue("updateTimes") >= times) {
            throw new ApiError("每个预约最多变更" + times + "次");
        }
        for (JSONObject slot : slots(req, item)) {
            if (start.equals(slot.getString("checkStartTime"))) {
                item.put("checkStartTime", slot.getString("checkStartTime"));
                item.put("checkEndTime", slot.getString("checkEndTime"));
                item.put("updateTimes", item.getIntValue("updateTimes") + 1);
                return null;
            }
        }
        throw new ApiError("该时段不可预约");
    }
}
