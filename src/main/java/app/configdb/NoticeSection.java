/* One titled section of a Notice. */
package app.configdb;

public final class NoticeSection {
    public String title;
    public String body;
}
