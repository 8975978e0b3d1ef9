package checks;

import com.google.common.base.Preconditions;

/**
 * Condition checks that throw when a condition is false: require and checkArgument reject an
 * argument (IllegalArgumentException), check rejects a state (IllegalStateException).
 */
public class Checks {

    public static void require(boolean condition) {
        Preconditions.checkArgument(condition);
    }

    public static void checkArgument(boolean condition) {
        Preconditions.checkArgument(condition);
    }

    public static void check(boolean condition) {
        Preconditions.checkState(condition);
    }
}
