/*
 * Turns the login screen's two events into POST requests. "resendCode" sends the phone and a
 * device id to API_CUSTOMER_REG and keeps the "UId" from the response in uid. "Login" sends that
 * uid with the entered code to API_CUSTOMER_REGOK. Login therefore depends on an earlier
 * successful resendCode on the same instance; without one, UId is sent empty. Each response goes
 * back through viewModelDelegate under the event name, with "message" holding the error text or
 * null.
 */
package com.torriza.greens.Classes.PersonalCenter.Login.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;
import com.torriza.greens.Tools.Util.RomUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    /**
     * Written only by resendCode's callback and read by Login, which links the two requests.
     */
    public String uid;
    
    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
        super.cc_viewManagerEventWithtEvent(info, eventDic);

        // These event names must match the strings LoginViewManager sends, character for
        // character.
        if (info.equals("resendCode")){

            HashMap<String , String > params = new HashMap<>();

            // 遍历集合
            Iterator<Map.Entry<String, Object>> iterator = eventDic.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Object> m = iterator.next();
                // Every value is converted with toString, so each value in eventDic must be
                // non-null.
                params.put(m.getKey(),m.getValue().toString());
            }

            resendCode(params);

        }else if (info.equals("Login")){

            HashMap<String , String > params = new HashMap<>();

            // 遍历集合
            Iterator<Map.Entry<String, Object>> iterator = eventDic.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Object> m = iterator.next();
                params.put(m.getKey(),m.getValue().toString());
            }

            Login(params);

        }
    }

    private void Login(HashMap<String, String> event){

        HashMap<String, String> parameters =new HashMap<>();
        // A null uid, meaning no successful code request yet, is sent as an empty string.
        parameters.put("UId", uid == null ? "" : uid);
        parameters.put("VerificationCode", event.get("code"));

        // The phone is stored before the request and is removed again on failure, so it stays
        // saved only after a successful login.
        CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_USERPHONE,event.get("Phone"));

        network.handlePOST(ConstantServerApi.API_CUSTOMER_REGOK, parameters, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                String error_message = null;

                if(error == null){
                    CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_UID, uid);
                }else{
                    // uid is kept, so the same code request's UId is sent again on a retry.
                    error_message = error.getMessage();
                    CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_USERPHONE);
                }

                HashMap<String, Object> model = new HashMap<>();
                // Only the presence of the "Login" key matters, because the view manager checks it
                // with containsKey.
                model.put("Login", "");
                model.put("message", error_message);

                // Here this is the anonymous callback, not the view model; LoginViewManager's
                // handler does not use that argument.
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });


    }


    private void resendCode(HashMap<String, String> event){
        HashMap<String, String> parameters =new HashMap<>();
        parameters.put("Phone",event.get("Phone"));
        parameters.put("SerialNumber", RomUtil.getUniqueId());

        network.handlePOST(ConstantServerApi.API_CUSTOMER_REG, parameters, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                String error_message = null;
                if(error == null){
                    // A successful response replaces uid with the "UId" field read from the JSON
                    // body.
                    uid = GsonUtil.getJsonValue(responseObject,"UId");

                }else{
                    error_message = error.getMessage();
                    // Clearing uid on failure means a later Login sends an empty UId rather than
                    // one from an older request.
                    uid = null;
                }

                HashMap<String, Object> model = new HashMap<>();
                model.put("resendCode", "");
                model.put("message", error_message);

                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
        
    }
}
