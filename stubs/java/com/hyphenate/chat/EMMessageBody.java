// Stand-in for Hyphenate's EMMessageBody (com.hyphenate.chat; the IM service can't run here, plain stand-in).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
