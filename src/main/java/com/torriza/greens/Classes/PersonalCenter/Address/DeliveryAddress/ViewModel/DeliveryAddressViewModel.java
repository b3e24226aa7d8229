/*
 * Fetches the address list from the server and deletes addresses on request from the view layer.
 * Each outcome reaches viewModelDelegate as a HashMap. A fetch sends "model" (the parsed list, or
 * null on error) and "message" (null on success). A delete sends "deleteAddress", holding the
 * error message or null. When the deleted Id equals the stored last-address Id, the stored
 * last-address entries are cleared once the server confirms, and any successful delete starts a
 * fresh list fetch so the view gets the updated rows.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Model.DeliveryAddressEntity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.CCRequestBacktrack;
import com.torriza.greens.RequestProtocol.FMNetowrkRequests;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeliveryAddressViewModel extends CCViewModel {

    /**
     * One request helper per view model, shared by the list call and the delete call.
     */
    private FMNetowrkRequests network = new FMNetowrkRequests();

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {
        // No parameters are sent; the result arrives later through cc_backtrack.
        network.handlePOST(ConstantServerApi.API_LIST_CUSTOMER_ADDRESS, null, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                // Stays null on error, so receivers tell a failure by the non-null message rather
                // than by the list.
                ArrayList<DeliveryAddressEntity> rowArray = null;
                if (error == null) {
                    rowArray = new ArrayList<>();
                    // The response is parsed into AddressModel and its items are copied one by one
                    // into rowArray; an empty items list gives an empty, non-null array.
                    DeliveryAddressEntity.AddressModel model = GsonUtil.parseJsonWithGson(responseObject, DeliveryAddressEntity.AddressModel.class);
                    Iterator iterator = model.items.iterator();
                    while (iterator.hasNext()) {
                        rowArray.add((DeliveryAddressEntity) iterator.next());
                    }
                } else {
                    message = error.getMessage();
                }
                HashMap<String, Object> model = new HashMap<>();
                model.put("model", rowArray);
                model.put("message", message);
                // Here this is the anonymous callback, not the view model itself.
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });

    }

    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> eventDic) {
        // Only the "deleteAddress" event is handled; any other info string is ignored.
        if (info.equals("deleteAddress")) {
            deleteAddress(eventDic);
        }
    }

    //删除地址
    private void deleteAddress(HashMap<String, Object> event) {
        // Whether the address being deleted is the one remembered as last used is decided now,
        // before the request, and carried into the callback.
        boolean isDelAddress = false;
        String Id = event.get("Id").toString();
        String lastAddressId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSID);
        if (Id.equals(lastAddressId)) {
            isDelAddress = true;
        }
        // Every event entry is forwarded as a string form parameter, so "Id" and any other keys
        // the view put in are all sent to the server.
        HashMap<String, String> parameter = new HashMap<>();
        if (event != null) {
            for (Map.Entry<String, Object> entry : event.entrySet()) {
                parameter.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // Final copy so the anonymous callback can read the flag.
        final boolean finalIsDelAddress = isDelAddress;
        network.handlePOST(ConstantServerApi.API_CUSTOMER_ADDRESS_DELETE, parameter, new CCRequestBacktrack() {
            @Override
            public void cc_backtrack(String responseObject, Error error) {
                String message = null;
                if (error == null) {
                    if (finalIsDelAddress) {
                        // All five last-address keys are removed together so no partial
                        // last-address record remains.
                        CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSID);
                        CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSDPID);
                        CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESS);
                        CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSNAME);
                        CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSPHONE);
                    }

                    // Reloads the list, so the view receives a "model" callback as well as the
                    // "deleteAddress" one below.
                    cc_viewModelWithGetDataSuccessHandler();
                } else {
                    message = error.getMessage();
                }
                HashMap<String, Object> model = new HashMap<>();
                // Sent on success too, with a null message, which marks the delete as succeeded.
                model.put("deleteAddress", message);
                viewModelDelegate.cc_viewModelWithInfos(this, model);
            }
        });
    }
}
