// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, not served here): hands the share
// on to Android's share sheet as plain text (title as subject, text and link as the body).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    /** No sign-in happens: the app the user picks in the share sheet sends the text. */
    public void disableSSOWhenAuthorize() {
    }

    /** A plain-text share carries no image. */
    public void setImageData(Bitmap bitmap) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The link goes into the text once, from setUrl. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (url != null) {
            body.append(body.length() > 0 ? "\n" : "").append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
