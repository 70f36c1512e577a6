/*
 * Serves a manifest whose update and announcement entries each differ from a valid base in one
 * field. Only the unchanged entry of each kind may pass RemoteNoticeManager.isUpdateValid and
 * activeAnnouncements.
 */
package app.quality;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.configdb.Announcement;
import app.configdb.RemoteManifest;
import app.configdb.RemoteManifestTest;
import app.configdb.UpdateInfo;

@RunWith(RobolectricTestRunner.class)
public class RemoteNoticeManagerTest {
    /**
     * UPDATE has no closing brace, so each entry can append a versionName and any extra field
     * before closing the object.
     */
    static final String UPDATE = "{\"enabled\": true, \"rangeStart\": 3800, \"rangeEnd\": 3900, \"versionCode\": 3860, \"url\": \"https://example.com/a.apk\", \"windowStart\": \"2020-01-01T00:00:00Z\"";
    /**
     * The format slots are, in order, id, enabled, detail and endDate.
     */
    static final String ANNOUNCEMENT = "{\"id\": \"%s\", \"enabled\": %s, \"summary\": \"S\", \"detail\": \"%s\", \"startDate\": \"2020-01-01\", \"endDate\": \"%s\"}";

    @Test
    public void updateAndAnnouncementRulesOnParsedEntries() throws Exception {
        // Each replace changes one field of UPDATE: plain http, versionCode 3851, rangeEnd 3850, a
        // revoked flag, or a windowEnd earlier than now. versionName only labels the entry for the
        // assertion.
        String json = "{\"label\": \"L\", \"updates\": ["
                + UPDATE + ", \"versionName\": \"valid\"},"
                + UPDATE.replace("https:", "http:") + ", \"versionName\": \"plain http\"},"
                + UPDATE.replace("\"versionCode\": 3860", "\"versionCode\": 3851") + ", \"versionName\": \"not newer\"},"
                + UPDATE.replace("\"rangeEnd\": 3900", "\"rangeEnd\": 3850") + ", \"versionName\": \"build outside range\"},"
                + UPDATE.replace("\"enabled\": true", "\"enabled\": true, \"revoked\": true") + ", \"versionName\": \"revoked\"},"
                + UPDATE + ", \"versionName\": \"window over\", \"windowEnd\": \"2021-01-01T00:00:00Z\"}],"
                + "\"announcements\": ["
                + String.format(ANNOUNCEMENT, "active", "true", "D", "") + ","
                + String.format(ANNOUNCEMENT, "disabled", "false", "D", "") + ","
                + String.format(ANNOUNCEMENT, "no detail", "true", "", "") + ","
                + String.format(ANNOUNCEMENT, "ended", "true", "D", "2021-01-01") + "]}";
        HttpServer server = RemoteManifestTest.serve(json);
        RemoteManifest manifest;
        // The finally block stops the server even when fetch throws, so the port is not left open.
        try {
            manifest = new RemoteManifest(RuntimeEnvironment.getApplication(), RemoteManifestTest.url(server), "L").fetch().manifest;
        } finally {
            server.stop(0);
        }
        List<String> valid = new ArrayList<>();
        for (UpdateInfo update : manifest.updates) {
            if (RemoteNoticeManager.isUpdateValid(update)) {
                valid.add(update.versionName);
            }
        }
        assertEquals(List.of("valid"), valid);
        List<String> active = new ArrayList<>();
        // activeAnnouncements yields plain Objects, so each one is cast back to Announcement to
        // read its id.
        for (Object announcement : RemoteNoticeManager.activeAnnouncements(manifest)) {
            active.add(((Announcement) announcement).id);
        }
        assertEquals(List.of("active"), active);
    }
}
