/*
 * Cookie spec factory registered under the name "easy" in HttpManager; every newInstance call
 * returns a fresh PermissiveCookieSpec.
 */
package com.ralvovan.net;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

class PermissiveCookieSpecFactory implements CookieSpecFactory {
    @Override
    public CookieSpec newInstance(HttpParams params) {
        return new PermissiveCookieSpec(this);
    }
}
