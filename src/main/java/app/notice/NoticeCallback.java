/* Told when a fetch brings new manifest content (ManifestFetchResult.hasUpdate()). */
package app.notice;

public interface NoticeCallback {
    void onManifestUpdated();
}
