package com.torriza.greens.Classes.PersonalCenter.Description.ViewManager;

import android.view.View;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.R;

/**
 * Fills the description screen with a fixed text chosen by the "type" extra: 0 about, 1 user
 * agreement, 2 points rules. Any other value shows the about text.
 */
public class DescriptionViewManager extends CCViewManager {

    private static final int[] TITLES = {R.string.description_about_title,
            R.string.description_agreement_title, R.string.description_integral_title};
    private static final int[] CONTENTS = {R.string.description_about_content,
            R.string.description_agreement_content, R.string.description_integral_content};

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        super.cc_viewManagerWithSuperView(superView);

        int type = bundle == null ? 0 : bundle.getInt("type");
        if (type < 0 || type >= TITLES.length) type = 0;

        TextView title = superView.findViewById(R.id.description_title);
        title.setText(TITLES[type]);
        TextView content = superView.findViewById(R.id.description_content);
        content.setText(CONTENTS[type]);
    }
}
