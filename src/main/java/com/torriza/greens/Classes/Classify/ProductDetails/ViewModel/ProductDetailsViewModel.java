/*
 * Fetches product details for the view manager and sends cart edits to the server.
 * cc_viewModelWithGetData turns the parameters into strings, adds the store id DpId, posts the
 * detail request and returns the parsed ProductEntity or the error message. An
 * "updateShoppingCart" event rebuilds the whole cart from the application's cart array with the
 * changed product, posts it, signals MainActivity's handler and reports the result back.
 */
package com.torriza.greens.Classes.Classify.ProductDetails.ViewModel;

import android.os.Message;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductDetailsViewModel extends CCViewModel {

    /**
     * One request helper serves both the detail fetch and the cart edit.
     */
    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetData(HashMap<String, Object> parameter) {
        HashMap<String, String> params = new HashMap<>();
        if (parameter != null) {
            for (Map.Entry<String, Object> k : parameter.entrySet()) {
                // Each value is sent as its toString form, so callers may pass any object type.
                params.put(k.getKey(), k.getValue().toString());
            }
        }
        // DpId defaults to "0" and is replaced only when a non-empty last-address DpId is saved;
        // the second put overwrites the first.
        params.put("DpId", "0");
        String lastAddressDpId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSDPID);
        if (lastAddressDpId.length() != 0) {
            params.put("DpId", lastAddressDpId);
        }

        network.handlePOST(ConstantServerApi.API_PRODUCT_DETAIL, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                ProductEntity entity = null;
                if (error == null) {
                    // On success message stays null, and that null is what tells the view manager
                    // to fill the screen.
                    entity = GsonUtil.parseJsonWithGson(responseObject, ProductEntity.class);
                } else {
                    message = error.getMessage();
                }

                HashMap<String, Object> model = new HashMap<>();
                // Both keys are always put, even when one is null. The view manager's
                // containsKey("model") check is therefore true on failure as well.
                model.put("model", entity);
                model.put("message", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
        // Only this event name is handled; any other is ignored.
        if (info.equals("updateShoppingCart")) {
            updateShoppingCart(eventDic);
        }
    }

    private void updateShoppingCart(HashMap<String, Object> event) {
        ProductEntity entity = (ProductEntity) event.get("entity");

        // Sends the whole cart, not just the changed item. Each cart entry keeps its quantity
        // except the one matching the entity's GoodsId. Example: cart [A:2, B:1] with B changed to
        // 3 gives [A:2, B:3], while a new C:1 gives [A:2, B:1, C:1].
        ArrayList<HashMap<String, String>> productArray = new ArrayList<>();
        boolean isAdd = true;
        for (ProductEntity aEntity : FMApplication.getShoppingCarArray()) {
            int quantiy = aEntity.Quantity;
            if (entity.GoodsId.equals(aEntity.GoodsId)) {
                isAdd = false;
                quantiy = entity.Quantity;
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId", aEntity.GoodsId);
            hashMap.put("Quantity", quantiy + "");
            productArray.add(hashMap);
        }
        // No cart entry matched, so the product is added with its current quantity.
        if (isAdd) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId", entity.GoodsId);
            hashMap.put("Quantity", entity.Quantity + "");
            productArray.add(hashMap);
        }

        HashMap<String, String> params = new HashMap<>();
        // The list is sent as one JSON string in the ListProduct field.
        params.put("ListProduct", GsonUtil.toJsonWithGson(productArray));

        network.handlePOST(ConstantServerApi.API_EDIT_SHOPPINGCART, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                // MainActivity's handler is messaged on every response, success or failure, before
                // the result goes to the view manager.
                MainActivity.mHandler.sendMessage(new Message());

                String message = null;
                if (error != null) {
                    message = error.getMessage();
                }

                HashMap<String, Object> model = new HashMap<>();
                // The result uses only this key, so the view manager's "model" check skips it and
                // no toast is shown for a failed update.
                model.put("updateShoppingCart", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }
}
