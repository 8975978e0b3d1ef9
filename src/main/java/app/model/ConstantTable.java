/*
 * Registers the application's configuration keys in one static initializer. It calls
 * ParameterManager.getOrCreate once per key, in source order, and stores each returned ParamValue
 * in a public static final field named after that key. A second set of fields, declared first, is
 * then pointed at those same objects, giving descriptive or positional names to parameters already
 * registered. Some defaults and first booleans are chosen from AppFlags.variantMode as it reads
 * while the class initializes. Each call also receives a scope constant from ParamScope:
 * POR_MAQUINA, POR_PUESTO or POR_PUNTOVENTA.
 */
package app.model;

import app.migration.ParameterManager;
import com.bratatix.tpvand2.AppFlags;

// Application parameters, each one registered through ParameterManager with its key, description,
// default value and scope.
public class ConstantTable
{
    /**
     * Handle fields from here down to closeReportArticlesInFamilies are never registered
     * themselves. Near the end of the static block each one is set to the object a key field
     * already holds, here TAMTEXTOS, so reading either name reaches the same ParamValue. As blank
     * static finals they hold null until that assignment runs. That only shows in code that reads
     * them while this class is still being initialized on the same thread.
     */
    public static final ParamValue textSize;
    /**
     * Set from SONIDOPANTALLA. That key is one of the few in its run that starts with true as its
     * first boolean.
     */
    public static final ParamValue keySoundEnabled;
    /**
     * Set from CALCULADORA, registered next to SONIDOPANTALLA with the same first boolean true,
     * marker "A" and "ASPECTO" group.
     */
    public static final ParamValue calculatorVisible;
    /**
     * This handle and the next two are set from ANCHO_BOT_APP, ALTO_BOT_APP and ESP_BOT_APP. Those
     * keys default to "80", "60" and "2" and sit in the "ASPECTO" group.
     */
    public static final ParamValue functionButtonWidth;
    public static final ParamValue functionButtonHeight;
    public static final ParamValue functionButtonSpacing;
    /**
     * Set from RETARDOIMP, whose default is the text "500". The value travels as a string, so any
     * numeric conversion is left to the code that reads it.
     */
    public static final ParamValue printDelay;
    public static final ParamValue tableMapTextSize;
    public static final ParamValue zoneOperatorListHeight;
    public static final ParamValue kitchenPrintOnUnsavedCheck;
    public static final ParamValue itemButtonSpacing;
    /**
     * This handle and the next two are set from PANFRACCFLOT, PANCOMBFLOT and PANOPERARIOS, which
     * are registered one after another with the same default "1".
     */
    public static final ParamValue floatingFractionPanel;
    public static final ParamValue floatingComboPanel;
    public static final ParamValue operatorPanel;
    /**
     * Two separate registrations back these handles: ZONVISNICIO and ZONVISNICIO_ID, both with
     * empty defaults. Code that sets one of them does not update the other through this class.
     */
    public static final ParamValue defaultVisibleZone;
    public static final ParamValue defaultVisibleZoneId;
    /**
     * Set from MMST, default "50", a POR_MAQUINA key. It is distinct from MMAV, default "300",
     * which is registered under POR_PUNTOVENTA and aliased as settingB5.
     */
    public static final ParamValue lowMemoryLimit;
    /**
     * Set from PUESTO, which is registered under the first POR_MAQUINA alias with default "1". The
     * short name says nothing about that link, so look up the alias block before renaming or
     * reusing this field.
     */
    public static final ParamValue paramR;
    /**
     * This handle and the five after it are set from COLOR_TEXTOS through COLOR_BORDES. Four of
     * those six defaults are "#RRGGBB" hex literals, while COLOR_TEXTOS_SECUNDARIOS and
     * COLOR_BORDES default to "-10", so the stored text is not always a hex colour.
     */
    public static final ParamValue mainTextColor;
    public static final ParamValue secondaryTextColor;
    public static final ParamValue mainColor;
    public static final ParamValue secondaryColor;
    public static final ParamValue listColor;
    public static final ParamValue borderColor;
    /**
     * Set from CLVACT_APDF, registered with marker "A" and false as its sixth argument. The
     * neighbouring CLVACT_STKAV and CLVACT_CJAUT use "WA" and true there.
     */
    public static final ParamValue pdfActivationKey;
    public static final ParamValue initialKitchenGroup;
    /**
     * Set from DATAF, the first key registered in the static block.
     */
    public static final ParamValue hasCardTerminal;
    /**
     * Set from NMPCB. Its first boolean is the negation of the variant flag, so it is registered
     * opposite to showZonesAsTableMap on the next line.
     */
    public static final ParamValue skipChangeScreenAtStart;
    public static final ParamValue showZonesAsTableMap;
    /**
     * Set from VERSIONPARAMETROSMAQUINA, a POR_MAQUINA key with default "0". It is a different
     * registration from VERSIONPARAMETROS, which is aliased as paramZ6 and scoped per point of
     * sale.
     */
    public static final ParamValue machineParamsVersion;
    public static final ParamValue shopModeActive;
    public static final ParamValue printServerActive;
    public static final ParamValue waiterServerActive;
    /**
     * This handle and the next two are set from the CLVACT_ARTTMPO, CLVACT_STKAV and CLVACT_CJAUT
     * registrations. All three pass true as the sixth argument, although their markers differ.
     */
    public static final ParamValue timedItemsActivationKey;
    public static final ParamValue advancedStockActivationKey;
    public static final ParamValue autoCashDrawerActivationKey;
    /**
     * This handle and the next three are set from the family and article button-size keys. Their
     * defaults are "80", "80", "80" and "75", in this field order.
     */
    public static final ParamValue familyButtonWidth;
    public static final ParamValue familyButtonHeight;
    public static final ParamValue articleButtonWidth;
    public static final ParamValue articleButtonHeight;
    public static final ParamValue buttonType;
    public static final ParamValue listTextColor;
    /**
     * This handle and the next three describe the automatic cash drawer connection: type, IP, port
     * and application path. Only the IP and path keys are registered with non-empty defaults.
     */
    public static final ParamValue autoCashDrawerType;
    public static final ParamValue autoCashDrawerIp;
    public static final ParamValue autoCashDrawerPort;
    public static final ParamValue autoCashDrawerAppPath;
    /**
     * This handle and the next one are set from USERCASHGUARD and PASSCASHGUARD. Both keys carry
     * non-empty literal defaults compiled into the class.
     */
    public static final ParamValue cashGuardUser;
    public static final ParamValue cashGuardPassword;
    public static final ParamValue secondDisplayScreen;
    public static final ParamValue backOfficeMode;
    public static final ParamValue manufacturingActivationKey;
    public static final ParamValue timedItemsMode;
    /**
     * The alias block assigns this handle INF_WEB_CLAVE, not a text-size key such as TAMTEXTOS or
     * TAMLETRAS2. Readers of textSizeA0 get that parameter's value.
     */
    public static final ParamValue textSizeA0;
    /**
     * From here the handle declarations alternate between main-printer settings and close-report
     * keys. The alias assignments follow the same alternation.
     */
    public static final ParamValue mainPrinterType;
    public static final ParamValue closeReportTopArticles;
    public static final ParamValue mainPrinterSpeed;
    public static final ParamValue closeReportTopFamilies;
    public static final ParamValue mainPrinterEscapeCodeId;
    public static final ParamValue closeReportFamilyGroups;
    public static final ParamValue ticketPrinterNumber;
    public static final ParamValue closeReportPendingPayment;
    public static final ParamValue labelPrinterNumber;
    public static final ParamValue closeReportArticlesOutsideFamilies;
    public static final ParamValue hideZoneList;
    public static final ParamValue closeReportSelectedArticles;
    /**
     * Set from INF_LINEAS_CUENTA, default "2". Its description lists the accepted values 0 to 6.
     */
    public static final ParamValue accountLineInfo;
    public static final ParamValue closeReportNonSelectedArticles;
    public static final ParamValue previewA4Invoices;
    public static final ParamValue closeReportDeletions;
    public static final ParamValue printMenuMainItemsAlone;
    public static final ParamValue closeReportDiscounts;
    public static final ParamValue linesBeforeCut;
    public static final ParamValue closeReportInvitations;
    public static final ParamValue cutPaper;
    public static final ParamValue closeReportCancellations;
    public static final ParamValue orderByEntry;
    public static final ParamValue closeReportTableRotation;
    public static final ParamValue kitchenGroupSorting;
    public static final ParamValue closeReportFoodDrinks;
    public static final ParamValue timedRatesActive;
    /**
     * Set from TRCTANUMERO. The trailing digit is part of the field name only and does not come
     * from the key string.
     */
    public static final ParamValue transferDestinationByCalculator1;
    public static final ParamValue reportsPath;
    public static final ParamValue machineName;
    public static final ParamValue ticketCopies;
    public static final ParamValue hideButtonTopTextWithImage;
    public static final ParamValue preTicketCopies;
    public static final ParamValue uniformButtonLayout;
    public static final ParamValue staffDiscountPercent;
    public static final ParamValue firstStartMysqlDone;
    /**
     * Set from IDIOMA. Its default contains a non-ASCII letter written as a Unicode escape in the
     * source.
     */
    public static final ParamValue language;
    public static final ParamValue reservationsActive;
    /**
     * Set from CLAVE_ACTIVACION. Its default is picked at registration time: empty when the
     * variant flag is true, and a fixed literal when it is false.
     */
    public static final ParamValue activationKey;
    public static final ParamValue groupAllSimplifiedInvoices;
    public static final ParamValue braceletReaderSpeed;
    /**
     * This handle, appLastRunDate, appPlatform and appLastBackupDate are set from the APP_ keys
     * registered under the fourth POR_MAQUINA alias. All four pass true as the sixth argument.
     */
    public static final ParamValue appProductVersion;
    public static final ParamValue braceletReaderType;
    public static final ParamValue appLastRunDate;
    public static final ParamValue showDeleteClosuresButton;
    public static final ParamValue smallButtonTextSize;
    public static final ParamValue a4LabelPrinter;
    public static final ParamValue appPlatform;
    public static final ParamValue operatorBarcodeStart;
    public static final ParamValue appLastBackupDate;
    public static final ParamValue operatorBarcodeEnd;
    public static final ParamValue webReportsUser;
    /**
     * Set from MODO_TRABAJO. Its default is "0" when the variant flag is true and "1" otherwise.
     */
    public static final ParamValue printMode;
    public static final ParamValue dbReconnectTime;
    public static final ParamValue hasCustomerDisplay;
    public static final ParamValue listExtraHeight;
    public static final ParamValue customerDisplayPort;
    public static final ParamValue fractionPanelHeight;
    public static final ParamValue hasScale;
    public static final ParamValue tableTimeAmountVisible;
    public static final ParamValue scaleProtocol;
    public static final ParamValue webReportIpInfo;
    public static final ParamValue scalePort;
    public static final ParamValue saveAccountOnOperatorChange;
    public static final ParamValue hasProximityBracelets;
    public static final ParamValue printCashCollectionReceipt;
    public static final ParamValue braceletReaderPort;
    public static final ParamValue printCashPaymentReceipt;
    public static final ParamValue homeDeliveryActive;
    public static final ParamValue legacyKiloWeight;
    public static final ParamValue sizesAndColorsActive;
    public static final ParamValue cardTerminalKey;
    public static final ParamValue backupOnCashClose;
    public static final ParamValue cardTerminalPort;
    public static final ParamValue changePricesOnRateChange;
    public static final ParamValue cardTerminalIp;
    public static final ParamValue comboPanelHeight;
    /**
     * Set from ID_INF_FAM. That key is registered with an empty default and marker "W" under the
     * third POR_MAQUINA alias.
     */
    public static final ParamValue familyReportDecimals;
    public static final ParamValue noCloseWithOpenAccounts;
    /**
     * Set from ID_INF_ART. The description of that key says its value holds article IDs for one
     * close report.
     */
    public static final ParamValue articleReportIds;
    public static final ParamValue kitchenPrintByZone;
    public static final ParamValue closeReportCollectionsPayments;
    public static final ParamValue groupEqualMenuItems;
    public static final ParamValue closeReportArticles;
    public static final ParamValue accountWidth;
    public static final ParamValue closeReportArticlesByFamily;
    public static final ParamValue accountHeight;
    public static final ParamValue closeReportSalesByZone;
    public static final ParamValue itemPanelWidth;
    public static final ParamValue closeReportOperatorProduction;
    public static final ParamValue itemTextSize;
    public static final ParamValue closeReportOperatorProductionDetail;
    public static final ParamValue batchManagementEnabled;
    public static final ParamValue closeReportVatSummary;
    public static final ParamValue largeButtonTextSize;
    public static final ParamValue closeReportSalesByHour;
    public static final ParamValue backupPath;
    public static final ParamValue closeReportSalesByOperator;
    public static final ParamValue previewReports;
    public static final ParamValue closeReportDeliveryPersons;
    public static final ParamValue previewClosingReports;
    public static final ParamValue closeReportSalesByFamily;
    public static final ParamValue mainPrinterIp;
    /**
     * Last descriptive handle. Every handle above it is declared before the key fields but is
     * assigned only after all of them are registered.
     */
    public static final ParamValue closeReportArticlesInFamilies;

    /**
     * Positional handles paramB2 through settingZ2 start here. There is no paramA2, so this run
     * has 51 fields. They are assigned in order from the registrations running from NCSCD to
     * REINTENTAR_IMPRESIONES_FALLIDAS. The letter and digit follow that assignment order and carry
     * no meaning of their own.
     */
    public static final ParamValue paramB2;
    public static final ParamValue paramC2;
    public static final ParamValue paramD2;
    public static final ParamValue paramE2;
    public static final ParamValue paramF2;
    public static final ParamValue paramG2;
    public static final ParamValue paramH2;
    public static final ParamValue paramI2;
    public static final ParamValue paramJ2;
    public static final ParamValue paramK2;
    public static final ParamValue paramL2;
    public static final ParamValue paramM2;
    public static final ParamValue paramN2;
    public static final ParamValue paramO2;
    public static final ParamValue paramP2;
    public static final ParamValue paramQ2;
    public static final ParamValue paramR2;
    public static final ParamValue paramS2;
    public static final ParamValue paramT2;
    public static final ParamValue paramU2;
    public static final ParamValue paramV2;
    public static final ParamValue paramW2;
    public static final ParamValue paramX2;
    public static final ParamValue paramY2;
    public static final ParamValue paramZ2;
    public static final ParamValue settingA2;
    public static final ParamValue settingB2;
    public static final ParamValue settingC2;
    public static final ParamValue settingD2;
    public static final ParamValue settingE2;
    public static final ParamValue settingF2;
    public static final ParamValue settingG2;
    public static final ParamValue settingH2;
    public static final ParamValue settingI2;
    public static final ParamValue settingJ2;
    public static final ParamValue settingK2;
    public static final ParamValue settingL2;
    public static final ParamValue settingM2;
    public static final ParamValue settingN2;
    public static final ParamValue settingO2;
    public static final ParamValue settingP2;
    public static final ParamValue settingQ2;
    public static final ParamValue settingR2;
    public static final ParamValue settingS2;
    public static final ParamValue settingT2;
    public static final ParamValue settingU2;
    public static final ParamValue settingV2;
    public static final ParamValue settingW2;
    public static final ParamValue settingX2;
    public static final ParamValue settingY2;
    public static final ParamValue settingZ2;

    /**
     * This run, paramA3 through settingZ3, has 52 handles. They are taken in order from
     * TAM_LETRAS_CUENTA to RESOLUCION_PANTALLA_SCALED_DENSITY, all of them registered under the
     * fifth or sixth POR_MAQUINA alias.
     */
    public static final ParamValue paramA3;
    public static final ParamValue paramB3;
    public static final ParamValue paramC3;
    public static final ParamValue paramD3;
    public static final ParamValue paramE3;
    public static final ParamValue paramF3;
    public static final ParamValue paramG3;
    public static final ParamValue paramH3;
    public static final ParamValue paramI3;
    public static final ParamValue paramJ3;
    public static final ParamValue paramK3;
    public static final ParamValue paramL3;
    public static final ParamValue paramM3;
    public static final ParamValue paramN3;
    public static final ParamValue paramO3;
    public static final ParamValue paramP3;
    public static final ParamValue paramQ3;
    public static final ParamValue paramR3;
    public static final ParamValue paramS3;
    public static final ParamValue paramT3;
    public static final ParamValue paramU3;
    public static final ParamValue paramV3;
    public static final ParamValue paramW3;
    public static final ParamValue paramX3;
    public static final ParamValue paramY3;
    public static final ParamValue paramZ3;
    public static final ParamValue settingA3;
    public static final ParamValue settingB3;
    public static final ParamValue settingC3;
    public static final ParamValue settingD3;
    public static final ParamValue settingE3;
    public static final ParamValue settingF3;
    public static final ParamValue settingG3;
    public static final ParamValue settingH3;
    public static final ParamValue settingI3;
    public static final ParamValue settingJ3;
    public static final ParamValue settingK3;
    public static final ParamValue settingL3;
    public static final ParamValue settingM3;
    public static final ParamValue settingN3;
    public static final ParamValue settingO3;
    public static final ParamValue settingP3;
    public static final ParamValue settingQ3;
    public static final ParamValue settingR3;
    public static final ParamValue settingS3;
    public static final ParamValue settingT3;
    public static final ParamValue settingU3;
    public static final ParamValue settingV3;
    public static final ParamValue settingW3;
    public static final ParamValue settingX3;
    public static final ParamValue settingY3;
    public static final ParamValue settingZ3;

    /**
     * This run of 52 handles crosses three scope aliases. paramA4 to paramV4 point at POR_MAQUINA
     * keys, paramW4 to settingY4 at POR_PUESTO keys, and settingZ4 at LOG_SERVIDOR_IMPRESION, the
     * first POR_PUNTOVENTA key.
     */
    public static final ParamValue paramA4;
    public static final ParamValue paramB4;
    public static final ParamValue paramC4;
    public static final ParamValue paramD4;
    public static final ParamValue paramE4;
    public static final ParamValue paramF4;
    public static final ParamValue paramG4;
    public static final ParamValue paramH4;
    public static final ParamValue paramI4;
    public static final ParamValue paramJ4;
    public static final ParamValue paramK4;
    public static final ParamValue paramL4;
    public static final ParamValue paramM4;
    public static final ParamValue paramN4;
    public static final ParamValue paramO4;
    public static final ParamValue paramP4;
    public static final ParamValue paramQ4;
    public static final ParamValue paramR4;
    public static final ParamValue paramS4;
    public static final ParamValue paramT4;
    public static final ParamValue paramU4;
    public static final ParamValue paramV4;
    public static final ParamValue paramW4;
    public static final ParamValue paramX4;
    public static final ParamValue paramY4;
    public static final ParamValue paramZ4;
    public static final ParamValue settingA4;
    public static final ParamValue settingB4;
    public static final ParamValue settingC4;
    public static final ParamValue settingD4;
    public static final ParamValue settingE4;
    public static final ParamValue settingF4;
    public static final ParamValue settingG4;
    public static final ParamValue settingH4;
    public static final ParamValue settingI4;
    public static final ParamValue settingJ4;
    public static final ParamValue settingK4;
    public static final ParamValue settingL4;
    public static final ParamValue settingM4;
    public static final ParamValue settingN4;
    public static final ParamValue settingO4;
    public static final ParamValue settingP4;
    public static final ParamValue settingQ4;
    public static final ParamValue settingR4;
    public static final ParamValue settingS4;
    public static final ParamValue settingT4;
    public static final ParamValue settingU4;
    public static final ParamValue settingV4;
    public static final ParamValue settingW4;
    public static final ParamValue settingX4;
    public static final ParamValue settingY4;
    public static final ParamValue settingZ4;

    /**
     * This run covers NOGCPT through IICAPS in registration order. Its tail, from settingW5 on,
     * points at keys registered under the second POR_PUNTOVENTA alias, starting with the one whose
     * key string is "A2018".
     */
    public static final ParamValue paramA5;
    public static final ParamValue paramB5;
    public static final ParamValue paramC5;
    public static final ParamValue paramD5;
    public static final ParamValue paramE5;
    public static final ParamValue paramF5;
    public static final ParamValue paramG5;
    public static final ParamValue paramH5;
    public static final ParamValue paramI5;
    public static final ParamValue paramJ5;
    public static final ParamValue paramK5;
    public static final ParamValue paramL5;
    public static final ParamValue paramM5;
    public static final ParamValue paramN5;
    public static final ParamValue paramO5;
    public static final ParamValue paramP5;
    public static final ParamValue paramQ5;
    public static final ParamValue paramR5;
    public static final ParamValue paramS5;
    public static final ParamValue paramT5;
    public static final ParamValue paramU5;
    public static final ParamValue paramV5;
    public static final ParamValue paramW5;
    public static final ParamValue paramX5;
    public static final ParamValue paramY5;
    public static final ParamValue paramZ5;
    public static final ParamValue settingA5;
    public static final ParamValue settingB5;
    public static final ParamValue settingC5;
    public static final ParamValue settingD5;
    public static final ParamValue settingE5;
    public static final ParamValue settingF5;
    public static final ParamValue settingG5;
    public static final ParamValue settingH5;
    public static final ParamValue settingI5;
    public static final ParamValue settingJ5;
    public static final ParamValue settingK5;
    public static final ParamValue settingL5;
    public static final ParamValue settingM5;
    public static final ParamValue settingN5;
    public static final ParamValue settingO5;
    public static final ParamValue settingP5;
    public static final ParamValue settingQ5;
    public static final ParamValue settingR5;
    public static final ParamValue settingS5;
    public static final ParamValue settingT5;
    public static final ParamValue settingU5;
    public static final ParamValue settingV5;
    public static final ParamValue settingW5;
    public static final ParamValue settingX5;
    public static final ParamValue settingY5;
    public static final ParamValue settingZ5;

    /**
     * This run covers TICKNODESEC through WEB_ORGANIZATION_ID. paramZ6 in this run is the
     * per-point-of-sale VERSIONPARAMETROS key.
     */
    public static final ParamValue paramA6;
    public static final ParamValue paramB6;
    public static final ParamValue paramC6;
    public static final ParamValue paramD6;
    public static final ParamValue paramE6;
    public static final ParamValue paramF6;
    public static final ParamValue paramG6;
    public static final ParamValue paramH6;
    public static final ParamValue paramI6;
    public static final ParamValue paramJ6;
    public static final ParamValue paramK6;
    public static final ParamValue paramL6;
    public static final ParamValue paramM6;
    public static final ParamValue paramN6;
    public static final ParamValue paramO6;
    public static final ParamValue paramP6;
    public static final ParamValue paramQ6;
    public static final ParamValue paramR6;
    public static final ParamValue paramS6;
    public static final ParamValue paramT6;
    public static final ParamValue paramU6;
    public static final ParamValue paramV6;
    public static final ParamValue paramW6;
    public static final ParamValue paramX6;
    public static final ParamValue paramY6;
    public static final ParamValue paramZ6;
    public static final ParamValue settingA6;
    public static final ParamValue settingB6;
    public static final ParamValue settingC6;
    public static final ParamValue settingD6;
    public static final ParamValue settingE6;
    public static final ParamValue settingF6;
    public static final ParamValue settingG6;
    public static final ParamValue settingH6;
    public static final ParamValue settingI6;
    public static final ParamValue settingJ6;
    public static final ParamValue settingK6;
    public static final ParamValue settingL6;
    public static final ParamValue settingM6;
    public static final ParamValue settingN6;
    public static final ParamValue settingO6;
    public static final ParamValue settingP6;
    public static final ParamValue settingQ6;
    public static final ParamValue settingR6;
    public static final ParamValue settingS6;
    public static final ParamValue settingT6;
    public static final ParamValue settingU6;
    public static final ParamValue settingV6;
    public static final ParamValue settingW6;
    public static final ParamValue settingX6;
    public static final ParamValue settingY6;
    public static final ParamValue settingZ6;

    /**
     * This run covers the 52 registrations that follow WEB_ORGANIZATION_ID, ending with
     * IMPRIMIR_PEDIDOS_CLIENTE1. It spans the third and fourth POR_PUNTOVENTA aliases.
     */
    public static final ParamValue paramA7;
    public static final ParamValue paramB7;
    public static final ParamValue paramC7;
    public static final ParamValue paramD7;
    public static final ParamValue paramE7;
    public static final ParamValue paramF7;
    public static final ParamValue paramG7;
    public static final ParamValue paramH7;
    public static final ParamValue paramI7;
    public static final ParamValue paramJ7;
    public static final ParamValue paramK7;
    public static final ParamValue paramL7;
    public static final ParamValue paramM7;
    public static final ParamValue paramN7;
    public static final ParamValue paramO7;
    public static final ParamValue paramP7;
    public static final ParamValue paramQ7;
    public static final ParamValue paramR7;
    public static final ParamValue paramS7;
    public static final ParamValue paramT7;
    public static final ParamValue paramU7;
    public static final ParamValue paramV7;
    public static final ParamValue paramW7;
    public static final ParamValue paramX7;
    public static final ParamValue paramY7;
    public static final ParamValue paramZ7;
    public static final ParamValue settingA7;
    public static final ParamValue settingB7;
    public static final ParamValue settingC7;
    public static final ParamValue settingD7;
    public static final ParamValue settingE7;
    public static final ParamValue settingF7;
    public static final ParamValue settingG7;
    public static final ParamValue settingH7;
    public static final ParamValue settingI7;
    public static final ParamValue settingJ7;
    public static final ParamValue settingK7;
    public static final ParamValue settingL7;
    public static final ParamValue settingM7;
    public static final ParamValue settingN7;
    public static final ParamValue settingO7;
    public static final ParamValue settingP7;
    public static final ParamValue settingQ7;
    public static final ParamValue settingR7;
    public static final ParamValue settingS7;
    public static final ParamValue settingT7;
    public static final ParamValue settingU7;
    public static final ParamValue settingV7;
    public static final ParamValue settingW7;
    public static final ParamValue settingX7;
    public static final ParamValue settingY7;
    public static final ParamValue settingZ7;

    /**
     * This run covers the 52 registrations that follow IMPRIMIR_PEDIDOS_CLIENTE1, ending with
     * NOTRSPSIPRTK. settingY8 in this run points at the key whose string contains spaces.
     */
    public static final ParamValue paramA8;
    public static final ParamValue paramB8;
    public static final ParamValue paramC8;
    public static final ParamValue paramD8;
    public static final ParamValue paramE8;
    public static final ParamValue paramF8;
    public static final ParamValue paramG8;
    public static final ParamValue paramH8;
    public static final ParamValue paramI8;
    public static final ParamValue paramJ8;
    public static final ParamValue paramK8;
    public static final ParamValue paramL8;
    public static final ParamValue paramM8;
    public static final ParamValue paramN8;
    public static final ParamValue paramO8;
    public static final ParamValue paramP8;
    public static final ParamValue paramQ8;
    public static final ParamValue paramR8;
    public static final ParamValue paramS8;
    public static final ParamValue paramT8;
    public static final ParamValue paramU8;
    public static final ParamValue paramV8;
    public static final ParamValue paramW8;
    public static final ParamValue paramX8;
    public static final ParamValue paramY8;
    public static final ParamValue paramZ8;
    public static final ParamValue settingA8;
    public static final ParamValue settingB8;
    public static final ParamValue settingC8;
    public static final ParamValue settingD8;
    public static final ParamValue settingE8;
    public static final ParamValue settingF8;
    public static final ParamValue settingG8;
    public static final ParamValue settingH8;
    public static final ParamValue settingI8;
    public static final ParamValue settingJ8;
    public static final ParamValue settingK8;
    public static final ParamValue settingL8;
    public static final ParamValue settingM8;
    public static final ParamValue settingN8;
    public static final ParamValue settingO8;
    public static final ParamValue settingP8;
    public static final ParamValue settingQ8;
    public static final ParamValue settingR8;
    public static final ParamValue settingS8;
    public static final ParamValue settingT8;
    public static final ParamValue settingU8;
    public static final ParamValue settingV8;
    public static final ParamValue settingW8;
    public static final ParamValue settingX8;
    public static final ParamValue settingY8;
    public static final ParamValue settingZ8;

    /**
     * This final positional run stops at paramN9, so it has 14 handles. Three of its targets are
     * registered per machine through por_MAQUINA7, while the rest use por_PUNTOVENTA5.
     */
    public static final ParamValue paramA9;
    public static final ParamValue paramB9;
    public static final ParamValue paramC9;
    public static final ParamValue paramD9;
    public static final ParamValue paramE9;
    public static final ParamValue paramF9;
    public static final ParamValue paramG9;
    public static final ParamValue paramH9;
    public static final ParamValue paramI9;
    public static final ParamValue paramJ9;
    public static final ParamValue paramK9;
    public static final ParamValue paramL9;
    public static final ParamValue paramM9;
    public static final ParamValue paramN9;
    /**
     * Key fields begin here, and each receives the handle returned for its own key. Most match
     * their key string exactly. The exceptions include CUATRO_COLUMNAS_BOTONES,
     * LOG_SERVIDOR_IMPRESION, AGRUPACION_2018, AGRUPACION_2018_COCINA,
     * PERMITIR_GUARDAR_CUENTAS_EN_ZONAS_TIPO_BARRA and the mixed-case fields from
     * accountProcessing onwards. Search by the key string when tracing stored values.
     */
    public static final ParamValue DATAF;
    public static final ParamValue NMPCB;
    public static final ParamValue VZMM;
    /**
     * Registered with an empty description, default "0", marker "A" and true as the sixth
     * argument. Its point-of-sale counterpart VERSIONPARAMETROS is registered the same way but
     * with marker "WA".
     */
    public static final ParamValue VERSIONPARAMETROSMAQUINA;
    public static final ParamValue MODOTIENDA;
    public static final ParamValue SERV_IMP;
    public static final ParamValue SERV_PDA;
    public static final ParamValue CLVACT_ARTTMPO;
    public static final ParamValue CLVACT_STKAV;
    public static final ParamValue CLVACT_CJAUT;
    public static final ParamValue ANCHO_BOT_FAM;
    public static final ParamValue ALTO_BOT_FAM;
    public static final ParamValue ANCHO_BOT_ART;
    public static final ParamValue ALTO_BOT_ART;
    public static final ParamValue TBOTON;
    public static final ParamValue COLOR_TEXTO_LISTAS;
    public static final ParamValue TIPO_CAJON_AUT;
    public static final ParamValue IPCAJONAUT;
    public static final ParamValue PUERTOCAJONAUT;
    public static final ParamValue PATHAPPCAJONAUT;
    public static final ParamValue USERCASHGUARD;
    public static final ParamValue PASSCASHGUARD;
    public static final ParamValue SEGUNESTRPTLLA;
    public static final ParamValue MODOBACKOFFICE;
    public static final ParamValue CLVACT_FABRIC;
    public static final ParamValue LUDOTECA;
    public static final ParamValue TAMTEXTOS;
    public static final ParamValue SONIDOPANTALLA;
    public static final ParamValue CALCULADORA;
    public static final ParamValue ANCHO_BOT_APP;
    public static final ParamValue ALTO_BOT_APP;
    public static final ParamValue ESP_BOT_APP;
    public static final ParamValue RETARDOIMP;
    public static final ParamValue TAM_TEXTOS_MESAS;
    public static final ParamValue ALTO_LISTAS_ZONA_OPER;
    public static final ParamValue IMP_COCINA_SIN_GUARDAR;
    public static final ParamValue ESP_BOT_PLU;
    public static final ParamValue PANFRACCFLOT;
    public static final ParamValue PANCOMBFLOT;
    public static final ParamValue PANOPERARIOS;
    public static final ParamValue ZONVISNICIO;
    public static final ParamValue ZONVISNICIO_ID;
    public static final ParamValue MMST;
    public static final ParamValue PUESTO;
    public static final ParamValue COLOR_TEXTOS;
    public static final ParamValue COLOR_TEXTOS_SECUNDARIOS;
    public static final ParamValue COLOR_PRINCIPAL;
    public static final ParamValue COLOR_SECUNDARIO;
    public static final ParamValue COLOR_LISTAS;
    public static final ParamValue COLOR_BORDES;
    public static final ParamValue CLVACT_APDF;
    public static final ParamValue GRCC_INIC;
    public static final ParamValue MODO_TRABAJO;
    public static final ParamValue HAYDISPLAY;
    public static final ParamValue PUERTODISPLAY;
    public static final ParamValue HAYBALANZA;
    public static final ParamValue PROTOCOLOBALANZA;
    public static final ParamValue PUERTOBALANZA;
    public static final ParamValue HAYPULSERAS;
    public static final ParamValue PULSERA_PROX_PUERTO;
    public static final ParamValue REPARTO_DOMICILIO;
    public static final ParamValue TLL_COL;
    public static final ParamValue COPIAENCIERRE;
    public static final ParamValue CBPRECBTF;
    public static final ParamValue ALTO_PAN_COMBINADOS;
    public static final ParamValue NC_CTABI;
    public static final ParamValue IMP_PORZONAS;
    public static final ParamValue IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS;
    public static final ParamValue ANCHO_CUENTA;
    public static final ParamValue ALTO_CUENTA;
    public static final ParamValue ANCHO_ARTICULOS;
    public static final ParamValue TAM_TEXTOS_PLU;
    public static final ParamValue LOTES;
    public static final ParamValue TAM_TEXTOS_BOT_GRANDE;
    public static final ParamValue RUTACOPIAS;
    public static final ParamValue PREVIS_INFORMES;
    public static final ParamValue PREVIS_INFORMES_CIERRE;
    public static final ParamValue IMP_PRI_IP;
    public static final ParamValue IMP_PRI_TIPO;
    public static final ParamValue IMP_PRI_VELOCIDAD;
    public static final ParamValue IMP_PRI_ID_CODESCAPE;
    public static final ParamValue IMP_TICKETS;
    public static final ParamValue IMP_ETIQUETAS;
    public static final ParamValue NO_LISTA_ZONAS;
    public static final ParamValue INF_LINEAS_CUENTA;
    public static final ParamValue PREVIS_FRA_A4;
    public static final ParamValue IMP_ART_PRI_MENUS_SOLOS;
    public static final ParamValue LINANT_CORTE;
    public static final ParamValue CORTAR_PAP;
    public static final ParamValue ORDENPORENTRADA;
    public static final ParamValue PRIMEROSSEGUNDOS;
    public static final ParamValue TF_HORARIAS;
    public static final ParamValue RUTAINFORMES;
    public static final ParamValue NUM_TICKETS;
    public static final ParamValue NUM_PRETICKETS;
    public static final ParamValue DCTO_PERSONAL;
    public static final ParamValue IDIOMA;
    public static final ParamValue CLAVE_ACTIVACION;
    public static final ParamValue PULSERA_PROX_VEL;
    public static final ParamValue PULSERA_PROX_TIPO;
    public static final ParamValue PMT_BRRCIE;
    public static final ParamValue IMP_ETIQ_A4;
    public static final ParamValue IICB_OP;
    public static final ParamValue FICB_OP;
    public static final ParamValue TPO_RECONX;
    public static final ParamValue ALTEXT_LISTA;
    public static final ParamValue ALTO_PAN_FRACCIONES;
    public static final ParamValue HOR_IMP_MESAS;
    public static final ParamValue ACT_INF_WEB;
    public static final ParamValue GCTA_CBOP;
    public static final ParamValue IMP_COB_CAJA;
    public static final ParamValue IMP_PAG_CAJA;
    public static final ParamValue PESO_KILO;
    public static final ParamValue DATAF_CLAVE;
    public static final ParamValue DATAF_PTO;
    public static final ParamValue DATAF_IP;
    public static final ParamValue ID_INF_FAM;
    public static final ParamValue ID_INF_ART;
    public static final ParamValue IC_COBROS_PAGOS;
    public static final ParamValue IC_ARTICULOS;
    public static final ParamValue IC_ARTC_FAMILIA;
    public static final ParamValue IC_VTAS_ZONAS;
    public static final ParamValue IC_PROD_OPERAR;
    public static final ParamValue IC_PROD_OPERAR_DETALLE;
    public static final ParamValue IC_RESUMEN_IVA;
    public static final ParamValue IC_VENTAS_HORAS;
    public static final ParamValue IC_VTAS_OPERAR;
    public static final ParamValue IC_REPARTI;
    public static final ParamValue IC_VENTAS_FAMILIAS;
    public static final ParamValue IC_ART_EN_FAMILIAS;
    public static final ParamValue IC_ART_MAS_VEND;
    public static final ParamValue IC_FAM_MAS_VEND;
    public static final ParamValue IC_GRUPOS_FAM;
    public static final ParamValue IC_PTE_COBRO;
    public static final ParamValue IC_FAMILIAS_RESTO;
    public static final ParamValue IC_VTAS_ART_DETERM;
    public static final ParamValue IC_VTAS_ART_DETERM2;
    public static final ParamValue IC_BORRADOS;
    public static final ParamValue IC_DESCUENTOS;
    public static final ParamValue IC_INVITAC;
    public static final ParamValue IC_ANULACIONES;
    public static final ParamValue IC_ROT_MESAS;
    public static final ParamValue IC_COMIDAS_BEBIDAS;
    public static final ParamValue TRCTANUMERO;
    public static final ParamValue NOMBRE_EQUIPO;
    public static final ParamValue NVTXSPBTSIG;
    public static final ParamValue BOTONES_APP_IGUALES;
    public static final ParamValue PRIMER_ARRANQUE_MYSQL;
    public static final ParamValue ACT_RESERVAS;
    public static final ParamValue AGRUPARTTODASFACTURAS;
    public static final ParamValue APP_PRODUCTO_VERSION;
    public static final ParamValue APP_ULTIMA_EJECUCION;
    public static final ParamValue TAM_TEXTOS_BOT_PEQ;
    public static final ParamValue APP_PLATAFORMA;
    public static final ParamValue APP_ULTIMA_COPIA;
    public static final ParamValue INF_WEB_USU;
    public static final ParamValue INF_WEB_CLAVE;
    public static final ParamValue NCSCD;
    public static final ParamValue MENUINICIO;
    public static final ParamValue PDACONFL2;
    public static final ParamValue PDATICKETSINCON;
    public static final ParamValue PULS_LARGAGA;
    public static final ParamValue NUM_FACTURAS;
    public static final ParamValue NUM_ETIQUETAS;
    public static final ParamValue IC_MOVIMIENTOS_CAMBIO;
    public static final ParamValue CALCULADORAPRECIO;
    public static final ParamValue DETECWIFI2;
    public static final ParamValue CLICKARTICULOYTICKET;
    public static final ParamValue TAM_TEXTOS_LISTAS;
    public static final ParamValue MESAS_MOSTRAR_NOMBRE_CLIENTE;
    public static final ParamValue ORDENARTICULOSPLU;
    public static final ParamValue SOPORTE_SUBIR_LOGS_AHORA;
    public static final ParamValue HUELLA;
    public static final ParamValue IMP_PRETICKETS;
    public static final ParamValue BOTONSOLOPARAMEDIAS;
    public static final ParamValue IC_CONS_PERSONAL;
    public static final ParamValue PEDIR_NOMBRE_AL_SEPARAR;
    public static final ParamValue CAMBIO_CAJON_AUT_EN_FC_EFECTIVO;
    public static final ParamValue CASHDRO_USERNAME;
    public static final ParamValue CASHDRO_PASSWORD;
    public static final ParamValue MARCADOR_PLATO_CON_IMAGEN;
    public static final ParamValue MIRIREL_CLIENT_ID;
    public static final ParamValue MIRIREL_CLIENT_SECRET;
    public static final ParamValue MODO_KIOSKO;
    public static final ParamValue RESUMEN_CUENTA_MOSTRAR_BOTE_DORREVEX;
    public static final ParamValue TEXTOPLU_BAJO_IMAGEN;
    public static final ParamValue CAMBIAR_OPERARIO_AL_ANULAR;
    public static final ParamValue PANTALLA_COMPLETA;
    public static final ParamValue CLVACT_FIDELIZACION;
    public static final ParamValue DATAF_TIPO;
    public static final ParamValue PERMITIR_MODIFICAR_CUENTAS_CON_COBROS;
    public static final ParamValue IMPRIMIR_COPIA_BOLETA_DORREVEX_COMERCIO;
    public static final ParamValue IMPRIMIR_COPIA_BOLETA_DORREVEX_CLIENTE;
    public static final ParamValue IICB_FICH;
    public static final ParamValue RUTA_CB_FICH;
    public static final ParamValue APP_VISORCLIENTE_ACTIVA;
    public static final ParamValue NORNEREX_LROE_ACTIVO;
    public static final ParamValue NORNEREX_LROE_MODELO;
    public static final ParamValue NORNEREX_LROE_EPIGRAFE;
    public static final ParamValue CLVACT_NORNEREX;
    public static final ParamValue NORNEREX_RUTA_EXPORTAR;
    public static final ParamValue NORNEREX_EXPORTAR_EN_CIERRE;
    public static final ParamValue NORNEREX_ENVIO_GIPUZKOA_ACTIVO;
    public static final ParamValue NORNEREX_ACTIVAR_EN_ENERO_2022;
    public static final ParamValue NORNEREX_ACTIVAR_EN_FECHA;
    public static final ParamValue NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO;
    public static final ParamValue BUSCARCLIENTECACULADORA;
    public static final ParamValue REINTENTAR_IMPRESIONES_FALLIDAS;
    public static final ParamValue TAM_LETRAS_CUENTA;
    public static final ParamValue TAM_LETRAS_CUENTAS_ABIERTAS;
    public static final ParamValue USAR_CAJON_INTERNO;
    public static final ParamValue IMPRESORAS_T_P_POR_ZONA;
    public static final ParamValue ESP_BORDES_PANELES;
    public static final ParamValue PRECIO_BOTON_ARTICULO;
    public static final ParamValue SUNDAY_ACTIVO;
    public static final ParamValue SUNDAY_VENUE_CODE;
    public static final ParamValue SUNDAY_API_KEY;
    public static final ParamValue SUNDAY_FORMA_COBRO;
    public static final ParamValue SUNDAY_ULTIMA_COMPROBACION_COBROS;
    public static final ParamValue CLVACT_DBSYNC;
    public static final ParamValue AVISOS_VER_TODOS_CAMAREROS;
    public static final ParamValue PORCENTAJEDISENOZONAS;
    public static final ParamValue IC_DETALLE_DATAF;
    public static final ParamValue MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO;
    public static final ParamValue TALVINIX_TOKEN;
    public static final ParamValue DISPLAY_TIEMPO_LIMPIAR;
    public static final ParamValue ABRIR_CAJON_EN_CIERRE;
    public static final ParamValue TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS;
    public static final ParamValue MESAS_MOSTRAR_OBSERVACIONES;
    public static final ParamValue IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA;
    public static final ParamValue NO_INTENTAR_ABRIR_PUERTOS;
    public static final ParamValue TESIPRO_ACTIVO;
    public static final ParamValue TESIPRO_USUARIO;
    public static final ParamValue TESIPRO_PASSWORD;
    public static final ParamValue TESIPRO_CHAIN_ID;
    public static final ParamValue TESIPRO_PROPERTY_ID;
    public static final ParamValue TESIPRO_SERVICE_CODE;
    public static final ParamValue TESIPRO_SERIE_FACTURACION;
    public static final ParamValue TESIPRO_URL;
    public static final ParamValue PERMITIR_PROPINA;
    public static final ParamValue CALCULAR_DINERO_EFECTIVO;
    public static final ParamValue CALCULAR_DINERO_DORREVEX;
    public static final ParamValue APP_ULTIMA_ACTUALIZACION;
    public static final ParamValue APP_FECHA_ANULADO_AVISO_VERSION;
    public static final ParamValue TESIPRO_PERMITIR_COBRAR_SIN_CREDITO;
    public static final ParamValue TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION;
    public static final ParamValue DALLAS_CADENA_RETIRADA_LLAVE;
    public static final ParamValue CREAR_CLIENTE_CON_ANTICIPOS;
    public static final ParamValue IMPRIMIR_AL_VENDER_ANTICIPOS;
    public static final ParamValue TAMANO_MESA_OCUPADA;
    public static final ParamValue COBRAR_AL_APLICAR_ANTICIPO;
    public static final ParamValue NORNEREX_MINUTOS_ENTRE_AVISOS_CONEXION;
    public static final ParamValue ANTIFRAUDE_WELTETOR_RUTA_EXPORTAR;
    public static final ParamValue MODOOSCURO;
    public static final ParamValue IMPRIMIR_FACTURA_GENERADA_DESDE_WEB;
    public static final ParamValue GRUPO_PARAMETROS_ASPECTO;
    public static final ParamValue RESOLUCION_PANTALLA_ANCHO;
    public static final ParamValue RESOLUCION_PANTALLA_ALTO;
    public static final ParamValue RESOLUCION_PANTALLA_DENSITY;
    public static final ParamValue RESOLUCION_PANTALLA_SCALED_DENSITY;
    public static final ParamValue DIMENSIONES_RELATIVAS_ASPECTO;
    public static final ParamValue REALIZADO_CAMBIO_A_PERFIL_ASPECTO;
    public static final ParamValue TIEMPO_ESPERA_MS_DESPUES_DE_QR;
    public static final ParamValue ANTIFRAUDE_WELTETOR_ACTIVAR_EN_FECHA;
    public static final ParamValue DOJO_PAC_TERMINAL_POR_DEFECTO;
    public static final ParamValue DOJO_PAC_INSTALLER_ID;
    public static final ParamValue ESCALA_WEBVIEW;
    public static final ParamValue VISORCLIENTE_MOSTRAR_IMAGEN_ARTICULOS;
    public static final ParamValue VISORCLIENTE_TAM_TEXTOS_1;
    public static final ParamValue VISORCLIENTE_TAM_TEXTOS_2;
    public static final ParamValue VISORCLIENTE_TAM_TEXTOS_3;
    public static final ParamValue VISORCLIENTE_DURACION_TRANSICION_MS;
    public static final ParamValue VISORCLIENTE_PAGINACION_MANUAL;
    public static final ParamValue VISORCLIENTE_VIDEOS_VOLUMEN;
    public static final ParamValue VISORCLIENTE_REPRODUCIR_VIDEOS;
    public static final ParamValue VISORCLIENTE_TIPO_TRANSICION;
    public static final ParamValue VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS;
    public static final ParamValue VISORCLIENTE_MODO_OSCURO;
    public static final ParamValue VISORCLIENTE_TIEMPO_INACTIVIDAD_MS;
    public static final ParamValue LOOMIS_WEBLINK_TERMINAL_ID;
    public static final ParamValue LOOMIS_WEBLINK_AUTHORIZATION_TOKEN;
    public static final ParamValue LOOMIS_MOSTRAR_CUENTAS_ABIERTAS;
    public static final ParamValue NCPN;
    public static final ParamValue DPDCC;
    public static final ParamValue AIMPT;
    public static final ParamValue DELCUVAC;
    public static final ParamValue NIFSPD;
    /**
     * The key string for this field is "4CLBOT". A Java identifier cannot start with a digit, so
     * the field has to carry a different name from its key.
     */
    public static final ParamValue CUATRO_COLUMNAS_BOTONES;
    public static final ParamValue RCLCSTK;
    public static final ParamValue CSTKCL1;
    public static final ParamValue CSTKCL2;
    public static final ParamValue IICCB;
    public static final ParamValue CSCCB;
    public static final ParamValue VPOIN;
    public static final ParamValue RAVSA;
    public static final ParamValue VPCS_E;
    public static final ParamValue NPCASP;
    public static final ParamValue NLTVTA;
    public static final ParamValue VER_CTAS_OTRPTOS;
    public static final ParamValue SEPAR_GRCOC;
    public static final ParamValue IMP_COC_ORGRCC;
    public static final ParamValue USAR_FAMILIAS_DE_PUESTO;
    public static final ParamValue PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA;
    public static final ParamValue PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO;
    public static final ParamValue DESCUENTOPORDEFECTO;
    public static final ParamValue RECARGOPORDEFECTO;
    public static final ParamValue PEDIR_OPERARIO_BOTON_MESA;
    public static final ParamValue MOSTRAR_OPERARIOS_ABRIR_CAJON;
    public static final ParamValue MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR;
    public static final ParamValue CSTKCL3;
    public static final ParamValue CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA;
    /**
     * The key string is "L7YU", which has no visible relation to this field name. Renaming the
     * field leaves the stored key unchanged, and editing that literal creates a new key.
     */
    public static final ParamValue LOG_SERVIDOR_IMPRESION;
    public static final ParamValue NOGCPT;
    public static final ParamValue FRDT;
    public static final ParamValue ICD;
    public static final ParamValue HORA;
    public static final ParamValue ITC;
    public static final ParamValue CAO;
    public static final ParamValue IGIC;
    public static final ParamValue PKG;
    public static final ParamValue SIV;
    public static final ParamValue NOFRAC;
    public static final ParamValue NOBLOQ;
    public static final ParamValue CCSG;
    public static final ParamValue LSEKA;
    public static final ParamValue ABCJPAG;
    public static final ParamValue ABCJCOB;
    public static final ParamValue PS115;
    public static final ParamValue BQCAB;
    public static final ParamValue PFIA;
    public static final ParamValue BTASPECTO;
    public static final ParamValue XDTCX;
    public static final ParamValue TLAC;
    public static final ParamValue NVIMPR;
    public static final ParamValue NICC;
    public static final ParamValue OFRO;
    public static final ParamValue TSIMP;
    public static final ParamValue GCEPTK;
    public static final ParamValue CAO2;
    public static final ParamValue MMAV;
    public static final ParamValue SPFA;
    public static final ParamValue NCPIC;
    public static final ParamValue NCCNNE;
    public static final ParamValue ASASC;
    public static final ParamValue NPRTK;
    public static final ParamValue SGDIPRS;
    public static final ParamValue TX_CON;
    public static final ParamValue TX_SIN;
    /**
     * The field name ends in four underscores, and the key string is the same text. Its default is
     * three spaces, so trimming the value would leave it empty.
     */
    public static final ParamValue TX____;
    public static final ParamValue TX_SOLO;
    public static final ParamValue NPETKSPK;
    public static final ParamValue ANACC;
    public static final ParamValue PPTCTA;
    public static final ParamValue SGIMSI;
    public static final ParamValue APDCTOT;
    public static final ParamValue OPNOOP;
    public static final ParamValue NOCLIMP;
    public static final ParamValue NOCLIMP_COCINA;
    public static final ParamValue TXINVIT;
    public static final ParamValue TXDESEC;
    /**
     * This field and AGRUPACION_2018_COCINA use the shorter key strings "A2018" and
     * "A2018_COCINA".
     */
    public static final ParamValue AGRUPACION_2018;
    public static final ParamValue AGRUPACION_2018_COCINA;
    public static final ParamValue IICAPR;
    public static final ParamValue IICAPS;
    public static final ParamValue TICKNODESEC;
    public static final ParamValue NPETKSPKMS;
    public static final ParamValue LOGXML;
    public static final ParamValue SCSFC;
    public static final ParamValue OLBC;
    public static final ParamValue PS0CM;
    public static final ParamValue PSPFCC;
    public static final ParamValue NID100000;
    public static final ParamValue DCMIMPTE;
    public static final ParamValue PRSTOCK;
    public static final ParamValue PLTXMLDEF;
    public static final ParamValue FEM;
    public static final ParamValue LOGJDBCALL;
    public static final ParamValue LOGJDBCSLOW;
    public static final ParamValue GCAQIOP;
    public static final ParamValue PPCSPS;
    public static final ParamValue COPIASQL;
    public static final ParamValue VODFC;
    public static final ParamValue CIERRECAJAUT;
    public static final ParamValue COBDIRFC;
    public static final ParamValue DDCAAN;
    public static final ParamValue CAMINICAJTOT;
    public static final ParamValue NADCF;
    public static final ParamValue EDCMLTC;
    public static final ParamValue NONEGCAJON;
    /**
     * This is the per-point-of-sale parameter version key, distinct from VERSIONPARAMETROSMAQUINA
     * declared earlier.
     */
    public static final ParamValue VERSIONPARAMETROS;
    public static final ParamValue OPER_SON_CLTES;
    public static final ParamValue RETIR_CAMBIO;
    public static final ParamValue GCPF_ARTICULOS;
    public static final ParamValue TPPF_ARTICULOS;
    public static final ParamValue RANGO_EAN13;
    public static final ParamValue FRAC_OBLIGAT;
    public static final ParamValue ENTR_OBLIGATORIA;
    public static final ParamValue OFERTAS;
    public static final ParamValue DCTOTV;
    public static final ParamValue BELDATO_ACTIVO;
    public static final ParamValue BELDATO_API_KEY;
    public static final ParamValue BELDATO_INTERVALO;
    public static final ParamValue BELDATO_RESTAURANTE;
    public static final ParamValue NO_AVISAR_CONF_IVA;
    public static final ParamValue NO_AVISAR_CONF_FAC;
    public static final ParamValue CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS;
    public static final ParamValue GENERAR_CSV_STOCK_EN_CIERRE;
    public static final ParamValue SINQRO_ZONA_PEDIDOS;
    public static final ParamValue SINQRO_IMPRIMIR_PEDIDOS;
    public static final ParamValue SINQRO_PUESTO_PEDIDOS;
    public static final ParamValue SINQRO_AUTO_ACEPTAR_PEDIDOS;
    public static final ParamValue SINQRO_API_KEY;
    public static final ParamValue VALORCONVMONEDA;
    public static final ParamValue ID_FAMILIA_ANTICIPOS;
    public static final ParamValue SINQRO_ZONA_PEDIDOS_DOMICILIO;
    public static final ParamValue WEB_ORGANIZATION_ID;
    public static final ParamValue YOPIDO_PUESTO;
    public static final ParamValue YOPIDO_OPERARIO;
    public static final ParamValue YOPIDO_KIOSK_KEY;
    public static final ParamValue YOPIDO_KIOSK_ZONA;
    public static final ParamValue FIDELIZACION_ACTIVO;
    public static final ParamValue FIDELIZACION_MULTIPLICADOR_TOTAL;
    public static final ParamValue FIDELIZACION_MULTIPLICADOR_COBRO;
    public static final ParamValue NO_MOSTRAR_LINEAS_DESCUENTO;
    public static final ParamValue YOPIDO_ONLINE_ACTIVO;
    public static final ParamValue YOPIDO_ONLINE_PUESTO;
    public static final ParamValue YOPIDO_ONLINE_TIPO_PEDIDO;
    public static final ParamValue YOPIDO_ONLINE_TIPO_COBRO;
    public static final ParamValue YOPIDO_FIN_LOCALIZADOR;
    public static final ParamValue WEB_CLIENTES_CLAVE_REGISTRO;
    public static final ParamValue YOPIDO_ONLINE_PARAR_PEDIDOS;
    public static final ParamValue WEB_CLIENTES_MENSAJE_INICIAL;
    public static final ParamValue WEB_CLIENTES_PATRON_HORARIO;
    public static final ParamValue WEB_CLIENTES_PATRON_HORARIO_DOMICILIO;
    public static final ParamValue YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE;
    public static final ParamValue YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE;
    public static final ParamValue YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO;
    public static final ParamValue YOPIDO_ONLINE_IMPRIMIR_PEDIDOS;
    public static final ParamValue YOPIDO_KIOSK_ZONA_SDOMICILIO;
    public static final ParamValue YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS;
    public static final ParamValue YOPEDIRE_NO_FRACCIONES;
    public static final ParamValue YOPEDIRE_NO_COMBINADOS;
    public static final ParamValue WEB_CLIENTES_MENSAJE_INFERIOR;
    public static final ParamValue YOPIDO_ONLINE_INTERVALO_TASA_PEDIDOS;
    public static final ParamValue WEB_CLIENTES_IDIOMAS_PERMITIDOS;
    public static final ParamValue YOPIDO_ONLINE_NO_FECHA_ENTREGA_RECOGIDA;
    public static final ParamValue YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS;
    public static final ParamValue YOPIDO_ONLINE_FECHA_ENTREGA_RECOGIDA_DIA_ACTUAL;
    public static final ParamValue YOPIDO_ONLINE_ENTREGA_DOMICILIO_CODIGOS_POSTALES_PERMITIDOS;
    public static final ParamValue YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_ID_ARTICULO;
    public static final ParamValue YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA;
    public static final ParamValue YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO;
    public static final ParamValue YOPIDO_MESA_QR_ACTIVO;
    public static final ParamValue YOPIDO_MESA_QR_KEY;
    public static final ParamValue IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD;
    public static final ParamValue FACTURA_COMPLETA_AUTOMATICA;
    public static final ParamValue WEB_CLIENTES_FORMA_COBRO;
    public static final ParamValue YOPIDO_ONLINE_PEDIDO_Y1_CREAR;
    public static final ParamValue YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_ORIGEN;
    public static final ParamValue YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_DESTINO;
    public static final ParamValue TEXTO_DESCUENTOS;
    public static final ParamValue TEXTO_RECARGOS;
    public static final ParamValue NORNEREX_ACTIVO;
    public static final ParamValue SCOMB202103;
    public static final ParamValue COPIAS_PEDIDO_CLIENTE;
    public static final ParamValue PREGUNTAR_COPIAS_PEDIDO_CLIENTE;
    public static final ParamValue BELDATO_WALK_IN_AL_CREAR_CUENTA;
    public static final ParamValue IMPRIMIR_PEDIDOS_CLIENTE1;
    public static final ParamValue NORNEREX_LICENCIA_COMPARTIDA;
    public static final ParamValue NORNEREX_TERRITORIO;
    public static final ParamValue NORNEREX_CLAVE_REGIMEN_IVA;
    public static final ParamValue DECBARRASPESO;
    public static final ParamValue SINQRO_TARIFA;
    public static final ParamValue ZALVENIA_ACTIVO;
    public static final ParamValue ZALVENIA_API_KEY;
    public static final ParamValue ZALVENIA_INTERVALO;
    public static final ParamValue ZALVENIA_RESTAURANTE;
    public static final ParamValue ZALVENIA_WALK_IN_AL_CREAR_CUENTA;
    public static final ParamValue SHIPDAY_API_KEY;
    public static final ParamValue IMPRIMIR_PLATOS_MENU_PRE_TCKT;
    public static final ParamValue PS0CM_AF;
    public static final ParamValue SINQRO_FORMA_COBRO;
    public static final ParamValue SINQRO_CREAR_CLIENTES;
    public static final ParamValue REPARTO_HORA_RECOGIDA_ACTUAL;
    public static final ParamValue IMPRIMIR_PEDIDOS_CLIENTE2;
    public static final ParamValue API_YOPIDOYA;
    public static final ParamValue MONEI_ACTIVO;
    public static final ParamValue MONEI_API_KEY;
    public static final ParamValue MONEI_FORMA_COBRO;
    public static final ParamValue VERDEUDASALSC;
    public static final ParamValue NOVENDERAGOTADOS;
    public static final ParamValue USARFRACCIONENSECUNDARIOS;
    public static final ParamValue PEDEXT_FORMA_COBRO;
    public static final ParamValue FACTURA_SIMPLIFICADA_PEDEXT;
    public static final ParamValue IMPRIMIR_PEDIDOS_PEDEXT;
    public static final ParamValue IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA;
    public static final ParamValue ART_TODOS_PUNTOS;
    public static final ParamValue IMPRIMIR_ANULACIONES_COCINA;
    public static final ParamValue PRUEBAS_VELOCIDAD_2022;
    public static final ParamValue OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO;
    public static final ParamValue CUENTA_BARCODE_PREFIX;
    public static final ParamValue NBLN;
    public static final ParamValue NACAAS;
    public static final ParamValue IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS;
    public static final ParamValue IMP_COCINA_MENUS_METODO_2;
    public static final ParamValue ANTIFRAUDE_WELTETOR_ACTIVO;
    public static final ParamValue ES_WELTETOR;
    public static final ParamValue ANTIFRAUDE_WELTETOR_CLAVE_REGIMEN_IVA;
    public static final ParamValue ANTIFRAUDE_WELTETOR_ENVIO_TIEMPO_REAL_ACTIVO;
    public static final ParamValue INF_WEB_TOKEN;
    public static final ParamValue INF_WEB_ROLE_ID;
    public static final ParamValue INF_WEB_ORG_ID;
    public static final ParamValue INF_WEB_ORG_NOMBRE;
    public static final ParamValue INF_WEB_CLVPASO;
    public static final ParamValue PERMITIR_MODIFICAR_CAMBIO_INICIAL;
    public static final ParamValue BETA2025_VARIOS;
    public static final ParamValue BETA2025_CIERRE;
    public static final ParamValue BETA2025_ANULACION;
    /**
     * The key string for this field uses spaces where the field name uses underscores. A lookup
     * built from the field name would not match it.
     */
    public static final ParamValue PERMITIR_GUARDAR_CUENTAS_EN_ZONAS_TIPO_BARRA;
    public static final ParamValue NOTRSPSIPRTK;
    public static final ParamValue ANTIFRAUDE_WELTETOR_PURGAR_SUBIDOS_SIN_EXPORTAR;
    public static final ParamValue SERIE_PARA_VENTAS_CONTRA_SALDO;
    public static final ParamValue DORREVEX_LICENCIA_COMPARTIDA;
    public static final ParamValue IMPRIMIR_ERRORES_DORREVEX;
    public static final ParamValue IDIOMA_PROGRAMACION;
    public static final ParamValue ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO;
    public static final ParamValue ANTIFRAUDE_WELTETOR_UUID_INSTALACION;
    public static final ParamValue MAX_IMPORTE_FACTURA;
    public static final ParamValue ANTIFRAUDE_REGION;
    public static final ParamValue ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS;
    public static final ParamValue ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL;
    public static final ParamValue ANTIFRAUDE_WELTETOR_CERTIFICADO_SELLO;
    public static final ParamValue ANTIFRAUDE_WELTETOR_LICENCIA_COMPARTIDA;
    public static final ParamValue URL_COPIA_PARA_RESTAURAR_POR_URL;
    public static final ParamValue ACCION_FIN_CIERRE;
    public static final ParamValue ID_ORIGEN;
    public static final ParamValue INFORMES_DETALLADOS;
    public static final ParamValue INFORME_CATEGORIAS;
    public static final ParamValue INFORME_CLIENTES;
    public static final ParamValue INFORME_DESECHOS;
    public static final ParamValue INFORME_SUBFAMILIAS;
    public static final ParamValue INFORME_TICKETS;
    public static final ParamValue MODO_SUBZONAS;
    public static final ParamValue PVPIMP;
    public static final ParamValue TAMLETRAS2;
    public static final ParamValue VENTAS_OPERARIOS_PROPIO;
    /**
     * Fields from here to the end use camel-case or mixed names, while their keys are upper-case
     * strings such as "ACCOUNT_PROCESSING". The field name and the stored key must be kept apart
     * when searching.
     */
    public static final ParamValue accountProcessing;
    public static final ParamValue backgroundColor;
    public static final ParamValue bottomButtonColor;
    public static final ParamValue buttonBackgroundColor;
    public static final ParamValue buttonBorderColor;
    public static final ParamValue buttonTextColor;
    public static final ParamValue buttonWidth;
    public static final ParamValue columnWidth;
    public static final ParamValue compactSidePanels;
    public static final ParamValue confButtonsVisible;
    public static final ParamValue dimensionsVersion;
    public static final ParamValue downloadUrlParam;
    /**
     * The key string is "EMPEZARCON", registered per machine with default "0".
     */
    public static final ParamValue empezarcon;
    public static final ParamValue fieldHeight;
    public static final ParamValue fontCaption;
    public static final ParamValue fontLabel;
    public static final ParamValue fontLarge;
    public static final ParamValue fontMedium;
    public static final ParamValue fontNormal;
    public static final ParamValue fontSmall;
    public static final ParamValue fontSubtitle;
    public static final ParamValue fontTiny;
    public static final ParamValue fontTitle;
    public static final ParamValue footerHeight;
    public static final ParamValue gapWidth;
    public static final ParamValue hideExtraOption;
    public static final ParamValue hideMenuOptions;
    public static final ParamValue iconBackgroundColor;
    /**
     * The key string is "IMPRESORA_BT". The underscore in this field name is not the cause of the
     * mismatch; the case is.
     */
    public static final ParamValue impresora_bt;
    public static final ParamValue informesImgUrl;
    public static final ParamValue joinDisabled;
    public static final ParamValue labelHeight;
    public static final ParamValue landscapeLayout;
    public static final ParamValue leftPanelWidth;
    public static final ParamValue lightColor;
    public static final ParamValue lineDiscountSetting;
    public static final ParamValue listHeight;
    public static final ParamValue marginLarge;
    public static final ParamValue marginSmall;
    public static final ParamValue marginTiny;
    /**
     * This field and oldBillingFlag are two independent registrations, "NEW_BILLING_FLAG" and
     * "OLD_BILLING_FLAG", both per point of sale with empty defaults.
     */
    public static final ParamValue newBillingFlag;
    public static final ParamValue oldBillingFlag;
    public static final ParamValue onlineStore;
    public static final ParamValue panelHeight;
    public static final ParamValue printCopyEnabled;
    public static final ParamValue readOnlyMode;
    public static final ParamValue rightPanelWidth;
    public static final ParamValue roundTotals;
    public static final ParamValue rowHeight;
    public static final ParamValue selectedButtonColor;
    public static final ParamValue showExtraOption;
    public static final ParamValue skipProgramCopies;
    public static final ParamValue spacerHeight;
    public static final ParamValue stockChangeWarning;
    public static final ParamValue strictSync;
    public static final ParamValue syncComodinParam;
    /**
     * Last key field. After this the static block assigns every field declared above, and there
     * are no instance members.
     */
    public static final ParamValue taxReportingStats;
    
    static {
        // Takes the first snapshot of AppFlags.variantMode. The later locals flag11 to flag20 read
        // the same static field again. The defaults chosen from these snapshots are whatever the
        // flag holds while this class initializes, and nothing in this class registers them again
        // if the flag changes later.
        boolean flag10 = AppFlags.variantMode;
        // A local alias of the enum constant. The later por_MAQUINA2 to por_MAQUINA7 and
        // por_PUNTOVENTA2 to por_PUNTOVENTA5 hold the same constants again, so moving a call
        // between aliases of one family changes nothing.
        final ParamScope por_MAQUINA = ParamScope.POR_MAQUINA;
        // Arguments go in this order: key, a boolean, description, default, a marker that is "WA",
        // "W" or "A" in this block, a second boolean, the scope, a group name that is empty or
        // "ASPECTO", and a final boolean. The call's result becomes the field, and a call that
        // throws aborts initialization of the whole class.
        DATAF = ParameterManager.getOrCreate("DATAF", false, "HAY DISPOSITIVO PINPAD PARA COBROS POR DORREVEX", "", "WA",
                false, por_MAQUINA, "", true);
        // The first boolean is !flag10. With variantMode true, NMPCB is registered with false and
        // VZMM below with true; with variantMode false the two swap. Because both read the same
        // snapshot, they always start opposite.
        NMPCB = ParameterManager.getOrCreate("NMPCB", !flag10, "NO MOSTRAR PANTALLA DE CAMBIO AL ARRANCAR LA APLICACION",
                "", "WA", false, por_MAQUINA, "", true);
        // This is the first key placed in the "ASPECTO" group. Its marker is "W" alone.
        VZMM = ParameterManager.getOrCreate("VZMM", flag10, "VER ZONAS CON MAPA MESAS, NO LISTA", "", "W", false,
                por_MAQUINA, "ASPECTO", true);
        VERSIONPARAMETROSMAQUINA = ParameterManager.getOrCreate("VERSIONPARAMETROSMAQUINA", false, "", "0", "A", true, por_MAQUINA, "", true);
        // These three registrations share an identical shape: first boolean false, empty default,
        // marker "WA", sixth argument false, machine scope and no group.
        MODOTIENDA = ParameterManager.getOrCreate("MODOTIENDA", false, "MODO TIENDA ACTIVO", "", "WA", false, por_MAQUINA, "",
                true);
        SERV_IMP = ParameterManager.getOrCreate("SERV_IMP", false, "SERVIDOR DE IMPRESI\u00d3N ACTVO", "", "WA", false,
                por_MAQUINA, "", true);
        SERV_PDA = ParameterManager.getOrCreate("SERV_PDA", false, "SERVIDOR DE COMANDEROS ACTIVO", "", "WA", false,
                por_MAQUINA, "", true);
        // This and the next two activation-key registrations pass true as the sixth argument.
        // CLVACT_ARTTMPO uses marker "W", while the other two use "WA".
        CLVACT_ARTTMPO = ParameterManager.getOrCreate("CLVACT_ARTTMPO", false, "CLAVE ACTIVACI\u00d3N ARTICULOS POR TIEMPO", "", "W",
                true, por_MAQUINA, "", true);
        CLVACT_STKAV = ParameterManager.getOrCreate("CLVACT_STKAV", false, "CLAVE ACTIVACI\u00d3N STOCK AVANZADO", "", "WA", true,
                por_MAQUINA, "", true);
        CLVACT_CJAUT = ParameterManager.getOrCreate("CLVACT_CJAUT", false, "CLAVE ACTIVACI\u00d3N CAJON AUTOMATICO", "", "WA", true,
                por_MAQUINA, "", true);
        // The button sizes are passed as strings: "80", "80", "80" and then "75" for ALTO_BOT_ART.
        // ParameterManager receives text, so parsing to a number belongs to whoever reads the
        // value.
        ANCHO_BOT_FAM = ParameterManager.getOrCreate("ANCHO_BOT_FAM", false, "ANCHO BOTONES FAMILIAS", "80", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        ALTO_BOT_FAM = ParameterManager.getOrCreate("ALTO_BOT_FAM", false, "ALTO BOTONES FAMILIAS", "80", "WA", false, por_MAQUINA,
                "ASPECTO", true);
        ANCHO_BOT_ART = ParameterManager.getOrCreate("ANCHO_BOT_ART", false, "ANCHO BOTONES ARTICULOS", "80", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        ALTO_BOT_ART = ParameterManager.getOrCreate("ALTO_BOT_ART", false, "ALTO BOTONES ARTICULOS", "75", "WA", false, por_MAQUINA,
                "ASPECTO", true);
        // The default for TBOTON is the text "10". The registration alone does not give the
        // meaning of that number.
        TBOTON = ParameterManager.getOrCreate("TBOTON", false, "TIPO DE BOTON", "10", "WA", false, por_MAQUINA, "ASPECTO",
                true);
        // This is the first colour key, with a six-digit hex default in "#RRGGBB" form.
        COLOR_TEXTO_LISTAS = ParameterManager.getOrCreate("COLOR_TEXTO_LISTAS", false, "COLOR TEXTOS LISTAS", "#000000", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        TIPO_CAJON_AUT = ParameterManager.getOrCreate("TIPO_CAJON_AUT", false, "TIPO DE CAJON AUTOMATICO", "", "WA", false,
                por_MAQUINA, "", true);
        // Defaults to a literal local-host address, while the port key registered next starts
        // empty. The two values are stored as separate parameters.
        IPCAJONAUT = ParameterManager.getOrCreate("IPCAJONAUT", false, "IP DE CONEXI\u00d3N A CAJ\u00d3N AUTOM\u00c1TICO",
                "127.0.0.1", "WA", false, por_MAQUINA, "", true);
        PUERTOCAJONAUT = ParameterManager.getOrCreate("PUERTOCAJONAUT", false, "PUERTO DE CONEXI\u00d3N A CAJ\u00d3N AUTOM\u00c1TICO",
                "", "WA", false, por_MAQUINA, "", true);
        // The doubled backslashes are Java string escapes. The stored default therefore holds
        // single backslashes and ends with one. The marker here is "W" alone.
        PATHAPPCAJONAUT = ParameterManager.getOrCreate("PATHAPPCAJONAUT", false, "RUTA APLICACI\u00d3N CAJ\u00d3N AUTOM\u00c1TICO",
                "C:\\Cashlogy\\CashlogyConnector\\", "W", false, por_MAQUINA, "", true);
        // This credential pair is registered with non-empty literal defaults. Any machine that
        // never overrides them keeps those same values.
        USERCASHGUARD = ParameterManager.getOrCreate("USERCASHGUARD", false, "USUARIO CASHGUARD", "user", "WA", false, por_MAQUINA,
                "", true);
        PASSCASHGUARD = ParameterManager.getOrCreate("PASSCASHGUARD", false, "CONTRASE\u00d1A CASHGUARD", "1234", "WA", false,
                por_MAQUINA, "", true);
        // Starts with true as its first boolean, unlike the registrations around it.
        SEGUNESTRPTLLA = ParameterManager.getOrCreate("SEGUNESTRPTLLA", true, "SEGUNDA ESTRUCTURA DE PANTALLA", "", "WA", false,
                por_MAQUINA, "", true);
        // The default is "3" and the marker is "W". Its description says both the activation and
        // the mode live in this one parameter.
        MODOBACKOFFICE = ParameterManager.getOrCreate("MODOBACKOFFICE", false,
                "MODO BACKOFFICE ACTIVO Y MODALIDAD BACKOFFICE EN VALOR", "3", "W", false, por_MAQUINA, "", true);
        CLVACT_FABRIC = ParameterManager.getOrCreate("CLVACT_FABRIC", false, "CLAVE DE ACTIVACION MODULO FABRICACI\u00d3N", "", "W",
                true, por_MAQUINA, "", true);
        LUDOTECA = ParameterManager.getOrCreate("LUDOTECA", false, "MODO ARTICULOS POR TIEMPO", "", "W", false, por_MAQUINA,
                "", true);
        // The default is "14", the marker is "A" alone, and the key is in "ASPECTO". The field is
        // aliased as textSize.
        TAMTEXTOS = ParameterManager.getOrCreate("TAMTEXTOS", false, "TAMA\u00d1O TEXTOS APLICACI\u00d3N", "14", "A", false,
                por_MAQUINA, "ASPECTO", true);
        // This and CALCULADORA are registered with true as the first boolean and no default value.
        SONIDOPANTALLA = ParameterManager.getOrCreate("SONIDOPANTALLA", true, "SONIDO AL PULSAR ALGUNAS TECLAS", "", "A", false,
                por_MAQUINA, "ASPECTO", true);
        CALCULADORA = ParameterManager.getOrCreate("CALCULADORA", true, "CALCULADORA VISIBLE EN PANTALLA PRINCIPAL", "", "A",
                false, por_MAQUINA, "ASPECTO", true);
        ANCHO_BOT_APP = ParameterManager.getOrCreate("ANCHO_BOT_APP", false, "ANCHO BOTONES FUNCION", "80", "WA", false, por_MAQUINA,
                "ASPECTO", true);
        ALTO_BOT_APP = ParameterManager.getOrCreate("ALTO_BOT_APP", false, "ALTO BOTONES FUNCION", "60", "WA", false, por_MAQUINA,
                "ASPECTO", true);
        ESP_BOT_APP = ParameterManager.getOrCreate("ESP_BOT_APP", false, "ESPACION ENTRE BOTONES DE FUNCION", "2", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        // The default is "500" and the marker is "A". Its description limits it to one printing
        // path.
        RETARDOIMP = ParameterManager.getOrCreate("RETARDOIMP", false, "RETARDO EN IMPRESION (SOLO SAT)", "500", "A", false,
                por_MAQUINA, "", true);
        // The description is split across two lines of source, but it is one string argument.
        TAM_TEXTOS_MESAS = ParameterManager.getOrCreate("TAM_TEXTOS_MESAS", false,
                "TAMA\u00d1OS DE LOS TEXTOS DE LAS MESAS EN EL MAPA DE MESAS", "14", "WA", false, por_MAQUINA, "ASPECTO",
                true);
        ALTO_LISTAS_ZONA_OPER = ParameterManager.getOrCreate("ALTO_LISTAS_ZONA_OPER", false, "ALTO DE LISTAS DE ZONAS Y OPERARIOS", "", "WA",
                false, por_MAQUINA, "ASPECTO", true);
        // The first boolean is true. The description and the default are the only other values set
        // apart from the empty group.
        IMP_COCINA_SIN_GUARDAR = ParameterManager.getOrCreate("IMP_COCINA_SIN_GUARDAR", true,
                "ENVIAR A COCINA AL COBRAR CUENTA NO GUARDADA ANTERIORMENTE", "", "WA", false, por_MAQUINA, "", true);
        // The default spacing is "2", the same as ESP_BOT_APP above, but the two are separate
        // keys.
        ESP_BOT_PLU = ParameterManager.getOrCreate("ESP_BOT_PLU", false,
                "ESPACIO ENTRE LOS BOTONES DE FAMILIAS, ARTICULOS, FRACCIONES, CAOMBINADOS...", "2", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        // The three floating-panel keys all default to "1" and sit in "ASPECTO".
        PANFRACCFLOT = ParameterManager.getOrCreate("PANFRACCFLOT", false, "PANEL FRACCIONES FLOTANTE", "1", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        PANCOMBFLOT = ParameterManager.getOrCreate("PANCOMBFLOT", false, "PANEL COMBINADOS FLOTANTE", "1", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        PANOPERARIOS = ParameterManager.getOrCreate("PANOPERARIOS", false, "PANEL OPERARIOS FLOTANTE", "1", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        // The zone name and the zone ID are registered as two keys with empty defaults, so keeping
        // them consistent is up to the code that writes them.
        ZONVISNICIO = ParameterManager.getOrCreate("ZONVISNICIO", false, "ZONA/SALA VISIBLE POR DEFECTO", "", "WA", false,
                por_MAQUINA, "", true);
        ZONVISNICIO_ID = ParameterManager.getOrCreate("ZONVISNICIO_ID", false, "ID DE ZONA/SALA VISIBLE POR DEFECTO", "", "WA",
                false, por_MAQUINA, "", true);
        // The default "50" is the low-memory threshold its description names. Nothing in this
        // registration enforces it.
        MMST = ParameterManager.getOrCreate("MMST", false,
                "LIMITE DE MEMORIA BAJA, NO SE PERMITE SEGUIR TRABAJANDO SI SE SUPERA ESTE L\u00cdMITE", "50", "WA",
                false, por_MAQUINA, "", true);
        // The default is "1", and the field is aliased as the one-letter paramR.
        PUESTO = ParameterManager.getOrCreate("PUESTO", false, "NUMERO DE PUESTO QUE USA ESTA MAQUINA", "1", "WA", false,
                por_MAQUINA, "", true);
        // COLOR_TEXTOS and COLOR_TEXTO_LISTAS above both default to "#000000", but they are
        // separate keys.
        COLOR_TEXTOS = ParameterManager.getOrCreate("COLOR_TEXTOS", false, "COLOR TEXTOS SOBRE FONDO PRINCIPAL", "#000000", "WA",
                false, por_MAQUINA, "ASPECTO", true);
        // This default, "-10", is not a hex colour, unlike COLOR_PRINCIPAL and the other colour
        // defaults in this run.
        COLOR_TEXTOS_SECUNDARIOS = ParameterManager.getOrCreate("COLOR_TEXTOS_SECUNDARIOS", false,
                "COLOR TEXTOS SOBRE FONDOS SECUNDARIOS", "-10", "WA", false, por_MAQUINA, "ASPECTO", true);
        COLOR_PRINCIPAL = ParameterManager.getOrCreate("COLOR_PRINCIPAL", false, "COLOR PRINCIPAL", "#D9D9D9", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        COLOR_SECUNDARIO = ParameterManager.getOrCreate("COLOR_SECUNDARIO", false, "COLOR SECUNDARIO", "#B3B3B3", "WA", false,
                por_MAQUINA, "ASPECTO", true);
        COLOR_LISTAS = ParameterManager.getOrCreate("COLOR_LISTAS", false, "COLOR LISTAS", "#FFFFFF", "WA", false, por_MAQUINA,
                "ASPECTO", true);
        // A second snapshot of the flag and a second alias of POR_MAQUINA. In this run flag11
        // decides the defaults of MODO_TRABAJO and CLAVE_ACTIVACION.
        final boolean flag11 = AppFlags.variantMode;
        final ParamScope por_MAQUINA2 = ParamScope.POR_MAQUINA;
        // Shares the "-10" default of COLOR_TEXTOS_SECUNDARIOS.
        COLOR_BORDES = ParameterManager.getOrCreate("COLOR_BORDES", false, "COLOR BORDES SEPARACIONES", "-10", "WA", false,
                por_MAQUINA2, "ASPECTO", true);
        // The marker is "A" alone and the sixth argument is false, although the name follows the
        // CLVACT_ pattern.
        CLVACT_APDF = ParameterManager.getOrCreate("CLVACT_APDF", false, "CLAVE DE ACTIVACION MODULO PDF", "", "A", false,
                por_MAQUINA2, "", true);
        // The default is "0" for the initial kitchen group, a POR_MAQUINA key aliased as
        // initialKitchenGroup.
        GRCC_INIC = ParameterManager.getOrCreate("GRCC_INIC", false, "GRUPO DE COCINA INICIAL", "0", "WA", false, por_MAQUINA2,
                "", true);
        // The default comes from the flag11 snapshot: variantMode true gives "0" and false gives
        // "1". The description lists what each of those two values selects. The first boolean
        // stays false in both cases.
        MODO_TRABAJO = ParameterManager.getOrCreate("MODO_TRABAJO", false,
                "MODO IMPRESI\u00d3N (0: Impresion independiente, 1: Impresion por servidor de impresion)",
                flag11 ? "0" : "1", "WA", false, por_MAQUINA2, "", true);
        // Registered with default "0", while the port key after it starts empty.
        HAYDISPLAY = ParameterManager.getOrCreate("HAYDISPLAY", false, "HAY DISPLAY VISOR CLIENTE CONECTADO", "0", "WA", false,
                por_MAQUINA2, "", true);
        PUERTODISPLAY = ParameterManager.getOrCreate("PUERTODISPLAY", false,
                "PUERTO DE CONEXI\u00d3N DEL DISPLAY VISOR", "", "WA", false, por_MAQUINA2, "", true);
        // The scale presence, protocol and port keys are registered one after another with empty
        // defaults.
        HAYBALANZA = ParameterManager.getOrCreate("HAYBALANZA", false, "HAY BALANZA CONECTADA", "", "WA", false, por_MAQUINA2,
                "", true);
        PROTOCOLOBALANZA = ParameterManager.getOrCreate("PROTOCOLOBALANZA", false,
                "PROTOCOLO DE CONEXI\u00d3N DE LA BALANZA", "", "WA", false, por_MAQUINA2, "", true);
        PUERTOBALANZA = ParameterManager.getOrCreate("PUERTOBALANZA", false, "PUERTO DE CONEXI\u00d3N DE LA BALANZA", "", "WA",
                false, por_MAQUINA2, "", true);
        // The presence flag and the serial port for proximity bracelets are separate keys. The
        // port speed and reader type follow later under por_MAQUINA3.
        HAYPULSERAS = ParameterManager.getOrCreate("HAYPULSERAS", false,
                "HAY DISPOSITIVO PULSERAS DE PROXIMIDAD CONECTADO", "", "WA", false, por_MAQUINA2, "", true);
        PULSERA_PROX_PUERTO = ParameterManager.getOrCreate("PULSERA_PROX_PUERTO", false,
                "PUERTO SERIE DONDE EST\u00c1 CONECTO EL LECTOR DE PULSERAS DE PROXIMIDAD", "", "WA", false,
                por_MAQUINA2, "", true);
        REPARTO_DOMICILIO = ParameterManager.getOrCreate("REPARTO_DOMICILIO", false, "REPARTO A DOMICILIO ACTIVO", "", "WA", false,
                por_MAQUINA2, "", true);
        TLL_COL = ParameterManager.getOrCreate("TLL_COL", false, "TALLAS Y COLORES ACTIVO", "", "WA", false, por_MAQUINA2,
                "", true);
        // The first boolean is true. The backup path used on close is the separate key RUTACOPIAS.
        COPIAENCIERRE = ParameterManager.getOrCreate("COPIAENCIERRE", true, "HACER COPIA DE SEGURIDAD EN CIERRE DE CAJA", "", "WA",
                false, por_MAQUINA2, "", true);
        CBPRECBTF = ParameterManager.getOrCreate("CBPRECBTF", false, "CAMBIAR PRECIOS AL CAMBIAR DE TARIFA", "", "WA", false,
                por_MAQUINA2, "", true);
        // The default is "350". It applies, per the description, when the panel sits below the
        // article panel.
        ALTO_PAN_COMBINADOS = ParameterManager.getOrCreate("ALTO_PAN_COMBINADOS", false,
                "ALTO PANEL COMBINADOS CUANDO SE MUESTRA DEBAJO DE PANEL DE ART\u00cdCULOS", "350", "WA", false,
                por_MAQUINA2, "ASPECTO", true);
        NC_CTABI = ParameterManager.getOrCreate("NC_CTABI", false, "NO PERMITIR HACER EL CIERRE SI HAY CUENTAS ABIERTAS", "",
                "WA", false, por_MAQUINA2, "", true);
        IMP_PORZONAS = ParameterManager.getOrCreate("IMP_PORZONAS", false,
                "IMPRESI\u00d3N EN COCINA EN FUNCI\u00d3N DE ZONA (NO DE PUESTO)", "", "WA", false, por_MAQUINA2, "", true);
        IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS = ParameterManager.getOrCreate("IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS", false,
                "AGRUPAR ART\u00cdCULOS IGUALES DE MENU AL IMPRIMIR PETICI\u00d3N EN COCINA", "", "WA", false,
                por_MAQUINA2, "", true);
        // The default is "350". The description gives this width a second meaning in vertical
        // layout.
        ANCHO_CUENTA = ParameterManager.getOrCreate("ANCHO_CUENTA", false,
                "ANCHO DE LA CUENTA (Alto familias en modo vertical)", "350", "WA", false, por_MAQUINA2, "ASPECTO",
                true);
        ALTO_CUENTA = ParameterManager.getOrCreate("ALTO_CUENTA", false, "ALTURA DE LA CUENTA", "380", "WA", false, por_MAQUINA2,
                "ASPECTO", true);
        ANCHO_ARTICULOS = ParameterManager.getOrCreate("ANCHO_ARTICULOS", false, "ANCHO PANEL DE ART\u00cdCULOS", "400", "WA", false,
                por_MAQUINA2, "ASPECTO", true);
        // The default "13" is separate from TAMTEXTOS, whose default is "14".
        TAM_TEXTOS_PLU = ParameterManager.getOrCreate("TAM_TEXTOS_PLU", false, "TAMA\u00d1O TEXTOS DE FAMILIAS, ARTICULOS", "13",
                "WA", false, por_MAQUINA2, "ASPECTO", true);
        // The marker is "W" alone. The per-station key NLTVTA also concerns batches but is a
        // separate registration.
        LOTES = ParameterManager.getOrCreate("LOTES", false, "ACTIVA GESTION DE LOTES", "", "W", false, por_MAQUINA2, "",
                true);
        TAM_TEXTOS_BOT_GRANDE = ParameterManager.getOrCreate("TAM_TEXTOS_BOT_GRANDE", false,
                "TAMA\u00d1O DEL TEXTO GRANDE DE LOS BOTONES DE LA BOTONERA PRINCIPAL", "20", "WA", false, por_MAQUINA2,
                "ASPECTO", true);
        RUTACOPIAS = ParameterManager.getOrCreate("RUTACOPIAS", false, "RUTA PARA COPIAS DE SEGURIDAD DEL CIERRE DE CAJA", "",
                "WA", false, por_MAQUINA2, "", true);
        PREVIS_INFORMES = ParameterManager.getOrCreate("PREVIS_INFORMES", false,
                "PREVISUALIZAR INFORMES ANTES DE IMPRIMIRLOS", "", "W", false, por_MAQUINA2, "", true);
        PREVIS_INFORMES_CIERRE = ParameterManager.getOrCreate("PREVIS_INFORMES_CIERRE", false,
                "PREVISUALIZAR INFORMES DE CIERRE ANTES DE IMPRIMIRLOS", "", "W", false, por_MAQUINA2, "", true);
        // The main-printer IP, type and speed keys use marker "A" alone and empty defaults.
        IMP_PRI_IP = ParameterManager.getOrCreate("IMP_PRI_IP", false, "IP DE LA IMPRESORA PRINCIPAL", "", "A", false,
                por_MAQUINA2, "", true);
        // The description of this key lists the accepted numeric printer types. Nothing here
        // checks a stored value against that list.
        IMP_PRI_TIPO = ParameterManager.getOrCreate("IMP_PRI_TIPO", false,
                "TIPO DE LA IMPRESORA PRINCIPAL (0= Ethernet, 1=Bluetooth, 2=Puerto Serie, 10=USB, 11=Interna NCR-ORDERMAN T1000, 98= Puerto Serie Casio, 99=Interna Casio V-X100, 100=Panel Cocina sin impresora)",
                "", "A", false, por_MAQUINA2, "", true);
        IMP_PRI_VELOCIDAD = ParameterManager.getOrCreate("IMP_PRI_VELOCIDAD", false,
                "VELOCIDAD DE LA IMPRESORA PRINCIPAL", "", "A", false, por_MAQUINA2, "", true);
        IMP_PRI_ID_CODESCAPE = ParameterManager.getOrCreate("IMP_PRI_ID_CODESCAPE", false,
                "ID DE LOS CODIGOS DE ESCAPE A USAR CON LA IMPRESORA PRINCIPAL", "", "WA", false, por_MAQUINA2, "",
                true);
        // The description says that assigning a value is enough for this printer number to take
        // effect. That is noted here because most keys in this block have separate activation.
        IMP_TICKETS = ParameterManager.getOrCreate("IMP_TICKETS", false,
                "NUMERO IMPRESORA AUXILIAR A USAR PARA FACTURAS SIMPLIFICADAS / TICKETS (NO ES NECESARIO ACTIVAR ESTA OPCI\u00d3N PARA QUE SE IMPRIMA POR ESTA IMPRESORA, SOLAMENTE ASIGNANDO UN VALOR)",
                "", "WA", false, por_MAQUINA2, "", true);
        IMP_ETIQUETAS = ParameterManager.getOrCreate("IMP_ETIQUETAS", false,
                "NUMERO IMPRESORA AUXILIAR A USAR PARA ETIQUETAS", "", "A", false, por_MAQUINA2, "", true);
        // The first boolean is true and the key is in the "ASPECTO" group.
        NO_LISTA_ZONAS = ParameterManager.getOrCreate("NO_LISTA_ZONAS", true, "NO VER LISTA DE ZONAS", "", "WA", false, por_MAQUINA2,
                "ASPECTO", true);
        // The default is "2", one of the options 0 to 6 listed in the description string.
        INF_LINEAS_CUENTA = ParameterManager.getOrCreate("INF_LINEAS_CUENTA", false,
                "Ver CANTIDAD, DESCRIPCION y (0=PRECIO, 1=IMPORTE, 2=PRECIO e IMPORTE, 3=PRECIO y HORA, 4=IMPORTE y HORA, 5=PRECIO, IMPORTE y OTROS, 6=PRECIO, IMPORTE y GRUPO COC.)",
                "2", "WA", false, por_MAQUINA2, "ASPECTO", true);
        // The first boolean is true and the marker is "W" alone. Its sibling preview keys above
        // start with false.
        PREVIS_FRA_A4 = ParameterManager.getOrCreate("PREVIS_FRA_A4", true,
                "PREVISUALIZAR FACTURAS A4 ANTES DE IMPRIMIR", "", "W", false, por_MAQUINA2, "", true);
        IMP_ART_PRI_MENUS_SOLOS = ParameterManager.getOrCreate("IMP_ART_PRI_MENUS_SOLOS", false,
                "IMPRIMIR PRINCIPALES DE MENUS SOLOS", "", "WA", false, por_MAQUINA2, "", true);
        LINANT_CORTE = ParameterManager.getOrCreate("LINANT_CORTE", false,
                "LINEAS ANTES DE ENVIAR EL CORTE DE PAPEL DE LA IMPRESORA", "", "WA", false, por_MAQUINA2, "", true);
        CORTAR_PAP = ParameterManager.getOrCreate("CORTAR_PAP", false,
                "CORTAR PAPEL DESPU\u00c9S DE IMPRESIONES", "", "WA", false, por_MAQUINA2, "", true);
        // Passes true as the sixth argument, unlike the printing keys around it.
        ORDENPORENTRADA = ParameterManager.getOrCreate("ORDENPORENTRADA", false,
                "ORDEN EN IMP. AUX. SEGUN SE A\u00d1ADEN A LA CUENTA (No agrupa)", "", "WA", true, por_MAQUINA2, "", true);
        // The first boolean is true. The field is aliased as kitchenGroupSorting.
        PRIMEROSSEGUNDOS = ParameterManager.getOrCreate("PRIMEROSSEGUNDOS", true,
                "COMANDA COCINA CLASIFICANDO POR GRUPOS DE COCINA (Entrantes, Primeros, Segundos...)", "", "WA", false,
                por_MAQUINA2, "", true);
        TF_HORARIAS = ParameterManager.getOrCreate("TF_HORARIAS", false, "TARIFAS HORARIAS ACTIVAS", "", "WA", false,
                por_MAQUINA2, "", true);
        RUTAINFORMES = ParameterManager.getOrCreate("RUTAINFORMES", false, "RUTA INFORMES", "", "A", false, por_MAQUINA2, "",
                true);
        // The default copy count is "1". NUM_PRETICKETS, NUM_FACTURAS and NUM_ETIQUETAS are
        // separate counters with the same default.
        NUM_TICKETS = ParameterManager.getOrCreate("NUM_TICKETS", false,
                "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA FACTURAS SIMPLIFICADA /  TICKET", "1", "A",
                false, por_MAQUINA2, "", true);
        NUM_PRETICKETS = ParameterManager.getOrCreate("NUM_PRETICKETS", false,
                "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UN PRETICKET", "1", "WA", false, por_MAQUINA2, "",
                true);
        // The default is "100", at the top of the 0..100 range its description states. This
        // registration does not enforce that range.
        DCTO_PERSONAL = ParameterManager.getOrCreate("DCTO_PERSONAL", false,
                "PORCENTAJE DESCUENTO POR CONSUMICION DEL PERSONAL (0..100)", "100", "WA", false, por_MAQUINA2, "",
                true);
        // The default contains a non-ASCII letter written as a Unicode escape, and the marker is
        // "W" alone.
        IDIOMA = ParameterManager.getOrCreate("IDIOMA", false, "IDIOMA", "espa\u00f1ol", "W", false, por_MAQUINA2, "",
                true);
        // The default is chosen by flag11: the empty string when variantMode is true, a fixed
        // literal when it is false.
        CLAVE_ACTIVACION = ParameterManager.getOrCreate("CLAVE_ACTIVACION", false, "CLAVE DE ACTIVACI\u00d3N", flag11 ? "" : "2222",
                "WA", false, por_MAQUINA2, "", true);
        // The third flag snapshot and the third POR_MAQUINA alias, used until BOTONES_APP_IGUALES.
        final boolean flag12 = AppFlags.variantMode;
        final ParamScope por_MAQUINA3 = ParamScope.POR_MAQUINA;
        // The default speed is "9600". This key pairs with PULSERA_PROX_PUERTO, registered earlier
        // under por_MAQUINA2.
        PULSERA_PROX_VEL = ParameterManager.getOrCreate("PULSERA_PROX_VEL", false,
                "VELOCIDAD DE PUERTO PARA LECTOR DE PULSERAS DE PROXIMADAD", "9600", "WA", false, por_MAQUINA3, "",
                true);
        PULSERA_PROX_TIPO = ParameterManager.getOrCreate("PULSERA_PROX_TIPO", false,
                "DEJAR VACIO, PARA EQUIPOS ORDERMAN CON LECTOR INCORPORADO EN VALOR INDICAR ORDERMAN", "", "W", false,
                por_MAQUINA3, "", true);
        PMT_BRRCIE = ParameterManager.getOrCreate("PMT_BRRCIE", false, "PERMITR MOSTRAR BOTON DE BORRAR CIERRES", "", "W",
                false, por_MAQUINA3, "", true);
        IMP_ETIQ_A4 = ParameterManager.getOrCreate("IMP_ETIQ_A4", false, "IMPRESORA PARA ETIQUETAS A4", "", "W", false,
                por_MAQUINA3, "", true);
        // The start marker defaults to "n" and the end marker on FICB_OP to "j". Both are
        // single-character strings passed as plain defaults.
        IICB_OP = ParameterManager.getOrCreate("IICB_OP", false,
                "INICIO IDENTIFICACI\u00d3N OPERARIOS POR C\u00d3DIGOS DE BARRAS / DALLAS POR TECLADO", "n", "WA",
                false, por_MAQUINA3, "", true);
        FICB_OP = ParameterManager.getOrCreate("FICB_OP", false,
                "FIN IDENTIFICACI\u00d3N OPERARIOS POR C\u00d3DIGOS DE BARRAS / DALLAS POR TECLADO", "j", "WA", false,
                por_MAQUINA3, "", true);
        // The default is "0" and the marker is "W" alone.
        TPO_RECONX = ParameterManager.getOrCreate("TPO_RECONX", false,
                "TIEMPO RECONEXI\u00d3N A SERVIDOR BASE DE DATOS", "0", "W", false, por_MAQUINA3, "", true);
        // The default is "30". This extra height is a separate key from ALTO_LISTAS_ZONA_OPER,
        // registered earlier with an empty default.
        ALTEXT_LISTA = ParameterManager.getOrCreate("ALTEXT_LISTA", false,
                "ALTO EXTRA ITEMS DE LISTA DE OPERARIOS Y ZONAS", "30", "W", false, por_MAQUINA3, "ASPECTO", true);
        // The default is "200", while ALTO_PAN_COMBINADOS above defaults to "350".
        ALTO_PAN_FRACCIONES = ParameterManager.getOrCreate("ALTO_PAN_FRACCIONES", false,
                "ALTO PANEL FRACCIONES CUANDO SE MUESTRA DEBAJO DE PANEL DE ART\u00cdCULOS", "200", "W", false,
                por_MAQUINA3, "ASPECTO", true);
        // The first boolean is true and the key is in the "ASPECTO" group.
        HOR_IMP_MESAS = ParameterManager.getOrCreate("HOR_IMP_MESAS", true,
                "MOSTRAR HORA E IMPORTE EN LAS MESAS DEL MAPA DE MESAS", "", "WA", false, por_MAQUINA3, "ASPECTO",
                true);
        ACT_INF_WEB = ParameterManager.getOrCreate("ACT_INF_WEB", false, "INFORMAR A INFORMES WEB DE IP DEL EQUIPO", "", "WA",
                false, por_MAQUINA3, "", true);
        GCTA_CBOP = ParameterManager.getOrCreate("GCTA_CBOP", false, "GUARDAR CUENTA AL CAMBIAR DE OPERARIO", "", "W", false,
                por_MAQUINA3, "", true);
        // The receipt keys for cash collections and cash payments both start with true. The
        // drawer-opening keys ABCJCOB and ABCJPAG are separate registrations under POR_PUNTOVENTA.
        IMP_COB_CAJA = ParameterManager.getOrCreate("IMP_COB_CAJA", true, "IMPRIMIR RECIBO EN COBROS DE CAJA", "", "WA", false,
                por_MAQUINA3, "", true);
        IMP_PAG_CAJA = ParameterManager.getOrCreate("IMP_PAG_CAJA", true, "IMPRIMIR RECIBO EN PAGOS DE CAJA", "", "WA", false,
                por_MAQUINA3, "", true);
        // Passes true as the sixth argument. Its description refers to PKG, which is registered
        // later under por_PUNTOVENTA.
        PESO_KILO = ParameterManager.getOrCreate("PESO_KILO", false,
                "YA NO SE USA, SOLO EN VERSIONES ANTIGUAS (si se quita controlar que se siga moviendo el valor a PKG correctamente)",
                "", "WA", true, por_MAQUINA3, "", true);
        // The card-terminal key, port and IP use marker "W" alone, while DATAF itself uses "WA".
        DATAF_CLAVE = ParameterManager.getOrCreate("DATAF_CLAVE", false, "CLAVE PARA DISPOSITIVO COBROS DAT\u00c1FONO",
                "123456789", "W", false, por_MAQUINA3, "", true);
        DATAF_PTO = ParameterManager.getOrCreate("DATAF_PTO", false, "PUERTO PARA DISPOSITIVO COBROS DAT\u00c1FONO", "", "W",
                false, por_MAQUINA3, "", true);
        DATAF_IP = ParameterManager.getOrCreate("DATAF_IP", false, "IP PARA DISPOSITIVO COBROS DAT\u00c1FONO", "", "W", false,
                por_MAQUINA3, "", true);
        // The default is empty and the marker is "W". The field is aliased as
        // familyReportDecimals.
        ID_INF_FAM = ParameterManager.getOrCreate("ID_INF_FAM", false, "ECIMALE", "", "W", false, por_MAQUINA3, "", true);
        ID_INF_ART = ParameterManager.getOrCreate("ID_INF_ART", false,
                "IDS DE ARTICULOS A IMPRIMIR EN INFORME DE CIERRE DE VENTAS DE ARTICULOS DETERMINADOS", "", "W",
                false, por_MAQUINA3, "", true);
        // The first of the close-report keys. This one starts with true and default "2". Most IC_
        // keys below start with false and an empty default; IC_PTE_COBRO also uses true and "2".
        // Each description spells out 1, 2 and 3, where 3 covers both of the others.
        IC_COBROS_PAGOS = ParameterManager.getOrCreate("IC_COBROS_PAGOS", true,
                "INFORME EN CIERRE DE COBRO Y PAGOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "2", "WA", false, por_MAQUINA3, "", true);
        IC_ARTICULOS = ParameterManager.getOrCreate("IC_ARTICULOS", false,
                "INFORME EN CIERRE DE VENTA DE ART\u00cdCULOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_ARTC_FAMILIA = ParameterManager.getOrCreate("IC_ARTC_FAMILIA", false,
                "INFORME EN CIERRE DE ART\u00cdCULOS POR FAMILIA (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_VTAS_ZONAS = ParameterManager.getOrCreate("IC_VTAS_ZONAS", false,
                "INFORME EN CIERRE DE VENTAS POR ZONAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_PROD_OPERAR = ParameterManager.getOrCreate("IC_PROD_OPERAR", false,
                "INFORME EN CIERRE DE PRODUCCION DE OPERARIOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_PROD_OPERAR_DETALLE = ParameterManager.getOrCreate("IC_PROD_OPERAR_DETALLE", false,
                "INFORME EN CIERRE DE PRODUCCION DE OPERARIOS CON DETALLE (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_RESUMEN_IVA = ParameterManager.getOrCreate("IC_RESUMEN_IVA", false,
                "INFORME EN CIERRE DE RESUMEN DE IVA (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_VENTAS_HORAS = ParameterManager.getOrCreate("IC_VENTAS_HORAS", false,
                "INFORME EN CIERRE DE VENTAS POR HORAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_VTAS_OPERAR = ParameterManager.getOrCreate("IC_VTAS_OPERAR", false,
                "INFORME EN CIERRE DE VENTAS POR OPERARIO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_REPARTI = ParameterManager.getOrCreate("IC_REPARTI", false,
                "INFORME EN CIERRE DE REPARTIDORES (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_VENTAS_FAMILIAS = ParameterManager.getOrCreate("IC_VENTAS_FAMILIAS", false,
                "INFORME EN CIERRE DE VENTAS POR FAMILIA (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_ART_EN_FAMILIAS = ParameterManager.getOrCreate("IC_ART_EN_FAMILIAS", false,
                "INFORME EN CIERRE DE ARTICULOS EN DETERMINADAS FAMILIAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        // This key and IC_FAM_MAS_VEND use marker "A" alone, while most close-report keys in this
        // run use "WA".
        IC_ART_MAS_VEND = ParameterManager.getOrCreate("IC_ART_MAS_VEND", false,
                "INFORME EN CIERRE DE ARTICULOS MAS VENDIDOS (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)",
                "", "A", false, por_MAQUINA3, "", true);
        IC_FAM_MAS_VEND = ParameterManager.getOrCreate("IC_FAM_MAS_VEND", false,
                "INFORME EN CIERRE DE FAMILIAS MAS VENDIDAS (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)",
                "", "A", false, por_MAQUINA3, "", true);
        IC_GRUPOS_FAM = ParameterManager.getOrCreate("IC_GRUPOS_FAM", false,
                "INFORME EN CIERRE DE GRUPOS DE FAMILIAS  (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        // The other close-report key registered with true and default "2". Its marker is "A"
        // alone.
        IC_PTE_COBRO = ParameterManager.getOrCreate("IC_PTE_COBRO", true,
                "INFORME EN CIERRE DE PENDIENTE DE COBRO  (En Android: 1= Imprime en X, 2= Imprime en Z, 3=Imprime en los dos)",
                "2", "A", false, por_MAQUINA3, "", true);
        IC_FAMILIAS_RESTO = ParameterManager.getOrCreate("IC_FAMILIAS_RESTO", false,
                "INFORME EN CIERRE DE ARTICULOS NO EN DETERMINADAS FAMILIAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        // This key and IC_VTAS_ART_DETERM2 are two registrations. ID_INF_ART above holds article
        // IDs for a close report of selected articles.
        IC_VTAS_ART_DETERM = ParameterManager.getOrCreate("IC_VTAS_ART_DETERM", false,
                "INFORME EN CIERRE DE DETERMINADOS ART\u00cdCULOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_VTAS_ART_DETERM2 = ParameterManager.getOrCreate("IC_VTAS_ART_DETERM2", false,
                "INFORME EN CIERRE DE ARTICULOS NO EN DETERMINADOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_BORRADOS = ParameterManager.getOrCreate("IC_BORRADOS", false,
                "INFORME EN CIERRE DE BORRADOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", "",
                "WA", false, por_MAQUINA3, "", true);
        IC_DESCUENTOS = ParameterManager.getOrCreate("IC_DESCUENTOS", false,
                "INFORME EN CIERRE DE DESCUENTOS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_INVITAC = ParameterManager.getOrCreate("IC_INVITAC", false,
                "INFORME EN CIERRE DE INVITACIONES (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_ANULACIONES = ParameterManager.getOrCreate("IC_ANULACIONES", false,
                "INFORME EN CIERRE DE ANULACIONES DE CUENTAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_ROT_MESAS = ParameterManager.getOrCreate("IC_ROT_MESAS", false,
                "INFORME EN CIERRE DE ROTACION DE MESAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        IC_COMIDAS_BEBIDAS = ParameterManager.getOrCreate("IC_COMIDAS_BEBIDAS", false,
                "INFORME EN CIERRE DE COMIDAS Y MEBIDAS (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA3, "", true);
        // Aliased as transferDestinationByCalculator1.
        TRCTANUMERO = ParameterManager.getOrCreate("TRCTANUMERO", false,
                "SELECCION DE DESTINO DE LOS TRASPASOS DE CUENTA USANDO CALCULADORA Y NUMERO DE MESA", "", "WA",
                false, por_MAQUINA3, "", true);
        NOMBRE_EQUIPO = ParameterManager.getOrCreate("NOMBRE_EQUIPO", false, "NOMBRE DE ESTE EQUIPO", "", "WA", false, por_MAQUINA3,
                "", true);
        // The first boolean is true, but the key has no "ASPECTO" group, although it concerns
        // button text.
        NVTXSPBTSIG = ParameterManager.getOrCreate("NVTXSPBTSIG", true,
                "NO MOSTRAR TEXTO SUPERIOR DE BOTONES DE LA APLICACI\u00d3N SI TIENEN IMAGEN", "", "WA", false,
                por_MAQUINA3, "", true);
        // The first boolean is true and the key is in "ASPECTO".
        BOTONES_APP_IGUALES = ParameterManager.getOrCreate("BOTONES_APP_IGUALES", true,
                "ASPECTO Y POSICI\u00d3N DE BOTONES IGUAL EN TODOS LOS EQUIPOS", "", "WA", false, por_MAQUINA3,
                "ASPECTO", true);
        // The fourth flag snapshot. flag13 feeds ACT_RESERVAS directly and DETECWIFI2 negated.
        final boolean flag13 = AppFlags.variantMode;
        final ParamScope por_MAQUINA4 = ParamScope.POR_MAQUINA;
        // Passes true as the sixth argument, marker "A" alone and an empty default.
        PRIMER_ARRANQUE_MYSQL = ParameterManager.getOrCreate("PRIMER_ARRANQUE_MYSQL", false,
                "REALIZADO PRIMER ARRANQUE DE ESTA MAQUINA EN ESTA BASE DE DATOS", "", "A", true, por_MAQUINA4, "",
                true);
        // The first boolean is flag13: true when variantMode is true and false otherwise.
        // DETECWIFI2 gets the opposite value.
        ACT_RESERVAS = ParameterManager.getOrCreate("ACT_RESERVAS", flag13, "ACTIVAR FUNCIONALIDAD DE RESERVAS", "", "A", false,
                por_MAQUINA4, "", true);
        AGRUPARTTODASFACTURAS = ParameterManager.getOrCreate("AGRUPARTTODASFACTURAS", false,
                "EN FACTURAS COMPLETAS AGRUPAR LOS ARTICULOS DE TODAS LAS FACTURAS SIMPLIFICADAS", "", "WA", false,
                por_MAQUINA4, "", true);
        // This key and the next three app-tracking keys pass true as the sixth argument, except
        // TAM_TEXTOS_BOT_PEQ in between, which passes false.
        APP_PRODUCTO_VERSION = ParameterManager.getOrCreate("APP_PRODUCTO_VERSION", false,
                "NOMBRE PRODUCTO Y VERSION DE LA APLICACION EJECUTADA POR ULTIMA VEZ EN ESTA MAQUINA", "", "WA", true,
                por_MAQUINA4, "", true);
        APP_ULTIMA_EJECUCION = ParameterManager.getOrCreate("APP_ULTIMA_EJECUCION", false,
                "FECHA DE LA ULTIMA EJECUCION DE LA APLICACION EN ESTA MAQUINA", "", "WA", true, por_MAQUINA4, "",
                true);
        // The default is "9", while the large-text key TAM_TEXTOS_BOT_GRANDE defaults to "20".
        TAM_TEXTOS_BOT_PEQ = ParameterManager.getOrCreate("TAM_TEXTOS_BOT_PEQ", false,
                "TAMA\u00d1O DEL TEXTO PEQUE\u00d1O DE LOS BOTONES DE LA BOTONERA PRINCIPAL", "9", "WA", false,
                por_MAQUINA4, "ASPECTO", true);
        APP_PLATAFORMA = ParameterManager.getOrCreate("APP_PLATAFORMA", false,
                "PLATAFORMA DE LA APLICACION EJECUTADA POR ULTIMA VEZ EN ESTA MAQUINA", "", "WA", true, por_MAQUINA4,
                "", true);
        APP_ULTIMA_COPIA = ParameterManager.getOrCreate("APP_ULTIMA_COPIA", false,
                "FECHA DE LA ULTIMA COPIA DE SEGURIDAD REALIZADA POR ESTA MAQUINA", "", "WA", true, por_MAQUINA4, "",
                true);
        INF_WEB_USU = ParameterManager.getOrCreate("INF_WEB_USU", false, "USUARIO DE ACCESO A INFORMES WEB", "", "WA", false,
                por_MAQUINA4, "", true);
        INF_WEB_CLAVE = ParameterManager.getOrCreate("INF_WEB_CLAVE", false, "CONTRASE\u00d1A DE ACCESO A INFORMES WEB", "", "WA",
                false, por_MAQUINA4, "", true);
        // The first boolean is true. The backup path itself is RUTACOPIAS.
        NCSCD = ParameterManager.getOrCreate("NCSCD", true,
                "COPIA SEGURIDAD EN CIERRE DE CAJA EN CARPETA POR CADA DIA", "", "WA", false, por_MAQUINA4, "", true);
        MENUINICIO = ParameterManager.getOrCreate("MENUINICIO", false,
                "MENU AL ARRANCAR LA APLICACI\u00d3N, NO ENTRA DIRECTAMENTE EN PANTALLA DE VENTAS", "", "WA", false,
                por_MAQUINA4, "", true);
        // This offline-mode key and PDATICKETSINCON below carry long descriptions but the same
        // empty default and marker "WA".
        PDACONFL2 = ParameterManager.getOrCreate("PDACONFL2", false,
                "(SOLO MODO SIN CONEXION) EN CASO DE QUE SE HAGA UN CAMBIO DESDE LA PDA QUE ENTRE EN CONFLICTO CON OTRO CAMBIO, DUPLICAR LA CUENTA Y MARCAR COMO CONFLICTO (EN ROJO) EN LUGAR DE SOBREESCRIBIR",
                "", "WA", false, por_MAQUINA4, "", true);
        PDATICKETSINCON = ParameterManager.getOrCreate("PDATICKETSINCON", false,
                "(SOLO MODO SIN CONEXION) PERMITE COBRAR O IMPRIMIR PRETICKETS (SI VAN NUMERADOS) AUNQUE ESTE DESCONECTADO. IMPRESCINDIBLE TENER UNA SERIE DISTINTA PARA CADA PDA, SI NO ES POSIBLE QUE HAYA FACTURAS CON NUMERO DUPLICADO",
                "", "WA", false, por_MAQUINA4, "", true);
        PULS_LARGAGA = ParameterManager.getOrCreate("PULS_LARGAGA", false,
                "PULSACION LARGA/BOTON DERECHO RATON PARA CREAR/MODIFICAR FAMILIAS Y ARTICULOS", "", "WA", false,
                por_MAQUINA4, "", true);
        // The full-invoice and label copy counters default to "1", like the ticket counters.
        NUM_FACTURAS = ParameterManager.getOrCreate("NUM_FACTURAS", false,
                "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA FACTURA COMPLETA", "1", "WA", false,
                por_MAQUINA4, "", true);
        NUM_ETIQUETAS = ParameterManager.getOrCreate("NUM_ETIQUETAS", false,
                "NUMERO DE COPIAS A IMPRIMIR CADA VEZ QUE SE IMPRIME UNA ETIQUETA", "1", "WA", false, por_MAQUINA4, "",
                true);
        // A close-report key registered outside the IC_ run above. It uses the same 1, 2, 3
        // scheme.
        IC_MOVIMIENTOS_CAMBIO = ParameterManager.getOrCreate("IC_MOVIMIENTOS_CAMBIO", false,
                "INFORME EN CIERRE DE ENTRADAS SALIDAS EFECTIVO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA4, "", true);
        CALCULADORAPRECIO = ParameterManager.getOrCreate("CALCULADORAPRECIO", false,
                "LO INTRODUCIDO EN LA CALCULADORA PRINCIPAL ES EL PRECIO, NO LA CANTIDAD", "", "WA", false, por_MAQUINA4,
                "", true);
        // The first boolean is !flag13. Its description expects the value to hold five
        // comma-separated numbers, and nothing in this registration validates that.
        DETECWIFI2 = ParameterManager.getOrCreate("DETECWIFI2", !flag13,
                "USAR METODO 2 PARA DETECTAR FALTA DE RED EN PDA, VALOR: NUM_REINTENTOS,TIEMPO_ENTRE_PINGS,TIMEOUT_CONNECT,TIMEOUT_PING,TIMEOUT_READWRITE",
                "", "WA", false, por_MAQUINA4, "", true);
        CLICKARTICULOYTICKET = ParameterManager.getOrCreate("CLICKARTICULOYTICKET", false,
                "AL PULSAR EN UN ART\u00cdCULO SE EMITE EL TICKET DIRECTAMENTE", "", "WA", false, por_MAQUINA4, "",
                true);
        // The default is "14" and the marker is "W" alone, in the "ASPECTO" group.
        TAM_TEXTOS_LISTAS = ParameterManager.getOrCreate("TAM_TEXTOS_LISTAS", false,
                "TAMA\u00d1OS DE LOS TEXTOS DE LA LISTA DE OPERARIOS Y ZONAS SI EST\u00c1N VISIBLES", "14", "W", false,
                por_MAQUINA4, "ASPECTO", true);
        MESAS_MOSTRAR_NOMBRE_CLIENTE = ParameterManager.getOrCreate("MESAS_MOSTRAR_NOMBRE_CLIENTE", false,
                "MOSTRAR NOMBRE DE CLIENTE EN PANTALLA DE SELECCION DE MESAS", "", "WA", false, por_MAQUINA4, "ASPECTO",
                true);
        // The default is "1", the first of the two orderings its description lists.
        ORDENARTICULOSPLU = ParameterManager.getOrCreate("ORDENARTICULOSPLU", false,
                "ORDEN DE LOS ARTICULOS EN PANTALLA PARA SELECCIONAROS (1 ORDEN ESPECIFICADO, 2 ALFABETICO)", "1", "WA",
                false, por_MAQUINA4, "", true);
        // Passes true as the sixth argument.
        SOPORTE_SUBIR_LOGS_AHORA = ParameterManager.getOrCreate("SOPORTE_SUBIR_LOGS_AHORA", false, "SUBIR LOGS A SOPORTE IMMEDIATAMENTE", "",
                "WA", true, por_MAQUINA4, "", true);
        // The default is "0", while many other presence keys here start empty.
        HUELLA = ParameterManager.getOrCreate("HUELLA", false, "HAY LECTOR DE HUELLAS", "0", "WA", false, por_MAQUINA4, "",
                true);
        // The default is "0", while IMP_TICKETS above defaults to the empty string.
        IMP_PRETICKETS = ParameterManager.getOrCreate("IMP_PRETICKETS", false,
                "NUMERO IMPRESORA AUXILIAR A USAR PARA PRE-TICKETS (NO ES NECESARIO ACTIVAR ESTA OPCI\u00d3N PARA QUE SE IMPRIMA POR ESTA IMPRESORA, SOLAMENTE ASIGNANDO UN VALOR)",
                "0", "WA", false, por_MAQUINA4, "", true);
        // The default is "0".
        BOTONSOLOPARAMEDIAS = ParameterManager.getOrCreate("BOTONSOLOPARAMEDIAS", false,
                "BOTON SOLO (DE COMBINACIONES) PARA MEDIAS PIZZAS", "0", "WA", false, por_MAQUINA4, "", true);
        // Unlike the IC_ keys above, its description does not restrict the 1, 2, 3 scheme to one
        // platform.
        IC_CONS_PERSONAL = ParameterManager.getOrCreate("IC_CONS_PERSONAL", false,
                "INFORME EN CIERRE DE CONSUMICIONES DE PERSONAL (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA4, "", true);
        PEDIR_NOMBRE_AL_SEPARAR = ParameterManager.getOrCreate("PEDIR_NOMBRE_AL_SEPARAR", false,
                "PEDIR NOMBRE DE CUENTA AL SEPARAR UNA CUENTA O TENER M\u00c1S DE UNA CUENTA EN UNA MESA", "", "WA",
                false, por_MAQUINA4, "", true);
        // Its description asks for a comma-separated list of payment-method codes as the value.
        // The default is empty.
        CAMBIO_CAJON_AUT_EN_FC_EFECTIVO = ParameterManager.getOrCreate("CAMBIO_CAJON_AUT_EN_FC_EFECTIVO", false,
                "CUANDO HAYA CAMBIO EN UNA OPERACION DE COBRO CON FORMA DE COBRO TIPO EFECTIVO, DISPENSAR ESA CANTIDAD DESDE EL CAJON AUTOMATICO. (Valor: Codigos de las formas de cobro de tipo efectivo en las que se debe dispensar, separados por comas)",
                "", "WA", false, por_MAQUINA4, "", true);
        // This credential pair is registered with marker "W" and non-empty literal defaults.
        CASHDRO_USERNAME = ParameterManager.getOrCreate("CASHDRO_USERNAME", false, "NOMBRE DE USUARIO CASHDRO", "admin", "W", false,
                por_MAQUINA4, "", true);
        CASHDRO_PASSWORD = ParameterManager.getOrCreate("CASHDRO_PASSWORD", false, "CONTRASE\u00d1A CASHDRO", "1234", "W", false,
                por_MAQUINA4, "", true);
        MARCADOR_PLATO_CON_IMAGEN = ParameterManager.getOrCreate("MARCADOR_PLATO_CON_IMAGEN", false,
                "PERMITIR IMPRIMIR IMAGEN EN MARCADOR DE PLATO", "", "A", false, por_MAQUINA4, "", true);
        // This client ID and the secret below are registered with empty descriptions and empty
        // defaults.
        MIRIREL_CLIENT_ID = ParameterManager.getOrCreate("MIRIREL_CLIENT_ID", false, "", "", "WA", false, por_MAQUINA4, "", true);
        MIRIREL_CLIENT_SECRET = ParameterManager.getOrCreate("MIRIREL_CLIENT_SECRET", false, "", "", "WA", false, por_MAQUINA4, "", true);
        MODO_KIOSKO = ParameterManager.getOrCreate("MODO_KIOSKO", false, "ACTIVA EL MODO KIOSKO", "", "W", false, por_MAQUINA4,
                "", true);
        // The first boolean is true.
        RESUMEN_CUENTA_MOSTRAR_BOTE_DORREVEX = ParameterManager.getOrCreate("RESUMEN_CUENTA_MOSTRAR_BOTE_DORREVEX", true,
                "MUESTRA EL BOTE DEL DORREVEX EN EL RESUMEN DE LA CUENTA MOSTRADO DESPUES DE COBRAR", "", "WA", false,
                por_MAQUINA4, "", true);
        // The first boolean is true, but the key has no "ASPECTO" group.
        TEXTOPLU_BAJO_IMAGEN = ParameterManager.getOrCreate("TEXTOPLU_BAJO_IMAGEN", true,
                "SE MUESTRA EL TEXTO DE LOS BOTONES DE FAMILIAS Y ARTICULOS BAJO LA IMAGEN SI LA TIENE", "", "WA",
                false, por_MAQUINA4, "", true);
        // The first boolean is true and the marker is "A" alone.
        CAMBIAR_OPERARIO_AL_ANULAR = ParameterManager.getOrCreate("CAMBIAR_OPERARIO_AL_ANULAR", true,
                "AL ANULAR UN TICKET, POR DEFECTO CAMBIAR EL OPERARIO AL ASOCIADO CON LA CUENTA QUE SE ESTA ANULANDO",
                "", "A", false, por_MAQUINA4, "", true);
        // The marker is "A" alone.
        PANTALLA_COMPLETA = ParameterManager.getOrCreate("PANTALLA_COMPLETA", false,
                "(EXPERIMENTAL) ACTIVA MODO PANTALLA COMPLETA AL ABRIR LA APLICACION", "", "A", false, por_MAQUINA4, "",
                true);
        // An activation key registered with sixth argument false and marker "WA".
        CLVACT_FIDELIZACION = ParameterManager.getOrCreate("CLVACT_FIDELIZACION", false,
                "CLAVE ACTIVACI\u00d3N MODULO DE FIDELIZACI\u00d3N", "", "WA", false, por_MAQUINA4, "", true);
        // The default is one of the two values its description allows. Nothing here rejects other
        // text.
        DATAF_TIPO = ParameterManager.getOrCreate("DATAF_TIPO", false,
                "TIPO DE DORREVEX (valor debe ser ECOPAYNET o PAYTEF_LEGACY)", "ECOPAYNET", "WA", false, por_MAQUINA4, "",
                true);
        PERMITIR_MODIFICAR_CUENTAS_CON_COBROS = ParameterManager.getOrCreate("PERMITIR_MODIFICAR_CUENTAS_CON_COBROS", false,
                "PERMITIR HACER ALGUNAS MODIFICACIONES A CUENTAS QUE YA TENGA COBROS", "", "WA", false, por_MAQUINA4,
                "", true);
        // The merchant copy starts with true and the customer copy below with false. The customer
        // copy's description says the operator is asked when it is off.
        IMPRIMIR_COPIA_BOLETA_DORREVEX_COMERCIO = ParameterManager.getOrCreate("IMPRIMIR_COPIA_BOLETA_DORREVEX_COMERCIO", true,
                "IMPRIME O NO LA COPIA DEL COMERCIO DE LA BOLETA DEL DORREVEX", "", "WA", false, por_MAQUINA4, "", true);
        IMPRIMIR_COPIA_BOLETA_DORREVEX_CLIENTE = ParameterManager.getOrCreate("IMPRIMIR_COPIA_BOLETA_DORREVEX_CLIENTE", false,
                "IMPRIME O NO LA COPIA DEL CLIENTE DE LA BOLETA DEL DORREVEX AUTOMATICAMENTE. SI SE DESACTIVA SE PREGUNTARA AL OPERARIO.",
                "", "WA", false, por_MAQUINA4, "", true);
        // The default is a two-digit string and the marker is "W". The description says the key
        // must be activated for the value to take effect.
        IICB_FICH = ParameterManager.getOrCreate("IICB_FICH", false,
                "2 PRIMEROS D\u00cdGITOS DE IDENTIFICACI\u00d3N FICHEROS DE C\u00d3DIGOS DE BARRAS (ACTIVAR PARA QUE TENGA EFECTO)",
                "93", "W", false, por_MAQUINA4, "", true);
        RUTA_CB_FICH = ParameterManager.getOrCreate("RUTA_CB_FICH", false,
                "RUTA DE UBICACI\u00d3N DE FICHEROS DE C\u00d3DIGOS DE BARRAS", "", "W", false, por_MAQUINA4, "", true);
        APP_VISORCLIENTE_ACTIVA = ParameterManager.getOrCreate("APP_VISORCLIENTE_ACTIVA", false,
                "INICIA LA APP VISORCLIENTE AL ARRANCAR Y LA MANTIENE INICIADA", "", "A", false, por_MAQUINA4, "", true);
        // The fifth flag snapshot and the fifth POR_MAQUINA alias, used until the credit key
        // registered just before the sixth snapshot.
        final boolean flag14 = AppFlags.variantMode;
        final ParamScope por_MAQUINA5 = ParamScope.POR_MAQUINA;
        // Passes true as the sixth argument.
        NORNEREX_LROE_ACTIVO = ParameterManager.getOrCreate("NORNEREX_LROE_ACTIVO", false, "(NORNEREX) PERMITIR SUBIDAS AL LROE", "",
                "WA", true, por_MAQUINA5, "", true);
        // Its description allows two model numbers. The default is empty.
        NORNEREX_LROE_MODELO = ParameterManager.getOrCreate("NORNEREX_LROE_MODELO", false,
                "(NORNEREX) NUMERO DEL MODELO A USAR PARA LROE (140 o 240)", "", "WA", false, por_MAQUINA5, "", true);
        NORNEREX_LROE_EPIGRAFE = ParameterManager.getOrCreate("NORNEREX_LROE_EPIGRAFE", false,
                "(NORNEREX) EPIGRAFE A UTILIZAR PARA EL MODELO 140", "", "WA", false, por_MAQUINA5, "", true);
        CLVACT_NORNEREX = ParameterManager.getOrCreate("CLVACT_NORNEREX", false,
                "CLAVE ACTIVACI\u00d3N MODULO DE NORNEREX", "", "WA", false, por_MAQUINA5, "", true);
        NORNEREX_RUTA_EXPORTAR = ParameterManager.getOrCreate("NORNEREX_RUTA_EXPORTAR", false,
                "(NORNEREX) SI SE CONFIGURA, SE EXPORTARAN LOS FICHEROS NORNEREX A ESTA RUTA SIN PREGUNTAR, CON EL NOMBRE DE FICHERO POR DEFECTO",
                "", "WA", false, por_MAQUINA5, "", true);
        NORNEREX_EXPORTAR_EN_CIERRE = ParameterManager.getOrCreate("NORNEREX_EXPORTAR_EN_CIERRE", false,
                "(NORNEREX) EXPORTAR AUTOMATICAMENTE LOS FICHEROS NORNEREX EN CADA CIERRE", "", "WA", false,
                por_MAQUINA5, "", true);
        NORNEREX_ENVIO_GIPUZKOA_ACTIVO = ParameterManager.getOrCreate("NORNEREX_ENVIO_GIPUZKOA_ACTIVO", false,
                "(NORNEREX) ENVIAR FICHEROS XML AUTOMATICAMENTE EN TIEMPO REAL (FUNCIONA PARA TODOS LOS TERRRITORIOS, NO SOLO GIPUZKOA)",
                "", "WA", false, por_MAQUINA5, "", true);
        // A one-off switch bound to a fixed date, with the second boolean true.
        // NORNEREX_ACTIVAR_EN_FECHA is the general form, taking the date as its value.
        NORNEREX_ACTIVAR_EN_ENERO_2022 = ParameterManager.getOrCreate("NORNEREX_ACTIVAR_EN_ENERO_2022", false,
                "(NORNEREX) SI SE ACTIVA ESTE PARAMETRO, EL 1 DE ENERO DE 2022 SE ACTIVARA NORNEREX Y SE REINICIARA LA APLICACION",
                "", "WA", true, por_MAQUINA5, "", true);
        NORNEREX_ACTIVAR_EN_FECHA = ParameterManager.getOrCreate("NORNEREX_ACTIVAR_EN_FECHA", false,
                "(NORNEREX) SI SE ACTIVA ESTE PARAMETRO, EN LA FECHA INDICADA EN EL VALOR (formato dd/mm/aaaa) SE ACTIVARA NORNEREX Y SE REINICIARA LA APLICACION",
                "", "WA", false, por_MAQUINA5, "", true);
        // Starts with false and an empty default.
        NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO = ParameterManager.getOrCreate("NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO", false,
                "NO IMPRIMIR AUTOMATICAMENTE CUENTAS CON TOTAL CERO", "", "WA", false, por_MAQUINA5, "", true);
        BUSCARCLIENTECACULADORA = ParameterManager.getOrCreate("BUSCARCLIENTECACULADORA", false,
                "BUSCAR CLIENTE (POR N\u00ba DE TARJETA) CON EL N\u00daMERO INTRODUCIDO EN LA CALCULADORA PRINCIPAL", "",
                "WA", false, por_MAQUINA5, "", true);
        // The marker is "A" alone. Per its description, the pending work it controls does not
        // survive an application restart.
        REINTENTAR_IMPRESIONES_FALLIDAS = ParameterManager.getOrCreate("REINTENTAR_IMPRESIONES_FALLIDAS", false,
                "REINTENTAR IMPRESIONES FALLIDAS. SOLO ANDROID. LAS IMPRESIONES PENDIENTES SE DESCARTAN AL CERRAR LA APLICACION.",
                "", "A", false, por_MAQUINA5, "", true);
        // This key and the next default to "0", unlike TAMTEXTOS with "14".
        TAM_LETRAS_CUENTA = ParameterManager.getOrCreate("TAM_LETRAS_CUENTA", false,
                "TAMA\u00d1OS DE LOS TEXTOS DE LAS L\u00cdNEAS DE LA CUENTA", "0", "WA", false, por_MAQUINA5, "ASPECTO",
                true);
        TAM_LETRAS_CUENTAS_ABIERTAS = ParameterManager.getOrCreate("TAM_LETRAS_CUENTAS_ABIERTAS", false,
                "TAMA\u00d1OS DE LOS TEXTOS DE LISTA CUENTAS ABIERTAS", "0", "WA", false, por_MAQUINA5, "ASPECTO",
                true);
        // The default is "1".
        USAR_CAJON_INTERNO = ParameterManager.getOrCreate("USAR_CAJON_INTERNO", false,
                "USAR CONECTOR DE CAJON PORTAMONEDAS INTERNO DE LA M\u00c1QUINA SI EXISTE", "1", "WA", false,
                por_MAQUINA5, "", true);
        // Its description makes it depend on zone printing, the IMP_PORZONAS key registered
        // earlier. This registration does not link them.
        IMPRESORAS_T_P_POR_ZONA = ParameterManager.getOrCreate("IMPRESORAS_T_P_POR_ZONA", false,
                "PERMITE ASIGNAR IMPRESORA A FACTURAS SIMPLIFICADAS Y PRETICKETS PARA CADA ZONA (SOLAMENTE FUNCIONA SI EST\u00c1 ACTIVO IMPRIMIR POR ZONAS)",
                "", "WA", false, por_MAQUINA5, "", true);
        // The default is "2", in "ASPECTO".
        ESP_BORDES_PANELES = ParameterManager.getOrCreate("ESP_BORDES_PANELES", false,
                "ESPACIO ENTRE LOS BORDES DE LOS PANELES DE LA PANTALLA PRINCIPAL DE LA APLICACI\u00d3N", "2", "WA",
                false, por_MAQUINA5, "ASPECTO", true);
        PRECIO_BOTON_ARTICULO = ParameterManager.getOrCreate("PRECIO_BOTON_ARTICULO", false,
                "MOSTRAR EL PRECIO DE LOS ART\u00cdCULOS EN SU BOT\u00d3N", "", "WA", false, por_MAQUINA5, "ASPECTO",
                true);
        SUNDAY_ACTIVO = ParameterManager.getOrCreate("SUNDAY_ACTIVO", false, "ACTIVAR INTEGRACION CON SUNDAY", "", "WA", false,
                por_MAQUINA5, "", true);
        SUNDAY_VENUE_CODE = ParameterManager.getOrCreate("SUNDAY_VENUE_CODE", false,
                "VENUE CODE QUE DEBE PROPORCIONARLE SUNDAY", "", "WA", false, por_MAQUINA5, "", true);
        // This key and SUNDAY_ULTIMA_COMPROBACION_COBROS share the same description and empty
        // default, and per that description the application fills them itself.
        SUNDAY_API_KEY = ParameterManager.getOrCreate("SUNDAY_API_KEY", false,
                "PARAMETRO INTERNO GESTIONADO POR LA APLICACION", "", "WA", false, por_MAQUINA5, "", true);
        // The default is the single letter "D". Its description requires that payment method to be
        // of a given type, and nothing here checks that.
        SUNDAY_FORMA_COBRO = ParameterManager.getOrCreate("SUNDAY_FORMA_COBRO", false,
                "FORMA DE COBRO USADA POR SUNDAY. DEBE SER TIPO DORREVEX.", "D", "WA", false, por_MAQUINA5, "", true);
        SUNDAY_ULTIMA_COMPROBACION_COBROS = ParameterManager.getOrCreate("SUNDAY_ULTIMA_COMPROBACION_COBROS", false,
                "PARAMETRO INTERNO GESTIONADO POR LA APLICACION", "", "WA", false, por_MAQUINA5, "", true);
        // Passes true as the sixth argument.
        CLVACT_DBSYNC = ParameterManager.getOrCreate("CLVACT_DBSYNC", false,
                "NO SE USA. ESTE PARAMETRO EXISTE SOLO PARA COMPATIBILIDAD CON VERSIONES ANTIGUAS", "", "WA", true,
                por_MAQUINA5, "", true);
        // The first boolean is true.
        AVISOS_VER_TODOS_CAMAREROS = ParameterManager.getOrCreate("AVISOS_VER_TODOS_CAMAREROS", true,
                "MOSTRAR AVISOS DIRIGIDOS A TODOS LOS CAMAREROS", "", "WA", false, por_MAQUINA5, "", true);
        // The default is "100". Its description treats the value as a percentage of the zone-map
        // sizes.
        PORCENTAJEDISENOZONAS = ParameterManager.getOrCreate("PORCENTAJEDISENOZONAS", false,
                "PORCENTAJE DE LOS VALORES QUE SE USAR\u00c1N EN LOS ANCHOS/ALTOS DE DEL MAPA DE DISE\u00d1O DE ZONAS ",
                "100", "WA", false, por_MAQUINA5, "ASPECTO", true);
        IC_DETALLE_DATAF = ParameterManager.getOrCreate("IC_DETALLE_DATAF", false,
                "INFORME EN CIERRE DE DETALLE DE COBROS CON DAT\u00c1FONO (En Android: 1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)",
                "", "WA", false, por_MAQUINA5, "", true);
        // The first boolean is true.
        MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO = ParameterManager.getOrCreate("MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO", true,
                "MOSTRAR O OCULTAR BOTON COBRAR/ENTREGA EN PANTALLA DE COBRO", "", "WA", false, por_MAQUINA5, "",
                true);
        TALVINIX_TOKEN = ParameterManager.getOrCreate("TALVINIX_TOKEN", false,
                "TOKEN PARA INTEGRACION CON TALVINIX", "", "WA", false, por_MAQUINA5, "", true);
        // The default is "10" and the marker is "W". Its description reads the value in seconds
        // and gives 0 the meaning of never clearing.
        DISPLAY_TIEMPO_LIMPIAR = ParameterManager.getOrCreate("DISPLAY_TIEMPO_LIMPIAR", false,
                "TIEMPO EN SEGUNDOS A ESPERAR ANTES DE LIMPIAR EL VISOR CLIENTE. 0 PARA NO LIMPIAR.", "10", "W",
                false, por_MAQUINA5, "", true);
        ABRIR_CAJON_EN_CIERRE = ParameterManager.getOrCreate("ABRIR_CAJON_EN_CIERRE", false,
                "SI EST\u00c1 ACTIVO, SE ABRIR\u00c1 EL CAJ\u00d3N PORTAMONEDAS AL PULSAR SOBRE HACER UN CIERRE DE CAJA.",
                "", "WA", false, por_MAQUINA5, "", true);
        // The default is "10", read as seconds according to the description.
        TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS = ParameterManager.getOrCreate("TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS", false,
                "TIEMPO DE INACTIVIDAD (EN SEGUNDOS) TRAS EL CUAL SE MOSTRAR\u00c1 AUTOM\u00c1TICAMENTE EL PANEL DE SELECCI\u00d3N DE OPERARIOS.",
                "10", "WA", false, por_MAQUINA5, "", true);
        MESAS_MOSTRAR_OBSERVACIONES = ParameterManager.getOrCreate("MESAS_MOSTRAR_OBSERVACIONES", false,
                "MOSTRAR OBSERVACIONES / NOMBRE DE LA CUENTA EN PANTALLA DE SELECCION DE MESAS", "", "WA", false,
                por_MAQUINA5, "ASPECTO", true);
        IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA = ParameterManager.getOrCreate("IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA", false,
                "SI EST\u00c1 ACTIVO, SOLO SE IMPRIMIR\u00c1 LA COMANDA POR COCINA AL COBRAR LA CUENTA. NO AL GUARDARLA NI AL EMITIR PRETICKET.",
                "", "WA", false, por_MAQUINA5, "", true);
        // The marker is "W" alone.
        NO_INTENTAR_ABRIR_PUERTOS = ParameterManager.getOrCreate("NO_INTENTAR_ABRIR_PUERTOS", false,
                "SI EST\u00c1 ACTIVO, NO SE INTENTAR\u00c1N ABRIR LOS PUERTOS 3306 Y 4665 DEL EQUIPO WINDOWS CADA VEZ QUE SE ARRANQUE LA APLICACI\u00d3N",
                "", "W", false, por_MAQUINA5, "", true);
        // The settings with this prefix use marker "A" alone and empty defaults, all under
        // por_MAQUINA5.
        TESIPRO_ACTIVO = ParameterManager.getOrCreate("TESIPRO_ACTIVO", false, "ACTIVAR INTEGRACION CON TESIPRO", "", "A", false,
                por_MAQUINA5, "", true);
        TESIPRO_USUARIO = ParameterManager.getOrCreate("TESIPRO_USUARIO", false, "USUARIO PARA INTEGRACION CON TESIPRO", "", "A",
                false, por_MAQUINA5, "", true);
        TESIPRO_PASSWORD = ParameterManager.getOrCreate("TESIPRO_PASSWORD", false,
                "CONTRASE\u00d1A PARA INTEGRACION CON TESIPRO", "", "A", false, por_MAQUINA5, "", true);
        TESIPRO_CHAIN_ID = ParameterManager.getOrCreate("TESIPRO_CHAIN_ID", false, "CHAIN ID PARA INTEGRACION CON TESIPRO", "", "A",
                false, por_MAQUINA5, "", true);
        TESIPRO_PROPERTY_ID = ParameterManager.getOrCreate("TESIPRO_PROPERTY_ID", false,
                "PROPERTY ID PARA INTEGRACION CON TESIPRO", "", "A", false, por_MAQUINA5, "", true);
        TESIPRO_SERVICE_CODE = ParameterManager.getOrCreate("TESIPRO_SERVICE_CODE", false,
                "SERVICE CODE A ENVIAR EN LOS POSTINGS", "", "A", false, por_MAQUINA5, "", true);
        TESIPRO_SERIE_FACTURACION = ParameterManager.getOrCreate("TESIPRO_SERIE_FACTURACION", false,
                "SERIE FACTURACION PARA LAS CUENTAS COBRADAS CON TESIPRO", "", "A", false, por_MAQUINA5, "", true);
        TESIPRO_URL = ParameterManager.getOrCreate("TESIPRO_URL", false,
                "URL BASE DE TESIPRO. POR EJEMPLO: https://publicapi-providers.ulysescloud.com", "", "A", false,
                por_MAQUINA5, "", true);
        // The first boolean is true.
        PERMITIR_PROPINA = ParameterManager.getOrCreate("PERMITIR_PROPINA", true,
                "SI ESTA ACTIVO SE PERMITE COBRAR PROPINA (ACTUALMENTE SOLO CON DORREVEX)", "", "WA", false,
                por_MAQUINA5, "", true);
        // The cash key starts with false and the card-terminal key below with true. Apart from the
        // descriptions, the two are registered alike.
        CALCULAR_DINERO_EFECTIVO = ParameterManager.getOrCreate("CALCULAR_DINERO_EFECTIVO", false,
                "SI ESTA ACTIVO, CUANDO SE VAYA HACIA LA PANTALLA DEL CIERRE DE CAJA, LA CANTIDAD CONTADA EN CAJ\u00d3N SE RELLENAR\u00c1 SOLA CON LO QUE LA APLIACI\u00d3N CALCULA QUE DEBER\u00cdA HABER(SE PODR\u00c1 MODIFICAR ANTES DE REALIZAR EL CIERRE)",
                "", "WA", false, por_MAQUINA5, "", true);
        CALCULAR_DINERO_DORREVEX = ParameterManager.getOrCreate("CALCULAR_DINERO_DORREVEX", true,
                "SI ESTA ACTIVO, CUANDO SE VAYA HACIA LA PANTALLA DEL CIERRE DE CAJA, LA CANTIDAD CONTADA EN DAT\u00c1FONO SE RELLENAR\u00c1 SOLA CON LO QUE LA APLIACI\u00d3N CALCULA QUE DEBER\u00cdA HABER(SE PODR\u00c1 MODIFICAR ANTES DE REALIZAR EL CIERRE)",
                "", "WA", false, por_MAQUINA5, "", true);
        APP_ULTIMA_ACTUALIZACION = ParameterManager.getOrCreate("APP_ULTIMA_ACTUALIZACION", false,
                "FECHA DE LA ULTIMA VEZ QUE SE ACTUALIZO ESTA MAQUINA", "", "WA", false, por_MAQUINA5, "", true);
        // Its description compares a date in this value with APP_ULTIMA_ACTUALIZACION, registered
        // just above.
        APP_FECHA_ANULADO_AVISO_VERSION = ParameterManager.getOrCreate("APP_FECHA_ANULADO_AVISO_VERSION", false,
                "SI ESTA RELLENO CON UNA FECHA Y ES MAYOR A LA FECHA ACTUALIZACION DE LA MAQUINA COMPROBANTE, NO AVISA DE QUE LA VERSION ES OBSOLETA AUNQUE PROCEDA",
                "", "WA", false, por_MAQUINA5, "", true);
        // The first boolean is true.
        TESIPRO_PERMITIR_COBRAR_SIN_CREDITO = ParameterManager.getOrCreate("TESIPRO_PERMITIR_COBRAR_SIN_CREDITO", true,
                "PERMITIR A\u00d1ADIR POSTING EN TESIPRO AUNQUE NO HAYA CREDITO DISPONIBLE EN EL FOLIO", "", "A",
                false, por_MAQUINA5, "", true);
        // The sixth flag snapshot and the sixth POR_MAQUINA alias, used until the last
        // machine-scoped key before POR_PUESTO.
        final boolean flag15 = AppFlags.variantMode;
        final ParamScope por_MAQUINA6 = ParamScope.POR_MAQUINA;
        // The first boolean is true.
        TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION = ParameterManager.getOrCreate("TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION", true,
                "MOSTRAR FOLIOS SIN HABITACION AL ELEGIR FOLIO PARA HACER POSTING", "", "A", false, por_MAQUINA6, "",
                true);
        // The default is the single character "^" and the marker is "A".
        DALLAS_CADENA_RETIRADA_LLAVE = ParameterManager.getOrCreate("DALLAS_CADENA_RETIRADA_LLAVE", false,
                "CADENA QUE ENVIA EL LECTOR DALLAS POR TECLADO CUANDO SE RETIRA LA LLAVE", "^", "A", false,
                por_MAQUINA6, "", true);
        // The two advance-payment keys use marker "W" alone. The family that holds these articles
        // is set by ID_FAMILIA_ANTICIPOS, registered later under POR_PUNTOVENTA.
        CREAR_CLIENTE_CON_ANTICIPOS = ParameterManager.getOrCreate("CREAR_CLIENTE_CON_ANTICIPOS", false,
                "CREAR UN CLIENTE AL VENDER UN ART\u00cdCULO DE FAMILIA TIPO ANTICIPO", "", "W", false,
                por_MAQUINA6, "", true);
        IMPRIMIR_AL_VENDER_ANTICIPOS = ParameterManager.getOrCreate("IMPRIMIR_AL_VENDER_ANTICIPOS", false,
                "IMPRIMIR AL VENDER AL VENDER UN ART\u00cdCULO DE FAMILIA TIPO ANTICIPO", "", "W", false,
                por_MAQUINA6, "", true);
        // The default is "12", in "ASPECTO".
        TAMANO_MESA_OCUPADA = ParameterManager.getOrCreate("TAMANO_MESA_OCUPADA", false,
                "TAMA\u00d1O DE HORA E IMPORTE DE UNA CUENTA EN EL MAPA DE MESAS, CUANDO DICHA MESA EST\u00c1 OCUPADA.",
                "12", "WA", false, por_MAQUINA6, "ASPECTO", true);
        // The marker is "W" alone.
        COBRAR_AL_APLICAR_ANTICIPO = ParameterManager.getOrCreate("COBRAR_AL_APLICAR_ANTICIPO", false,
                "INTENTAR FINALIZAR / COBRAR LA CUENTA AL APLICAR ANTICIPOS", "", "W", false, por_MAQUINA6, "", true);
        NORNEREX_MINUTOS_ENTRE_AVISOS_CONEXION = ParameterManager.getOrCreate("NORNEREX_MINUTOS_ENTRE_AVISOS_CONEXION", false,
                "TIEMPO EN MINUTOS ENTRE AVISOS DE FALTA DE CONEXION DE NORNEREX. SOLO VALIDO PARA BIZKAIA YA QUE EN GIPUZKOA Y ARABA ES OBLIGATORIO POR LEY ENVIAR LOS DATOS DE FORMA IMMEDIATA",
                "", "WA", false, por_MAQUINA6, "", true);
        ANTIFRAUDE_WELTETOR_RUTA_EXPORTAR = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_RUTA_EXPORTAR", false,
                "ANTIFRAUDE WELTETOR RUTA DE EXPORTACION DE FICHEROS", "", "WA", false, por_MAQUINA6, "", true);
        // Placed in "ASPECTO" and kept separate from VISORCLIENTE_MODO_OSCURO below.
        MODOOSCURO = ParameterManager.getOrCreate("MODOOSCURO", false,
                "MODO OSCURO PARA PANTALLAS DE CONFIGURACI\u00d3N / GESTI\u00d3N", "", "WA", false, por_MAQUINA6, "ASPECTO",
                true);
        // The first boolean is true.
        IMPRIMIR_FACTURA_GENERADA_DESDE_WEB = ParameterManager.getOrCreate("IMPRIMIR_FACTURA_GENERADA_DESDE_WEB", true,
                "NO IMPRIMIR FACTURA SIMPLIFICADA GENERADA DESDE WEB (API)", "", "WA", false, por_MAQUINA6, "", true);
        // This group key and the four screen-resolution keys after it are registered with empty
        // descriptions and empty defaults.
        GRUPO_PARAMETROS_ASPECTO = ParameterManager.getOrCreate("GRUPO_PARAMETROS_ASPECTO", false, "", "", "WA", false, por_MAQUINA6, "",
                true);
        RESOLUCION_PANTALLA_ANCHO = ParameterManager.getOrCreate("RESOLUCION_PANTALLA_ANCHO", false, "", "", "WA", false, por_MAQUINA6, "",
                true);
        RESOLUCION_PANTALLA_ALTO = ParameterManager.getOrCreate("RESOLUCION_PANTALLA_ALTO", false, "", "", "WA", false, por_MAQUINA6, "",
                true);
        RESOLUCION_PANTALLA_DENSITY = ParameterManager.getOrCreate("RESOLUCION_PANTALLA_DENSITY", false, "", "", "WA", false, por_MAQUINA6, "",
                true);
        RESOLUCION_PANTALLA_SCALED_DENSITY = ParameterManager.getOrCreate("RESOLUCION_PANTALLA_SCALED_DENSITY", false, "", "", "WA", false,
                por_MAQUINA6, "", true);
        // This key and REALIZADO_CAMBIO_A_PERFIL_ASPECTO pass true as the sixth argument. Only the
        // first is in "ASPECTO".
        DIMENSIONES_RELATIVAS_ASPECTO = ParameterManager.getOrCreate("DIMENSIONES_RELATIVAS_ASPECTO", false, "", "", "WA", true, por_MAQUINA6,
                "ASPECTO", true);
        REALIZADO_CAMBIO_A_PERFIL_ASPECTO = ParameterManager.getOrCreate("REALIZADO_CAMBIO_A_PERFIL_ASPECTO", false, "", "", "WA", true,
                por_MAQUINA6, "", true);
        // The default is "0" and the marker is "A". Its description gives the unit as
        // milliseconds.
        TIEMPO_ESPERA_MS_DESPUES_DE_QR = ParameterManager.getOrCreate("TIEMPO_ESPERA_MS_DESPUES_DE_QR", false,
                "TIEMPO DE ESPERA, EN MILISEGUNDOS, DESPUES DE IMPRIMIR UN CODIGO QR, PARA EVITAR EN ALGUNAS IMPRESORAS QUE IGNORE LO QUE SE ENVIE DESPUES",
                "0", "A", false, por_MAQUINA6, "", true);
        // Same dd/mm/aaaa date format and restart behaviour as NORNEREX_ACTIVAR_EN_FECHA.
        ANTIFRAUDE_WELTETOR_ACTIVAR_EN_FECHA = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_ACTIVAR_EN_FECHA", false,
                "(WELTETOR) SI SE ACTIVA ESTE PARAMETRO, EN LA FECHA INDICADA EN EL VALOR (formato dd/mm/aaaa) SE ACTIVARA WELTETOR Y SE REINICIARA LA APLICACION",
                "", "WA", false, por_MAQUINA6, "", true);
        // The terminal key uses marker "WA" and the installer key below uses "W". Both have empty
        // defaults.
        DOJO_PAC_TERMINAL_POR_DEFECTO = ParameterManager.getOrCreate("DOJO_PAC_TERMINAL_POR_DEFECTO", false,
                "TERMINAL POR DEFECTO PARA DOJO PAC. SOLO WINDOWS. EN ANDROID SE GUARDA EN EL APK DE DORREVEX.", "",
                "WA", false, por_MAQUINA6, "", true);
        DOJO_PAC_INSTALLER_ID = ParameterManager.getOrCreate("DOJO_PAC_INSTALLER_ID", false,
                "INSTALLER ID PARA DOJO PAC. SOLO WINDOWS. EN ANDROID SE GUARDA EN EL APK DE DORREVEX.", "", "W",
                false, por_MAQUINA6, "", true);
        // The default is "1". Because the description says the size is multiplied by this value, 1
        // leaves it unchanged and 1.5 would make it half as large again.
        ESCALA_WEBVIEW = ParameterManager.getOrCreate("ESCALA_WEBVIEW", false,
                "MULTIPLICA EL TAMA\u00d1O DEL WEBVIEW POR EL VALOR INDICADO", "1", "A", false, por_MAQUINA6, "", true);
        // The settings with this prefix all use marker "A", empty descriptions and the "ASPECTO"
        // group. Their defaults range from empty to "10000".
        VISORCLIENTE_MOSTRAR_IMAGEN_ARTICULOS = ParameterManager.getOrCreate("VISORCLIENTE_MOSTRAR_IMAGEN_ARTICULOS", false, "", "", "A", false,
                por_MAQUINA6, "ASPECTO", true);
        // The three text-size defaults step down "18", "16", "14".
        VISORCLIENTE_TAM_TEXTOS_1 = ParameterManager.getOrCreate("VISORCLIENTE_TAM_TEXTOS_1", false, "", "18", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_TAM_TEXTOS_2 = ParameterManager.getOrCreate("VISORCLIENTE_TAM_TEXTOS_2", false, "", "16", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_TAM_TEXTOS_3 = ParameterManager.getOrCreate("VISORCLIENTE_TAM_TEXTOS_3", false, "", "14", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_DURACION_TRANSICION_MS = ParameterManager.getOrCreate("VISORCLIENTE_DURACION_TRANSICION_MS", false, "", "1500", "A", false,
                por_MAQUINA6, "ASPECTO", true);
        VISORCLIENTE_PAGINACION_MANUAL = ParameterManager.getOrCreate("VISORCLIENTE_PAGINACION_MANUAL", false, "", "", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_VIDEOS_VOLUMEN = ParameterManager.getOrCreate("VISORCLIENTE_VIDEOS_VOLUMEN", false, "", "0", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_REPRODUCIR_VIDEOS = ParameterManager.getOrCreate("VISORCLIENTE_REPRODUCIR_VIDEOS", false, "", "", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_TIPO_TRANSICION = ParameterManager.getOrCreate("VISORCLIENTE_TIPO_TRANSICION", false, "", "1", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS = ParameterManager.getOrCreate("VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS", false, "", "5000", "A", false,
                por_MAQUINA6, "ASPECTO", true);
        VISORCLIENTE_MODO_OSCURO = ParameterManager.getOrCreate("VISORCLIENTE_MODO_OSCURO", false, "", "", "A", false, por_MAQUINA6,
                "ASPECTO", true);
        VISORCLIENTE_TIEMPO_INACTIVIDAD_MS = ParameterManager.getOrCreate("VISORCLIENTE_TIEMPO_INACTIVIDAD_MS", false, "", "10000", "A", false,
                por_MAQUINA6, "ASPECTO", true);
        // Registered with marker "W" and empty description and default. Only the last of these
        // three keys passes true as the sixth argument.
        LOOMIS_WEBLINK_TERMINAL_ID = ParameterManager.getOrCreate("LOOMIS_WEBLINK_TERMINAL_ID", false, "", "", "W", false, por_MAQUINA6, "",
                true);
        LOOMIS_WEBLINK_AUTHORIZATION_TOKEN = ParameterManager.getOrCreate("LOOMIS_WEBLINK_AUTHORIZATION_TOKEN", false, "", "", "W", false,
                por_MAQUINA6, "", true);
        LOOMIS_MOSTRAR_CUENTAS_ABIERTAS = ParameterManager.getOrCreate("LOOMIS_MOSTRAR_CUENTAS_ABIERTAS", false, "", "", "W", true, por_MAQUINA6,
                "ASPECTO", true);
        // The first POR_PUESTO alias. Every registration from here to
        // CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA uses it.
        final ParamScope por_PUESTO = ParamScope.POR_PUESTO;
        NCPN = ParameterManager.getOrCreate("NCPN", false, "NO PERMITIR CAMBIAR PRECIOS NUNCA", "", "WA", false,
                por_PUESTO, "", true);
        // The default is "0". Its description lists 0, 1 and 2 as the accepted values.
        DPDCC = ParameterManager.getOrCreate("DPDCC", false,
                "DIA / FECHA PARA CIERRE CAJA, ACTIVAR Y VALOR (0 Primera Venta, 1 En funci\u00f3n de Hora Cierre, 2 \u00daltima Venta)",
                "0", "WA", false, por_PUESTO, "", true);
        // The first boolean is true and the marker is "A".
        AIMPT = ParameterManager.getOrCreate("AIMPT", true,
                "AGRUPAR AL IMPRIMIR PRETICKETS Y FACTURAS SIMPLIFICADAS / TICKETS", "", "A", false, por_PUESTO, "",
                true);
        DELCUVAC = ParameterManager.getOrCreate("DELCUVAC", false,
                "ELIMINAR CUENTAS VACIAS (SOLO SI BLOQUEO DE CUENTAS AL ABRIRSE ESTA ACTIVADO, EXPERIMENTAL: BAJO SU PROPIA RESPONSABILIDAD)",
                "", "WA", false, por_PUESTO, "", true);
        NIFSPD = ParameterManager.getOrCreate("NIFSPD", false, "NO IMPRIMIR FACTURAS SIMPLIFICADAS POR DEFECTO", "", "WA",
                false, por_PUESTO, "", true);
        // The key string begins with a digit. Lookups by key must use "4CLBOT", not the field
        // name.
        CUATRO_COLUMNAS_BOTONES = ParameterManager.getOrCreate("4CLBOT", false, "4 COLUMNAS DE BOTONES APLICACI\u00d3N Y LOGOTIPO", "", "WA",
                false, por_PUESTO, "ASPECTO", true);
        // The default is "0", while the stock-check keys after it start empty.
        RCLCSTK = ParameterManager.getOrCreate("RCLCSTK", false, "RECALCULAR TODO EL STOCK AL HACER CIERRE DE CAJA", "0",
                "WA", false, por_PUESTO, "", true);
        CSTKCL1 = ParameterManager.getOrCreate("CSTKCL1", false, "AVISOS DE STOCK EN CADA VENTA DE ARTICULO", "", "WA",
                false, por_PUESTO, "", true);
        CSTKCL2 = ParameterManager.getOrCreate("CSTKCL2", false, "CALCULAR STOCK EN CADA VENTA DE ARTICULO", "", "WA", false,
                por_PUESTO, "", true);
        // Its description asks for two digits, and CSCCB below asks for four. Neither length is
        // checked here.
        IICCB = ParameterManager.getOrCreate("IICCB", false,
                "INICIO IDENTIFICACION DE CLIENTES POR CODIGO DE BARRAS (2 D\u00cdGITOS)", "", "A", false, por_PUESTO,
                "", true);
        CSCCB = ParameterManager.getOrCreate("CSCCB", false,
                "CODIGO SEG. LOCAL IDENTIFICACION DE CLIENTES POR CODIGO DE BARRAS  (4 D\u00cdGITOS)", "", "A", false,
                por_PUESTO, "", true);
        // A snapshot used for VPOIN and VPCS_E, which both take !flag16. With variantMode true
        // both are registered with false, and with it false both with true.
        final boolean flag16 = AppFlags.variantMode;
        VPOIN = ParameterManager.getOrCreate("VPOIN", !flag16, "MOSTRAR PANEL OPERARIOS TRAS INICIAR LA APLICACION", "",
                "WA", false, por_PUESTO, "", true);
        RAVSA = ParameterManager.getOrCreate("RAVSA", false, "RECEPTOR AVISADOR ACTIVADO", "", "WA", false, por_PUESTO,
                "", true);
        VPCS_E = ParameterManager.getOrCreate("VPCS_E", !flag16, "NO MOSTRAR PANEL CON,SIN,SOLO, ETC PARA COMBINADOS", "",
                "WA", false, por_PUESTO, "", true);
        // The marker is "A" alone.
        NPCASP = ParameterManager.getOrCreate("NPCASP", false, "NO PEDIR CONTRASE\u00d1A AL SELECCIONAR OPERARIO", "", "A",
                false, por_PUESTO, "", true);
        NLTVTA = ParameterManager.getOrCreate("NLTVTA", false, "NO USAR LOTES Y CADUCIDAD EN LAS VENTAS", "", "W", false,
                por_PUESTO, "", true);
        // The first boolean is true and the marker is "W".
        VER_CTAS_OTRPTOS = ParameterManager.getOrCreate("VER_CTAS_OTRPTOS", true, "VER CUENTAS DE OTROS PUESTOS", "", "W", false,
                por_PUESTO, "", true);
        SEPAR_GRCOC = ParameterManager.getOrCreate("SEPAR_GRCOC", false,
                "IMPRIMIR UNA PETICI\u00d3N POR CADA GRUPO DE COCINA EN LAS PETICIONES A COCINA", "", "WA", false,
                por_PUESTO, "", true);
        // The first boolean is true. SEPAR_GRCOC above starts with false.
        IMP_COC_ORGRCC = ParameterManager.getOrCreate("IMP_COC_ORGRCC", true,
                "ORDENAR POR GRUPO DE COCINA EN PETICIONES A COCINA", "", "WA", false, por_PUESTO, "", true);
        // The default is "1". Its description reads the value as a station number.
        USAR_FAMILIAS_DE_PUESTO = ParameterManager.getOrCreate("USAR_FAMILIAS_DE_PUESTO", false,
                "USAR LA CONFIGURACI\u00d3N DE FAMILIAS DEL N\u00daMERO DE PUESTO ESPECIFICADO", "1", "WA", false,
                por_PUESTO, "", true);
        // The first boolean is true.
        PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA = ParameterManager.getOrCreate("PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA", true,
                "PERMITIR GUARDAR CUENTA CON NOMBRE VACIO EN ZONAS DE TIPO BARRA", "", "WA", false, por_PUESTO, "",
                true);
        // This key and PEDIR_OPERARIO_BOTON_MESA pass true as the sixth argument.
        PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO = ParameterManager.getOrCreate("PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO", false,
                "NUMERO DEL ULTIMO LOCALIZADOR NUMERICO QUE SE EMITIRA DESDE EL PASATURNOS", "", "WA", true, por_PUESTO,
                "", true);
        // This key and RECARGOPORDEFECTO below default to "0".
        DESCUENTOPORDEFECTO = ParameterManager.getOrCreate("DESCUENTOPORDEFECTO", false,
                "PORCENTAJE DE DESCUENTO A APLICAR POR DEFECTO SI NO SE ESPECIFICA EN LA CALCULADORA", "0", "WA",
                false, por_PUESTO, "", true);
        RECARGOPORDEFECTO = ParameterManager.getOrCreate("RECARGOPORDEFECTO", false,
                "PORCENTAJE DE RECARGO A APLICAR POR DEFECTO SI NO SE ESPECIFICA EN LA CALCULADORA", "0", "WA", false,
                por_PUESTO, "", true);
        PEDIR_OPERARIO_BOTON_MESA = ParameterManager.getOrCreate("PEDIR_OPERARIO_BOTON_MESA", false,
                "SI EST\u00c1 ACTIVO, Y SI EST\u00c1N ACTIVOS LOS PERMISOS DE OPERARIO, SE MOSTRAR\u00c1 EL PANEL DE SELECCIONAR UN OPERARIO AL PULSAR SOBRE EL BOT\u00d3N SELECCIONAR MESA.",
                "", "WA", true, por_PUESTO, "", true);
        // Its description makes it depend on another operator-panel setting. That dependency is
        // not expressed in this registration.
        MOSTRAR_OPERARIOS_ABRIR_CAJON = ParameterManager.getOrCreate("MOSTRAR_OPERARIOS_ABRIR_CAJON", false,
                "SI EST\u00c1 ACTIVO, Y ADEM\u00c1S EST\u00c1 ACTIVO MOSTRAR PANEL DE OPERARIOS TRAS CADA OPERACI\u00d3N, SE MOSTRAR\u00c1 DICHO PANEL AL PULSAR EL BOT\u00d3N ABRIR CAJ\u00d3N.",
                "", "WA", false, por_PUESTO, "", true);
        MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR = ParameterManager.getOrCreate("MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR", false,
                "SI EST\u00c1 ACTIVO, CUANDO SE BUSQUE UN ART\u00cdCULO EN LA PANTALLA DE VENTAS CON EL BOT\u00d3N DE BUSCAR ART\u00cdCULO, SE MOSTRAR\u00c1N TAMBI\u00c9N LOS ART\u00cdCULOS OCULTOS.",
                "", "WA", false, por_PUESTO, "", true);
        // The third CSTKCL key, registered apart from CSTKCL1 and CSTKCL2 earlier in this scope.
        CSTKCL3 = ParameterManager.getOrCreate("CSTKCL3", false, "IMPEDIR VENTA DE ARTICULO SI STOCK MINIMO", "", "WA",
                false, por_PUESTO, "", true);
        CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA = ParameterManager.getOrCreate("CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA", false,
                "SI ESTA ACTIVO, ES OBLIGATORIO INDICAR UN CLIENTE PARA COBRAR LA CUENTA", "", "WA", false, por_PUESTO,
                "", true);
        // The first POR_PUNTOVENTA alias. It serves the registrations up to TXDESEC, and further
        // point-of-sale keys use the later aliases.
        final ParamScope por_PUNTOVENTA = ParamScope.POR_PUNTOVENTA;
        // The key string differs entirely from the field name.
        LOG_SERVIDOR_IMPRESION = ParameterManager.getOrCreate("L7YU", false, "LOG DE SERVIDOR DE IMPRESION", "", "A", false,
                por_PUNTOVENTA, "", true);
        NOGCPT = ParameterManager.getOrCreate("NOGCPT", false,
                "NO ORDENAR POR GRUPO DE COCINA LOS ARTICULOS DE LAS CUENTAS AL IMPRIMIR PRETICKETS Y FACTURAS SIMPLIFICADAS",
                "", "WA", false, por_PUNTOVENTA, "", true);
        FRDT = ParameterManager.getOrCreate("FRDT", false,
                "MOSTRAR NOMBRE DE FRACCION DETRAS DEL DE EL ARTICULO EN LAS CUENTAS", "", "WA", false, por_PUNTOVENTA,
                "", true);
        // The first boolean is true.
        ICD = ParameterManager.getOrCreate("ICD", true, "IMPRIMIR COBROS DIRECTOS", "", "WA", false, por_PUNTOVENTA, "",
                true);
        HORA = ParameterManager.getOrCreate("HORA", false, "MOSTRAR HORA EN LA PANTALLA PRINCIPAL", "", "A", false,
                por_PUNTOVENTA, "", true);
        ITC = ParameterManager.getOrCreate("ITC", false,
                "IMPRIMIR INFORMACI\u00d3N DE TRASPASOS DE CUENTAS AL REALIZAR UN TRASPASO", "", "WA", false,
                por_PUNTOVENTA, "", true);
        CAO = ParameterManager.getOrCreate("CAO", false,
                "CUENTA A OPERARIO, RECUPERAR CUENTA DE OPERARIO AL SELECCIONARLO", "", "WA", false, por_PUNTOVENTA, "",
                true);
        // Passes true as the sixth argument and uses marker "A".
        IGIC = ParameterManager.getOrCreate("IGIC", false, "MOSTRAR TEXTO DE IGIC EN VEZ DE IVA", "", "A", true,
                por_PUNTOVENTA, "", true);
        // Its meaning is described by the PESO_KILO description registered under por_MAQUINA3.
        PKG = ParameterManager.getOrCreate("PKG", false,
                "PESO AL INTRODUCIRLO MANUALMENTE EN KG", "", "WA", false, por_PUNTOVENTA, "", true);
        SIV = ParameterManager.getOrCreate("SIV", false, "INVITACION COMO FORMA DE COBRO", "", "WA", false,
                por_PUNTOVENTA, "", true);
        NOFRAC = ParameterManager.getOrCreate("NOFRAC", false, "NO PERMITIDO TRABAJAR CON FRACCIONES", "", "A", false,
                por_PUNTOVENTA, "", true);
        // This key and CCSG pass true as the sixth argument.
        NOBLOQ = ParameterManager.getOrCreate("NOBLOQ", false, "NO BLOQUEOS DE CUENTAS", "", "A", true, por_PUNTOVENTA, "",
                true);
        CCSG = ParameterManager.getOrCreate("CCSG", false, "COMPRIMIR COPIAS DE SEGURIDAD", "", "A", true, por_PUNTOVENTA,
                "", true);
        // The default is a template string with XX and YY placeholders, stored as given.
        LSEKA = ParameterManager.getOrCreate("LSEKA", false, "TEXTO TIPO: LE SALE EL KILO A EN ETIQUETAS ",
                "LE SALE EL XX A YY", "A", false, por_PUNTOVENTA, "", true);
        ABCJPAG = ParameterManager.getOrCreate("ABCJPAG", false, "ABRIR CAJON EN PAGOS DE CAJA", "", "WA", false,
                por_PUNTOVENTA, "", true);
        ABCJCOB = ParameterManager.getOrCreate("ABCJCOB", false, "ABRIR CAJON EN COBROS DE CAJA", "", "WA", false,
                por_PUNTOVENTA, "", true);
        PS115 = ParameterManager.getOrCreate("PS115", false, "PUERTO SERIE IMP. PRINCIPAL A 115200 BAUDIOS EN KT700", "",
                "A", false, por_PUNTOVENTA, "", true);
        // The first boolean is true. NPRTK's description names its relation to NOBLOQ.
        BQCAB = ParameterManager.getOrCreate("BQCAB", true,
                "BLOQUEAR CUENTAS AL ABRIRSE, PARA QUE NO SE PUEDAN USAR DESDE OTROS PUESTOS", "", "WA", false,
                por_PUNTOVENTA, "", true);
        PFIA = ParameterManager.getOrCreate("PFIA", false, "PERFILES PARA IMPRESORAS AUXILIARES", "", "WA", false,
                por_PUNTOVENTA, "", true);
        BTASPECTO = ParameterManager.getOrCreate("BTASPECTO", false, "PERFILES DE ASPECTOS DE LAS APLICACION", "", "A", false,
                por_PUNTOVENTA, "", true);
        XDTCX = ParameterManager.getOrCreate("XDTCX", false, "VISIBLES DATOS DE CONEXION A BASE DE DATOS", "", "A", false,
                por_PUNTOVENTA, "", true);
        TLAC = ParameterManager.getOrCreate("TLAC", false, "TODOS LOS ARTICULOS COMBINAN", "", "A", false, por_PUNTOVENTA,
                "", true);
        // The first and sixth booleans are true and the default is "1400".
        NVIMPR = ParameterManager.getOrCreate("NVIMPR", true, "NUEVA IMPRESION PLANTILLAS 2016", "1400", "WA", true,
                por_PUNTOVENTA, "", true);
        NICC = ParameterManager.getOrCreate("NICC", false, "NO IMPRIMIR CIERRE DE CAJA", "", "WA", false, por_PUNTOVENTA,
                "", true);
        OFRO = ParameterManager.getOrCreate("OFRO", false, "ORDENAR FRACCIONES POR CASILLA ORDEN", "", "A", false,
                por_PUNTOVENTA, "", true);
        // The default is "5500", read as milliseconds according to the description.
        TSIMP = ParameterManager.getOrCreate("TSIMP", false, "TIEMPO ESPERA SERVIDOR DE IMPRESION (MILISEGUNDOS)", "5500",
                "WA", false, por_PUNTOVENTA, "", true);
        GCEPTK = ParameterManager.getOrCreate("GCEPTK", true, "GUARDAR CUENTA AL EMITIR EL PRETICKET", "", "WA", false,
                por_PUNTOVENTA, "", true);
        CAO2 = ParameterManager.getOrCreate("CAO2", false, "CUENTA A OPERARIO 2", "", "WA", false, por_PUNTOVENTA, "",
                true);
        // The first boolean is true and the default is "300". It is separate from MMST under
        // POR_MAQUINA.
        MMAV = ParameterManager.getOrCreate("MMAV", true, "AVISO DE MEMORIA BAJA DE ALMACENAMIENTO (MB)", "300", "WA",
                false, por_PUNTOVENTA, "", true);
        SPFA = ParameterManager.getOrCreate("SPFA", false, "SONIDO AL PULSAR FAMILIAS Y ARTICULOS", "", "A", false,
                por_PUNTOVENTA, "", true);
        NCPIC = ParameterManager.getOrCreate("NCPIC", false, "NO CORTAR PAPEL EN IMPRESORAS DE COCINA", "", "A", false,
                por_PUNTOVENTA, "", true);
        final boolean flag17 = AppFlags.variantMode;
        // The first boolean is true.
        NCCNNE = ParameterManager.getOrCreate("NCCNNE", true, "NO CREAR CUENTAS CON NUMERO DE MESA SI LA MESA NO EXISTE",
                "", "WA", false, por_PUNTOVENTA, "", true);
        // The first and sixth booleans are true and the marker is "A".
        ASASC = ParameterManager.getOrCreate("ASASC", true, "ABRIR SELECTOR DE ZONAS AL TRASPASAR CUENTAS", "", "A",
                true, por_PUNTOVENTA, "", true);
        // Its description warns that it is not compatible with NOBLOQ. Neither registration stops
        // both being on.
        NPRTK = ParameterManager.getOrCreate("NPRTK", false,
                "NUMERAR FACTURAS SIMPLIFICADAS AL EMITIR EL PRETICKET (NO COMPATIBLE CON NO BLOQUEOS DE CUENTAS!!!)",
                "", "A", true, por_PUNTOVENTA, "", true);
        SGDIPRS = ParameterManager.getOrCreate("SGDIPRS", false, "SEGUNDA IMPRESORA (BETA)", "", "WA", false, por_PUNTOVENTA,
                "", true);
        // The four button-text keys default to "CON", "SIN", three spaces and "SOLO", in that
        // order.
        TX_CON = ParameterManager.getOrCreate("TX_CON", false, "TEXTO BOTON (CON)", "CON", "WA", false, por_PUNTOVENTA, "",
                true);
        TX_SIN = ParameterManager.getOrCreate("TX_SIN", false, "TEXTO BOTON (SIN)", "SIN", "WA", false, por_PUNTOVENTA, "",
                true);
        TX____ = ParameterManager.getOrCreate("TX____", false, "TEXTO BOTON (   )", "   ", "WA", false, por_PUNTOVENTA, "",
                true);
        TX_SOLO = ParameterManager.getOrCreate("TX_SOLO", false, "TEXTO BOTON (SOLO)", "SOLO", "WA", false, por_PUNTOVENTA,
                "", true);
        NPETKSPK = ParameterManager.getOrCreate("NPETKSPK", false,
                "NO PERMITIDO EMITIR FACTURAS SIMPLIFICADAS / TICKETS SIN HABER EMITIDO EL PRETICKET", "", "WA", false,
                por_PUNTOVENTA, "", true);
        ANACC = ParameterManager.getOrCreate("ANACC", false,
                "A\u00d1ADIR NUEVOS ARTICULOS A CUENTA DE CLIENTE QUE HAYA ABIERTA", "", "A", false, por_PUNTOVENTA, "",
                true);
        // Passes true as the sixth argument.
        PPTCTA = ParameterManager.getOrCreate("PPTCTA", false, "PANTALLA PARA TRASPASOS DE CUENTAS", "", "WA", true,
                por_PUNTOVENTA, "", true);
        SGIMSI = ParameterManager.getOrCreate("SGIMSI", false, "IMPRIMIR AUNQUE SOLO POR SEGUNDA IMPRESORA", "", "A",
                false, por_PUNTOVENTA, "", true);
        // The first boolean is true and the marker is "A".
        APDCTOT = ParameterManager.getOrCreate("APDCTOT", true, "APLICAR DESCUENTOS SOBRE EL TOTAL IVA INCLUIDO", "", "A",
                false, por_PUNTOVENTA, "", true);
        OPNOOP = ParameterManager.getOrCreate("OPNOOP", false,
                "LOS OPERARIOS NO PUEDEN ABRIR CUENTAS DE OTROS OPERARIOS", "", "A", false, por_PUNTOVENTA, "", true);
        // This key and NOCLIMP_COCINA pass true as the sixth argument.
        NOCLIMP = ParameterManager.getOrCreate("NOCLIMP", false, "DESACTIVAR NUEVA COLA IMPRESION", "", "A", true,
                por_PUNTOVENTA, "", true);
        NOCLIMP_COCINA = ParameterManager.getOrCreate("NOCLIMP_COCINA", false, "DESACTIVAR NUEVA COLA IMPRESION EN COCINA", "", "A",
                true, por_PUNTOVENTA, "", true);
        // The default text is "Invit.", and TXDESEC's default is "Desecho".
        TXINVIT = ParameterManager.getOrCreate("TXINVIT", false,
                "TEXTO INVITACION EN IMPRESION (texto_invitaciones)", "Invit.", "WA", false, por_PUNTOVENTA, "", true);
        TXDESEC = ParameterManager.getOrCreate("TXDESEC", false,
                "TEXTO DESECHO EN IMPRESION (texto_desechos)", "Desecho", "WA", false, por_PUNTOVENTA, "", true);
        // The second POR_PUNTOVENTA alias, used through SINQRO_IMPRIMIR_PEDIDOS.
        final ParamScope por_PUNTOVENTA2 = ParamScope.POR_PUNTOVENTA;
        // The key is "A2018" and the kitchen variant's key is "A2018_COCINA". Both pass true as
        // the first and sixth arguments.
        AGRUPACION_2018 = ParameterManager.getOrCreate("A2018", true, "ACTIVAR NUEVA AGRUPACION EN IMPRESION 2018", "", "WA",
                true, por_PUNTOVENTA2, "", true);
        AGRUPACION_2018_COCINA = ParameterManager.getOrCreate("A2018_COCINA", true,
                "ACTIVAR NUEVA AGRUPACION EN IMPRESION 2018 PARA COCINA", "", "WA", true, por_PUNTOVENTA2, "", true);
        // Two-digit prefixes for barcodes with price and for barcodes with weight are separate
        // keys with empty defaults.
        IICAPR = ParameterManager.getOrCreate("IICAPR", false,
                "INICIO IDENTIFICACION CODIGOS DE BARRAS CON PRECIO (2 D\u00cdGITOS)", "", "A", false, por_PUNTOVENTA2,
                "", true);
        IICAPS = ParameterManager.getOrCreate("IICAPS", false,
                "INICIO IDENTIFICACION CODIGOS DE BARRAS CON PESO  (2 D\u00cdGITOS)", "", "A", false, por_PUNTOVENTA2, "",
                true);
        // Its description names "A2018" as a requirement. The backquotes around it are part of the
        // string.
        TICKNODESEC = ParameterManager.getOrCreate("TICKNODESEC", false,
                "OCULTA DESECHOS EN IMPRESION PRETICKET Y FACTURAS SIMPLIFICADAS / TICKETS, ACTUALMENTE REQUIERE `A2018`",
                "", "WA", false, por_PUNTOVENTA2, "", true);
        NPETKSPKMS = ParameterManager.getOrCreate("NPETKSPKMS", false,
                "NO PERMITIDO EMITIR FACTURAS SIMPLIFICADAS / TICKETS SIN HABER EMITIDO PRETICKET (EN ZONAS CON MAPA DE MESAS)",
                "", "A", false, por_PUNTOVENTA2, "", true);
        LOGXML = ParameterManager.getOrCreate("LOGXML", false, "LOG DE PLANTILLAS XML (INCOMPLETO)", "", "A", false,
                por_PUNTOVENTA2, "", true);
        SCSFC = ParameterManager.getOrCreate("SCSFC", false,
                "SECUNDARIOS DE COMBINACIONES EN SU FAMILIA EN INFORMES DE CIERRE", "", "WA", false, por_PUNTOVENTA2, "",
                true);
        // The first boolean is true and the marker is "A".
        OLBC = ParameterManager.getOrCreate("OLBC", true,
                "OCULTAR LINEAS AL BORRAR EN LA CUENTA EN VEZ DE TACHAR", "", "A", false, por_PUNTOVENTA2, "", true);
        // PS0CM_AF, registered later under por_PUNTOVENTA4, refers to this key in its own
        // description.
        PS0CM = ParameterManager.getOrCreate("PS0CM", false,
                "PERMITIR QUE SE INTRODUZCAN 0 COMENSALES", "", "WA", false, por_PUNTOVENTA2, "", true);
        PSPFCC = ParameterManager.getOrCreate("PSPFCC", false,
                "PREGUNTAR SIEMPRE POR FECHA DE CIERRE DE CAJA", "", "WA", false, por_PUNTOVENTA2, "", true);
        // The first boolean is true.
        NID100000 = ParameterManager.getOrCreate("NID100000", true,
                "NO ID EN RANGO DE 100000 X N\u00ba DE PUNTO DE VENTA", "", "WA", false, por_PUNTOVENTA2, "", true);
        // The default is "2".
        DCMIMPTE = ParameterManager.getOrCreate("DCMIMPTE", false, "NUMERO DE DECIMALES EN IMPORTES", "2", "WA", false,
                por_PUNTOVENTA2, "", true);
        PRSTOCK = ParameterManager.getOrCreate("PRSTOCK", false,
                "PROHIBIDO HACER REC\u00c1LCULO DE STOCK DESDE INICIO", "", "WA", false, por_PUNTOVENTA2, "", true);
        // The defaults "0" here and on the logging and combination keys below are strings, not
        // booleans.
        PLTXMLDEF = ParameterManager.getOrCreate("PLTXMLDEF", false, "FORZAR USO DE PLANTILLAS POR DEFECTO", "0", "WA", false,
                por_PUNTOVENTA2, "", true);
        FEM = ParameterManager.getOrCreate("FEM", false, "PERMITIDO USAR FRACCIONES EN MENUS", "0", "WA", false,
                por_PUNTOVENTA2, "", true);
        LOGJDBCALL = ParameterManager.getOrCreate("LOGJDBCALL", false, "LOG DE JDBC (TODAS)", "0", "A", false, por_PUNTOVENTA2,
                "", true);
        LOGJDBCSLOW = ParameterManager.getOrCreate("LOGJDBCSLOW", false, "LOG DE JDBC (VALOR TIEMPO MINIMO)", "0", "A", false,
                por_PUNTOVENTA2, "", true);
        GCAQIOP = ParameterManager.getOrCreate("GCAQIOP", false,
                "GUARDAR CUENTA AL QUITAR IDENTIFICACION OPERARIO: LLAVE DALLAS, PULSERA, ETC", "0", "A", false,
                por_PUNTOVENTA2, "", true);
        PPCSPS = ParameterManager.getOrCreate("PPCSPS", false,
                "PRECIO DE PRINCIPAL DE COMBINACION SIEMPRE USAR PRECIO SOLO (NO PRECIO COMBINADO)", "0", "WA", false,
                por_PUNTOVENTA2, "", true);
        // The first and sixth booleans are true and the default is "0".
        COPIASQL = ParameterManager.getOrCreate("COPIASQL", true, "HACER COPIA DE SEGURIDAD COMPATIBLE CON WINDOWS", "0",
                "A", true, por_PUNTOVENTA2, "", true);
        VODFC = ParameterManager.getOrCreate("VODFC", false,
                "INFORME DE VENTAS POR OPERARIO EN CIERRE CON DESGLOSE DE FORMAS DE COBRO", "", "WA", false,
                por_PUNTOVENTA2, "", true);
        CIERRECAJAUT = ParameterManager.getOrCreate("CIERRECAJAUT", false,
                "IR A LA PANTALLA DE CIERRE DE CAJA DEL CAJ\u00d3N AUTOM\u00c1TICO AL HACER EL CIERRE", "", "WA", false,
                por_PUNTOVENTA2, "", true);
        // The default value is "A" and the marker argument is also "A". These are two different
        // positions.
        COBDIRFC = ParameterManager.getOrCreate("COBDIRFC", false,
                "REALIZAR COBRO DIRECTO CON LA FORMA DE COBRO ESPECIFICADA", "A", "A", false, por_PUNTOVENTA2, "", true);
        DDCAAN = ParameterManager.getOrCreate("DDCAAN", false,
                "DEVOLVER DINERO POR CAJ\u00d3N AUTOMATICO EN ANULACIONES DE CUENTAS COBRADAS POR CAJ\u00d3N AUT.", "",
                "WA", false, por_PUNTOVENTA2, "", true);
        CAMINICAJTOT = ParameterManager.getOrCreate("CAMINICAJTOT", false,
                "CAMBIO INICIAL IGUAL A TOTAL DEL CAJON AUTOMATICO INCLUYENDO RECAUDACION (SI NO EST\u00c1 ACTIVO, SER\u00c1 SOLO IGUAL AL CAJ\u00d3N DE CAMBIO).",
                "", "WA", false, por_PUNTOVENTA2, "", true);
        NADCF = ParameterManager.getOrCreate("NADCF", false,
                "NO AVISAR DE DIFERENTES CONFIGURACIONES DE PUESTOS", "", "WA", false, por_PUNTOVENTA2, "", true);
        // The first boolean is true and the default is "20".
        EDCMLTC = ParameterManager.getOrCreate("EDCMLTC", true,
                "ESPACIOS EN DESGLOSE DE COBRO EN MULTICOBRO AL IMPRIMIR", "20", "WA", false, por_PUNTOVENTA2, "",
                true);
        // Passes true as the sixth argument and uses marker "W".
        NONEGCAJON = ParameterManager.getOrCreate("NONEGCAJON", false,
                "(OBSOLETO) NO COBROS NEGATIVOS CAJON AUTOMATICO", "", "W", true, por_PUNTOVENTA2, "", true);
        // The per-point-of-sale counterpart to VERSIONPARAMETROSMAQUINA. It has the same "0"
        // default and the sixth argument true.
        VERSIONPARAMETROS = ParameterManager.getOrCreate("VERSIONPARAMETROS", false, "", "0", "WA", true, por_PUNTOVENTA2, "", true);
        OPER_SON_CLTES = ParameterManager.getOrCreate("OPER_SON_CLTES", false,
                "LOS OPERARIOS PUEDEN SER UTILIDADOS COMO CLIENTES", "", "WA", false, por_PUNTOVENTA2, "", true);
        final boolean flag18 = AppFlags.variantMode;
        RETIR_CAMBIO = ParameterManager.getOrCreate("RETIR_CAMBIO", false, "RETIRADO EN FUNCI\u00d3N DEL CAMBIO", "", "W", false,
                por_PUNTOVENTA2, "", true);
        // The default is "-1". TPPF_ARTICULOS defaults to "12" and RANGO_EAN13 to "21". Only the
        // descriptions give their roles.
        GCPF_ARTICULOS = ParameterManager.getOrCreate("GCPF_ARTICULOS", false,
                "GRUPO DE COCINA POR DEFECTO AL CREAR ART\u00cdCULOS", "-1", "WA", false, por_PUNTOVENTA2, "", true);
        TPPF_ARTICULOS = ParameterManager.getOrCreate("TPPF_ARTICULOS", false,
                "TIPO DE ART\u00cdCULO POR DEFECTO AL CREAR ART\u00cdCULOS", "12", "WA", false, por_PUNTOVENTA2, "", true);
        RANGO_EAN13 = ParameterManager.getOrCreate("RANGO_EAN13", false, "RANGO INICIO  EAN13 PARA ARTICULOS", "21", "WA", false,
                por_PUNTOVENTA2, "", true);
        FRAC_OBLIGAT = ParameterManager.getOrCreate("FRAC_OBLIGAT", false,
                "OBLIGATORIO MARCAR FRACCI\u00d3N EN LOS ART\u00cdCULOS CON FRACCIONES (CUANDO SE USA PANEL FLOTANTE PARA FRACCIONES)",
                "", "WA", false, por_PUNTOVENTA2, "", true);
        ENTR_OBLIGATORIA = ParameterManager.getOrCreate("ENTR_OBLIGATORIA", false,
                "OBLIGATORIO INTRODUCIR LO ENTREGADO POR EL CLIENTE AL COBRAR PARA CALCULAR EL CAMBIO", "", "WA", false,
                por_PUNTOVENTA2, "", true);
        OFERTAS = ParameterManager.getOrCreate("OFERTAS", false, "OFERTAS ACTIVAS", "", "WA", false, por_PUNTOVENTA2, "",
                true);
        DCTOTV = ParameterManager.getOrCreate("DCTOTV", false, "VARIOS DESCUENTOS / TIPOS VENTA", "", "WA", false,
                por_PUNTOVENTA2, "", true);
        BELDATO_ACTIVO = ParameterManager.getOrCreate("BELDATO_ACTIVO", false, "ACTIVAR INTEGRACION CON BELDATO", "",
                "WA", false, por_PUNTOVENTA2, "", true);
        BELDATO_API_KEY = ParameterManager.getOrCreate("BELDATO_API_KEY", false, "API KEY DE BELDATO", "", "WA", false,
                por_PUNTOVENTA2, "", true);
        // The default interval is "5000".
        BELDATO_INTERVALO = ParameterManager.getOrCreate("BELDATO_INTERVALO", false,
                "INTERVALO DE REFRESCO CON BELDATO", "5000", "WA", false, por_PUNTOVENTA2, "", true);
        BELDATO_RESTAURANTE = ParameterManager.getOrCreate("BELDATO_RESTAURANTE", false,
                "NOMBRE DEL RESTAURANTE DE BELDATO", "", "WA", false, por_PUNTOVENTA2, "", true);
        // Two separate warning switches, for VAT configuration and for invoice configuration.
        NO_AVISAR_CONF_IVA = ParameterManager.getOrCreate("NO_AVISAR_CONF_IVA", false,
                "NO AVISAR SI LA CONFIGURACION DE IVA NO COINCIDE EN TODOS LOS PUESTOS", "", "WA", false,
                por_PUNTOVENTA2, "", true);
        NO_AVISAR_CONF_FAC = ParameterManager.getOrCreate("NO_AVISAR_CONF_FAC", false,
                "NO AVISAR SI LA CONFIGURACION DE FACTURAS NO COINCIDE EN TODOS LOS PUESTOS", "", "WA", false,
                por_PUNTOVENTA2, "", true);
        CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS = ParameterManager.getOrCreate("CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS", false,
                "CAMBIAR PRECIOS SEGUN LA TARIFA DE LA ZONA DESTINO AL TRASPASAR", "", "WA", false, por_PUNTOVENTA2,
                "", true);
        GENERAR_CSV_STOCK_EN_CIERRE = ParameterManager.getOrCreate("GENERAR_CSV_STOCK_EN_CIERRE", false, "GENERAR CSV STOCK EN CIERRE", "", "W",
                false, por_PUNTOVENTA2, "", true);
        // The default zone ID is "1". The zone for home orders, registered below, starts empty.
        SINQRO_ZONA_PEDIDOS = ParameterManager.getOrCreate("SINQRO_ZONA_PEDIDOS", false,
                "ID DE LA ZONA EN LA QUE SE A\u00d1ADIRAN LOS PEDIDOS DE SINQRO", "1", "WA", false, por_PUNTOVENTA2,
                "", true);
        SINQRO_IMPRIMIR_PEDIDOS = ParameterManager.getOrCreate("SINQRO_IMPRIMIR_PEDIDOS", false,
                "IMPRIMIR PEDIDOS DE SINQRO AUTOMATICAMENTE", "", "WA", false, por_PUNTOVENTA2, "", true);
        // The third POR_PUNTOVENTA alias, used through YOPIDO_ONLINE_PEDIDO_Y1_CREAR.
        final ParamScope por_PUNTOVENTA3 = ParamScope.POR_PUNTOVENTA;
        SINQRO_PUESTO_PEDIDOS = ParameterManager.getOrCreate("SINQRO_PUESTO_PEDIDOS", false,
                "NUMERO DEL PUESTO EN EL QUE SE A\u00d1ADIRAN LOS PEDIDOS DE SINQRO", "1", "WA", false, por_PUNTOVENTA3,
                "", true);
        // The first boolean is true.
        SINQRO_AUTO_ACEPTAR_PEDIDOS = ParameterManager.getOrCreate("SINQRO_AUTO_ACEPTAR_PEDIDOS", true,
                "ACEPTAR PEDIDOS DE SINQRO AUTOMATICAMENTE, SI NO SE ACEPTARAN AL TRASPASARLO FUERA DE ZONA DE PEDIDOS",
                "", "WA", false, por_PUNTOVENTA3, "", true);
        SINQRO_API_KEY = ParameterManager.getOrCreate("SINQRO_API_KEY", false, "API KEY DEL USUARIO EN SINQRO", "", "WA", false,
                por_PUNTOVENTA3, "", true);
        // The default conversion value is "1". If the value is used as a multiplier, as its
        // description implies, that default leaves amounts unchanged.
        VALORCONVMONEDA = ParameterManager.getOrCreate("VALORCONVMONEDA", false,
                "VALOR PARA CONVERSI\u00d3N E MONEDA PARA MOSTRAR EN IMPRESION PRETICKETS Y FACT. SIMPLIF.", "1", "WA",
                false, por_PUNTOVENTA3, "", true);
        // The default is "-1". Its description makes -1 the value for having no advance-payment
        // family.
        ID_FAMILIA_ANTICIPOS = ParameterManager.getOrCreate("ID_FAMILIA_ANTICIPOS", false,
                "ID DE LA FAMILIA QUE CONTENGA LOS ART\u00cdCULOS DE ANTICIPOS (SI NO HAY ANTICIPOS EL VALOR DEBE SER -1)",
                "-1", "WA", false, por_PUNTOVENTA3, "", true);
        SINQRO_ZONA_PEDIDOS_DOMICILIO = ParameterManager.getOrCreate("SINQRO_ZONA_PEDIDOS_DOMICILIO", false,
                "ID DE LA ZONA EN LA QUE SE A\u00d1ADIRAN LOS PEDIDOS A DOMICILIO DE SINQRO", "", "WA", false,
                por_PUNTOVENTA3, "", true);
        WEB_ORGANIZATION_ID = ParameterManager.getOrCreate("WEB_ORGANIZATION_ID", false,
                "ID DE LA ORGANIZACION EN LA APLICACION WEB, PARA EMISION DE ENLACES / LOCALIZADORES PARA CLIENTES", "",
                "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_PUESTO = ParameterManager.getOrCreate("YOPIDO_PUESTO", false,
                "PUESTO USADO PARA PEDIDOS DESDE  YOPEDIRE", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_OPERARIO = ParameterManager.getOrCreate("YOPIDO_OPERARIO", false,
                "ID DE OPERARIO USADO PARA PEDIDOS DESDE YOPEDIRE", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_KIOSK_KEY = ParameterManager.getOrCreate("YOPIDO_KIOSK_KEY", false,
                "CLAVE DE ACCESO AL SISTEMA DE KIOSKO", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_KIOSK_ZONA = ParameterManager.getOrCreate("YOPIDO_KIOSK_ZONA", false,
                "ID DE LA ZONA USADA PARA PEDIDOS PARA RECOGER DESDE YOPEDIRE ", "", "WA", false, por_PUNTOVENTA3, "",
                true);
        FIDELIZACION_ACTIVO = ParameterManager.getOrCreate("FIDELIZACION_ACTIVO", false,
                "MODULO DE FIDELIZACION ACTIVO", "", "WA", false, por_PUNTOVENTA3, "", true);
        // The default "0" is the value its description gives for disabling.
        FIDELIZACION_MULTIPLICADOR_TOTAL = ParameterManager.getOrCreate("FIDELIZACION_MULTIPLICADOR_TOTAL", false,
                "CUANTOS PUNTOS SE DAN POR CADA EURO GASTADO EN UNA FACTURA (PARA DESACTIVAR, VALOR = 0)", "0", "WA",
                false, por_PUNTOVENTA3, "", true);
        // The default is "100". Per the description that means points per currency unit, so paying
        // 2.50 would take 250 points.
        FIDELIZACION_MULTIPLICADOR_COBRO = ParameterManager.getOrCreate("FIDELIZACION_MULTIPLICADOR_COBRO", false,
                "CUANTOS PUNTOS SE COBRAN POR CADA EURO A PAGAR USANDO FORMA DE COBRO FIDELIZACION", "100", "WA",
                false, por_PUNTOVENTA3, "", true);
        NO_MOSTRAR_LINEAS_DESCUENTO = ParameterManager.getOrCreate("NO_MOSTRAR_LINEAS_DESCUENTO", false,
                "NO MOSTRAR LAS LINEAS INFORMATIVAS DE DESCUENTO A LINEAS EN PANTALLA", "", "WA", false, por_PUNTOVENTA3,
                "", true);
        YOPIDO_ONLINE_ACTIVO = ParameterManager.getOrCreate("YOPIDO_ONLINE_ACTIVO", false,
                "PERMITIR REALIZAR PEDIDOS DESDE LA WEB DE CLIENTES", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_PUESTO = ParameterManager.getOrCreate("YOPIDO_ONLINE_PUESTO", false,
                "PUESTO USADO PARA PEDIDOS DE LA WEB DE CLIENTES (A EFECTOS DE IMPRESION, ETC)", "1", "WA", false,
                por_PUNTOVENTA3, "", true);
        // The default "3" is the value the description uses for allowing both order types. 1 and 2
        // select one type each.
        YOPIDO_ONLINE_TIPO_PEDIDO = ParameterManager.getOrCreate("YOPIDO_ONLINE_TIPO_PEDIDO", false,
                "TIPO DE PEDIDO PERMITIDO PARA PEDIDOS DE LA WEB DE CLIENTES: 1 = ENTREGA A DOMICILIO, 2 = RECOGIDA EN TIENDA, 3 = AMBOS",
                "3", "WA", false, por_PUNTOVENTA3, "", true);
        // The default "3" likewise allows both payment types described.
        YOPIDO_ONLINE_TIPO_COBRO = ParameterManager.getOrCreate("YOPIDO_ONLINE_TIPO_COBRO", false,
                "TIPO DE COBRO PERMITIDO PARA PEDIDOS DE LA WEB DE CLIENTES: 1 = COBRO EN TIENDA, 2 = COBRO ONLINE, 3 = AMBOS",
                "3", "WA", false, por_PUNTOVENTA3, "", true);
        // The default "1" is the first of the two options its description lists.
        YOPIDO_FIN_LOCALIZADOR = ParameterManager.getOrCreate("YOPIDO_FIN_LOCALIZADOR", false,
                "PERMITIR QUE LOS CLIENTES PUEDAN FINALIZAR LOS PEDIDOS DESDE SU MOVIL / NAVEGADOR. VALOR: 1 = RECOGIDA EN TIENDA, 2 = PERMITIR ELEGIR TIPO DE PEDIDO AL CLIENTE",
                "1", "WA", false, por_PUNTOVENTA3, "", true);
        WEB_CLIENTES_CLAVE_REGISTRO = ParameterManager.getOrCreate("WEB_CLIENTES_CLAVE_REGISTRO", false,
                "NOMBRE o CLAVE PARA URL DE PEDIDOS DE LA WEB DE CLIENTES", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_PARAR_PEDIDOS = ParameterManager.getOrCreate("YOPIDO_ONLINE_PARAR_PEDIDOS", false,
                "PROHIBIR TEMPORALMENTE CREAR NUEVOS PEDIDOS", "", "WA", false, por_PUNTOVENTA3, "", true);
        WEB_CLIENTES_MENSAJE_INICIAL = ParameterManager.getOrCreate("WEB_CLIENTES_MENSAJE_INICIAL", false,
                "MENSAJE QUE SE MUESTRA EN LA PANTALLA INICIAL DE LA WEB CLIENTES", "", "WA", false, por_PUNTOVENTA3,
                "", true);
        // This key and the other home-delivery pattern and charge keys below pass true as the
        // sixth argument.
        WEB_CLIENTES_PATRON_HORARIO = ParameterManager.getOrCreate("WEB_CLIENTES_PATRON_HORARIO", false,
                "PATRON HORARIO EN QUE LOS PEDIDOS DESDE WEB/APP CLIENTES EST\u00c1N PERMITIDOS", "", "WA", true,
                por_PUNTOVENTA3, "", true);
        WEB_CLIENTES_PATRON_HORARIO_DOMICILIO = ParameterManager.getOrCreate("WEB_CLIENTES_PATRON_HORARIO_DOMICILIO", false,
                "PATRON HORARIO EN QUE LOS PEDIDOS A DOMICILIO DESDE WEB/APP CLIENTES EST\u00c1N PERMITIDOS, SI ESTA VACIO SE USARA EL PATRON HORARIO NORMAL",
                "", "WA", true, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE = ParameterManager.getOrCreate("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE", false,
                "NOMBRE / TEXTO PARA EL RECARGO POR ENTREGA A DOMICILIO. SE IGNORARA SI SE ESPECIFICA EL ID ARTICULO.",
                "", "WA", true, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE = ParameterManager.getOrCreate("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE", false,
                "IMPORTE DEL RECARGO POR ENTREGA A DOMICILIO", "", "WA", true, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO = ParameterManager.getOrCreate("YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO", false,
                "IMPORTE M\u00cdNIMO DE LOS PEDIDOS PARA ENTREGA A DOMICILIO", "", "WA", true, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_IMPRIMIR_PEDIDOS = ParameterManager.getOrCreate("YOPIDO_ONLINE_IMPRIMIR_PEDIDOS", false,
                "IMPRIMIR PEDIDOS DE YOPEDIRE ONLINE AUTOMATICAMENTE", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_KIOSK_ZONA_SDOMICILIO = ParameterManager.getOrCreate("YOPIDO_KIOSK_ZONA_SDOMICILIO", false,
                "ID DE LA ZONA USADA PARA PEDIDOS A DOMICILIO DESDE YOPEDIRE", "", "WA", false, por_PUNTOVENTA3, "",
                true);
        YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS = ParameterManager.getOrCreate("YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS", false,
                "CORREO ELECTRONICO AL CUAL SE ENVIARA UNA COPIA (BCC) DE LAS CONFIRMACIONES DE LOS PEDIDOS", "", "WA",
                false, por_PUNTOVENTA3, "", true);
        // A snapshot used for the default of YOPIDO_ONLINE_INTERVALO_TASA_PEDIDOS.
        final boolean flag19 = AppFlags.variantMode;
        YOPEDIRE_NO_FRACCIONES = ParameterManager.getOrCreate("YOPEDIRE_NO_FRACCIONES", false,
                "NO PERMITIR USAR FRACCIONES EN YOPEDRE (PEDIDOS WEB)", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPEDIRE_NO_COMBINADOS = ParameterManager.getOrCreate("YOPEDIRE_NO_COMBINADOS", false,
                "NO PERMITIR USAR COMBINACIONES EN YOPEDRE (PEDIDOS WEB)", "", "WA", false, por_PUNTOVENTA3, "", true);
        WEB_CLIENTES_MENSAJE_INFERIOR = ParameterManager.getOrCreate("WEB_CLIENTES_MENSAJE_INFERIOR", false,
                "MENSAJE QUE SE MUESTRA EN LA PANTALLA INICIAL (PARTE INFERIOR) DE LA WEB CLIENTES", "", "WA", false,
                por_PUNTOVENTA3, "", true);
        // The default is "1800" when variantMode is true and empty otherwise. The description
        // works through the same example: with 1800 seconds, which is 30 minutes, and a rate of 3,
        // at most 3 open orders fit in each half hour.
        YOPIDO_ONLINE_INTERVALO_TASA_PEDIDOS = ParameterManager.getOrCreate("YOPIDO_ONLINE_INTERVALO_TASA_PEDIDOS", false,
                "INTERVALO EN SEGUNDOS SOBRE EL QUE SE CALCULA LA TASA MAXIMA DE PEDIDOS ONLINE DEL HORARIO. POR EJEMPLO, SI ESTE VALOR ES 1800, Y EL HORARIO PERMITE UNA TASA DE 3 PEDIDOS, SOLO SE PERMITIRAN 3 PEDIDOS ABIERTO EN CADA MEDIA HORA",
                flag19 ? "1800" : "", "WA", false, por_PUNTOVENTA3, "", true);
        // The default is "1".
        WEB_CLIENTES_IDIOMAS_PERMITIDOS = ParameterManager.getOrCreate("WEB_CLIENTES_IDIOMAS_PERMITIDOS", false,
                "IDIOMAS PERMITIDOS EN WEB CLIENTES", "1", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_NO_FECHA_ENTREGA_RECOGIDA = ParameterManager.getOrCreate("YOPIDO_ONLINE_NO_FECHA_ENTREGA_RECOGIDA", false,
                "NO PERMITIR ESPECIFICAR UNA FECHA DE ENTREGA O RECOGIDA", "", "WA", false, por_PUNTOVENTA3, "", true);
        // The first boolean is true and the default is "48". Read as hours per its description, an
        // open account 50 hours old would be removed at close and one 47 hours old would stay.
        YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS = ParameterManager.getOrCreate("YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS", true,
                "AL REALIZAR EL CIERRE DE CAJA, BORRAR CUALQUIER CUENTA ABIERTA DE YOPIDO CON ANTIGUEDAD MAYOR A LAS HORAS ESPECIFICADAS EN EL VALOR",
                "48", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_FECHA_ENTREGA_RECOGIDA_DIA_ACTUAL = ParameterManager.getOrCreate("YOPIDO_ONLINE_FECHA_ENTREGA_RECOGIDA_DIA_ACTUAL", false,
                "SI SE ACTIVA LA FECHA DE ENTREGA O RECOGIDA DEBE SER DEL DIA ACTUAL", "", "WA", false, por_PUNTOVENTA3,
                "", true);
        YOPIDO_ONLINE_ENTREGA_DOMICILIO_CODIGOS_POSTALES_PERMITIDOS = ParameterManager.getOrCreate("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CODIGOS_POSTALES_PERMITIDOS", false,
                "CODIGOS POSTALES PERMITIDOS Y SUS GASTOS DE ENVIO. RECOMENDABLE CONFIGURAR VIA WEB.", "", "WA", false,
                por_PUNTOVENTA3, "", true);
        // The default is "0". The description says a set article ID takes priority over the charge
        // name key.
        YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_ID_ARTICULO = ParameterManager.getOrCreate("YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_ID_ARTICULO", false,
                "ID ARTICULO PARA EL RECARGO POR ENTREGA A DOMICILIO. SI SE ESPECIFICA SE IGNORARA EL NOMBRE.", "0",
                "WA", false, por_PUNTOVENTA3, "", true);
        // Both preparation-time keys default to "20".
        YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA = ParameterManager.getOrCreate("YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA", false,
                "TIEMPO MINIMO DE PREPARACION PARA PEDIDOS ONLINE CUANDO EL TIPO DE PEDIDO ES RECOGIDA EN TIENDA", "20",
                "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO = ParameterManager.getOrCreate("YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO", false,
                "TIEMPO MINIMO DE PREPARACION PARA PEDIDOS ONLINE CUANDO EL TIPO DE PEDIDO ES ENTREGA A DOMICILIO",
                "20", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_MESA_QR_ACTIVO = ParameterManager.getOrCreate("YOPIDO_MESA_QR_ACTIVO", false,
                "PERMITIR REALIZAR PEDIDOS POR QR EN LAS MESAS", "", "WA", false, por_PUNTOVENTA3, "", true);
        YOPIDO_MESA_QR_KEY = ParameterManager.getOrCreate("YOPIDO_MESA_QR_KEY", false,
                "CLAVE DEL ENLACE PARA REALIZAR PEDIDOS POR QR EN LAS MESAS", "", "WA", false, por_PUNTOVENTA3, "",
                true);
        // The first boolean is true.
        IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD = ParameterManager.getOrCreate("IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD", true,
                "IMPRIMIR UN MARCADOR DE COCINA POR CADA UNIDAD EN LUGAR DE IMPRIMIR UNO POR CADA LINEA", "", "WA",
                false, por_PUNTOVENTA3, "", true);
        FACTURA_COMPLETA_AUTOMATICA = ParameterManager.getOrCreate("FACTURA_COMPLETA_AUTOMATICA", false,
                "CREAR UNA FACTURA COMPLETA AUTOMATICAMENTE AL COBRAR UNA CUENTA CON CLIENTES QUE NO SEAN DE CONTADO",
                "", "WA", false, por_PUNTOVENTA3, "", true);
        WEB_CLIENTES_FORMA_COBRO = ParameterManager.getOrCreate("WEB_CLIENTES_FORMA_COBRO", false,
                "CODIGO DE LA FORMA DE COBRO QUE USARA LA WEB DE CLIENTES PARA VENTAS", "", "WA", false, por_PUNTOVENTA3,
                "", true);
        YOPIDO_ONLINE_PEDIDO_Y1_CREAR = ParameterManager.getOrCreate("YOPIDO_ONLINE_PEDIDO_Y1_CREAR", false,
                "CREAR UN PEDIDO A CENTRAL AUTOMATICAMENTE CUANDO SE FINALIZA UN PEDIDO DESDE YOPEDIRE", "", "WA",
                false, por_PUNTOVENTA3, "", true);
        // The fourth POR_PUNTOVENTA alias, used through ES_WELTETOR.
        final ParamScope por_PUNTOVENTA4 = ParamScope.POR_PUNTOVENTA;
        YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_ORIGEN = ParameterManager.getOrCreate("YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_ORIGEN", false,
                "ID ALMACEN DE ORIGEN PARA EL PEDIDO A CENTRAL", "", "WA", false, por_PUNTOVENTA4, "", true);
        YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_DESTINO = ParameterManager.getOrCreate("YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_DESTINO", false,
                "ID ALMACEN DE DESTINO PARA EL PEDIDO A CENTRAL", "", "WA", false, por_PUNTOVENTA4, "", true);
        // The defaults are the plain texts "DESCUENTO" and, on the next key, "RECARGO".
        TEXTO_DESCUENTOS = ParameterManager.getOrCreate("TEXTO_DESCUENTOS", false,
                "TEXTO QUE SE UTILIZAR\u00c1 PARA LOS DESCUENTOS EN LAS CUENTAS", "DESCUENTO", "WA", false,
                por_PUNTOVENTA4, "", true);
        TEXTO_RECARGOS = ParameterManager.getOrCreate("TEXTO_RECARGOS", false,
                "TEXTO QUE SE UTILIZAR\u00c1 PARA LOS RECARGOS EN LAS CUENTAS", "RECARGO", "WA", false, por_PUNTOVENTA4,
                "", true);
        NORNEREX_ACTIVO = ParameterManager.getOrCreate("NORNEREX_ACTIVO", false,
                "ACTIVA LA INTEGRACION CON EL SISTEMA NORNEREX", "", "WA", false, por_PUNTOVENTA4, "", true);
        SCOMB202103 = ParameterManager.getOrCreate("SCOMB202103", false, "USAR NUEVO SISTEMA DE COMBINACIONES 03 2021", "", "WA",
                false, por_PUNTOVENTA4, "", true);
        // The default is "1" and the marker is "W".
        COPIAS_PEDIDO_CLIENTE = ParameterManager.getOrCreate("COPIAS_PEDIDO_CLIENTE", false,
                "N\u00daMERO DE IMPRESIONES DE LOS PEDIDOS DE CLIENTES", "1", "W", false, por_PUNTOVENTA4, "", true);
        PREGUNTAR_COPIAS_PEDIDO_CLIENTE = ParameterManager.getOrCreate("PREGUNTAR_COPIAS_PEDIDO_CLIENTE", false,
                "PREGUNTAR N\u00daMERO DE IMPRESIONES AL REIMPRIMIR PEDIDOS DE CLIENTES", "", "W", false, por_PUNTOVENTA4,
                "", true);
        BELDATO_WALK_IN_AL_CREAR_CUENTA = ParameterManager.getOrCreate("BELDATO_WALK_IN_AL_CREAR_CUENTA", false,
                "CREAR RESERVA TIPO WALKIN EN BELDATO CUANDO SE CREA UNA CUENTA", "", "WA", false, por_PUNTOVENTA4,
                "", true);
        IMPRIMIR_PEDIDOS_CLIENTE1 = ParameterManager.getOrCreate("IMPRIMIR_PEDIDOS_CLIENTE1", false,
                "IMPRIMIR PEDIDOS DE CLIENTES CREADOS DESDE TPV POR COCINA AL CREARLOS", "", "WA", false,
                por_PUNTOVENTA4, "", true);
        // Passes true as the sixth argument, with an empty description and default.
        NORNEREX_LICENCIA_COMPARTIDA = ParameterManager.getOrCreate("NORNEREX_LICENCIA_COMPARTIDA", false, "", "", "WA", true, por_PUNTOVENTA4,
                "", true);
        NORNEREX_TERRITORIO = ParameterManager.getOrCreate("NORNEREX_TERRITORIO", false,
                "(NORNEREX) NOMBRE DEL TERRITORIO", "BIZKAIA_TEST", "WA", false, por_PUNTOVENTA4, "", true);
        NORNEREX_CLAVE_REGIMEN_IVA = ParameterManager.getOrCreate("NORNEREX_CLAVE_REGIMEN_IVA", false,
                "(NORNEREX) CLAVE DEL REGIMEN ESPECIAL DE IVA", "", "WA", false, por_PUNTOVENTA4, "", true);
        // The default is "100". The description treats the value as a divisor for weights read
        // from barcodes.
        DECBARRASPESO = ParameterManager.getOrCreate("DECBARRASPESO", false,
                "NUMERO DE DECIMALES POR EL QUE DIVIDIR EL PESO INDICADO EN CODIGO DE BARRAS CON PESO", "100", "A",
                false, por_PUNTOVENTA4, "", true);
        // The default is "1".
        SINQRO_TARIFA = ParameterManager.getOrCreate("SINQRO_TARIFA", false,
                "TARIFA QUE UTILIZARAN LOS ARTICULOS SUBIDOS A SINQRO", "1", "WA", false, por_PUNTOVENTA4, "", true);
        ZALVENIA_ACTIVO = ParameterManager.getOrCreate("ZALVENIA_ACTIVO", false, "ACTIVAR INTEGRACION CON ZALVENIA", "", "WA", false,
                por_PUNTOVENTA4, "", true);
        ZALVENIA_API_KEY = ParameterManager.getOrCreate("ZALVENIA_API_KEY", false, "API KEY DE ZALVENIA", "", "WA", false, por_PUNTOVENTA4,
                "", true);
        ZALVENIA_INTERVALO = ParameterManager.getOrCreate("ZALVENIA_INTERVALO", false,
                "INTERVALO DE REFRESCO CON ZALVENIA", "15000", "WA", false, por_PUNTOVENTA4, "", true);
        ZALVENIA_RESTAURANTE = ParameterManager.getOrCreate("ZALVENIA_RESTAURANTE", false, "NOMBRE DEL RESTAURANTE DE ZALVENIA", "", "WA",
                false, por_PUNTOVENTA4, "", true);
        // The first boolean is true.
        ZALVENIA_WALK_IN_AL_CREAR_CUENTA = ParameterManager.getOrCreate("ZALVENIA_WALK_IN_AL_CREAR_CUENTA", true,
                "HACER WALKIN EN ZALVENIA AL CREAR UNA CUENTA", "", "WA", false, por_PUNTOVENTA4, "", true);
        SHIPDAY_API_KEY = ParameterManager.getOrCreate("SHIPDAY_API_KEY", false, "API KEY DE SHIPDAY", "", "WA", false,
                por_PUNTOVENTA4, "", true);
        // The first boolean is true.
        IMPRIMIR_PLATOS_MENU_PRE_TCKT = ParameterManager.getOrCreate("IMPRIMIR_PLATOS_MENU_PRE_TCKT", true,
                "IMPRIMIR PLATOS DE MENUS EN PRETICKETS Y FACTURAS", "", "WA", false, por_PUNTOVENTA4, "", true);
        PS0CM_AF = ParameterManager.getOrCreate("PS0CM_AF", false,
                "NO COBRAR ART\u00cdCULO FIJO POR ZONA CON 0 COMENSALES CUANDO SE PERMITE QUE SE INTRODUZCAN 0 COMENSALES",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        SINQRO_FORMA_COBRO = ParameterManager.getOrCreate("SINQRO_FORMA_COBRO", false,
                "CODIGO DE LA FORMA DE COBRO QUE USARA PARA LOS COBROS DE LOS PEDIDOS RECIBIDOS A TRAVES DE SINQRO", "",
                "WA", false, por_PUNTOVENTA4, "", true);
        // The first boolean is true.
        SINQRO_CREAR_CLIENTES = ParameterManager.getOrCreate("SINQRO_CREAR_CLIENTES", true,
                "CUANDO SE RECIBA UN PEDIDO DESDE SINQRO SE CREAR\u00c1 EL CLIENTE EN LA APLICACI\u00d3N, Y ESTANDO AS\u00cd DISPONIBLE PARA FUTURAS VENTAS",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        REPARTO_HORA_RECOGIDA_ACTUAL = ParameterManager.getOrCreate("REPARTO_HORA_RECOGIDA_ACTUAL", true,
                "EN PEDIDOS, LA FECHA QUE SE ENVIA DE RECOGIDA AL REPARTIDOR ES LA FECHA Y HORA EN QUE SE HACE LA PETICI\u00d3N",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        IMPRIMIR_PEDIDOS_CLIENTE2 = ParameterManager.getOrCreate("IMPRIMIR_PEDIDOS_CLIENTE2", true,
                "IMPRIMIR PEDIDOS DE CLIENTES CREADOS DESDE TPV AL GUARDAR PEDIDO", "", "WA", false, por_PUNTOVENTA4,
                "", true);
        API_YOPIDOYA = ParameterManager.getOrCreate("API_YOPIDOYA", false,
                "API PARA COMUNICAR A YOPIDOYA CAMBIOS EN TABLAS DATOS (DEBE SUMINISTRARLA YOPIDOYA)", "", "WA", false,
                por_PUNTOVENTA4, "", true);
        // This key and the next two use marker "A" alone.
        MONEI_ACTIVO = ParameterManager.getOrCreate("MONEI_ACTIVO", false, "ACTIVAR INTEGRACION CON MONEI", "", "A", false,
                por_PUNTOVENTA4, "", true);
        MONEI_API_KEY = ParameterManager.getOrCreate("MONEI_API_KEY", false, "API KEY DE MONEI", "", "A", false, por_PUNTOVENTA4,
                "", true);
        MONEI_FORMA_COBRO = ParameterManager.getOrCreate("MONEI_FORMA_COBRO", false,
                "FORMA DE COBRO PARA MONEI (DEBE SER UNA FORMA DE COBRO TIPO DAT\u00c1FONO)", "", "A", false,
                por_PUNTOVENTA4, "", true);
        final boolean flag20 = AppFlags.variantMode;
        // The first boolean is true.
        VERDEUDASALSC = ParameterManager.getOrCreate("VERDEUDASALSC", true,
                "VER SALDO DE DEUDAS DE LOS CLIENTES AL SELECCIONARLO PARA UNA VENTA", "", "WA", false, por_PUNTOVENTA4,
                "", true);
        NOVENDERAGOTADOS = ParameterManager.getOrCreate("NOVENDERAGOTADOS", false,
                "SI EST\u00c1 ACTIVO, NO SE PODR\u00c1N VENDER ART\u00cdCULOS MARCADOS COMO AGOTADOS", "", "WA", false,
                por_PUNTOVENTA4, "", true);
        USARFRACCIONENSECUNDARIOS = ParameterManager.getOrCreate("USARFRACCIONENSECUNDARIOS", false,
                "USAR PRECIO DE FRACCION PARA SECUNDARIOS DE COMBINACIONES SI EL PRINCIPAL SE VENDE CON FRACCION", "",
                "WA", false, por_PUNTOVENTA4, "", true);
        PEDEXT_FORMA_COBRO = ParameterManager.getOrCreate("PEDEXT_FORMA_COBRO", false,
                "CODIGO DE LA FORMA DE COBRO QUE USARA PARA LOS COBROS DE LOS PEDIDOS RECIBIDOS A TRAVES DE PEDEXT", "",
                "WA", false, por_PUNTOVENTA4, "", true);
        FACTURA_SIMPLIFICADA_PEDEXT = ParameterManager.getOrCreate("FACTURA_SIMPLIFICADA_PEDEXT", false,
                "GENERAR E IMPRIMIR LA FACTURA SIMPLIFICADA CUANDO LA APLICACI\u00d3N DETECTA QUE SE HA REALIZADO EL COBRO DE UN PEDIDO EXTERNO",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        IMPRIMIR_PEDIDOS_PEDEXT = ParameterManager.getOrCreate("IMPRIMIR_PEDIDOS_PEDEXT", false,
                "IMPRIMIR EN COCINA LOS PEDIDOS DESDE APPS EXTERNAS", "", "WA", false, por_PUNTOVENTA4, "", true);
        // The first boolean is true.
        IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA = ParameterManager.getOrCreate("IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA", true,
                "SI ESTA ACTIVO, CUANDO HAYA VARIAS CUENTAS EN UNA MESA SE IMPRIMIRA UNA COMANDA PARA TODAS LAS CUENTAS DE LA MESA EN LUGAR DE IMPRIMIR COMANDAS INDEPENDIENTES",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        ART_TODOS_PUNTOS = ParameterManager.getOrCreate("ART_TODOS_PUNTOS", true,
                "SI EST\u00c1 ACTIVO, CUANDO SE CREA UN NUEVO ART\u00cdCULO, SE MOSTRAR\u00c1 \u00c9STE EN TODOS LOS PUNTOS DE VENTA SI ES QUE HAY M\u00c1S DE UNO",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        IMPRIMIR_ANULACIONES_COCINA = ParameterManager.getOrCreate("IMPRIMIR_ANULACIONES_COCINA", true,
                "SE IMPRIMIR\u00c1 POR LAS IMPRESORAS AUXILIARES / COCINA UN AVISO DE LOS ART\u00cdCULOS ELIMINADOS", "",
                "WA", false, por_PUNTOVENTA4, "", true);
        // The first and sixth booleans are true, with an empty description and marker "A".
        PRUEBAS_VELOCIDAD_2022 = ParameterManager.getOrCreate("PRUEBAS_VELOCIDAD_2022", true, "", "", "A", true, por_PUNTOVENTA4, "",
                true);
        OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO = ParameterManager.getOrCreate("OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO", false,
                "OBLIGATORIO INDICAR OBSERVACIONES AL MODIFICAR EFECTIVO DESDE PANTALLA A\u00d1ADIR/RETIRAR EFECTIVO",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        CUENTA_BARCODE_PREFIX = ParameterManager.getOrCreate("CUENTA_BARCODE_PREFIX", false,
                "INICIO / PREFIJO DE LOS C\u00d3DIGOS DE BARRAS GENERADOS PARA LOCALIZAR CUENTAS", "", "WA", false,
                por_PUNTOVENTA4, "", true);
        // Starts with false and an empty default.
        NBLN = ParameterManager.getOrCreate("NBLN", false,
                "NO PERMITIDO BORRAR L\u00cdNEAS DE UNA CUENTA NUNCA, AUNQUE NO SE HAYA GUARDADO LA CUENTA", "", "WA",
                false, por_PUNTOVENTA4, "", true);
        NACAAS = ParameterManager.getOrCreate("NACAAS", false,
                "SI EST\u00c1 ACTIVO, CUANDO SE AGREGUE o ELIMINE UN SECUNDARIO A UN ART\u00cdCULO QUE YA SE HAYA IMPRIMIDO POR COCINA, NO SE EMITIR\u00c1 UNA ANULACI\u00d3N Y UNA NUEVA COMANDA CON TODO LO NUEVO, SINO QUE SOLO SE IMPRIMIR\u00c1 EL NUEVO SECUNDARIO.",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS = ParameterManager.getOrCreate("IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS", false, "NO SE USA", "",
                "WA", true, por_PUNTOVENTA4, "", true);
        IMP_COCINA_MENUS_METODO_2 = ParameterManager.getOrCreate("IMP_COCINA_MENUS_METODO_2", false,
                "AL IMPRIMIR COMANDAS DE COCINA, TRATA LOS PRINCIPALES Y PLATOS DE MENU COMO SI FUESEN PLATOS NORMALES DESACTIVANDO CUALQUIER TRATAMIENTO ESPECIAL POR SER UN MENU",
                "", "WA", false, por_PUNTOVENTA4, "", true);
        // Starts with false and an empty default, unlike the next few keys with this prefix, which
        // start with true or pass true as the sixth argument.
        ANTIFRAUDE_WELTETOR_ACTIVO = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_ACTIVO", false,
                "ACTIVAS OBLIGACIONES SISTEMA ANTIFRAUDE / VERI*FACTU", "", "WA", false, por_PUNTOVENTA4, "", true);
        ES_WELTETOR = ParameterManager.getOrCreate("ES_WELTETOR", true, "OBSOLETO NO USAR", "", "WA", true, por_PUNTOVENTA4, "",
                true);
        // The fifth POR_PUNTOVENTA alias. It serves the rest of the block except the three keys
        // that use por_MAQUINA7.
        final ParamScope por_PUNTOVENTA5 = ParamScope.POR_PUNTOVENTA;
        ANTIFRAUDE_WELTETOR_CLAVE_REGIMEN_IVA = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_CLAVE_REGIMEN_IVA", false, "OBSOLETO NO USAR", "", "WA",
                true, por_PUNTOVENTA5, "", true);
        ANTIFRAUDE_WELTETOR_ENVIO_TIEMPO_REAL_ACTIVO = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_ENVIO_TIEMPO_REAL_ACTIVO", true, "OBSOLETO NO USAR", "",
                "WA", true, por_PUNTOVENTA5, "", true);
        INF_WEB_TOKEN = ParameterManager.getOrCreate("INF_WEB_TOKEN", false,
                "TOKEN DE ACCESO A INFORMES WEB PARA TUNEL MYSQL", "", "WA", false, por_PUNTOVENTA5, "", true);
        INF_WEB_ROLE_ID = ParameterManager.getOrCreate("INF_WEB_ROLE_ID", false,
                "ID DEL ROL AL QUE CONECTA EL TOKEN", "", "WA", false, por_PUNTOVENTA5, "", true);
        INF_WEB_ORG_ID = ParameterManager.getOrCreate("INF_WEB_ORG_ID", false,
                "ID DE LA ORGANIZACION A LA QUE CONECTA EL TOKEN", "", "WA", false, por_PUNTOVENTA5, "", true);
        INF_WEB_ORG_NOMBRE = ParameterManager.getOrCreate("INF_WEB_ORG_NOMBRE", false,
                "NOMBRE DE LA ORGANIZACION A LA QUE CONECTA EL TOKEN", "", "WA", false, por_PUNTOVENTA5, "", true);
        INF_WEB_CLVPASO = ParameterManager.getOrCreate("INF_WEB_CLVPASO", false,
                "CLAVE DE PASO DE LA MAQUINA QUE CONECTA CON INFORMES WEB PARA TUNEL", "", "WA", false, por_PUNTOVENTA5,
                "", true);
        // The first boolean is true.
        PERMITIR_MODIFICAR_CAMBIO_INICIAL = ParameterManager.getOrCreate("PERMITIR_MODIFICAR_CAMBIO_INICIAL", true,
                "PERMITIR MODIFICAR CAMBIO INICIAL AL ABRIR LA APLICACI\u00d3N, O DESDE LA PANTALLA DE CIERRE, SI YA HUBIERA VENTAS REGISTRADAS EN EL PRECIERRE",
                "", "WA", false, por_PUNTOVENTA5, "", true);
        // The three keys with this prefix use their own key text as their description.
        BETA2025_VARIOS = ParameterManager.getOrCreate("BETA2025_VARIOS", false, "BETA2025_VARIOS", "", "WA", false, por_PUNTOVENTA5,
                "", true);
        BETA2025_CIERRE = ParameterManager.getOrCreate("BETA2025_CIERRE", false, "BETA2025_CIERRE", "", "WA", false, por_PUNTOVENTA5,
                "", true);
        BETA2025_ANULACION = ParameterManager.getOrCreate("BETA2025_ANULACION", false, "BETA2025_ANULACION", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // The key string contains spaces. The first boolean is true and the marker is "W".
        PERMITIR_GUARDAR_CUENTAS_EN_ZONAS_TIPO_BARRA = ParameterManager.getOrCreate("PERMITIR GUARDAR CUENTAS EN ZONAS TIPO BARRA", true,
                "PERMITE QUE SE GUARDEN CUENTAS EN ZONAS TIPO BARRA", "", "W", false, por_PUNTOVENTA5, "", true);
        NOTRSPSIPRTK = ParameterManager.getOrCreate("NOTRSPSIPRTK", false,
                "NO PERMITIR TRASPASOS SI EST\u00c1 EMITIDO EL PRETICKET DE LA CUENTA", "", "WA", false, por_PUNTOVENTA5,
                "", true);
        // The first boolean is true.
        ANTIFRAUDE_WELTETOR_PURGAR_SUBIDOS_SIN_EXPORTAR = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_PURGAR_SUBIDOS_SIN_EXPORTAR", true,
                "PURGA LAS FACTURAS SUBIDAS SIN TENER ENCUENTA SI ESTAN EXPORTADAS O NO", "", "WA", false, por_PUNTOVENTA5,
                "", true);
        SERIE_PARA_VENTAS_CONTRA_SALDO = ParameterManager.getOrCreate("SERIE_PARA_VENTAS_CONTRA_SALDO", false, "", "", "A", false, por_PUNTOVENTA5,
                "", true);
        // Passes true as the sixth argument, with an empty description.
        DORREVEX_LICENCIA_COMPARTIDA = ParameterManager.getOrCreate("DORREVEX_LICENCIA_COMPARTIDA", false, "", "", "WA", true, por_PUNTOVENTA5,
                "", true);
        // The following entries mix scopes. IMPRIMIR_ERRORES_DORREVEX,
        // ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL and URL_COPIA_PARA_RESTAURAR_POR_URL use this
        // per-machine alias, while the rest keep por_PUNTOVENTA5.
        final ParamScope por_MAQUINA7 = ParamScope.POR_MAQUINA;
        IMPRIMIR_ERRORES_DORREVEX = ParameterManager.getOrCreate("IMPRIMIR_ERRORES_DORREVEX", false,
                "IMPRIMIR ERRORES EN COBROS POR DORREVEX SIEMPRE", "", "WA", false, por_MAQUINA7, "", true);
        // Its description lists numbered language options, but the default is empty.
        IDIOMA_PROGRAMACION = ParameterManager.getOrCreate("IDIOMA_PROGRAMACION", false,
                "(incompleto) ACTIVAR PARAMETRO Y ASIGNAR VALOR PARA MOSTRAR LA PROGRAMACION (ARTICULOS, ETC) EN OTRO IDIOMA (2=INGLES, 3=ALEMAN, 4=CATALAN, 5=FRANCES)",
                "", "WA", false, por_PUNTOVENTA5, "", true);
        ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO", false,
                "REGIMEN SIMPLIFICADO", "", "WA", false, por_PUNTOVENTA5, "", true);
        ANTIFRAUDE_WELTETOR_UUID_INSTALACION = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_UUID_INSTALACION", false,
                "UUID PARA NUMERO INSTALACION WELTETOR", "", "WA", false, por_PUNTOVENTA5, "", true);
        // The default is "0".
        MAX_IMPORTE_FACTURA = ParameterManager.getOrCreate("MAX_IMPORTE_FACTURA", false,
                "maximo importe para factura simplificada", "0", "WA", false, por_PUNTOVENTA5, "", true);
        // Registered with an empty description and empty default.
        ANTIFRAUDE_REGION = ParameterManager.getOrCreate("ANTIFRAUDE_REGION", false, "", "", "WA", false, por_PUNTOVENTA5, "", true);
        ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS", false,
                "SI ENVIA AL ENTORNO DE PRUEBAS. SOLO PARA PRUEBAS POR PARTE DE DESAROLLO.", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // Registered per machine through por_MAQUINA7, while its neighbours use por_PUNTOVENTA5.
        ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL", false,
                "SI ES EL TPV PRINCIPAL, OBLIGATORIO INDICAR SI NO NO SE REALIZARAN LOS ENVIOS", "", "WA", false,
                por_MAQUINA7, "", true);
        ANTIFRAUDE_WELTETOR_CERTIFICADO_SELLO = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_CERTIFICADO_SELLO", false,
                "SI EL CERTIFICADO USADO PARA EL ENVIO ES DE SELLO.", "", "WA", false, por_PUNTOVENTA5, "", true);
        // Passes true as the sixth argument.
        ANTIFRAUDE_WELTETOR_LICENCIA_COMPARTIDA = ParameterManager.getOrCreate("ANTIFRAUDE_WELTETOR_LICENCIA_COMPARTIDA", false, "", "", "WA", true,
                por_PUNTOVENTA5, "", true);
        URL_COPIA_PARA_RESTAURAR_POR_URL = ParameterManager.getOrCreate("URL_COPIA_PARA_RESTAURAR_POR_URL", false,
                "URL PARA RESTAURAR COPIA DESDE EL BOTON DE RESTAURAR COPIA DESDE URL", "", "WA", false,
                por_MAQUINA7, "", true);
        // The remaining keys below are read by callers under these names; each one is registered the same
        // way as the keys above.
        ACCION_FIN_CIERRE = ParameterManager.getOrCreate("ACCION_FIN_CIERRE", false, "EJECUTAR ACCION DE FIN DE CIERRE AL TERMINAR EL CIERRE DE CAJA", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // Registered with an empty default.
        ID_ORIGEN = ParameterManager.getOrCreate("ID_ORIGEN", false, "ID DE ORIGEN QUE SE GUARDA EN LOS CIERRES DE CAJA", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        INFORMES_DETALLADOS = ParameterManager.getOrCreate("INFORMES_DETALLADOS", false, "INFORMES DE CIERRE DETALLADOS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // The INFORME_ keys below repeat the 1, 2, 3 scheme of the IC_ keys but use
        // por_PUNTOVENTA5 instead of a machine alias.
        INFORME_CATEGORIAS = ParameterManager.getOrCreate("INFORME_CATEGORIAS", false, "INFORME EN CIERRE DE CATEGORIAS (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        INFORME_CLIENTES = ParameterManager.getOrCreate("INFORME_CLIENTES", false, "INFORME EN CIERRE DE CLIENTES (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        INFORME_DESECHOS = ParameterManager.getOrCreate("INFORME_DESECHOS", false, "INFORME EN CIERRE DE DESECHOS (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        INFORME_SUBFAMILIAS = ParameterManager.getOrCreate("INFORME_SUBFAMILIAS", false, "INFORME EN CIERRE DE SUBFAMILIAS (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        INFORME_TICKETS = ParameterManager.getOrCreate("INFORME_TICKETS", false, "INFORME EN CIERRE DE TICKETS (1=Imprime en X, 2=Imprime en Z, 3=Imprime en los dos)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        MODO_SUBZONAS = ParameterManager.getOrCreate("MODO_SUBZONAS", false, "MODO SUBZONAS (GESTION DE ZONAS Y SUBZONAS)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // Starts with false and an empty default.
        PVPIMP = ParameterManager.getOrCreate("PVPIMP", false, "PRECIOS CON IMPUESTOS INCLUIDOS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // Uses por_MAQUINA7 with no "ASPECTO" group, although it sits among point-of-sale keys.
        TAMLETRAS2 = ParameterManager.getOrCreate("TAMLETRAS2", false, "TAMA\u00d1O LETRAS 2", "", "WA", false,
                por_MAQUINA7, "", true);
        VENTAS_OPERARIOS_PROPIO = ParameterManager.getOrCreate("VENTAS_OPERARIOS_PROPIO", false, "MOSTRAR EN PANTALLA EL INFORME DE VENTAS DEL PROPIO OPERARIO EN EL CIERRE", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // The key is "ACCOUNT_PROCESSING" and the default is "0".
        accountProcessing = ParameterManager.getOrCreate("ACCOUNT_PROCESSING", false, "PROCESAR LA CUENTA AL COBRAR DESDE TICKETS CERRADOS", "0", "WA", false,
                por_PUNTOVENTA5, "", true);
        // The colour keys from here on default to "#RRGGBB" hex literals and are scoped per
        // machine in "ASPECTO".
        backgroundColor = ParameterManager.getOrCreate("BACKGROUND_COLOR", false, "COLOR DE FONDO DE LA PANTALLA DE VENTA", "#E8E8E8", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        bottomButtonColor = ParameterManager.getOrCreate("BOTTOM_BUTTON_COLOR", false, "COLOR DE LOS BOTONES INFERIORES DE LA PANTALLA DE VENTA", "#383838", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        buttonBackgroundColor = ParameterManager.getOrCreate("BUTTON_BACKGROUND_COLOR", false, "COLOR DE FONDO DE LOS BOTONES DE LA PANTALLA DE VENTA", "#5C5C5C", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        buttonBorderColor = ParameterManager.getOrCreate("BUTTON_BORDER_COLOR", false, "COLOR DE BORDE DE LOS BOTONES DE LA PANTALLA DE VENTA", "#2D2D2D", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        buttonTextColor = ParameterManager.getOrCreate("BUTTON_TEXT_COLOR", false, "COLOR DEL TEXTO DE LOS BOTONES DE LA PANTALLA DE VENTA", "#FFFFFF", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        // The dimension keys like this one start with empty defaults and use por_MAQUINA7 with
        // "ASPECTO". DIMENSIONS_VERSION further down defaults to "0".
        buttonWidth = ParameterManager.getOrCreate("BUTTON_WIDTH", false, "ANCHO DE BOTONES (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        columnWidth = ParameterManager.getOrCreate("COLUMN_WIDTH", false, "ANCHO DE COLUMNAS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        compactSidePanels = ParameterManager.getOrCreate("COMPACT_SIDE_PANELS", false, "PANELES LATERALES ESTRECHOS EN LA DISTRIBUCION COMPACTA", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        // Scoped per point of sale with no group, unlike the layout keys around it.
        confButtonsVisible = ParameterManager.getOrCreate("CONF_BUTTONS_VISIBLE", false, "MOSTRAR BOTONES DE CONFIRMAR EN TARIFAS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // The default is "0". This is a separate version key from VERSIONPARAMETROS and
        // VERSIONPARAMETROSMAQUINA.
        dimensionsVersion = ParameterManager.getOrCreate("DIMENSIONS_VERSION", false, "VERSION DE LAS DIMENSIONES DE PANTALLA", "0", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        downloadUrlParam = ParameterManager.getOrCreate("DOWNLOAD_URL_PARAM", false, "CERTIFICADO ANTIFRAUDE A DESCARGAR (PARAMETRO DE LA URL DE DESCARGA)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // Per machine, with default "0" and no group.
        empezarcon = ParameterManager.getOrCreate("EMPEZARCON", false, "EMPEZAR CON", "0", "WA", false,
                por_MAQUINA7, "", true);
        fieldHeight = ParameterManager.getOrCreate("FIELD_HEIGHT", false, "ALTO DE CAMPOS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        // The font-size keys below all share an empty default, marker "WA", por_MAQUINA7 and
        // "ASPECTO".
        fontCaption = ParameterManager.getOrCreate("FONT_CAPTION", false, "TAMA\u00d1O DE TEXTO DE LEYENDAS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontLabel = ParameterManager.getOrCreate("FONT_LABEL", false, "TAMA\u00d1O DE TEXTO DE ETIQUETAS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontLarge = ParameterManager.getOrCreate("FONT_LARGE", false, "TAMA\u00d1O DE TEXTO GRANDE (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontMedium = ParameterManager.getOrCreate("FONT_MEDIUM", false, "TAMA\u00d1O DE TEXTO MEDIANO (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontNormal = ParameterManager.getOrCreate("FONT_NORMAL", false, "TAMA\u00d1O DE TEXTO NORMAL (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontSmall = ParameterManager.getOrCreate("FONT_SMALL", false, "TAMA\u00d1O DE TEXTO PEQUE\u00d1O (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontSubtitle = ParameterManager.getOrCreate("FONT_SUBTITLE", false, "TAMA\u00d1O DE TEXTO DE SUBTITULOS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontTiny = ParameterManager.getOrCreate("FONT_TINY", false, "TAMA\u00d1O DE TEXTO MUY PEQUE\u00d1O (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        fontTitle = ParameterManager.getOrCreate("FONT_TITLE", false, "TAMA\u00d1O DE TEXTO DE TITULOS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        footerHeight = ParameterManager.getOrCreate("FOOTER_HEIGHT", false, "ALTO DEL PIE (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        gapWidth = ParameterManager.getOrCreate("GAP_WIDTH", false, "ANCHO DE SEPARACIONES (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        hideExtraOption = ParameterManager.getOrCreate("HIDE_EXTRA_OPTION", false, "OCULTAR OPCION EXTRA EN OPCIONES", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        hideMenuOptions = ParameterManager.getOrCreate("HIDE_MENU_OPTIONS", false, "OCULTAR OPCIONES DE MENU EN LA FICHA DE ARTICULOS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        iconBackgroundColor = ParameterManager.getOrCreate("ICON_BACKGROUND_COLOR", false, "COLOR DE FONDO DE LOS ICONOS DE LA PANTALLA DE VENTA", "#E8E8E8", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        // Per machine with no group and an empty default.
        impresora_bt = ParameterManager.getOrCreate("IMPRESORA_BT", false, "IMPRESORA BLUETOOTH", "", "WA", false,
                por_MAQUINA7, "", true);
        informesImgUrl = ParameterManager.getOrCreate("INFORMES_IMG_URL", false, "URL DE DESCARGA DE IMAGENES DE INFORMES", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        joinDisabled = ParameterManager.getOrCreate("JOIN_DISABLED", false, "NO PERMITIR UNIR NI SEPARAR MESAS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        labelHeight = ParameterManager.getOrCreate("LABEL_HEIGHT", false, "ALTO DE ETIQUETAS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        landscapeLayout = ParameterManager.getOrCreate("LANDSCAPE_LAYOUT", false, "PANTALLA EN HORIZONTAL", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        leftPanelWidth = ParameterManager.getOrCreate("LEFT_PANEL_WIDTH", false, "ANCHO DEL PANEL IZQUIERDO (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        // The default is "0" and there is no "ASPECTO" group, unlike the hex colour keys.
        lightColor = ParameterManager.getOrCreate("LIGHT_COLOR", false, "COLORES CLAROS", "0", "WA", false,
                por_MAQUINA7, "", true);
        lineDiscountSetting = ParameterManager.getOrCreate("LINE_DISCOUNT_SETTING", false, "PERMITIR DESCUENTO DE LINEA EN LINEAS RESTRINGIDAS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        listHeight = ParameterManager.getOrCreate("LIST_HEIGHT", false, "ALTO DE LISTAS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        marginLarge = ParameterManager.getOrCreate("MARGIN_LARGE", false, "MARGEN GRANDE (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        marginSmall = ParameterManager.getOrCreate("MARGIN_SMALL", false, "MARGEN PEQUE\u00d1O (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        marginTiny = ParameterManager.getOrCreate("MARGIN_TINY", false, "MARGEN MUY PEQUE\u00d1O (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        // This key and OLD_BILLING_FLAG are independent registrations.
        newBillingFlag = ParameterManager.getOrCreate("NEW_BILLING_FLAG", false, "USAR NUEVA FACTURA", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        oldBillingFlag = ParameterManager.getOrCreate("OLD_BILLING_FLAG", false, "NUEVA FACTURA (OBSOLETO)", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        onlineStore = ParameterManager.getOrCreate("ONLINE_STORE", false, "TIENDA ONLINE ACTIVA", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        panelHeight = ParameterManager.getOrCreate("PANEL_HEIGHT", false, "ALTO DE PANELES (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        printCopyEnabled = ParameterManager.getOrCreate("PRINT_COPY_ENABLED", false, "IMPRIMIR COPIA DEL PRETICKET", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        readOnlyMode = ParameterManager.getOrCreate("READ_ONLY_MODE", false, "RESERVAS EN MODO SOLO LECTURA", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        rightPanelWidth = ParameterManager.getOrCreate("RIGHT_PANEL_WIDTH", false, "ANCHO DEL PANEL DERECHO (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        roundTotals = ParameterManager.getOrCreate("ROUND_TOTALS", false, "REDONDEAR TOTALES AL IMPRIMIR PRETICKETS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        rowHeight = ParameterManager.getOrCreate("ROW_HEIGHT", false, "ALTO DE FILAS (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        // The default is another hex literal, stored like the other colour defaults.
        selectedButtonColor = ParameterManager.getOrCreate("SELECTED_BUTTON_COLOR", false, "COLOR DEL BOTON SELECCIONADO DE LA PANTALLA DE VENTA", "#FF5900", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        showExtraOption = ParameterManager.getOrCreate("SHOW_EXTRA_OPTION", false, "MOSTRAR OPCION EXTRA EN OPCIONES", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        skipProgramCopies = ParameterManager.getOrCreate("SKIP_PROGRAM_COPIES", false, "NO IMPRIMIR LAS COPIAS PROGRAMADAS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        spacerHeight = ParameterManager.getOrCreate("SPACER_HEIGHT", false, "ALTO DE SEPARADORES (DIMENSIONES DE PANTALLA)", "", "WA", false,
                por_MAQUINA7, "ASPECTO", true);
        stockChangeWarning = ParameterManager.getOrCreate("STOCK_CHANGE_WARNING", false, "AVISAR AL CAMBIAR STOCK EN FECHAS PASADAS", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        strictSync = ParameterManager.getOrCreate("STRICT_SYNC", false, "MARCAR COMO CONFLICTO LAS CUENTAS CON CAMBIOS NO SINCRONIZABLES", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        syncComodinParam = ParameterManager.getOrCreate("SYNC_COMODIN_PARAM", false, "SINCRONIZACION COMODIN", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // The last registration. All key fields are assigned once the statement completes.
        taxReportingStats = ParameterManager.getOrCreate("TAX_REPORTING_STATS", false, "MOSTRAR ESTADISTICAS DE ENVIOS ANTIFRAUDE", "", "WA", false,
                por_PUNTOVENTA5, "", true);
        // Each descriptive handle above names the same parameter as one of the key fields.
        textSize = TAMTEXTOS;
        keySoundEnabled = SONIDOPANTALLA;
        calculatorVisible = CALCULADORA;
        functionButtonWidth = ANCHO_BOT_APP;
        functionButtonHeight = ALTO_BOT_APP;
        functionButtonSpacing = ESP_BOT_APP;
        printDelay = RETARDOIMP;
        tableMapTextSize = TAM_TEXTOS_MESAS;
        zoneOperatorListHeight = ALTO_LISTAS_ZONA_OPER;
        kitchenPrintOnUnsavedCheck = IMP_COCINA_SIN_GUARDAR;
        itemButtonSpacing = ESP_BOT_PLU;
        floatingFractionPanel = PANFRACCFLOT;
        floatingComboPanel = PANCOMBFLOT;
        operatorPanel = PANOPERARIOS;
        defaultVisibleZone = ZONVISNICIO;
        defaultVisibleZoneId = ZONVISNICIO_ID;
        lowMemoryLimit = MMST;
        // The one-letter handle gets the station-number key.
        paramR = PUESTO;
        mainTextColor = COLOR_TEXTOS;
        secondaryTextColor = COLOR_TEXTOS_SECUNDARIOS;
        mainColor = COLOR_PRINCIPAL;
        secondaryColor = COLOR_SECUNDARIO;
        listColor = COLOR_LISTAS;
        borderColor = COLOR_BORDES;
        pdfActivationKey = CLVACT_APDF;
        initialKitchenGroup = GRCC_INIC;
        // Aliases DATAF, the first registration, although this assignment sits midway through the
        // alias block.
        hasCardTerminal = DATAF;
        skipChangeScreenAtStart = NMPCB;
        showZonesAsTableMap = VZMM;
        // The machine-scoped version key. paramZ6 later gets the point-of-sale one.
        machineParamsVersion = VERSIONPARAMETROSMAQUINA;
        shopModeActive = MODOTIENDA;
        printServerActive = SERV_IMP;
        waiterServerActive = SERV_PDA;
        timedItemsActivationKey = CLVACT_ARTTMPO;
        advancedStockActivationKey = CLVACT_STKAV;
        autoCashDrawerActivationKey = CLVACT_CJAUT;
        familyButtonWidth = ANCHO_BOT_FAM;
        familyButtonHeight = ALTO_BOT_FAM;
        articleButtonWidth = ANCHO_BOT_ART;
        articleButtonHeight = ALTO_BOT_ART;
        buttonType = TBOTON;
        listTextColor = COLOR_TEXTO_LISTAS;
        autoCashDrawerType = TIPO_CAJON_AUT;
        autoCashDrawerIp = IPCAJONAUT;
        autoCashDrawerPort = PUERTOCAJONAUT;
        autoCashDrawerAppPath = PATHAPPCAJONAUT;
        cashGuardUser = USERCASHGUARD;
        cashGuardPassword = PASSCASHGUARD;
        secondDisplayScreen = SEGUNESTRPTLLA;
        backOfficeMode = MODOBACKOFFICE;
        manufacturingActivationKey = CLVACT_FABRIC;
        timedItemsMode = LUDOTECA;
        // Despite its name, this handle takes INF_WEB_CLAVE. Code that reads textSizeA0 gets that
        // key's value, not a text size.
        textSizeA0 = INF_WEB_CLAVE;
        // From here the assignments alternate between printer and close-report keys. That mirrors
        // the order in which the fields are declared.
        mainPrinterType = IMP_PRI_TIPO;
        closeReportTopArticles = IC_ART_MAS_VEND;
        mainPrinterSpeed = IMP_PRI_VELOCIDAD;
        closeReportTopFamilies = IC_FAM_MAS_VEND;
        mainPrinterEscapeCodeId = IMP_PRI_ID_CODESCAPE;
        closeReportFamilyGroups = IC_GRUPOS_FAM;
        ticketPrinterNumber = IMP_TICKETS;
        closeReportPendingPayment = IC_PTE_COBRO;
        labelPrinterNumber = IMP_ETIQUETAS;
        closeReportArticlesOutsideFamilies = IC_FAMILIAS_RESTO;
        hideZoneList = NO_LISTA_ZONAS;
        closeReportSelectedArticles = IC_VTAS_ART_DETERM;
        accountLineInfo = INF_LINEAS_CUENTA;
        closeReportNonSelectedArticles = IC_VTAS_ART_DETERM2;
        previewA4Invoices = PREVIS_FRA_A4;
        closeReportDeletions = IC_BORRADOS;
        printMenuMainItemsAlone = IMP_ART_PRI_MENUS_SOLOS;
        closeReportDiscounts = IC_DESCUENTOS;
        linesBeforeCut = LINANT_CORTE;
        closeReportInvitations = IC_INVITAC;
        cutPaper = CORTAR_PAP;
        closeReportCancellations = IC_ANULACIONES;
        orderByEntry = ORDENPORENTRADA;
        closeReportTableRotation = IC_ROT_MESAS;
        kitchenGroupSorting = PRIMEROSSEGUNDOS;
        closeReportFoodDrinks = IC_COMIDAS_BEBIDAS;
        timedRatesActive = TF_HORARIAS;
        // The trailing digit appears in the handle name only.
        transferDestinationByCalculator1 = TRCTANUMERO;
        reportsPath = RUTAINFORMES;
        machineName = NOMBRE_EQUIPO;
        ticketCopies = NUM_TICKETS;
        hideButtonTopTextWithImage = NVTXSPBTSIG;
        preTicketCopies = NUM_PRETICKETS;
        uniformButtonLayout = BOTONES_APP_IGUALES;
        staffDiscountPercent = DCTO_PERSONAL;
        firstStartMysqlDone = PRIMER_ARRANQUE_MYSQL;
        language = IDIOMA;
        reservationsActive = ACT_RESERVAS;
        // Aliases the key whose default depended on flag11.
        activationKey = CLAVE_ACTIVACION;
        groupAllSimplifiedInvoices = AGRUPARTTODASFACTURAS;
        braceletReaderSpeed = PULSERA_PROX_VEL;
        appProductVersion = APP_PRODUCTO_VERSION;
        braceletReaderType = PULSERA_PROX_TIPO;
        appLastRunDate = APP_ULTIMA_EJECUCION;
        showDeleteClosuresButton = PMT_BRRCIE;
        smallButtonTextSize = TAM_TEXTOS_BOT_PEQ;
        a4LabelPrinter = IMP_ETIQ_A4;
        appPlatform = APP_PLATAFORMA;
        operatorBarcodeStart = IICB_OP;
        appLastBackupDate = APP_ULTIMA_COPIA;
        operatorBarcodeEnd = FICB_OP;
        webReportsUser = INF_WEB_USU;
        // Aliases the key whose default was "0" or "1" depending on flag11.
        printMode = MODO_TRABAJO;
        dbReconnectTime = TPO_RECONX;
        hasCustomerDisplay = HAYDISPLAY;
        listExtraHeight = ALTEXT_LISTA;
        customerDisplayPort = PUERTODISPLAY;
        fractionPanelHeight = ALTO_PAN_FRACCIONES;
        hasScale = HAYBALANZA;
        tableTimeAmountVisible = HOR_IMP_MESAS;
        scaleProtocol = PROTOCOLOBALANZA;
        webReportIpInfo = ACT_INF_WEB;
        scalePort = PUERTOBALANZA;
        saveAccountOnOperatorChange = GCTA_CBOP;
        hasProximityBracelets = HAYPULSERAS;
        printCashCollectionReceipt = IMP_COB_CAJA;
        braceletReaderPort = PULSERA_PROX_PUERTO;
        printCashPaymentReceipt = IMP_PAG_CAJA;
        homeDeliveryActive = REPARTO_DOMICILIO;
        // Aliases PESO_KILO, one of the keys registered with true as the sixth argument.
        legacyKiloWeight = PESO_KILO;
        sizesAndColorsActive = TLL_COL;
        cardTerminalKey = DATAF_CLAVE;
        backupOnCashClose = COPIAENCIERRE;
        cardTerminalPort = DATAF_PTO;
        changePricesOnRateChange = CBPRECBTF;
        cardTerminalIp = DATAF_IP;
        comboPanelHeight = ALTO_PAN_COMBINADOS;
        // Aliases ID_INF_FAM.
        familyReportDecimals = ID_INF_FAM;
        noCloseWithOpenAccounts = NC_CTABI;
        articleReportIds = ID_INF_ART;
        kitchenPrintByZone = IMP_PORZONAS;
        closeReportCollectionsPayments = IC_COBROS_PAGOS;
        groupEqualMenuItems = IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS;
        closeReportArticles = IC_ARTICULOS;
        accountWidth = ANCHO_CUENTA;
        closeReportArticlesByFamily = IC_ARTC_FAMILIA;
        accountHeight = ALTO_CUENTA;
        closeReportSalesByZone = IC_VTAS_ZONAS;
        itemPanelWidth = ANCHO_ARTICULOS;
        closeReportOperatorProduction = IC_PROD_OPERAR;
        itemTextSize = TAM_TEXTOS_PLU;
        closeReportOperatorProductionDetail = IC_PROD_OPERAR_DETALLE;
        batchManagementEnabled = LOTES;
        closeReportVatSummary = IC_RESUMEN_IVA;
        largeButtonTextSize = TAM_TEXTOS_BOT_GRANDE;
        closeReportSalesByHour = IC_VENTAS_HORAS;
        backupPath = RUTACOPIAS;
        closeReportSalesByOperator = IC_VTAS_OPERAR;
        previewReports = PREVIS_INFORMES;
        closeReportDeliveryPersons = IC_REPARTI;
        previewClosingReports = PREVIS_INFORMES_CIERRE;
        closeReportSalesByFamily = IC_VENTAS_FAMILIAS;
        mainPrinterIp = IMP_PRI_IP;
        closeReportArticlesInFamilies = IC_ART_EN_FAMILIAS;
        // The positional run starts at paramB2. Each later letter takes the next key in
        // registration order from NCSCD onwards.
        paramB2 = NCSCD;
        paramC2 = MENUINICIO;
        paramD2 = PDACONFL2;
        paramE2 = PDATICKETSINCON;
        paramF2 = PULS_LARGAGA;
        paramG2 = NUM_FACTURAS;
        paramH2 = NUM_ETIQUETAS;
        paramI2 = IC_MOVIMIENTOS_CAMBIO;
        paramJ2 = CALCULADORAPRECIO;
        paramK2 = DETECWIFI2;
        paramL2 = CLICKARTICULOYTICKET;
        paramM2 = TAM_TEXTOS_LISTAS;
        paramN2 = MESAS_MOSTRAR_NOMBRE_CLIENTE;
        paramO2 = ORDENARTICULOSPLU;
        paramP2 = SOPORTE_SUBIR_LOGS_AHORA;
        paramQ2 = HUELLA;
        paramR2 = IMP_PRETICKETS;
        paramS2 = BOTONSOLOPARAMEDIAS;
        paramT2 = IC_CONS_PERSONAL;
        paramU2 = PEDIR_NOMBRE_AL_SEPARAR;
        paramV2 = CAMBIO_CAJON_AUT_EN_FC_EFECTIVO;
        paramW2 = CASHDRO_USERNAME;
        paramX2 = CASHDRO_PASSWORD;
        paramY2 = MARCADOR_PLATO_CON_IMAGEN;
        // The run moves from the param prefix to the setting prefix after Z, keeping the digit.
        paramZ2 = MIRIREL_CLIENT_ID;
        settingA2 = MIRIREL_CLIENT_SECRET;
        settingB2 = MODO_KIOSKO;
        settingC2 = RESUMEN_CUENTA_MOSTRAR_BOTE_DORREVEX;
        settingD2 = TEXTOPLU_BAJO_IMAGEN;
        settingE2 = CAMBIAR_OPERARIO_AL_ANULAR;
        settingF2 = PANTALLA_COMPLETA;
        settingG2 = CLVACT_FIDELIZACION;
        settingH2 = DATAF_TIPO;
        settingI2 = PERMITIR_MODIFICAR_CUENTAS_CON_COBROS;
        settingJ2 = IMPRIMIR_COPIA_BOLETA_DORREVEX_COMERCIO;
        settingK2 = IMPRIMIR_COPIA_BOLETA_DORREVEX_CLIENTE;
        settingL2 = IICB_FICH;
        settingM2 = RUTA_CB_FICH;
        settingN2 = APP_VISORCLIENTE_ACTIVA;
        settingO2 = NORNEREX_LROE_ACTIVO;
        settingP2 = NORNEREX_LROE_MODELO;
        settingQ2 = NORNEREX_LROE_EPIGRAFE;
        settingR2 = CLVACT_NORNEREX;
        settingS2 = NORNEREX_RUTA_EXPORTAR;
        settingT2 = NORNEREX_EXPORTAR_EN_CIERRE;
        settingU2 = NORNEREX_ENVIO_GIPUZKOA_ACTIVO;
        // Aliases the fixed-date switch described where it is registered.
        settingV2 = NORNEREX_ACTIVAR_EN_ENERO_2022;
        settingW2 = NORNEREX_ACTIVAR_EN_FECHA;
        settingX2 = NO_IMPRIMIR_CUENTAS_CON_TOTAL_CERO;
        settingY2 = BUSCARCLIENTECACULADORA;
        settingZ2 = REINTENTAR_IMPRESIONES_FALLIDAS;
        // The third run starts. From here to settingZ3 the targets are keys registered under
        // por_MAQUINA5 and por_MAQUINA6.
        paramA3 = TAM_LETRAS_CUENTA;
        paramB3 = TAM_LETRAS_CUENTAS_ABIERTAS;
        paramC3 = USAR_CAJON_INTERNO;
        paramD3 = IMPRESORAS_T_P_POR_ZONA;
        paramE3 = ESP_BORDES_PANELES;
        paramF3 = PRECIO_BOTON_ARTICULO;
        paramG3 = SUNDAY_ACTIVO;
        paramH3 = SUNDAY_VENUE_CODE;
        paramI3 = SUNDAY_API_KEY;
        paramJ3 = SUNDAY_FORMA_COBRO;
        paramK3 = SUNDAY_ULTIMA_COMPROBACION_COBROS;
        paramL3 = CLVACT_DBSYNC;
        paramM3 = AVISOS_VER_TODOS_CAMAREROS;
        paramN3 = PORCENTAJEDISENOZONAS;
        paramO3 = IC_DETALLE_DATAF;
        paramP3 = MOSTRAR_BOTON_ENTREGA_PANTALLA_COBRO;
        paramQ3 = TALVINIX_TOKEN;
        paramR3 = DISPLAY_TIEMPO_LIMPIAR;
        paramS3 = ABRIR_CAJON_EN_CIERRE;
        paramT3 = TIEMPO_INACTIVIDAD_MOSTRAR_OPERARIOS;
        paramU3 = MESAS_MOSTRAR_OBSERVACIONES;
        paramV3 = IMPRIMIR_COCINA_SOLO_AL_COBRAR_CUENTA;
        paramW3 = NO_INTENTAR_ABRIR_PUERTOS;
        paramX3 = TESIPRO_ACTIVO;
        paramY3 = TESIPRO_USUARIO;
        paramZ3 = TESIPRO_PASSWORD;
        settingA3 = TESIPRO_CHAIN_ID;
        settingB3 = TESIPRO_PROPERTY_ID;
        settingC3 = TESIPRO_SERVICE_CODE;
        settingD3 = TESIPRO_SERIE_FACTURACION;
        settingE3 = TESIPRO_URL;
        settingF3 = PERMITIR_PROPINA;
        settingG3 = CALCULAR_DINERO_EFECTIVO;
        settingH3 = CALCULAR_DINERO_DORREVEX;
        settingI3 = APP_ULTIMA_ACTUALIZACION;
        settingJ3 = APP_FECHA_ANULADO_AVISO_VERSION;
        settingK3 = TESIPRO_PERMITIR_COBRAR_SIN_CREDITO;
        settingL3 = TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION;
        settingM3 = DALLAS_CADENA_RETIRADA_LLAVE;
        settingN3 = CREAR_CLIENTE_CON_ANTICIPOS;
        settingO3 = IMPRIMIR_AL_VENDER_ANTICIPOS;
        settingP3 = TAMANO_MESA_OCUPADA;
        settingQ3 = COBRAR_AL_APLICAR_ANTICIPO;
        settingR3 = NORNEREX_MINUTOS_ENTRE_AVISOS_CONEXION;
        settingS3 = ANTIFRAUDE_WELTETOR_RUTA_EXPORTAR;
        settingT3 = MODOOSCURO;
        settingU3 = IMPRIMIR_FACTURA_GENERADA_DESDE_WEB;
        settingV3 = GRUPO_PARAMETROS_ASPECTO;
        settingW3 = RESOLUCION_PANTALLA_ANCHO;
        settingX3 = RESOLUCION_PANTALLA_ALTO;
        settingY3 = RESOLUCION_PANTALLA_DENSITY;
        settingZ3 = RESOLUCION_PANTALLA_SCALED_DENSITY;
        // The fourth run starts with the last machine-scoped keys.
        paramA4 = DIMENSIONES_RELATIVAS_ASPECTO;
        paramB4 = REALIZADO_CAMBIO_A_PERFIL_ASPECTO;
        paramC4 = TIEMPO_ESPERA_MS_DESPUES_DE_QR;
        paramD4 = ANTIFRAUDE_WELTETOR_ACTIVAR_EN_FECHA;
        paramE4 = DOJO_PAC_TERMINAL_POR_DEFECTO;
        paramF4 = DOJO_PAC_INSTALLER_ID;
        paramG4 = ESCALA_WEBVIEW;
        paramH4 = VISORCLIENTE_MOSTRAR_IMAGEN_ARTICULOS;
        paramI4 = VISORCLIENTE_TAM_TEXTOS_1;
        paramJ4 = VISORCLIENTE_TAM_TEXTOS_2;
        paramK4 = VISORCLIENTE_TAM_TEXTOS_3;
        paramL4 = VISORCLIENTE_DURACION_TRANSICION_MS;
        paramM4 = VISORCLIENTE_PAGINACION_MANUAL;
        paramN4 = VISORCLIENTE_VIDEOS_VOLUMEN;
        paramO4 = VISORCLIENTE_REPRODUCIR_VIDEOS;
        paramP4 = VISORCLIENTE_TIPO_TRANSICION;
        paramQ4 = VISORCLIENTE_TIEMPO_ESPERA_CARGA_MS;
        paramR4 = VISORCLIENTE_MODO_OSCURO;
        paramS4 = VISORCLIENTE_TIEMPO_INACTIVIDAD_MS;
        paramT4 = LOOMIS_WEBLINK_TERMINAL_ID;
        paramU4 = LOOMIS_WEBLINK_AUTHORIZATION_TOKEN;
        paramV4 = LOOMIS_MOSTRAR_CUENTAS_ABIERTAS;
        // This is where the fourth run crosses into the POR_PUESTO keys.
        paramW4 = NCPN;
        paramX4 = DPDCC;
        paramY4 = AIMPT;
        paramZ4 = DELCUVAC;
        settingA4 = NIFSPD;
        // Aliases the key stored as "4CLBOT".
        settingB4 = CUATRO_COLUMNAS_BOTONES;
        settingC4 = RCLCSTK;
        settingD4 = CSTKCL1;
        settingE4 = CSTKCL2;
        settingF4 = IICCB;
        settingG4 = CSCCB;
        settingH4 = VPOIN;
        settingI4 = RAVSA;
        settingJ4 = VPCS_E;
        settingK4 = NPCASP;
        settingL4 = NLTVTA;
        settingM4 = VER_CTAS_OTRPTOS;
        settingN4 = SEPAR_GRCOC;
        settingO4 = IMP_COC_ORGRCC;
        settingP4 = USAR_FAMILIAS_DE_PUESTO;
        settingQ4 = PERMITIR_GUARDAR_CUENTA_CON_NOMBRE_VACIO_EN_BARRA;
        settingR4 = PASATURNOS_LOCALIZADOR_NUMERICO_ULTIMO;
        settingS4 = DESCUENTOPORDEFECTO;
        settingT4 = RECARGOPORDEFECTO;
        settingU4 = PEDIR_OPERARIO_BOTON_MESA;
        settingV4 = MOSTRAR_OPERARIOS_ABRIR_CAJON;
        settingW4 = MOSTRAR_ARTICULOS_OCULTOS_AL_BUSCAR;
        settingX4 = CSTKCL3;
        settingY4 = CLIENTE_OBLIGATORIO_PARA_FINALIZAR_VENTA;
        // Closes the fourth run with the key stored as "L7YU", the first POR_PUNTOVENTA
        // registration.
        settingZ4 = LOG_SERVIDOR_IMPRESION;
        // The fifth run starts at NOGCPT.
        paramA5 = NOGCPT;
        paramB5 = FRDT;
        paramC5 = ICD;
        paramD5 = HORA;
        paramE5 = ITC;
        paramF5 = CAO;
        paramG5 = IGIC;
        paramH5 = PKG;
        paramI5 = SIV;
        paramJ5 = NOFRAC;
        paramK5 = NOBLOQ;
        paramL5 = CCSG;
        paramM5 = LSEKA;
        paramN5 = ABCJPAG;
        paramO5 = ABCJCOB;
        paramP5 = PS115;
        paramQ5 = BQCAB;
        paramR5 = PFIA;
        paramS5 = BTASPECTO;
        paramT5 = XDTCX;
        paramU5 = TLAC;
        paramV5 = NVIMPR;
        paramW5 = NICC;
        paramX5 = OFRO;
        paramY5 = TSIMP;
        paramZ5 = GCEPTK;
        settingA5 = CAO2;
        settingB5 = MMAV;
        settingC5 = SPFA;
        settingD5 = NCPIC;
        settingE5 = NCCNNE;
        settingF5 = ASASC;
        settingG5 = NPRTK;
        settingH5 = SGDIPRS;
        settingI5 = TX_CON;
        settingJ5 = TX_SIN;
        // Aliases the key whose field name ends in four underscores and whose default is three
        // spaces.
        settingK5 = TX____;
        settingL5 = TX_SOLO;
        settingM5 = NPETKSPK;
        settingN5 = ANACC;
        settingO5 = PPTCTA;
        settingP5 = SGIMSI;
        settingQ5 = APDCTOT;
        settingR5 = OPNOOP;
        settingS5 = NOCLIMP;
        settingT5 = NOCLIMP_COCINA;
        settingU5 = TXINVIT;
        settingV5 = TXDESEC;
        // Aliases the key stored as "A2018". The next handle takes "A2018_COCINA".
        settingW5 = AGRUPACION_2018;
        settingX5 = AGRUPACION_2018_COCINA;
        settingY5 = IICAPR;
        settingZ5 = IICAPS;
        // The sixth run starts, with targets under the second and third POR_PUNTOVENTA aliases.
        paramA6 = TICKNODESEC;
        paramB6 = NPETKSPKMS;
        paramC6 = LOGXML;
        paramD6 = SCSFC;
        paramE6 = OLBC;
        paramF6 = PS0CM;
        paramG6 = PSPFCC;
        paramH6 = NID100000;
        paramI6 = DCMIMPTE;
        paramJ6 = PRSTOCK;
        paramK6 = PLTXMLDEF;
        paramL6 = FEM;
        paramM6 = LOGJDBCALL;
        paramN6 = LOGJDBCSLOW;
        paramO6 = GCAQIOP;
        paramP6 = PPCSPS;
        paramQ6 = COPIASQL;
        paramR6 = VODFC;
        paramS6 = CIERRECAJAUT;
        paramT6 = COBDIRFC;
        paramU6 = DDCAAN;
        paramV6 = CAMINICAJTOT;
        paramW6 = NADCF;
        paramX6 = EDCMLTC;
        paramY6 = NONEGCAJON;
        // The point-of-sale version key. machineParamsVersion holds the per-machine one.
        paramZ6 = VERSIONPARAMETROS;
        settingA6 = OPER_SON_CLTES;
        settingB6 = RETIR_CAMBIO;
        settingC6 = GCPF_ARTICULOS;
        settingD6 = TPPF_ARTICULOS;
        settingE6 = RANGO_EAN13;
        settingF6 = FRAC_OBLIGAT;
        settingG6 = ENTR_OBLIGATORIA;
        settingH6 = OFERTAS;
        settingI6 = DCTOTV;
        settingJ6 = BELDATO_ACTIVO;
        settingK6 = BELDATO_API_KEY;
        settingL6 = BELDATO_INTERVALO;
        settingM6 = BELDATO_RESTAURANTE;
        settingN6 = NO_AVISAR_CONF_IVA;
        settingO6 = NO_AVISAR_CONF_FAC;
        settingP6 = CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS;
        settingQ6 = GENERAR_CSV_STOCK_EN_CIERRE;
        settingR6 = SINQRO_ZONA_PEDIDOS;
        settingS6 = SINQRO_IMPRIMIR_PEDIDOS;
        settingT6 = SINQRO_PUESTO_PEDIDOS;
        settingU6 = SINQRO_AUTO_ACEPTAR_PEDIDOS;
        settingV6 = SINQRO_API_KEY;
        settingW6 = VALORCONVMONEDA;
        settingX6 = ID_FAMILIA_ANTICIPOS;
        settingY6 = SINQRO_ZONA_PEDIDOS_DOMICILIO;
        settingZ6 = WEB_ORGANIZATION_ID;
        // The seventh run starts with the first key registered after WEB_ORGANIZATION_ID.
        paramA7 = YOPIDO_PUESTO;
        paramB7 = YOPIDO_OPERARIO;
        paramC7 = YOPIDO_KIOSK_KEY;
        paramD7 = YOPIDO_KIOSK_ZONA;
        paramE7 = FIDELIZACION_ACTIVO;
        paramF7 = FIDELIZACION_MULTIPLICADOR_TOTAL;
        paramG7 = FIDELIZACION_MULTIPLICADOR_COBRO;
        paramH7 = NO_MOSTRAR_LINEAS_DESCUENTO;
        paramI7 = YOPIDO_ONLINE_ACTIVO;
        paramJ7 = YOPIDO_ONLINE_PUESTO;
        paramK7 = YOPIDO_ONLINE_TIPO_PEDIDO;
        paramL7 = YOPIDO_ONLINE_TIPO_COBRO;
        paramM7 = YOPIDO_FIN_LOCALIZADOR;
        paramN7 = WEB_CLIENTES_CLAVE_REGISTRO;
        paramO7 = YOPIDO_ONLINE_PARAR_PEDIDOS;
        paramP7 = WEB_CLIENTES_MENSAJE_INICIAL;
        paramQ7 = WEB_CLIENTES_PATRON_HORARIO;
        paramR7 = WEB_CLIENTES_PATRON_HORARIO_DOMICILIO;
        paramS7 = YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_NOMBRE;
        paramT7 = YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_IMPORTE;
        paramU7 = YOPIDO_ONLINE_ENTREGA_DOMICILIO_IMPORTE_MINIMO;
        paramV7 = YOPIDO_ONLINE_IMPRIMIR_PEDIDOS;
        paramW7 = YOPIDO_KIOSK_ZONA_SDOMICILIO;
        paramX7 = YOPIDO_ONLINE_EMAIL_COPIA_CONFIRMACIONES_PEDIDOS;
        paramY7 = YOPEDIRE_NO_FRACCIONES;
        paramZ7 = YOPEDIRE_NO_COMBINADOS;
        settingA7 = WEB_CLIENTES_MENSAJE_INFERIOR;
        settingB7 = YOPIDO_ONLINE_INTERVALO_TASA_PEDIDOS;
        settingC7 = WEB_CLIENTES_IDIOMAS_PERMITIDOS;
        settingD7 = YOPIDO_ONLINE_NO_FECHA_ENTREGA_RECOGIDA;
        settingE7 = YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS;
        settingF7 = YOPIDO_ONLINE_FECHA_ENTREGA_RECOGIDA_DIA_ACTUAL;
        settingG7 = YOPIDO_ONLINE_ENTREGA_DOMICILIO_CODIGOS_POSTALES_PERMITIDOS;
        settingH7 = YOPIDO_ONLINE_ENTREGA_DOMICILIO_CARGO_ID_ARTICULO;
        settingI7 = YOPIDO_ONLINE_TIEMPO_PREPARACION_RECOGIDA_EN_TIENDA;
        settingJ7 = YOPIDO_ONLINE_TIEMPO_PREPARACION_ENTREGA_A_DOMICILIO;
        settingK7 = YOPIDO_MESA_QR_ACTIVO;
        settingL7 = YOPIDO_MESA_QR_KEY;
        settingM7 = IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD;
        settingN7 = FACTURA_COMPLETA_AUTOMATICA;
        settingO7 = WEB_CLIENTES_FORMA_COBRO;
        settingP7 = YOPIDO_ONLINE_PEDIDO_Y1_CREAR;
        settingQ7 = YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_ORIGEN;
        settingR7 = YOPIDO_ONLINE_PEDIDO_Y1_ALMACEN_DESTINO;
        settingS7 = TEXTO_DESCUENTOS;
        settingT7 = TEXTO_RECARGOS;
        settingU7 = NORNEREX_ACTIVO;
        settingV7 = SCOMB202103;
        settingW7 = COPIAS_PEDIDO_CLIENTE;
        settingX7 = PREGUNTAR_COPIAS_PEDIDO_CLIENTE;
        settingY7 = BELDATO_WALK_IN_AL_CREAR_CUENTA;
        settingZ7 = IMPRIMIR_PEDIDOS_CLIENTE1;
        // The eighth run starts with the first key registered after IMPRIMIR_PEDIDOS_CLIENTE1.
        paramA8 = NORNEREX_LICENCIA_COMPARTIDA;
        paramB8 = NORNEREX_TERRITORIO;
        paramC8 = NORNEREX_CLAVE_REGIMEN_IVA;
        paramD8 = DECBARRASPESO;
        paramE8 = SINQRO_TARIFA;
        paramF8 = ZALVENIA_ACTIVO;
        paramG8 = ZALVENIA_API_KEY;
        paramH8 = ZALVENIA_INTERVALO;
        paramI8 = ZALVENIA_RESTAURANTE;
        paramJ8 = ZALVENIA_WALK_IN_AL_CREAR_CUENTA;
        paramK8 = SHIPDAY_API_KEY;
        paramL8 = IMPRIMIR_PLATOS_MENU_PRE_TCKT;
        paramM8 = PS0CM_AF;
        paramN8 = SINQRO_FORMA_COBRO;
        paramO8 = SINQRO_CREAR_CLIENTES;
        paramP8 = REPARTO_HORA_RECOGIDA_ACTUAL;
        paramQ8 = IMPRIMIR_PEDIDOS_CLIENTE2;
        paramR8 = API_YOPIDOYA;
        paramS8 = MONEI_ACTIVO;
        paramT8 = MONEI_API_KEY;
        paramU8 = MONEI_FORMA_COBRO;
        paramV8 = VERDEUDASALSC;
        paramW8 = NOVENDERAGOTADOS;
        paramX8 = USARFRACCIONENSECUNDARIOS;
        paramY8 = PEDEXT_FORMA_COBRO;
        paramZ8 = FACTURA_SIMPLIFICADA_PEDEXT;
        settingA8 = IMPRIMIR_PEDIDOS_PEDEXT;
        settingB8 = IMPRIMIR_COCINA_AGRUPAR_CUENTAS_EN_MESA;
        settingC8 = ART_TODOS_PUNTOS;
        settingD8 = IMPRIMIR_ANULACIONES_COCINA;
        settingE8 = PRUEBAS_VELOCIDAD_2022;
        settingF8 = OBSERVACIONES_OBLIGATORIAS_PARA_MOVIMIENTOS_CAMBIO;
        settingG8 = CUENTA_BARCODE_PREFIX;
        settingH8 = NBLN;
        settingI8 = NACAAS;
        settingJ8 = IMP_AGRUPAR_IGUALES_DIFERENTES_MENUS_DISTINTOS;
        settingK8 = IMP_COCINA_MENUS_METODO_2;
        settingL8 = ANTIFRAUDE_WELTETOR_ACTIVO;
        settingM8 = ES_WELTETOR;
        settingN8 = ANTIFRAUDE_WELTETOR_CLAVE_REGIMEN_IVA;
        settingO8 = ANTIFRAUDE_WELTETOR_ENVIO_TIEMPO_REAL_ACTIVO;
        settingP8 = INF_WEB_TOKEN;
        settingQ8 = INF_WEB_ROLE_ID;
        settingR8 = INF_WEB_ORG_ID;
        settingS8 = INF_WEB_ORG_NOMBRE;
        settingT8 = INF_WEB_CLVPASO;
        settingU8 = PERMITIR_MODIFICAR_CAMBIO_INICIAL;
        settingV8 = BETA2025_VARIOS;
        settingW8 = BETA2025_CIERRE;
        settingX8 = BETA2025_ANULACION;
        // Aliases the key whose string contains spaces.
        settingY8 = PERMITIR_GUARDAR_CUENTAS_EN_ZONAS_TIPO_BARRA;
        settingZ8 = NOTRSPSIPRTK;
        // The ninth and shortest run starts here.
        paramA9 = ANTIFRAUDE_WELTETOR_PURGAR_SUBIDOS_SIN_EXPORTAR;
        paramB9 = SERIE_PARA_VENTAS_CONTRA_SALDO;
        paramC9 = DORREVEX_LICENCIA_COMPARTIDA;
        // Aliases one of the three keys registered through por_MAQUINA7 in this run.
        paramD9 = IMPRIMIR_ERRORES_DORREVEX;
        paramE9 = IDIOMA_PROGRAMACION;
        paramF9 = ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO;
        paramG9 = ANTIFRAUDE_WELTETOR_UUID_INSTALACION;
        paramH9 = MAX_IMPORTE_FACTURA;
        paramI9 = ANTIFRAUDE_REGION;
        paramJ9 = ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS;
        paramK9 = ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL;
        paramL9 = ANTIFRAUDE_WELTETOR_CERTIFICADO_SELLO;
        paramM9 = ANTIFRAUDE_WELTETOR_LICENCIA_COMPARTIDA;
        // The last assignment, also a per-machine key. After it every blank final in the class is
        // assigned and initialization of the class completes.
        paramN9 = URL_COPIA_PARA_RESTAURAR_POR_URL;
    }
}
