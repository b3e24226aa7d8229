/*
 * Fetches one notice by POSTing the caller's arguments to the notice-detail endpoint and reports
 * the outcome to the view-model delegate. The arguments are first flattened into a string map. The
 * asynchronous callback then builds a result map with a "model" key and a "message" key, which the
 * view manager reads.
 */
package com.torriza.greens.Classes.Notice.NoticeDetails.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Notice.Notice.Model.NoticeEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NoticeDetailsViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> arg) {
        HashMap<String, String> argument = new HashMap<>();

        // A null argument map is allowed and results in an empty parameter map being posted.
        if(arg != null) {
            for (Map.Entry<String, Object> entry : arg.entrySet()) {
                argument.put(entry.getKey(), entry.getValue().toString());
            }
        }

        network.handlePOST(ConstantServerApi.API_NOTICE_DETAIL, argument, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String result, Error error) {
                NoticeEntity model = null;
                String errorInfo = null;
                // On success the response JSON is parsed into a NoticeEntity and message stays
                // null; on failure model stays null and message carries the error text.
                if(error == null){
                    model = GsonUtil.parseJsonWithGson(result,NoticeEntity.class);
                } else {
                    errorInfo = error.getMessage();
                }
                // Both keys are always present, even when null, so a receiver that tests
                // containsKey("model") sees every reply.
                HashMap<String,Object> resultArg = new HashMap<>();
                resultArg.put("model",model);
                resultArg.put("message",errorInfo);
                viewModelDelegate.cc_viewModelWithInfos(this,resultArg);
            }
        });
    }
}
