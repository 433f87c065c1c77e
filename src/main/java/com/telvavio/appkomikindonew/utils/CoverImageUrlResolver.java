/*
 * URL rules for stored comic covers, used by StoredCoverLoader and CoverMetadataRepository. A
 * cover is "legacy" when it is cleartext (http) or scheme-less ("//host/..."). A legacy cover on a
 * first-party host is upgraded to its https form (its canonical candidate); one that cannot be
 * upgraded is rejected for direct loading, unless it is on the configured API server's own origin
 * (Config.getBaseUrl(), which may itself be http). A metadata Identity is built only for a saved
 * URL on that origin or on an https first-party host, so lookups never go to other hosts.
 */
package com.telvavio.appkomikindonew.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class CoverImageUrlResolver {
    /** Same exact, lower-case allow-list as FirstPartyRequestQueue's; all of them serve https. */
    private static final Set<String> FIRST_PARTY_HOSTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "comics.example",
            "subscribe.comics.example",
            "api.mirror.example",
            "img.example"
    )));

    private CoverImageUrlResolver() {}

    /**
     * What a metadata lookup is keyed by and fetched from: the endpoint URL, the comic title and,
     * for a chapter endpoint, the chapter (null for the title endpoint). All three take part in
     * equals, and toString length-prefixes each part so distinct identities never share a cache
     * key.
     */
    public static final class Identity {
        public final String url;
        public final String title;
        public final String chapter;

        private Identity(String url, String title, String chapter) {
            this.url = url;
            this.title = title;
            this.chapter = chapter;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Identity)) return false;
            Identity that = (Identity) other;
            return url.equals(that.url) && title.equals(that.title) && Objects.equals(chapter, that.chapter);
        }

        @Override
        public int hashCode() {
            return Objects.hash(url, title, chapter);
        }

        @Override
        public String toString() {
            return "Identity[" + part(url) + "," + part(title) + "," + (chapter == null ? "-" : part(chapter)) + "]";
        }

        private static String part(String value) {
            return value.length() + ":" + value;
        }
    }

    /**
     * Returns the https form of a legacy cover on a first-party host, as a one-element list;
     * anything else (null, already https, other hosts, an explicit non-default port) gives an
     * empty list. Example: "http://img.example/a.jpg?w=2" and "//img.example/a.jpg?w=2" both give
     * ["https://img.example/a.jpg?w=2"]; a fragment is dropped.
     */
    public static List<String> canonicalCandidates(String url) {
        URI uri = legacyUri(url);
        if (uri == null || uri.getHost() == null) return Collections.emptyList();
        String host = uri.getHost().toLowerCase(Locale.US);
        int port = uri.getPort();
        if (!FIRST_PARTY_HOSTS.contains(host) || (port != -1 && port != 80)) return Collections.emptyList();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return Collections.singletonList("https://" + host + path + query);
    }

    /**
     * True for a legacy cover that has no canonical candidate and is not an http URL on the API
     * server's origin, e.g. "http://cdn.other.example/a.jpg" or "//cdn.other.example/a.jpg" (a
     * scheme-less URL is rejected even on that origin); such a URL is never loaded directly.
     */
    public static boolean rejectedDirectLegacy(String url) {
        URI uri = legacyUri(url);
        return uri != null && canonicalCandidates(url).isEmpty()
                && (url.trim().startsWith("//") || !apiOrigin(uri));
    }

    /**
     * The trimmed URL when it is an absolute http or https URL with a host, else null (null,
     * blank, the text "null" that String.valueOf stores, scheme-less, other schemes, malformed).
     */
    public static String validImage(String url) {
        URI uri = parse(url);
        if (uri == null || uri.getHost() == null || uri.getHost().isEmpty()) return null;
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) ? url.trim() : null;
    }

    /**
     * A lookup identity, or null when the title is blank or the saved URL, once upgraded like a
     * cover, is neither on the API server's origin nor https on a first-party host. The title and
     * chapter are trimmed, and a blank chapter means the title endpoint.
     */
    public static Identity identity(String savedUrl, String title, String chapter) {
        if (title == null || title.trim().isEmpty()) return null;
        List<String> canonical = canonicalCandidates(savedUrl);
        String url = canonical.isEmpty() ? validImage(savedUrl) : canonical.get(0);
        URI uri = parse(url);
        if (uri == null || !(apiOrigin(uri) || ("https".equalsIgnoreCase(uri.getScheme())
                && FIRST_PARTY_HOSTS.contains(uri.getHost().toLowerCase(Locale.US))))) return null;
        String trimmedChapter = chapter == null || chapter.trim().isEmpty() ? null : chapter.trim();
        return new Identity(url, title.trim(), trimmedChapter);
    }

    /**
     * The cover URL to use from a verified metadata response: its canonical candidate when it has
     * one, else the valid URL unless it is a rejected legacy one, else null. So a server that still
     * reports "http://img.example/a.jpg" yields "https://img.example/a.jpg".
     */
    public static String authoritativeImage(String url) {
        List<String> canonical = canonicalCandidates(url);
        if (!canonical.isEmpty()) return canonical.get(0);
        return rejectedDirectLegacy(url) ? null : validImage(url);
    }

    /** The parsed URL when it is scheme-less ("//host/...") or http, else null. */
    private static URI legacyUri(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) return parse("http:" + trimmed);
        URI uri = parse(trimmed);
        return uri != null && "http".equalsIgnoreCase(uri.getScheme()) ? uri : null;
    }

    /** Same scheme, host and effective port as Config.getBaseUrl(). */
    private static boolean apiOrigin(URI uri) {
        URI base = parse(Config.getBaseUrl());
        if (base == null || base.getHost() == null || uri.getHost() == null) return false;
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && effectivePort(base) == effectivePort(uri);
    }

    private static int effectivePort(URI uri) {
        if (uri.getPort() != -1) return uri.getPort();
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    private static URI parse(String url) {
        if (url == null || url.trim().isEmpty()) return null;
        try {
            return new URI(url.trim());
        } catch (URISyntaxException malformed) {
            return null;
        }
    }
}
