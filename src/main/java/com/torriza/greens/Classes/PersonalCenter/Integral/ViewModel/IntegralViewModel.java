/*
 * Fetches one page of point records from the balance-detail endpoint and reports it to the view
 * manager. Requests come either from the activity's first load or from a "refresh" event, and both
 * go through cc_viewModelWithGetData. The response callback turns the JSON into the score and a
 * row list, or into an error message. It then sends all three values through
 * viewModelDelegate.cc_viewModelWithInfos.
 */
package com.torriza.greens.Classes.PersonalCenter.Integral.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.Model.TransactionDetailsEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 积分记录模型类
 */
public class IntegralViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetData(HashMap<String,Object> infos) {

        final HashMap<String, String> parameter = new HashMap<String, String>();

        // Each caller value is turned into a string with toString, so none may be null. A null
        // infos sends only the fixed fields.
        if (infos != null) {
            for(Map.Entry<String,Object> k : infos.entrySet()) {
                parameter.put(k.getKey(),k.getValue().toString());
            }
        }
        //人为定义
        parameter.put("PageSize","20");
        // PageSize and BalanceType are written after the caller's values, so they override them,
        // while PageIndex is only a default. For example, {PageIndex:"2"} is sent as PageIndex 2,
        // PageSize 20 and BalanceType 0.
        parameter.put("BalanceType","0");

        if (!parameter.containsKey("PageIndex")) {
            parameter.put("PageIndex","0");
        }

        network.handlePOST(ConstantServerApi.API_LIST_BALANCE_DETAIL, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                ArrayList<TransactionDetailsEntity> rowArray = null;
                String message = null;

                String integral = "0";

                // On success the score and the rows come from the parsed IntegralModel. On failure
                // the rows stay null, the score stays "0" and only the message is set.
                if (error == null) {
                    rowArray = new ArrayList<TransactionDetailsEntity>();
                    TransactionDetailsEntity.IntegralModel model = GsonUtil.parseJsonWithGson(responseObject,TransactionDetailsEntity.IntegralModel.class);
                    integral = model.Score;
                    for (TransactionDetailsEntity rowModel : model.List.items) {
                        rowArray.add(rowModel);
                    }
                } else {
                    message = error.getMessage();
                }

                // All three keys are put, even with null values, so the view manager's
                // containsKey("model") check passes on both paths. The view manager tells a
                // failure apart by its non-null message.
                HashMap<String,Object> infoDic = new HashMap<String, Object>();
                infoDic.put("integral",integral);
                infoDic.put("model",rowArray);
                infoDic.put("message",message);

                viewModelDelegate.cc_viewModelWithInfos(this,infoDic);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String event, HashMap<String, Object> infos) {
        // Only the "refresh" event is handled; any other event name is ignored.
        if (event.equals("refresh")) {
            cc_viewModelWithGetData(infos);
        }
    }
}
