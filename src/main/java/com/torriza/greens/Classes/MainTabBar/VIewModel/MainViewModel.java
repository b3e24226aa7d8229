/*
 * Loads two sets of app-wide state from the server and stores them in static FMApplication fields.
 * The success-handler method posts the saved DpId to the shopping-cart list API, stores the
 * returned products as the cart, and signals the order-food view's static handler.
 * cc_viewModelWithGetData fetches the basic order settings. Both callbacks skip failed requests,
 * so the stored values keep whatever they held before.
 */
package com.torriza.greens.Classes.MainTabBar.VIewModel;

import android.os.Message;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.Classify.OrderFood.ViewManager.OrderFoodViewManager;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MainViewModel extends CCViewModel {
    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("DpId", CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSDPID));
        network.handlePOST(ConstantServerApi.API_LIST_SHOPPINGCART, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                if (error == null) {
                    ArrayList<ProductEntity> rowArray = new ArrayList<ProductEntity>();
                    ProductEntity.ProductModel model =
                            GsonUtil.parseJsonWithGson(responseObject, ProductEntity.ProductModel.class);
                    // Copies the parsed items into a new list, so FMApplication holds a list
                    // separate from the parsed model object.
                    for (ProductEntity entity: model.items) {
                        rowArray.add(entity);
                    }
                    FMApplication.setShoppingCarArray(rowArray);
                    // The message is empty, so the handler only learns that the cart changed and
                    // must read the list from FMApplication. With no handler set, the cart is
                    // still stored.
                    if (OrderFoodViewManager.mShoppingCarHandler != null)
                        OrderFoodViewManager.mShoppingCarHandler.sendMessage(new Message());
                }
            }
        });
    }

    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> params) {
        // The params argument is not used; the basic-data request is sent with no parameters.
        network.handlePOST(ConstantServerApi.API_GET_COMBASIC_DATA,null,new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                if (error == null) {
                    // OrderOverMinute must be decimal digits, for example "30" giving 30, or
                    // Integer.valueOf throws. The other two settings are kept as lower-cased
                    // strings.
                    FMApplication.setOrderOverMinute(Integer.valueOf(GsonUtil.getJsonValue(responseObject, "OrderOverMinute").toLowerCase()));
                    FMApplication.setOrderDeliveryTime(GsonUtil.getJsonValue(responseObject, "OrderDeliveryTime").toLowerCase());
                    FMApplication.setOrderLeastMoney(GsonUtil.getJsonValue(responseObject, "OrderLeastMoney").toLowerCase());
                }
            }
        });
    }
}
