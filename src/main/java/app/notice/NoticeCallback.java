/* Told when a fetched manifest carries an update. */
package app.notice;

public interface NoticeCallback {
    void onManifestUpdated();
}
