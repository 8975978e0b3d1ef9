package com.bratatix.sofydataf.domain;

import zutils.common.annotations.NoProguard;

/**
 * Persisted by name. An unknown stored name makes valueOf throw.
 */
@NoProguard
public enum Transaction$VerificationMode {
    UNKNOWN,
    NONE,
    PIN,
    DEVICE,
    SIGNATURE
}
