/*
 * Declares an empty WXCallbackActivity subclass, so all of its behaviour is inherited.
 */
package com.galbevo.melrevan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public final class WXEntryActivity extends WXCallbackActivity {
}
