/*
 * Builds the order-confirmation data from the global shopping cart and submits orders, handing
 * every server reply back through viewModelDelegate as a HashMap.
 * cc_viewModelWithGetDataSuccessHandler sends the cart's product ids and the stored UId to the
 * delivery-date check, then, for each date in the reply, splits the whole cart into usable and
 * unusable products. cc_viewManagerEventWithtEvent passes the "submitOrder" event to submitOrder,
 * which packs the chosen products, the stored address and the date into an order-create request.
 * Both callbacks always put a "message" key, null on success and the error text on failure, and
 * then the payload key holds null.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderConfirm.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.Model.OrderConfirmEntity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 确认订单ViewModel
 */

public class OrderConfirmViewModel extends CCViewModel {

    /**
     * One request helper made in the constructor and reused for both the date check and the
     * order-create post.
     */
    private FMNetowrkRequests network;

    public OrderConfirmViewModel(){
        network = new FMNetowrkRequests();
    }

    /// MARK GetDataSuccessHandler
    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {

        // 1.获取请求参数ProductId
        ArrayList<HashMap<String, String>> productArray =
                new  ArrayList<HashMap<String, String>>();

        // Only GoodsId is sent, each product as its own one-entry map, so the list encodes as a
        // JSON array like [{"ProductId":"12"},{"ProductId":"15"}].
        for (ProductEntity aEntity : FMApplication.getShoppingCarArray()) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId",aEntity.GoodsId);

            productArray.add(hashMap);
        }

        // 2.获取请求参数
        HashMap<String, String> params = new HashMap<>();

        params.put("UId", CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID));
        // The list is Gson-encoded into one string because params holds only String values.
        params.put("ListProduct", GsonUtil.toJsonWithGson(productArray));

        // 3.发送网络请求
        network.handlePOST(ConstantServerApi.API_VALIDATE_DELIVERYDATE, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                // Stays null on error, so the receiver gets "model" mapped to null alongside a
                // non-null message.
                HashMap<String,ArrayList> groupData = null;
                String message = null;

                if (error == null){

                    groupData = new HashMap<String, ArrayList>();
                    // 1.获取OrderConfirmItem对象
                    OrderConfirmEntity.OrderConfirmItem model =
                            GsonUtil.parseJsonWithGson(responseObject,
                                    OrderConfirmEntity.OrderConfirmItem.class);

                    // 2.创建二维数组
                    for (OrderConfirmEntity oEntity : model.items){

                        // 时间
                        String dateKey = oEntity.UsableDate;

                        // 不可用ID_arr
                        ArrayList<String> unUsablePIdArr = new ArrayList<>();
                        // Every value of every map in ListUnUsablePId is collected whatever its
                        // key, so only the values matter when matching ids.
                        for (HashMap<String, String> hashMap : oEntity.ListUnUsablePId.items) {

                            for (String key: hashMap.keySet()) {

                                unUsablePIdArr.add(hashMap.get(key).toString());
                            }
                        }

                        // 可用arr
                        ArrayList<ProductEntity> usableArray = new ArrayList<ProductEntity>();

                        // 不可用arr
                        ArrayList<ProductEntity> unUsableArray = new ArrayList<ProductEntity>();

                        // 匹配可用Id
                        for (ProductEntity sEntity : FMApplication.getShoppingCarArray()) {

                            // Example: cart ids 1, 2, 3 with unusable ids [2] for a date give
                            // usable [1, 3] and unusable [2]. The full cart is checked again for
                            // each date, so one product can land in different groups on different
                            // dates.
                            if (!unUsablePIdArr.contains(sEntity.GoodsId)) {

                                usableArray.add(sEntity);
                            }
                            else{

                                unUsableArray.add(sEntity);
                            }
                        }
                        // Raw list holding exactly two lists, usable at index 0 and unusable at
                        // index 1; readers depend on this order.
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(usableArray);
                        arrayList.add(unUsableArray);
                        // Keyed by UsableDate, so if the reply repeats a date the later entry
                        // replaces the earlier one.
                        groupData.put(dateKey, arrayList);
                    }
                }
                else{

                    message = error.getMessage();
                }

                // 4.回传Model数据
                HashMap<String, Object> model = new HashMap<>();

                model.put("model", groupData);
                model.put("message", message);

                // 5.调用viewModel
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });

    }

    /// MARK ViewManagerEvent
    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {

        // Any other event name is ignored.
        if (info.equals("submitOrder")) {
            submitOrder(eventDic);
        }
    }

    /// MARK submitOrder
    private void submitOrder(HashMap<String, Object> event){

        // 1.获取事件参数
        ArrayList<ProductEntity> productArray = (ArrayList<ProductEntity>) event.get("arr");

        // Builds GoodsId,Quantity pairs joined by '|': products (7, 2) and (9, 1) give "7,2|9,1|"
        // before the trailing bar is cut.
        String data = "";
        for (ProductEntity aEntity : productArray) {

            data += aEntity.GoodsId + "," + aEntity.Quantity + "|";
        }

        // The guard keeps an empty product list from calling substring(0, -1); Data is then sent
        // as an empty string.
        if (data.length() > 0) {

            data = data.substring(0,data.length() - 1);
        }

        // 2.获取请求参数
        HashMap<String,String> params = new HashMap<>();

        // The delivery address is the last one saved in preferences, not a value from the event.
        String CustomerAddressId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSID);

        params.put("CustomerAddressId", CustomerAddressId);
        params.put("Data", data);
        // The event must carry "date"; toString is called on it without a null check.
        params.put("DeliveryDate", event.get("date").toString());

        // 3.发送下单请求
        network.handlePOST(ConstantServerApi.API_ORDER_CREATE, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                // Gson reads the reply into a plain HashMap. It stays null on error, so
                // "submitOrder" maps to null whenever message is set.
                HashMap<String, String> orderHashMap = null;
                String message = null;

                if (error == null) {

                    // 1.获取订单数据
                    orderHashMap = GsonUtil.parseJsonWithGson(responseObject,
                            HashMap.class);
                }
                else {

                    message = error.getMessage();
                }

                // 2.回传Model数据
                HashMap<String, Object> model = new HashMap<>();

                model.put("submitOrder", orderHashMap);
                model.put("message", message);

                // 3.调用viewModel
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }
}
