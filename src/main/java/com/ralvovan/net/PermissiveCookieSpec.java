/*
 * Parses cookies like BrowserCompatSpec but overrides validate with an empty body, so no received
 * cookie is rejected for its domain or path.
 */
package com.ralvovan.net;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.BrowserCompatSpec;

class PermissiveCookieSpec extends BrowserCompatSpec {
    PermissiveCookieSpec(PermissiveCookieSpecFactory f) { }
    @Override
    public void validate(Cookie cookie, CookieOrigin origin) { }
}
