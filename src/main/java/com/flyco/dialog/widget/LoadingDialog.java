/*
 * Builds a loading dialog: it inflates the loading layout, starts the loaded animation on its
 * image, sets the message text and wraps the layout in a Dialog with the loading style. The dialog
 * is returned without being shown, so the caller must call show() on it and dismiss it later.
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.R;

/**
 * 加载dialog
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.linear_dialog);// 加载布局
        ImageView imageView = (ImageView) v.findViewById(R.id.image_dialog);// 加载背景
        TextView tipTextView = (TextView) v.findViewById(R.id.text_dialog);// 内容提示

        Animation alpAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation);// 加载动画
        imageView.startAnimation(alpAnimation);// 背景加载动画
        tipTextView.setText(msg);// 设置内容
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

        // A dialog of the given activity's own window, which needs no system-window permission.
        loadingDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_APPLICATION);
        loadingDialog.setCanceledOnTouchOutside(false);//不能触摸dialog外取消
        loadingDialog.setCancelable(true);//可以使用后退键来取消
        // Only the LinearLayout found inside the inflated view becomes the content, sized to wrap
        // its children, so any views outside it in the layout are not shown.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局

        return loadingDialog;
    }

}
