/*
 * Turns sales-screen layout settings into pixel sizes held in public static fields that the
 * screens read, and keeps aspect parameter groups and their button rows in the database.
 * loadScreenMetrics reads the main display and any secondary display first. Then apply or
 * applyCompactLayout fill the fields from built-in ratios, while loadDimensions fills them from
 * saved parameters; each converts through scaleIfScaled and scaleValue. All three end with
 * enforceMinimums, which clamps and fills sizes, and then computeCaptionSize, which derives the
 * alias fields, in that order. saveLayout writes the fields back through storeDimension, the
 * inverse of scaleValue, and the shared scaled flag decides whether stored values are ratios or
 * pixels. The group methods copy rows of the botones table between the current layout and a
 * grupos_parametros entry, and switch the current aspect group.
 */
package com.bratatix.tpvand2;

import static com.bratatix.tpvand2.DimensionType.DIM_ALTO;
import static com.bratatix.tpvand2.DimensionType.DIM_ANCHO;
import static com.bratatix.tpvand2.DimensionType.DIM_MINIMA;
import static com.bratatix.tpvand2.DimensionType.DIM_TAMANIO_FUENTE;
import static com.bratatix.tpvand2.DimensionType.DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;

import app.ui.ScreenUtils;

import app.migration.ParameterManager;
import app.mysqlutil.MySqlDbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import db.ConnectionUtils;

import app.core.UiThread;

import app.model.ParamValue;
import app.model.ConstantTable;
import app.model.ScreenButton;
import display.SecondScreenDialog;

/**
 * Dimensiones, tamaños de fuente y colores de la pantalla de venta.
 * Se guardan como parametros y se ajustan a las dimensiones de la pantalla
 * del dispositivo.
 *
 * Los valores menores o iguales a 2 son proporciones de la pantalla; los
 * mayores son pixeles.
 */
public class ScreenMetrics {

    // Tamaños de fuente.
    public static double fontLarge, fontNormal, fontSmall, fontTiny, fontCaption;
    // Tamaños de la pantalla secundaria.
    public static double secondaryFontLarge, secondaryFontMedium, secondaryFontSmall;
    // Tamaño para etiquetas secundarias (85% de fontMedium).
    public static double captionFont;

    // Metricas de la pantalla principal.
    public static double screenWidth, screenHeight, density, scaledDensity;
    // true cuando se ha encontrado una pantalla secundaria.
    public static boolean hasDisplay;
    // Dimensiones de la pantalla secundaria (o de la principal si no hay otra).
    public static double pixelWidth, pixelHeight, realDensity, realScaledDensity;

    // ===== Alturas =====
    public static double rowHeight;
    /**
     * enforceMinimums fills these when they are zero or negative: labelHeight takes rowHeight,
     * then fieldHeight takes labelHeight, so when both are unset the field height ends up equal to
     * the row height.
     */
    public static double labelHeight, fieldHeight;
    /**
     * panelHeight gets an orientation-dependent floor in enforceMinimums; spacerHeight and
     * listHeight are converted like the others but never clamped.
     */
    public static double panelHeight, spacerHeight, listHeight;
    public static double footerHeight;
    // ===== Anchuras (en vertical, leftPanelWidth y rightPanelWidth son alturas) =====
    public static double leftPanelWidth, rightPanelWidth;
    /**
     * buttonWidth is raised to 1/18 of the shorter screen side when it is smaller; on a 1280x720
     * screen that floor is 40 px.
     */
    public static double buttonWidth;
    /**
     * A columnWidth of zero or less takes buttonWidth, and a gapWidth of zero or less then takes
     * columnWidth, so the fallback runs from button to column to gap.
     */
    public static double columnWidth, gapWidth;

    // ===== Margenes =====
    public static double marginLarge, marginSmall, marginTiny;

    // ===== Tamaños de fuente =====
    public static double fontMedium;
    /**
     * fontTitle has no floor in enforceMinimums; a fontSubtitle below 1/240 of the font base is
     * reset to 1/144 of it.
     */
    public static double fontTitle, fontSubtitle;

    /**
     * fontLabel is defaulted, loaded and saved like the other fonts, but enforceMinimums leaves it
     * as it is.
     */
    public static double fontLabel;

    // Names the screens also use: buttons are a row high and take the medium font, tables and
    // fields take it too. The operator dialog sits with no x offset.
    public static double buttonHeight, buttonTextSize, tableTextSize, fontSize;
    public static double dialogOffsetX;

    // Indica si las dimensiones se interpretan como proporciones de la pantalla.
    private static boolean scaled;

    /**
     * Fija la distribucion por defecto segun la orientacion de la pantalla.
     */
    public static void apply() {
        // With the compact flag set, the whole layout comes from applyCompactLayout and nothing
        // below runs, including the landscapeLayout switch.
        if (BuildFlags.compactLayout) {
            applyCompactLayout();
            return;
        }
        // Screen sizes must be read first because every scaleIfScaled call below multiplies by
        // them.
        loadScreenMetrics();

        // Colores de la pantalla de venta.
        ConstantTable.buttonBorderColor.setValue("#2D2D2D");
        ConstantTable.bottomButtonColor.setValue("#383838");
        ConstantTable.buttonBackgroundColor.setValue("#5C5C5C");
        ConstantTable.backgroundColor.setValue("#E8E8E8");
        ConstantTable.buttonTextColor.setValue("#FFFFFF");
        ConstantTable.iconBackgroundColor.setValue("#E8E8E8");
        ConstantTable.selectedButtonColor.setValue("#FF5900");

        // Los valores siguientes son proporciones de la pantalla.
        scaled = true;

        // A square screen counts as landscape because of >=; every ratio below is at most 2.0, so
        // scaleValue turns each one into pixels.
        if (screenWidth >= screenHeight) {
            // La pantalla esta en horizontal
            ConstantTable.landscapeLayout.setActive(true);

            // On a 1280x720 landscape screen rowHeight is 0.0833 * 720 = 60 px, and label and
            // field heights are 0.1042 * 720 = 75 px.
            rowHeight = scaleIfScaled(0.08333333333333333, DIM_ALTO);
            labelHeight = scaleIfScaled(0.10416666666666667, DIM_ALTO);
            fieldHeight = scaleIfScaled(0.10416666666666667, DIM_ALTO);
            panelHeight = scaleIfScaled(0.4861111111111111, DIM_ALTO);
            spacerHeight = scaleIfScaled(0.0, DIM_ALTO);
            listHeight = scaleIfScaled(0.4861111111111111, DIM_ALTO);
            footerHeight = scaleIfScaled(0.2777777777777778, DIM_ALTO);

            // Widths use the screen width: 0.3125 * 1280 = 400 px for the left panel and 0.2734375
            // * 1280 = 350 px for the right one, and the button, column and gap widths come to 80
            // px each.
            leftPanelWidth = scaleIfScaled(0.3125, DIM_ANCHO);
            rightPanelWidth = scaleIfScaled(0.2734375, DIM_ANCHO);
            buttonWidth = scaleIfScaled(0.0625, DIM_ANCHO);
            columnWidth = scaleIfScaled(0.0625, DIM_ANCHO);
            gapWidth = scaleIfScaled(0.0625, DIM_ANCHO);

            // Margins use the shorter side, so on 1280x720 the large margin is 10 px and the small
            // and tiny ones are 5 px.
            marginLarge = scaleIfScaled(0.013888888888888888, DIM_MINIMA);
            marginSmall = scaleIfScaled(0.006944444444444444, DIM_MINIMA);
            marginTiny = scaleIfScaled(0.006944444444444444, DIM_MINIMA);

            // Fonts go through the 1.4 factor of DIM_TAMANIO_FUENTE: 0.01389 * 720 * 1.4 = 14 px
            // for the five body fonts, 12.6 px for caption and label, 19.6 px for the title and
            // 9.8 px for the subtitle.
            fontMedium = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontLarge = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontNormal = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontSmall = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontTiny = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontCaption = scaleIfScaled(0.0125, DIM_TAMANIO_FUENTE);
            fontTitle = scaleIfScaled(0.019444444444444445, DIM_TAMANIO_FUENTE);
            fontSubtitle = scaleIfScaled(0.009722222222222222, DIM_TAMANIO_FUENTE);
            fontLabel = scaleIfScaled(0.0125, DIM_TAMANIO_FUENTE);
        } else {
            // In portrait on a 768x1024 screen, rows, labels and fields are 80 px high and the
            // panel is 140 px, which is above the 10% floor that enforceMinimums applies later.
            ConstantTable.landscapeLayout.setActive(false);

            rowHeight = scaleIfScaled(0.078125, DIM_ALTO);
            labelHeight = scaleIfScaled(0.078125, DIM_ALTO);
            fieldHeight = scaleIfScaled(0.078125, DIM_ALTO);
            panelHeight = scaleIfScaled(0.13671875, DIM_ALTO);
            spacerHeight = scaleIfScaled(0.0, DIM_ALTO);
            listHeight = scaleIfScaled(0.2734375, DIM_ALTO);
            footerHeight = scaleIfScaled(0.15625, DIM_ALTO);

            // In portrait both side panels are measured against the height: the left one is 0 and
            // the right one is 0.46875 * 1024 = 480 px.
            leftPanelWidth = scaleIfScaled(0.0, DIM_ALTO);
            rightPanelWidth = scaleIfScaled(0.46875, DIM_ALTO);
            buttonWidth = scaleIfScaled(0.16666666666666666, DIM_ANCHO);
            columnWidth = scaleIfScaled(0.20833333333333334, DIM_ANCHO);
            gapWidth = scaleIfScaled(0.20833333333333334, DIM_ANCHO);

            marginLarge = scaleIfScaled(0.013888888888888888, DIM_MINIMA);
            marginSmall = scaleIfScaled(0.006944444444444444, DIM_MINIMA);
            marginTiny = scaleIfScaled(0.006944444444444444, DIM_MINIMA);

            // Portrait body fonts are 0.013671875 * 1024 * 1.4 = 19.6 px on a 1024 px high screen.
            fontMedium = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontLarge = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontNormal = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontSmall = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontTiny = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontCaption = scaleIfScaled(0.0123046875, DIM_TAMANIO_FUENTE);
            fontTitle = scaleIfScaled(0.019140625, DIM_TAMANIO_FUENTE);
            fontSubtitle = scaleIfScaled(0.0095703125, DIM_TAMANIO_FUENTE);
            fontLabel = scaleIfScaled(0.0123046875, DIM_TAMANIO_FUENTE);
        }

        // Tamaños segun orientación de la pantalla secundaria
        boolean horizontal = pixelWidth >= pixelHeight;
        // Secondary fonts use the secondary display height, or the main height when
        // loadScreenMetrics found no secondary display; a 1024x600 display gives 0.05 * 600 * 1.4
        // = 42 px for the large and small sizes and 35 px for the medium one.
        if (horizontal) {
            secondaryFontLarge = scaleIfScaled(0.05, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontMedium = scaleIfScaled(0.041666666666666664, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontSmall = scaleIfScaled(0.05, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
        } else {
            secondaryFontLarge = scaleIfScaled(0.028125, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontMedium = scaleIfScaled(0.0234375, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontSmall = scaleIfScaled(0.028125, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
        }

        // From here scaled only says whether saved values are proportions, because the fields
        // above are already pixels; enforceMinimums forces scaled to true internally and then
        // restores this value.
        scaled = hasSavedScale();
        // Aseguramos mínimos.
        enforceMinimums();

        // This runs last so the alias fields copy the fontMedium and rowHeight values left after
        // the minimums.
        computeCaptionSize();
    }

    /**
     * Convierte una proporcion de la pantalla a pixeles segun el tipo de dimension.
     */
    public static double scaleValue(double value, DimensionType type) {
        // Any value above 2.0 is taken as pixels and returned unchanged, so a number is read as a
        // ratio only when it is at most 2.0; 2.5 stays 2.5 whatever the type.
        if (value > 2.0) {
            // Valor ya en pixeles (no es una proporcion).
            return value;
        }
        if (type == DIM_ALTO) {
            return value * screenHeight;
        } else if (type == DIM_TAMANIO_FUENTE) {
            // Fonts scale with the main height times 1.4, so 0.01389 on a 720 px high screen gives
            // 14.
            return value * screenHeight * 1.4;
        } else if (type == DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA) {
            return value * pixelHeight * 1.4;
        } else if (type == DIM_ANCHO) {
            return value * screenWidth;
        } else if (type == DIM_MINIMA) {
            // DIM_MINIMA uses the shorter side, so a margin keeps its pixel size when the screen
            // is turned through 90 degrees.
            return value * Math.min(screenWidth, screenHeight);
        }
        // A type that matches none of the branches gets the value back unscaled.
        return value;
    }

    /**
     * The order matters: the group id and the uniformButtonLayout flag are saved,
     * ParameterManager.reload runs, and only then does loadDimensions rebuild the pixel fields
     * from the parameter values.
     */
    public static void applyGroup(int id) throws SQLException {
        ParamValue aspectGroup = ConstantTable.GRUPO_PARAMETROS_ASPECTO;
        aspectGroup.setIntValue(id);
        aspectGroup.save();
        ParamValue groupButtons = ConstantTable.uniformButtonLayout;
        groupButtons.setActive(true);
        groupButtons.save();
        ParameterManager.reload();
        loadDimensions();
    }

    /**
     * Convierte un valor a pixeles si las dimensiones son proporciones;
     * si no, lo usa tal cual.
     */
    private static double scaleIfScaled(double value, DimensionType type) {
        // With scaled false, a stored 60 stays 60; with scaled true, 0.0833 of type DIM_ALTO on a
        // 720 px high screen becomes 60.
        return scaled ? scaleValue(value, type) : value;
    }

    /**
     * Carga todas las dimensiones desde los parametros guardados.
     * Al final llama a {@link #enforceMinimums()} para garantizar tamaños minimos.
     */
    public static void loadDimensions() {
        // Here scaled is taken from the saved DIMENSIONES_RELATIVAS_ASPECTO flag, while apply and
        // saveLayout take it from hasSavedScale.
        loadScreenMetrics();

        // Indica si los valores guardados son proporciones o pixeles.
        scaled = ConstantTable.DIMENSIONES_RELATIVAS_ASPECTO.isActive();

        rowHeight = scaleIfScaled(ConstantTable.rowHeight.getDoubleValue(), DIM_ALTO);
        labelHeight = scaleIfScaled(ConstantTable.labelHeight.getDoubleValue(), DIM_ALTO);
        fieldHeight = scaleIfScaled(ConstantTable.fieldHeight.getDoubleValue(), DIM_ALTO);
        panelHeight = scaleIfScaled(ConstantTable.panelHeight.getDoubleValue(), DIM_ALTO);
        spacerHeight = scaleIfScaled(ConstantTable.spacerHeight.getDoubleValue(), DIM_ALTO);
        listHeight = scaleIfScaled(ConstantTable.listHeight.getDoubleValue(), DIM_ALTO);

        footerHeight = scaleIfScaled(ConstantTable.footerHeight.getDoubleValue(), DIM_ALTO);

        if (screenWidth >= screenHeight) {
            // Paneles de anchura si la pantalla es horizontal.
            leftPanelWidth = scaleIfScaled(ConstantTable.leftPanelWidth.getDoubleValue(), DIM_ANCHO);
            rightPanelWidth = scaleIfScaled(ConstantTable.rightPanelWidth.getDoubleValue(), DIM_ANCHO);
        } else {
            // En vertical los paneles se miden en altura.
            leftPanelWidth = scaleIfScaled(ConstantTable.leftPanelWidth.getDoubleValue(), DIM_ALTO);
            rightPanelWidth = scaleIfScaled(ConstantTable.rightPanelWidth.getDoubleValue(), DIM_ALTO);
        }

        buttonWidth = scaleIfScaled(ConstantTable.buttonWidth.getDoubleValue(), DIM_ANCHO);
        columnWidth = scaleIfScaled(ConstantTable.columnWidth.getDoubleValue(), DIM_ANCHO);
        gapWidth    = scaleIfScaled(ConstantTable.gapWidth.getDoubleValue(), DIM_ANCHO);

        marginLarge = scaleIfScaled(ConstantTable.marginLarge.getDoubleValue(), DIM_MINIMA);
        marginSmall = scaleIfScaled(ConstantTable.marginSmall.getDoubleValue(), DIM_MINIMA);
        marginTiny  = scaleIfScaled(ConstantTable.marginTiny.getDoubleValue(), DIM_MINIMA);
        fontMedium  = scaleIfScaled(ConstantTable.fontMedium.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontLarge   = scaleIfScaled(ConstantTable.fontLarge.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontNormal  = scaleIfScaled(ConstantTable.fontNormal.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontSmall   = scaleIfScaled(ConstantTable.fontSmall.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontTiny    = scaleIfScaled(ConstantTable.fontTiny.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontCaption = scaleIfScaled(ConstantTable.fontCaption.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontTitle   = scaleIfScaled(ConstantTable.fontTitle.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontSubtitle = scaleIfScaled(ConstantTable.fontSubtitle.getDoubleValue(), DIM_TAMANIO_FUENTE);
        fontLabel   = scaleIfScaled(ConstantTable.fontLabel.getDoubleValue(), DIM_TAMANIO_FUENTE);
        secondaryFontLarge  = scaleIfScaled(ConstantTable.VISORCLIENTE_TAM_TEXTOS_1.getDoubleValue(), DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
        secondaryFontMedium = scaleIfScaled(ConstantTable.VISORCLIENTE_TAM_TEXTOS_2.getDoubleValue(), DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
        secondaryFontSmall  = scaleIfScaled(ConstantTable.VISORCLIENTE_TAM_TEXTOS_3.getDoubleValue(), DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);

        ConstantTable.dimensionsVersion.setIntValue(10);

        // Minimums run only after every field is loaded, because several fallbacks read other
        // fields, such as columnWidth taking buttonWidth.
        enforceMinimums();

        computeCaptionSize();
    }

    /**
     * Copia los botones actuales al grupo indicado.
     * @param grupoPuestoID id del grupo de destino
     * @throws SQLException
     */
    public static void copyButtonsToGroup(int grupoPuestoID) throws SQLException {
        Connection conn = Database.getConnection();

        // Sale si el grupo no existe.
        // Returns without copying when the group row is missing or the id is 0.
        if (!groupExists(conn, grupoPuestoID)) {
            return;
        }
        // The current ASPECTO parameters are written to the target group before its buttons are
        // replaced.
        ParameterManager.writeGroupParams("ASPECTO", grupoPuestoID);
        String cond = "";
        ParamValue aspectGroup = ConstantTable.GRUPO_PARAMETROS_ASPECTO;
        // Source rows are chosen in this order: the buttons of the active aspect group when its id
        // is non-zero; otherwise, under uniformButtonLayout, the rows flagged with
        // ScreenButton.mainFlag; otherwise this terminal's own rows, matched by its key in
        // clave_paso with principal = 0.
        if (aspectGroup.getIntValue() != 0) {
            cond = "grupo_parametros_id = " + aspectGroup.getIntValue();
        } else if (ConstantTable.uniformButtonLayout.isActive()) {
            cond = "principal = " + ScreenButton.mainFlag;
        } else {
            cond = "principal = 0 AND clave_paso = " + ConnectionUtils.quote(Tpvand2Application.getTerminalKey());
        }

        // The target group's existing buttons are deleted first so the copy replaces them instead
        // of adding to them.
        String delSql = "DELETE FROM botones WHERE grupo_parametros_id = " + grupoPuestoID;
        MySqlDbUtils.executeSql(conn, delSql);

        String fields = "grupo_parametros_id,"
            + "ID_BOTON,NOMBRE,TEXTO,TEXTO2,ORDEN,OCULTO,XANCHO,PANEL,XALTO,PUESTO,IMAGEN,"
            + "COLORTEXTO,COLORFONDO,"
            + "principal,MODOIMAGEN,clave_paso,PUNTOVENTA";
        // INSERT ... SELECT copies every matching row in one statement and stamps each with the
        // target group id, principal 0 and clave_paso '-'; the leading 1=1 only lets the condition
        // be appended after AND.
        String sql = "INSERT INTO botones ("
            + fields
            + ") SELECT " + grupoPuestoID + " AS grupo_parametros_id,"
            + "ID_BOTON,NOMBRE,TEXTO,TEXTO2,ORDEN,OCULTO,XANCHO,PANEL,XALTO,PUESTO,IMAGEN,"
            + "COLORTEXTO,COLORFONDO,"
            + "0 AS principal,MODOIMAGEN," + ConnectionUtils.quote("-") + " AS clave_paso,PUNTOVENTA FROM botones WHERE 1=1 AND (" + cond + ")";
        MySqlDbUtils.executeSql(conn, sql);
    }

    /**
     * Replaces the buttons of the current layout with those stored in group grupoPuestoID, the
     * reverse direction of copyButtonsToGroup, and returns without change when the group row is
     * missing or the id is 0.
     */
    public static void replaceGroupButtons(int grupoPuestoID) throws SQLException {
        Connection conn = Database.getConnection();

        // Sale si el grupo no existe.
        if (!groupExists(conn, grupoPuestoID)) {
            return;
        }
        // The group's ASPECTO parameters are read before GRUPO_PARAMETROS_ASPECTO is checked, so
        // the branch below depends on that parameter's value after this read.
        ParameterManager.readGroupParams("ASPECTO", grupoPuestoID);

        // aspectoID y principal se usan después para insertar
        String principal;
        String aspectoID;
        String cond;
        ParamValue aspectGroup = ConstantTable.GRUPO_PARAMETROS_ASPECTO;
        // A positive aspect group turns uniformButtonLayout on and targets that group's rows,
        // whose copies get its id and clave_paso '-'. Otherwise the flag is turned off and the
        // target is this terminal's own rows, copied with group id 0 and the terminal key in
        // clave_paso.
        if (aspectGroup.getIntValue() > 0) {
            ParamValue groupButtons = ConstantTable.uniformButtonLayout;
            groupButtons.setActive(true);
            groupButtons.save();

            cond = "grupo_parametros_id = " + aspectGroup.getIntValue();
            aspectoID = String.valueOf(aspectGroup.getIntValue());
            principal = "-";
        } else {
            ParamValue groupButtons = ConstantTable.uniformButtonLayout;
            groupButtons.setActive(false);
            groupButtons.save();

            cond = "principal = 0 AND clave_paso = " + ConnectionUtils.quote(Tpvand2Application.getTerminalKey());
            // The variable principal holds the text written to the clave_paso column; the
            // principal column itself is 0 in every copied row.
            principal = Tpvand2Application.getTerminalKey();
            aspectoID = "0";
        }

        // The target rows are deleted before the insert, so the layout ends up holding only the
        // buttons copied from the group.
        String delSql = "DELETE FROM botones WHERE " + cond;
        MySqlDbUtils.executeSql(conn, delSql);

        String fields = "grupo_parametros_id,"
            + "ID_BOTON,NOMBRE,TEXTO,TEXTO2,ORDEN,OCULTO,XANCHO,PANEL,XALTO,PUESTO,IMAGEN,"
            + "COLORTEXTO,COLORFONDO,"
            + "principal,MODOIMAGEN,clave_paso,PUNTOVENTA";

        // Copies every row stored under grupoPuestoID at this point into the target chosen above,
        // with the group id and clave_paso set by that branch.
        String sql = "INSERT INTO botones ("
            + fields
            + ") SELECT " + aspectoID + " AS grupo_parametros_id,"
            + "ID_BOTON,NOMBRE,TEXTO,TEXTO2,ORDEN,OCULTO,XANCHO,PANEL,XALTO,PUESTO,IMAGEN,"
            + "COLORTEXTO,COLORFONDO,"
            + "0 AS principal,MODOIMAGEN," + ConnectionUtils.quote(principal) + " AS clave_paso,PUNTOVENTA FROM botones WHERE 1=1 AND grupo_parametros_id = " + grupoPuestoID;
        MySqlDbUtils.executeSql(conn, sql);
    }

    /**
     * Returns true when a grupos_parametros row with this id exists; the id != 0 clause makes an
     * id of 0 count as missing even if such a row is stored.
     */
    private static boolean groupExists(Connection conn, int grupoPuestoID) throws SQLException {
        try (Statement checkStmt = conn.createStatement();
             ResultSet checkRs = checkStmt.executeQuery("SELECT * FROM grupos_parametros WHERE id IN ("+grupoPuestoID+") AND id != 0 ORDER BY id")) {
            return checkRs.first();
        }
    }

    /**
     * Garantiza tamaños mínimos.
     */
    private static void enforceMinimums() {
        // Temporalmente forzamos scaled=true para que scaleIfScaled
        // convierta los minimos a pixeles.
        boolean s = scaled;
        // Forcing scaled makes every floor below, all ratios under 2.0, convert to pixels even
        // when the fields were loaded as pixel values; the caller's value is put back at the end.
        scaled = true;

        // Min ancho botón
        if (buttonWidth < scaleIfScaled(1.0 / 18.0, DIM_MINIMA)) {
            buttonWidth = scaleIfScaled(1.0 / 18.0, DIM_MINIMA);
        }
        // Min alto botón
        if (rowHeight < scaleIfScaled(1.0 / 24.0, DIM_MINIMA)) {
            rowHeight = scaleIfScaled(1.0 / 24.0, DIM_MINIMA);
        }
        // Min ancho columna
        if (columnWidth <= 0) {
            columnWidth = buttonWidth;
        }
        // Min alto etiqueta
        if (labelHeight <= 0) {
            labelHeight = rowHeight;
        }
        // Min ancho hueco
        if (gapWidth <= 0) {
            gapWidth = columnWidth;
        }
        // Min alto campo
        if (ScreenMetrics.fieldHeight <= 0) {
            ScreenMetrics.fieldHeight = labelHeight;
        }
        // With a 720 px high screen, a non-positive caption font becomes 1/80 * 720 * 1.4 = 12.6
        // px.
        if (fontCaption <= 0) {
            fontCaption = scaleIfScaled(1.0/80.0, DIM_TAMANIO_FUENTE);
        }
        // Fuente minima
        if (ScreenMetrics.fontMedium < scaleIfScaled(1.0/144.0, DIM_TAMANIO_FUENTE)) {
            ScreenMetrics.fontMedium = scaleIfScaled(1.0/90.0, DIM_TAMANIO_FUENTE);
        }
        if (fontSubtitle < scaleIfScaled(1.0/240.0, DIM_TAMANIO_FUENTE)) {
            fontSubtitle = scaleIfScaled(1.0/144.0, DIM_TAMANIO_FUENTE);
        }
        // The large and normal fonts first take fontMedium when they are non-positive and then
        // face the same floor, so a fontMedium that was already raised above passes through
        // unchanged.
        if (fontLarge <= 0) {
            fontLarge = ScreenMetrics.fontMedium;
        }
        if (fontLarge < scaleIfScaled(1.0/144.0, DIM_TAMANIO_FUENTE)) {
            fontLarge = scaleIfScaled(1.0/90.0, DIM_TAMANIO_FUENTE);
        }
        if (fontNormal <= 0) {
            fontNormal = ScreenMetrics.fontMedium;
        }
        if (fontNormal < scaleIfScaled(1.0/144.0, DIM_TAMANIO_FUENTE)) {
            fontNormal = scaleIfScaled(1.0/90.0, DIM_TAMANIO_FUENTE);
        }
        if (fontCaption <= 0) {
            fontCaption = ScreenMetrics.fontMedium;
        }
        if (fontCaption < scaleIfScaled(1.0/144.0, DIM_TAMANIO_FUENTE)) {
            fontCaption = scaleIfScaled(1.0/90.0, DIM_TAMANIO_FUENTE);
        }

        // Panel floors use real screen pixels and bypass scaleIfScaled. In portrait, a panel under
        // 10% of the height becomes 20% of it, and a left panel that is set but narrower than 10%
        // of the width becomes 25%; a left panel of 0 stays 0.
        if (screenHeight > screenWidth) {
            // Vertical: minimos de paneles proporcionales a la pantalla.
            if (ScreenMetrics.panelHeight < screenHeight * 0.1) {
                ScreenMetrics.panelHeight = screenHeight * 0.2;
            }
            if ((leftPanelWidth > 0) && (leftPanelWidth < screenWidth * 0.1)) {
                leftPanelWidth = screenWidth * 0.25;
            }
        } else {
            // In landscape with fixedPanelHeight, only a positive panel shorter than a field is
            // raised to the field height. Without that flag, any panel under a quarter of the
            // height (180 px on a 720 px screen) becomes half of it (360 px).
            if (BuildFlags.fixedPanelHeight) {
                if (panelHeight > 0 && panelHeight < fieldHeight) {
                    panelHeight = fieldHeight;
                }
            } else {
                if (panelHeight <0.25*screenHeight) {
                    panelHeight = screenHeight * 0.5;
                }
            }
        }

        // The custom theme replaces the margins and the colours set by apply or
        // applyCompactLayout, because both call this method after setting theirs.
        if (BuildFlags.customTheme) {
            // Margenes fijos de 4px y colores del tema.
            marginLarge = 4;
            marginTiny = 4;
            marginSmall = 4;
            ConstantTable.selectedButtonColor.setValue("#3D8797");
            ConstantTable.buttonBackgroundColor.setValue("#3D8797");
            ConstantTable.buttonBorderColor.setValue("#FFFFFF");
            ConstantTable.bottomButtonColor.setValue("#FFFFFF");
            ConstantTable.iconBackgroundColor.setValue("#262626");
            ConstantTable.backgroundColor.setValue("#3D8797");
            ConstantTable.buttonTextColor.setValue("#FFFFFF");
            Database.primaryColor = Color.parseColor("#616060");
            Database.secondaryColor = Color.parseColor("#616060");
        }

        // Restaura el flag previo.
        scaled = s;

    }

    /**
     * Aplica el grupo de aspecto predefinido para el tipo de terminal,
     * creandolo si no existe.
     */
    public static void selectDefaultAspect() throws SQLException {
        Connection conn = Database.getConnection();
        String defaultProfileName;
        String ispId;
        
        // Orientation decides the default profile name and the predefinido key; a square screen
        // counts as landscape, and the PDA flag overrides both.
        if (ScreenMetrics.screenHeight > ScreenMetrics.screenWidth) {
            defaultProfileName = "PERFIL POR DEFECTO TPV VERTICAL";
            ispId = "TPV_VERTICAL";
        }else {
            //Horizontal
            defaultProfileName = "PERFIL POR DEFECTO TPV";
            ispId = "TPV";
        }

        if (BuildFlags.pda) {
            defaultProfileName = "PERFIL POR DEFECTO PDA";
            ispId = "PDA";
        }
        // Search for a default group options from the current ptv
        boolean found;
        int groupId = 0;
        // Looks for an ASPECTO group whose comma-separated ptosventa list contains this sale point
        // and whose predefinido matches the key; only the first row returned is used.
        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(
            "SELECT id FROM grupos_parametros WHERE FIND_IN_SET("+ParameterManager.getPuntoVentaId()+", ptosventa) AND tipo = 'ASPECTO' AND predefinido = "+ConnectionUtils.quote(ispId)
        )) {
            found = rs.first();
            if (found) {
                groupId = rs.getInt("id");
            }
        }

        // If any group option found, use it, other cases make a new one
        if (found) {
            // In both cases applyGroup makes the group current and reloads the layout from it; a
            // newly created group starts with a copy of the current buttons made by
            // createAspectGroup.
            applyGroup(groupId);
        }else {
            applyGroup(createAspectGroup(defaultProfileName, ispId));
        }
    }


    
    // returns the created group id
    public static int createAspectGroup(String name, String isp) throws SQLException {
        // A null key is stored as an empty predefinido, which is what createAspectGroupNamed
        // produces.
        if (isp == null) {
            isp = "";
        }
        int grupId;
        // The new group is linked to the current sale point only, and its generated id is read
        // back from the same statement.
        try (Statement stmt = Database.getConnection().createStatement()) {
            stmt.executeUpdate("INSERT INTO grupos_parametros SET tipo = 'ASPECTO', nombre = "+ConnectionUtils.quote(name)+", predefinido = "+ConnectionUtils.quote(isp)+", ptosventa = "+ParameterManager.getPuntoVentaId(), Statement.RETURN_GENERATED_KEYS);
            grupId = ConnectionUtils.lastInsertId(stmt);
        }
        // The copy runs after the insert because copyButtonsToGroup returns early when the group
        // row does not exist.
        ScreenMetrics.copyButtonsToGroup(grupId);
        return grupId;
    }
    /**
     * The group is created with no predefinido key, so selectDefaultAspect never picks it, since
     * every key that method looks for is non-empty.
     */
    public static int createAspectGroupNamed(String name) throws SQLException {
        return createAspectGroup(name, null);
    }
    /**
     * Deletes the group's parameters and buttons before the group row itself, and resets
     * GRUPO_PARAMETROS_ASPECTO to 0 and saves it when the deleted group was the current one.
     */
    public static void deleteGroup(int id) throws SQLException {
        try (Statement stmt = Database.getConnection().createStatement()) {
            stmt.executeUpdate("DELETE FROM parametros_por_grupo WHERE grupo_parametros_id = "+id);
            stmt.executeUpdate("DELETE FROM botones WHERE grupo_parametros_id = "+id);
            stmt.executeUpdate("DELETE FROM grupos_parametros WHERE id = "+id);
        }
        ParamValue aspectGroup = ConstantTable.GRUPO_PARAMETROS_ASPECTO;
        if (aspectGroup.getIntValue()==id) {
            aspectGroup.setIntValue(0);
            aspectGroup.save();
        }
    }

    /**
     * Convierte un número a texto eliminando decimales finales innecesarios.
     * @param value número a formatear
     * @return texto del número sin decimales finales
     */
    public static String formatNumber(double value) {
        // Locale.US fixes '.' as the decimal separator, and four decimals round the value: 1.5
        // becomes 1.5000 and then 1.5, 10.0 becomes 10.0000, then 10., then 10, and 0.00001 ends
        // as 0.
        String text = String.format(Locale.US, "%.4f", value);
        // Elimina ceros SOLO de la cola (nunca ceros interiores)
        while (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }
        // Elimina el punto decimal si quedó colgando
        while (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }
        // Elimina comas finales
        while (text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Distribución compacta de la pantalla de venta.
     */
    public static void applyCompactLayout() {
        // Runs the same sequence as apply with different ratios and colours, and does not change
        // landscapeLayout.
        loadScreenMetrics();

        ConstantTable.buttonBorderColor.setValue("#2D2D2D");
        ConstantTable.bottomButtonColor.setValue("#FFFFFF");
        ConstantTable.buttonBackgroundColor.setValue("#5C5C5C");
        ConstantTable.backgroundColor.setValue("#E8E8E8");
        ConstantTable.buttonTextColor.setValue("#FFFFFF");
        ConstantTable.iconBackgroundColor.setValue("#2D2D2D");
        ConstantTable.selectedButtonColor.setValue("#EFEFEF");

        // Los valores siguientes son proporciones de la pantalla.
        scaled = true;

        if (screenWidth >= screenHeight) {
            // HORIZONTAL
            rowHeight = scaleIfScaled(0.08333333333333333, DIM_ALTO);
            labelHeight = scaleIfScaled(0.08333333333333333, DIM_ALTO);
            fieldHeight = scaleIfScaled(0.08333333333333333, DIM_ALTO);
            panelHeight = scaleIfScaled(0.4861111111111111, DIM_ALTO);
            spacerHeight = scaleIfScaled(0.0, DIM_ALTO);
            listHeight = scaleIfScaled(0.4861111111111111, DIM_ALTO);
            footerHeight = scaleIfScaled(0.2777777777777778, DIM_ALTO);

            // compactSidePanels selects two equal panels of 0.28 of the width, 358.4 px each on a
            // 1280 px screen, instead of 0.48 and 0.32, which are 614.4 px and 409.6 px.
            if (ConstantTable.compactSidePanels.isActive()) {
                leftPanelWidth = scaleIfScaled(0.28, DIM_ANCHO);
                rightPanelWidth = scaleIfScaled(0.28, DIM_ANCHO);
            } else {
                leftPanelWidth = scaleIfScaled(0.48, DIM_ANCHO);
                rightPanelWidth = scaleIfScaled(0.32, DIM_ANCHO);
            }

            // On a 1280 px wide screen this gives buttons 100 px wide, columns 130 px and gaps 100
            // px.
            buttonWidth = scaleIfScaled(0.078125, DIM_ANCHO);
            columnWidth = scaleIfScaled(0.1015625, DIM_ANCHO);
            gapWidth = scaleIfScaled(0.078125, DIM_ANCHO);

            marginLarge = scaleIfScaled(0.013888888888888888, DIM_MINIMA);
            marginSmall = scaleIfScaled(0.006944444444444444, DIM_MINIMA);
            marginTiny = scaleIfScaled(0.006944444444444444, DIM_MINIMA);

            fontMedium = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontLarge = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontNormal = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontSmall = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontTiny = scaleIfScaled(0.013888888888888888, DIM_TAMANIO_FUENTE);
            fontCaption = scaleIfScaled(0.0125, DIM_TAMANIO_FUENTE);
            fontTitle = scaleIfScaled(0.019444444444444445, DIM_TAMANIO_FUENTE);
            fontSubtitle = scaleIfScaled(0.009722222222222222, DIM_TAMANIO_FUENTE);
            fontLabel = scaleIfScaled(0.0125, DIM_TAMANIO_FUENTE);
        } else {
            // VERTICAL
            rowHeight = scaleIfScaled(0.078125, DIM_ALTO);
            labelHeight = scaleIfScaled(0.078125, DIM_ALTO);
            fieldHeight = scaleIfScaled(0.078125, DIM_ALTO);
            // In portrait the panel is 0.2 of the height, which is 204.8 px on a 1024 px high
            // screen.
            panelHeight = scaleIfScaled(0.2, DIM_ALTO);
            spacerHeight = scaleIfScaled(0.0, DIM_ALTO);
            listHeight = scaleIfScaled(0.2734375, DIM_ALTO);
            footerHeight = scaleIfScaled(0.15625, DIM_ALTO);

            leftPanelWidth = scaleIfScaled(0.0, DIM_ALTO);
            // The right panel is measured against the height here as well: 0.4 * 1024 = 409.6 px.
            rightPanelWidth = scaleIfScaled(0.4, DIM_ALTO);

            buttonWidth = scaleIfScaled(0.16666666666666666, DIM_ANCHO);
            columnWidth = scaleIfScaled(0.20833333333333334, DIM_ANCHO);
            gapWidth = scaleIfScaled(0.20833333333333334, DIM_ANCHO);

            marginLarge = scaleIfScaled(0.013888888888888888, DIM_MINIMA);
            marginSmall = scaleIfScaled(0.006944444444444444, DIM_MINIMA);
            marginTiny = scaleIfScaled(0.006944444444444444, DIM_MINIMA);

            fontMedium = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontLarge = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontNormal = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontSmall = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontTiny = scaleIfScaled(0.013671875, DIM_TAMANIO_FUENTE);
            fontCaption = scaleIfScaled(0.0123046875, DIM_TAMANIO_FUENTE);
            fontTitle = scaleIfScaled(0.019140625, DIM_TAMANIO_FUENTE);
            fontSubtitle = scaleIfScaled(0.0095703125, DIM_TAMANIO_FUENTE);
            fontLabel = scaleIfScaled(0.0123046875, DIM_TAMANIO_FUENTE);
        }

        // Tamaños segun orientacion de la pantalla secundaria.
        boolean horizontal = pixelWidth >= pixelHeight;
        // All three secondary sizes are equal here: 42 px on a 600 px high landscape display and
        // 23.625 px on a 600 px high portrait one.
        if (horizontal) {
            secondaryFontLarge = scaleIfScaled(0.05, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontMedium = scaleIfScaled(0.05, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontSmall = scaleIfScaled(0.05, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
        } else {
            secondaryFontLarge = scaleIfScaled(0.028125, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontMedium = scaleIfScaled(0.028125, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
            secondaryFontSmall = scaleIfScaled(0.028125, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA);
        }

        // As in apply, the fields are already pixels at this point whatever scaled now says.
        scaled = hasSavedScale();

        enforceMinimums();
        computeCaptionSize();
    }

    /**
     * Inverse of scaleValue. With scaled set, a pixel size is divided back into a ratio, so a 14
     * px font on a 720 px high screen is stored as 14 / 1.4 / 720 = 0.01389; with scaled clear,
     * the pixel value is stored as it is. A type with no branch stores nothing when scaled is set.
     */
    private static void storeDimension(ParamValue parametro, DimensionType type, double value) {
        if (!scaled) {
            parametro.setDoubleValue(value);
        } else if (type == DIM_ALTO) {
            parametro.setDoubleValue(value / screenHeight);
        } else if (type == DIM_TAMANIO_FUENTE) {
            parametro.setDoubleValue(value / 1.4 / screenHeight);
        } else if (type == DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA) {
            parametro.setDoubleValue(value / 1.4 / pixelHeight);
        }else if (type == DIM_ANCHO) {
            parametro.setDoubleValue(value / screenWidth);
        }else if (type == DIM_MINIMA) {
            parametro.setDoubleValue(value / Math.min(screenWidth, screenHeight));
        }
    }

    /**
     * The save mode comes from hasSavedScale and is recorded in DIMENSIONES_RELATIVAS_ASPECTO, the
     * flag loadDimensions reads, so a later load converts the values in the same way.
     */
    public static void saveLayout() {
        // Guarda las dimensiones actuales, como proporciones si scaled, y guarda la bandera.
        scaled = hasSavedScale();
        ConstantTable.DIMENSIONES_RELATIVAS_ASPECTO.setActive(scaled);

        storeDimension(ConstantTable.rowHeight, DIM_ALTO, rowHeight);
        storeDimension(ConstantTable.labelHeight, DIM_ALTO, labelHeight);
        storeDimension(ConstantTable.fieldHeight, DIM_ALTO, fieldHeight);
        storeDimension(ConstantTable.panelHeight, DIM_ALTO, panelHeight);
        storeDimension(ConstantTable.spacerHeight, DIM_ALTO, spacerHeight);
        storeDimension(ConstantTable.listHeight, DIM_ALTO, listHeight);
        storeDimension(ConstantTable.footerHeight, DIM_ALTO, footerHeight);

        // Panel values are stored against the same axis loadDimensions reads them with, the width
        // in landscape and the height in portrait, so the round trip gives back the same pixels on
        // the same screen.
        if (screenWidth >= screenHeight) {
            storeDimension(ConstantTable.leftPanelWidth, DIM_ANCHO, leftPanelWidth);
            storeDimension(ConstantTable.rightPanelWidth, DIM_ANCHO, rightPanelWidth);
        } else {
            storeDimension(ConstantTable.leftPanelWidth, DIM_ALTO, leftPanelWidth);
            storeDimension(ConstantTable.rightPanelWidth, DIM_ALTO, rightPanelWidth);
        }

        storeDimension(ConstantTable.buttonWidth, DIM_ANCHO, buttonWidth);
        storeDimension(ConstantTable.columnWidth, DIM_ANCHO, columnWidth);
        storeDimension(ConstantTable.gapWidth, DIM_ANCHO, gapWidth);

        storeDimension(ConstantTable.marginLarge, DIM_MINIMA, marginLarge);
        storeDimension(ConstantTable.marginSmall, DIM_MINIMA, marginSmall);
        storeDimension(ConstantTable.marginTiny, DIM_MINIMA, marginTiny);
        storeDimension(ConstantTable.fontMedium, DIM_TAMANIO_FUENTE, fontMedium);
        storeDimension(ConstantTable.fontLarge, DIM_TAMANIO_FUENTE, fontLarge);
        storeDimension(ConstantTable.fontNormal, DIM_TAMANIO_FUENTE, fontNormal);
        storeDimension(ConstantTable.fontSmall, DIM_TAMANIO_FUENTE, fontSmall);
        storeDimension(ConstantTable.fontTiny, DIM_TAMANIO_FUENTE, fontTiny);
        storeDimension(ConstantTable.fontCaption, DIM_TAMANIO_FUENTE, fontCaption);
        storeDimension(ConstantTable.fontTitle, DIM_TAMANIO_FUENTE, fontTitle);
        storeDimension(ConstantTable.fontSubtitle, DIM_TAMANIO_FUENTE, fontSubtitle);
        storeDimension(ConstantTable.fontLabel, DIM_TAMANIO_FUENTE, fontLabel);

        // Tamaños de la pantalla secundaria.
        storeDimension(ConstantTable.VISORCLIENTE_TAM_TEXTOS_1, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA, secondaryFontLarge);
        storeDimension(ConstantTable.VISORCLIENTE_TAM_TEXTOS_2, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA, secondaryFontMedium);
        storeDimension(ConstantTable.VISORCLIENTE_TAM_TEXTOS_3, DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA, secondaryFontSmall);
    }

    /**
     * Metricas de la pantalla del dispositivo. Si hay una pantalla secundaria
     * toma sus metricas por separado.
     */
    public static void loadScreenMetrics() {
        // These are the real pixel sizes of the main screen; every DIM_ALTO, DIM_ANCHO, DIM_MINIMA
        // and DIM_TAMANIO_FUENTE conversion reads them.
        screenWidth = ScreenUtils.getRealScreenWidthPx();
        screenHeight = ScreenUtils.getRealScreenHeightPx();

        density = ScreenUtils.currentDisplayMetrics().density;
        scaledDensity = ScreenUtils.currentDisplayMetrics().scaledDensity;

        // The secondary display is looked up only when a current context exists; with no context,
        // the main screen values are mirrored below.
        Display secDisplay = (UiThread.currentContext() != null)
                ? SecondScreenDialog.findSecondaryDisplay(UiThread.currentContext())
                : null;

        if (secDisplay != null) {
            hasDisplay = true;
            DisplayMetrics realMetrics = ScreenUtils.realDisplayMetricsOf_N(secDisplay);
            pixelWidth = realMetrics.widthPixels;
            pixelHeight = realMetrics.heightPixels;
            DisplayMetrics metrics = ScreenUtils.displayMetricsOf_N(secDisplay);
            realDensity = metrics.density;
            realScaledDensity = metrics.scaledDensity;
        } else {
            hasDisplay = false;
            // Without a second display, the secondary font sizes are scaled from the main screen
            // height.
            pixelWidth = screenWidth;
            pixelHeight = screenHeight;
            realDensity = density;
            realScaledDensity = scaledDensity;
        }
    }

    /**
     * captionFont is 85% of fontMedium, so 14 px gives 11.9 px; buttonHeight mirrors rowHeight,
     * and buttonTextSize, tableTextSize and fontSize mirror fontMedium.
     */
    private static void computeCaptionSize() {
        // El tamaño caption depende del tamaño de fuente base
        captionFont = fontMedium * 0.85;
        buttonHeight = rowHeight;
        buttonTextSize = fontMedium;
        tableTextSize = fontMedium;
        fontSize = fontMedium;
    }

    /**
     * Rounds the scaled value half up: a 0.01389 font on a 720 px high screen gives 14, and a
     * pixel value of 2.5 gives 3.
     */
    public static int scaleRounded(double value, DimensionType type) {
        double escalada = scaleValue(value, type);
        return (int) Math.round(escalada);
    }

    /**
     * Returns true when the DIMENSIONES_RELATIVAS_ASPECTO parameter has a group; this decides
     * whether saveLayout writes ratios and what apply leaves in scaled.
     */
    public static boolean hasSavedScale() {
        // Las dimensiones son proporciones si el parametro pertenece a un grupo.
        return ConstantTable.DIMENSIONES_RELATIVAS_ASPECTO.group != null;
    }

}
