/*
 * Stand-in for BeeCloud's BCWechatPaymentActivity (a payment service, not served and not rebuilt):
 * it takes WeChat's pay response from the starting intent, reports the payment as not completed,
 * and finishes.
 */
package cn.beecloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ralrevo.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BCWechatPaymentActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // a pay entry gets responses only
    }

    @Override
    public void onResp(BaseResp resp) {
        Toast.makeText(this, R.string.wx_pay_not_completed, Toast.LENGTH_SHORT).show();
    }
}
