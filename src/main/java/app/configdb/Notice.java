/* Remote onboarding notice shown at start. */
package app.configdb;

import java.util.List;

/**
 * Filled by the manifest parse from its onboarding object; showMode stays null when absent, and
 * sections is always a list.
 */
public final class Notice {
    public String title;
    public String acceptLabel;
    public String showMode;
    public String startTime;
    public String endTime;
    public long minVersion;
    public long maxVersion;
    public boolean enabled;
    public List<NoticeSection> sections;
}
