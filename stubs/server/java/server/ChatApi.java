// Stand-in for the hospital's HTTP backend (not part of the app): online consults (在线咨询, 复诊配药), the patients'
// IM accounts and the consults' group chat history (seed: server/chat.json).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;

/**
 * Tables: {@code consults} (id, uid, isFzpy, consultStatus, acceptDeadline / endTime in ms, createTime, doctor,
 * groupId, regFee), {@code imAccounts} (uid, userName, password; made on first use) and {@code imMessages} (one group
 * message each, as the IM server's history gives it: msg_id, timestamp, from, to, chat_type, payload). A seeded
 * picture or voice body's url {@code files/<name>} is served by this server (a PNG, or an AMR of the body's length).
 */
public class ChatApi implements Api {
    private final SecureRandom mRandom = new SecureRandom();

    @Override
    public void register(HospitalServer s) {
        s.seed("server/chat.json");
        for (JSONObject m : s.rows("imMessages", r -> true)) {
            for (Object o : m.getJSONObject("payload").getJSONArray("bodies")) {
                JSONObject body = (JSONObject) o;
                String url = body.getString("url");
                if (url != null && url.endsWith(".amr")) {
                    s.putFile(url.substring("files/".length()), amr(body.getIntValue("length")));
                }
                if (url != null) {
                    body.put("url", ShellApi.publish(s, url));
                }
            }
        }
        s.on("auth/consult/base/getIMUserInfo", this::imUserInfo);
        s.on("auth/consult/base/getIMChatGroupId", req -> {
            JSONObject consult = ownConsult(req, req.need("consultId"));
            JSONObject group = new JSONObject(true);
            group.put("groupId", consult.getString("groupId"));
            group.put("groupName", consult.getString("doctorName") + "问诊");
            group.put("owner", consult.getString("doctorCode"));
            return group;
        });
        s.on("auth/easemobChatMessages/getEasemobChatMessages", this::chatMessages);
        s.on("consult/app/consultDetail", this::consultDetail);
        s.on("consult/details", this::consultDetail);
    }

    /** An AMR-NB voice file of that many seconds: 50 frames a second of mode 4.75 kbit/s, zero-filled. */
    static byte[] amr(int seconds) {
        byte[] b = new byte[6 + seconds * 50 * 13];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, b, 0, 6);
        for (int i = 6; i < b.length; i += 13) {
            b[i] = 0x04;
        }
        return b;
    }

    /** The user's IM account, opened on first use with a random password. */
    private Object imUserInfo(Req req) {
        JSONObject account = req.server.row("imAccounts", "uid", req.uid());
        if (account == null) {
            account = new JSONObject(true);
            account.put("uid", req.uid());
            account.put("userName", "hlwyy_" + req.uid());
            account.put("password", Long.toHexString(mRandom.nextLong()));
            req.server.table("imAccounts").add(account);
        }
        JSONObject vo = new JSONObject(true);
        vo.put("userName", account.getString("userName"));
        vo.put("password", account.getString("password"));
        return vo;
    }

    private static JSONObject ownConsult(Req req, String consultId) {
        JSONObject consult = req.server.row("consults", "id", consultId);
        if (consult == null || consult.getIntValue("uid") != req.uid()) {
            throw new ApiError("未查询到该问诊");
        }
        return consult;
    }

    /** FORM groupId, msgId ("" = the newest), total: up to total messages of the group older than msgId, oldest first. */
    private Object chatMessages(Req req) {
        String groupId = req.need("groupId");
        if (req.server.rows("consults", c -> c.getIntValue("uid") == req.uid() && groupId.equals(c.getString("groupId"))).isEmpty()) {
            throw new ApiError("无权查看该聊天记录");
        }
        List<JSONObject> messages = req.server.rows("imMessages", m -> groupId.equals(m.getString("to")));
        messages.sort((a, b) -> Long.compare(a.getLongValue("timestamp"), b.getLongValue("timestamp")));
        int end = messages.size();
        String msgId = req.str("msgId");
        for (int i = 0; msgId != null && !msgId.isEmpty() && i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).getString("msg_id"))) {
                end = i;
            }
        }
        JSONArray page = new JSONArray();
        page.addAll(messages.subList(Math.max(0, end - req.num("total", 20)), end));
        return page;
    }

    /** FORM consultId: the consult's status and the seconds left to its acceptance or end. */
    private Object consultDetail(Req req) {
        JSONObject consult = req.server.row("consults", "id", req.need("consultId"));
        if (consult == null) {
            throw new ApiError("未查询到该问诊");
        }
        long now = System.currentTimeMillis();
        JSONObject vo = new JSONObject(true);
        vo.put("consultId", consult.getString("id"));
        vo.put("consultStatus", consult.getString("consultStatus"));
        vo.put("acceptRemainingSeconds", Math.max(0, (consult.getLongValue("acceptDeadline") - now) / 1000));
        vo.put("endRemainingSeconds", Math.max(0, (consult.getLongValue("endTime") - now) / 1000));
        vo.put("createTime", consult.getString("createTime"));
        return vo;
    }

    /** For PayApi (busType 11, body consultId): a consult of this user waiting for its fee owes its regFee. */
    static BigDecimal owed(Req req, JSONObject body) {
        JSONObject consult = ownConsult(req, body.getString("consultId"));
        if (!"10".equals(consult.getString("consultStatus"))) {
            throw new ApiError("该问诊当前不可支付");
        }
        return consult.getBigDecimal("regFee");
    }

    /** For PayApi: the fee is paid, so the consult waits for the doctor to accept it, for up to 30 minutes. */
    static void paid(HospitalServer s, JSONObject body) {
        JSONObject consult = s.row("consults", "id", body.getString("consultId"));
        consult.put("consultStatus", "21");
        consult.put("acceptDeadline", System.currentTimeMillis() + 30 * 60_000L);
    }
}
