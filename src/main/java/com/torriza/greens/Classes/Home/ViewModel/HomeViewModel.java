/*
 * Fetches home-screen data with one POST and reports it to the delegate as a map holding "model"
 * and "message". The store id sent as "DpId" falls back to "0" when no last-address id is saved.
 * On success the JSON is parsed into HomeEntity and message stays null. On error, model is null
 * and message carries the error text, which HomeViewManager checks first.
 */
package com.torriza.greens.Classes.Home.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Home.Model.HomeEntity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.HashMap;

/**
 * @描述 首页ViewModel
 */
public class HomeViewModel extends CCViewModel{
    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {
        HashMap<String, String> parameter = new HashMap<>();
        // Default used when the saved id is an empty string; a non-empty saved id overwrites it
        // below.
        parameter.put("DpId", "0");

        String dpid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSDPID);
        if (dpid.length() > 0) {
            parameter.put("DpId", dpid);
        }

        this.network.handlePOST(ConstantServerApi.API_GET_HOME_DATA, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String error_message = null;
                HomeEntity homeEntity = null;
                if (error == null) {
                    homeEntity = GsonUtil.parseJsonWithGson(responseObject, HomeEntity.class);
                } else {
                    error_message = error.getMessage();
                }
                // Both keys are always put, one of them possibly null, so the receiver tells the
                // outcomes apart by null checks rather than by key presence.
                HashMap<String, Object> resquestInfo = new HashMap<String, Object>();
                resquestInfo.put("model", homeEntity);
                resquestInfo.put("message", error_message);
                // Inside the anonymous class, this refers to the callback object, and that object
                // is what goes out as the first argument.
                viewModelDelegate.cc_viewModelWithInfos(this, resquestInfo);
            }
        });
    }
}
