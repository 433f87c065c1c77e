/*
 * Rules of CoverImageUrlResolver on the plain JVM: legacy upgrades, direct-load rejection, image
 * validity, lookup identities and their keys, and the image taken from a metadata response.
 */
package com.telvavio.appkomikindonew.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * JVM tests for CoverImageUrlResolver; each test runs with the API base set to a loopback origin.
 */
public class CoverImageUrlResolverTest {
    /**
     * The explicit port is part of the origin, so the same host on 9090 counts as a different
     * origin.
     */
    private static final String API = "http://127.0.0.1:8080/";

    /**
     * Config's base URL is static, so tearDown restores the default to keep it from leaking into
     * other tests.
     */
    @Before public void setUp() { Config.setBaseUrl(API); }
    @After public void tearDown() { Config.setBaseUrl(Config.DEFAULT_BASE_URL); }

    @Test
    public void legacyFirstPartyCoversAreUpgradedToHttps() {
        // The URL is trimmed, scheme and host are lowercased, and the fragment is dropped while
        // the query is kept.
        assertEquals(Collections.singletonList("https://img.example/a.jpg?w=2"),
                CoverImageUrlResolver.canonicalCandidates(" HTTP://IMG.example/a.jpg?w=2#top "));
        // A scheme-relative first-party URL is upgraded to https.
        assertEquals(Collections.singletonList("https://comics.example/c/b.png"),
                CoverImageUrlResolver.canonicalCandidates("//comics.example/c/b.png"));
        // The default port 80 is dropped; a non-default port such as 8081 yields no candidate.
        assertEquals(Collections.singletonList("https://img.example/x"),
                CoverImageUrlResolver.canonicalCandidates("http://img.example:80/x"));
        // URLs already on https, third-party hosts and null all give an empty list, since there is
        // nothing to upgrade.
        assertTrue(CoverImageUrlResolver.canonicalCandidates("https://img.example/a.jpg").isEmpty());
        assertTrue(CoverImageUrlResolver.canonicalCandidates("http://cdn.other.example/a.jpg").isEmpty());
        assertTrue(CoverImageUrlResolver.canonicalCandidates("http://img.example:8081/a.jpg").isEmpty());
        assertTrue(CoverImageUrlResolver.canonicalCandidates(null).isEmpty());
    }

    @Test
    public void onlyLegacyCoversWithoutUpgradeOffTheApiOriginAreRejected() {
        // True for http or scheme-relative covers on third-party hosts or on the API host with
        // another port; even a scheme-relative URL to the API origin is rejected.
        assertTrue(CoverImageUrlResolver.rejectedDirectLegacy("http://cdn.other.example/a.jpg"));
        assertTrue(CoverImageUrlResolver.rejectedDirectLegacy("//cdn.other.example/a.jpg"));
        assertTrue(CoverImageUrlResolver.rejectedDirectLegacy("http://127.0.0.1:9090/img/a.png"));
        assertTrue(CoverImageUrlResolver.rejectedDirectLegacy("//127.0.0.1:8080/img/a.png"));
        // False for the exact API origin over http, for upgradable first-party covers, for https
        // and for null.
        assertFalse(CoverImageUrlResolver.rejectedDirectLegacy("http://127.0.0.1:8080/img/a.png"));
        assertFalse(CoverImageUrlResolver.rejectedDirectLegacy("http://img.example/a.jpg"));
        assertFalse(CoverImageUrlResolver.rejectedDirectLegacy("https://cdn.other.example/a.jpg"));
        assertFalse(CoverImageUrlResolver.rejectedDirectLegacy(null));
    }

    @Test
    public void validImageNeedsAnAbsoluteHttpUrlWithHost() {
        // Surrounding spaces are trimmed, and http and https are both kept as given.
        assertEquals("https://cdn.other.example/a.jpg",
                CoverImageUrlResolver.validImage("  https://cdn.other.example/a.jpg "));
        assertEquals("http://cdn.other.example/a.jpg",
                CoverImageUrlResolver.validImage("http://cdn.other.example/a.jpg"));
        // Rejected are null, blank, the literal "null", scheme-relative, non-http schemes, a space
        // in the path and an empty host. Each value is passed as the message so a failure names
        // it.
        for (String bad : new String[]{null, " ", "null", "//img.example/a.jpg", "ftp://img.example/a.jpg",
                "file:///sdcard/a.jpg", "http://img.example/a b.jpg", "https:///a.jpg"}) {
            assertNull(bad, CoverImageUrlResolver.validImage(bad));
        }
    }

    @Test
    public void identityOnlyForApiOrFirstPartyEndpointsWithTitle() {
        // Title and chapter are trimmed; an API-origin URL is kept unchanged.
        CoverImageUrlResolver.Identity chapter =
                CoverImageUrlResolver.identity(API + "chapter/naga-giok/2", " Naga Giok ", " 2 ");
        assertEquals(API + "chapter/naga-giok/2", chapter.url);
        assertEquals("Naga Giok", chapter.title);
        assertEquals("2", chapter.chapter);
        CoverImageUrlResolver.Identity upgraded =
                CoverImageUrlResolver.identity("http://comics.example/komik/x", "X", "  ");
        assertEquals("https://comics.example/komik/x", upgraded.url);
        assertNull(upgraded.chapter);
        // Null for third-party https, the API host on another port, the literal "null", and a
        // blank or null title.
        assertNull(CoverImageUrlResolver.identity("https://cdn.other.example/komik/x", "X", null));
        assertNull(CoverImageUrlResolver.identity("http://127.0.0.1:9090/komik/x", "X", null));
        assertNull(CoverImageUrlResolver.identity("null", "X", null));
        assertNull(CoverImageUrlResolver.identity(API + "komik/x", " ", null));
        assertNull(CoverImageUrlResolver.identity(API + "komik/x", null, null));
    }

    @Test
    public void identitiesDifferingInAnyPartNeverShareEqualityOrKey() {
        // a and b would produce the same text if their parts were joined with commas, and
        // titleOnly and dash would match if a null chapter were written as "-". So equality and
        // toString must keep every part apart.
        CoverImageUrlResolver.Identity a = CoverImageUrlResolver.identity(API + "k", "a,b", "c");
        CoverImageUrlResolver.Identity b = CoverImageUrlResolver.identity(API + "k", "a", "b,c");
        CoverImageUrlResolver.Identity titleOnly = CoverImageUrlResolver.identity(API + "k", "a", null);
        CoverImageUrlResolver.Identity dash = CoverImageUrlResolver.identity(API + "k", "a", "-");
        // A trailing space in the title is trimmed, so the identities are equal; hashCode and
        // toString must agree for equal parts.
        assertEquals(a, CoverImageUrlResolver.identity(API + "k", "a,b ", "c"));
        assertEquals(a.hashCode(), CoverImageUrlResolver.identity(API + "k", "a,b", "c").hashCode());
        assertEquals(a.toString(), CoverImageUrlResolver.identity(API + "k", "a,b", "c").toString());
        assertNotEquals(a, b);
        assertNotEquals(a.toString(), b.toString());
        assertNotEquals(titleOnly, dash);
        assertNotEquals(titleOnly.toString(), dash.toString());
    }

    @Test
    public void authoritativeImageUpgradesKeepsOrDropsTheServerCover() {
        // First-party http and scheme-relative covers are upgraded to https, the API-origin URL is
        // kept as it is, and third-party https is kept.
        assertEquals("https://img.example/a.jpg", CoverImageUrlResolver.authoritativeImage("http://img.example/a.jpg"));
        assertEquals("https://img.example/a.jpg", CoverImageUrlResolver.authoritativeImage("//img.example/a.jpg"));
        assertEquals(API + "img/33aa55.png", CoverImageUrlResolver.authoritativeImage(API + "img/33aa55.png"));
        assertEquals("https://cdn.other.example/a.jpg",
                CoverImageUrlResolver.authoritativeImage("https://cdn.other.example/a.jpg"));
        // Third-party http, which has no upgrade, and the empty string both give null.
        assertNull(CoverImageUrlResolver.authoritativeImage("http://cdn.other.example/a.jpg"));
        assertNull(CoverImageUrlResolver.authoritativeImage(""));
    }
}
