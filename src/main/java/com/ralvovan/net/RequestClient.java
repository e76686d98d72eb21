package com.ralvovan.net;

import android.content.Context;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.Logger;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

/**
 * HTTP 请求客户端。提供同步和异步的 HTTP GET/POST 请求能力，
 * 自动处理 token 认证和渠道标识注入。
 */
public class RequestClient {

    /**
     * Sent as the Cookie header and added to POST params; null means neither is added.
     */
    private static String token = null;

    /**
     * Initialized from getCachedToken, which reads cachedToken itself before it is assigned, so it
     * starts null.
     */
    private static String cachedToken = getCachedToken();

    /**
     * 设置请求认证 token。
     *
     * @param token 认证令牌
     */
    public static void setToken(String token) {
        RequestClient.token = token;
    }

    private static String getCachedToken() {
        return cachedToken;
    }

    private void addPostHeaders(HttpPost post, Context context) {
        if (token != null) {
            post.setHeader("Cookie", token);
        }

        Logger.debug("HttpRequest", JsonUtils.getChannel());
        // POST headers prefix the channel with AAPP_LXB_, while GET headers send the bare channel.
        post.setHeader("XIFENQUDAO", "AAPP_LXB_" + JsonUtils.getChannel());
    }

    private void addGetHeaders(HttpGet get, Context context) {
        if (token != null) {
            get.setHeader("Cookie", token);
        }

        Logger.debug("HttpRequest", JsonUtils.getChannel());
        get.setHeader("XIFENQUDAO", JsonUtils.getChannel());
    }

    /**
     * 执行 HTTP GET 请求。
     *
     * @param context 应用上下文
     * @param uri     请求 URI
     * @return HTTP 响应
     */
    public HttpResponse httpGet(Context context, String uri) throws IOException {
        HttpGet get = new HttpGet(uri);
        addGetHeaders(get, context);
        return HttpManager.executeGet(get, context);
    }

    /**
     * 执行 HTTP GET 请求（用于带签名的请求流程）。
     *
     * @param context 应用上下文
     * @param uri     请求 URI
     * @return HTTP 响应
     */
    public HttpResponse httpGetRaw(Context context, String uri) throws IOException {
        HttpGet get = new HttpGet(uri);
        addGetHeaders(get, context);
        return HttpManager.executeGet(get, context);
    }

    /**
     * 执行 HTTP POST 请求。
     *
     * @param context 应用上下文
     * @param params  POST 参数
     * @param uri     请求 URI
     * @return HTTP 响应
     */
    public HttpResponse httpPost(Context context, HashMap params, String uri) throws IOException {
        HttpPost request = new HttpPost(uri);
        addPostHeaders(request, context);
        // Parameters go through encodeParams; the signed variant uses encodeSignedParams instead.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(JsonUtils.encodeParams(params), HTTP.UTF_8);
        Logger.log("HttpRequest", "to net work url : ", uri);
        // 只记录参数名，避免 token 等敏感值写入日志
        Logger.log("HttpRequest", "to net work params : ", params.keySet());
        request.setEntity(entity);
        return HttpManager.executePost(request, context);
    }

    /**
     * 执行带签名的 HTTP POST 请求。
     *
     * @param context 应用上下文
     * @param params  POST 参数
     * @param uri     请求 URI
     * @return HTTP 响应
     */
    public HttpResponse httpPostSigned(Context context, HashMap params, String uri) throws IOException {
        HttpPost request = new HttpPost(uri);
        addPostHeaders(request, context);
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(JsonUtils.encodeSignedParams(params), HTTP.UTF_8);
        Logger.log("HttpRequest", "to net work url sign : ", uri);
        // 只记录参数名，避免 token 等敏感值写入日志
        Logger.log("HttpRequest", "to net work params sign  : ", params.keySet());
        request.setEntity(entity);
        return HttpManager.executePost(request, context);
    }

    /**
     * 异步发起 HTTP POST 请求。
     *
     * @param context  应用上下文
     * @param url      请求 URL
     * @param params   请求参数
     * @param callback 请求回调
     */
    public static void postAsync(Context context, String url, HashMap params, RequestCallback callback) {
        // Each async call uses a fresh instance; token is static, so all instances share it.
        new RequestClient().startPost(context, url, params, callback);
    }

    /**
     * 异步发起带签名的 HTTP POST 请求。
     *
     * @param context  应用上下文
     * @param url      请求 URL
     * @param params   请求参数
     * @param callback 请求回调
     */
    public static void postSignedAsync(Context context, String url, HashMap params, RequestCallback callback) {
        new RequestClient().startSignedPost(context, url, params, callback);
    }

    /**
     * 启动异步 POST 请求。
     *
     * @param context  应用上下文
     * @param url      请求 URL
     * @param params   请求参数
     * @param callback 请求回调
     */
    public void startPost(Context context, String url, HashMap params, RequestCallback callback) {
        // A null map is replaced so the token can still be added.
        if (params == null) {
            params = new HashMap();
        }
        if (token != null) {
            // Adding the token makes params non-empty whenever a token exists, so the worker then
            // sends POST rather than GET.
            params.put("token", token);
        }
        if (!JsonUtils.isNetworkAvailable(context)) {
            // Without a network, onError runs on the calling thread and no thread starts.
            if (callback != null) {
                callback.onError(context.getResources().getString(R.string.no_network_connection_toast));
            }
        } else {
            // callback is not null-checked here, so a null callback throws on the network path.
            callback.onStart();
            new PostRequestThread(this, params, context, url, callback).start();
        }
    }

    /**
     * 启动异步带签名的 POST 请求。
     *
     * @param context  应用上下文
     * @param url      请求 URL
     * @param params   请求参数
     * @param callback 请求回调
     */
    public void startSignedPost(Context context, String url, HashMap params, RequestCallback callback) {
        if (params == null) {
            params = new HashMap();
        }
        if (token != null) {
            params.put("token", token);
        }
        if (!JsonUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(context.getResources().getString(R.string.no_network_connection_toast));
            }
        } else {
            callback.onStart();
            new SignedPostRequestThread(this, params, context, url, callback).start();
        }
    }
}
