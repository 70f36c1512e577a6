/* The remote manifest: its source (url, label, fetch) and the parsed document. */
package app.configdb;

import android.content.Context;

import java.util.List;

public final class RemoteManifest {
    public String url;
    public String label;
    public List<UpdateInfo> updates;
    public List<Announcement> announcements;
    public SecurityModeNotice securityNotice;
    public Notice onboarding;

    public RemoteManifest(Context context, String url, String label) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ManifestFetchResult fetch() throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }
}
