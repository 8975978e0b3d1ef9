package com.bratatix.tpvand2;

import com.bratatix.tpvand2.fragments.ImprimirInformesCierreFragment;

/** Print of the report choice: the reports ticked are printed. */
class InformesSeleccionadosListener implements ImprimirInformesCierreFragment.Listener {
    final cierrecaja owner;

    InformesSeleccionadosListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onPrint(ImprimirInformesCierreFragment fragment) {
        owner.imprimirInformes(fragment);
    }
}
