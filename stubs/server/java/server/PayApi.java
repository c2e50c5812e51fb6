// Stand-in for the hospital's HTTP backend (not part of the app): payments, outpatient bills, the patient account and
// inpatient prepayment.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bills ({@code bills}, one per visit, and their {@code fees}), appointment fees, the HIS account and inpatient
 * prepayment, all from server/pay.json and the shared tables. A payment is a trade ({@code trades}) made by
 * generatePaySignature: it stays unpaid ("WAIT") until the payment service reports it paid ({@link #servicePaid}),
 * and only then is it settled (the bill, appointment, balance or prepayment changes; a fee naming a check's
 * checkRequestNumber marks that check paid). A zero amount (pay type 99) has no payment service and settles at once.
 * payProcessTrade tells the app whether a trade is paid.
 */
public class PayApi implements Api {
    static final int LIMITED = -99;
    static final int INSURANCE_FAILED = -1;

    @Override
    public void register(HospitalServer s) {
        s.seed("server/pay.json");
        s.on("auth/agPay/generatePaySignature", this::generatePaySignature);
        s.on("auth/agPay/payProcessTrade", this::payProcessTrade);
        s.on("auth/hos/getPayOrderStr", this::payOrderStr);
        s.on("auth/agPay/sendMessage", this::sendMessage);
        s.on("auth/agPay/testMessage", this::testMessage);
        s.on("auth/appointment/paymentBudget", this::appointmentBudget);
        s.on("auth/diagnosisPayment/listPayment", req -> listBills(req, false));
        s.on("auth/diagnosisPayment/listPaid", req -> listBills(req, true));
        s.on("auth/diagnosisPayment/paymentBudget", this::billBudget);
        s.on("auth/diagnosisPayment/getExpressCost", this::expressCost);
        s.on("auth/diagnosisPayment/getMachiningChineseHerbalMedicineCost", this::boilCost);
        s.on("auth/diagnosisPayment/getPharmacyAddress", this::pharmacyAddress);
        s.on("auth/sysPayCof/getDeliveryModeCof", req -> req.server.rows("deliveryModes",
                r -> r.getString("moduleId").equals(req.str("moduleId"))));
        s.on("auth/hisaccount/queryAccount", this::queryAccount);
        s.on("auth/hisaccount/unpaidAmount", this::unpaidAmount);
        s.on("auth/hospitalization/getBalance", this::inpatientBalance);
        s.on("auth/hospitalization/getInHospitalPatientInfo", req -> inpatientView(
                req.server.row("inpatients", "idcard", req.need("idcard"))));
    }

    // ---------------------------------------------------------------- trades

    /**
     * FORM mobile, name, hospitalCode, amt, payType (2 Alipay, 3 WeChat, 99 zero amount), body (PayBodyVo JSON,
     * busType 1 appointment, 2 outpatient bills, 3 account recharge, 4 inpatient prepayment). Checks the amount
     * against what is owed and opens a trade: properties = its number; data = the Alipay order string, the WeChat
     * request JSON, or empty for a zero amount, which is settled at once.
     */
    private Object generatePaySignature(Req req) {
        int payType = req.num("payType", 0);
        BigDecimal amount = money(req.need("amt"));
        JSONObject body = JSON.parseObject(req.need("body"));
        JSONObject config = req.server.value("payConfig");
        BigDecimal owed = owed(req, body);
        if (owed != null && owed.compareTo(amount) != 0) {
            throw new ApiError("支付金额与应付金额不符");
        }
        if (amount.signum() == 0 ? payType != 99 : payType == 99 || amount.signum() < 0) {
            throw new ApiError("支付金额不正确");
        }
        if (payType != 2 && payType != 3 && payType != 99) {
            throw new ApiError("不支持的支付方式");
        }
        if (amount.compareTo(config.getBigDecimal("payLimit")) > 0) {
            throw new ApiError(LIMITED, "单笔支付金额不能超过" + config.getString("payLimit") + "元");
        }
        JSONObject trade = openTrade(req, payType, amount, body);
        if (payType == 99) {
            settle(req.server, trade);
            return new Api.Reply("").properties(trade.getString("outTradeNo"));
        }
        if (payType == 2) {
            return new Api.Reply(alipayOrder(config, trade, req.str("hospitalCode")))
                    .properties(trade.getString("outTradeNo"));
        }
        String nonce = HospitalServer.md5(trade.getString("outTradeNo") + System.nanoTime()).substring(0, 16);
        JSONObject wx = new JSONObject(true);
        wx.put("outTradeNo", trade.getString("outTradeNo"));
        wx.put("appid", config.getString("wechatAppId"));
        wx.put("partnerid", config.getString("wechatMchId"));
        // In this stub the prepayid is made up from the trade number. With WeChat Pay it comes
        // back from WeChat's order API for the merchant's order.
        wx.put("prepayid", "wx" + HospitalServer.md5(trade.getString("outTradeNo")).substring(0, 24));
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", nonce);
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is an uppercase MD5 of this JSON text, outTradeNo included. WeChat Pay signs an
        // app request over the sorted key=value pairs of its fields (appid, partnerid, prepayid,
        // package, noncestr, timestamp) joined with the merchant's API key.
        wx.put("sign", HospitalServer.md5(wx.toJSONString()).toUpperCase());
        return new Api.Reply(wx.toJSONString()).properties(trade.getString("outTradeNo"));
    }

    /** FORM outTradeNo: succeeds only for a trade of this user that the payment service reported paid. */
    private Object payProcessTrade(Req req) {
        String no = req.str("outTradeNo");
        JSONObject trade = no == null ? null : req.server.row("trades", "outTradeNo", no);
        if (trade == null || trade.getIntValue("uid") != req.uid()) {
            throw new ApiError("未查询到该笔交易");
        }
        if (!"PAID".equals(trade.getString("status"))) {
            throw new ApiError("该笔交易尚未支付");
        }
        return new Api.Reply(null).msg("支付成功");
    }

    /** FORM hosid, paytype (1 Alipay), amount, body, subject: an Alipay order string for a trade of that amount. */
    private Object payOrderStr(Req req) {
        if (req.num("paytype", 0) != 1) {
            throw new ApiError("暂不支持该支付方式");
        }
        JSONObject body = new JSONObject();
        body.put("busType", 0);
        body.put("subject", req.str("subject"));
        body.put("detail", req.str("body"));
        JSONObject trade = openTrade(req, 2, money(req.need("amount")), body);
        JSONObject r = new JSONObject();
        r.put("orderStr", alipayOrder(req.server.value("payConfig"), trade, null));
        return r;
    }

    private static JSONObject openTrade(Req req, int payType, BigDecimal amount, JSONObject body) {
        JSONObject trade = new JSONObject(true);
        trade.put("outTradeNo", "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", req.server.table("trades").size() + 1));
        trade.put("uid", req.uid());
        trade.put("payType", payType);
        trade.put("amount", amount.toPlainString());
        trade.put("busType", body.getIntValue("busType"));
        trade.put("body", body);
        trade.put("status", "WAIT");
        trade.put("createTime", now());
        req.server.table("trades").add(trade);
        return trade;
    }

    private static String alipayOrder(JSONObject config, JSONObject trade, String hospitalCode) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", trade.getString("outTradeNo"));
        biz.put("total_amount", trade.getString("amount"));
        biz.put("subject", "医疗费用");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("app_id", config.getString("alipayAppId"));
        p.put("biz_content", biz.toJSONString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", now());
        p.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
        }
        // The sign here is an MD5 of the already URL-encoded parameter string, trailing '&'
        // included. Alipay, for sign_type RSA2, expects an RSA signature with SHA-256, made with
        // the merchant's private key over the sorted, unencoded key=value pairs.
        return sb.append("sign=").append(enc(HospitalServer.md5(sb.toString()))).toString();
    }

    /**
     * The payment service's notice that it has taken the money for a trade (as its asynchronous notification to a
     * merchant does). Only the payment service sends it; here that is a test acting for it. Settles the trade once.
     */
    public static void servicePaid(HospitalServer s, String outTradeNo) {
        synchronized (s) {
            JSONObject trade = s.row("trades", "outTradeNo", outTradeNo);
            if (trade == null) {
                throw new IllegalArgumentException("no trade " + outTradeNo);
            }
            settle(s, trade);
        }
    }

    /** Marks the trade paid and books it: the appointment, the fees, the account or the prepayment. */
    private static void settle(HospitalServer s, JSONObject trade) {
        if ("PAID".equals(trade.getString("status"))) {
            return;
        }
        trade.put("status", "PAID");
        trade.put("paidTime", now());
        JSONObject body = trade.getJSONObject("body");
        BigDecimal amount = money(trade.getString("amount"));
        String time = now();
        switch (body.getIntValue("busType")) {
            case 1:
                JSONObject a = s.row("appointments", "hisOrderNumber", body.getString("hisOrderNumber"));
                a.put("payStatus", 1);
                break;
            case 2:
                JSONObject budget = s.row("payBudgets", "precalId", body.getString("paymentBudgetNumber"));
                for (Object no : budget.getJSONArray("feeNos")) {
                    JSONObject fee = s.row("fees", "feeNo", no);
                    fee.put("payStatus", 1);
                    fee.put("payedDate", time);
                    fee.put("invoiceNo", budget.getString("invoiceNumber"));
                    fee.put("barCode", budget.getString("invoiceNumber"));
                    fee.put("tollCollector", "APP");
                    fee.put("tollCollectorName", "线上缴费");
                    fee.put("executeFlag", "2");
                    fee.put("executeDesc", "未执行");
                    JSONObject check = s.row("checkItems", "checkRequestNumber", fee.getString("checkRequestNumber"));
                    if (check != null) {
                        check.put("feeStatus", 1);
                    }
                    JSONObject bill = s.row("bills", "id", fee.getIntValue("billId"));
                    if (s.rows("fees", f -> f.getIntValue("billId") == bill.getIntValue("id")
                            && f.getIntValue("payStatus") != 1).isEmpty()) {
                        bill.put("payStatus", 1);
                    }
                }
                break;
            case 3:
                JSONObject account = account(s, body.getString("patientCode"));
                account.put("accountBalance", money(account.getString("accountBalance")).add(amount).toPlainString());
                JSONObject record = new JSONObject(true);
                record.put("patientCode", body.getString("patientCode"));
                record.put("itemName", "账户充值");
                record.put("itemAmount", "+" + amount.toPlainString());
                record.put("itemTime", time.substring(0, 16));
                record.put("tradeNo", trade.getString("outTradeNo"));
                s.table("accountRecords").add(record);
                break;
            case 4:
                JSONObject in = s.row("inpatients", "inHospitalRecordNumber", body.getString("inHospitalRecordNumber"));
                in.put("prepayAmount", money(in.getString("prepayAmount")).add(amount).toPlainString());
                break;
            case 5: InpatientApi.dischargeSettled(s, body, trade.getString("outTradeNo")); break;
            case 10: BlfyApi.paid(s, body); break;
            case 11: ChatApi.paid(s, body); break;
            default:
                break;
        }
    }

    /** What the body's business owes, or null where the payer chooses the amount (recharge, prepayment). */
    private static BigDecimal owed(Req req, JSONObject body) {
        switch (body.getIntValue("busType")) {
            case 1: {
                JSONObject a = unpaidAppointment(req, body.getString("hisOrderNumber"));
                return checkInsurance(req, body, selfPay(req, a.getString("patientCode"), money(a.getString("regFee"))));
            }
            case 2: {
                JSONObject budget = req.server.row("payBudgets", "precalId", body.getString("paymentBudgetNumber"));
                if (budget == null || budget.getIntValue("uid") != req.uid()) {
                    throw new ApiError("预结算信息不存在，请重新预结算");
                }
                for (Object no : budget.getJSONArray("feeNos")) {
                    if (req.server.row("fees", "feeNo", no).getIntValue("payStatus") == 1) {
                        throw new ApiError("费用" + no + "已缴费");
                    }
                }
                checkInsurance(req, body, null);
                return money(budget.getString("selfPay"));
            }
            case 3:
                if (!ownPatientCodes(req).contains(body.getString("patientCode"))) {
                    throw new ApiError("请选择就诊人");
                }
                return null;
            case 4:
                if (req.server.row("inpatients", "inHospitalRecordNumber", body.getString("inHospitalRecordNumber")) == null) {
                    throw new ApiError("未查询到住院信息");
                }
                return null;
            case 5: return InpatientApi.dischargeOwed(req, body);
            case 10: return BlfyApi.owed(req, body);
            case 11: return ChatApi.owed(req, body);
            default:
                throw new ApiError("不支持的业务类型");
        }
    }

    /** A payment with a medical insurance trade needs that trade's SMS code checked first. */
    private static BigDecimal checkInsurance(Req req, JSONObject body, BigDecimal owed) {
        String no = body.getString("insuranceTradeNo");
        if (no != null && !no.isEmpty()) {
            JSONObject it = req.server.row("insuranceTrades", "insuranceTradeNo", no);
            if (it == null || !it.getBooleanValue("verified")) {
                throw new ApiError("请先完成医保短信验证");
            }
        }
        return owed;
    }

    // ---------------------------------------------------------------- medical insurance

    /** The user's member card of medical insurance (type 3) for a patient code, or null. */
    private static JSONObject insuranceCard(Req req, String patientCode) {
        for (JSONObject m : FamilyApi.members(req)) {
            JSONArray cards = m.getJSONArray("hisBusCardList");
            for (int i = 0; cards != null && i < cards.size(); i++) {
                JSONObject c = cards.getJSONObject(i);
                if (c.getIntValue("patientMedicalCardType") == 3 && patientCode != null
                        && patientCode.equals(c.getString("patientCode"))) {
                    JSONObject r = (JSONObject) c.clone();
                    r.put("mobile", m.getString("mobile"));
                    return r;
                }
            }
        }
        return null;
    }

    /** The patient's own share: an insured patient pays what the insurance ratio leaves. */
    private static BigDecimal selfPay(Req req, String patientCode, BigDecimal total) {
        if (insuranceCard(req, patientCode) == null) {
            return total;
        }
        BigDecimal ratio = req.server.value("payConfig").getBigDecimal("insuranceRatio");
        return total.subtract(total.multiply(ratio).setScale(2, RoundingMode.HALF_UP));
    }

    /** An insurance trade for an insured patient's budget, else null. */
    private static String insuranceTrade(Req req, String patientCode) {
        if (insuranceCard(req, patientCode) == null) {
            return null;
        }
        JSONObject it = new JSONObject(true);
        it.put("insuranceTradeNo", "YB" + System.currentTimeMillis() + (req.server.table("insuranceTrades").size() + 1));
        it.put("patientCode", patientCode);
        it.put("verified", false);
        req.server.table("insuranceTrades").add(it);
        return it.getString("insuranceTradeNo");
    }

    /** JSON patientId, insuranceTradeNo: sends the SMS code to the member's phone; -1 if e-insurance isn't open. */
    private Object sendMessage(Req req) {
        JSONObject it = insuranceTradeOf(req);
        JSONObject card = insuranceCard(req, it.getString("patientCode"));
        if (card == null || !"1".equals(card.getString("ybVerify"))) {
            throw new ApiError(INSURANCE_FAILED, "该就诊人未开通电子医保");
        }
        req.server.sendSmsCode(card.getString("mobile"));
        return null;
    }

    /** JSON patientId, insuranceTradeNo, SMSCode: checks the code and marks the insurance trade verified. */
    private Object testMessage(Req req) {
        JSONObject it = insuranceTradeOf(req);
        req.server.useSmsCode(insuranceCard(req, it.getString("patientCode")).getString("mobile"), req.str("SMSCode"));
        it.put("verified", true);
        return null;
    }

    /** The insurance trade insuranceTradeNo; a patientId sent with it must be the trade's patient. */
    private static JSONObject insuranceTradeOf(Req req) {
        JSONObject it = req.server.row("insuranceTrades", "insuranceTradeNo", req.need("insuranceTradeNo"));
        String patientId = req.str("patientId");
        if (it == null || patientId != null && !patientId.isEmpty() && !it.getString("patientCode").equals(patientId)) {
            throw new ApiError("医保交易不存在");
        }
        return it;
    }

    // ---------------------------------------------------------------- appointment fee

    private static JSONObject unpaidAppointment(Req req, String hisOrderNumber) {
        AppointApi.sweep(req.server);
        JSONObject a = hisOrderNumber == null ? null : req.server.row("appointments", "hisOrderNumber", hisOrderNumber);
        if (a == null || a.getIntValue("uid") != req.uid()) {
            throw new ApiError("预约记录不存在");
        }
        if (a.getIntValue("payStatus") == 1) {
            throw new ApiError("该预约已缴费");
        }
        if (a.getIntValue("payStatus") != 2 || a.getIntValue("orderStatus") != 1) {
            throw new ApiError("该预约已取消或已超时");
        }
        return a;
    }

    /** JSON hospitalCode, patientCode, hisOrderNumber, outpatientType: the fee, its split and the time left. */
    private Object appointmentBudget(Req req) {
        JSONObject a = unpaidAppointment(req, req.need("hisOrderNumber"));
        BigDecimal fee = money(a.getString("regFee"));
        BigDecimal self = selfPay(req, a.getString("patientCode"), fee);
        JSONObject r = new JSONObject(true);
        r.put("totalFee", fee.toPlainString());
        r.put("payAmount", self.toPlainString());
        r.put("settlementDetails", "挂号费：" + fee.toPlainString() + "元,医保支付：" + fee.subtract(self).toPlainString()
                + "元,个人支付：" + self.toPlainString() + "元");
        r.put("remainingPaymentTime", Math.max(0, (a.getLongValue("payDeadline") - System.currentTimeMillis()) / 1000));
        r.put("outOrderNumber", "GH" + a.getString("hisOrderNumber"));
        r.put("insuranceTradeNo", insuranceTrade(req, a.getString("patientCode")));
        return r;
    }

    // ---------------------------------------------------------------- outpatient bills

    /** The patient codes of the user's members (their own code and their cards'). */
    private static Set<String> ownPatientCodes(Req req) {
        Set<String> codes = new LinkedHashSet<>();
        for (JSONObject m : FamilyApi.members(req)) {
            addCode(codes, m.getString("patientcode"));
            JSONArray cards = m.getJSONArray("hisBusCardList");
            for (int i = 0; cards != null && i < cards.size(); i++) {
                addCode(codes, cards.getJSONObject(i).getString("patientCode"));
            }
        }
        return codes;
    }

    private static void addCode(Set<String> codes, String code) {
        if (code != null && !code.isEmpty()) {
            codes.add(code);
        }
    }

    /** The user's patients named by patient code, medical card or ID card. */
    private static Set<String> askedPatients(Req req) {
        Set<String> asked = new LinkedHashSet<>();
        JSONArray codes = req.params.getJSONArray("patientCodelist");
        JSONArray medical = req.params.getJSONArray("patientMedicalCardList");
        JSONArray identity = req.params.getJSONArray("patientIdentityCardlist");
        for (int i = 0; codes != null && i < codes.size(); i++) {
            addCode(asked, codes.getString(i));
        }
        for (JSONObject m : FamilyApi.members(req)) {
            JSONArray cards = m.getJSONArray("hisBusCardList");
            for (int i = 0; cards != null && i < cards.size(); i++) {
                for (int j = 0; medical != null && j < medical.size(); j++) {
                    if (cards.getJSONObject(i).getString("patientMedicalCardNumber")
                            .equals(medical.getJSONObject(j).getString("patientMedicalCardNumber"))) {
                        addCode(asked, cards.getJSONObject(i).getString("patientCode"));
                    }
                }
            }
            for (int j = 0; identity != null && j < identity.size(); j++) {
                if (m.getString("idcard").equalsIgnoreCase(identity.getJSONObject(j).getString("patientIdentityCardNumber"))) {
                    addCode(asked, m.getString("patientcode"));
                }
            }
        }
        asked.retainAll(ownPatientCodes(req));
        return asked;
    }

    /**
     * JSON hospitalCode, queryType, outpatientType, patientCodelist, patientMedicalCardList, patientIdentityCardlist:
     * the visits with fees still to pay (ToPayParentVo), or the paid fee records (PayedParentVo).
     */
    private Object listBills(Req req, boolean paid) {
        Set<String> patients = askedPatients(req);
        String hospitalCode = req.str("hospitalCode");
        int type = req.num("outpatientType", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject bill : req.server.rows("bills", b -> patients.contains(b.getString("patientCode"))
                && (hospitalCode == null || hospitalCode.equals(b.getString("hospitalCode")))
                && (type == 0 || b.getIntValue("outpatientType") == type))) {
            JSONObject member = memberOf(req, bill.getString("patientCode"));
            List<JSONObject> fees = req.server.rows("fees", f -> f.getIntValue("billId") == bill.getIntValue("id")
                    && (f.getIntValue("payStatus") == 1) == paid);
            if (!paid && !fees.isEmpty()) {
                JSONObject v = new JSONObject(true);
                v.put("patientId", bill.getString("patientCode"));
                v.put("patientCode", bill.getString("patientCode"));
                v.put("diagnosisRecordId", bill.getString("diagnosisRecordId"));
                v.put("diagnosisDate", bill.getString("medicalDate"));
                v.put("deptName", bill.getString("departmentName"));
                v.put("doctorName", bill.getString("doctorName"));
                v.put("extraCosts", "");
                JSONArray records = new JSONArray();
                for (JSONObject f : fees) {
                    JSONObject r = (JSONObject) f.clone();
                    r.put("detailsItems", f.getJSONArray("details"));
                    r.remove("details");
                    records.add(r);
                }
                v.put("feeRecords", records);
                list.add(v);
            }
            for (JSONObject f : paid ? fees : new ArrayList<JSONObject>()) {
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"feeNo", "feeType", "feeTypeCode", "feeDesc", "feeDate", "payedDate",
                        "invoiceNo", "barCode", "tollCollector", "tollCollectorName", "executeFlag", "executeDesc"}) {
                    v.put(k, f.getString(k));
                }
                v.put("totalFee", money(f.getString("totalFee")));
                v.put("patientId", bill.getString("patientCode"));
                v.put("patientCode", bill.getString("patientCode"));
                v.put("diagnosisRecordId", bill.getString("diagnosisRecordId"));
                v.put("patientName", member == null ? null : member.getString("realname"));
                v.put("sex", member == null ? null : member.getIntValue("sexcode") == 1 ? "男" : "女");
                JSONArray guides = new JSONArray();
                for (Object o : f.getJSONArray("details")) {
                    JSONObject d = (JSONObject) o;
                    JSONObject g = new JSONObject(true);
                    g.put("itemName", d.getString("itemName"));
                    g.put("execute", d.getString("execute"));
                    g.put("address", d.getString("address"));
                    g.put("executionStatus", d.getString("executionStatus") == null ? "1" : d.getString("executionStatus"));
                    guides.add(g);
                }
                v.put("guides", guides);
                list.add(v);
            }
        }
        return list;
    }

    private static JSONObject memberOf(Req req, String patientCode) {
        for (JSONObject m : FamilyApi.members(req)) {
            if (patientCode.equals(m.getString("patientcode"))) {
                return m;
            }
        }
        return null;
    }

    /** JSON patientId, extraCosts, feeRecords [{feeNo, feeTypeCode}]: the pre-settlement of those unpaid fees. */
    private Object billBudget(Req req) {
        String patient = req.need("patientId");
        JSONArray records = req.params.getJSONArray("feeRecords");
        if (!ownPatientCodes(req).contains(patient) || records == null || records.isEmpty()) {
            throw new ApiError("请选择要缴费的项目");
        }
        BigDecimal total = BigDecimal.ZERO;
        JSONArray feeNos = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            String no = records.getJSONObject(i).getString("feeNo");
            JSONObject fee = req.server.row("fees", "feeNo", no);
            JSONObject bill = fee == null ? null : req.server.row("bills", "id", fee.getIntValue("billId"));
            if (bill == null || !patient.equals(bill.getString("patientCode"))) {
                throw new ApiError("费用" + no + "不存在");
            }
            if (fee.getIntValue("payStatus") == 1) {
                throw new ApiError("费用" + no + "已缴费");
            }
            total = total.add(money(fee.getString("totalFee")));
            feeNos.add(no);
        }
        BigDecimal self = selfPay(req, patient, total);
        JSONObject budget = new JSONObject(true);
        budget.put("precalId", "YJS" + System.currentTimeMillis() + (req.server.table("payBudgets").size() + 1));
        budget.put("uid", req.uid());
        budget.put("patientCode", patient);
        budget.put("feeNos", feeNos);
        budget.put("invoiceNumber", "FP" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%04d", req.server.table("payBudgets").size() + 1));
        budget.put("totalFee", total.toPlainString());
        budget.put("selfPay", self.toPlainString());
        req.server.table("payBudgets").add(budget);
        JSONObject r = new JSONObject(true);
        r.put("precalId", budget.getString("precalId"));
        r.put("paymentBudgetNumber", budget.getString("precalId"));
        r.put("invoiceNumber", budget.getString("invoiceNumber"));
        r.put("totalFee", total.toPlainString());
        r.put("selfPay", self.toPlainString());
        r.put("payAmount", self.toPlainString());
        r.put("insuranceTradeNo", insuranceTrade(req, patient));
        r.put("extraFeeDesc", self.compareTo(total) == 0 ? "" : "费用总额：" + total.toPlainString() + "元,医保支付："
                + total.subtract(self).toPlainString() + "元,个人支付：" + self.toPlainString() + "元");
        return r;
    }

    /** FORM expressCompanyCode, province, ...: the carrier's fee to that province; empty when it ships free. */
    private Object expressCost(Req req) {
        JSONObject mode = req.server.row("deliveryModes", "deliveryModeCode", req.need("expressCompanyCode"));
        if (mode == null) {
            throw new ApiError("承运商不存在");
        }
        boolean local = req.server.value("payConfig").getString("hospitalProvince").equals(req.need("province"));
        JSONObject r = new JSONObject();
        r.put("expressCost", mode.getString(local ? "localFee" : "remoteFee"));
        return r;
    }

    /** FORM hospitalCode, identificationNumber (prescription numbers): doses of herbs to boil and their cost. */
    private Object boilCost(Req req) {
        int doses = 0;
        String ids = req.str("identificationNumber");
        for (String no : ids == null ? new String[0] : ids.split(",")) {
            JSONObject fee = req.server.row("fees", "feeNo", no.trim());
            if (fee != null && "02".equals(fee.getString("feeTypeCode")) && fee.getIntValue("payStatus") != 1) {
                doses += fee.getIntValue("doses");
            }
        }
        JSONObject config = req.server.value("payConfig");
        JSONObject r = new JSONObject(true);
        r.put("number", String.valueOf(doses));
        r.put("price", config.getString("boilPrice"));
        r.put("unit", config.getString("boilUnit"));
        r.put("amount", money(config.getString("boilPrice")).multiply(BigDecimal.valueOf(doses)).toPlainString());
        return r;
    }

    /** FORM hospitalCode, pharmacyId (comma-separated): those pharmacies' addresses, for taking the drugs there. */
    private Object pharmacyAddress(Req req) {
        List<String> ids = Arrays.asList(String.valueOf(req.str("pharmacyId")).split(","));
        JSONObject r = new JSONObject();
        r.put("pharmacyInfoList", req.server.rows("pharmacies", p -> ids.contains(p.getString("pharmacyId"))));
        return r;
    }

    // ---------------------------------------------------------------- account

    /** The HIS account of a patient code; a patient without one has a balance of 0. */
    private static JSONObject account(HospitalServer s, String patientCode) {
        JSONObject a = s.row("hisAccounts", "patientCode", patientCode);
        if (a == null) {
            a = new JSONObject(true);
            a.put("patientCode", patientCode);
            a.put("accountBalance", "0.00");
            s.table("hisAccounts").add(a);
        }
        return a;
    }

    private static String ownPatient(Req req) {
        String code = req.str("patientCode");
        if (code == null || code.isEmpty()) {
            throw new ApiError("请选择就诊人");
        }
        if (!ownPatientCodes(req).contains(code)) {
            throw new ApiError("就诊人不存在");
        }
        return code;
    }

    /** JSON hospitalCode, source, uid, patientCode: the balance and the records grouped by month, newest first. */
    private Object queryAccount(Req req) {
        String code = ownPatient(req);
        List<JSONObject> records = req.server.rows("accountRecords", r -> code.equals(r.getString("patientCode")));
        records.sort((x, y) -> y.getString("itemTime").compareTo(x.getString("itemTime")));
        Map<String, JSONArray> months = new LinkedHashMap<>();
        for (JSONObject r : records) {
            months.computeIfAbsent(r.getString("itemTime").substring(0, 7), k -> new JSONArray()).add(r);
        }
        JSONArray detail = new JSONArray();
        for (Map.Entry<String, JSONArray> e : months.entrySet()) {
            JSONObject d = new JSONObject(true);
            d.put("consumptionDate", e.getKey());
            d.put("consumptionItems", e.getValue());
            detail.add(d);
        }
        JSONObject r = new JSONObject(true);
        r.put("accountBalance", account(req.server, code).getString("accountBalance"));
        r.put("consumptionDetail", detail);
        return r;
    }

    /** JSON hospitalCode, patientCode: balance, fees still to pay and what the balance lacks to cover them. */
    private Object unpaidAmount(Req req) {
        String code = ownPatient(req);
        BigDecimal unpaid = BigDecimal.ZERO;
        for (JSONObject bill : req.server.rows("bills", b -> code.equals(b.getString("patientCode")))) {
            for (JSONObject f : req.server.rows("fees", f -> f.getIntValue("billId") == bill.getIntValue("id")
                    && f.getIntValue("payStatus") != 1)) {
                unpaid = unpaid.add(money(f.getString("totalFee")));
            }
        }
        BigDecimal balance = money(account(req.server, code).getString("accountBalance"));
        JSONObject r = new JSONObject(true);
        r.put("accountBalance", balance.toPlainString());
        r.put("unpaidAmount", unpaid.toPlainString());
        r.put("paymentAmount", unpaid.subtract(balance).max(BigDecimal.ZERO).toPlainString());
        return r;
    }

    // ---------------------------------------------------------------- inpatient prepayment

    /**
     * JSON hospitalCode and either patientName + inHospitalRecordNumber, or patientCode + patientIdentityCardType +
     * patientIdentityCardNumber: the stay's amounts, or null when the patient is not in hospital.
     */
    private Object inpatientBalance(Req req) {
        String number = req.str("inHospitalRecordNumber");
        JSONObject in;
        if (number != null && !number.isEmpty()) {
            in = req.server.row("inpatients", "inHospitalRecordNumber", number);
            if (in != null && !in.getString("patientName").equals(req.str("patientName"))) {
                in = null;
            }
        } else {
            String idcard = req.str("patientIdentityCardNumber");
            in = idcard == null ? null : req.server.row("inpatients", "idcard", idcard.toUpperCase());
        }
        return inpatientView(in);
    }

    private static JSONObject inpatientView(JSONObject in) {
        if (in == null) {
            return null;
        }
        JSONObject v = (JSONObject) in.clone();
        BigDecimal prepay = money(in.getString("prepayAmount"));
        v.put("surplusAmount", prepay.subtract(in.getBigDecimal("payedAmount")));
        v.put("zyhm", in.getString("inHospitalRecordNumber"));
        v.put("brxm", in.getString("patientName"));
        v.put("sfzh", in.getString("idcard"));
        return v;
    }

    // ---------------------------------------------------------------- helpers

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new ApiError("金额格式不正确");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
