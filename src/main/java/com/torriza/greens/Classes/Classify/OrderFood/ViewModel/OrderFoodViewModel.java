/*
 * Fetches the category and product tree for the ordering screen and sends cart edits to the
 * server, reporting each result through viewModelDelegate.cc_viewModelWithInfos. The list request
 * takes a DpId from stored settings, parses the reply into ClassifyEntity items, and replies with
 * model and message keys. A cart edit arrives as an updateShoppingCart event and is expanded into
 * the whole cart with the clicked product's quantity merged in. It replies under the
 * updateShoppingCart key after notifying MainActivity.
 */
package com.torriza.greens.Classes.Classify.OrderFood.ViewModel;

import android.os.Message;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ClassifyEntity;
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

/**
 * 点菜
 */

public class OrderFoodViewModel extends CCViewModel {
    /**
     * Shared by the list request and the cart edit request.
     */
    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {
        HashMap<String, String> parameter = new HashMap<>();
        // DpId stays "0" unless a non-empty last-address DpId is stored, which then replaces it.
        parameter.put("DpId", "0");
        String lastAddressDpId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSDPID);
        if (lastAddressDpId.length() != 0) {
            parameter.put("DpId", lastAddressDpId);
        }
        network.handlePOST(ConstantServerApi.API_LIST_PRODUCT, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                ArrayList<ClassifyEntity> rowArray = null;
                // On success the parsed items are copied into rowArray; on error rowArray stays
                // null and only message is set.
                if (error == null) {
                    // 数据
                    rowArray = new ArrayList<>();
                    ClassifyEntity.ClassifyModel model = GsonUtil.parseJsonWithGson(responseObject, ClassifyEntity.ClassifyModel.class);
                    rowArray.addAll(model.items);
                }
                else {
                    message = error.getMessage();
                }

                HashMap<String, Object> model = new HashMap<>();
                // Both keys are always put, so the view manager takes its model branch even on
                // failure and uses message to tell the two cases apart.
                model.put("model", rowArray);
                model.put("message", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
        // Only updateShoppingCart is handled; other events are ignored.
        if (info.equals("updateShoppingCart") == true) {
            updateShoppingCart(eventDic);
        }
    }

    /**
     * Sends the full cart, not just the change. Each cart entry keeps its own quantity, except any
     * entry whose GoodsId matches the clicked product, which takes the clicked product's Quantity.
     * If nothing matches, the product is appended. For example, cart A:2, B:1 and clicked B with
     * Quantity 3 sends A:2, B:3, while clicked C with Quantity 1 sends A:2, B:1, C:1.
     */
    private void updateShoppingCart(HashMap<String, Object> event) {
        ProductEntity entity = (ProductEntity)event.get("entity");

        ArrayList<HashMap<String, String>> productArray = new ArrayList<>();
        boolean isAdd = true;
        for (ProductEntity aEntity : FMApplication.getShoppingCarArray()) {
            int quantiy = aEntity.Quantity;
            if (entity.GoodsId.equals(aEntity.GoodsId) == true) {
                // 已经存在购物车
                isAdd = false;
                quantiy = entity.Quantity;
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId", aEntity.GoodsId);
            hashMap.put("Quantity", "" + quantiy);
            productArray.add(hashMap);
        }

        if (isAdd == true) {
            // 新去商品加入到购物车
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId", entity.GoodsId);
            hashMap.put("Quantity", "" + entity.Quantity);
            productArray.add(hashMap);
        }

        HashMap<String, String> params = new HashMap<>();
        // The whole list goes as one JSON string under the ListProduct parameter.
        params.put("ListProduct", GsonUtil.toJsonWithGson(productArray));
        network.handlePOST(ConstantServerApi.API_EDIT_SHOPPINGCART, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                // 通知主界面刷新
                MainActivity.mHandler.sendMessage(new Message());

                // 更新购物车
                String message = null;
                if (error != null) {
                    message = error.getMessage();
                }

                HashMap<String, Object> model = new HashMap<>();
                // The key is present even when message is null, which sends the view manager to
                // its cart branch, because the model key is absent.
                model.put("updateShoppingCart", message);
                model.put("message", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }
}
