/*
 * Drives the phone-and-code login screen: it validates the two fields locally, then forwards a
 * "resendCode" or "Login" event with a parameter map to viewManagerDelegate. Replies come back
 * through cc_viewModelWithInfos under the same event names, and a null "message" means success.
 * Each valid resend tap starts a one-minute TimeCount that locks the resend button. A successful
 * login cancels that timer, sets result 1, posts an empty message to MainActivity.mHandler and
 * closes the screen. The notice under the form gets a coloured, clickable tail that opens
 * DescriptionActivity with type 1.
 */
package com.torriza.greens.Classes.PersonalCenter.Login.ViewManager;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.PersonalCenter.Description.Controller.DescriptionActivity;
import com.torriza.greens.R;
import com.torriza.greens.Tools.CCProgressHUD.CCProgressHUD;

import java.util.HashMap;

public class LoginViewManager extends CCViewManager implements View.OnClickListener{

    private EditText phoneEditText;
    private EditText verificationCode;
    private Button login_resend_code;
    /**
     * Shared between onClick, which starts it on a valid resend, and the login reply, which
     * cancels it.
     */
    private TimeCount time;
    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        super.cc_viewManagerWithSuperView(superView);

        userProtocol(superView);
        phoneEditText = (EditText)superView.findViewById(R.id.login_phone);
        verificationCode = (EditText) superView.findViewById(R.id.login_verification_code);
        // Runs 60000 ms in total and ticks every 1000 ms, so the button counts down in whole
        // seconds for one minute.
        time = new TimeCount(60000, 1000);

        login_resend_code = (Button)superView.findViewById(R.id.login_resend_code);
        login_resend_code.setOnClickListener(this);
        Button login_button = (Button)superView.findViewById(R.id.login_button);
        login_button.setOnClickListener(this);
    }

    private void userProtocol(View superView){

        TextView login_protocol = (TextView)superView.findViewById(R.id.login_protocol);

        SpannableStringBuilder span = new SpannableStringBuilder("温馨提示：未注册农贸市场账号的手机号码，登录时将自动注册，且代表您已同意《用户服务协议》");
        // Both spans start at length minus 8 and so cover the last eight characters, the bracketed
        // agreement title. The literal is repeated in each call, so any change to the notice text
        // must be made in every copy and keep that title eight characters long.
        span.setSpan(new ForegroundColorSpan(superView.getResources().getColor(R.color.appThemeColor)), "温馨提示：未注册农贸市场账号的手机号码，登录时将自动注册，且代表您已同意《用户服务协议》".length() - 8, "温馨提示：未注册农贸市场账号的手机号码，登录时将自动注册，且代表您已同意《用户服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline, so the title shows only in the theme colour.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                avoidHintColor(widget);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                pushNewViewController(DescriptionActivity.class, bundle);
            }

            /**
             * Avoid click span and textView highlight color both show
             */

            private void avoidHintColor(View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(view.getContext().getResources().getColor(
                            R.color.transparent));
                }
            }
        }, "温馨提示：未注册农贸市场账号的手机号码，登录时将自动注册，且代表您已同意《用户服务协议》".length() - 8, "温馨提示：未注册农贸市场账号的手机号码，登录时将自动注册，且代表您已同意《用户服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        login_protocol.setText(span);
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpan, and the
        // title would not open anything.
        login_protocol.setMovementMethod(LinkMovementMethod.getInstance());

    }


    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Dispatches on which event key is present. A non-null "message" is error text and is only
        // toasted. On a resend error the countdown that has already started keeps running.
        if (infos.containsKey("resendCode")) {

            String error_message = (String) infos.get("message");

            if (error_message != null) {
                showToast(error_message);
            }else {
                CCProgressHUD.getInstance().dismissLoading();
            }

        }else if (infos.containsKey("Login")){

            String error_message = (String) infos.get("message");

            if (error_message != null) {
                showToast(error_message);
            }else {
                // Result code 1 is the value OverageActivity.onActivityResult reloads its data on.
                setResult(1, null);
                // Stops the countdown so it no longer updates the resend button after the screen
                // is dismissed.
                time.cancel();
                // The Message is empty, so the handler learns only that a login succeeded, not who
                // logged in.
                MainActivity.mHandler.sendMessage(new Message());
                dismissViewController();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // A fresh map is built on every tap. The keys "Phone" and "code" must match what
        // LoginViewModel reads.
        HashMap<String, Object> paratmers = new HashMap<>();
        switch (v.getId()){

            case R.id.login_button:

                if (phoneEditText.getText().length() > 0 && verificationCode.getText().length()>0) {

                    if (isChinaMobile(phoneEditText.getText().toString())) {
                        paratmers.put("Phone", phoneEditText.getText().toString());
                        paratmers.put("code", verificationCode.getText().toString());
                        viewManagerDelegate.cc_viewManagerEventWithtEvent("Login", paratmers);
                    }else {
                        showToast("请输入正确的手机号码");
                    }

                }else {
                    // The two checks are independent, so if both fields are empty two toasts are
                    // shown in a row.
                    if (phoneEditText.getText().length() == 0 ) {
                        showToast("请输入手机号");
                    }
                    if (verificationCode.getText().length() == 0) {
                        showToast("请输入验证码");
                    }

                }

                break;

            case R.id.login_resend_code:

                if (phoneEditText.getText().length() > 0){

                    if (isChinaMobile(phoneEditText.getText().toString())) {
                        // The timer starts before the request is sent, so the button stays locked
                        // for the full minute even if the request fails.
                        time.start();
                        paratmers.put("Phone", phoneEditText.getText().toString());
                        viewManagerDelegate.cc_viewManagerEventWithtEvent("resendCode", paratmers);
                    }else {
                        showToast("请输入正确的手机号码");
                    }

                }else {
                    showToast("请输入手机号");
                }

                break;

        }
    }

    /**
     * An inner, non-static class, so it can reach login_resend_code and rootActivity of the
     * enclosing manager.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            login_resend_code.setTextColor(rootActivity.getResources().getColor(R.color.cell_content));
            // Disabling the button on every tick keeps it unclickable for the whole countdown;
            // only onFinish enables it again.
            login_resend_code.setClickable(false);
            // Integer division drops the remainder, for example 45300 ms left shows "45s".
            login_resend_code.setText(millisUntilFinished/1000+"s");
        }

        @Override
        public void onFinish() {
            login_resend_code.setText("获取验证码");
            login_resend_code.setClickable(true);
            login_resend_code.setTextColor(rootActivity.getResources().getColor(R.color.appThemeColor));
        }
    }

    /**
     * matches requires the whole string to be exactly 11 digits, starting with 1 and with 3, 4, 5,
     * 7 or 8 second. For example "13812345678" passes, "16812345678" fails on the second digit,
     * and "1381234567" fails on length. Null or empty input returns false before matching.
     */
    private static boolean isChinaMobile(String s) {
        String telRegex = "[1][34578][0-9]{9}";
        return TextUtils.isEmpty(s) ? false : s.matches(telRegex);
    }

}
