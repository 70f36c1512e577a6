// Stands in for Kotlin's Intrinsics parameter checks.
package app.checks;

public final class NullChecks {
    private NullChecks() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter " + name + " must not be null");
    }
}
