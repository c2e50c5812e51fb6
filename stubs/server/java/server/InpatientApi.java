// Stand-in for the hospital's HTTP backend (not part of the app): inpatient services, i.e. appointment for admission,
// the daily bill, the daily list and discharge settlement. Seeded from
// server/inpatient.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stays in hospital live in {@code inpatients} (shared with the prepayment of PayApi): the patient, admission date
 * {@code ryrq}, discharge date {@code cyrq} once discharged, bed {@code ch}, deposit {@code prepayAmount}, cost type
 * {@code costType} (1 self-pay, 2 insurance with {@code insuranceRatio}) and {@code settleStatus} (1 once the discharge
 * is settled). The stay's charges are in {@code inpatientCharges}, one row per item and day.
 * <p>
 * A doctor's admission certificate ({@code hospitalCertificates}) lets the patient book a ward type
 * ({@code wards}, with a number of beds per day) for a date from today up to 30 days ahead; the booking
 * ({@code hospitalReservations}) is 01 booked, 02 confirmed by the hospital, 03 cancelled.
 * <p>
 * A discharge is settled through the payment flow (busType 5): the trade is opened for what the stay still owes and
 * the stay is settled only when the payment service reports the trade paid (PayApi).
 */
public class InpatientApi implements Api {
    static final int BOOK_DAYS = 30;

    @Override
    public void register(HospitalServer s) {
        s.seed("server/inpatient.json");
        s.on("auth/hospitalizationReservation/queryHospitalizationReservation", this::reservation);
        s.on("auth/hospitalizationReservation/getHospitalizationCertificate", this::certificate);
        s.on("auth/hospitalizationReservation/cancelHospitalizationReservation", this::cancel);
        s.on("auth/hospitalizationReservation/hospitalizationReservationSubmission", this::submit);
        s.on("auth/onedaybill/listBill", this::dayBill);
        s.on("auth/hospitalization/getInHospitalDailyList", this::dailyList);
        s.on("auth/hospitalization/getDischargeSettlementInfo", this::dischargeSettlement);
    }

    // ---------------------------------------------------------------- patients

    /** The caller's member with this patient code, else refused. */
    private static JSONObject memberByCode(Req req, String patientCode) {
        for (JSONObject m : FamilyApi.members(req)) {
            if (patientCode.equals(m.getString("patientcode"))) {
                return m;
            }
        }
        throw new ApiError("就诊人不存在");
    }

    /** The caller's member with this ID number, else refused. */
    private static JSONObject memberByIdcard(Req req, String idcard) {
        for (JSONObject m : FamilyApi.members(req)) {
            if (idcard.equalsIgnoreCase(m.getString("idcard"))) {
                return m;
            }
        }
        throw new ApiError("就诊人不存在");
    }

    // ---------------------------------------------------------------- appointment for admission

    /** JSON hospitalCode, patientCode: the patient's latest booking (any status), or null when none. */
    private Object reservation(Req req) {
        String hospitalCode = req.need("hospitalCode");
        String patientCode = memberByCode(req, req.need("patientCode")).getString("patientcode");
        JSONObject latest = null;
        for (JSONObject r : req.server.rows("hospitalReservations", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && patientCode.equals(r.getString("patientCode")))) {
            if (latest == null || r.getIntValue("recordId") > latest.getIntValue("recordId")) {
                latest = r;
            }
        }
        return latest;
    }

    /** JSON hospitalCode, patientCode: the patient's latest admission certificate, or null when none. */
    private Object certificate(Req req) {
        String hospitalCode = req.need("hospitalCode");
        String patientCode = memberByCode(req, req.need("patientCode")).getString("patientcode");
        JSONObject latest = null;
        for (JSONObject c : req.server.rows("hospitalCertificates", c -> hospitalCode.equals(c.getString("hospitalCode"))
                && patientCode.equals(c.getString("patientCode")))) {
            if (latest == null || c.getString("proveDate").compareTo(latest.getString("proveDate")) > 0) {
                latest = c;
            }
        }
        return latest;
    }

    /** FORM hospitalCode, patientCode, hospitalProveCode, cancelReason: cancels a booking the hospital has not confirmed. */
    private Object cancel(Req req) {
        String patientCode = memberByCode(req, req.need("patientCode")).getString("patientcode");
        String proveCode = req.need("hospitalProveCode");
        String reason = req.need("cancelReason");
        List<JSONObject> list = req.server.rows("hospitalReservations", r -> patientCode.equals(r.getString("patientCode"))
                && proveCode.equals(r.getString("hospitalProveCode")) && req.need("hospitalCode").equals(r.getString("hospitalCode")));
        for (JSONObject r : list) {
            if ("01".equals(r.getString("status"))) {
                r.put("status", "03");
                r.put("cancelReason", reason);
                r.put("cancelTime", now());
                return new Api.Reply(null).msg("取消成功");
            }
        }
        for (JSONObject r : list) {
            if ("02".equals(r.getString("status"))) {
                throw new ApiError("住院预约已确认，不能取消");
            }
        }
        throw new ApiError("未查询到可取消的住院预约");
    }

    /**
     * JSON contacts, contactsPhone, doctorCode, doctorName, expectDate (yyyy-MM-dd), hospitalCode, hospitalProveCode,
     * relation, wardType (01/02/03), person {patientName, idCardType, idCardNumber, phoneNo, addresses, maritalStatus,
     * profession, workPlace, ...}: books the certificate's patient into a ward type on a date with a free bed. A booking
     * not yet confirmed is changed in place; a confirmed one can't be booked again.
     */
    private Object submit(Req req) throws ParseException {
        String hospitalCode = req.need("hospitalCode");
        JSONObject person = req.params.getJSONObject("person");
        if (person == null || blank(person.getString("idCardNumber"))) {
            throw new ApiError("请选择住院人");
        }
        JSONObject member = memberByIdcard(req, person.getString("idCardNumber"));
        JSONObject cert = req.server.row("hospitalCertificates", "hospitalProveCode", req.need("hospitalProveCode"));
        if (cert == null || !hospitalCode.equals(cert.getString("hospitalCode"))) {
            throw new ApiError("住院证不存在");
        }
        if (!cert.getString("patientCode").equals(member.getString("patientcode"))) {
            throw new ApiError("住院证与住院人不符");
        }
        String contacts = req.need("contacts");
        String contactsPhone = req.need("contactsPhone");
        if (!contactsPhone.matches("1\\d{10}")) {
            throw new ApiError("联系电话格式不正确");
        }
        String relation = req.need("relation");
        JSONObject ward = null;
        for (JSONObject w : req.server.rows("wards", w -> hospitalCode.equals(w.getString("hospitalCode"))
                && w.getString("wardType").equals(req.str("wardType")))) {
            ward = w;
        }
        if (ward == null) {
            throw new ApiError("请选择病房类型");
        }
        String date = req.need("expectDate");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        Date expect;
        try {
            expect = day.parse(date);
        } catch (ParseException e) {
            throw new ApiError("预约日期格式不正确");
        }
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, BOOK_DAYS);
        if (day.format(expect).compareTo(day.format(new Date())) < 0 || expect.after(day.parse(day.format(last.getTime())))) {
            throw new ApiError("只能预约今天起" + BOOK_DAYS + "天内的日期");
        }

        JSONObject record = null;
        for (JSONObject r : req.server.rows("hospitalReservations", r -> cert.getString("hospitalProveCode").equals(r.getString("hospitalProveCode")))) {
            if ("02".equals(r.getString("status"))) {
                throw new ApiError("住院预约已确认，请勿重复预约");
            }
            if ("01".equals(r.getString("status"))) {
                record = r;
            }
        }
        JSONObject self = record;
        String wardType = ward.getString("wardType");
        int booked = req.server.rows("hospitalReservations", r -> r != self && hospitalCode.equals(r.getString("hospitalCode"))
                && wardType.equals(r.getString("wardType")) && r.getString("expectDate").startsWith(date)
                && ("01".equals(r.getString("status")) || "02".equals(r.getString("status")))).size();
        if (booked >= ward.getIntValue("beds")) {
            throw new ApiError(date + ward.getString("wardTypeName") + "已约满，请选择其他日期或病房类型");
        }

        if (record == null) {
            record = new JSONObject(true);
            int id = 0;
            for (JSONObject r : req.server.rows("hospitalReservations", r -> true)) {
                id = Math.max(id, r.getIntValue("recordId"));
            }
            record.put("recordId", id + 1);
            req.server.table("hospitalReservations").add(record);
        }
        record.put("uid", req.uid());
        record.put("hospitalCode", hospitalCode);
        record.put("hospitalName", req.server.value("hospital").getString("title"));
        record.put("patientCode", member.getString("patientcode"));
        record.put("personName", member.getString("realname"));
        for (String k : new String[]{"hospitalProveCode", "proveDate", "deptCode", "deptName", "doctorCode", "doctorName",
                "diagnosis", "appointmentType"}) {
            record.put(k, cert.getString(k));
        }
        record.put("certificateType", member.getString("cardtype"));
        record.put("certificateTypeText", "1".equals(member.getString("cardtype")) ? "居民身份证" : "其他证件");
        record.put("certificateNo", member.getString("idcard"));
        record.put("patientMobile", blank(person.getString("phoneNo")) ? member.getString("mobile") : person.getString("phoneNo"));
        record.put("contacts", contacts);
        record.put("contactsPhone", contactsPhone);
        record.put("relation", relation);
        record.put("wardType", wardType);
        record.put("wardTypeName", ward.getString("wardTypeName"));
        record.put("expectDate", date + " 00:00:00");
        record.put("person", person);
        record.put("status", "01");
        record.put("submitTime", now());
        return new Api.Reply(null).msg("预约成功，请等待医院确认");
    }

    // ---------------------------------------------------------------- stays, daily bill and daily list

    /** The stay of a patient (by ID number) at the hospital that covers the date, or null. */
    private static JSONObject stayOn(Req req, String idcard, String hospitalCode, String date) {
        String today = today();
        JSONObject found = null;
        for (JSONObject s : req.server.rows("inpatients", s -> idcard.equalsIgnoreCase(s.getString("idcard"))
                && (hospitalCode == null || hospitalCode.equals(s.getString("hospitalCode"))))) {
            String in = s.getString("ryrq").substring(0, 10);
            String out = s.getString("cyrq") == null ? today : s.getString("cyrq").substring(0, 10);
            if (in.compareTo(date) <= 0 && date.compareTo(out) <= 0) {
                found = s;
            }
        }
        return found;
    }

    private static List<JSONObject> charges(HospitalServer server, JSONObject stay, String date) {
        String no = stay.getString("inHospitalRecordNumber");
        return server.rows("inpatientCharges", c -> no.equals(c.getString("inHospitalRecordNumber"))
                && (date == null || date.equals(c.getString("costDate"))));
    }

    private static BigDecimal subtotal(JSONObject charge) {
        return charge.getBigDecimal("costUnitPrice").multiply(charge.getBigDecimal("costQuantity")).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal sum(List<JSONObject> charges) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject c : charges) {
            total = total.add(subtotal(c));
        }
        return total;
    }

    private static String checkedDate(Req req, String key) {
        String date = req.need(key);
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError("日期格式不正确");
        }
        return date;
    }

    /**
     * JSON hospitalCode, patientCode, patientIdentityCardType, patientIdentityCardNumber, costDate: the day's charges
     * of the stay covering that day, grouped by kind, with the stay's cost so far and its deposit; an empty list when
     * the patient was not in hospital that day.
     */
    private Object dayBill(Req req) {
        JSONObject member = memberByCode(req, req.need("patientCode"));
        String date = checkedDate(req, "costDate");
        if (date.compareTo(today()) > 0) {
            throw new ApiError("无法查询今天以后的住院费用");
        }
        JSONArray out = new JSONArray();
        JSONObject stay = stayOn(req, member.getString("idcard"), req.str("hospitalCode"), date);
        if (stay == null) {
            return out;
        }
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        List<JSONObject> day = charges(req.server, stay, date);
        for (JSONObject c : day) {
            JSONObject g = groups.computeIfAbsent(c.getString("chargeName"), k -> {
                JSONObject n = new JSONObject(true);
                n.put("chargeName", k);
                n.put("amount", BigDecimal.ZERO.setScale(2));
                n.put("costList", new JSONArray());
                return n;
            });
            JSONObject item = new JSONObject(true);
            item.put("costName", c.getString("costName"));
            item.put("costUnit", c.getString("costUnit"));
            item.put("costQuantity", c.getBigDecimal("costQuantity"));
            item.put("costUnitPrice", c.getBigDecimal("costUnitPrice"));
            item.put("costSubtotal", subtotal(c));
            g.getJSONArray("costList").add(item);
            g.put("amount", g.getBigDecimal("amount").add(subtotal(c)));
        }
        JSONObject bill = new JSONObject(true);
        bill.put("patientName", stay.getString("patientName"));
        bill.put("inHospitalRecordNumber", stay.getString("inHospitalRecordNumber"));
        bill.put("inHospitalRecordCode", stay.getString("inHospitalRecordCode"));
        bill.put("departmentName", stay.getString("deptName"));
        bill.put("bedNumber", stay.getString("ch"));
        bill.put("inDate", stay.getString("ryrq"));
        bill.put("outDate", stay.getString("cyrq"));
        bill.put("totalCost", sum(day));
        bill.put("totalFee", sum(charges(req.server, stay, null)));
        bill.put("balance", PayApi.money(stay.getString("prepayAmount")));
        bill.put("credit", PayApi.money(stay.getString("prepayAmount")));
        JSONArray main = new JSONArray();
        main.addAll(groups.values());
        bill.put("mainCostList", main);
        out.add(bill);
        return out;
    }

    /**
     * JSON idcard, rq (yyyy-MM-dd): the daily list of that day of the stay, one line per item, with the day's total,
     * the patient's name and bed; refused when the patient was not in hospital that day.
     */
    private Object dailyList(Req req) {
        JSONObject member = memberByIdcard(req, req.need("idcard"));
        String date = checkedDate(req, "rq");
        if (date.compareTo(today()) > 0) {
            throw new ApiError("无法查询今天以后的日结清单");
        }
        JSONObject stay = stayOn(req, member.getString("idcard"), null, date);
        if (stay == null) {
            throw new ApiError("未查询到" + date + "的住院信息");
        }
        List<JSONObject> day = charges(req.server, stay, date);
        JSONArray items = new JSONArray();
        for (JSONObject c : day) {
            JSONObject item = new JSONObject(true);
            item.put("displayName", c.getString("costName") + "（" + c.getBigDecimal("costQuantity").stripTrailingZeros().toPlainString()
                    + c.getString("costUnit") + "）");
            item.put("value", subtotal(c).toPlainString());
            items.add(item);
        }
        JSONObject r = new JSONObject(true);
        r.put("totalFee", sum(day).toPlainString());
        r.put("brxm", stay.getString("patientName"));
        r.put("brch", stay.getString("ch"));
        r.put("zyhm", stay.getString("inHospitalRecordNumber"));
        r.put("items", items);
        return r;
    }

    // ---------------------------------------------------------------- discharge settlement

    /** What a discharged stay costs: total, deposit, the insurance's share and what the patient still owes. */
    private static Map<String, BigDecimal> amounts(HospitalServer server, JSONObject stay) {
        BigDecimal total = sum(charges(server, stay, null));
        BigDecimal deposit = PayApi.money(stay.getString("prepayAmount"));
        BigDecimal insurance = "2".equals(stay.getString("costType"))
                ? total.multiply(stay.getBigDecimal("insuranceRatio")).setScale(2, RoundingMode.HALF_UP)
                : BigDecimal.ZERO.setScale(2);
        Map<String, BigDecimal> m = new LinkedHashMap<>();
        m.put("totalCost", total);
        m.put("depositCost", deposit);
        m.put("medicalExpensesCost", insurance);
        m.put("paymentPendingCost", total.subtract(deposit).subtract(insurance).max(BigDecimal.ZERO.setScale(2)));
        return m;
    }

    /**
     * JSON hospitalCode, patientIdentityCardType, patientIdentityCardNumber: the patient's discharge still to settle,
     * or null when there is none; refused while the patient is still in hospital.
     */
    private Object dischargeSettlement(Req req) throws ParseException {
        JSONObject member = memberByIdcard(req, req.need("patientIdentityCardNumber"));
        String hospitalCode = req.need("hospitalCode");
        JSONObject pending = null;
        boolean inHospital = false;
        for (JSONObject s : req.server.rows("inpatients", s -> member.getString("idcard").equalsIgnoreCase(s.getString("idcard"))
                && hospitalCode.equals(s.getString("hospitalCode")))) {
            if (s.getString("cyrq") == null) {
                inHospital = true;
            } else if (s.getIntValue("settleStatus") != 1) {
                pending = s;
            }
        }
        if (pending == null) {
            if (inHospital) {
                throw new ApiError("尚未办理出院，暂不能进行出院结算");
            }
            return null;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String in = pending.getString("ryrq").substring(0, 10);
        String out = pending.getString("cyrq").substring(0, 10);
        long days = (day.parse(out).getTime() - day.parse(in).getTime()) / 86_400_000L;
        JSONObject v = new JSONObject(true);
        v.put("inHospitalRecordNumber", pending.getString("inHospitalRecordNumber"));
        v.put("patientCode", pending.getString("patientCode"));
        v.put("patientName", pending.getString("patientName"));
        v.put("patientSex", member.getString("sexcode"));
        v.put("hospitalizedDate", in);
        v.put("leaveHospitalDate", out);
        v.put("wardNumber", pending.getString("wardNumber"));
        v.put("days", String.valueOf(Math.max(days, 1)));
        v.put("departmentName", pending.getString("deptName"));
        v.put("hospitalizedDiagnosis", pending.getString("hospitalizedDiagnosis"));
        v.put("leaveHospitalDiagnosis", pending.getString("leaveHospitalDiagnosis"));
        v.put("costType", pending.getString("costType"));
        v.putAll(amounts(req.server, pending));
        return v;
    }

    /**
     * PayApi, busType 5 (PayBodyVo inHospitalRecordNumber, patientIdentityCardType/Number): what the discharge owes;
     * refused unless it is a discharge of the caller's patient still to settle with something to pay.
     */
    static BigDecimal dischargeOwed(Req req, JSONObject body) {
        JSONObject stay = req.server.row("inpatients", "inHospitalRecordNumber", body.getString("inHospitalRecordNumber"));
        String idcard = body.getString("patientIdentityCardNumber");
        if (stay == null || idcard == null || !idcard.equalsIgnoreCase(stay.getString("idcard"))) {
            throw new ApiError("未查询到住院信息");
        }
        memberByIdcard(req, idcard);
        if (stay.getString("cyrq") == null) {
            throw new ApiError("尚未办理出院，暂不能进行出院结算");
        }
        if (stay.getIntValue("settleStatus") == 1) {
            throw new ApiError("该次住院已完成出院结算");
        }
        BigDecimal owed = amounts(req.server, stay).get("paymentPendingCost");
        if (owed.signum() == 0) {
            throw new ApiError("该次住院无需缴费");
        }
        return owed;
    }

    /** PayApi, busType 5: the payment service has taken the money, so the discharge is settled. */
    static void dischargeSettled(HospitalServer s, JSONObject body, String outTradeNo) {
        JSONObject stay = s.row("inpatients", "inHospitalRecordNumber", body.getString("inHospitalRecordNumber"));
        stay.put("settleStatus", 1);
        stay.put("settleTime", now());
        stay.put("settleTradeNo", outTradeNo);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
