/*
 * Writes two agent cookies, dtAdk and dtAdkTag, onto every domain in the shared domains set
 * through the WebView CookieManager. formatCookie builds a URL-encoded "name=value" string, and
 * setCookie stores that same string for each domain and syncs. Domains must first be registered
 * through addDomain; with an empty set nothing is stored.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class CookieHelper {
    private static final String LOGTAG = AgentConfig.logPrefix
            + CookieHelper.class.getSimpleName();

    public static Set<String> domains = new HashSet<String>();

    /**
     * Joins the values with underscores plus an "_m" suffix: 5, 7, "ab" gives "dtAdk=5_7_ab_m",
     * which is stored on all domains and returned.
     */
    static String buildAdkCookie(Context context, long l, long l1, String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(l);
        sb.append("_");
        sb.append(l1);
        sb.append("_");
        sb.append(s);
        sb.append("_m");
        String s1 = formatCookie("dtAdk", sb.toString());
        setCookie(context, s1);
        return s1;
    }

    static void applyCookie(Context context, String s) {
        try {
            // A null tag gives "dtAdkTag=" with no value, which is kept unless a stored tag is
            // found below.
            String s1 = formatCookie("dtAdkTag", s);
            CookieManager manager = getCookieManager(context);
            // Without a tag, reuse the tag already stored for a domain with a "_0" suffix
            if (s == null && manager != null) {
                Iterator iterator = domains.iterator();
                while (iterator.hasNext()) {
                    String s4 = (String) iterator.next();
                    String cookie = manager.getCookie(s4);
                    if (cookie == null || !cookie.contains("dtAdkTag")) {
                        continue;
                    }
                    // Rewrites the first dtAdkTag entry of the stored cookie: "dtAdkTag=abc_5"
                    // becomes "dtAdkTag=abc_0". An entry without an underscore is ignored. When
                    // several domains match, the last one scanned wins.
                    String[] as = cookie.split("; ");
                    int i = as.length;
                    int j = 0;
                    while (j < i) {
                        String s6 = as[j];
                        if (s6.startsWith("dtAdkTag")) {
                            int k = s6.lastIndexOf("_");
                            if (k > 0) {
                                StringBuilder stringbuilder = new StringBuilder();
                                stringbuilder.append(s6.substring(0, k));
                                stringbuilder.append("_0");
                                s1 = stringbuilder.toString();
                            }
                            break;
                        }
                        j++;
                    }
                }
            }

            setCookie(context, s1);

        } catch (Exception exception) {
            Utility.zlogE(LOGTAG, "Failed to set cookie for ws agent", exception);
        } catch (OutOfMemoryError outofmemoryerror) {
            Utility.zlogE(LOGTAG, outofmemoryerror.getMessage());
        }
        return;
    }

    public static CookieManager getCookieManager(Context context) {

        try {
            if (context != null) {
                // CookieSyncManager needs createInstance before getInstance. A null context skips
                // that step, and if no instance exists yet, getInstance throws, which ends in the
                // catch and a null result.
                CookieSyncManager.createInstance(context);

            }
            CookieSyncManager.getInstance();
            // Turns on cookie acceptance as a side effect, so callers always get a manager that
            // accepts cookies.
            if (!CookieManager.getInstance().acceptCookie()) {
                CookieManager.getInstance().setAcceptCookie(true);
            }
            return CookieManager.getInstance();
        } catch (Exception exception) {
            Utility.zlogE(LOGTAG, exception.toString());
        }
        return null;
    }

    public static void setCookie(Context context, String s) {
        CookieManager manager = getCookieManager(context);
        // A null manager or cookie makes this a no-op. Otherwise the same string goes to each
        // domain, and sync runs even when the set is empty.
        if (manager != null && s != null) {
            Iterator iterator = domains.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String s1 = (String) iterator.next();
                if (AgentConfig.DEBUG) {
                    Utility.zlogI(LOGTAG, String.format("acceptCookie:%s cookie:%s domain: %s", new Object[]{Boolean.valueOf(manager.acceptCookie()), s, s1}));
                }
                manager.setCookie(s1, s);
            } while (true);
            CookieSyncManager.getInstance().sync();
        }
    }

    private static String formatCookie(String s, String s1) {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(s);
        stringbuilder.append("=");
        s = stringbuilder.toString();
        // A null value leaves just "name=", which the setters still store.
        if (s1 != null) {
            stringbuilder = new StringBuilder();
            stringbuilder.append(s);
            stringbuilder.append(urlEncode(s1));
            s = stringbuilder.toString();
        }
        return s;
    }

    private static String urlEncode(String s) {
        try {
            // If encoding fails, the raw value is returned and stored unencoded.
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            Utility.zlogW(LOGTAG, (new StringBuilder()).append("unable to UTF-8 encode cookie: ").append(unsupportedencodingexception.getMessage()).toString());
        }
        return s;
    }

    /**
     * @return true if the domain was not registered before, false otherwise
     */
    protected static boolean addDomain(String domain) {
        // The set ignores duplicates, so each domain receives a cookie once per setCookie call.
        return domains.add(domain);
    }
}
