/*
 * Hosts five bottom tabs. Each tab is backed by a fragment that is created on first use and kept,
 * and only the selected fragment is shown. A tab selection goes from the bar's listener to
 * setFragment, which hides the previous fragment, adds or shows the new one, and schedules its
 * viewWillAppear half a second later. onResume calls viewWillAppear directly unless such a call is
 * already pending. Static handlers let other code trigger a data reload (mHandler) or a tab switch
 * (mOrderHandler), and a double back press within two seconds quits.
 */
package com.torriza.greens.Classes.MainTabBar.Controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.torriza.greens.CCMVVMKit.CCFragment.CCFragment;
import com.torriza.greens.Classes.Classify.OrderFood.Controller.OrderFoodFragment;
import com.torriza.greens.Classes.Home.Controller.HomeFragment;
import com.torriza.greens.Classes.MainTabBar.VIewModel.MainViewModel;
import com.torriza.greens.Classes.Order.Order.Controller.OrderFragment;
import com.torriza.greens.Classes.PersonalCenter.PersonalCenter.Controller.PersonalCenterFragment;
import com.torriza.greens.Classes.ShoppingCart.ShoppingCart.Controller.ShoppingCartFragment;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.BarUtils;
import com.torriza.greens.Tools.Util.CCSPUtils;

/**
 * @描述 主页
 */
public class MainActivity extends Activity implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Set in onCreate and never cleared here, so getInstance returns null before the first
     * onCreate.
     */
    private static MainActivity instance;

    /**
     * Any message re-registers the push alias when a uid is saved and reruns the main view model
     * fetch. The message contents are ignored.
     */
    public static Handler mHandler;

    /**
     * msg.what is the tab index to select, 0 to 4 in bar order.
     */
    public static Handler mOrderHandler;

    private Fragment mFragment;
    private HomeFragment mHomeFragment;
    private OrderFoodFragment mOrderFoodFragment;
    private ShoppingCartFragment mShoppingCartFragment;
    private PersonalCenterFragment mPersonalCenterFragment;


    private OrderFragment mOrderFragment;

    /**
     * Index last passed to setFragment, recorded even when setFragment returns early. onResume
     * uses it to pick the fragment.
     */
    public int selectedIndex;
    private FragmentManager fragmentManager;

    public boolean isViewWillAppear;

    private MainViewModel viewModel;

    // 获取实例化对象
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.appThemeColor), 0);

        fragmentManager = getFragmentManager();
        // fragmentManager must be set before this call; otherwise setFragment only records the
        // index and returns.
        setFragment(0);
        InitNavigationBar();

        MainActivity.instance = this;

        viewModel = new MainViewModel();

        // LoadData calls into viewModel, so it has to follow the assignment above.
        LoadData();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
                if (uid.length() > 0) {
                    JPushInterface.setAlias(getBaseContext(), 0, uid);
                }
                viewModel.cc_viewModelWithGetDataSuccessHandler();
            }
        };

        mOrderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                firstSelectedPosition(msg.what);
            }
        };
    }

    /**
     * MARK: InitNavigationBar
     */
    private void InitNavigationBar() {
        mBottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        mBottomNavigationBar.setTabSelectedListener(this);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBottomNavigationBar.setInActiveColor(R.color.main_tabbar_text);
        mBottomNavigationBar.setActiveColor(R.color.main_tabbar_selected_text);

        // The item order fixes the tab indices: 0 home, 1 category, 2 orders, 3 shopping cart, 4
        // me. getFragment uses the same numbering, and HomeViewManager's indices 1 and 3 rely on
        // it.
        mBottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.tabbar_home_yes, "首页").setInactiveIcon(getResources().getDrawable(R.mipmap.tabbar_home_no)))
                .addItem(new BottomNavigationItem(R.mipmap.tabbar_orderfood_yes, "分类").setInactiveIcon(getResources().getDrawable(R.mipmap.tabbar_orderfood_no)))
                .addItem(new BottomNavigationItem(R.mipmap.tabbar_order_yes, "订单").setInactiveIcon(getResources().getDrawable(R.mipmap.tabbar_order_no)))
                .addItem(new BottomNavigationItem(R.mipmap.tabbar_shoppingcart_yes, "购物车").setInactiveIcon(getResources().getDrawable(R.mipmap.tabbar_shoppingcart_no)))
                .addItem(new BottomNavigationItem(R.mipmap.tabbar_me_yes, "我的").setInactiveIcon(getResources().getDrawable(R.mipmap.tabbar_me_no)))
                .setFirstSelectedPosition(0)
                .initialise();
    }

    BottomNavigationBar mBottomNavigationBar;

    private void setFragment(int index) {
        selectedIndex = index;
        if (fragmentManager == null) {
            return;
        }
        // Precondition: index must be 0 to 4. Any other index yields null from getFragment, and
        // the isAdded call below would then fail.
        final CCFragment fragment = getFragment(index);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // mFragment is the fragment shown last. Hiding it instead of removing it keeps its view
        // and state for when its tab returns.
        if (mFragment != null) {
            fragmentTransaction.hide(mFragment);
        }
        // 判断当前Fragment是否存储在Activity
        boolean isExisted = fragment.isAdded();
        if (!isExisted) {
            // 添加到Activity
            fragmentTransaction.add(R.id.fragment_container, fragment);
        } else {
            // 显示
            fragmentTransaction.show(fragment);
        }


        // Tells onResume that viewWillAppear is already scheduled, so it is not called twice on
        // the same appearance; the scheduled call clears it.
        isViewWillAppear = true;
        // Example: a tab selected at time t gets viewWillAppear at t plus 500 ms. An onResume
        // inside that window sees the flag and skips its own call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.viewWillAppear();
                isViewWillAppear = false;
            }
        }, 500);

        mFragment = fragment;
        // commitAllowingStateLoss lets this commit run even after the activity's state has been
        // saved, where a plain commit would throw. The cost is that the change may not be
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 获取fragment
     *
     * @param index
     * @return
     */
    private CCFragment getFragment(int index) {
        // Stays null for any index outside 0 to 4.
        CCFragment fragment = null;
        if (index == 0) {
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
            }
            fragment = mHomeFragment;
        } else if (index == 1) {
            if (mOrderFoodFragment == null) {
                mOrderFoodFragment = new OrderFoodFragment();
            }
            fragment = mOrderFoodFragment;
        } else if (index == 2) {
            if (mOrderFragment == null) {
                mOrderFragment = new OrderFragment();
            }
            fragment = mOrderFragment;
        } else if (index == 3) {
            if (mShoppingCartFragment == null) {
                mShoppingCartFragment = new ShoppingCartFragment();
            }
            fragment = mShoppingCartFragment;
        } else if (index == 4) {
            if (mPersonalCenterFragment == null) {
                mPersonalCenterFragment = new PersonalCenterFragment();
            }
            fragment = mPersonalCenterFragment;
        }
        return fragment;
    }

    public void firstSelectedPosition(int index) {
        // Selects through the bar rather than calling setFragment directly, so the highlighted tab
        // follows. The fragment swap then comes from onTabSelected.
        mBottomNavigationBar.selectTab(index);
    }

    @Override
    public void onTabSelected(int position) {
        setFragment(position);
    }

    @Override
    public void onTabUnselected(int position) {
        Log.d("onTabUnselected", "onTabUnselected: " + position);
    }

    @Override
    public void onTabReselected(int position) {
        Log.d("onTabReselected", "onTabReselected: " + position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls viewWillAppear on the current tab's fragment only when no delayed call from
        // setFragment is pending. The flag is then reset either way.
        if (!isViewWillAppear) {
            CCFragment fragment = getFragment(selectedIndex);
            fragment.viewWillAppear();
        }
        isViewWillAppear = false;

        // Runs on every resume, including the first one right after onCreate, so LoadData runs
        // twice at startup.
        LoadData();
    }

    /**
     * Does nothing unless a non-empty uid is saved. With a uid it sets the push alias, and only
     * when the shared cart array is empty does it run both view model fetches.
     */
    private void LoadData() {
        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        if (uid.length() > 0) {
            JPushInterface.setAlias(getBaseContext(), 0, uid);
            if (FMApplication.getShoppingCarArray().size() == 0) {
                viewModel.cc_viewModelWithGetDataSuccessHandler();
                viewModel.cc_viewModelWithGetData(null);
            }
        }

    }

    /**
     * 按BACK键时提示再按一次退出程序
     *
     * @param keyCode
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Skipping super for the back key means back never finishes the activity by itself;
            // exit decides.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so the pending-exit state is shared by every instance of this activity.
     */
    private static boolean isExit = false;

    Handler mExitHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Clears the flag two seconds after the first press, via the delayed message sent in
            // exit.
            isExit = false;
        }
    };

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mExitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // Example: a press at 0 s shows the toast, and a second press at 1.5 s finishes the
            // activity and ends the process. A second press at 2.5 s would find the flag already
            // cleared and only show the toast again.
            System.exit(0);
        }
    }
}
