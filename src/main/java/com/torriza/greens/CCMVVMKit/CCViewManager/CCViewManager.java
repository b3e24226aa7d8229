/*
 * Base view manager that sits between a screen and its view model. It implements both protocol
 * interfaces with empty callbacks for subclasses to override. It stores the delegates, plus the
 * root activity, optional fragment and bundle that CCActivity or CCFragment assign. Its navigation
 * helpers act on rootActivity, so that field must be set before any helper or showToast is called.
 */
package com.torriza.greens.CCMVVMKit.CCViewManager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torriza.greens.CCMVVMKit.Protocol.CCViewManagerProtocol;
import com.torriza.greens.CCMVVMKit.Protocol.CCViewModelProtocol;
import com.torriza.greens.CCMVVMKit.Protocol.ViewManagerInfosProtocol;
import com.torriza.greens.R;

import java.util.HashMap;

public class CCViewManager implements CCViewManagerProtocol, CCViewModelProtocol {

    /**
     * CCActivity and CCFragment set this to the paired view model.
     */
    public CCViewManagerProtocol viewManagerDelegate;
    public ViewManagerInfosProtocol viewManagerInfosDelegate;

    public Activity rootActivity;
    /**
     * Null when the manager belongs to an activity. When it is set, presentViewController and
     * startActivityForResult start the new activity through the fragment.
     */
    public Fragment rootFragment;

    /**
     * Intent extras assigned by CCActivity. The value can be null, and CCFragment never sets it.
     */
    public Bundle bundle;

    /**
     * Shows a long toast, using rootActivity as the context.
     */
    public void showToast(String msg) {
        Toast.makeText(rootActivity, msg, Toast.LENGTH_LONG).show();
    }

    public void cc_viewManagerWithSuperView(View v) {
    }

    public void cc_viewManagerEventWithtEvent(String event, HashMap<String, Object> dic) {
    }

    public void cc_viewManagerWithViewEvent(String viewEvent, HashMap<String, Object> para) {
    }

    public void cc_viewModelWithInfos(Object sender, HashMap<String, Object> info) {
    }

    public void cc_viewModelWithGetDataSuccessHandler() {
    }

    public void cc_viewModelWithGetData(HashMap<String, Object> dic) {
    }

    public void setViewManagerDelegate(CCViewManagerProtocol delegate) {
        this.viewManagerDelegate = delegate;
    }

    public void setViewManagerInfosDelegate(ViewManagerInfosProtocol delegate) {
        this.viewManagerInfosDelegate = delegate;
    }

    public void pushNewViewController(Class<?> cls) {
        pushNewViewController(cls, null);
    }

    public void pushNewViewController(Class<?> cls, Bundle bundle) {
        Intent it = new Intent(rootActivity, cls);
        if (bundle != null) it.putExtras(bundle);
        rootActivity.startActivity(it);
        rootActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Acts only when rootActivity is not already finishing. A thrown Error is caught and ignored,
     * while exceptions still propagate.
     */
    public void popViewControllerAnimated() {
        try {
            if (!rootActivity.isFinishing()) {
                rootActivity.onBackPressed();
                rootActivity.finish();
                rootActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }
        catch (Error error) {}

    }

    public void presentViewController(Class<?> cls) {
        presentViewController(cls, null);
    }

    public void presentViewController(Class<?> cls, Bundle bundle) {
        Intent it = new Intent(rootActivity, cls);
        if (bundle != null) it.putExtras(bundle);
        // When started through the fragment, the fragment remains the launcher, but the transition
        // is still applied on the activity.
        if (rootFragment != null) {
            rootFragment.startActivity(it);
        } else {
            rootActivity.startActivity(it);
        }
        rootActivity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    /**
     * Finishes without calling onBackPressed, unlike the CCActivity and CCFragment versions.
     */
    public void dismissViewController() {
        rootActivity.finish();
        rootActivity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    public void startActivityForResult(Class<?> cls, int code, boolean isAnimation) {
        startActivityForResult(cls, null, code, isAnimation);
    }

    public void startActivityForResult(Class<?> cls, Bundle bd, int code, boolean isAnimation) {
        Intent intent = new Intent(rootActivity, cls);
        if (bd != null) intent.putExtras(bd);
        // When started through the fragment, the result is delivered to the fragment's
        // onActivityResult with the given request code.
        if (rootFragment != null) {
            rootFragment.startActivityForResult(intent, code);
        } else {
            rootActivity.startActivityForResult(intent, code);
        }
        if (isAnimation)
            rootActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void setResult(int resultCode, Intent data) {
        rootActivity.setResult(resultCode, data);
    }

}
