/*
 * A received push: title and body (from the notification part, else the data keys "title" and
 * "body"), and the optional "url" to open and "image" to show.
 */
package com.telvavio.appkomikindonew.notifications;

import java.util.Map;

public final class PushPayload {
    public final String title;
    public final String body;
    public final String url;
    public final String image;

    private PushPayload(String title, String body, String url, String image) {
        this.title = title;
        this.body = body;
        this.url = url;
        this.image = image;
    }

    public static PushPayload parse(Map<String, String> data, String title, String body) {
        return new PushPayload(firstText(title, data, "title"), firstText(body, data, "body"),
                firstText(null, data, "url"), firstText(null, data, "image"));
    }

    /** A push with neither title nor body shows nothing. */
    public boolean hasContent() {
        return title != null || body != null;
    }

    private static String firstText(String given, Map<String, String> data, String key) {
        String value = given != null && !given.trim().isEmpty() ? given
                : data == null ? null : data.get(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }
}
