// Stand-in for the hospital's HTTP backend (not part of the app): family members (patients), their certification
// and hospital cards, the insurance-card SMS check, shipping addresses with region levels, and the electronic
// health card. Seeded from server/family.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Members live in the table {@code contacts} (uid = the owning account, relation "0" = the account holder). The
 * hospital's own patient register is {@code hisPatients} (ID number, reserved phone, cards): certification binds
 * cards found there to a member, and an online archive adds a patient to it. At most {@link #MAX_MEMBERS} members
 * per account, the holder included.
 */
public class FamilyApi implements Api {
    static final int MAX_MEMBERS = 6;

    @Override
    public void register(HospitalServer s) {
        s.seed("server/family.json");
        s.on("auth/ainfo/contact/list", req -> members(req));
        s.on("auth/ainfo/contact/add", this::addMember);
        s.on("auth/ainfo/contact/update", this::updateMember);
        s.on("auth/ainfo/contact/del", this::deleteMember);
        s.on("auth/ainfo/modify/info", this::completeInfo);
        s.on("auth/hinfo/getCardList", req -> req.server.table("cardTypes"));
        s.on("auth/ainfo/card/add", this::addCard);
        s.on("auth/ainfo/card/adds", this::addCards);
        s.on("auth/register/getHisPhone", this::hisPhone);
        s.on("auth/ainfo/sendMsg", this::sendInsuranceCode);
        s.on("auth/ainfo/verifyMsg", this::verifyInsuranceCode);
        s.on("auth/shippingAddress/list", this::addresses);
        s.on("auth/shippingAddress/add", req -> saveAddress(req, null));
        s.on("auth/shippingAddress/update", req -> saveAddress(req, address(req, req.need("id"))));
        s.on("auth/shippingAddress/getRegionLevelList", req -> {
            int pid = req.num("pid", 1);
            return req.server.rows("regions", r -> r.getIntValue("pid") == pid);
        });
        s.on("auth/electronicHealthCard/getElectronicHealthCard", this::healthCard);
        s.on("auth/electronicHealthCard/registerElectronicHealthCard", this::applyHealthCard);
        s.on("auth/electronicHealthCard/updateElectronicHealthCard", this::updateHealthCard);
        s.on("auth/electronicHealthCard/getElectronicHealthCode", this::healthCode);
    }

    // ---------------------------------------------------------------- members

    /** The account's members, the holder first. */
    static List<JSONObject> members(Req req) {
        int uid = req.uid();
        List<JSONObject> list = req.server.rows("contacts", r -> r.getIntValue("uid") == uid);
        list.sort(Comparator.comparing(r -> "0".equals(r.getString("relation")) ? 0 : 1));
        return list;
    }

    /** fid: a member's id, or empty for the account holder. */
    static JSONObject member(Req req, String fid) {
        for (JSONObject m : members(req)) {
            if (fid == null || fid.trim().isEmpty() ? "0".equals(m.getString("relation"))
                    : fid.trim().equals(m.getString("id"))) {
                return m;
            }
        }
        throw new ApiError(fid == null || fid.trim().isEmpty() ? "请先完善个人信息" : "就诊人不存在");
    }

    private Object addMember(Req req) {
        List<JSONObject> members = members(req);
        if (members.size() >= MAX_MEMBERS) {
            throw new ApiError("最多只能添加" + MAX_MEMBERS + "人");
        }
        int relation = req.num("relation", 0);
        if (relation < 1 || relation > 7) {
            throw new ApiError("请选择关系");
        }
        JSONObject m = new JSONObject(true);
        m.put("id", req.server.nextId("contacts"));
        m.put("uid", req.uid());
        m.put("relation", String.valueOf(relation));
        identity(req, m, members);
        m.put("mobile", mobile(req));
        m.put("address", req.need("address"));
        m.put("patientcode", "");
        m.put("certificationValidityPeriod", "2");
        m.put("hisBusCardList", new JSONArray());
        req.server.table("contacts").add(m);
        return null;
    }

    private Object updateMember(Req req) {
        JSONObject m = member(req, req.need("id"));
        if ("1".equals(m.getString("certificationValidityPeriod"))) {
            throw new ApiError("已认证的就诊人信息不能修改");
        }
        List<JSONObject> others = members(req);
        others.remove(m);
        if (!"0".equals(m.getString("relation"))) {
            int relation = req.num("relation", 0);
            if (relation < 1 || relation > 7) {
                throw new ApiError("请选择关系");
            }
            m.put("relation", String.valueOf(relation));
        }
        identity(req, m, others);
        m.put("mobile", mobile(req));
        m.put("address", req.need("address"));
        return null;
    }

    private Object deleteMember(Req req) {
        JSONObject m = member(req, req.need("fid"));
        if ("0".equals(m.getString("relation"))) {
            throw new ApiError("不能删除本人");
        }
        req.server.table("contacts").remove(m);
        return null;
    }

    /** The holder's own identity: kept on the account and on the holder's member entry (made when missing). */
    private Object completeInfo(Req req) {
        JSONObject account = req.user();
        if ("1".equals(account.getString("certificationValidityPeriod"))) {
            throw new ApiError("已认证，个人信息不能修改");
        }
        List<JSONObject> members = members(req);
        JSONObject self = null;
        for (JSONObject m : members) {
            if ("0".equals(m.getString("relation"))) {
                self = m;
            }
        }
        if (self == null) {
            if (members.size() >= MAX_MEMBERS) {
                throw new ApiError("最多只能添加" + MAX_MEMBERS + "人");
            }
            self = new JSONObject(true);
            self.put("id", req.server.nextId("contacts"));
            self.put("uid", req.uid());
            self.put("relation", "0");
            self.put("patientcode", "");
            self.put("certificationValidityPeriod", "2");
            self.put("hisBusCardList", new JSONArray());
            req.server.table("contacts").add(self);
        } else {
            members.remove(self);
        }
        identity(req, self, members);
        self.put("mobile", account.getString("mobile"));
        self.put("address", req.need("address"));
        for (String key : new String[]{"realname", "cardtype", "idcard", "sexcode", "birthdate"}) {
            account.put(key, self.get(key));
        }
        return null;
    }

    /** realname, cardtype, idcard, sexcode, birthdate (yyyy-MM-dd): checked, then set on {@code m}. */
    private static void identity(Req req, JSONObject m, List<JSONObject> others) {
        String cardtype = String.valueOf(req.num("cardtype", 1));
        String idcard = req.need("idcard").toUpperCase();
        if ("1".equals(cardtype) && !isIdCardValid(idcard)) {
            throw new ApiError("请输入正确的证件号码");
        }
        for (JSONObject o : others) {
            if (idcard.equalsIgnoreCase(o.getString("idcard"))) {
                throw new ApiError("该证件号码的就诊人已存在");
            }
        }
        int sexcode = req.num("sexcode", 0);
        if (sexcode != 1 && sexcode != 2) {
            throw new ApiError("请选择性别");
        }
        long birthdate;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            birthdate = f.parse(req.need("birthdate")).getTime();
        } catch (ParseException e) {
            throw new ApiError("出生日期格式不正确");
        }
        if (birthdate > System.currentTimeMillis()) {
            throw new ApiError("出生日期不能晚于今天");
        }
        m.put("realname", req.need("realname"));
        m.put("cardtype", cardtype);
        m.put("idcard", idcard);
        m.put("sexcode", sexcode);
        m.put("birthdate", birthdate);
    }

    private static String mobile(Req req) {
        String mobile = req.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        return mobile;
    }

    /** The 18-digit resident ID number: digits, a real birth date and the ISO 7064 check character. */
    static boolean isIdCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            if (f.parse(id.substring(6, 14)).getTime() > System.currentTimeMillis()) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---------------------------------------------------------------- certification and cards

    /** The hospital's patients with the member's ID number. */
    private static List<JSONObject> hisPatients(Req req, JSONObject member) {
        String idcard = member.getString("idcard");
        return req.server.rows("hisPatients", p -> idcard != null && idcard.equalsIgnoreCase(p.getString("idcard")));
    }

    /** hospitalCode, fid, cardType, cardNum: binds the hospital card (or, for types 7/10, every card of the ID). */
    private Object addCard(Req req) {
        JSONObject member = member(req, req.str("fid"));
        String cardType = req.need("cardType");
        String cardNum = req.need("cardNum");
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject p : hisPatients(req, member)) {
            for (JSONObject c : cards(p)) {
                if ("7".equals(cardType) || "10".equals(cardType)
                        ? cardNum.equalsIgnoreCase(member.getString("idcard"))
                        : cardType.equals(c.getString("patientMedicalCardType"))
                        && cardNum.equalsIgnoreCase(c.getString("patientMedicalCardNumber"))) {
                    cards.add(c);
                }
            }
        }
        if (cards.isEmpty()) {
            throw new ApiError("未查询到该就诊人的就诊卡信息，请核对卡号");
        }
        bind(req, member, cards);
        return null;
    }

    /** hospitalCode, fid, listMedicalCard [{patientCode, patientMedicalCardType, patientMedicalCardNumber}]. */
    private Object addCards(Req req) {
        JSONObject member = member(req, req.str("fid"));
        JSONArray wanted = req.params.getJSONArray("listMedicalCard");
        if (wanted == null || wanted.isEmpty()) {
            throw new ApiError("请选择就诊卡");
        }
        List<JSONObject> cards = new ArrayList<>();
        for (int i = 0; i < wanted.size(); i++) {
            JSONObject w = wanted.getJSONObject(i);
            JSONObject found = null;
            for (JSONObject p : hisPatients(req, member)) {
                for (JSONObject c : cards(p)) {
                    if (c.getString("patientMedicalCardNumber").equals(w.getString("patientMedicalCardNumber"))
                            && c.getString("patientCode").equals(w.getString("patientCode"))) {
                        found = c;
                    }
                }
            }
            if (found == null) {
                throw new ApiError("就诊卡" + w.getString("patientMedicalCardNumber") + "不属于该就诊人");
            }
            cards.add(found);
        }
        bind(req, member, cards);
        return null;
    }

    /** Adds the cards (not yet bound) to the member, who is certified from then on. */
    private static void bind(Req req, JSONObject member, List<JSONObject> cards) {
        JSONArray bound = member.getJSONArray("hisBusCardList");
        if (bound == null) {
            bound = new JSONArray();
            member.put("hisBusCardList", bound);
        }
        for (JSONObject c : cards) {
            boolean has = false;
            for (int i = 0; i < bound.size(); i++) {
                has |= c.getString("patientMedicalCardNumber").equals(bound.getJSONObject(i).getString("patientMedicalCardNumber"));
            }
            if (!has) {
                JSONObject b = new JSONObject(true);
                b.put("patientName", member.getString("realname"));
                b.put("patientCode", c.getString("patientCode"));
                b.put("patientMedicalCardNumber", c.getString("patientMedicalCardNumber"));
                b.put("patientMedicalCardType", c.getIntValue("patientMedicalCardType"));
                b.put("patientMedicalCardName", c.getString("patientMedicalCardName"));
                b.put("ybVerify", "0");
                bound.add(b);
            }
        }
        member.put("patientcode", cards.get(0).getString("patientCode"));
        member.put("certificationValidityPeriod", "1");
        if ("0".equals(member.getString("relation"))) {
            req.user().put("certificationValidityPeriod", "1");
        }
    }

    /** A hospital patient's cards as CardVo, each with its patientCode. */
    private static List<JSONObject> cards(JSONObject patient) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray cards = patient.getJSONArray("cards");
        for (int i = 0; cards != null && i < cards.size(); i++) {
            JSONObject c = (JSONObject) cards.getJSONObject(i).clone();
            c.put("patientCode", patient.getString("patientCode"));
            list.add(c);
        }
        return list;
    }

    /**
     * hospitalCode, fid, patientMobile, operationType: 1 = the reserved phones of the member's hospital records with
     * their cards (empty, with a message, when there is none); 2 = creates the hospital record online (when the
     * hospital allows it) with a new visit card and the member's mobile as reserved phone.
     */
    private Object hisPhone(Req req) {
        JSONObject member = member(req, req.str("fid"));
        List<JSONObject> list = new ArrayList<>();
        if (req.num("operationType", 1) == 2) {
            JSONObject allowed = req.server.rows("sysParameters", r -> "ol_archivable".equals(r.getString("parameterKey"))
                    && req.user().getString("hospitalCode").equals(r.getString("hospitalCode")))
                    .stream().findFirst().orElse(null);
            if (allowed == null || !"1".equals(allowed.getString("parameterValue"))) {
                throw new ApiError("本院暂不支持在线建档");
            }
            if (hisPatients(req, member).isEmpty()) {
                int n = req.server.table("hisPatients").size() + 1;
                JSONObject p = new JSONObject(true);
                p.put("patientCode", String.format("P9%03d", n));
                p.put("name", member.getString("realname"));
                p.put("idcard", member.getString("idcard"));
                p.put("phone", member.getString("mobile"));
                JSONArray cards = new JSONArray();
                JSONObject card = new JSONObject(true);
                card.put("patientMedicalCardNumber", String.format("JZK9%03d", n));
                card.put("patientMedicalCardType", "1");
                card.put("patientMedicalCardName", "就诊卡");
                card.put("patientNature", "自费");
                cards.add(card);
                p.put("cards", cards);
                req.server.table("hisPatients").add(p);
            }
        }
        for (JSONObject p : hisPatients(req, member)) {
            JSONObject vo = new JSONObject(true);
            vo.put("phone", p.getString("phone"));
            vo.put("listMedicalCard", cards(p));
            list.add(vo);
        }
        return new Reply(list).msg(list.isEmpty()
                ? member.getString("realname") + "在本院暂无档案，是否使用手机号" + member.getString("mobile") + "在线建档？"
                : "success");
    }

    /** ybkh: sends a code to the mobile of the member holding that insurance card. */
    private Object sendInsuranceCode(Req req) {
        req.server.sendSmsCode(insuranceHolder(req, req.need("ybkh")).getString("mobile"));
        return null;
    }

    /** ybkh, smsCode: the code sent for that card marks the card verified. */
    private Object verifyInsuranceCode(Req req) {
        String ybkh = req.need("ybkh");
        JSONObject holder = insuranceHolder(req, ybkh);
        req.server.useSmsCode(holder.getString("mobile"), req.need("smsCode"));
        JSONArray cards = holder.getJSONArray("hisBusCardList");
        for (int i = 0; i < cards.size(); i++) {
            if (ybkh.equals(cards.getJSONObject(i).getString("patientMedicalCardNumber"))) {
                cards.getJSONObject(i).put("ybVerify", "1");
            }
        }
        return null;
    }

    private static JSONObject insuranceHolder(Req req, String ybkh) {
        for (JSONObject m : members(req)) {
            JSONArray cards = m.getJSONArray("hisBusCardList");
            for (int i = 0; cards != null && i < cards.size(); i++) {
                JSONObject c = cards.getJSONObject(i);
                if (c.getIntValue("patientMedicalCardType") == 3 && ybkh.equals(c.getString("patientMedicalCardNumber"))) {
                    return m;
                }
            }
        }
        throw new ApiError("未找到该医保卡");
    }

    // ---------------------------------------------------------------- addresses

    /** The account's addresses, the default one first. */
    private Object addresses(Req req) {
        int uid = req.uid();
        List<JSONObject> list = req.server.rows("shippingAddresses", r -> r.getIntValue("uid") == uid);
        list.sort(Comparator.comparing(r -> r.getIntValue("isDefault") == 1 ? 0 : 1));
        return list;
    }

    private static JSONObject address(Req req, String id) {
        int uid = req.uid();
        JSONObject a = req.server.row("shippingAddresses", "id", id);
        if (a == null || a.getIntValue("uid") != uid) {
            throw new ApiError("地址不存在");
        }
        return a;
    }

    /**
     * consigneeName, consigneePhone, province/city/county with their ids (a county under that city under that
     * province), detailedAddress, isDefault. The first address, or one marked default, becomes the only default.
     */
    private Object saveAddress(Req req, JSONObject a) {
        int uid = req.uid();
        String phone = req.need("consigneePhone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        JSONObject province = region(req, "provinceId", 1);
        JSONObject city = region(req, "cityId", province.getIntValue("id"));
        JSONObject county = region(req, "countyId", city.getIntValue("id"));
        List<JSONObject> mine = req.server.rows("shippingAddresses", r -> r.getIntValue("uid") == uid);
        if (a == null) {
            a = new JSONObject(true);
            a.put("id", req.server.nextId("shippingAddresses"));
            a.put("uid", uid);
            req.server.table("shippingAddresses").add(a);
        }
        a.put("consigneeName", req.need("consigneeName"));
        a.put("consigneePhone", phone);
        a.put("province", province.getString("title"));
        a.put("provinceId", province.getString("id"));
        a.put("city", city.getString("title"));
        a.put("cityId", city.getString("id"));
        a.put("county", county.getString("title"));
        a.put("countyId", county.getString("id"));
        a.put("detailedAddress", req.need("detailedAddress"));
        boolean isDefault = req.num("isDefault", 0) == 1 || mine.isEmpty();
        if (isDefault) {
            for (JSONObject o : mine) {
                o.put("isDefault", 0);
            }
        }
        a.put("isDefault", isDefault ? 1 : a.getIntValue("isDefault"));
        return null;
    }

    private static JSONObject region(Req req, String key, int pid) {
        JSONObject r = req.server.row("regions", "id", req.need(key));
        if (r == null || r.getIntValue("pid") != pid) {
            throw new ApiError("请选择省市区");
        }
        return r;
    }

    // ---------------------------------------------------------------- electronic health card

    private static JSONObject cardOf(Req req, String idType, String idNo) {
        int uid = req.uid();
        List<JSONObject> list = req.server.rows("healthCards", r -> r.getIntValue("uid") == uid
                && idNo.equalsIgnoreCase(r.getString("idNo")) && idType.equals(r.getString("idType")));
        return list.isEmpty() ? null : list.get(0);
    }

    /** idType, idNo, patientId: the card of that ID, or verifyState "0" when none was applied for. */
    private Object healthCard(Req req) {
        JSONObject card = cardOf(req, req.need("idType"), req.need("idNo"));
        if (card == null) {
            JSONObject none = new JSONObject(true);
            none.put("verifyState", "0");
            return none;
        }
        return card;
    }

    /**
     * patientId, idType, idNo, applyType, name, gender, nation, birthday (yyyyMMdd), cellphone, address, unit: the ID
     * must be a member's; the card is issued at once (verifyState "1") and returned (the module's parser takes a
     * null data for a broken reply).
     */
    private Object applyHealthCard(Req req) {
        String idType = req.need("idType");
        String idNo = req.need("idNo").toUpperCase();
        if ("01".equals(idType) && !isIdCardValid(idNo)) {
            throw new ApiError("证件号码不正确");
        }
        JSONObject member = null;
        for (JSONObject m : members(req)) {
            if (idNo.equalsIgnoreCase(m.getString("idcard"))) {
                member = m;
            }
        }
        if (member == null || !member.getString("realname").equals(req.need("name"))) {
            throw new ApiError("姓名与证件号码不符");
        }
        if (cardOf(req, idType, idNo) != null) {
            throw new ApiError("该证件已申领电子健康卡");
        }
        JSONObject card = new JSONObject(true);
        card.put("uid", req.uid());
        card.put("verifyState", "1");
        card.put("ehealthCardId", HospitalServer.md5(idType + idNo + System.nanoTime()).toUpperCase());
        card.put("mpiId", req.str("patientId"));
        card.put("patientCode", member.getString("patientcode"));
        card.put("name", member.getString("realname"));
        card.put("idType", idType);
        card.put("idNo", idNo);
        healthCardInfo(req, card);
        req.server.table("healthCards").add(card);
        return card;
    }

    /** eHealthCardId, gender, nation, birthday, cellphone, address, unit. */
    private Object updateHealthCard(Req req) {
        JSONObject card = req.server.row("healthCards", "ehealthCardId", req.need("eHealthCardId"));
        if (card == null || card.getIntValue("uid") != req.uid()) {
            throw new ApiError("电子健康卡不存在");
        }
        healthCardInfo(req, card);
        return card;
    }

    private static void healthCardInfo(Req req, JSONObject card) {
        String gender = req.need("gender");
        if (!gender.endsWith("1") && !gender.endsWith("2")) {
            throw new ApiError("性别不正确");
        }
        String cellphone = req.need("cellphone");
        if (!cellphone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        JSONObject nation = null;
        JSONObject ethnic = req.server.row("dictionaries", "dictionaryId", "ethnic");
        JSONArray child = ethnic == null ? null : ethnic.getJSONArray("child");
        for (int i = 0; child != null && i < child.size(); i++) {
            if (child.getJSONObject(i).getString("IDX").equals(req.need("nation"))) {
                nation = child.getJSONObject(i);
            }
        }
        if (nation == null) {
            throw new ApiError("请选择民族");
        }
        card.put("gender", gender.substring(gender.length() - 1));
        card.put("nation", nation.getString("IDX"));
        card.put("nationText", nation.getString("TITLE"));
        card.put("birthday", req.need("birthday"));
        card.put("cellphone", cellphone);
        card.put("address", req.need("address"));
        card.put("unit", req.need("unit"));
    }

    /** eHealthCardId: a QR code (PNG, Base64) of the card id and the time, so each code is fresh. */
    private Object healthCode(Req req) throws Exception {
        JSONObject card = req.server.row("healthCards", "ehealthCardId", req.need("eHealthCardId"));
        if (card == null || card.getIntValue("uid") != req.uid()) {
            throw new ApiError("电子健康卡不存在");
        }
        BitMatrix matrix = new QRCodeWriter().encode(card.getString("ehealthCardId") + ":" + System.currentTimeMillis(),
                BarcodeFormat.QR_CODE, 240, 240);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            byte[] row = new byte[1 + w];
            for (int x = 0; x < w; x++) {
                row[1 + x] = (byte) (matrix.get(x, y) ? 0 : 0xFF);
            }
            rows.write(row, 0, row.length);
        }
        byte[] png = ShellApi.png(w, h, 0, rows.toByteArray());
        JSONObject r = new JSONObject();
        r.put("ehealthCode", Base64.getEncoder().encodeToString(png));
        return r;
    }
}
