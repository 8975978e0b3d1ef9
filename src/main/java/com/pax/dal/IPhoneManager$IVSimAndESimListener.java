package com.pax.dal;

/**
 * @brief Callback interface for VSIM and eSIM service results
 */
public interface IPhoneManager$IVSimAndESimListener {
    /**
     * The result arrives as a plain int code with no other payload.
     */
    void onResult(int code);
}
