package lifecycle.extras;

import app.viewmodel.CreationExtras;

/**
 * Empty {@link CreationExtras}, shared as a single instance.
 */
public final class EmptyCreationExtras extends CreationExtras {
    /**
     * Single shared instance, used as the starting extras for CopiedCreationExtras.
     */
    public static final EmptyCreationExtras EMPTY = new EmptyCreationExtras();
}
