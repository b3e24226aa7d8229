/*
 * Supplies the customer-service list as a fixed set of rows: a leading entry built from 0,
 * followed by label/value pairs for the customer-service number, the WeChat ID and the franchise
 * line. The list is wrapped in a map under the key "model" and pushed synchronously to
 * viewModelDelegate, so the receiver must read it with that key.
 */
package com.torriza.greens.Classes.PersonalCenter.CustomerService.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.CCMVVMKit.Model.TableViewCellEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerServiceViewModel extends CCViewModel {

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {
        ArrayList<TableViewCellEntity> tableViewCellArray = new ArrayList<>();
        TableViewCellEntity tableViewCell = new TableViewCellEntity(0);
        tableViewCellArray.add(tableViewCell);

        TableViewCellEntity customer = new TableViewCellEntity("客服号码", "13800000000");
        tableViewCellArray.add(customer);

        TableViewCellEntity weixin = new TableViewCellEntity("微信号", "13800000000");
        tableViewCellArray.add(weixin);

        TableViewCellEntity jiameng = new TableViewCellEntity("加盟电话", "020-00000000");
        tableViewCellArray.add(jiameng);

        HashMap<String, Object> infos = new HashMap<>();
        infos.put("model", tableViewCellArray);

        viewModelDelegate.cc_viewModelWithInfos(this, infos);
    }
}
