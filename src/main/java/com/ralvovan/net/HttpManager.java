/*
 * Keeps one process-wide Apache DefaultHttpClient, built once in the static initializer, and runs
 * every GET and POST through it. Each executeGet or executePost call first re-detects the system
 * proxy with configureProxy. That call rewrites the shared static proxy fields and the client's
 * default-proxy parameter, and the execute method then reads them. The client sits on a
 * ThreadSafeClientConnManager, so the request threads share one connection pool.
 */
package com.ralvovan.net;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import com.ralvovan.util.Logger;

/**
 * HTTP 客户端管理器。负责创建和配置 HttpClient 单例实例，
 * 处理代理设置、SSL 配置、连接池设置以及请求执行。
 */
public class HttpManager {

    /**
     * Assigned only at the end of initClient, so it stays null if any earlier step there throws.
     */
    private static DefaultHttpClient client = null;

    /**
     * Holds what the last configureProxy call detected. It is rewritten on every request, and the
     * empty host with port 0 means no proxy.
     */
    private static boolean proxyEnabled = false;
    private static String proxyHost = "";
    private static int proxyPort = 0;

    // SSL/TLS 默认端口
    private static final int HTTPS_PORT = 443;

    // HTTP 默认端口
    private static final int HTTP_PORT = 80;

    // 最大总连接数
    private static final int MAX_TOTAL_CONNECTIONS = 200;

    // localhost 路由的最大连接数
    private static final int MAX_CONN_PER_ROUTE = 5;

    // HTTP 连接参数
    private static final int CONNECTION_TIMEOUT = 180000;
    /**
     * Like CONNECTION_TIMEOUT, this is in milliseconds: 180000 ms is three minutes of read
     * inactivity before the socket times out.
     */
    private static final int SOCKET_TIMEOUT = 180000;
    /**
     * Socket buffer size in bytes, 8 KiB.
     */
    private static final int SOCKET_BUFFER_SIZE = 8192;

    static {
        // Runs once when the class is first loaded, so the client exists before any execute call.
        initClient();
    }

    /**
     * 初始化 HttpClient 实例，配置 SSL、连接池和超时参数。
     */
    private static void initClient() {
        // Any exception in the setup is caught below and only logged.
        try {
            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            // With browser-compatible verification, a wildcard certificate such as *.example.com
            // also matches deeper names such as a.b.example.com.
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // With expect-continue on, a POST sends an "Expect: 100-continue" header and waits for
            // the server's go-ahead before sending its body.
            HttpProtocolParams.setUseExpectContinue(params, true);

            // 每路由最大连接数
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(12);
            // These first limits, 12 per route and 20 in total, are replaced further down by later
            // calls on the same params object.
            ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

            ConnManagerParams.setMaxTotalConnections(params, 20);

            // With stale checking off, a pooled connection that the server has closed is not
            // probed before it is reused.
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
            HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
            // Redirects are not followed, so a 3xx response reaches the request threads, which
            // treat every status other than 200 as an error.
            HttpClientParams.setRedirecting(params, false);

            // Replaces the earlier total of 20, so the pool allows up to 200 connections.
            ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);

            // The effective per-route cap is now 20 for every route, except plain HTTP to
            // localhost on port 80, which gets the lower cap set below.
            ConnPerRouteBean singleRouteConnPerRoute = new ConnPerRouteBean(20);
            HttpHost myhost = new HttpHost("localhost", HTTP_PORT);
            HttpRoute route = new HttpRoute(myhost);
            singleRouteConnPerRoute.setMaxForRoute(route, MAX_CONN_PER_ROUTE);
            ConnManagerParams.setMaxConnectionsPerRoute(params, singleRouteConnPerRoute);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, HTTPS_PORT));

            // The pooled manager and the client are built from the same params object.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(cm, params);

            // 注册宽松的 cookie 规范
            client.getCookieSpecs().register("easy", new PermissiveCookieSpecFactory());
            // Selects the spec registered just above by its name, so the two "easy" strings must
            // match.
            client.getParams().setParameter("http.protocol.cookie-policy", "easy");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("HttpManager", e.getMessage());
        }
    }

    /**
     * 检测并配置代理设置。
     *
     * @param context 应用上下文
     */
    private static void configureProxy(Context context) {
        // Any non-null system default proxy host counts as a proxy, until the Wi-Fi check below.
        proxyEnabled = (Proxy.getDefaultHost() != null);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Whenever Wi-Fi is enabled, the proxy is ignored even if a default host is set.
        if (wm.isWifiEnabled()) {
            proxyEnabled = false;
        }
        if (proxyEnabled) {
            proxyHost = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            // This is stored on the shared client's params, so it applies to later requests from
            // every thread, not just this one.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            // The fields are cleared so they never keep the host from an earlier proxy.
            proxyHost = "";
            proxyPort = 0;
            // Without a proxy the shared client goes direct again.
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    /**
     * 执行 HTTP GET 请求。
     *
     * @param get     GET 请求对象
     * @param context 应用上下文
     * @return HTTP 响应
     */
    public static HttpResponse executeGet(HttpGet get, Context context) throws IOException {
        // The proxy fields are static and shared, so the values read next are whatever the most
        // recent configureProxy call stored.
        configureProxy(context);
        if (proxyEnabled) {
            // When a proxy is detected, the request is run with execute(HttpHost, request), using
            // a host built from the stored proxy host and port.
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            return client.execute(proxy, get);
        }
        return client.execute(get);
    }

    /**
     * 执行 HTTP POST 请求。
     *
     * @param post    POST 请求对象
     * @param context 应用上下文
     * @return HTTP 响应
     */
    public static HttpResponse executePost(HttpPost post, Context context) throws IOException {
        // Same per-call proxy detection and branching as executeGet.
        configureProxy(context);
        if (proxyEnabled) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            return client.execute(proxy, post);
        }
        return client.execute(post);
    }
}
