package zutils.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class whose names the shrinker must keep. */
@Retention(RetentionPolicy.CLASS)
public @interface NoProguard {
}
