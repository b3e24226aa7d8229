/*
 * Fetches the account balance with one POST and returns it to the view manager as a map with
 * "model" and "message" keys. On success only "model" is filled, from the response's Balance
 * field. On a request error only "message" is filled, with the error's text.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.Overage.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.HashMap;

/**
 * File Description: 余额界面视图模型
 */

public class OverageViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {

        // Both paging values go out as the string "0", and only the Balance field of the reply is
        // read.
        HashMap<String,String> parameter = new HashMap<>();
        parameter.put("PageIndex","0");
        parameter.put("PageSize","0");
        network.handlePOST(ConstantServerApi.API_LIST_BALANCE_DETAIL, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                String overage = null;
                if(error == null){
                    overage = GsonUtil.getJsonValue(responseObject,"Balance");
                }else {
                    message = error.getMessage();
                }
                HashMap<String,Object> model = new HashMap<>();
                model.put("model",overage);
                model.put("message",message);
                // The sender passed here is the anonymous callback object, not this view model.
                viewModelDelegate.cc_viewModelWithInfos(this,model);
            }
        });
    }
}
