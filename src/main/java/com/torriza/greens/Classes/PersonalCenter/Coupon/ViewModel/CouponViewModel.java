/*
 * Supplies the coupon list to the view manager from one of two sources. With a bundle, the list is
 * parsed from the JSON string under "arr" and reported at once with a null message. Without one,
 * the server is asked for coupons with Status "0", and the parsed items, or the error message with
 * a null list, are reported once the request finishes. Either way the infos map carries "model"
 * and "message", the keys CouponViewManager checks.
 */
package com.torriza.greens.Classes.PersonalCenter.Coupon.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Coupon.Model.CouponEntity;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CouponViewModel extends CCViewModel {

    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {
        if (bundle != null) {
            // Bundle mode makes no network call; the coupons are passed in by the screen that
            // opened this one.
            final String arrJson = (String) bundle.get("arr");
            java.util.List<CouponEntity> dataArr = GsonUtil.parseJsonArrayWithGson(arrJson, new TypeToken<java.util.List<CouponEntity>>() {
            }.getType());

            HashMap<String, Object> model = new HashMap<>();
            model.put("model", dataArr);
            model.put("message", null);
            // Called synchronously here, so the view manager must already have bound its views.
            viewModelDelegate.cc_viewModelWithInfos(this, model);
        } else {
            final HashMap<String, String> parameter = new HashMap<>();
            // The status filter is sent as the string "0".
            parameter.put("Status", "0");

            network.handlePOST(ConstantServerApi.API_LIST_COUPON, parameter, new CCRequestBacktrack() {
                @Override
                public void cc_backtrack(String responseObject, Error error) {
                    String message = null;
                    // Stays null on failure; the receiver then sees the non-null message instead.
                    ArrayList<CouponEntity> rowArray = null;
                    if (error == null) {
                        rowArray = new ArrayList<>();
                        CouponEntity.CouponModel model = GsonUtil.parseJsonWithGson(responseObject, CouponEntity.CouponModel.class);
                        Iterator iterator = model.items.iterator();
                        while (iterator.hasNext()) {
                            rowArray.add((CouponEntity) iterator.next());
                        }
                    } else {
                        message = error.getMessage();
                    }
                    HashMap<String, Object> model = new HashMap<>();
                    model.put("model", rowArray);
                    model.put("message", message);
                    // Here this is the callback instance, not the view model.
                    viewModelDelegate.cc_viewModelWithInfos(this, model);
                }
            });
        }
    }
}
