package com.pax.dal;

/**
 * \brief Callback interface; when finishes format, user can get the result in this method.
 */
public interface IWLEKUManager$WLEKUFormatListener {
    /**
     * Gets the result of \link formatEKU \endlink .
     *
     * @param result : the format result
     */
    void onResult(int result);
}
