/*
 * Worker thread that sends one request through RequestClient and reports the result to a
 * RequestCallback. A non-empty parameter map gives a form POST, and a null or empty map gives a
 * GET to the same URL. Only a 200 status passes the response body stream to onResponse. Any other
 * status, a null response or an exception ends in onError with the same localized server-exception
 * text. The callbacks run on this worker thread, not on the UI thread.
 */
package com.ralvovan.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

class PostRequestThread extends Thread {
    final RequestClient requestClient;
    private final Context context;
    private final RequestCallback callback;
    private final String url;
    private final HashMap params;

    PostRequestThread(RequestClient requestClient, HashMap params, Context context,
                                     String url, RequestCallback callback) {
        this.requestClient = requestClient;
        this.params = params;
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    public void run() {
        InputStream is = null;
        try {
            HttpResponse res = null;
            // For example, startPost with no params and no token passes an empty map, so this
            // request becomes a GET.
            if (params != null && params.size() > 0) {
                res = requestClient.httpPost(context, params, url);
            } else {
                res = requestClient.httpGet(context, url);
            }
            if (res != null) {
                Logger.log("HttpRequest", "from net work getStatusCode : ",
                        res.getStatusLine().getStatusCode());
                // Only exactly 200 counts as success; 201, 204 or a redirect, which the client
                // does not follow, all end in onError.
                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    is = res.getEntity().getContent();
                    // The stream is closed in finally as soon as onResponse returns, so the
                    // callback must read it fully before returning.
                    callback.onResponse(is);
                } else {
                    callback.onError(context.getResources().getString(R.string.server_exception));
                }
            } else {
                callback.onError(context.getResources().getString(R.string.server_exception));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String reason = e.getMessage();
            if (!TextUtils.isEmpty(reason)) {
                reason = "request server exception reason: " + reason;
            }
            // The user always sees the generic resource string; the exception itself is only
            // printed.
            callback.onError(context.getResources().getString(R.string.server_exception));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
