/*
 * Loads the server's list of city entries and submits new delivery addresses. It reports both
 * results to the view layer through viewModelDelegate as string-keyed maps. The list result goes
 * under "model", which is null on failure, with the error text under "message". The add result
 * goes under "addedAddress": null on success, otherwise the error text. After a successful add,
 * the response body is kept in FMApplication.addressId, and DeliveryAddressViewManager matches it
 * against the reloaded list.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model.CityEntity;
import com.torriza.greens.FMApplication;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddedAddressViewModel extends CCViewModel {
    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {
        // The list request sends no parameters.
        network.handlePOST(ConstantServerApi.API_LIST_ADDRESS_DPFULL, null, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {

                String tipMessage = null;
                ArrayList<CityEntity> rowArray = null;
                if (error == null) {
                    rowArray = new ArrayList<>();
                    CityEntity.CityModel model = GsonUtil.parseJsonWithGson(responseObject, CityEntity.CityModel.class);
                    // Copies the parsed items into an ArrayList, the type that receivers of the
                    // "model" key cast to.
                    for (CityEntity item : model.items) {
                        rowArray.add(item);
                    }
                } else {
                    tipMessage = error.getMessage();
                }

                // Both keys are always present, so a receiver can tell this reply apart by the key
                // alone.
                HashMap<String, Object> model = new HashMap<>();
                model.put("model", rowArray);
                model.put("message", tipMessage);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
        // 添加收货地址
        if (info.equals("addedAddress")) {
            HashMap<String, String> infos = new HashMap<>();
            // Values go through toString because the request takes only string parameters.
            for (Map.Entry<String, Object> k : eventDic.entrySet()) {
                infos.put(k.getKey(),k.getValue().toString());
            }
            addedAddress(infos);
        }
    }

    private void addedAddress(HashMap<String, String> event){
        network.handlePOST(ConstantServerApi.API_CUSTOMER_ADDRESS_ADD, event, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String tipMessage = null;
                if (error == null) {
                    // Keeps the new address id so the address list can select this entry when it
                    // next loads.
                    FMApplication.addressId = responseObject;
                } else {
                    tipMessage = error.getMessage();
                }
                HashMap<String, Object> model = new HashMap<>();
                model.put("addedAddress", tipMessage);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }
}
