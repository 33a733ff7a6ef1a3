package com.braririo.nativebase;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FRNative {
    public static final String TAG = "FRNative";

    // 动态调用java方法
    // (className, methodName, parameterJson)
    public static String call(String cls,String method,String param){
        // 反射调用java方法
        try {
            // cls must be a fully qualified class name.
            Class nativeClass = Class.forName(cls);
            // The first public method, including inherited ones, whose name matches is used.
            // Parameter types are not compared, so with overloads the choice depends on getMethods
            // order, and a wrong argument count throws into the catch below.
            for (Method m : nativeClass.getMethods()) {
                if (m.getName().equals(method)) {
                    m.setAccessible(true);
                    // The receiver is null, so only static methods can be called; an instance
                    // method throws NullPointerException, which the catch below logs.
                    Object value = m.invoke(null, parseParam(param));
                    if(null != value){
                        return value.toString();
                    }else{
                        // A void method or a null result both give "". Failures below also return
                        // "", so the caller cannot tell them apart.
                        return "";
                    }
                }
            }
            Log.e(TAG,"call Error 调用方法异常："+cls+"@"+method+" 未找到该方法");
        } catch (Exception e) {
            Log.e(TAG,"call Error 调用方法异常："+cls+"@"+method,e);
        }
        return "";
    }


    // 调用jsbridge 回调
    private static void callBack(final String callback, final Object value, final Boolean once){
        // 在GL线程执行桥调用
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // This is the default for other types, for example Integer 5 gives 5 and null
                // gives null.
                String pValue = String.valueOf(value);
                if(value instanceof String){
                    try {
                        // Strings are percent-encoded so quotes or newlines cannot break the
                        // generated script. URLEncoder writes spaces as +, which is then changed
                        // to %20. For example, a b" becomes a+b%22 and then a%20b%22, before being
                        // wrapped in quotes.
                        pValue = URLEncoder.encode(new String(((String)value).getBytes(), "UTF-8"), "UTF-8");
                        pValue = pValue.replace("+","%20");
                    } catch (Exception ex) {
                    }
                    pValue = "\"" + pValue + "\"";
                }else if(value instanceof Map){
                    // A Map becomes a JSON object literal and a List becomes a JSON array literal,
                    // each inserted into the script unquoted.
                    JSONObject jsonObjet = new JSONObject((Map) value);
                    pValue = jsonObjet.toString();
                }else if(value instanceof List){
                    JSONArray jsonArray = new JSONArray((List) value);
                    pValue = jsonArray.toString();
                }
                // The evaluated script has the form _handle_native_callback("id", value, true) or
                // the same with false.
                Cocos2dxJavascriptJavaBridge.evalString(
                        "_handle_native_callback(\"" + callback + "\", " +
                                pValue + ", " + String.valueOf(once) + ")"
                );
            }
        });
    }

    // 获取当前activity
    public static Activity getActivity(){
        // The cast requires the current context to be a Cocos2dxActivity.
        return (Cocos2dxActivity) Cocos2dxActivity.getContext();
    }

    private static Object[] parseParam(String json) throws JSONException {

        List<Object> params = new ArrayList<Object>();
        JSONArray arr = new JSONArray(json);
        for(int i = 0; i < arr.length();i++){
            Object value = arr.get(i);
            if(value instanceof String){
                String param = (String)value;
                if(param.startsWith("callback://")){
                    final String call=param.split("://")[1];
                    params.add(new JSCallback() {
                        // invoke sends once=true and invokeKeep sends once=false. Both capture the
                        // same id.
                        public void invoke(Object value) {
                            callBack(call,value,true);
                        }
                        public void invokeKeep(Object value) {
                            callBack(call, value, false);
                        }
                    });
                    continue;
                }
            }
            // Other values are passed as the org.json objects that were parsed, for example a JSON
            // 3 arrives as an Integer, so the target method's parameter types must accept those
            // objects.
            params.add(value);
        }
        return params.toArray();
    }

}
