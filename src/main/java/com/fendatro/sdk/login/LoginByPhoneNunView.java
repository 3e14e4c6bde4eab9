/*
 * A phone-number login panel: it inflates its layout, wires two buttons, and talks to the server
 * in two steps. The code button posts the typed phone number; a successful reply is stored and
 * starts the button's countdown. The login button works only after that reply has arrived. It then
 * posts the typed code together with the shared temporary session id. On success it stores the
 * session globally and starts the floating view service; error replies go to the log reporter or
 * to a notice dialog.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {
    private View mView;
    private Activity mActivity;

    private EditText mET_PhoneNumInput, mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;

    /**
     * Null until a code request succeeds; doPhoneLogin uses only its non-null state as a gate and
     * reads none of its contents.
     */
    private GetVerificationCodeResult mGetVerificationCodeResult;

    public LoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view can only be built with an Activity context; any other Context
        // throws ClassCastException here.
        mActivity = (Activity) context;

        // Inflating with this as root attaches the layout to this FrameLayout, so mView is this
        // view and the ids below are looked up by resource name through RUtils.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        initView();
    }

    public LoginByPhoneNunView(Context context) {
        super(context);
        mActivity = (Activity) context;

        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        initView();
    }

    private void initView() {
        mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));

        mBtn_LoginByPhoneNum = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_phonenum"));

        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click source is matched by reference against the two buttons; clicks from any other
        // view do nothing.
        if (v == mBtn_GetVerificationCode) {
            // The interval report is sent on every tap, before the request and whether or not it
            // later succeeds.
            LogReportUtils.getDefault().onReportInterval("80");
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        }
    }

    private void getVerificationCode() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult codeResult) {
                        // Only a successful reply unlocks login and starts the countdown, so after
                        // a failed request the button stays usable and login stays blocked.
                        mGetVerificationCodeResult = codeResult;
                        mBtn_GetVerificationCode.startTimer();
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                });
    }

    private void doPhoneLogin() {
        if (mGetVerificationCodeResult != null) {
            LogReportUtils.getDefault().onReportInterval("90");
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", BaseInfo.tempPhpsessid)
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .isShowprogressDia(mActivity, true, "登陆中...")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class){
                        @Override
                        protected void onNext(LoginReturn results) {
                            // The global session object is set before the service starts, so code
                            // run by startFloatViewService can read it.
                            BaseInfo.gSessionObj = results;
                            RegisterConstant.register_way = "mobile";
                            // This uses the shared BaseInfo.gContext cast to Activity rather than
                            // this view's own mActivity.
                            LoginControl.getInstance().startFloatViewService((Activity) BaseInfo.gContext, results, results.getInfo().getP(), true,"1",true);
                        }

                        @Override
                        public void onErrorData(int ret, String msg, String url, String mParameters) {
                            // Error data is only forwarded to the log report; this override shows
                            // nothing to the user.
                            LogReportUtils.getDefault().onLoginErrorReport(msg,url,mParameters);
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn temp) {
                            // A reply that parsed into LoginReturn but was flagged as an error
                            // opens the notice dialog with that reply and its info part.
                            AuthenticationNoticeDialogn.getInstance().openFCM(temp,temp.getInfo());
                        }
                    });

        } else {
            // This is reached whenever no code request has succeeded yet, including after every
            // failed one.
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }
}
