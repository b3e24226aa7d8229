/*
 * Runs the home screen: it fills the navigation bar with an address picker and a notice button,
 * hands view building to HomeViewManager and data loading to HomeViewModel, and shows a four-step
 * guide overlay until the user has clicked through it once. Login is judged by a non-empty stored
 * uid, both when the address picker is tapped and when the screen reappears without a saved
 * address. The static mReloadData handler, created in initNavigation, lets any sender re-run
 * initLoadData by posting a message.
 */
package com.torriza.greens.Classes.Home.Controller;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.DialogUtil;
import com.flyco.dialog.listener.OnBtnClickL;
import com.torriza.greens.CCMVVMKit.CCFragment.CCFragment;
import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.Classes.Home.ViewManager.HomeViewManager;
import com.torriza.greens.Classes.Home.ViewModel.HomeViewModel;
import com.torriza.greens.Classes.Notice.Notice.Controller.NoticeActivity;
import com.torriza.greens.Classes.PersonalCenter.Address.DeliveryAddress.Controller.DeliveryAddressActivity;
import com.torriza.greens.Classes.PersonalCenter.Login.Controller.LoginActivity;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.RectLightShape;

public class HomeFragment extends CCFragment {

    private TextView navigation_left_Text;
    private LinearLayout navigation_left_layout;
    private ImageView navigation_right;
    /**
     * Counts clicks on the guide overlay; when it reaches 4, the number of highlights, the guide
     * is stored as finished.
     */
    private int newIndex;
    /**
     * Static, so it holds the handler of the most recently built fragment; any message sent to it
     * reloads the home data.
     */
    public static Handler mReloadData;
    /**
     * Built in showNextKnownTipView and used again inside its own layout and click callbacks to
     * add steps, show them and advance.
     */
    private HighLight mHightLight;

    @Override
    protected int setContentView() {
        return R.layout.home_fragment;
    }

    @Override
    protected CCViewManager setViewManger() {
        return new HomeViewManager();
    }

    @Override
    protected CCViewModel setViewModel() {
        return new HomeViewModel();
    }

    @Override
    protected void initNavigation(View view) {

        navigation_left_layout = view.findViewById(R.id.navigation_left_layout);
        navigation_left_layout.setVisibility(View.VISIBLE);
        navigation_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                String UId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                // A non-empty stored uid means logged in, so the address list opens with
                // "selected" set to true; otherwise the login screen opens instead.
                if (UId.length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("selected", true);
                    pushNewViewController(DeliveryAddressActivity.class, bundle);
                } else {
                    //未登录，跳转登录页
                    presentViewController(LoginActivity.class);
                }
            }
        });

        navigation_left_Text = view.findViewById(R.id.navigation_left_Text);
        // Placeholder text that viewWillAppear replaces once a saved address exists.
        navigation_left_Text.setText("请选择地址");

        final View home_message_point = view.findViewById(R.id.home_message_point);
        navigation_right = view.findViewById(R.id.navigation_right);
        navigation_right.setVisibility(View.VISIBLE);
        navigation_right.setImageResource(R.mipmap.home_notice);
        navigation_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unread-notice dot is hidden as soon as the notice screen is opened from
                // here.
                home_message_point.setVisibility(View.GONE);
                pushNewViewController(NoticeActivity.class);
            }
        });

        // The guide flag is written only after the last guide step, so an empty value means the
        // guide was never finished and it runs again.
        String userGuide = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_USERGUIDE);
        if (userGuide.length() == 0) {
            showNextKnownTipView();
        }

        // Whatever the message holds, handling it just re-runs initLoadData.
        mReloadData = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                initLoadData();
            }
        };
    }

    @Override
    protected void initControl(View view) {
        cc_viewManager.cc_viewManagerWithSuperView(view);
    }

    @Override
    protected void initLoadData() {
        // Data fetching is left wholly to the view model; this is also the call the reload handler
        // makes.
        cc_viewModel.cc_viewModelWithGetDataSuccessHandler();
    }

    @Override
    public void viewWillAppear() {
        // Runs each time the screen appears: a saved address replaces the placeholder; without
        // one, a logged-in user gets a one-button dialog whose button opens the address list in
        // selection mode, and a guest gets nothing.
        String lastAddress = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_LASTADDRESS);
        if (lastAddress.length() > 0) {
            navigation_left_Text.setText(lastAddress);
        } else {
            //判断是否登录
            String UId = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
            if (UId.length() > 0) {
                DialogUtil.getInstance(view.getContext()).normalDialogOneBtn("提示", "请选择送货地址", "知道了", new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("selected", true);
                        pushNewViewController(DeliveryAddressActivity.class, bundle);
                    }
                });
            }
        }
    }

    public void showNextKnownTipView() {
        // The overlay is not removed automatically; every click goes through the click callback
        // below, which counts it and advances with next().
        mHightLight = new HighLight(getActivity())
                .autoRemove(false)
                .enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // Highlights are added once layout is done, since each tip is placed from
                        // its target view's rectangle; steps run address picker, notice icon,
                        // menu, bottom bar, matching OnPosCallback indexes 0 to 3.
                        mHightLight.addHighLight(R.id.navigation_left_layout
                                , R.layout.user_gravity1
                                , new OnPosCallback(0)
                                , new RectLightShape())
                                .addHighLight(R.id.navigation_right
                                        , R.layout.user_gravity2
                                        , new OnPosCallback(1)
                                        , new CircleLightShape())
                                .addHighLight(R.id.home_menu_layout
                                        , R.layout.user_gravity3
                                        , new OnPosCallback(2)
                                        , new RectLightShape())
                                .addHighLight(R.id.bottom_navigation_bar
                                        , R.layout.user_gravity4
                                        , new OnPosCallback(3)
                                        , new RectLightShape());
                        mHightLight.show();
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        // A user who leaves before the fourth click never gets the flag written
                        // and sees the guide again next time.
                        newIndex++;
                        if (newIndex == 4) {
                            CCSPUtils.getInstance().put(ConstantCCSP.SP_KEY_USERGUIDE, "1");
                        }
                        mHightLight.next();
                    }
                });
    }

    /**
     * Places each guide tip layout beside its highlighted view by setting margins chosen by step
     * index; an index outside 0 to 3 leaves marginInfo untouched.
     */
    class OnPosCallback extends OnBaseCallback {

        private int stepIndex = 0;

        public OnPosCallback(int index) {
            stepIndex = index;
        }

        @Override
        public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
            if (stepIndex == 0) {
                // Example: a picker at left 30, top 40 puts the tip at left 130, top 140, below
                // and to the right of it.
                marginInfo.leftMargin = rectF.left + 100;
                marginInfo.topMargin = rectF.top + 100;
            } else if (stepIndex == 1) {
                // Example: a right margin of 24 and an icon width of 48 give a right margin of 92,
                // pushing the tip to the left of the icon.
                marginInfo.rightMargin = rightMargin + rectF.width() + 20.0f;
                marginInfo.topMargin = rectF.top + 100;
            } else if (stepIndex == 2) {
                marginInfo.rightMargin = rightMargin;
                // The tip starts 30 below the menu's bottom edge, aligned to the same right
                // margin.
                marginInfo.topMargin = rectF.top + rectF.height() + 30;
            } else if (stepIndex == 3) {
                marginInfo.leftMargin = rectF.left + 100;
                // Measured from the bottom: a bar height of 56 plus a bottom margin of 0 plus 50
                // gives 106, so the tip floats above the bar.
                marginInfo.bottomMargin = rectF.height() + bottomMargin + 50;
            }
        }
    }
}
