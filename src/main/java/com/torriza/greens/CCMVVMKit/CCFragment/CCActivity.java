/*
 * Base activity that pairs a view manager with a view model and offers navigation helpers with
 * fixed transitions. onCreate sets the subclass's layout, registers the activity with the
 * CCProgressHUD singleton, gets the manager and model from the subclass, links them as each
 * other's delegates, passes the intent extras to the manager, and then calls initNavigation,
 * initControl and initLoadData in that order with the window's decor view. onDestroy removes the
 * activity from CCProgressHUD again.
 */
package com.torriza.greens.CCMVVMKit.CCFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;
import com.torriza.greens.R;
import com.torriza.greens.Tools.CCProgressHUD.CCProgressHUD;

public abstract class CCActivity extends Activity {

    public CCViewModel cc_viewModel;
    public CCViewManager cc_viewManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentView());
        CCProgressHUD.getInstance().addActivity(this);

        View rootView = getWindow().getDecorView();

        // The manager is built first so that rootActivity is set before the view model exists. The
        // two are cross-linked only after both are returned, and a null from either factory fails
        // here.
        cc_viewManager = setViewManger();
        cc_viewManager.rootActivity = this;
        cc_viewModel = setViewModel();
        cc_viewManager.setViewManagerDelegate(cc_viewModel);
        cc_viewModel.setViewModelDelegate(cc_viewManager);

        //接收参数
        cc_viewManager.bundle = getIntent().getExtras();

        // The hooks run after the wiring, so subclasses can already use cc_viewManager,
        // cc_viewModel and the bundle.
        initNavigation(rootView);
        initControl(rootView);
        initLoadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CCProgressHUD.getInstance().finishActivity(this);
    }

    protected abstract int setContentView();

    protected abstract CCViewManager setViewManger();

    protected abstract CCViewModel setViewModel();

    protected abstract void initNavigation(View v);

    protected abstract void initControl(View v);

    protected abstract void initLoadData();

    public void pushNewViewController(Class<?> cls) {
        pushNewViewController(cls, null);
    }

    public void pushNewViewController(Class<?> cls, Bundle bundle) {
        Intent it = new Intent(this, cls);
        if (bundle != null) it.putExtras(bundle);
        startActivity(it);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * onBackPressed is called only while the activity is not already finishing, but finish() and
     * the slide transition run either way.
     */
    public void popViewControllerAnimated() {
        if (!isFinishing()) {
            onBackPressed();
        }
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void presentViewController(Class<?> cls) {
        Intent it = new Intent(this, cls);
        startActivity(it);
        overridePendingTransition(R.anim.bottom_in, 0);
    }

    /**
     * Extras are added only when bd is not null, and the slide transition is applied only when
     * isAnimation is true.
     */
    public void startActivityForResult(Class<?> cls, Bundle bd, int code, boolean isAnimation) {
        Intent intent = new Intent(this, cls);
        if (bd != null) intent.putExtras(bd);
        startActivityForResult(intent, code);
        if (isAnimation) overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void dismissViewController() {
        onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.bottom_out);
    }

}
