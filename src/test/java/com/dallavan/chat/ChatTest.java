package com.dallavan.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.provider.ChatRowProvider;
import com.dallavan.common.LocalData;
import com.dallavan.evaluate.activity.EvaluateEditActivity;
import com.dallavan.fzpy.activity.FzpyActivity;
import com.dallavan.fzpy.activity.FzpyChatActivity;
import com.dallavan.zxwz.activity.ZxwzActivity;
import com.dallavan.zxwz.activity.ZxwzChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online consult (在线咨询) and follow-up prescription (复诊配药): the H5 page's app:// links, the IM login, the
 * consult chat with its history from the server stand-in, and the custom rows. The demo account owns consult 101
 * (在线咨询, in progress) and 102 (复诊配药, ended).
 */
public class ChatTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        login();
        // Sets ARouter's static context field to this test's Application by reflection, so routes
        // resolve against it.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // Logs out of the IM SDK, so each test starts with no current user and the chat link has
        // to log in.
        EMClient.getInstance().logout(false, null);
        // Camera, storage and audio are granted up front, so chat and picker screens do not wait
        // on permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands {@code url} to the page's WebViewClient as a tap on a link does (as the start command's "link"). */
    @SuppressWarnings("deprecation")
    private static void link(Activity page, String url) {
        WebView web = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        settle();
    }

    /** The consult page's chat link: IM login, then the chat screen with the history the server keeps. */
    private static Activity openChat(Class<? extends Activity> page, String link, Class<? extends Activity> chat) {
        // The page starts at an https url, and the chat link is then fed in directly.
        Activity web = Robolectric.buildActivity(page, new Intent().putExtra("url", "https://h5.example:9002/#/queryHistory/index")).setup().get();
        link(web, link);
        Intent next = started();
        // The link must have started exactly the given chat screen. The screen is built from that
        // intent, so its extras apply.
        assertEquals(chat.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(chat, next).setup().get();
        settle();
        return screen;
    }

    private static ListView list(Activity chat) {
        EaseChatMessageList messageList = chat.findViewById(com.hyphenate.easeui.R.id.message_list);
        return messageList.getListView();
    }

    private static View row(Activity chat, int position) {
        ListView list = list(chat);
        // Asks the adapter for a fresh view with no convertView, so any position can be read
        // whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theConsultLinkLogsIntoImAndOpensTheGroupChatWithItsHistory() {
        Activity chat = openChat(ZxwzActivity.class, "app://queryOnlineIM?consultId=101&status=22&doctorId=11"
                + "&doctorCode=doc001&doctorName=李明&consultType=text", ZxwzChatActivity.class);

        // The chat link logged into IM as hlwyy_1 and stored the same name in LocalData.
        assertEquals("hlwyy_1", EMClient.getInstance().getCurrentUser());
        assertEquals("hlwyy_1", LocalData.getChatUserVo().userName);
        // History keeps server order: the first five message ids run from g101-1 to g101-5.
        for (int i = 0; i < 5; i++) {
            assertEquals("g101-" + (i + 1), ((EMMessage) list(chat).getAdapter().getItem(i)).getMsgId());
        }
        assertEquals("医生已接诊，请描述您的病情", text(row(chat, 0), R.id.tips_tv));
        assertEquals("病情描述：咳嗽三天，夜间加重", text(row(chat, 1), R.id.describe_tv));
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.drug_tv).getVisibility());
        assertEquals("您好，请问有没有发热？", text(row(chat, 2), R.id.tv_chatcontent));
        assertEquals("李明", text(row(chat, 2), R.id.tv_userid));
        assertEquals("呼吸内科", text(row(chat, 3), R.id.dept_tv));
        EMMessage voice = (EMMessage) list(chat).getAdapter().getItem(5);
        // Voice and picture messages must have been downloaded, so their local files are
        // non-empty.
        assertTrue(new File(((EMVoiceMessageBody) voice.getBody()).getLocalUrl()).length() > 0);
        assertEquals("2\"", text(row(chat, 5), R.id.tv_length));
        EMMessage picture = (EMMessage) list(chat).getAdapter().getItem(6);
        assertTrue(new File(((EMImageMessageBody) picture.getBody()).thumbnailLocalPath()).length() > 0);
        assertEquals("进行中", ((TextView) chat.findViewById(R.id.tv_status)).getText().toString());
        // The in-progress consult keeps the input bar visible, unlike the ended one in the
        // follow-up test.
        assertEquals(View.VISIBLE, chat.findViewById(com.hyphenate.easeui.R.id.input_menu).getVisibility());
    }

    @Test
    public void aTextMessageSentInTheChatShowsWithThePatientsName() {
        Activity chat = openChat(ZxwzActivity.class, "app://queryOnlineIM?consultId=101&doctorName=李明", ZxwzChatActivity.class);
        // Counts rows before sending, so the new message is expected at index before.
        int before = list(chat).getAdapter().getCount();

        ((EditText) chat.findViewById(com.hyphenate.easeui.R.id.et_sendmessage)).setText("没有其他症状了");
        chat.findViewById(com.hyphenate.easeui.R.id.btn_send).performClick();
        settle();

        assertEquals(before + 1, list(chat).getAdapter().getCount());
        EMMessage sent = (EMMessage) list(chat).getAdapter().getItem(before);
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        // The message goes to group g101, matching consult 101 in the link.
        assertEquals("g101", sent.getTo());
        View row = row(chat, before);
        assertEquals("没有其他症状了", text(row, R.id.tv_chatcontent));
        // The sender shown is the patient's name, not the IM user id.
        assertEquals("张三", text(row, R.id.tv_userid));
    }

    @Test
    public void theFollowUpChatShowsItsPrescriptionEndAndEvaluationRowsAndTheEvaluationOpensTheEditor() {
        Activity chat = openChat(FzpyActivity.class, "app://medicalAgainIM?consultId=102&status=11&doctorId=11"
                + "&doctorCode=doc001&doctorName=李明", FzpyChatActivity.class);

        // Consult 102 has five rows. The drug, its expiry line, the end notice at 3 and the
        // evaluation request at 4 are checked below.
        assertEquals(5, list(chat).getAdapter().getCount());
        assertEquals("所需药品：复方甘草片", text(row(chat, 0), R.id.drug_tv));
        assertEquals("（2026-12-04失效）", text(row(chat, 1), R.id.leftTime_tv));
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.root_layout).getVisibility());
        assertEquals("本次问诊已结束", text(row(chat, 3), R.id.end_tv));
        assertEquals("请对本次服务进行评价", text(row(chat, 4), R.id.content_tv));
        assertEquals("已结束", ((TextView) chat.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(com.hyphenate.easeui.R.id.input_menu).getVisibility());
        // The ended consult hides the input bar and shows the consult-again button.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_consult_again).getVisibility());

        // Tapping the evaluation bubble opens the editor with template 3 and the consult id as
        // hisOrderNo.
        row(chat, 4).findViewById(R.id.bubble).performClick();
        settle();
        Intent evaluate = started();
        assertEquals(EvaluateEditActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(3, evaluate.getIntExtra("evaluateTemplateId", 0));
        assertEquals("102", evaluate.getStringExtra("hisOrderNo"));
    }

    @Test
    public void anUnknownConsultOpensNoChat() {
        Activity web = Robolectric.buildActivity(ZxwzActivity.class).setup().get();
        // consultId 999 has no consult on the server, so no activity starts and a toast reports
        // it.
        link(web, "app://queryOnlineIM?consultId=999");
        assertEquals(null, started());
        assertEquals("未查询到该问诊", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureChosenForThePageIsHandedBackAsTheAppsFile() throws Exception {
        Activity web = Robolectric.buildActivity(FzpyActivity.class).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // The one-element array lets the lambda store the Uris it receives.
        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> page = uris -> answer[0] = uris;
        // FileChooserParams is passed as null. The chooser starts a picker activity for result,
        // which is read below.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, page, null);
        settle();
        // FileProvider keeps the folders of an earlier test's sandbox; a device's stay put
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // A real 80x60 JPEG is written under external storage, so the file handed back can be
        // opened and read.
        File jpeg = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/tongue.jpg");
        jpeg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picker = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        settle();

        assertNotNull(answer[0]);
        assertEquals(1, answer[0].length);
        assertEquals("com.dallavan.ydhlwyy.pub.provider", answer[0][0].getAuthority());
        // Reading a byte through the content resolver shows the provider can open the file.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(answer[0][0]).read() >= 0);
    }

    @Test
    public void thePagesPayLinkOpensATradeAndAnUnpaidResultLeadsBackToPaying() {
        com.dallavan.pay.PayTest.deviceClockGoesOn();
        Activity web = Robolectric.buildActivity(ZxwzActivity.class).setup().get();
        // The param is URI-encoded JSON. Its body field is itself a JSON string with busType 11,
        // consultId 103 and regFee 30.
        link(web, "app://queryOnlinePay?param=" + Uri.encode("{\"payType\":\"2\",\"total_amt\":30,"
                + "\"body\":\"{\\\"busType\\\":11,\\\"consultId\\\":103,\\\"regFee\\\":30}\"}"));
        settle(() -> Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith("com.dallavan.basepay.helper.HPayHelper"))));

        // Filters trades by uid 1 and busType 11, and takes the last one added.
        List<JSONObject> trades = server.rows("trades", t -> t.getIntValue("uid") == 1 && t.getIntValue("busType") == 11);
        // total_amt 30 is stored as the amount string 30.00.
        assertEquals("30.00", trades.get(trades.size() - 1).getString("amount"));
        assertEquals("WAIT", trades.get(trades.size() - 1).getString("status"));
        Intent result = started();
        assertEquals(ZxwzActivity.class.getName(), result.getComponent().getClassName());
        // The unpaid result reopens the page at payResult with result=fail and a backPath to
        // confirmPay for consult 103, and the old page finishes.
        assertTrue(result.getStringExtra("url").contains("/#/payResult?result=fail&backPath=/queryOnline/confirmPay?cid=103"));
        assertTrue(web.isFinishing());
    }

    /** The row provider picks the row by the message's attributes: display style, then content type and direction. */
    @Test
    public void rowTypesFollowTheMessagesAttributes() {
        OrderInfoVo order = new OrderInfoVo();
        // The context is null: only row-type lookup and one getCustomChatRow call are exercised.
        ChatRowProvider provider = new ChatRowProvider(null, "hlwyy_1", order);
        // A sent text with no ext maps to 13. Display style 1 gives 14, and style 2 gives 3.
        assertEquals(13, provider.getCustomChatRowType(text(EMMessage.Direct.SEND, 0, 0)));
        assertEquals(14, provider.getCustomChatRowType(text(EMMessage.Direct.RECEIVE, 1, 0)));
        assertEquals(3, provider.getCustomChatRowType(text(EMMessage.Direct.RECEIVE, 2, 0)));
        // Each pair is {contentType, expected row type} under display style 3.
        int[][] defined = {{1, 10}, {2, 12}, {3, 1}, {4, 5}, {5, 6}, {6, 0}};
        for (int[] d : defined) {
            assertEquals(d[1], provider.getCustomChatRowType(text(EMMessage.Direct.RECEIVE, 3, d[0])));
        }
        assertEquals(7, provider.getCustomChatRowType(text(EMMessage.Direct.RECEIVE, 4, 0)));
        assertEquals(20, provider.getCustomChatRowType(EMMessage.createReceiveMessage(EMMessage.Type.IMAGE)));
        assertEquals(17, provider.getCustomChatRowType(EMMessage.createSendMessage(EMMessage.Type.VOICE)));
        // For style 3 with content type 6 (row type 0), getCustomChatRow returns null.
        assertEquals(null, provider.getCustomChatRow(text(EMMessage.Direct.RECEIVE, 3, 6), 0, null));
    }

    /** A text message with the app's ext: displayStyle, contentType and who may see it (none when 0). */
    private static EMMessage text(EMMessage.Direct direct, int displayStyle, int contentType) {
        EMMessage m = direct == EMMessage.Direct.SEND ? EMMessage.createSendMessage(EMMessage.Type.TXT)
                : EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody("x"));
        // Style 0 adds no ext attributes at all, so getExtVo returns null, as the assertion below
        // requires.
        if (displayStyle != 0) {
            m.setAttribute("displayStyle", displayStyle);
            m.setAttribute("contentType", contentType);
            // The visible-users list holds only hlwyy_1, the user the provider was built for.
            m.setAttribute("visibleUserName", new JSONArray().put("hlwyy_1"));
        }
        assertEquals(displayStyle == 0, ExtMsgUtil.getExtVo(m) == null);
        return m;
    }
}
