/*
 * Type of Result.Companion; the marker constructor just calls the private one and ignores its
 * argument.
 */
package ja;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResultCompanion {
    private ResultCompanion() {
    }

    public ResultCompanion(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
