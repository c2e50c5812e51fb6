/*
 * Registers a routed chat screen and supplies FzpyChatFragment as its fragment; the rest comes
 * from BaseChatActivity.
 */
package com.dallavan.fzpy.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.chat.activity.BaseChatActivity;
import com.dallavan.fzpy.fragment.FzpyChatFragment;
import com.hyphenate.easeui.ui.EaseChatFragment;

@Route(path = "/fzpy/FzpyChatActivity")
public class FzpyChatActivity extends BaseChatActivity {

    @Override
    protected EaseChatFragment newChatFragment() {
        // A new fragment is created on each call.
        return new FzpyChatFragment();
    }
}
