/* Result of a root check, handed to a ResultCallback. */
package com.elnetec.config.manager.privilege;

public final class RootStatus {
}
