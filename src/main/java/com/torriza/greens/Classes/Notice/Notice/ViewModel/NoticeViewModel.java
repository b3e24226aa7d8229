/*
 * Requests one page of notices and passes the outcome to the delegate. The view manager's
 * "refresh" event is copied into request parameters and routed through cc_viewModelWithGetData.
 * That method sends every value as a string, with a fixed PageSize of 10 and PageIndex defaulting
 * to 0. Each reply, success or failure, is delivered as a map with both "model" and "message"
 * keys.
 */
package com.torriza.greens.Classes.Notice.Notice.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Notice.Notice.Model.NoticeEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeViewModel extends CCViewModel {
    private FMNetowrkRequests network = new FMNetowrkRequests();
    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> params) {
        HashMap<String,String> tempparams = new HashMap<String,String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are converted with toString, so each one must be non-null.
                tempparams.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // Set after copying, so a caller's PageSize is always replaced by 10.
        tempparams.put("PageSize","10");
        if (!tempparams.containsKey("PageIndex"))
            tempparams.put("PageIndex", "0");
        network.handlePOST(ConstantServerApi.API_LIST_NOTICE, tempparams, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                ArrayList<NoticeEntity> rowArray = null;
                if (error == null) {
                    rowArray = new ArrayList<NoticeEntity>();
                    NoticeEntity.NoticeModel model =
                            GsonUtil.parseJsonWithGson(responseObject,NoticeEntity.NoticeModel.class);

                    rowArray.addAll(model.items);
                } else {
                    message = error.getMessage();
                }
                // Both keys are always present: "model" is null on failure and "message" is null
                // on success, so the receiver tells the outcome from message.
                HashMap<String, Object> model = new HashMap<String, Object>();
                model.put("model", rowArray);
                model.put("message",message);
                viewModelDelegate.cc_viewModelWithInfos(this,model);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(final String info, HashMap<String, Object> eventDic) {
        // Events other than "refresh" are ignored.
        if (info.equals("refresh")) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            for (Map.Entry<String, Object> entry : eventDic.entrySet()) {
                params.put(entry.getKey(),entry.getValue());
            }
            cc_viewModelWithGetData(params);
        }
    }
}
