/*
 * Keeps cookies in one in-memory list shared by both methods. Both methods are synchronized on the
 * jar, so a save and a load never interleave. Nothing here writes cookies anywhere else.
 */
package com.evvilio.network.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SimpleCookieJar implements CookieJar {
    private final List<Cookie> allCookies = new ArrayList<>();

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Returns a fresh list, so callers can't alter the stored list through it. Which cookies
        // match is left to Cookie.matches.
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : allCookies) {
            if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A received cookie replaces a stored one with the same name, domain and path; expired ones are dropped.
        for (Cookie cookie : cookies) {
            for (Iterator<Cookie> it = allCookies.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name())
                        && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            // An expired cookie still removes its stored match above, so a server can delete a
            // cookie by sending it already expired.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                allCookies.add(cookie);
            }
        }
    }
}
