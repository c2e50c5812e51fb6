/*
 * Chat screen, routed at /zxwz/ZxwzChatActivity, that supplies ZxwzChatFragment through
 * BaseChatActivity's newChatFragment hook.
 */
package com.dallavan.zxwz.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.chat.activity.BaseChatActivity;
import com.dallavan.zxwz.fragment.ZxwzChatFragment;
import com.hyphenate.easeui.ui.EaseChatFragment;

@Route(path = "/zxwz/ZxwzChatActivity")
public class ZxwzChatActivity extends BaseChatActivity {

    @Override
    protected EaseChatFragment newChatFragment() {
        return new ZxwzChatFragment();
    }
}
