/*
 * Reads the feedback form, validates it, and forwards a submit event to the view model, then
 * reports the outcome. onClick requires a non-empty title and content and sends them, with an
 * optional phone, under the event name "feedback". cc_viewModelWithInfos later handles the reply
 * under the same key and clears the form only on success.
 */
package com.torriza.greens.Classes.PersonalCenter.Feedback.ViewManager;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.R;

import java.util.HashMap;

public class FeedbackViewManager extends CCViewManager implements View.OnClickListener {

    /**
     * Set in cc_viewManagerWithSuperView; onClick and the success path both use them, so that
     * method must run first.
     */
    private EditText feedback_title, feedback_content, feedback_phone;

    @Override
    public void cc_viewManagerWithSuperView(View v) {
        feedback_title = v.findViewById(R.id.feedback_title);
        feedback_content = v.findViewById(R.id.feedback_content);
        feedback_phone = v.findViewById(R.id.feedback_phone);

        Button button = v.findViewById(R.id.feedback_button);
        button.setOnClickListener(this);
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Uses containsKey rather than a null check on get, because a successful request stores
        // this key with a null value; info maps without this key are ignored.
        if (infos.containsKey("feedback")) {
            String errorMsg = (String) infos.get("feedback");
            if (errorMsg != null) {
                showToast(errorMsg);
            } else {
                showToast("已成功接收到您的反馈意见！");

                feedback_title.setText(null);
                feedback_content.setText(null);
                feedback_phone.setText(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String title = feedback_title.getText().toString();
        String content = feedback_content.getText().toString();
        String phone = feedback_phone.getText().toString();

        // Only empty text is rejected, so a single space passes.
        if (title.length() == 0) {
            showToast("请输入反馈标题");
            return;
        }

        if (content.length() == 0) {
            showToast("请输入反馈内容");
            return;
        }

        HashMap<String, Object> infos = new HashMap<>();
        infos.put("title", title);
        // Keys are sent exactly as written: title in lower case, Content and Contact capitalised.
        // The phone is left out entirely when blank rather than sent as an empty string.
        infos.put("Content", content);
        if (phone.length() > 0)
            infos.put("Contact", phone);

        viewManagerDelegate.cc_viewManagerEventWithtEvent("feedback", infos);
    }
}
