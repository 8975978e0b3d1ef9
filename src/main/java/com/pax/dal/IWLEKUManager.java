package com.pax.dal;

import android.content.Context;

import com.pax.dal.exceptions.WLEKUDevException;

/**
 * The EKU type is set and read as a plain int. formatEKU returns nothing and delivers its outcome
 * only to the listener's onResult.
 */
public interface IWLEKUManager {
    /**
     * Configure le type d'utilisation de l'EKU.
     *
     * @param type INPUT  Type d'utilisation
     * @throws WLEKUDevException Sortie
     */
    void setEKUWpType(int type) throws WLEKUDevException;

    /**
     * Obtient le type actuel d'utilisation.
     *
     * @return int
     * @throws WLEKUDevException Sortie
     */
    int getEKUWpType() throws WLEKUDevException;

    /**
     * Commence le processus de formatage de l'EKU. <BR>
     *
     * @param context  Contexte de l'activité
     * @param listener Résultat de l'écouteur
     * @throws WLEKUDevException If There is some error occurred.
     */
    void formatEKU(Context context, IWLEKUManager$WLEKUFormatListener listener) throws WLEKUDevException;
}
