/*
 * Renders the result of a notice-detail request into a single text view, or shows a toast instead
 * when the request reported an error.
 */
package com.torriza.greens.Classes.Notice.NoticeDetails.ViewManager;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.Notice.Notice.Model.NoticeEntity;
import com.torriza.greens.R;

import java.util.HashMap;

public class NoticeDetailsViewManager extends CCViewManager {

    private TextView contentTextView;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        contentTextView = (TextView)superView.findViewById(R.id.notice_details_content);
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        if(infos.containsKey("model")){
            // The view model always puts both keys; a non-null "message" means the request failed,
            // and "model" is then null.
            String message = (String) infos.get("message");
            if(message != null)
                showToast(message);
            else {
                NoticeEntity detailsModel = (NoticeEntity) infos.get("model");
                StringBuilder sb = new StringBuilder(detailsModel.Content);
                // Content is parsed as HTML, so tags in the notice body become formatting rather
                // than literal text.
                contentTextView.setText(Html.fromHtml(sb.toString()));
            }
        }
    }
}
