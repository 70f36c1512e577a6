/* The remote manifest: its source (url, label, fetch, load of the cached copy) and the parsed document. */
package app.configdb;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a JSON manifest from url, keeps the last text that parsed as remote_manifest.json in
 * the app's files, and turns that text into a new RemoteManifest. The new manifest holds updates,
 * announcements, an optional security notice and an optional onboarding notice. fetch tries the
 * network first and falls back to load when the download or the parse fails; load only reads the
 * cached file. The parsed objects are plain holders whose missing JSON fields take empty, zero or
 * false values.
 */
public final class RemoteManifest {
    public String url;
    public String label;
    public List<UpdateInfo> updates;
    public List<Announcement> announcements;
    public SecurityModeNotice securityNotice;
    public Notice onboarding;
    /**
     * The context gives the files folder that holds the cache, and each parsed manifest gets the
     * same context.
     */
    private final Context context;

    public RemoteManifest(Context context, String url, String label) {
        this.context = context;
        this.url = url;
        this.label = label;
    }

    /**
     * Fetches and caches the manifest. Status 1: new content from the network, 0: the same as the
     * cached copy, 3: the fetch failed and the cached copy is returned.
     */
    public synchronized ManifestFetchResult fetch() throws Exception {
        File cache = new File(context.getFilesDir(), "remote_manifest.json");
        // The previous copy is read before downloading, so the new text can be compared with it.
        String cached = cache.isFile() ? new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8) : null;
        String text;
        RemoteManifest parsed;
        try {
            text = download();
            // Parsing happens here, before anything is written, so text that is not a valid
            // manifest never replaces the cached copy.
            parsed = parse(text);
        } catch (Exception e) {
            // Without a cached copy, the network or parse error goes to the caller; with one, load
            // returns it with status 3.
            if (cached == null) {
                throw e;
            }
            return load();
        }
        // The cache is overwritten only after a successful parse.
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The status compares the raw text, so any change, even in whitespace, counts as new.
        // cachedAt is the current time here, while load uses the file's modification time.
        return new ManifestFetchResult(parsed, text.equals(cached) ? 0 : 1, System.currentTimeMillis());
    }

    /** The copy that the last fetch cached, with status 3; fails when there is none yet. */
    public ManifestFetchResult load() throws Exception {
        File cache = new File(context.getFilesDir(), "remote_manifest.json");
        // This reads whatever the file holds; with no file the read throws, and so does text that
        // does not parse.
        return new ManifestFetchResult(parse(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)), 3, cache.lastModified());
    }

    private String download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connection attempt and each read may take up to 10 seconds before they fail.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, redirects included, counts as a failure and sends fetch
            // to its fallback.
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; with a non-empty
                // buffer it never returns 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // disconnect runs on both success and failure.
            connection.disconnect();
        }
    }

    private RemoteManifest parse(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        // A label in the JSON wins; without one the current label is kept, and url and context
        // carry over.
        RemoteManifest manifest = new RemoteManifest(context, url, json.optString("label", label));
        // Both lists are always created, so an absent array gives an empty list rather than null.
        manifest.updates = new ArrayList<>();
        manifest.announcements = new ArrayList<>();
        JSONArray array = json.optJSONArray("updates");
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, which fails the whole parse.
            JSONObject o = array.getJSONObject(i);
            UpdateInfo u = new UpdateInfo();
            u.versionName = o.optString("versionName");
            u.updateTitle = o.optString("updateTitle");
            u.updateBody = o.optString("updateBody");
            u.url = o.optString("url");
            u.channel = o.optString("channel");
            u.sha256 = o.optString("sha256");
            u.published = o.optString("published");
            u.windowStart = o.optString("windowStart");
            u.windowEnd = o.optString("windowEnd");
            // Missing numbers become 0 and missing flags become false, so an update without
            // enabled counts as disabled.
            u.versionCode = o.optLong("versionCode");
            u.minVersionCode = o.optLong("minVersionCode");
            u.rangeStart = o.optLong("rangeStart");
            u.rangeEnd = o.optLong("rangeEnd");
            u.size = o.optLong("size");
            u.enabled = o.optBoolean("enabled");
            u.revoked = o.optBoolean("revoked");
            u.forced = o.optBoolean("forced");
            manifest.updates.add(u);
        }
        array = json.optJSONArray("announcements");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Announcement a = new Announcement();
            a.id = o.optString("id");
            a.title = o.optString("title");
            a.summary = o.optString("summary");
            a.detail = o.optString("detail");
            a.url = o.optString("url");
            a.frequency = o.optString("frequency");
            a.publishedAt = o.optString("publishedAt");
            a.startDate = o.optString("startDate");
            a.endDate = o.optString("endDate");
            a.priority = o.optInt("priority");
            a.pinOrder = o.optInt("pinOrder");
            a.enabled = o.optBoolean("enabled");
            a.external = o.optBoolean("external");
            manifest.announcements.add(a);
        }
        JSONObject o = json.optJSONObject("securityNotice");
        if (o != null) {
            // securityNotice and onboarding stay null when their objects are absent.
            SecurityModeNotice s = manifest.securityNotice = new SecurityModeNotice();
            s.title = o.optString("title");
            s.content = o.optString("content");
            s.downloadUrl = o.optString("downloadUrl");
            s.windowStart = o.optString("windowStart");
            s.windowEnd = o.optString("windowEnd");
            s.minCode = o.optLong("minCode");
            s.maxCode = o.optLong("maxCode");
            s.enabled = o.optBoolean("enabled");
            s.showLog = o.optBoolean("showLog");
        }
        o = json.optJSONObject("onboarding");
        if (o != null) {
            Notice n = manifest.onboarding = new Notice();
            n.title = o.optString("title");
            n.acceptLabel = o.optString("acceptLabel");
            // Unlike the other text fields, a missing showMode is null rather than an empty
            // string.
            n.showMode = o.optString("showMode", null);
            n.startTime = o.optString("startTime");
            n.endTime = o.optString("endTime");
            n.minVersion = o.optLong("minVersion");
            n.maxVersion = o.optLong("maxVersion");
            n.enabled = o.optBoolean("enabled");
            n.sections = new ArrayList<>();
            array = o.optJSONArray("sections");
            // Sections keep their JSON order, and a notice without sections gets an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                NoticeSection section = new NoticeSection();
                section.title = array.getJSONObject(i).optString("title");
                section.body = array.getJSONObject(i).optString("body");
                n.sections.add(section);
            }
        }
        return manifest;
    }
}
