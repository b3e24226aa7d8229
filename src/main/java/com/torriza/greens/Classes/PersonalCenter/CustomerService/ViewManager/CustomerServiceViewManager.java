/*
 * Makes the two contact rows of the customer-service screen tappable and turns a tap into a
 * confirmation dialog that can place a phone call. Both rows share this object as their listener,
 * and onClick tells them apart by view id to pick the number. The confirm button then starts an
 * ACTION_CALL intent from rootActivity.
 */
package com.torriza.greens.Classes.PersonalCenter.CustomerService.ViewManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.DialogUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.R;

public class CustomerServiceViewManager extends CCViewManager implements View.OnClickListener {

    @Override
    public void cc_viewManagerWithSuperView(View v) {
        LinearLayout customerserive_kf = v.findViewById(R.id.customerserive_kf);
        customerserive_kf.setOnClickListener(this);

        LinearLayout customerserive_jm = v.findViewById(R.id.customerserive_jm);
        customerserive_jm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any tapped view other than the customerserive_kf row falls back to this landline number;
        // the only other row registered above is customerserive_jm.
        String phone = "020-00000000";
        if (v.getId() == R.id.customerserive_kf)
            phone = "13800000000";
        // Copied into locals because the anonymous listeners below can only capture effectively
        // final variables, and phone is reassigned above, so finalPhone is needed.
        Activity activity = rootActivity;
        final String finalPhone = phone;
        // The dialog shows the number itself as its message; the first button only dismisses, and
        // the second places the call.
        DialogUtil.getInstance(v.getContext()).normalDialog(phone, "取消", "呼叫",
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                    }
                },
                new OnBtnClickL() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onBtnClick() {
                        //region 调用系统拨号
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:".concat(finalPhone)));
                        activity.startActivity(intent);
                        //endregion
                    }
                });
    }
}
