/*
 * Copies the escape-code profile being edited into a new codescape row. Every edit field of the
 * owner is read, escaped with sqlLiteral, and written to its own column in a single INSERT ... SET
 * statement. " DUPL." is appended to the stored name. Afterwards the owner's recordId takes the
 * value returned by the insert, and the name field on screen gets the same suffix, so the screen
 * then shows the copy's name.
 */
package com.bratatix.tpvand2;

import android.view.View;

class CodescapeDuplicateClickListener implements View.OnClickListener {
    final codescape owner;

    CodescapeDuplicateClickListener(codescape owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The INSERT ... SET form, as accepted by MySQL, pairs each column with its value, so
        // column order needs no matching value list. Every value is quoted, so numeric-looking
        // fields such as ANCHO are sent as text. The suffix is added outside sqlLiteral, so a name
        // "Epson" is stored as "Epson DUPL." and the suffix itself is never escaped. Adding a
        // field to the profile means adding both a column name and its escaped edit text here.
        String queryString = "insert into codescape set NOMBRE='" + sqlLiteral(this.owner.nombreEdit.getText().toString()) + " DUPL.',INICIALIZAR='" + sqlLiteral(this.owner.inicializarEdit.getText().toString())
                + "',LETRA1='" + sqlLiteral(this.owner.letra1Edit.getText().toString())
                + "', LETRA2='" + sqlLiteral(this.owner.letra2Edit.getText().toString()) + "', LETRA3='" + sqlLiteral(this.owner.letra3Edit.getText().toString())
                + "', LETRA4='" + sqlLiteral(this.owner.letra4Edit.getText().toString()) + "', LETRA5='" + sqlLiteral(this.owner.letra5Edit.getText().toString())
                + "', CONVERTIR_CARACTERES='" + sqlLiteral(this.owner.convertirCaracteresEdit.getText().toString()) + "', 1x1='" + sqlLiteral(this.owner.escape1x1Edit.getText().toString())
                + "', 1x2='" + sqlLiteral(this.owner.escape1x2Edit.getText().toString()) + "', 2x1='" + sqlLiteral(this.owner.escape2x1Edit.getText().toString()) + "', 2x2='" + sqlLiteral(this.owner.escape2x2Edit.getText().toString())
                + "', b1x1='" + sqlLiteral(this.owner.b1x1Edit.getText().toString()) + "', b1x2='" + sqlLiteral(this.owner.b1x2Edit.getText().toString())
                + "', b2x1='" + sqlLiteral(this.owner.b2x1Edit.getText().toString()) + "', b2x2='" + sqlLiteral(this.owner.b2x2Edit.getText().toString()) + "', MAPACARACTERES='"
                + sqlLiteral(this.owner.mapaCaracteresEdit.getText().toString()) + "', SUBRAYADOSI='" + sqlLiteral(this.owner.subrayadoSiEdit.getText().toString())
                + "', SUBRAYADONO='" + sqlLiteral(this.owner.subrayadoNoEdit.getText().toString()) + "', LINEA='" + sqlLiteral(this.owner.lineaEdit.getText().toString())
                + "', LINEAESPACIO1='" + sqlLiteral(this.owner.lineaEspacio1Edit.getText().toString()) + "', LINEAESPACIO2='" + sqlLiteral(this.owner.lineaEspacio2Edit.getText().toString())
                + "', IMPRIMIRLOGO='" + sqlLiteral(this.owner.imprimirLogoEdit.getText().toString()) + "', CADENACORTE='" + sqlLiteral(this.owner.cadenaCorteEdit.getText().toString())
                + "', CADENABEEP='" + sqlLiteral(this.owner.cadenaBeepEdit.getText().toString()) + "', CADENACAJON='" + sqlLiteral(this.owner.cadenaCajonEdit.getText().toString())
                + "', CADENACAJON2='" + sqlLiteral(this.owner.cadenaCajon2Edit.getText().toString()) + "', ALINEACIONCENTRO='" + sqlLiteral(this.owner.alineacionCentroEdit.getText().toString())
                + "', ALINEACIONDERECHA='" + sqlLiteral(this.owner.alineacionDerechaEdit.getText().toString()) + "', ALINEACIONIZQUIERDA='" + sqlLiteral(this.owner.alineacionIzquierdaEdit.getText().toString())
                + "', ENFASISSI='" + sqlLiteral(this.owner.enfasisSiEdit.getText().toString()) + "', ENFASISNO='" + sqlLiteral(this.owner.enfasisNoEdit.getText().toString())
                + "', DOBLESTRIKESI='" + sqlLiteral(this.owner.dobleStrikeSiEdit.getText().toString()) + "', DOBLESTRIKENO='" + sqlLiteral(this.owner.dobleStrikeNoEdit.getText().toString())
                + "', ESPACIOLINEAS01='" + sqlLiteral(this.owner.espacioLineas01Edit.getText().toString()) + "', ESPACIOLINEAS02='" + sqlLiteral(this.owner.espacioLineas02Edit.getText().toString())
                + "', ESPACIOLINEAS03='" + sqlLiteral(this.owner.espacioLineas03Edit.getText().toString()) + "', INVERTIDONEGROSI='" + sqlLiteral(this.owner.invertidoNegrosiEdit.getText().toString())
                + "', INVERTIDONEGRONO='" + sqlLiteral(this.owner.invertidoNegroNoEdit.getText().toString()) + "', CODBARRAS='" + sqlLiteral(this.owner.codBarrasEdit.getText().toString())
                + "', MODOQR='" + sqlLiteral(this.owner.modoQrEdit.getText().toString()) + "', ANCHO='" + sqlLiteral(this.owner.anchoEdit.getText().toString())
                + "', XNOMBRE='" + sqlLiteral(this.owner.xNombreEdit.getText().toString()) + "', XDOMICILIO='" + sqlLiteral(this.owner.xDomicilioEdit.getText().toString())
                + "', XCABDETALLE='" + sqlLiteral(this.owner.xCabDetalleEdit.getText().toString()) + "', XDETALLE='" + sqlLiteral(this.owner.xDetalleEdit.getText().toString())
                + "', XDESGLOSEIVA='" + sqlLiteral(this.owner.xDesgloseIvaEdit.getText().toString()) + "', XTOTAL='" + sqlLiteral(this.owner.xTotalEdit.getText().toString())
                + "', XDATOSCOMUNES='" + sqlLiteral(this.owner.xDatosComunesEdit.getText().toString()) + "', XNOMBRECOC='" + sqlLiteral(this.owner.xNombreCocEdit.getText().toString())
                + "', XANULCOC='" + sqlLiteral(this.owner.xAnulCocEdit.getText().toString()) + "', XDATOSCOMUNESCOC='" + sqlLiteral(this.owner.xDatosComunesCocEdit.getText().toString())
                + "', XCABDETALLECOC='" + sqlLiteral(this.owner.xCabDetalleCocEdit.getText().toString()) + "', XDETALLECOC='" + sqlLiteral(this.owner.xDetalleCocEdit.getText().toString())
                + "', XANULDETALLECOC='" + sqlLiteral(this.owner.xAnulDetalleCocEdit.getText().toString()) + "', IMPRIMIRNOMBRE='" + sqlLiteral(this.owner.imprimirNombreEdit.getText().toString())
                + "', IMPRIMIRNOMFISCAL='" + sqlLiteral(this.owner.imprimirNomFiscalEdit.getText().toString()) + "', IMPRIMIRDESGLOSEIVA='" + sqlLiteral(this.owner.imprimirDesgloseIvaEdit.getText().toString())
                + "', IMPRIMIRHORA='" + sqlLiteral(this.owner.imprimirHoraEdit.getText().toString()) + "' ";
        // The owner's recordId is overwritten with the value insert returns, so any later use of
        // recordId on this screen sees that value instead of the source row's id.
        this.owner.recordId = codescape.dbHelper.insert(queryString);
        // The field is updated after the insert and built from its old text, so each click adds
        // one suffix. With the name "X", a first click stores and shows "X DUPL.", and a second
        // click stores and shows "X DUPL. DUPL.".
        this.owner.nombreEdit.setText(this.owner.nombreEdit.getText().toString() + " DUPL.");
    }

    /**
     * Prepares a value for a single-quoted SQL literal by doubling each backslash and each single
     * quote. For example, It's a\b becomes It''s a\\b. The value must be non-null, since replace
     * on null throws NullPointerException.
     */
    private static String sqlLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
