/*
 * Loads one page of balance transaction details from the server and passes the result to the view
 * model's delegate. cc_viewModelWithGetData turns the caller's parameters into strings, sets the
 * page size and posts them. Its callback parses the reply into a score and a list of rows. The
 * delegate always gets the same three keys, "integral", "model" and "message", so a view can tell
 * success from failure by whether "model" is null. A "refresh" event from the view manager runs
 * the same loading path again with the event's parameters.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.Model.TransactionDetailsEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransactionDetailsViewModel extends CCViewModel {

    /**
     * Created once in the constructor and reused for every request this view model sends.
     */
    private FMNetowrkRequests network;

    public TransactionDetailsViewModel() {
        network = new FMNetowrkRequests();
    }

    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> getParameter) {
        HashMap<String, String> paramterDic = new HashMap<>();
        if (getParameter != null) {
            for (Map.Entry<String, Object> entry : getParameter.entrySet()) {
                // Every value is sent to the server as text through toString.
                paramterDic.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // This is put after the caller's parameters are copied, so a PageSize from the caller is
        // replaced and every page asks for 20 rows.
        paramterDic.put("PageSize", "20");
        // A PageIndex from the caller is kept; without one, the first page (index 0) is requested.
        if (!paramterDic.containsKey("PageIndex")) paramterDic.put("PageIndex", "0");

        network.handlePOST(ConstantServerApi.API_LIST_BALANCE_DETAIL, paramterDic, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                ArrayList<TransactionDetailsEntity> rowArray = null;
                // On error these defaults stay in place: integral "0" and a null row list, with
                // message holding the error text.
                String integral = "0";
                if (error == null) {
                    rowArray = new ArrayList<>();
                    TransactionDetailsEntity.IntegralModel model = GsonUtil.parseJsonWithGson(responseObject, TransactionDetailsEntity.IntegralModel.class);
                    integral = model.Score;
                    // Rows are copied into a new list in the order the server sent them.
                    for (TransactionDetailsEntity entity : model.List.items) {
                        rowArray.add(entity);
                    }
                } else {
                    message = error.getMessage();
                }
                HashMap<String, Object> dataDic = new HashMap<>();
                dataDic.put("integral", integral);
                dataDic.put("model", rowArray);
                dataDic.put("message", message);
                viewModelDelegate.cc_viewModelWithInfos(this, dataDic);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
        if (info.equals("refresh")) {
            HashMap<String, Object> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : eventDic.entrySet()) {
                // Values are converted to strings before the reload, which converts them again
                // with toString.
                params.put(entry.getKey(), entry.getValue().toString());
            }
            this.cc_viewModelWithGetData(params);
        }
    }
}
