package com.bratatix.sofydataf.domain;

import zutils.common.annotations.NoProguard;

/**
 * Persisted by name. An unknown or missing type makes fromDict throw.
 */
@NoProguard
public enum Transaction$Type {
    COLLECT,
    REFUND,
    REFUND_PREVIOUS_TRANSACTION
}
