/*
 * App-wide settings: the comic API base URL and the endpoints built from it, plus the ad keys.
 * The base URL defaults to the local comic API server stand-in (system property
 * "komik.api.base", else http://127.0.0.1:8080/) and can be changed with setBaseUrl, which
 * recomputes every endpoint field.
 */
package com.telvavio.appkomikindonew.utils;

public class Config {
    public static final String BASE_URL_PROPERTY = "komik.api.base";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static volatile String baseUrl;

    /** Root of the comic API; always ends with '/'. Search is JSON_URL_HOME + "search/" + query. */
    public static volatile String JSON_URL_HOME;
    /** List endpoints; the page number (1, 2, ...) is appended as text. */
    public static volatile String JSON_Manga_all;
    public static volatile String JSON_Manhwa_all;
    public static volatile String JSON_Manhua_all;

    public static final String Ironsrc_appKey = "stub-levelplay-app-key";
    public static final String Ironsrc_interstial = "DefaultInterstitial";
    public static final String Ironssrc_reward = "DefaultRewardedVideo";

    static {
        setBaseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    public static synchronized void setBaseUrl(String url) {
        if (url == null || url.isEmpty()) url = DEFAULT_BASE_URL;
        if (!url.endsWith("/")) url = url + "/";
        baseUrl = url;
        JSON_URL_HOME = url;
        JSON_Manga_all = url + "manga/page/";
        JSON_Manhwa_all = url + "manhwa/page/";
        JSON_Manhua_all = url + "manhua/page/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** false: the mature-content filter in SinglePost stays on. */
    public boolean versialter() {
        return false;
    }
}
