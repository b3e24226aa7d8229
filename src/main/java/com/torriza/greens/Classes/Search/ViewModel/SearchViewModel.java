/*
 * Filters the app-wide product list by name and pushes cart quantity changes to the server for the
 * search screen. View events arrive through cc_viewManagerEventWithtEvent, which sends
 * "searchText" and "updateShoppingCart" to the two private handlers. Both reply through
 * viewModelDelegate.cc_viewModelWithInfos: the search replies at once under "model", and the cart
 * update replies from the network callback.
 */
package com.torriza.greens.Classes.Search.ViewModel;

import android.os.Message;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.FMApplication;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索 --- viewModel
 */

public class SearchViewModel extends CCViewModel
{
    /**
     * Created once in the constructor and reused for every cart update request.
     */
    private FMNetowrkRequests network = null;

    public SearchViewModel()
    {
        super();
        network = new FMNetowrkRequests();
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic)
    {
        // Any other event string is ignored and nothing is sent back to the delegate.
        if ( info.equals("searchText") )
        {
            this.searchText(eventDic.get("text").toString());
        }
        else if ( info.equals("updateShoppingCart") )
        {
            this.updateShoppingCart(eventDic);
        }
    }


    /**
     * 搜索商品
     *
     * @param dishName
     */
    private void searchText(String dishName)
    {
        ArrayList<ProductEntity> arrayList = new ArrayList<>();
        // An empty query skips matching, so the delegate still receives an empty list and the
        // shown results are cleared.
        if ( dishName.length() > 0 )
        {
            // Quoting makes regex characters in the query literal, and find() gives a
            // case-insensitive substring match, so "ap" matches both "Apple" and "Grape".
            Pattern pattern = Pattern.compile(Pattern.quote(dishName), Pattern.CASE_INSENSITIVE);

            ArrayList<ProductEntity> products = FMApplication.getProductArray();
            for ( ProductEntity entity : products )
            {
                Matcher matcher = pattern.matcher(entity.GoodsName);
                if ( matcher.find() )
                {
                    arrayList.add(entity);
                }
            }
        }
        HashMap<String, Object> model = new HashMap<>();
        model.put("model", arrayList);
        viewModelDelegate.cc_viewModelWithInfos(this, model);
    }


    /**
     * 更新购物车
     * 加减
     *
     * @param event ProductEntity entity;
     */
    private void updateShoppingCart(HashMap<String, Object> event)
    {
        // Builds the whole cart to resend. Each cached line keeps its quantity, except a line
        // whose GoodsId equals the edited entity's, which takes the new quantity. If no line
        // matches, the entity is appended. Example: cart A×2, B×1 with entity B×3 sends A×2, B×3,
        // while entity C×1 sends A×2, B×1, C×1.
        ProductEntity entity = (ProductEntity) event.get("entity");
        ArrayList<HashMap<String, String>> productArray = new ArrayList<>();
        boolean isAdd = true;
        ArrayList<ProductEntity> shopCart = FMApplication.getShoppingCarArray();
        for ( ProductEntity aEntity : shopCart )
        {
            int quantiy = aEntity.Quantity;
            if ( entity.GoodsId.equals(aEntity.GoodsId) )
            {
                isAdd = false;
                quantiy = entity.Quantity;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId", aEntity.GoodsId);
            hashMap.put("Quantity", "" + quantiy);
            productArray.add(hashMap);
        }

        if ( isAdd )
        {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ProductId", entity.GoodsId);
            hashMap.put("Quantity", "" + entity.Quantity);
            productArray.add(hashMap);
        }

        HashMap<String, String> params = new HashMap<>();
        // The server gets the list as one JSON string under "ListProduct", each element holding
        // ProductId and Quantity as strings.
        params.put("ListProduct", GsonUtil.toJsonWithGson(productArray));
        network.handlePOST(ConstantServerApi.API_EDIT_SHOPPINGCART, params, new CCRequestBacktrack()
        {
            @Override
            public void cc_backtrack(String responseObject, Error error)
            {
                // MainActivity is signalled with an empty message on every response, success or
                // failure.
                MainActivity.mHandler.sendMessage(new Message());
                String message = null;
                if ( error != null )
                {
                    message = error.getMessage();
                }
                HashMap<String, Object> model = new HashMap<>();
                // Both keys carry the same value: null on success, the error text on failure.
                model.put("updateShoppingCart", message);
                model.put("message", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });

    }
}
