/* Outcome of one manifest fetch: the manifest, its status and when it was cached. */
package app.configdb;

public final class ManifestFetchResult {
    public RemoteManifest manifest;
    public int status;
    public long cachedAt;

    public ManifestFetchResult(RemoteManifest manifest, int status, long cachedAt) {
        this.manifest = manifest;
        this.status = status;
        this.cachedAt = cachedAt;
    }

    /** True when the network gave other content than the cached copy. */
    public boolean hasUpdate() {
        return status == 1;
    }

    /** True when the manifest was fetched from the network just now. */
    public boolean isFromCache() {
        return status != 3;
    }
}
