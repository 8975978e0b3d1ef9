package com.bratatix.tpvand2;

/** With sub-zones on (MODO_SUBZONAS), the zones whose table map is edited: as editasala. */
public class GestionZonasActivity extends editasala {
}
