/*
 * Reports whether chargeable folios exist and which folio was picked.
 */
package app.folio;

import com.bratatix.tpvand2.tesipro.api.Folio;

public interface FolioSelectionCallback {
    void onResult(boolean foliosChargeableExists, Folio selectedFolio);
}
