/*
 * Holds the six text views of one list row, so a recycled row can be rebound without repeating
 * lookups. It is tied to a ProduccionOperariosAdapter instance.
 */
package com.bratatix.tpvand2;

import android.widget.TextView;

public class FilaFrasViewHolder {
    TextView nombre;
    TextView fecha;
    TextView importe;
    TextView zona;
    TextView mesa;
    TextView numero;
    final ProduccionOperariosAdapter owner;

    public FilaFrasViewHolder(ProduccionOperariosAdapter owner) {
        this.owner = owner;
    }
}
