/*
 * Supplies the settings rows and carries out logout. On a data request it builds five rows, two
 * from the number 1 and three with text, and sends them to the delegate under "model". On a
 * "loginOut" event it removes the stored phone, uid and last-address keys and replaces the local
 * cart with an empty list. It then replies with a "loginOut" entry whose value is empty.
 */
package com.torriza.greens.Classes.PersonalCenter.SettingCenter.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.CCMVVMKit.Model.TableViewCellEntity;
import com.torriza.greens.Classes.Classify.OrderFood.Model.ProductEntity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * =======================================================
 * 描   述： 设置中心
 * =======================================================
 */
public class SettingCenterViewModel extends CCViewModel {

    @Override
    public void cc_viewModelWithGetDataSuccessHandler() {


        // The order fixes the list positions that SettingCenterViewManger's click handler switches
        // on: 1 and 2 open descriptions, and 4 opens the about screen.
        ArrayList<TableViewCellEntity> rowArray = new ArrayList<TableViewCellEntity>();
        rowArray.add(new TableViewCellEntity(1));
        rowArray.add(new TableViewCellEntity("关于"));
        rowArray.add(new TableViewCellEntity("用户协议"));
        rowArray.add(new TableViewCellEntity(1));
        rowArray.add(new TableViewCellEntity("关于农贸市场"));

        ArrayList<ArrayList<TableViewCellEntity>> array = new ArrayList<ArrayList<TableViewCellEntity>>();
        array.add(rowArray);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("model", rowArray);

        viewModelDelegate.cc_viewModelWithInfos(this, hashMap);
    }

    @Override
    public void cc_viewManagerEventWithtEvent(String info, HashMap<String, Object> eventDic) {
            if (info.equals("loginOut")){
            //登出
            CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_USERPHONE);
            // Other screens, such as the search screen, read this uid key to decide whether the
            // user is logged in.
            CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_UID);
            //删除往来地址
            CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESS);
            CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSID);
            CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSDPID);
            CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSNAME);
            CCSPUtils.getInstance().remove(ConstantCCSP.SP_KEY_LASTADDRESSPHONE);

            //删除本地所有购物车商品
            FMApplication.setShoppingCarArray(new ArrayList<ProductEntity>());
            // Only the key matters to the view manager, which pops the screen when it sees it.
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("loginOut", "");
            viewModelDelegate.cc_viewModelWithInfos(this, hashMap);
        }
    }

}
