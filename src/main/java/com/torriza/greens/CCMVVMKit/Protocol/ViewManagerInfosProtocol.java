package com.torriza.greens.CCMVVMKit.Protocol;

import java.util.HashMap;

/**
 * A single string-plus-map callback, shaped like cc_viewModelWithInfos but taking a String instead
 * of a sender.
 */
public interface ViewManagerInfosProtocol {
    /**
     * 回调：通知VideController或者Viewmanager，在ViewModel中处理了具体的业务逻辑
     * @param info 信息内容
     * @param hashMap 具体信息
     */
    void viewManagerInfosBlock(String info,HashMap<String, Object> hashMap);

}
