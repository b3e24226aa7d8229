/*
 * Builds the fixed rows of the personal center menu and passes them straight to the delegate, with
 * no network request. The rows form two groups, each led by an entity made with one argument; each
 * item has an icon, a label and a group number of 1 or 2.
 */
package com.torriza.greens.Classes.PersonalCenter.PersonalCenter.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.CCMVVMKit.Model.TableViewCellEntity;
import com.torriza.greens.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalCenterViewModel extends CCViewModel{

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {

        ArrayList<TableViewCellEntity> rowArray = new ArrayList<TableViewCellEntity>();
        // Seven entries in this order: indices 0 and 4 hold the one-argument entities, so menu
        // items sit at indices 1 to 3 and 5 to 6.
        rowArray.add(new TableViewCellEntity(0));
        rowArray.add(new TableViewCellEntity(R.mipmap.personal_center_location,"收货地址",1));
        rowArray.add(new TableViewCellEntity(R.mipmap.personal_center_aboutus,"关于我们",1));
        rowArray.add(new TableViewCellEntity(R.mipmap.personal_center_recommend,"推荐有礼",1));

        rowArray.add(new TableViewCellEntity(0));
        rowArray.add(new TableViewCellEntity(R.mipmap.personal_center_customer_service,"我的客服",2));
        rowArray.add(new TableViewCellEntity(R.mipmap.personal_center_suggestions,"建议留言",2));

        ArrayList<ArrayList<TableViewCellEntity>> array = new ArrayList<ArrayList<TableViewCellEntity>>();
        array.add(rowArray);
        HashMap<String,Object> hashMap = new HashMap<>();
        // Only the flat rowArray is sent, under the key "model".
        hashMap.put("model",rowArray);

        // The delegate is called synchronously, before this method returns.
        viewModelDelegate.cc_viewModelWithInfos(this,hashMap);
    }

}
