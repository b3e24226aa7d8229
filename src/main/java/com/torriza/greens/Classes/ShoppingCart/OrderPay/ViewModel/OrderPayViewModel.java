/*
 * Loads the coupons usable for an order and runs two payment requests, each a POST through one
 * shared network helper whose callback packs the outcome into a map for viewModelDelegate. The
 * coupon load starts from cc_viewModelWithGetDataSuccessHandler using the OrderId in bundle. The
 * two payment requests start from events routed by cc_viewManagerEventWithtEvent. Each callback
 * leaves the result null and fills the message on failure, so the receiver tells success from
 * failure by which value is null.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderPay.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Model.CouponEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderPayViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {

        //优惠券
        HashMap<String, String> params = new HashMap<>();
        // The bundle must hold an OrderId; calling toString on a missing entry throws before any
        // request is sent.
        params.put("OrderId", bundle.get("OrderId").toString());

        network.handlePOST(ConstantServerApi.API_LIST_ORDER_USABLE_COUNPON, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                ArrayList<CouponEntity> rowArray = null;
                String message = null;
                if (error == null) {

                    // The list exists only on success, so a null "model" means the request failed
                    // and "message" carries the reason, while an empty list means no usable
                    // coupons.
                    rowArray = new ArrayList<>();

                    CouponEntity.CouponModel model = GsonUtil.parseJsonWithGson(responseObject, CouponEntity.CouponModel.class);

                    for (CouponEntity entity : model.items) {

                        rowArray.add(entity);
                    }

                } else {
                    message = error.getMessage();
                }

                HashMap<String, Object> model = new HashMap<>();
                model.put("model", rowArray);
                model.put("message", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {

        if (info.equals("orderPay")) {

            orderPay(eventDic);

        } else if (info.equals("balancePay")) {

            balancePay(eventDic);
        }
    }

    //支付信息
    private void orderPay(HashMap<String, Object> event) {

        HashMap<String, String> parameter = new HashMap<>();
        if (event != null) {
            // Every value is sent as its toString form, so {"OrderId": 12} is posted as "12"; a
            // null key or value throws here.
            for (Map.Entry k : event.entrySet()) {
                parameter.put(k.getKey().toString(), k.getValue().toString());
            }
        }

        network.handlePOST(ConstantServerApi.API_ORDER_BEFOREPAY, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                String modelStr = null;
                String message = null;

                if (error == null) {

                    // Only the TotalAmount field of the reply is passed on; the error in this
                    // reply goes under "messages", not "message" as in the coupon reply.
                    modelStr = GsonUtil.getJsonValue(responseObject, "TotalAmount");

                } else {
                    message = error.getMessage();
                }
                HashMap<String, Object> model = new HashMap<>();
                model.put("orderPay", modelStr);
                model.put("messages", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }

    //余额支付
    private void balancePay(HashMap<String, Object> event) {

        HashMap<String, String> parameter = new HashMap<>();
        if (event != null) {
            for (Map.Entry k : event.entrySet()) {
                parameter.put(k.getKey().toString(), k.getValue().toString());
            }
        }
        network.handlePOST(ConstantServerApi.API_BALANCE_PAY, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                // Success is signalled by a null value under "balancePay", so the receiver reads a
                // non-null value as the failure message.
                String message = null;
                if (error != null) {
                    message = error.getMessage();
                }

                HashMap<String, Object> model = new HashMap<>();
                model.put("balancePay", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }
}
