/* One announcement of the remote manifest. */
package app.configdb;

/**
 * Holds one entry of the manifest's announcements array; missing text fields come out empty,
 * missing numbers zero and missing flags false.
 */
public final class Announcement {
    public String id;
    public String title;
    public String summary;
    public String detail;
    public String url;
    public String frequency;
    public String publishedAt;
    public String startDate;
    public String endDate;
    public int priority;
    public int pinOrder;
    public boolean enabled;
    public boolean external;
}
