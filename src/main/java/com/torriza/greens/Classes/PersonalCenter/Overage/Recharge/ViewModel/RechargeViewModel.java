/*
 * Turns the view manager's "recharge" event into one POST to the pre-recharge API and returns the
 * server's RechargeId. cc_viewManagerEventWithtEvent copies the event map with every value turned
 * into a string and passes it to cc_viewModelWithGetData. That method copies it again into the
 * String map the request takes. The reply goes back as "model" (the RechargeId) and "message" (the
 * error text), and "message" is set only when the request fails.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * File Description: 充值界面模型类
 */

public class RechargeViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> dic) {
        HashMap<String,String> parameter = new HashMap<>();
        // A null map sends the request with no parameters, while a null value inside the map would
        // throw on toString.
        if(dic != null){
            for (Map.Entry<String,Object> k : dic.entrySet()) {
                parameter.put(k.getKey(),k.getValue().toString());
            }
        }
        network.handlePOST(ConstantServerApi.API_RECHARGE_BEFORE, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                String RechargeId = null;
                if(error == null){
                    RechargeId = GsonUtil.getJsonValue(responseObject,"RechargeId");
                }else {
                    message = error.getMessage();
                }
                HashMap<String,Object> model = new HashMap<>();
                model.put("model",RechargeId);
                model.put("message",message);
                viewModelDelegate.cc_viewModelWithInfos(this,model);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String event, HashMap<String, Object> dic) {
        // Any other event name is ignored, so no request is sent.
        if(event.equals("recharge")){
            HashMap<String,Object> params = new HashMap<>();
            for (Map.Entry<String,Object> k : dic.entrySet()) {
                params.put(k.getKey(),k.getValue().toString());
            }
            cc_viewModelWithGetData(params);
        }
    }
}
