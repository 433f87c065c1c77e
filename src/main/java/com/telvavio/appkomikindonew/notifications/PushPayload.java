/*
 * Reads one push message: the notification title and body win over the data "title" and "body",
 * "url" and "image" are kept only as http(s) links, and "comic" names the comic a link opens.
 */
package com.telvavio.appkomikindonew.notifications;

import java.util.Locale;
import java.util.Map;

/** What a push message shows and where a tap on it leads. */
public final class PushPayload {
    /** Null when blank; a payload with neither title nor body is not shown. */
    public final String title;
    public final String body;
    /** Null unless the data "url" is an http or https link. */
    public final String link;
    /** Null unless the data "image" is an http or https link. */
    public final String image;
    /** Title SinglePost gets for a comic link: the data "comic", else the message title. */
    public final String comic;

    private PushPayload(String title, String body, String link, String image, String comic) {
        this.title = title;
        this.body = body;
        this.link = link;
        this.image = image;
        this.comic = comic;
    }

    /** Title and body are null for data-only messages, so the data keys are read instead. */
    public static PushPayload parse(Map<String, String> data, String title, String body) {
        String shownTitle = text(title) != null ? text(title) : text(value(data, "title"));
        String shownBody = text(body) != null ? text(body) : text(value(data, "body"));
        String comic = text(value(data, "comic"));
        return new PushPayload(shownTitle, shownBody, webLink(value(data, "url")), webLink(value(data, "image")),
                comic != null ? comic : shownTitle);
    }

    public boolean hasContent() {
        return title != null || body != null;
    }

    private static String value(Map<String, String> data, String key) {
        return data == null ? null : data.get(key);
    }

    private static String text(String value) {
        if (value == null) return null;
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Other schemes, such as intent: or file:, are dropped so a message cannot make the app open
     * them.
     */
    static String webLink(String value) {
        String link = text(value);
        if (link == null) return null;
        String lower = link.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://") ? link : null;
    }
}
