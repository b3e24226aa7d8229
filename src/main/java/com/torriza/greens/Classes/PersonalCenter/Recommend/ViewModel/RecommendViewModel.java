/*
 * Requests the user's invite code from the server and reports it to the delegate. A successful
 * reply yields the JSON field InviteCode, and a failed one yields the error message. Both go into
 * one map so the receiver can tell which case happened.
 */
package com.torriza.greens.Classes.PersonalCenter.Recommend.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.HashMap;

public class RecommendViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {

        // Sends no request parameters; the reply is handled only in the callback.
        network.handlePOST(ConstantServerApi.API_INVITE_FRIEND, null, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                String inviteCode = null;

                if(error==null){
                    inviteCode = GsonUtil.getJsonValue(responseObject,"InviteCode");
                }else{
                    message = error.getMessage();
                }

                HashMap<String,Object> infos = new HashMap<>();
                // Both keys are always put, one of them null; for example, on error "model" maps
                // to null and "message" to the error text.
                infos.put("model",inviteCode);
                infos.put("message",message);
                // Inside the anonymous callback, this is the CCRequestBacktrack object rather than
                // the view model.
                viewModelDelegate.cc_viewModelWithInfos(this,infos);

            }
        });

    }

}
