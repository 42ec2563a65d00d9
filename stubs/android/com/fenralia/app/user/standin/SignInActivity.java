/*
 * Stand-in for the user centre's sign-in screen (sign-in is an outside service, not rebuilt): a
 * plain form that signs in by mobile number at the stand-in server, stores the user it answers
 * with as the signed-in UserInfo, posts LoginEvent and returns RESULT_OK.
 */
package com.fenralia.app.user.standin;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SignInActivity extends Activity {
    interface Api {
        @FormUrlEncoded
        @POST("user/login")
        Observable<JSONObject> login(@Field("mobile") String mobile);
    }

    public EditText mobile;
    public Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in");
        mobile = new EditText(this);
        mobile.setHint("Mobile number");
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn(mobile.getText().toString()));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mobile);
        layout.addView(signIn);
        setContentView(layout);
    }

    void signIn(String number) {
        AppfacUserSDK.create(Api.class).login(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    if (json.optBoolean("state")) {
                        UserInfo user = new Gson().fromJson(json.getJSONObject("data").toString(), UserInfo.class);
                        user.save(this);
                        EventBus.getDefault().post(new LoginEvent(user));
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        Utility.showToast(this, json.optJSONObject("error").optString("description"));
                    }
                }, error -> Utility.showToast(this, String.valueOf(error.getMessage())));
    }
}
