package com.torriza.greens.Classes.PersonalCenter.Aboutus.ViewManager;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.R;

public class AboutusViewManger extends CCViewManager {
    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        super.cc_viewManagerWithSuperView(superView);

        TextView versonNumber = superView.findViewById(R.id.aboutus_version_text);
        // Starts empty so that a failed package lookup leaves the label blank and does not crash.
        String verName = "";
        try {
            // Flags 0 request no extra package details, since only versionName is read.
            verName = superView.getContext().getPackageManager().
                    getPackageInfo(superView.getContext().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versonNumber.setText(verName);

        TextView copyright = superView.findViewById(R.id.aboutus_copyright);
        copyright.setText("Copyright © 2018年 Farmers Market.All Rights Reserved.");


    }
}
