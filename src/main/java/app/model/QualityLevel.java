/* A quality preset level. */
package app.model;

import java.util.Arrays;
import java.util.List;

/**
 * The constant order matters, because MainActivity indexes its button ids by ordinal().
 */
public enum QualityLevel {
    LOW("低", "low"),
    MEDIUM("中", "medium"),
    HIGH("高", "high"),
    ULTRA("极高", "ultra");

    public final String displayName;
    public final String presetId;

    QualityLevel(String displayName, String presetId) {
        this.displayName = displayName;
        this.presetId = presetId;
    }

    /**
     * Returns a fixed-size list view of a fresh values() array.
     */
    public static List<QualityLevel> all() {
        return Arrays.asList(values());
    }
}
