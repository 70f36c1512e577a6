/* One backup snapshot: stored name, optional label, time, automatic or manual. */
package app.configdb;

public final class ScopeRecord {
    public String name;
    public String label;
    public long durationMs;
    public boolean enabled;
}
