/*
 * Shows the account balance and opens the recharge and transaction-detail screens.
 * cc_viewManagerWithSuperView must run first, because it caches the balance TextView and registers
 * this class as click listener on both rows. After that, cc_viewModelWithInfos fills the TextView
 * from the view model's reply, and onClick pushes the next screen.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.Overage.ViewManager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Classes.PersonalCenter.Overage.Recharge.Controller.RechargeActivity;
import com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.Controller.TransactionDetailsActivity;
import com.torriza.greens.R;

import java.util.HashMap;

/**
 * File Description: 余额界面视图类
 */

public class OverageViewManager extends CCViewManager implements View.OnClickListener {

    private TextView overage_over;

    @Override
    public void cc_viewManagerWithSuperView(View view) {

        //总额
        overage_over = (TextView) view.findViewById(R.id.overage_over);

        //充值
        LinearLayout overage_recharge = (LinearLayout) view.findViewById(R.id.overage_recharge);
        overage_recharge.setOnClickListener(this);

        //交易明细
        LinearLayout overage_transaction = (LinearLayout) view.findViewById(R.id.overage_transaction);
        overage_transaction.setOnClickListener(this);

    }

    @Override
    public void cc_viewModelWithInfos(Object object, HashMap<String, Object> dic) {
        // The view model always puts a "model" key, even when its value is null, so this check
        // passes for each reply it sends. A non-null "message" marks a failed request and takes
        // priority over the balance.
        if(dic.containsKey("model")){
            String message = (String) dic.get("message");
            if(message != null){
                showToast(message);
            }else{
                String overage = (String) dic.get("model");
                overage_over.setText(overage);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.overage_recharge:
                // Request code 1 pairs with the result code 1 that the recharge screen sets after
                // a successful payment before closing.
                startActivityForResult(RechargeActivity.class,1,false);
                break;
            case R.id.overage_transaction:
                pushNewViewController(TransactionDetailsActivity.class);
                break;
        }
    }
}
