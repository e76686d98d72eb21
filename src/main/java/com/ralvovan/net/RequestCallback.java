package com.ralvovan.net;

/**
 * 异步 HTTP 请求回调接口。在异步请求的不同生命周期节点被调用。
 */
public interface RequestCallback {

    /**
     * 请求开始回调。在启动请求线程之前调用。
     */
    void onStart();

    /**
     * 请求成功回调。网络请求成功时 {@code obj} 为响应内容的输入流。
     *
     * @param obj 回调数据对象
     */
    void onResponse(Object obj);

    /**
     * 请求失败回调。网络错误、服务端错误等。
     *
     * @param error 错误描述信息
     */
    void onError(String error);
}
