/*
 * Builds endpoint URLs by appending fixed paths to the static, mutable baseUrl, so changing
 * baseUrl redirects every later PosApi request.
 */
package app.pos.api;

public class ApiUrls {
    public static  String baseUrl = "https://gateway.example:8245/qpos";

    //获取主密钥
    public static String getMainKeyUrl(){
        return baseUrl+"/getSdkMainKey";
    }

    //获取签到
    public static String getSignInUrl(){
        return baseUrl+"/sdkSignIn";
    }


    //上传签名
    public static String getSignatureUrl(){
        return baseUrl+"/sdkSignature";
    }

    //收款
    public static String getConsumeUrl(){
        return baseUrl+"/sdkConsume";
    }
}
