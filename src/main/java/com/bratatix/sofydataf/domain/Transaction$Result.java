package com.bratatix.sofydataf.domain;

import zutils.common.annotations.NoProguard;

/**
 * Persisted by name. Parsing maps unknown stored names to null.
 */
@NoProguard
public enum Transaction$Result {
    SUCCESS,
    RESOLUTION_UNKNOWN,
    CANCELLED,
    REJECTED,
    FAILED,
    RESOLVED_MANUALLY_SUCCESS,
    RESOLVED_MANUALLY_FAILED
}
