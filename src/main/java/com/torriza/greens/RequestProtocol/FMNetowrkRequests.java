/*
 * Sends form-encoded POST requests to the server and reduces each reply to either its data text or
 * an Error. handlePOST builds the URL from the base address and merges the caller's parameters
 * with fixed client fields. It then executes the request through OkHttpUtils. The StringCallback
 * parses the reply envelope and hands either the success data or a built Error to the caller's
 * CCRequestBacktrack.
 */
package com.torriza.greens.RequestProtocol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torriza.greens.Config.ConstantCCSP;
import com.torriza.greens.FMApplication;
import com.torriza.greens.RequestProtocol.API.ConstantServerApi;
import com.torriza.greens.RequestProtocol.Model.CCResponseObject;
import com.torriza.greens.Tools.Util.CCSPUtils;
import com.torriza.greens.Tools.Util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FMNetowrkRequests {

    public FMNetowrkRequests() {
        super();
    }

    //拼接公共请求参数
    private static HashMap<String, String> fixedParameters(HashMap<String, String> postData) {
        // A new map is built so the caller's map is left unchanged. The fixed fields are put after
        // the copy, so they replace caller keys of the same name; for example, a caller ClientType
        // of ios is sent as android.
        HashMap<String, String> parameter = new HashMap<String, String>();

        if (null != postData) {
            for (Map.Entry<String, String> k : postData.entrySet()) {
                parameter.put(k.getKey(), k.getValue());
            }
        }

        parameter.put("ClientType", "android");

        // If the package lookup fails, VersionNo is sent as an empty string.
        String verName = "";
        try {
            PackageInfo packageInfo = FMApplication.getInstance().getPackageManager().getPackageInfo(FMApplication.getInstance().getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        parameter.put("VersionNo", verName);

        String uid = CCSPUtils.getInstance().getString(ConstantCCSP.SP_KEY_UID);
        // The uid field is added only when the stored user id string is non-empty.
        if(uid.length() > 0)
            parameter.put("uid", uid);

        return parameter;
    }

    /**
     * 请求结果处理
     * @param results 请求返回的字符串
     * @param userInfo 请求时的用户信息
     * @param requestURL 请求接口（用来区分请求，打印Log的）
     * @return 返回Model
     */
    private static CCResponseObject requestResultsHandler(String results, HashMap<String, String> userInfo, String requestURL){

        CCResponseObject entity;

        if (null != results) {

            entity = GsonUtil.parseJsonWithGson(results,CCResponseObject.class);
            // The data parsed by Gson is replaced with the text of the data field, because
            // org.json's getString turns a nested object or array into its JSON string. A missing
            // field leaves null.
            entity.data = GsonUtil.getJsonValue(results,"data");
            entity.userInfo = userInfo;

            Log.d("=====================" + requestURL, results);

        } else {

            entity = new CCResponseObject();
            entity.userInfo = userInfo;
        }

        return entity;

    }


    private static Error httpErrorHandle(int code,String content){

        // Falls back to a fixed failure text when no content is given.
        String msg = "请求服务器失败";

        if (null != content) {
            msg = content;
        }

        HashMap<String,String> errorInfo = new HashMap<String, String>();

        String CodeKey = String.valueOf(code);

        if (errorInfo.containsKey(CodeKey)){
            msg = errorInfo.get(CodeKey);
        }

        return new Error(msg);
    }

    /**
     *
     * @param api 请求接口。例："app/Order-Create"
     * @param params 请求参数。
     * @param responseBlock 请求结束后的返回。
     */

    public void handlePOST(String api,HashMap<String, String> params, final CCRequestBacktrack responseBlock){
        final String urlString = ConstantServerApi.SERVICEADDRESS + api;

        HashMap<String, String> parameter = fixedParameters(params);

        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(urlString).params(parameter).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures report code 0 with the exception's message.
                        responseBlock.cc_backtrack(null,httpErrorHandle(0,e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CCResponseObject entity = requestResultsHandler(response,null,urlString);
                        if (entity.success) {
                            // On success the data text is passed on as the response, and callers
                            // parse it with Gson.
                            responseBlock.cc_backtrack((String)entity.data,null);
                        } else {
                            // A reply with success false becomes an Error holding the server's
                            // message, or the fallback text if that message is null.
                            responseBlock.cc_backtrack(null,httpErrorHandle(entity.status,entity.message));
                        }
                    }
                });

    }

    private void shoppingCar(){

    }

}
