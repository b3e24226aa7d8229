/*
 * Shows a transaction list whose navigation title also works as a filter menu. Tapping the centre
 * title calls showPop, which opens a popup sized from SysUtil.getScreenSize and highlights the
 * option that matches BalanceType. Tapping an option sets BalanceType to 0, 1 or 2, renames the
 * title, closes the popup and sends the value to the view manager as a "BalanceType" event. The
 * first load asks the view model for BalanceType "0", the same value initNavigation sets. The
 * popup is built once and then reused, so its option views persist between openings.
 */
package com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.Controller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.ViewManager.TransactionDetailsViewManager;
import com.torriza.greens.Classes.PersonalCenter.Overage.TransactionDetails.ViewModel.TransactionDetailsViewModel;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.SysUtil;

import java.util.HashMap;

/**
 * 交易明细
 */
public class TransactionDetailsActivity extends CCActivity implements View.OnClickListener {
    private TextView navigation_center_layout_title;
    private ImageView navigation_center_layout_image;
    /**
     * Created on the first showPop call and never set back to null here. The option branch of
     * onClick depends on it, and it is always set by then, because the option layouts get this
     * listener only inside showPop.
     */
    private PopupWindow popupwindow;
    private TextView transaction_details_pop_all, transaction_details_pop_pay, transaction_details_pop_income;
    private ImageView transaction_details_pop_all_image, transaction_details_pop_pay_image, transaction_details_pop_income_image;
    /**
     * Current filter: 0 for all, 1 for spending, 2 for income, matching the titles that onClick
     * sets. showPop reads it to mark the selected option.
     */
    private int BalanceType;


    @Override
    protected int setContentView() {
        return R.layout.transaction_details_activity;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new TransactionDetailsViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new TransactionDetailsViewModel();
    }

    @Override
    protected void initNavigation(View view) {
        ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popViewControllerAnimated();
            }
        });

        TextView navigation_title = (TextView) view.findViewById(R.id.navigation_title);
        // The plain title is hidden. The clickable centre layout, with its own title and arrow
        // image, is shown instead, and this activity handles its clicks.
        navigation_title.setVisibility(View.GONE);

        LinearLayout navigation_center_layout = (LinearLayout) view.findViewById(R.id.navigation_center_layout);
        navigation_center_layout.setVisibility(View.VISIBLE);
        navigation_center_layout.setOnClickListener(this);

        navigation_center_layout_title = (TextView) view.findViewById(R.id.navigation_center_layout_title);
        navigation_center_layout_image = (ImageView) view.findViewById(R.id.navigation_center_layout_image);
        // Starts on the all-transactions filter, the same value initLoadData requests, so the
        // popup's first highlight matches the data that was loaded.
        BalanceType = 0;
    }

    @Override
    protected void initControl(View view) {
        // Gives the root view to the view manager so it can find the list and attach its adapter
        // before any result comes back.
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        HashMap<String, Object> paratmer = new HashMap<String, Object>();
        // The filter is passed as a string, as in onClick and in the view manager's loadData.
        paratmer.put("BalanceType", "0");
        cc_viewModel.cc_viewModelWithGetData(paratmer);
    }

    @Override
    public void onClick(View view) {
        // Only the centre layout and the three popup option layouts are registered with this
        // listener, so the else branch always handles a popup option.
        if (view.getId() == R.id.navigation_center_layout) {
            showPop(view);
        } else {
            switch (view.getId()) {
                case R.id.transaction_details_pop_all_layout:
                    navigation_center_layout_title.setText("收支明细");
                    BalanceType = 0;
                    break;
                case R.id.transaction_details_pop_pay_layout:
                    navigation_center_layout_title.setText("支出明细");
                    BalanceType = 1;
                    break;
                case R.id.transaction_details_pop_income_layout:
                    navigation_center_layout_title.setText("收入明细");
                    BalanceType = 2;
                    break;
                // An unknown id keeps the current BalanceType but still closes the popup and sends
                // the filter again.
                default:
                    break;

            }
            // Turns the arrow back from the 180 degrees set in showPop.
            navigation_center_layout_image.animate().rotation(0);
            popupwindow.dismiss();
            HashMap<String, Object> paratmer = new HashMap<String, Object>();
            paratmer.put("BalanceType", String.valueOf(BalanceType));
            // TransactionDetailsViewManager answers this event by resetting to page 0 and
            // reloading. Picking the option that is already selected therefore still refreshes the
            // list.
            cc_viewManager.cc_viewManagerWithViewEvent("BalanceType", paratmer);
        }
    }

    private void showPop(View v) {
        // The arrow stays rotated while the popup is open. The option clicks and the outside-touch
        // handler turn it back to 0.
        navigation_center_layout_image.animate().rotation(180);
        // The layout is inflated and the listeners are wired only on the first call. Later calls
        // skip straight to updating the highlight.
        if (popupwindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.transaction_details_pop, null);
            // 创建一个显示屏幕大小的PopupWindow
            popupwindow = new PopupWindow(layout, SysUtil.getScreenSize(this)[0], SysUtil.getScreenSize(this)[1]);
            // Focusable, so the popup takes input focus while it is shown.
            popupwindow.setFocusable(true);
            popupwindow.setAnimationStyle(R.style.transaction_AnimTop); // 入场出场动画效果（既可以用系统的，也可以自定义）
            // A fully transparent background drawable, so the popup draws no backdrop of its own.
            popupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

            LinearLayout transaction_details_pop_all_layout = (LinearLayout) layout.findViewById(R.id.transaction_details_pop_all_layout);
            transaction_details_pop_all_layout.setOnClickListener(this);
            LinearLayout transaction_details_pop_pay_layout = (LinearLayout) layout.findViewById(R.id.transaction_details_pop_pay_layout);
            transaction_details_pop_pay_layout.setOnClickListener(this);
            LinearLayout transaction_details_pop_income_layout = (LinearLayout) layout.findViewById(R.id.transaction_details_pop_income_layout);
            transaction_details_pop_income_layout.setOnClickListener(this);

            transaction_details_pop_all = (TextView) layout.findViewById(R.id.transaction_details_pop_all);
            transaction_details_pop_all_image = (ImageView) layout.findViewById(R.id.transaction_details_pop_all_image);
            transaction_details_pop_pay = (TextView) layout.findViewById(R.id.transaction_details_pop_pay);
            transaction_details_pop_pay_image = (ImageView) layout.findViewById(R.id.transaction_details_pop_pay_image);
            transaction_details_pop_income = (TextView) layout.findViewById(R.id.transaction_details_pop_income);
            transaction_details_pop_income_image = (ImageView) layout.findViewById(R.id.transaction_details_pop_income_image);

            // A touch whose y position inside the popup layout is over 250 closes the popup and
            // resets the arrow. Returning false leaves the event unconsumed.
            layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int height = (int) event.getY();
                    int width = (int) event.getX();
                    if (popupwindow != null && popupwindow.isShowing() && height > 250) {
                        navigation_center_layout_image.animate().rotation(0);
                        popupwindow.dismiss();
                    }
                    return false;
                }
            });
        }
        // Gives the selected option the theme color and shows its image, and greys and hides the
        // other two. A value outside 0 to 2 would leave the old highlight, but onClick assigns
        // only these three.
        if (BalanceType == 0) {
            transaction_details_pop_all.setTextColor(getResources().getColor(R.color.appThemeColor));
            transaction_details_pop_all_image.setVisibility(View.VISIBLE);

            transaction_details_pop_pay.setTextColor(getResources().getColor(R.color.cell_title));
            transaction_details_pop_pay_image.setVisibility(View.GONE);

            transaction_details_pop_income.setTextColor(getResources().getColor(R.color.cell_title));
            transaction_details_pop_income_image.setVisibility(View.GONE);
        } else if (BalanceType == 1) {
            transaction_details_pop_all.setTextColor(getResources().getColor(R.color.cell_title));
            transaction_details_pop_all_image.setVisibility(View.GONE);

            transaction_details_pop_pay.setTextColor(getResources().getColor(R.color.appThemeColor));
            transaction_details_pop_pay_image.setVisibility(View.VISIBLE);

            transaction_details_pop_income.setTextColor(getResources().getColor(R.color.cell_title));
            transaction_details_pop_income_image.setVisibility(View.GONE);
        } else if (BalanceType == 2) {
            transaction_details_pop_all.setTextColor(getResources().getColor(R.color.cell_title));
            transaction_details_pop_all_image.setVisibility(View.GONE);

            transaction_details_pop_pay.setTextColor(getResources().getColor(R.color.cell_title));
            transaction_details_pop_pay_image.setVisibility(View.GONE);

            transaction_details_pop_income.setTextColor(getResources().getColor(R.color.appThemeColor));
            transaction_details_pop_income_image.setVisibility(View.VISIBLE);
        }
        // Anchored below the tapped title with a vertical offset of 23 pixels.
        popupwindow.showAsDropDown(v, 0, 23);
    }
}
