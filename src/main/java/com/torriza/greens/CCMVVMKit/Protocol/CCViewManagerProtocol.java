/*
 * Callbacks a view manager exposes: attach to a root view, and receive events as a name plus a map
 * of parameters.
 */
package com.torriza.greens.CCMVVMKit.Protocol;

import android.view.View;

import java.util.HashMap;

public interface CCViewManagerProtocol {
    void cc_viewManagerWithSuperView(View superView);
    void cc_viewManagerEventWithtEvent(String eventString,HashMap<String, Object> eventDic);
    /**
     * 点击了UI上的某个控件
     * @param event 事件信息
     */
    void cc_viewManagerWithViewEvent(String event,HashMap<String, Object> paratmer);
}
