/*
 * Loads and edits the shopping cart for the view through the shared POST helper. A refresh event,
 * or the data-load hook, posts the list request with the last saved address's DpId. An
 * updateShoppingCart event forwards its event map as form parameters to the edit request. Both
 * callbacks turn the reply data into a list of ProductEntity and pass the delegate a map holding
 * that list, or null, plus an error message, or null. The two results use different map keys so
 * the delegate can tell them apart.
 */
package com.torriza.greens.Classes.ShoppingCart.ShoppingCart.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShoppingCartViewModel extends CCViewModel {
    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {

        HashMap<String,String> params = new HashMap<>();
        // The delivery point id comes from the last saved address in shared preferences, and it is
        // sent as is with no check for an empty value.
        params.put("DpId",CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSDPID));

        network.handlePOST(ConstantServerApi.API_LIST_SHOPPINGCART, params, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                ArrayList<ProductEntity> rowArray = null;

                // On success the list is filled from the items of the parsed data and message
                // stays null; on failure the list stays null and message carries the error text.
                if(error == null){
                    rowArray = new ArrayList<>();
                    ProductEntity.ProductModel model = GsonUtil.parseJsonWithGson(responseObject,ProductEntity.ProductModel.class);
                    for(ProductEntity entity : model.items){
                        rowArray.add(entity);
                    }
                }else {
                    message = error.getMessage();
                }

                HashMap<String,Object> model = new HashMap<String,Object>();
                model.put("model",rowArray);
                model.put("message",message);
                // Inside the anonymous callback, this refers to the CCRequestBacktrack instance,
                // so that object is the first argument the delegate receives.
                viewModelDelegate.cc_viewModelWithInfos(this,model);
            }
        });

    }


    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
        if(info.equals("refresh")){
            this.cc_viewModelWithGetDataSuccessHandler();
        }else if (info.equals("updateShoppingCart")){
            HashMap<String,String> params = new HashMap<String,String>();
            for (Map.Entry<String, Object> k : eventDic.entrySet()) {
                // Every event value must be non-null because toString is called on each one; for
                // example an Integer 3 is sent as "3".
                params.put(k.getKey(), k.getValue().toString());
            }
            this.updateShoppingCart(params);
        }
    }

    private void updateShoppingCart(HashMap<String,String> event){
        network.handlePOST(ConstantServerApi.API_EDIT_SHOPPINGCART, event, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                ArrayList<ProductEntity> rowArray = null;

                if(error == null){
                    rowArray = new ArrayList<>();
                    ProductEntity.ProductModel model = GsonUtil.parseJsonWithGson(responseObject,ProductEntity.ProductModel.class);
                    for(ProductEntity entity : model.items){
                        rowArray.add(entity);
                    }
                }else {
                    message = error.getMessage();
                }

                HashMap<String,Object> model = new HashMap<String,Object>();
                // The list goes under "updateShoppingCart" rather than "model", which lets the
                // delegate tell an edit reply from a list reply.
                model.put("updateShoppingCart",rowArray);
                model.put("message",message);
                viewModelDelegate.cc_viewModelWithInfos(this,model);
            }
        });
    }





    //发送请求类
    private FMNetowrkRequests network = new FMNetowrkRequests();

}
