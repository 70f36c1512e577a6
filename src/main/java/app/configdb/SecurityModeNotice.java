/* Security-mode notice of the remote manifest. */
package app.configdb;

/**
 * Plain holder with public fields and no checks; each field keeps its Java default until something
 * assigns it.
 */
public final class SecurityModeNotice {
    public String title;
    public String content;
    public String downloadUrl;
    public String windowStart;
    public String windowEnd;
    public long minCode;
    public long maxCode;
    public boolean enabled;
    public boolean showLog;
}
