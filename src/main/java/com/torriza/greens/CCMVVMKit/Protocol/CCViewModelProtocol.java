package com.torriza.greens.CCMVVMKit.Protocol;

import java.util.HashMap;

/**
 * The view-model side of the kit: it is asked for data and reports results back through
 * cc_viewModelWithInfos.
 */
public interface CCViewModelProtocol {
    /**
     * 回调：通知VideController或者Viewmanager，在ViewModel中处理了具体的业务逻辑
     * @param sender 信息发送者
     * @param hashMap 具体信息
     */
    void cc_viewModelWithInfos(Object sender,HashMap<String, Object> hashMap);
    /**
     * 获取ViewModel用于获取数据
     * @param paramsMap 请求参数
     */
    void cc_viewModelWithGetData(HashMap<String, Object> paramsMap);

    /**
     * Called with no arguments, so any data it works on must already be held by the
     * implementation.
     */
    void cc_viewModelWithGetDataSuccessHandler();
}
