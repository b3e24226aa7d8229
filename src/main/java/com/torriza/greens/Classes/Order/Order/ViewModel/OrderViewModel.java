/*
 * Loads one page of the order list. Incoming parameters are turned into strings, a page size of 10
 * and a default page index of 0 are added, and the result is posted to the order list endpoint.
 * The reply is parsed into an order model whose items are copied into a list. The list, or the
 * error text, is handed to the delegate under the keys "model" and "message". A "refresh" event
 * copies its map and runs the same load again, so paging follows the event's PageIndex.
 */
package com.torriza.greens.Classes.Order.Order.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Order.Order.Model.OrderEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单 视图模型
 *
 */
public class OrderViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> params) {

        HashMap<String, String> parameter  = new HashMap<>();
        if(params != null) {
            for (Map.Entry<String, Object> k : params.entrySet()) {
                // Each value is stringified with toString(), so every value in params must be
                // non-null.
                parameter.put(k.getKey(), k.getValue().toString());
            }
        }
        // PageSize is always forced to 10, overriding any caller value, while PageIndex keeps the
        // caller's value and falls back to 0 only when it is absent.
        parameter.put("PageSize", "10");
        if(!parameter.containsKey("PageIndex"))
            parameter.put("PageIndex", "0");

        network.handlePOST(ConstantServerApi.API_LIST_ORDER, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                ArrayList<OrderEntity> rowArray = null;
                // On success message stays null and the list holds the parsed items. On failure
                // the list stays null and message carries the error text, which is how the
                // receiver tells the two apart.
                if(error == null) {
                    rowArray = new ArrayList<>();
                    OrderEntity.OrderModel model = GsonUtil.parseJsonWithGson(responseObject, OrderEntity.OrderModel.class);
                    rowArray.addAll(model.items);
                } else
                    message = error.getMessage();
                HashMap<String, Object> model = new HashMap<>();
                model.put("model",rowArray);
                model.put("message", message);
                // Here this is the anonymous callback object, not the view model itself.
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });

    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
        // Only the "refresh" event is acted on; any other info string is ignored.
        if(info.equals("refresh")) {

            HashMap<String, Object> params = new HashMap<>();
            for (Map.Entry<String, Object> k : eventDic.entrySet()) {
                params.put(k.getKey(), k.getValue());
            }

            cc_viewModelWithGetData(params);
        }

    }
}
