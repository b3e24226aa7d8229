/*
 * Base view model implementing both the view-manager and view-model protocols with empty bodies,
 * so a subclass overrides only the callbacks it handles; it also carries a delegate to notify and
 * a Bundle of extra data.
 */
package com.torriza.greens.CCMVVMKit.CCViewModel;

import android.os.Bundle;
import android.view.View;

import com.torriza.greens.CCMVVMKit.Protocol.CCViewManagerProtocol;
import com.torriza.greens.CCMVVMKit.Protocol.CCViewModelProtocol;

import java.util.HashMap;

/**
 * BaseViewModel类
 */
public class CCViewModel implements CCViewManagerProtocol, CCViewModelProtocol{
    public CCViewModelProtocol viewModelDelegate;
    public Bundle bundle;

    public void cc_viewModelWithInfos(Object sender, HashMap<String, Object> hashMap){}
    public void cc_viewModelWithGetData(HashMap<String, Object> paramsMap){}
    public void cc_viewModelWithGetDataSuccessHandler(){}
    public void cc_viewManagerWithSuperView(View superView){}
    public void cc_viewManagerEventWithtEvent(String eventString,HashMap<String, Object> eventDic){}
    public void cc_viewManagerWithViewEvent(String event,HashMap<String, Object> paratmer){}

    /**
     * Stores the delegate as given; nothing in this class calls it.
     */
    public void setViewModelDelegate(CCViewModelProtocol delegate){
         this.viewModelDelegate = delegate;
    }

}
