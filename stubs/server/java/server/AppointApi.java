// Stand-in for the hospital's HTTP backend (not part of the app): appointments, sign-in / take a number, queues and
// doctor evaluations. Seeded from server/appoint.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schedules (table {@code schedules}, one row per doctor, department and half-day; the doctors' own listSchedule
 * entries are copied in at start) are cut into numbers of equal length inside the half-day (morning 08:00-12:00,
 * afternoon 14:00-17:30); a schedule's {@code takenNumbers} are the serial numbers no longer free (at start the
 * first total - leftNumber). An appointment takes one number and stays unpaid for {@link #PAY_MINUTES} minutes,
 * then times out and frees its number. Sign-in (take number) on the visit day puts a paid appointment in its
 * doctor's queue ({@code queues} / {@code queueEntries}); a queue calls its next number every {@code avgTime}
 * minutes while someone waits. Cloud appointments are called by their number's time. Evaluations (table
 * {@code evaluations}) feed the doctor's score and tags.
 */
public class AppointApi implements Api {
    static final int PAY_MINUTES = 30;
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    public void register(HospitalServer s) {
        s.seed("server/appoint.json");
        for (JSONObject doc : s.rows("doctors", r -> r.getJSONArray("listSchedule") != null)) {
            JSONArray list = doc.getJSONArray("listSchedule");
            for (int i = 0; i < list.size(); i++) {
                JSONObject sc = (JSONObject) list.getJSONObject(i).clone();
                sc.put("hospitalCode", doc.getString("hospitalCode"));
                sc.put("departmentCode", doc.getString("departmentCode"));
                sc.put("doctorCode", doc.getString("doctorCode"));
                s.table("schedules").add(sc);
            }
        }
        for (JSONObject sc : s.rows("schedules", r -> true)) {
            JSONArray taken = new JSONArray();
            for (int n = 1; n <= sc.getIntValue("totalNumber") - sc.getIntValue("leftNumber"); n++) {
                taken.add(n);
            }
            sc.put("takenNumbers", taken);
        }
        for (JSONObject a : s.rows("appointments", r -> r.getIntValue("payStatus") == 2 && !r.containsKey("payDeadline"))) {
            a.put("payDeadline", System.currentTimeMillis() + PAY_MINUTES * 60_000L);
        }
        s.on("auth/appointment/listScheduleCycle", this::scheduleCycle);
        s.on("auth/appointment/listDoctor", this::listDoctor);
        s.on("auth/appointment/listNumber", this::listNumber);
        s.on("auth/appointment/isHaveAMedicalRecord", this::hasMedicalRecord);
        s.on("upload/caseHistory", this::uploadCaseHistory);
        s.on("auth/appointment/confirmAppointment", this::confirm);
        s.on("auth/appointment/listAppointmentWait", this::listAppointments);
        s.on("auth/appointment/cloudWaiting", this::cloudWaiting);
        s.on("auth/takeNumber/listNumber", this::signList);
        s.on("auth/takeNumber/takeNumber", this::takeNumber);
        s.on("auth/queues/listQueues", this::listQueues);
        s.on("auth/queues/queryDeptList", this::queryDeptList);
        s.on("auth/evaluation/getEvaluationTemplate", req -> template(req, req.num("templateId", 0)));
        s.on("auth/evaluation/addEvaluationDetails", this::addEvaluation);
        s.on("auth/evaluation/queryPatientEvaluateLabelList", this::evaluationLabels);
        s.on("auth/evaluation/queryPatientEvaluateDetailsList", this::evaluationList);
    }

    // ---------------------------------------------------------------- dates

    public static String today() {
        return day(0);
    }

    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String week(String date) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The start of number {@code serial} (1-based) of a schedule and its end, as "HH:mm": the half-day's hours, or the
     * schedule's own beginTime / endTime ("HH:mm") when it has them.
     */
    public static String[] numberTime(JSONObject schedule, int serial) {
        int start = schedule.getIntValue("timeFlag") == 2 ? 14 * 60 : 8 * 60;
        int end = schedule.getIntValue("timeFlag") == 2 ? 17 * 60 + 30 : 12 * 60;
        if (schedule.getString("beginTime") != null && schedule.getString("endTime") != null) {
            start = minutes(schedule.getString("beginTime"));
            end = minutes(schedule.getString("endTime"));
        }
        int length = (end - start) / Math.max(1, schedule.getIntValue("totalNumber"));
        int from = start + (serial - 1) * length;
        return new String[]{String.format("%02d:%02d", from / 60, from % 60),
                String.format("%02d:%02d", (from + length) / 60, (from + length) % 60)};
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    // ---------------------------------------------------------------- schedules and numbers

    /** hospitalCode, outpatientType: the bookable days, today and the seven after it. */
    private Object scheduleCycle(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            JSONObject d = new JSONObject(true);
            String date = day(i);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            d.put("date", date);
            d.put("week", c.get(Calendar.DAY_OF_WEEK) - 1);
            d.put("weekOfDay", i == 0 ? "今日" : week(date));
            list.add(d);
        }
        return list;
    }

    private static String outpatientTypeOf(HospitalServer s, String hospitalCode, String departmentCode) {
        List<JSONObject> depts = s.rows("departments", r -> departmentCode.equals(r.getString("departmentCode"))
                && hospitalCode.equals(r.getString("hospitalCode")));
        return depts.isEmpty() ? "1" : depts.get(0).getString("outpatientType");
    }

    /** A schedule with its free numbers counted and its state (1 has numbers, 2 full, 3 stopped). */
    private static JSONObject scheduleView(JSONObject sc) {
        JSONObject v = (JSONObject) sc.clone();
        v.remove("takenNumbers");
        int left = sc.getIntValue("totalNumber") - sc.getJSONArray("takenNumbers").size();
        v.put("leftNumber", left);
        if (!"3".equals(sc.getString("sourceState"))) {
            v.put("sourceState", left > 0 ? "1" : "2");
        }
        return v;
    }

    /** hospitalCode, departmentCode, doctorCode (empty = all), outpatientType: the doctors with this cycle's schedules. */
    private Object listDoctor(Req req) {
        sweep(req.server);
        String hospitalCode = req.need("hospitalCode");
        String departmentCode = req.need("departmentCode");
        String doctorCode = req.str("doctorCode");
        String type = String.valueOf(req.num("outpatientType", 1));
        List<JSONObject> list = new ArrayList<>();
        if (!type.equals(outpatientTypeOf(req.server, hospitalCode, departmentCode))) {
            return list;
        }
        String first = today();
        String last = day(7);
        for (JSONObject doc : req.server.rows("doctors", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && departmentCode.equals(r.getString("departmentCode"))
                && (doctorCode == null || doctorCode.isEmpty() || doctorCode.equals(r.getString("doctorCode"))))) {
            JSONObject v = (JSONObject) doc.clone();
            JSONArray schedules = new JSONArray();
            for (JSONObject sc : req.server.rows("schedules", r -> doc.getString("doctorCode").equals(r.getString("doctorCode"))
                    && departmentCode.equals(r.getString("departmentCode")) && hospitalCode.equals(r.getString("hospitalCode"))
                    && r.getString("scheduleDate").compareTo(first) >= 0 && r.getString("scheduleDate").compareTo(last) <= 0)) {
                schedules.add(scheduleView(sc));
            }
            v.put("listSchedule", schedules);
            v.put("visitingVolume", req.server.rows("appointments", r -> doc.getString("doctorCode").equals(r.getString("doctorCode"))
                    && r.getIntValue("orderStatus") == 4).size());
            v.put("score", doctorScore(req.server, doc.getString("doctorCode")));
            list.add(v);
        }
        return list;
    }

    private static JSONObject schedule(Req req, String hospitalCode, String departmentCode, String doctorCode,
                                       String date, int timeFlag) {
        List<JSONObject> list = req.server.rows("schedules", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && departmentCode.equals(r.getString("departmentCode")) && doctorCode.equals(r.getString("doctorCode"))
                && date.equals(r.getString("scheduleDate")) && r.getIntValue("timeFlag") == timeFlag);
        if (list.isEmpty()) {
            throw new ApiError("未查询到该医生的排班");
        }
        return list.get(0);
    }

    /** hospitalCode, departmentCode, doctorCode, scheduleDate, timeFlag: the numbers of that half-day. */
    private Object listNumber(Req req) {
        sweep(req.server);
        JSONObject sc = schedule(req, req.need("hospitalCode"), req.need("departmentCode"), req.need("doctorCode"),
                req.need("scheduleDate"), req.num("timeFlag", 0));
        if ("3".equals(sc.getString("sourceState"))) {
            throw new ApiError("该医生已停诊");
        }
        JSONObject doc = req.server.rows("doctors", r -> sc.getString("doctorCode").equals(r.getString("doctorCode"))
                && sc.getString("departmentCode").equals(r.getString("departmentCode"))).get(0);
        JSONArray taken = sc.getJSONArray("takenNumbers");
        List<JSONObject> list = new ArrayList<>();
        for (int n = 1; n <= sc.getIntValue("totalNumber"); n++) {
            String[] time = numberTime(sc, n);
            JSONObject v = new JSONObject(true);
            v.put("serialNumber", String.valueOf(n));
            v.put("workId", sc.getString("workId") + "-" + n);
            v.put("timeFlag", sc.getIntValue("timeFlag"));
            v.put("totalNumber", 1);
            v.put("leftNumber", taken.contains(n) ? 0 : 1);
            v.put("numberStatus", taken.contains(n) ? 2 : 1);
            v.put("regFee", doc.getDoubleValue("regFee"));
            v.put("beginTime", sc.getString("scheduleDate") + " " + time[0] + ":00");
            v.put("endTime", sc.getString("scheduleDate") + " " + time[1] + ":00");
            list.add(v);
        }
        return list;
    }

    /** hospitalCode, departmentCode, patientCode: {flag} whether the patient was seen in that department. */
    private Object hasMedicalRecord(Req req) {
        String dept = req.need("departmentCode");
        String patientCode = req.str("patientCode");
        JSONObject r = new JSONObject();
        r.put("flag", patientCode != null && !req.server.rows("appointments", a -> a.getIntValue("orderStatus") == 4
                && dept.equals(a.getString("departmentCode")) && patientCode.equals(a.getString("patientCode"))).isEmpty());
        return r;
    }

    /** Multipart: uid and the case pictures; each is stored and listed as {fileurl}. */
    private Object uploadCaseHistory(Req req) {
        if (req.files.isEmpty()) {
            throw new ApiError("请选择要上传的图片");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Req.Upload f : req.files) {
            String name = f.filename == null ? "case.jpg" : f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            JSONObject p = new JSONObject(true);
            p.put("id", String.valueOf(System.nanoTime()));
            p.put("fileurl", req.server.putFile("case_" + req.num("uid", 0) + "_" + System.nanoTime() + "_" + name, f.bytes));
            p.put("fsize", String.valueOf(f.bytes.length));
            list.add(p);
        }
        return list;
    }

    // ---------------------------------------------------------------- appointments

    /** Unpaid appointments past their pay time time out: cancelled, their number free again. */
    static void sweep(HospitalServer s) {
        long now = System.currentTimeMillis();
        for (JSONObject a : s.rows("appointments", r -> r.getIntValue("payStatus") == 2 && r.getIntValue("orderStatus") == 1
                && r.getLongValue("payDeadline") > 0 && r.getLongValue("payDeadline") < now)) {
            a.put("payStatus", 3);
            a.put("orderStatus", 2);
            JSONObject sc = s.row("schedules", "workId", a.getString("workId"));
            if (sc != null) {
                sc.getJSONArray("takenNumbers").remove((Object) a.getIntValue("serialNumber"));
            }
        }
    }

    /**
     * hospitalCode, departmentCode, doctorCode, regFee, patientCode / patientIdentityCardNumber, outpatientType,
     * workId ("schedule-number"; cloud also scheduleDetailId = the number), cloud: diseaseName, diseaseDescribe,
     * pictureUrl. Takes the number (a taken one is refused) for an unpaid appointment; data = its order number.
     */
    private Object confirm(Req req) {
        sweep(req.server);
        String workId = req.need("workId");
        String scheduleId = workId.contains("-") ? workId.substring(0, workId.lastIndexOf('-')) : workId;
        JSONObject sc = req.server.row("schedules", "workId", scheduleId);
        if (sc == null || !sc.getString("doctorCode").equals(req.need("doctorCode"))
                || !sc.getString("departmentCode").equals(req.need("departmentCode"))) {
            throw new ApiError("未查询到该医生的排班");
        }
        if ("3".equals(sc.getString("sourceState"))) {
            throw new ApiError("该医生已停诊");
        }
        if (sc.getString("scheduleDate").compareTo(today()) < 0) {
            throw new ApiError("该排班已过期");
        }
        int type = req.num("outpatientType", 1);
        if (!String.valueOf(type).equals(outpatientTypeOf(req.server, sc.getString("hospitalCode"), sc.getString("departmentCode")))) {
            throw new ApiError("就诊类型不正确");
        }
        JSONObject member = patient(req);
        JSONArray taken = sc.getJSONArray("takenNumbers");
        int serial = req.num("scheduleDetailId", 0);
        if (serial == 0 && workId.contains("-")) {
            try {
                serial = Integer.parseInt(workId.substring(workId.lastIndexOf('-') + 1));
            } catch (NumberFormatException e) {
                throw new ApiError("号源不存在");
            }
        }
        if (serial == 0) {
            for (int n = 1; n <= sc.getIntValue("totalNumber") && serial == 0; n++) {
                serial = taken.contains(n) ? 0 : n;
            }
            if (serial == 0) {
                throw new ApiError("该时段号源已约满");
            }
        }
        if (serial < 1 || serial > sc.getIntValue("totalNumber")) {
            throw new ApiError("号源不存在");
        }
        if (taken.contains(serial)) {
            throw new ApiError("该号源已被预约，请重新选择");
        }
        String idcard = member.getString("idcard");
        if (!req.server.rows("appointments", r -> scheduleId.equals(r.getString("workId")) && r.getIntValue("orderStatus") != 2
                && idcard.equalsIgnoreCase(r.getString("patientIdentityCardNumber"))).isEmpty()) {
            throw new ApiError("该就诊人已预约该医生本时段的号源");
        }
        JSONObject doc = req.server.rows("doctors", r -> sc.getString("doctorCode").equals(r.getString("doctorCode"))
                && sc.getString("departmentCode").equals(r.getString("departmentCode"))).get(0);
        JSONObject area = req.server.row("hospAreas", "code", sc.getString("hospitalCode"));
        double fee = doc.getDoubleValue("regFee");
        String[] time = numberTime(sc, serial);
        JSONObject a = new JSONObject(true);
        int id = req.server.nextId("appointments");
        a.put("id", id);
        a.put("uid", req.uid());
        a.put("fid", member.getIntValue("id"));
        a.put("outpatientType", type);
        a.put("hospitalCode", sc.getString("hospitalCode"));
        a.put("hospitalName", area == null ? req.server.value("hospital").getString("title") : area.getString("title"));
        a.put("departmentCode", sc.getString("departmentCode"));
        a.put("departmentName", doc.getString("departmentName"));
        a.put("doctorCode", doc.getString("doctorCode"));
        a.put("doctorName", doc.getString("doctorName"));
        a.put("doctorLevel", doc.getString("doctorLevel"));
        a.put("scheduleDate", sc.getString("scheduleDate"));
        a.put("timeFlag", sc.getIntValue("timeFlag"));
        a.put("beginTime", time[0]);
        a.put("endTime", time[1]);
        a.put("workId", scheduleId);
        a.put("serialNumber", serial);
        a.put("hisOrderNumber", String.format("YY%04d", id));
        a.put("orderStatus", 1);
        a.put("payStatus", fee > 0 ? 2 : 1);
        a.put("payDeadline", System.currentTimeMillis() + PAY_MINUTES * 60_000L);
        a.put("commitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        a.put("patientName", member.getString("realname"));
        a.put("patientCode", member.getString("patientcode"));
        a.put("patientIdentityCardType", member.getString("cardtype"));
        a.put("patientIdentityCardNumber", idcard);
        JSONArray cards = member.getJSONArray("hisBusCardList");
        JSONObject card = cards == null || cards.isEmpty() ? null : cards.getJSONObject(0);
        a.put("patientMedicalCardNumber", card == null ? "" : card.getString("patientMedicalCardNumber"));
        a.put("patientMedicalCardType", card == null ? 0 : card.getIntValue("patientMedicalCardType"));
        a.put("regFee", String.format("%.2f", fee));
        a.put("visitAddress", sc.getString("visitAddress") != null ? sc.getString("visitAddress") : doc.getString("visitAddress"));
        if (type == 2) {
            a.put("diseaseName", req.str("diseaseName"));
            a.put("diseaseDescribe", req.str("diseaseDescribe"));
            a.put("pictureUrl", req.str("pictureUrl"));
        }
        taken.add(serial);
        req.server.table("appointments").add(a);
        JSONObject r = new JSONObject(true);
        r.put("hisOrderNumber", a.getString("hisOrderNumber"));
        r.put("hospitalCode", a.getString("hospitalCode"));
        r.put("hospitalName", a.getString("hospitalName"));
        r.put("workId", scheduleId);
        r.put("serialNumber", String.valueOf(serial));
        r.put("clinicLocation", a.getString("visitAddress"));
        r.put("regFee", a.getString("regFee"));
        r.put("endPayTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.getLongValue("payDeadline"))));
        r.put("patientCode", a.getString("patientCode"));
        r.put("scheduleDate", a.getString("scheduleDate"));
        return new Api.Reply(r).msg(fee > 0 ? "预约成功，请在" + PAY_MINUTES + "分钟内完成缴费" : "预约成功");
    }

    /** The login user's member named by patientCode or the ID number. */
    private static JSONObject patient(Req req) {
        String patientCode = req.str("patientCode");
        String idcard = req.str("patientIdentityCardNumber");
        for (JSONObject m : FamilyApi.members(req)) {
            if (patientCode != null && !patientCode.isEmpty() && patientCode.equals(m.getString("patientcode"))
                    || idcard != null && idcard.equalsIgnoreCase(m.getString("idcard"))) {
                return m;
            }
        }
        throw new ApiError("请选择就诊人");
    }

    /** An appointment as AppointRecordVo / SignVo read it (times as "yyyy-MM-dd HH:mm:ss"). */
    private static JSONObject recordView(HospitalServer s, JSONObject a) {
        JSONObject v = (JSONObject) a.clone();
        String date = a.getString("scheduleDate");
        v.put("beginTime", date + " " + a.getString("beginTime") + ":00");
        v.put("endTime", date + " " + a.getString("endTime") + ":00");
        v.put("departmentSecCode", a.getString("departmentCode"));
        long left = a.getIntValue("payStatus") == 2 && a.getLongValue("payDeadline") > 0
                ? Math.max(0, (a.getLongValue("payDeadline") - System.currentTimeMillis()) / 1000) : 0;
        v.put("remainingPaymentTime", left);
        v.put("isEvaluable", evaluable(s, a) ? 1 : 0);
        return v;
    }

    /** A cloud appointment, paid, whose visit is over (number taken or the day passed) and not yet rated. */
    static boolean evaluable(HospitalServer s, JSONObject a) {
        return a.getIntValue("outpatientType") == 2 && a.getIntValue("payStatus") == 1
                && (a.getIntValue("orderStatus") == 4 || a.getIntValue("orderStatus") == 1 && a.getString("scheduleDate").compareTo(today()) < 0)
                && s.row("evaluations", "correlationId", a.getString("hisOrderNumber")) == null;
    }

    /** visitStatus 1 = waiting for the visit, 2 = all; outpatientType; pageNo, pageSize: the user's appointments. */
    private Object listAppointments(Req req) {
        sweep(req.server);
        int uid = req.uid();
        int visitStatus = req.num("visitStatus", 2);
        int type = req.num("outpatientType", 1);
        List<JSONObject> list = req.server.rows("appointments", r -> r.getIntValue("uid") == uid
                && r.getIntValue("outpatientType") == type && (visitStatus != 1 || r.getIntValue("orderStatus") == 1));
        list.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.getString("commitTime"))).reversed());
        int size = Math.max(1, req.num("pageSize", 10));
        int from = (Math.max(1, req.num("pageNo", 1)) - 1) * size;
        List<JSONObject> page = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            page.add(recordView(req.server, list.get(i)));
        }
        return page;
    }

    /**
     * type 1: today's paid cloud appointments with my number and the number now called (by the numbers' times);
     * type 2: the nearest later one.
     */
    private Object cloudWaiting(Req req) throws Exception {
        sweep(req.server);
        int uid = req.uid();
        String today = today();
        boolean nearest = req.num("type", 1) == 2;
        List<JSONObject> list = req.server.rows("appointments", r -> r.getIntValue("uid") == uid
                && r.getIntValue("outpatientType") == 2 && r.getIntValue("payStatus") == 1
                && (r.getIntValue("orderStatus") == 1 || r.getIntValue("orderStatus") == 4)
                && (nearest ? r.getString("scheduleDate").compareTo(today) > 0 : r.getString("scheduleDate").equals(today)));
        list.sort(Comparator.comparing((JSONObject r) -> r.getString("scheduleDate") + r.getString("beginTime")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list) {
            JSONObject v = new JSONObject(true);
            v.put("registerDepartmentName", a.getString("departmentName"));
            v.put("doctorName", a.getString("doctorName"));
            v.put("patientName", a.getString("patientName"));
            v.put("patientCode", a.getString("patientCode"));
            v.put("visitDate", a.getString("scheduleDate"));
            v.put("weeks", week(a.getString("scheduleDate")));
            v.put("planStartTime", a.getString("beginTime"));
            v.put("planEndTime", a.getString("endTime"));
            v.put("visitToday", !nearest);
            v.put("myNumber", a.getString("serialNumber"));
            JSONObject sc = req.server.row("schedules", "workId", a.getString("workId"));
            v.put("currentNumber", sc == null ? "" : String.valueOf(calledNumber(sc)));
            v.put("odsVideoRecordList", req.server.rows("videoRecords",
                    r -> a.getString("hisOrderNumber").equals(r.getString("hisOrderNumber"))));
            out.add(v);
            if (nearest) {
                break;
            }
        }
        return out;
    }

    /** The number of a cloud schedule whose time is now (0 before its first, the last after its end). */
    static int calledNumber(JSONObject sc) {
        if (sc.getString("scheduleDate").compareTo(today()) != 0) {
            return sc.getString("scheduleDate").compareTo(today()) < 0 ? sc.getIntValue("totalNumber") : 0;
        }
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int called = 0;
        for (int n = 1; n <= sc.getIntValue("totalNumber"); n++) {
            called = numberTime(sc, n)[0].compareTo(now) <= 0 ? n : called;
        }
        return called;
    }

    // ---------------------------------------------------------------- sign-in and queues

    /** hospitalCode, queryType: the user's appointments at the hospital today (not cancelled). */
    private Object signList(Req req) {
        sweep(req.server);
        int uid = req.uid();
        String today = today();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : req.server.rows("appointments", r -> r.getIntValue("uid") == uid && r.getIntValue("outpatientType") == 1
                && today.equals(r.getString("scheduleDate")) && r.getIntValue("orderStatus") != 2)) {
            out.add(recordView(req.server, a));
        }
        out.sort(Comparator.comparing(r -> r.getString("beginTime")));
        return out;
    }

    /** hospitalCode, hisOrderNumber: signs in a paid appointment on its day and queues it at its doctor. */
    private Object takeNumber(Req req) {
        sweep(req.server);
        JSONObject a = req.server.row("appointments", "hisOrderNumber", req.need("hisOrderNumber"));
        if (a == null || a.getIntValue("uid") != req.uid()) {
            throw new ApiError("预约记录不存在");
        }
        if (a.getIntValue("orderStatus") == 4) {
            throw new ApiError("已签到，请勿重复签到");
        }
        if (a.getIntValue("orderStatus") != 1) {
            throw new ApiError("该预约已取消");
        }
        if (a.getIntValue("payStatus") != 1) {
            throw new ApiError("请先完成缴费再签到");
        }
        if (!today().equals(a.getString("scheduleDate"))) {
            throw new ApiError("请在就诊当天签到");
        }
        List<JSONObject> queues = req.server.rows("queues", q -> a.getString("hospitalCode").equals(q.getString("hospitalCode"))
                && a.getString("departmentCode").equals(q.getString("departmentCode"))
                && a.getString("doctorCode").equals(q.getString("doctorCode")));
        JSONObject queue;
        if (queues.isEmpty()) {
            queue = new JSONObject(true);
            queue.put("id", req.server.nextId("queues"));
            queue.put("hospitalCode", a.getString("hospitalCode"));
            queue.put("departmentCode", a.getString("departmentCode"));
            queue.put("departmentName", a.getString("departmentName"));
            queue.put("location", a.getString("visitAddress"));
            queue.put("doctorCode", a.getString("doctorCode"));
            queue.put("queueName", a.getString("doctorName"));
            queue.put("doctorType", 1);
            queue.put("avgTime", 5);
            queue.put("currentNo", 0);
            queue.put("lastNo", 0);
            queue.put("updatedAt", System.currentTimeMillis());
            req.server.table("queues").add(queue);
        } else {
            queue = queues.get(0);
            advance(queue);
        }
        int number = queue.getIntValue("lastNo") + 1;
        queue.put("lastNo", number);
        JSONObject e = new JSONObject(true);
        e.put("queueId", queue.getIntValue("id"));
        e.put("uid", req.uid());
        e.put("hisOrderNumber", a.getString("hisOrderNumber"));
        e.put("patientNo", number);
        e.put("patientName", a.getString("patientName"));
        e.put("cardtype", a.getString("patientIdentityCardType"));
        e.put("idcard", a.getString("patientIdentityCardNumber"));
        req.server.table("queueEntries").add(e);
        a.put("orderStatus", 4);
        return null;
    }

    /** Calls the next number every avgTime minutes since the last call while numbers are waiting. */
    static void advance(JSONObject queue) {
        long now = System.currentTimeMillis();
        long step = Math.max(1, queue.getLongValue("avgTime")) * 60_000L;
        long steps = (now - queue.getLongValue("updatedAt")) / step;
        int current = queue.getIntValue("currentNo");
        int last = queue.getIntValue("lastNo");
        if (current + steps >= last) {
            queue.put("currentNo", last);
            queue.put("updatedAt", now);
        } else if (steps > 0) {
            queue.put("currentNo", (int) (current + steps));
            queue.put("updatedAt", queue.getLongValue("updatedAt") + steps * step);
        }
    }

    /** hospitalCode, patientIdentityCardType / Number: that patient's places still waiting in today's queues. */
    private Object listQueues(Req req) {
        String idcard = req.str("patientIdentityCardNumber");
        List<JSONObject> out = new ArrayList<>();
        if (idcard == null || idcard.isEmpty()) {
            return out;
        }
        for (JSONObject e : req.server.rows("queueEntries", r -> idcard.equalsIgnoreCase(r.getString("idcard")))) {
            JSONObject q = req.server.row("queues", "id", e.getIntValue("queueId"));
            advance(q);
            int waiting = e.getIntValue("patientNo") - q.getIntValue("currentNo");
            if (waiting < 0) {
                continue;
            }
            JSONObject area = req.server.row("hospAreas", "code", q.getString("hospitalCode"));
            JSONObject v = new JSONObject(true);
            v.put("regDeptId", q.getString("departmentCode"));
            v.put("regDeptName", q.getString("departmentName"));
            v.put("orgName", area == null ? "" : area.getString("title"));
            v.put("localDoctorId", q.getString("doctorCode"));
            v.put("name", e.getString("patientName"));
            v.put("patientNo", String.valueOf(e.getIntValue("patientNo")));
            v.put("currentNo", String.valueOf(q.getIntValue("currentNo")));
            v.put("queueNo", String.valueOf(waiting));
            v.put("avgTime", q.getDoubleValue("avgTime"));
            v.put("workDate", today());
            out.add(v);
        }
        return out;
    }

    /**
     * regDeptId (empty = all; a department code or part of its name, as typed in the search box): today's queues of the
     * user's hospital grouped by department.
     */
    private Object queryDeptList(Req req) {
        String hospitalCode = req.user().getString("hospitalCode");
        String dept = req.str("regDeptId");
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject q : req.server.rows("queues", r -> hospitalCode.equals(r.getString("hospitalCode"))
                && (dept == null || dept.isEmpty() || dept.equals(r.getString("departmentCode"))
                    || r.getString("departmentName").contains(dept)))) {
            advance(q);
            JSONObject g = groups.get(q.getString("departmentCode"));
            if (g == null) {
                g = new JSONObject(true);
                g.put("regDeptId", q.getString("departmentCode"));
                g.put("departmentName", q.getString("departmentName"));
                g.put("departmentLocation", q.getString("location"));
                g.put("listQueues", new JSONArray());
                groups.put(q.getString("departmentCode"), g);
            }
            JSONObject c = new JSONObject(true);
            c.put("queueName", q.getString("queueName"));
            c.put("currentNumber", String.valueOf(q.getIntValue("currentNo")));
            c.put("doctorType", q.getIntValue("doctorType"));
            g.getJSONArray("listQueues").add(c);
        }
        return new ArrayList<>(groups.values());
    }

    // ---------------------------------------------------------------- evaluations

    private static JSONObject template(Req req, int id) {
        JSONObject t = req.server.row("evaluationTemplates", "id", id);
        if (t == null) {
            throw new ApiError("评价模板不存在");
        }
        return t;
    }

    /**
     * templateId, correlationId (the order number for template 2), doctorCode, doctorName, labelList and scoreList
     * (JSON text of [{id, score}]), content: stores the rating once; required parts as the template's services say.
     */
    private Object addEvaluation(Req req) {
        int templateId = req.num("templateId", 0);
        JSONObject t = template(req, templateId);
        if (t.getIntValue("isService") != 1) {
            throw new ApiError("暂未开启评价功能");
        }
        String correlationId = req.need("correlationId");
        String patientName = req.user().getString("realname");
        if (templateId == 2) {
            JSONObject a = req.server.row("appointments", "hisOrderNumber", correlationId);
            if (a == null || a.getIntValue("uid") != req.uid()) {
                throw new ApiError("预约记录不存在");
            }
            if (!evaluable(req.server, a)) {
                throw new ApiError("该预约不可评价");
            }
            patientName = a.getString("patientName");
        } else if (req.server.row("evaluations", "correlationId", correlationId) != null) {
            throw new ApiError("已评价");
        }
        JSONArray scores = JSON.parseArray(req.str("scoreList") == null ? "[]" : req.str("scoreList"));
        double sum = 0;
        if (t.getIntValue("isScoreService") == 1) {
            JSONArray items = t.getJSONArray("scoreList");
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                double score = -1;
                for (int j = 0; j < scores.size(); j++) {
                    score = scores.getJSONObject(j).getIntValue("id") == item.getIntValue("id")
                            ? scores.getJSONObject(j).getDoubleValue("score") : score;
                }
                if (score < 1 || score > 10) {
                    throw new ApiError("请对" + item.getString("title") + "打分");
                }
                sum += score;
            }
            sum /= Math.max(1, items.size());
        }
        JSONArray labels = new JSONArray();
        JSONArray chosen = JSON.parseArray(req.str("labelList") == null ? "[]" : req.str("labelList"));
        JSONArray known = t.getJSONArray("labelList");
        for (int j = 0; j < chosen.size(); j++) {
            for (int i = 0; known != null && i < known.size(); i++) {
                if (known.getJSONObject(i).getIntValue("id") == chosen.getJSONObject(j).getIntValue("id")) {
                    labels.add(known.getJSONObject(i));
                }
            }
        }
        if (t.getIntValue("isLabelService") == 1 && labels.isEmpty()) {
            throw new ApiError("至少选择一个标签");
        }
        String content = req.str("content");
        if (t.getIntValue("isContentService") == 1 && (content == null || content.trim().isEmpty())) {
            throw new ApiError("请填写评价");
        }
        JSONObject e = new JSONObject(true);
        e.put("id", req.server.nextId("evaluations"));
        e.put("templateId", templateId);
        e.put("correlationId", correlationId);
        e.put("uid", req.uid());
        e.put("doctorCode", req.str("doctorCode"));
        e.put("doctorName", req.str("doctorName"));
        e.put("patientName", patientName == null || patientName.isEmpty() ? "匿名" : patientName.charAt(0) + "**");
        e.put("evaluateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        e.put("score", Math.round(sum * 10) / 10.0);
        e.put("content", content == null ? "" : content.trim());
        e.put("labelList", labels);
        req.server.table("evaluations").add(e);
        return null;
    }

    private static List<JSONObject> evaluations(Req req) {
        String doctorCode = req.need("doctorCode");
        String templates = "," + (req.str("templateIdArr") == null ? "" : req.str("templateIdArr")) + ",";
        List<JSONObject> list = req.server.rows("evaluations", r -> doctorCode.equals(r.getString("doctorCode"))
                && (templates.equals(",,") || templates.contains("," + r.getIntValue("templateId") + ",")));
        list.sort(Comparator.comparing((JSONObject r) -> r.getString("evaluateTime")).reversed());
        return list;
    }

    /** The doctor's mean rating (0-10, one decimal) over all his evaluations; 0 with none. */
    public static double doctorScore(HospitalServer s, String doctorCode) {
        List<JSONObject> list = s.rows("evaluations", r -> doctorCode.equals(r.getString("doctorCode")));
        double sum = 0;
        for (JSONObject e : list) {
            sum += e.getDoubleValue("score");
        }
        return list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0;
    }

    /** templateIdArr, doctorCode: the tags patients chose for the doctor, with how often. */
    private Object evaluationLabels(Req req) {
        Map<Integer, JSONObject> counts = new LinkedHashMap<>();
        for (JSONObject e : evaluations(req)) {
            JSONArray labels = e.getJSONArray("labelList");
            for (int i = 0; labels != null && i < labels.size(); i++) {
                JSONObject l = labels.getJSONObject(i);
                JSONObject c = counts.computeIfAbsent(l.getIntValue("id"), k -> {
                    JSONObject n = new JSONObject(true);
                    n.put("id", k);
                    n.put("title", l.getString("title"));
                    n.put("count", 0);
                    return n;
                });
                c.put("count", c.getIntValue("count") + 1);
            }
        }
        return new ArrayList<>(counts.values());
    }

    /** templateIdArr, doctorCode, pageNo, pageSize: the doctor's evaluations, newest first. */
    private Object evaluationList(Req req) {
        List<JSONObject> list = evaluations(req);
        int size = Math.max(1, req.num("pageSize", 10));
        int from = (Math.max(1, req.num("pageNo", 1)) - 1) * size;
        return list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size));
    }
}
