/*
 * Checks that a new CopiedCreationExtras starts with the shared EMPTY extras' entries but writes
 * only to its own map.
 */
package lifecycle.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CopiedCreationExtrasTest {

    @Test
    public void startsWithTheEmptyExtrasEntriesAndKeepsItsOwnMap() {
        EmptyCreationExtras.EMPTY.map.put("key", "shared");
        try {
            CopiedCreationExtras extras = new CopiedCreationExtras();
            assertEquals("shared", extras.map.get("key"));
            extras.map.put("own", 1);
            assertFalse(EmptyCreationExtras.EMPTY.map.containsKey("own"));
        } finally {
            // EMPTY is static and shared, so it is cleared even when an assertion fails.
            EmptyCreationExtras.EMPTY.map.clear();
        }
    }
}
