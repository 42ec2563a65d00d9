/*
 * Inherits all WeChat payment result handling from the BeeCloud payment activity.
 */
package com.tornerex.zhaohua_sd.wxapi;

import cn.beecloud.BCWechatPaymentActivity;

public class WXPayEntryActivity extends BCWechatPaymentActivity {
}
