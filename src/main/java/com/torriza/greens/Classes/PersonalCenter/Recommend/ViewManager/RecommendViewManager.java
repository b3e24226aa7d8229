/*
 * Drives the recommend page. A WebView posts the user's stored Uid to the share page, a progress
 * bar tracks the load, and a JavaScript bridge named androidClick lets the page open a share
 * sheet. The invite code arrives separately from the view model through cc_viewModelWithInfos and
 * is kept in InviteCode, which btnClick later puts into the shared link. The page load and the
 * invite-code request run independently, so sharing uses whatever code is stored when the button
 * is tapped.
 */
package com.torriza.greens.Classes.PersonalCenter.Recommend.ViewManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torriza.greens.CCMVVMKit.CCViewManager.CCViewManager;
import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.R;
import com.torriza.greens.Tools.Util.CCSPUtils;

import java.util.HashMap;

public class RecommendViewManager extends CCViewManager {

    /**
     * Shared by cc_viewManagerWithSuperView, which finds it, and WebChromeClientProgress, which
     * updates and hides it.
     */
    private ProgressBar mLoadingProgress;   //进度条

    /**
     * Holds the invite code from the last successful view-model reply; it stays null until then.
     */
    private String InviteCode;

    @Override
    public void cc_viewManagerWithSuperView(View superView) {
        //加载进度条
        mLoadingProgress = (ProgressBar) superView.findViewById(R.id.progressBarLoading);
        // WebChromeClient reports progress from 0 to 100, so a maximum of 100 maps each value
        // directly onto the bar.
        mLoadingProgress.setMax(100);

        WebView recommend_webview = (WebView) superView.findViewById(R.id.recommend_webview);
        recommend_webview.getSettings().setUseWideViewPort(true);
        //支持JavaScript
        recommend_webview.getSettings().setJavaScriptEnabled(true);
        // 设置可以缩放
        recommend_webview.getSettings().setSupportZoom(true);
        recommend_webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        recommend_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        recommend_webview.getSettings().setLoadWithOverviewMode(true);

        // Form-encoded body read from shared preferences; for a stored uid of 42 it is "Uid=42",
        // sent as the POST body.
        String postData = "Uid="+CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        String url = "https://app.example/admin/ShareApp/SharerCoupon.aspx";
        recommend_webview.postUrl(url, postData.getBytes());

        webHandle(recommend_webview);
    }

    private void webHandle(WebView recommend_webview){
        // Page scripts reach JavaScriptInterface through the global name androidClick, for example
        // androidClick.btnClick().
        recommend_webview.addJavascriptInterface(new JavaScriptInterface(), "androidClick");
        recommend_webview.setWebChromeClient(new WebChromeClientProgress());
        //WebViewClient就是帮助WebView去处理一些页面控制和请求通知的
        recommend_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Every link followed inside the page loads in this same WebView and gets a fresh
                // progress client; returning true stops the WebView's default handling.
                view.setWebChromeClient(new WebChromeClientProgress());
                return true;
            }
        });
    }

    private class WebChromeClientProgress extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mLoadingProgress !=null) {
                mLoadingProgress.setProgress(newProgress);  //加载进度
                // At 100 the page counts as loaded and the bar is hidden; nothing here shows it
                // again.
                if (newProgress == 100) {    //webview加载完成
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    public void cc_viewModelWithInfos(Object viewModel, HashMap<String, Object> infos) {
        // RecommendViewModel puts both keys on every reply, so this branch runs on success and
        // failure alike; a non-null message means the request failed.
        if(infos.containsKey("model")){
            String message = (String)infos.get("message");
            if(message!=null){
                showToast(message);
            }else{
                // On success the code is stored as text for btnClick; for example "AB12" gives a
                // share link ending in InviteCode=AB12.
                InviteCode = infos.get("model").toString();
            }
        }
    }

    public class JavaScriptInterface {
        JavaScriptInterface() {}

        /**
         * The annotation exposes this method to page JavaScript; WebView runs such calls on its
         * own background thread, not the UI thread.
         */
        @JavascriptInterface
        public void btnClick(){

            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // Link shared to the recipient, with the stored invite code appended as the InviteCode
            // query parameter.
            String url = "http://app.example/admin/ShareApp/ShareCouponReceiving.aspx?InviteCode="+InviteCode;

            // 设置本地图片
            Bitmap shareLogo = BitmapFactory.decodeResource(rootActivity.getBaseContext().getResources(), R.mipmap.sharelogo);
            oks.setImageData(shareLogo);

            oks.setTitle("好友送我优惠券，赶紧领取使用吧！");  // title标题

            String shareMessageConten = "手机“农贸市场app”相当于每个人口袋里，都装有一个超级农贸市场，海量商品，可买、可卖、价格透明、而且实惠！" +
                    "智能配送、取货快捷、方便！手机“农贸市场app”相当于每个人口袋里，都装有一个超级农贸市场，海量商品，可买、可卖、价格透明、而且实惠！" +
                    "智能配送、取货快捷、方便！";


            oks.setTitleUrl(url); // 标题链接
            oks.setText(shareMessageConten);   //分享文本
            oks.setUrl(url); // 分享链接
            // Shows the share sheet over rootActivity with the image, title, text and links set
            // above.
            oks.show(rootActivity);
        }
    }
}
