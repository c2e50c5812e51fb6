// Stand-in for the hospital's HTTP backend (not part of the app): visit records with their details (medical
// record, prescriptions, disposals, inpatient notes and daily costs), cloud archives, inspection and check reports,
// my orders with drug-receipt confirmation, and outpatient fees. Seeded from
// server/records.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables: {@code visits} (one row per visit of a patient: {@code type} 1 门诊 / 2 配药 / 3 住院 / 4 云门诊, the visit
 * number {@code outpatientNumber} or {@code hospitalizationNumber}, and the visit's documents nested in the row),
 * {@code inspectionReports} / {@code checkReports} ({@code source} 1 outpatient / 2 inpatient, {@code emergencyNumber}
 * of the visit), {@code orders} ({@code orderType} 1 检验 / 2 检查 / 3 药品; item {@code executionStatus} "0" 待自提,
 * "1" 配送中, "2" 已收货, "3" 待执行, "4" 已执行) and {@code outpatientExpenses}. A caller sees only the patients among
 * the members of its account (patient code, or the ID number for a member without one).
 */
public class RecordsApi implements Api {

    @Override
    public void register(HospitalServer s) {
        s.seed("server/records.json");
        s.on("auth/healthRecords/healthRecordsList", this::visits);
        s.on("auth/healthRecords/admissionNote", req -> inpatientDocument(req, "admissionNote"));
        s.on("auth/healthRecords/surgicalRecord", req -> inpatientDocument(req, "surgicalRecord"));
        s.on("auth/healthRecords/dischargeSummary", req -> inpatientDocument(req, "dischargeSummary"));
        s.on("auth/hospitalization/listHospitalizationPaymentDate", this::costDays);
        s.on("auth/hospitalization/listHospitalizationPayment", this::costItems);
        s.on("auth/outpatient/getMedicalRecord", this::medicalRecord);
        s.on("auth/outpatient/doc/getMedicalRecord", this::medicalRecord);
        s.on("auth/outpatient/doc/getDrugPrescriptions", req -> list(visit(req, req.need("emergencyNumber")), "prescriptions"));
        s.on("auth/outpatient/doc/listDisposalRecord", req -> list(visit(req, req.need("emergencyNumber")), "disposals"));
        s.on("auth/outpatient/doc/listHistoryRecord", this::archives);
        s.on("auth/outpatient/doc/getConditionDescription", this::conditionDescription);
        s.on("auth/diagnosisPayment/getRecipeDetail", this::recipes);
        s.on("auth/inspectionreport/getInspectionReport", req -> reports(req, "inspectionReports"));
        s.on("auth/checkreport/getCheckReport", req -> reports(req, "checkReports"));
        s.on("auth/myOrders/queryOrderList", this::orders);
        s.on("auth/diagnosisPayment/confirmDrugReceived", this::confirmReceived);
        s.on("auth/outpatient/listOutpatientExpenses", this::expenses);
    }

    // ---------------------------------------------------------------- patients and visits

    /** The patient codes of the account's members. */
    private static Set<String> patientCodes(Req req) {
        Set<String> codes = new HashSet<>();
        for (JSONObject m : FamilyApi.members(req)) {
            String code = m.getString("patientcode");
            if (code != null && !code.isEmpty()) {
                codes.add(code);
            }
        }
        return codes;
    }

    /** The patient code the request names (patientCode, else the member with the ID number); refused if not a member. */
    private static String patientCode(Req req, String key) {
        String code = req.str(key);
        String idcard = req.str("patientIdentityCardNumber");
        for (JSONObject m : FamilyApi.members(req)) {
            String memberCode = m.getString("patientcode");
            if (code != null && !code.isEmpty() ? code.equals(memberCode)
                    : idcard != null && idcard.equalsIgnoreCase(m.getString("idcard"))) {
                return memberCode == null ? "" : memberCode;
            }
        }
        throw new ApiError("请选择就诊人");
    }

    /** The account's visit with this visit number (outpatient or hospitalization number). */
    private static JSONObject visit(Req req, String number) {
        Set<String> codes = patientCodes(req);
        for (JSONObject v : req.server.rows("visits", v -> codes.contains(v.getString("patientCode")))) {
            if (number.equals(v.getString("outpatientNumber")) || number.equals(v.getString("hospitalizationNumber"))) {
                return v;
            }
        }
        throw new ApiError("未查询到就诊记录");
    }

    private static JSONArray list(JSONObject row, String key) {
        JSONArray list = row.getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    private static <T> List<T> page(List<T> all, Req req) {
        int pageNo = Math.max(1, req.num("pageNo", 1));
        int pageSize = Math.max(1, req.num("pageSize", 10));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /**
     * hospitalCode, patientCodeList (one or more codes, comma-separated or a JSON array), type (0 = all, else the
     * visit type): the patients' visits, newest first, without their documents.
     */
    private Object visits(Req req) {
        Object given = req.params.get("patientCodeList");
        List<String> wanted = new ArrayList<>();
        if (given instanceof JSONArray) {
            for (Object o : (JSONArray) given) {
                wanted.add(String.valueOf(o));
            }
        } else if (given != null) {
            for (String code : String.valueOf(given).split(",")) {
                if (!code.trim().isEmpty()) {
                    wanted.add(code.trim());
                }
            }
        }
        if (wanted.isEmpty()) {
            throw new ApiError("请选择已绑卡的就诊人");
        }
        Set<String> own = patientCodes(req);
        for (String code : wanted) {
            if (!own.contains(code)) {
                throw new ApiError("就诊人不存在");
            }
        }
        int type = req.num("type", 0);
        String hospitalCode = req.str("hospitalCode");
        List<JSONObject> list = req.server.rows("visits", v -> wanted.contains(v.getString("patientCode"))
                && (type == 0 || v.getIntValue("type") == type)
                && (hospitalCode == null || hospitalCode.isEmpty() || hospitalCode.equals(v.getString("hospitalCode"))));
        list.sort(Comparator.comparing((JSONObject v) -> v.getString("dateOfConsultation")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : list) {
            JSONObject view = (JSONObject) v.clone();
            for (String key : new String[]{"medicalRecord", "prescriptions", "disposals", "conditionDescription", "baseInfo",
                    "admissionNote", "surgicalRecord", "dischargeSummary", "costs"}) {
                view.remove(key);
            }
            out.add(view);
        }
        return out;
    }

    /** hospitalCode, hospitalNumber: one document of a hospital stay with the stay's base information. */
    private Object inpatientDocument(Req req, String key) {
        JSONObject v = visit(req, req.need("hospitalNumber"));
        JSONObject doc = v.getJSONObject(key);
        if (doc == null) {
            return null;
        }
        JSONObject out = (JSONObject) doc.clone();
        out.put("inpatientsBaseInfo", v.getJSONObject("baseInfo"));
        return out;
    }

    /** hospitalCode, inHospitalRecordNumber, pageNo, pageSize: [{inDate, outDate, totalFee, dailyList: a page of days}]. */
    private Object costDays(Req req) {
        JSONObject costs = visit(req, req.need("inHospitalRecordNumber")).getJSONObject("costs");
        List<Object> out = new ArrayList<>();
        if (costs != null) {
            List<JSONObject> days = new ArrayList<>();
            for (Object d : list(costs, "days")) {
                JSONObject day = new JSONObject();
                day.put("costDate", ((JSONObject) d).getString("costDate"));
                days.add(day);
            }
            JSONObject head = new JSONObject();
            head.put("inDate", costs.getString("inDate"));
            head.put("outDate", costs.getString("outDate"));
            head.put("totalFee", costs.getDoubleValue("totalFee"));
            head.put("dailyList", page(days, req));
            out.add(head);
        }
        return out;
    }

    /** hospitalCode, inHospitalRecordNumber, costDate: the fee items of that day. */
    private Object costItems(Req req) {
        JSONObject costs = visit(req, req.need("inHospitalRecordNumber")).getJSONObject("costs");
        String date = req.need("costDate");
        if (costs != null) {
            for (Object d : list(costs, "days")) {
                if (date.equals(((JSONObject) d).getString("costDate"))) {
                    return list((JSONObject) d, "items");
                }
            }
        }
        return new JSONArray();
    }

    /** hospitalCode, emergencyNumber: the visit's medical record (empty when none was written). */
    private Object medicalRecord(Req req) {
        JSONObject record = visit(req, req.need("emergencyNumber")).getJSONObject("medicalRecord");
        return record == null ? new JSONObject() : record;
    }

    /** hospitalCode, patientCode, pageNo, pageSize, historyRecordType (2 = cloud visits, 1 = the others). */
    private Object archives(Req req) {
        String code = patientCode(req, "patientCode");
        boolean cloud = req.num("historyRecordType", 2) == 2;
        List<JSONObject> list = req.server.rows("visits", v -> code.equals(v.getString("patientCode"))
                && (v.getIntValue("type") == 4) == cloud);
        list.sort(Comparator.comparing((JSONObject v) -> v.getString("dateOfConsultation")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : page(list, req)) {
            JSONObject a = new JSONObject();
            a.put("historyRecordType", cloud ? "2" : "1");
            a.put("emergencyNumber", v.getString("outpatientNumber") != null ? v.getString("outpatientNumber")
                    : v.getString("hospitalizationNumber"));
            a.put("patientCode", code);
            a.put("patientMedicalCardNumber", v.getString("patientMedicalCardNumber"));
            a.put("diagnosisDate", v.getString("dateOfConsultation"));
            a.put("diagnosisName", v.getString("diagnosisName"));
            a.put("departmentName", v.getString("departmentName"));
            a.put("doctorName", v.getString("doctorName"));
            a.put("hisOrderNumber", v.getString("hisOrderNumber"));
            out.add(a);
        }
        return out;
    }

    /** hisOrderNumber: what the patient wrote about the illness before the (cloud) visit, or null. */
    private Object conditionDescription(Req req) {
        String number = req.need("hisOrderNumber");
        Set<String> codes = patientCodes(req);
        for (JSONObject v : req.server.rows("visits", v -> codes.contains(v.getString("patientCode")))) {
            if (number.equals(v.getString("hisOrderNumber"))) {
                return v.getJSONObject("conditionDescription");
            }
        }
        throw new ApiError("未查询到就诊记录");
    }

    /** hospitalCode, visitNo, recipeId ("" = all): the visit's prescriptions in the payment shape. */
    private Object recipes(Req req) {
        JSONObject v = visit(req, req.need("visitNo"));
        String recipeId = req.str("recipeId");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(v, "prescriptions")) {
            JSONObject p = (JSONObject) o;
            if (recipeId != null && !recipeId.isEmpty() && !recipeId.equals(p.getString("prescriptionNo"))) {
                continue;
            }
            JSONObject r = new JSONObject();
            String title = p.getString("title");
            r.put("recipeType", "草药方".equals(title) ? "3" : "成药方".equals(title) ? "2" : "1");
            r.put("recipeId", p.getString("prescriptionNo"));
            r.put("recipeNo", p.getString("prescriptionNo"));
            r.put("recipeDate", p.getString("prescriptionDate"));
            r.put("recipeAmount", p.getString("totalCost"));
            r.put("doctorName", p.getString("doctorName"));
            r.put("auditors", p.getString("auditingDoctor"));
            r.put("patientName", v.getString("patientName"));
            r.put("patientCode", v.getString("patientCode"));
            r.put("medicalRecordNumber", v.getString("patientMedicalCardNumber"));
            r.put("patientNature", v.getString("patientNature"));
            r.put("departmentName", v.getString("departmentName"));
            r.put("diagnosticResults", v.getString("diagnosisName"));
            r.put("visitNo", req.str("visitNo"));
            JSONArray items = new JSONArray();
            for (Object d : list(p, "drugDatails")) {
                JSONObject drug = (JSONObject) d;
                JSONObject item = new JSONObject();
                item.put("drugName", drug.getString("drugName"));
                item.put("specification", drug.getString("drugSpecifications"));
                item.put("quantity", drug.getString("drugQuantum"));
                item.put("unit", drug.getString("drugUnit"));
                item.put("dose", drug.getString("drugConsumption"));
                item.put("dayTimes", drug.getString("drugFrequency"));
                item.put("usage", drug.getString("drugUsage"));
                items.add(item);
            }
            r.put("drugItems", items);
            out.add(r);
        }
        return out;
    }

    // ---------------------------------------------------------------- reports

    /**
     * organizationId / hospitalCode, source (1 outpatient, 2 inpatient, "" both), outpatientOrHospitalizationId (the
     * visit, "" all), pageNo, pageSize: {total, list} of the account's patients' reports, newest first.
     */
    private Object reports(Req req, String table) {
        Set<String> codes = patientCodes(req);
        String source = req.str("source");
        String visit = req.str("outpatientOrHospitalizationId");
        List<JSONObject> all = req.server.rows(table, r -> codes.contains(r.getString("patientCode"))
                && (source == null || source.isEmpty() || source.equals(r.getString("source")))
                && (visit == null || visit.isEmpty() || visit.equals(r.getString("emergencyNumber"))));
        all.sort(Comparator.comparing((JSONObject r) -> r.getString("reportTime")).reversed());
        JSONObject group = new JSONObject();
        group.put("total", all.size());
        group.put("list", page(all, req));
        return group;
    }

    // ---------------------------------------------------------------- orders and fees

    /** FORM: hospitalCode, patientCode / patientIdentityCardNumber, orderType: the patient's orders, newest first. */
    private Object orders(Req req) {
        String code = patientCode(req, "patientCode");
        String type = req.str("orderType");
        List<JSONObject> list = req.server.rows("orders", o -> code.equals(o.getString("patientCode"))
                && (type == null || type.isEmpty() || "0".equals(type) || type.equals(o.getString("orderType"))));
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("costDate")).reversed());
        return list;
    }

    /** invoiceNumber, identificationNumbers (item codes, "" = all): the items in delivery become received. */
    private Object confirmReceived(Req req) {
        String invoice = req.need("invoiceNumber");
        Set<String> codes = patientCodes(req);
        JSONObject order = req.server.row("orders", "invoiceNumber", invoice);
        if (order == null || !codes.contains(order.getString("patientCode"))) {
            throw new ApiError("订单不存在");
        }
        String ids = req.str("identificationNumbers");
        Set<String> only = new HashSet<>();
        if (ids != null && !ids.trim().isEmpty()) {
            for (String id : ids.split(",")) {
                only.add(id.trim());
            }
        }
        int changed = 0;
        for (Object o : list(order, "costList")) {
            JSONObject item = (JSONObject) o;
            if ("1".equals(item.getString("executionStatus")) && (only.isEmpty() || only.contains(item.getString("costCode")))) {
                item.put("executionStatus", "2");
                changed++;
            }
        }
        if (changed == 0) {
            throw new ApiError("该订单没有配送中的药品");
        }
        return null;
    }

    /** hospitalCode, patientCode / patientIdentityCardNumber: the patient's outpatient fees, newest first. */
    private Object expenses(Req req) {
        String code = patientCode(req, "patientCode");
        String hospitalCode = req.str("hospitalCode");
        List<JSONObject> list = req.server.rows("outpatientExpenses", e -> code.equals(e.getString("patientCode"))
                && (hospitalCode == null || hospitalCode.isEmpty() || hospitalCode.equals(e.getString("hospitalCode"))));
        list.sort(Comparator.comparing((JSONObject e) -> e.getString("costDate")).reversed());
        return list;
    }
}
