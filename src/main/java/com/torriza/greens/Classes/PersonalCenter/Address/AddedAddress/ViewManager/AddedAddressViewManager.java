/*
 * Drives the create-or-edit delivery address form. In edit mode, the passed DeliveryAddressEntity
 * fills in name and phone. When the city tree arrives under "model", it is flattened into three
 * nested string lists for a linked three-level picker, and the position of the saved building is
 * remembered so the picker opens on it. Confirming in the picker sets the address text and
 * BuildingId. A "save" event checks name and phone, then sends an "addedAddress" event; the reply
 * either shows a message or sets result 2 and closes the screen.
 */
package com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.ViewManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.OptionsPickerView;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model.AreaEntity;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model.BuildingEntity;
import com.torriza.greens.Classes.PersonalCenter.Address.AddedAddress.Model.CityEntity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Model.DeliveryAddressEntity;
import com.torriza.greens.R;
import com.torriza.greens.Tools.CCProgressHUD.CCProgressHUD;
import com.torriza.greens.Tools.Util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AddedAddressViewManager extends CCViewManager implements View.OnClickListener {

    private EditText address_add_name;
    private EditText address_add_phone;
    private EditText address_add_content;

    private DeliveryAddressEntity addressEntity;
    /**
     * Picker columns: options2Items.get(i) holds the areas of city i, and
     * options3Items.get(i).get(j) holds the buildings of area j. They must stay index-aligned with
     * dataArr, because onOptionsSelect maps picker positions back through dataArr.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private ArrayList<CityEntity> dataArr;
    /**
     * Picker start position; it stays at 0,0,0 unless the edited address's building is found in
     * the tree.
     */
    private int cityCurrentIndex;
    private int areaCurrentIndex;
    private int buildinCurrenIndex;
    /**
     * Set only when a real building is confirmed in the picker; a later confirm without one sets it
     * back to null. While null, the save leaves BuildingId out.
     */
    private String BuildingId;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        if (bundle != null) {
            // If the bundle has no "model" entry, addressEntity stays null and saving sends no Id.
            addressEntity = (DeliveryAddressEntity)bundle.get("model");
        }

        address_add_name = superView.findViewById(R.id.address_add_name);
        address_add_phone = superView.findViewById(R.id.address_add_phone);
        address_add_content = superView.findViewById(R.id.address_add_content);
        address_add_content.setOnClickListener(this);

        // The address text is not filled here; it is set only when the city tree arrives and the
        // saved building is matched.
        if (addressEntity != null) {
            address_add_name.setText(addressEntity.Name);
            address_add_phone.setText(addressEntity.Phone);
        }

    }

    @Override
    public void cc_viewManagerWithViewEvent(String info, HashMap<String, Object> paratmer) {
        if (info.equals("save")) {
            saveAddress();
        }
    }

    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // Location-tree reply: a non-null message means the load failed, so the toast shows and
        // the picker lists stay empty.
        if (infos.containsKey("model")) {

            CCProgressHUD.getInstance().dismissLoading();

            String message = (String) infos.get("message");
            if (message != null) {
                showToast(message);
            }else {
                dataArr = (ArrayList<CityEntity>)infos.get("model");
                // Each city adds exactly one entry to every list, which keeps all three lists
                // aligned with dataArr.
                for (int i = 0; i < dataArr.size(); i++) {
                    // 遍历市
                    CityEntity cEntity = dataArr.get(i);
                    options1Items.add(cEntity.CityName);

                    ArrayList<String> areaList = new ArrayList<>();
                    ArrayList<ArrayList<String>> BuildingList = new ArrayList<>();

                    // A city with no areas gets one empty area holding one empty building, so its
                    // picker columns are not empty. For example, 0 areas yields areaList [""] and
                    // BuildingList [[""]].
                    if (cEntity.ListArea.items.size() == 0) {
                        areaList.add("");
                        ArrayList<String> bList = new ArrayList<>();
                        bList.add("");
                        BuildingList.add(bList);
                    }

                    for (int j = 0; j < cEntity.ListArea.items.size(); j++) {
                        // 遍历区域
                        AreaEntity aEntity = cEntity.ListArea.items.get(j);
                        areaList.add(aEntity.AreaName);

                        ArrayList<String> bList = new ArrayList<>();
                        // An area with zero buildings adds an empty list, which leaves its third
                        // column empty.
                        for (int k = 0; k < aEntity.ListBuilding.items.size(); k++) {
                            // 遍历大厦
                            BuildingEntity bEntity = aEntity.ListBuilding.items.get(k);
                            bList.add(bEntity.BuildingName);

                            // If several buildings share the saved BuildingId, the last match sets
                            // the indices and the text.
                            if (addressEntity != null && bEntity.BuildingId.equals(addressEntity.BuildingId)) {
                                cityCurrentIndex = i;
                                areaCurrentIndex = j;
                                buildinCurrenIndex = k;

                                address_add_content.setText(cEntity.CityName + " " + aEntity.AreaName + " " + bEntity.BuildingName);
                            }
                        }

                        BuildingList.add(bList);
                    }

                    options2Items.add(areaList);
                    options3Items.add(BuildingList);
                }
            }
        }else if (infos.containsKey("addedAddress")){
            String message = (String) infos.get("addedAddress");
            if (message != null) {
                showToast(message);
            }else {
                // Result code 2 with no Intent lets the calling screen know a save went through
                // before this one closes.
                setResult(2,null);
                popViewControllerAnimated();
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard first so it does not cover the picker.
        SysUtil.hideSoftInput(rootActivity);
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(view.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes dataArr directly; this works because options1Items was built
                // from dataArr in the same order.
                CityEntity cEntity = dataArr.get(options1);
                String AreaName = "";
                String BuildingName = "";
                BuildingId = null;

                // This check fails for the placeholder area of a city with no areas, so the text
                // becomes the city name followed by two spaces.
                if (options2 < cEntity.ListArea.items.size()) {
                    AreaEntity aEntity = cEntity.ListArea.items.get(options2);
                    AreaName = aEntity.AreaName;

                    // Guards both an empty building column and any position outside the building
                    // list.
                    if (options3 >= 0 && options3 < aEntity.ListBuilding.items.size()) {
                        BuildingEntity bEntity = aEntity.ListBuilding.items.get(options3);
                        BuildingName = bEntity.BuildingName;
                        // Picking a placeholder leaves BuildingId null.
                        BuildingId = bEntity.BuildingId;
                    }
                }

                address_add_content.setText(cEntity.CityName + " " + AreaName + " " + BuildingName);
            }
        })
                .setCancelText("取消")
                .setTitleText("请选择地址")
                .setSubmitText("确定")
                .setDividerColor(view.getResources().getColor(R.color.appThemeColor))
                .setTextColorCenter(view.getResources().getColor(R.color.appThemeColor))
                .setContentTextSize(20)
                .setSelectOptions(cityCurrentIndex,areaCurrentIndex,buildinCurrenIndex)
                .build();
        // Nested lists make the columns linked, so the area and building columns follow the
        // selected city.
        pvOptions.setPicker(options1Items, options2Items,options3Items);
        pvOptions.show();
    }

    //保存
    private void saveAddress() {
        String name = address_add_name.getText().toString();

        String phone = address_add_phone.getText().toString();


        // Both fields must be non-empty; if both are empty, two toasts are shown one after the
        // other.
        if (name.length() > 0 && phone.length() > 0) {
            if (isChinaMobile(phone)) {
                HashMap<String,Object> params = new HashMap<>();
                params.put("name",name);
                params.put("Phone",phone);
                // When editing, matching the saved building sets only the picker indices, not this
                // field, so BuildingId is sent only after a picker confirm on a building.
                if (BuildingId != null) {
                    params.put("BuildingId",BuildingId);
                }
                if (addressEntity != null) {
                    // Id is sent only when an existing address is being edited.
                    params.put("Id",addressEntity.Id);
                }

                viewManagerDelegate.cc_viewManagerEventWithtEvent("addedAddress",
                        params);
            }else {
                showToast("请输入正确的手机号码");
            }
        }else {

            if (name.length() == 0) {
                showToast("请输入姓名");
            }

            if (phone.length() == 0) {
                showToast("请输入手机号码");
            }
        }
    }

    private static boolean isChinaMobile(String tel) {
        // Requires exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine digits. For
        // example, 13812345678 passes, while 16612345678 and any 12-digit number fail, because
        // matches checks the whole string.
        String telRegex = "[1][34578][0-9]{9}";
        return TextUtils.isEmpty(tel) ? false : tel.matches(telRegex);
    }
}
