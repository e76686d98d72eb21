/*
 * Worker thread for the signed request path. It sends a signed form POST through RequestClient
 * when the parameter map is non-empty, and a GET through httpGetRaw when the map is null or empty.
 * Only a 200 status hands the response body stream to the callback's onResponse. Any other status,
 * a null response or any exception calls onError with the localized server-exception text. The
 * callbacks run on this worker thread.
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

class SignedPostRequestThread extends Thread {
    final RequestClient requestClient;
    private final Context context;
    private final RequestCallback callback;
    private final String url;
    private final HashMap params;

    SignedPostRequestThread(RequestClient requestClient, HashMap params, Context context,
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
            // startSignedPost adds the token when it is set, so the GET branch is reached only
            // when no parameters were given and there is no token.
            if (params != null && params.size() > 0) {
                res = requestClient.httpPostSigned(context, params, url);
            } else {
                res = requestClient.httpGetRaw(context, url);
            }
            if (res != null) {
                Logger.log("HttpRequest", "from net work getStatusCode : ",
                        res.getStatusLine().getStatusCode());
                // Any status other than 200, including a 3xx that the client does not follow, is
                // reported as an error.
                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    is = res.getEntity().getContent();
                    // The body stream is closed in finally right after this returns, so onResponse
                    // must consume it before returning.
                    this.callback.onResponse(is);
                } else {
                    this.callback.onError(context.getResources().getString(R.string.server_exception));
                }
            } else {
                this.callback.onError(context.getResources().getString(R.string.server_exception));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String reason = e.getMessage();
            if (!TextUtils.isEmpty(reason)) {
                reason = "request server exception reason: " + reason;
            }
            // The callback always gets the generic resource message; the exception is only printed
            // to the log.
            this.callback.onError(context.getResources().getString(R.string.server_exception));
        } finally {
            // The stream is only open on the 200 path, so this close runs after success or after
            // an exception thrown while the callback was reading it.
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
