/*
 * Hosts the order confirmation screen, pairing OrderConfirmViewManager with OrderConfirmViewModel
 * and giving both the launching intent's extras. Other classes steer it through the static
 * orderConfirmHandler, which initControl creates after the view manager is attached to the layout.
 * Message what 1 closes the screen and notifies MainActivity.mOrderHandler. Any other message
 * checks arg1 against the stored last address id and then either closes the screen or refreshes
 * the address. initLoadData starts the view model's data fetch.
 */
package com.torriza.greens.Classes.ShoppingCart.OrderConfirm.Controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.greens.CCMVVMKit.CCFragment.CCActivity;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.MainTabBar.Controller.MainActivity;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.ViewManager.OrderConfirmViewManager;
import com.torriza.greens.Classes.ShoppingCart.OrderConfirm.ViewModel.OrderConfirmViewModel;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

/**
 * 订单确认 Activity
 */

public class OrderConfirmActivity extends CCActivity
{
    public static Handler orderConfirmHandler;

    @Override
    protected int setContentView()
    {
        return R.layout.order_confirm_activity;
    }


    @Override
    protected CCViewManager setViewManger()
    {
        return new OrderConfirmViewManager();
    }

    @Override
    protected CCViewModel setViewModel()
    {
        return new OrderConfirmViewModel();
    }

    @Override
    protected void initNavigation(View view)
    {
        // The view manager and view model get the same extras, so both see the parameters the
        // screen was opened with.
        cc_viewManager.bundle = getIntent().getExtras();
        cc_viewModel.bundle = getIntent().getExtras();

        ImageView navigation_back = (ImageView) view.findViewById(R.id.navigation_back);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popViewControllerAnimated();
            }
        });
        TextView navigationTitle = (TextView) view.findViewById(R.id.navigation_title);
        navigationTitle.setText("订单确认");
    }

    @Override
    protected void initControl(View view)
    {
        cc_viewManager.cc_viewManagerWithSuperView(view);

        // Static so other classes can post to it; it stays null until initControl first runs and
        // is replaced on each run.
        orderConfirmHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                if ( msg.what == 1 )
                {
                    // After 500 ms the screen is popped, and MainActivity.mOrderHandler receives
                    // what 1 only if it is set.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            popViewControllerAnimated();
                            if ( MainActivity.mOrderHandler != null )
                            {
                                MainActivity.mOrderHandler.sendEmptyMessage(1);
                            }
                        }
                    }, 500);
                }
                else
                {
                    // The id saved under SP_KEY_LASTADDRESSDPID is parsed from its stored string.
                    // An arg1 that differs from it pops the screen after 200 ms, while an equal
                    // one sends "refreshAddress" to the view manager. Example: with "12" stored,
                    // arg1 12 refreshes and arg1 7 closes.
                    int lastAddressDpId = Integer.valueOf(CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESSDPID));
                    if ( msg.arg1 != lastAddressDpId )
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                popViewControllerAnimated();
                            }
                        }, 200);
                    }
                    else
                    {
                        cc_viewManager.cc_viewManagerWithViewEvent("refreshAddress", null);
                    }
                }
            }
        };
    }


    @Override
    protected void initLoadData()
    {
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }
}
