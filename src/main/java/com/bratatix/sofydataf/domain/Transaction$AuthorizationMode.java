package com.bratatix.sofydataf.domain;

import zutils.common.annotations.NoProguard;

/**
 * Stored by constant name, so renaming a constant breaks valueOf on saved data.
 */
@NoProguard
public enum Transaction$AuthorizationMode {
    UNKNOWN,
    NONE,
    ONLINE
}
