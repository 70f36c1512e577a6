/* One app update entry of the remote manifest. */
package app.configdb;

/**
 * Plain public-field holder: the strings start as null, the longs as 0 and the flags as false
 * until something fills them.
 */
public final class UpdateInfo {
    public String versionName;
    public String updateTitle;
    public String updateBody;
    public String url;
    public String channel;
    public String sha256;
    public String published;
    public String windowStart;
    public String windowEnd;
    public long versionCode;
    public long minVersionCode;
    public long rangeStart;
    public long rangeEnd;
    public long size;
    public boolean enabled;
    public boolean revoked;
    public boolean forced;

    /**
     * Returns only the forced field, with no look at revoked, enabled or the version range.
     */
    public boolean isForced() {
        return forced;
    }
}
