package lifecycle.extras;

import java.util.LinkedHashMap;

import app.checks.NullChecks;
import app.viewmodel.CreationExtras;

/**
 * {@link CreationExtras} that start out with the entries of {@link EmptyCreationExtras#EMPTY}.
 */
public final class CopiedCreationExtras extends CreationExtras {
    public CopiedCreationExtras() {
        CreationExtras initialExtras = EmptyCreationExtras.EMPTY;
        // EMPTY's entries are copied into this instance's own map, with both maps cast to
        // LinkedHashMap.
        NullChecks.checkNotNullParameter(initialExtras, "initialExtras");
        ((LinkedHashMap) map).putAll((LinkedHashMap) initialExtras.map);
    }
}
