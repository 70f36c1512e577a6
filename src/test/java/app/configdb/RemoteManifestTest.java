/*
 * Checks that a RemoteManifest fetched over HTTP fills every entry type from JSON, and that it
 * hands back its stored copy once the server is gone. It also checks that ConfigDbReader.isInRange
 * treats time bounds as inclusive and empty bounds as open. serve and url start a loopback HTTP
 * server that answers every path with one fixed body. RemoteNoticeManagerTest reuses them to feed
 * its own manifests.
 */
package app.configdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteManifestTest {
    /**
     * One entry of each kind. The update has no windowEnd and the second onboarding section has no
     * title, so the test can check that absent strings parse as empty.
     */
    static final String JSON = """
            {"label": "test source",
             "updates": [{"enabled": true, "forced": true, "rangeStart": 3800, "rangeEnd": 3900, "versionCode": 3860,
               "minVersionCode": 3700, "versionName": "3.8.6", "url": "https://example.com/a.apk", "size": 1024,
               "windowStart": "2020-01-01T00:00:00Z", "sha256": "AB", "published": "2025-06-01T12:00:00+08:00",
               "updateTitle": "T", "updateBody": "B", "channel": "UC"}],
             "announcements": [{"id": "a1", "enabled": true, "title": "Hello", "summary": "S", "detail": "D",
               "url": "https://example.com/x", "external": true, "frequency": "daily", "publishedAt": "2025-06-02",
               "startDate": "2025-01-01", "endDate": "", "priority": 2, "pinOrder": 1}],
             "onboarding": {"enabled": true, "title": "Notice", "acceptLabel": "OK", "showMode": "once",
               "minVersion": 3000, "maxVersion": 0, "sections": [{"title": "One", "body": "first"}, {"body": "second"}]},
             "securityNotice": {"enabled": false, "title": "Locked", "content": "C", "downloadUrl": "https://example.com/d",
               "windowStart": "", "windowEnd": "2030-01-01T00:00:00Z", "minCode": 3800, "maxCode": 0, "showLog": true}}
            """;

    public static HttpServer serve(String body) throws IOException {
        // Port 0 lets the system pick a free port, and url reads the chosen port back, so runs
        // never clash over a fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length sent in the headers is the UTF-8 byte count, not the char count, so
            // non-ASCII bodies are not cut short.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/manifest.json";
    }

    @Test
    public void fetchParsesEveryEntryTypeCachesItAndFallsBackToTheCache() throws Exception {
        HttpServer server = serve(JSON);
        // The third argument is the label used when the JSON has none, as the "{}" case in the
        // next test shows.
        RemoteManifest source = new RemoteManifest(RuntimeEnvironment.getApplication(), url(server), "settings label");
        ManifestFetchResult first = source.fetch();
        assertEquals(1, first.status);
        assertTrue(first.isFromCache());
        assertTrue(first.hasUpdate());
        RemoteManifest m = first.manifest;
        assertEquals("test source", m.label);
        UpdateInfo u = m.updates.get(0);
        assertTrue(u.enabled && u.isForced() && !u.revoked);
        assertEquals(3860L, u.versionCode);
        assertEquals(3700L, u.minVersionCode);
        assertEquals(1024L, u.size);
        assertEquals("https://example.com/a.apk", u.url);
        // windowEnd is missing from the JSON and is expected to read as "", not null.
        assertEquals("", u.windowEnd);
        Announcement a = m.announcements.get(0);
        assertEquals("a1", a.id);
        assertEquals("daily", a.frequency);
        assertEquals(2, a.priority);
        assertTrue(a.external);
        Notice n = m.onboarding;
        assertEquals("OK", n.acceptLabel);
        assertEquals(3000L, n.minVersion);
        assertEquals(2, n.sections.size());
        assertEquals("One", n.sections.get(0).title);
        // The second section has no title in the JSON, so its title must come back as "".
        assertEquals("", n.sections.get(1).title);
        assertEquals("second", n.sections.get(1).body);
        SecurityModeNotice s = m.securityNotice;
        assertFalse(s.enabled);
        assertTrue(s.showLog);
        assertEquals(3800L, s.minCode);
        assertEquals("2030-01-01T00:00:00Z", s.windowEnd);

        // Fetching the same content again is expected to report status 0 and no update.
        ManifestFetchResult same = source.fetch();
        assertEquals(0, same.status);
        assertFalse(same.hasUpdate());

        // With the server stopped, fetch must fall back to the stored copy. cachedAt is an
        // epoch-millisecond time no later than now, and the content must match the first fetch.
        server.stop(0);
        ManifestFetchResult cached = source.fetch();
        assertEquals(3, cached.status);
        assertFalse(cached.isFromCache());
        assertTrue(cached.cachedAt > 0 && cached.cachedAt <= System.currentTimeMillis());
        assertEquals("3.8.6", cached.manifest.updates.get(0).versionName);
        assertEquals("OK", cached.manifest.onboarding.acceptLabel);
    }

    @Test
    public void failedFetchWithoutCacheThrowsAndMissingPartsAreEmpty() throws Exception {
        HttpServer server = serve("{\"label\": \"x\"}");
        String url = url(server);
        // The server is stopped before any fetch succeeds, so no stored copy exists and fetch must
        // throw IOException instead of returning a result.
        server.stop(0);
        RemoteManifest source = new RemoteManifest(RuntimeEnvironment.getApplication(), url, "x");
        try {
            source.fetch();
            fail();
        } catch (IOException expected) {
        }
        // An empty object shows the defaults: the label comes from the constructor, both lists are
        // empty and the two single objects are null.
        server = serve("{}");
        ManifestFetchResult result = new RemoteManifest(RuntimeEnvironment.getApplication(), url(server), "settings label").fetch();
        server.stop(0);
        assertEquals("settings label", result.manifest.label);
        assertTrue(result.manifest.updates.isEmpty() && result.manifest.announcements.isEmpty());
        assertNull(result.manifest.securityNotice);
        assertNull(result.manifest.onboarding);
    }

    @Test
    public void isInRangeTreatsEmptyBoundsAsOpenAndClosedBoundsInclusively() {
        long t = 1_750_000_000_000L; // 2025-06-15T15:06:40Z
        assertTrue(ConfigDbReader.isInRange("", null, t));
        assertTrue(ConfigDbReader.isInRange("2025-06-15T15:06:40Z", "", t));
        assertFalse(ConfigDbReader.isInRange("2025-06-15T15:06:41Z", "", t));
        // At +08:00, 23:06:40 is the same instant as t, so an end equal to t is included. The next
        // line's end, one second earlier, excludes it.
        assertTrue(ConfigDbReader.isInRange(null, "2025-06-15T23:06:40+08:00", t));
        assertFalse(ConfigDbReader.isInRange("", "2025-06-15T23:06:39+08:00", t));
        assertTrue(ConfigDbReader.isInRange("2025-06-01T00:00:00Z", "2025-07-01T00:00:00Z", t));
        assertFalse(ConfigDbReader.isInRange("2025-07-01T00:00:00Z", "2025-08-01T00:00:00Z", t));
        // An unparseable bound makes the check false instead of being treated as open.
        assertFalse(ConfigDbReader.isInRange("soon", "", t));
        // lateEvening is 23:59 in the system zone, so a bare-date end is expected to cover that
        // whole day, and a range ending the day before must not.
        long lateEvening = LocalDate.of(2025, 6, 15).atTime(23, 59).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertTrue(ConfigDbReader.isInRange("2025-06-15", "2025-06-15", lateEvening));
        assertFalse(ConfigDbReader.isInRange("2025-06-01", "2025-06-14", lateEvening));
    }
}
