/* Outcome of one manifest fetch: the manifest, its status and when it was cached. */
package app.configdb;

public final class ManifestFetchResult {
    public RemoteManifest manifest;
    public int status;
    public long cachedAt;

    public boolean hasUpdate() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** True when the manifest was fetched from the network just now. */
    public boolean isFromCache() {
        throw new UnsupportedOperationException("not written yet");
    }
}
