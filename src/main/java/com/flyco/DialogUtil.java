package com.flyco;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flyco.dialog.listener.OnBtnClickL;

/**
 * Confirm dialogs on the platform's AlertDialog. Each getInstance call binds a new helper to the
 * given Context, so a dialog always belongs to the screen that asks for it. A button click closes
 * the dialog and then calls its listener.
 */
public class DialogUtil {

    private final Context context;

    private DialogUtil(Context context) {
        this.context = context;
    }

    public static DialogUtil getInstance(Context context) {
        return new DialogUtil(context);
    }

    public void normalDialogOneBtn(String title, String content, String btnText, OnBtnClickL l) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(btnText, listener(l)).show();
    }

    /**
     * leftColor and rightColor are the text colors of the left (cancel) and right (confirm)
     * buttons.
     */
    public void normalDialogTwo(String title, String content, String leftText, String rightText,
                                int leftColor, int rightColor, OnBtnClickL left, OnBtnClickL right) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setNegativeButton(leftText, listener(left))
                .setPositiveButton(rightText, listener(right)).show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(leftColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(rightColor);
    }

    /**
     * Two buttons and no title.
     */
    public void normalDialog(String content, String leftText, String rightText, OnBtnClickL left, OnBtnClickL right) {
        new AlertDialog.Builder(context).setMessage(content)
                .setNegativeButton(leftText, listener(left))
                .setPositiveButton(rightText, listener(right)).show();
    }

    private static DialogInterface.OnClickListener listener(final OnBtnClickL l) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (l != null) l.onBtnClick();
            }
        };
    }
}
