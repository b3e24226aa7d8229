/*
 * Fetches the details of one order. The caller's parameters are stringified and posted to the
 * order detail endpoint, and the JSON reply is parsed straight into a single order entity. The
 * entity, or the error text, is handed to the delegate under "model" and "message", the same keys
 * the list view model uses but holding one entity instead of a list.
 */
package com.torriza.greens.Classes.Order.OrderDetail.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Order.Order.Model.OrderEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情 视图模型
 *
 */
public class OrderDetailViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> params) {

        HashMap<String, String> parameter  = new HashMap<>();
        if(params != null) {
            for (Map.Entry<String, Object> k : params.entrySet()) {
                // Every value must be non-null because toString() is called on it. Unlike the list
                // request, no paging keys are added here.
                parameter.put(k.getKey(), k.getValue().toString());
            }
        }

        network.handlePOST(ConstantServerApi.API_ORDER_DETAIL, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                OrderEntity entity = null;

                // On success message stays null, which is what the view manager checks before
                // casting and drawing the entity.
                if(error == null) {
                    entity = GsonUtil.parseJsonWithGson(responseObject, OrderEntity.class);
                } else
                    message = error.getMessage();
                HashMap<String, Object> model = new HashMap<>();
                model.put("model",entity);
                model.put("message", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });

    }
}
