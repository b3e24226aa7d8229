/*
 * Turns the feedback submit event into a POST to the create-feedback endpoint and reports the
 * result back. Event values are converted to strings and sent by handlePOST. The callback always
 * answers under the "feedback" key: with the error message when the request failed, otherwise with
 * null, which FeedbackViewManager treats as success.
 */
package com.torriza.greens.Classes.PersonalCenter.Feedback.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;

import java.util.HashMap;
import java.util.Map;

public class FeedbackViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewManagerEventWithtEvent(String event, HashMap<String, Object> eventDic) {
        // Other events are ignored.
        if (event.equals("feedback")) {
            HashMap<String, String> infos = new HashMap<>();
            for (Map.Entry<String, Object> entry : eventDic.entrySet()) {
                // Each value must be non-null, since toString is called on it; the form only
                // supplies strings.
                infos.put(entry.getKey(), entry.getValue().toString());
            }

            feedback(infos);
        }
    }

    public void feedback(HashMap<String, String> event) {
        network.handlePOST(ConstantServerApi.API_CREATE_FEEDBACK, event, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String errorMsg = null;
                // A null error counts as success whatever responseObject holds, and responseObject
                // is not inspected.
                if (error != null)
                    errorMsg = error.getMessage();
                HashMap<String, Object> infos = new HashMap<>();
                infos.put("feedback", errorMsg);
                viewModelDelegate.cc_viewModelWithInfos(this, infos);
            }
        });
    }
}
