package com.torriza.greens.Tools.CCProgressHUD;

import android.app.Activity;
import android.app.Dialog;

import java.util.Stack;

/**
 * Keeps the stack of open CCActivity screens (pushed in onCreate, removed in onDestroy) and the
 * loading dialog it holds.
 */
public class CCProgressHUD {

    private static final CCProgressHUD instance = new CCProgressHUD();

    private final Stack<Activity> activityStack = new Stack<>();
    private Dialog loadingDialog;

    public static CCProgressHUD getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the screen from the stack. It is not finished here: the call comes from onDestroy.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Dismisses the loading dialog if one shows; does nothing otherwise.
     */
    public void dismissLoading() {
        if (loadingDialog == null) return;
        try {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // Its screen is already gone.
        }
        loadingDialog = null;
    }
}
