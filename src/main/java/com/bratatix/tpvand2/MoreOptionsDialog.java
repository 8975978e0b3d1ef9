/*
 * Builds a modal grid of up to five columns of action buttons. It also decides once, in onCreate,
 * how each button is sized, labeled, colored, shown and enabled. Every button gets a listener
 * object built with this dialog as owner, and those listeners reach actions such as recordPayment
 * or openWarehouseTransfers. All the decisions read global static state from pendientes,
 * DatabaseHelper, ConstantTable, AppFlags and Menu at the moment the dialog is created. onCreate
 * works in ordered passes: wiring, sizing, text, colors, then visibility and enabling. A later
 * pass can overwrite an earlier one on the same button, so the order of blocks is part of the
 * behavior.
 */
package com.bratatix.tpvand2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.backup.PagoCobroRecorder;
import app.payment.OperationMode;
import app.model.ConstantTable;
import app.model.ParamValue;
import app.ui.ScreenUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.activities.traspasos_almacenes.TraspasosAlmacenesActivity;
import com.bratatix.tpvand2.dialogs.MasOpcionesPedidosDialog;

/**
 * Back presses and outside taps do not close this dialog, because onCreate calls
 * setCancelable(false). The action methods below close it with dismiss.
 */
public class MoreOptionsDialog extends Dialog {
   /**
    * These button fields are static, so each onCreate overwrites them. They keep pointing at the
    * views of the most recently created dialog, even after that dialog is dismissed.
    */
   static Button closeCashButton;
   static Button layoutEditButton;
   /**
    * Public static, so other classes can reach these buttons. They are null until some instance
    * has run onCreate.
    */
   public static Button ANOTPAGO;
   public static Button ANOTCOBRO;
   public static Button BT_CAJONAUT;
   /**
    * Filled by recordCollection or recordPayment only when userLevel is "100". In every other case
    * it keeps its previous value, which starts as null.
    */
   String[] remoteStrings;
   Context context;
   ActionListener listener;
   Button articlesButton;
   Button hideButton;
   Button familiesButton;
   private Button BT_TICKETSCERRADOS;
   Button BT_AGOTADO;
   private Button BT_INFORMES;
   private Button BT_SINCRONIZA_COMODIN;
   private Button BT_FICHAR;
   private Button BT_BUSCAR;
   Button moreButton;
   private Button moreButton2;
   private Button purchaseNotesButton;
   private Button reservationsButton;
   private Button declaredButton;
   private Button managementButton;
   private Button extraButton1;
   private Button clearPrinterButton;
   private Button reloadDataButton;
   private Button extraButton2;
   private LinearLayout rootLayout;
   private LinearLayout column1Layout;
   private LinearLayout column2Layout;
   private LinearLayout column3Layout;
   private LinearLayout column4Layout;
   private LinearLayout column5Layout;

   /**
    * Only keeps the context and listener. No view exists until the platform calls onCreate the
    * first time the dialog is shown.
    */
   public MoreOptionsDialog(Context context, Integer integer, ActionListener listener) {
      super(context);
      this.context = context;
      this.listener = listener;
   }

   /**
    * Opens the recorder in MODO_COBRO for pendientes.activeInstance and then closes this dialog.
    * Without the ANOTARCOBR permission the call does nothing and the dialog stays open.
    */
   final void recordCollection() {
      DatabaseHelper databaseHelper = pendientes.databaseHelper;
      if (DatabaseHelper.hasPermission(this.context, "ANOTARCOBR")) {
         // The fetch runs before the recorder opens and only for this user level. Other levels
         // leave remoteStrings as it was.
         if (DatabaseHelper.userLevel.equals("100")) {
            this.remoteStrings = AppUtils.fetchRemoteStrings();
         }

         PagoCobroRecorder.openWithMode(pendientes.activeInstance, OperationMode.MODO_COBRO, true, null);
         this.dismiss();
      }

   }

   /**
    * Same flow as recordCollection, but it checks the ANOTARPAGO permission and opens the recorder
    * in MODO_PAGO.
    */
   final void recordPayment() {
      DatabaseHelper databaseHelper = pendientes.databaseHelper;
      if (DatabaseHelper.hasPermission(this.context, "ANOTARPAGO")) {
         if (DatabaseHelper.userLevel.equals("100")) {
            this.remoteStrings = AppUtils.fetchRemoteStrings();
         }

         PagoCobroRecorder.openWithMode(pendientes.activeInstance, OperationMode.MODO_PAGO, true, null);
         this.dismiss();
      }

   }

   /**
    * Opens the order options dialog on top of this one without dismissing it. The listener gets
    * this dialog as its owner.
    */
   final void showOrderOptions() {
      new MasOpcionesPedidosDialog(this.context, new OrderOptionsListener(this)).show();
   }

   /**
    * Starts the transfers activity with this dialog's context, then dismisses the dialog so it
    * does not stay over the new screen.
    */
   final void openWarehouseTransfers() {
      TraspasosAlmacenesActivity.start(this.context);
      this.dismiss();
   }

   final void noOp() {
   }

   /**
    * Runs once per instance, on first show. The views are available only from this point, so all
    * wiring and styling happens here rather than in the constructor.
    */
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // The title feature must be requested before setContentView, or the platform throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.dialog_mas);
      // Each cast assumes the layout declares that view type at that id. A different type makes
      // the cast throw ClassCastException.
      this.rootLayout = (LinearLayout)this.findViewById(R.id.LY_1);
      this.column1Layout = (LinearLayout)this.findViewById(R.id.LinearLayout44);
      this.column2Layout = (LinearLayout)this.findViewById(R.id.LinearLayout45);
      this.column3Layout = (LinearLayout)this.findViewById(R.id.LinearLayout46);
      this.column4Layout = (LinearLayout)this.findViewById(R.id.LinearLayout47);
      this.column5Layout = (LinearLayout)this.findViewById(R.id.ly_col5);
      this.hideButton = (Button)this.findViewById(R.id.Button_ocultar);
      // As with every listener here, it is built with this dialog as its owner, like the
      // owner-holding click listeners elsewhere in this package.
      this.hideButton.setOnClickListener(new HideButtonListener(this));
      this.BT_SINCRONIZA_COMODIN = (Button)this.findViewById(R.id.BT_SINCRONIZA_COMODIN);
      this.BT_SINCRONIZA_COMODIN.setOnClickListener(new SyncComodinListener(this));
      this.articlesButton = (Button)this.findViewById(R.id.Button_articulos);
      this.articlesButton.setOnClickListener(new ArticlesButtonListener(this));
      // Local rather than a field, so this button can only be styled inside onCreate.
      Button cashButton = (Button)this.findViewById(R.id.BT_EFECTIVO);
      cashButton.setOnClickListener(new CashButtonListener(this));
      this.BT_FICHAR = (Button)this.findViewById(R.id.BT_FICHAR);
      this.BT_FICHAR.setOnClickListener(new ClockInListener(this));
      this.purchaseNotesButton = (Button)this.findViewById(R.id.BT_ALBCPRA);
      this.purchaseNotesButton.setOnClickListener(new PurchaseNotesListener(this));
      this.reservationsButton = (Button)this.findViewById(R.id.BT_RESERVAS);
      this.reservationsButton.setOnClickListener(new ReservationsListener(this));
      // Assigns the static field, which replaces the button from any earlier dialog.
      BT_CAJONAUT = (Button)this.findViewById(R.id.BT_CAJONAUT);
      BT_CAJONAUT.setOnClickListener(new CashDrawerListener(this));
      this.BT_AGOTADO = (Button)this.findViewById(R.id.BT_AGOTADO);
      this.BT_AGOTADO.setOnClickListener(new SoldOutListener(this));
      this.BT_INFORMES = (Button)this.findViewById(R.id.BT_INFORMES);
      this.BT_INFORMES.setOnClickListener(new ReportsListener(this));
      this.managementButton = (Button)this.findViewById(R.id.BT_GESTION);
      this.managementButton.setOnClickListener(new ManagementListener(this));
      this.familiesButton = (Button)this.findViewById(R.id.Button_familias);
      this.familiesButton.setOnClickListener(new FamiliesButtonListener(this));
      closeCashButton = (Button)this.findViewById(R.id.BT_CERRAR_CAJA);
      closeCashButton.setOnClickListener(new CloseCashListener(this));
      layoutEditButton = (Button)this.findViewById(R.id.BT_EDICION_BOTONES_FUNCION);
      layoutEditButton.setOnClickListener(new LayoutEditListener(this));
      this.reloadDataButton = (Button)this.findViewById(R.id.BT_RELOAD_DB);
      this.reloadDataButton.setOnClickListener(new ReloadDataListener(this));
      this.clearPrinterButton = (Button)this.findViewById(R.id.BT_LIMPIARIMP);
      this.clearPrinterButton.setOnClickListener(new ClearPrinterListener(this));
      this.BT_BUSCAR = (Button)this.findViewById(R.id.BT_BUSCAR);
      this.BT_BUSCAR.setOnClickListener(new SearchListener(this));
      this.declaredButton = (Button)this.findViewById(R.id.BT_CAMBIAR_DECLARADO);
      // INVISIBLE: the button keeps its slot, so the grid does not shift.
      if (AppFlags.touchOnly) {
         this.declaredButton.setVisibility(View.INVISIBLE);
      }

      this.declaredButton.setOnClickListener(new DeclaredChangeListener(this));
      this.BT_TICKETSCERRADOS = (Button)this.findViewById(R.id.BT_TICKETSCERRADOS);
      this.BT_TICKETSCERRADOS.setOnClickListener(new ClosedTicketsListener(this));
      // Both more buttons are found and wired here. Which one shows is decided a few lines below
      // by extendedMode.
      this.moreButton = (Button)this.findViewById(R.id.BT_VARIOSMAS);
      this.moreButton2 = (Button)this.findViewById(R.id.BT_VARIOSMAS2);
      this.moreButton.setOnClickListener(new MoreButtonListener(this));
      this.moreButton2.setOnClickListener(new MoreButton2Listener(this));
      ANOTPAGO = (Button)this.findViewById(R.id.BT_ANOTPAGO);
      ANOTPAGO.setOnClickListener(new PaymentNoteListener(this));
      ANOTCOBRO = (Button)this.findViewById(R.id.BT_ANOTCOBRO);
      ANOTCOBRO.setOnClickListener(new CollectionNoteListener(this));
      // The two extra buttons are forced VISIBLE only near the end, when Menu.isBusy is true.
      // Otherwise they keep the visibility set in the layout.
      this.extraButton1 = (Button)this.findViewById(R.id.button11);
      this.extraButton1.setOnClickListener(new PedidosButtonListener(this));
      this.extraButton2 = (Button)this.findViewById(R.id.button14);
      this.extraButton2.setOnClickListener(new TraspasosAlmacenesButtonListener(this));
      // GONE collapses the fifth column in normal mode. Extended mode keeps the column
      // and swaps moreButton for moreButton2.
      if (!DatabaseHelper.extendedMode) {
         this.column5Layout.setVisibility(View.GONE);
      } else {
         this.moreButton.setVisibility(View.INVISIBLE);
         this.moreButton2.setVisibility(View.VISIBLE);
         // Only extended mode forces managementButton visible. In normal mode it keeps the
         // layout's visibility.
         this.managementButton.setVisibility(View.VISIBLE);
      }

      new LinearLayout.LayoutParams(((int)Math.round(ScreenMetrics.buttonWidth) - pendientes.buttonMargin) * 2, LinearLayout.LayoutParams.WRAP_CONTENT).setMargins(2, 2, 2, 2);
      this.BT_BUSCAR.setPadding(10, 10, 10, 10);
      // Button width is capped so that five columns fit on the screen
      int buttonWidth = Math.min((int)Math.round(ScreenMetrics.buttonWidth) - pendientes.buttonMargin,
            (pendientes.screenWidth - ScreenUtils.dpToPx(5.0d) * 2 - ScreenUtils.dpToPx(5.0d) * 2 - pendientes.buttonMargin * 10) / 5);
      // The button width comes from the line above. Example: screenWidth 1280, dpToPx(5) = 10,
      // margin 4 gives (1280 − 20 − 20 − 40) / 5 = 240. If ScreenMetrics.buttonWidth is 200.4, the
      // result is min(196, 240) = 196. The height is rowHeight plus a tenth of it, minus the
      // margin, all in ints: rowHeight 85 gives 85 + 8 − 4 = 89.
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth,
            (int)Math.round(ScreenMetrics.rowHeight) + (int)Math.round(ScreenMetrics.rowHeight) / 10 - pendientes.buttonMargin);
      int margin = pendientes.buttonMargin;
      // Half a margin on the left, a full margin on top, none on the right or bottom. Integer
      // division means a margin of 5 gives 2 on the left.
      buttonParams.setMargins(margin / 2, margin, 0, 0);

      // Every Button child of every column gets the same LayoutParams object, so changing that
      // object later would affect them all. Children that are not Buttons keep their layout sizes.
      for (int index = 0; index < this.column1Layout.getChildCount(); ++index) {
         View child = this.column1Layout.getChildAt(index);
         if (child instanceof Button) {
            Button childButton = (Button)child;
            childButton.setLayoutParams(buttonParams);
            childButton.setCompoundDrawablePadding(10);
            childButton.setPadding(10, 10, 10, 10);
         }
      }

      for (int index = 0; index < this.column2Layout.getChildCount(); ++index) {
         View child = this.column2Layout.getChildAt(index);
         if (child instanceof Button) {
            Button childButton = (Button)child;
            childButton.setLayoutParams(buttonParams);
            childButton.setCompoundDrawablePadding(10);
            childButton.setPadding(10, 10, 10, 10);
         }
      }

      for (int index = 0; index < this.column3Layout.getChildCount(); ++index) {
         View child = this.column3Layout.getChildAt(index);
         if (child instanceof Button) {
            Button childButton = (Button)child;
            childButton.setLayoutParams(buttonParams);
            childButton.setCompoundDrawablePadding(10);
            childButton.setPadding(10, 10, 10, 10);
         }
      }

      for (int index = 0; index < this.column4Layout.getChildCount(); ++index) {
         View child = this.column4Layout.getChildAt(index);
         if (child instanceof Button) {
            Button childButton = (Button)child;
            childButton.setLayoutParams(buttonParams);
            childButton.setCompoundDrawablePadding(10);
            childButton.setPadding(10, 10, 10, 10);
         }
      }

      // Column five is sized even in normal mode, where it was set GONE above and takes no space.
      for (int index = 0; index < this.column5Layout.getChildCount(); ++index) {
         View child = this.column5Layout.getChildAt(index);
         if (child instanceof Button) {
            Button childButton = (Button)child;
            childButton.setLayoutParams(buttonParams);
            childButton.setCompoundDrawablePadding(10);
            childButton.setPadding(10, 10, 10, 10);
         }
      }

      // These two get the shared button params directly, in addition to whatever the column loops
      // set.
      this.BT_BUSCAR.setLayoutParams(buttonParams);
      this.hideButton.setLayoutParams(buttonParams);
      // Columns add half a margin where buttons subtract a full one. With the earlier numbers the
      // column is min(200 + 2, 240) = 202, which is 6 px wider than its 196 px buttons. The same
      // five-way screen cap applies.
      int columnWidth = Math.min((int)Math.round(ScreenMetrics.buttonWidth) + pendientes.buttonMargin / 2,
            (pendientes.screenWidth - ScreenUtils.dpToPx(5.0d) * 2 - ScreenUtils.dpToPx(5.0d) * 2 - pendientes.buttonMargin * 10) / 5);
      // WRAP_CONTENT, so each column's height follows its buttons.
      LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      // All five columns share one params object as well.
      this.column1Layout.setLayoutParams(columnParams);
      this.column2Layout.setLayoutParams(columnParams);
      this.column3Layout.setLayoutParams(columnParams);
      this.column4Layout.setLayoutParams(columnParams);
      this.column5Layout.setLayoutParams(columnParams);
      // ScreenMetrics.fontMedium is taken as pixels, rounded to an int.
      int textSizePx = (int)Math.round(ScreenMetrics.fontMedium);
      float textSize = (float)textSizePx;
      // COMPLEX_UNIT_PX keeps these sizes independent of the system font scale, unlike the SP
      // sizes used further down.
      this.BT_BUSCAR.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.hideButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.BT_INFORMES.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      ANOTCOBRO.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      ANOTPAGO.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      layoutEditButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.declaredButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.purchaseNotesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.moreButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.clearPrinterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.BT_TICKETSCERRADOS.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.BT_FICHAR.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.familiesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.managementButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.articlesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      closeCashButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.BT_AGOTADO.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      BT_CAJONAUT.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      cashButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.reloadDataButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      pendientes.setButtonLabel(this.articlesButton, "ART", pendientes.getAppContext().getResources().getString(R.string.GESTION_DE_ARTICULOS), 3, false);
      // The size is set again after each setButtonLabel call, so whatever size that call leaves on
      // the button is replaced by textSize.
      this.articlesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      // touchOnly is read once into a local, and every later touch-only branch uses this copy.
      boolean touchOnly = AppFlags.touchOnly;
      if (touchOnly && ScreenUtils.isPortraitOrientation()) {
         // The fixed 7 sp for touch-only portrait must come after the
         // px size, or it would be overwritten.
         this.articlesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0F);
      }

      pendientes.setButtonLabel(this.familiesButton, "FAM", pendientes.getAppContext().getResources().getString(R.string.GESTION_DE_FAMILIAS), 3, false);
      this.familiesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      if (touchOnly && ScreenUtils.isPortraitOrientation()) {
         this.familiesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0F);
      }

      // BT_TICKETSCERRADOS gets no setButtonLabel. It only gets the portrait override.
      if (touchOnly && ScreenUtils.isPortraitOrientation()) {
         this.BT_TICKETSCERRADOS.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0F);
      }

      pendientes.setButtonLabel(this.managementButton, "GES", "GESTION", 3, false);
      this.managementButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      pendientes.setButtonLabel(this.BT_INFORMES, "INF", this.BT_INFORMES.getText().toString(), 3, false);
      this.BT_INFORMES.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      pendientes.setButtonLabel(this.BT_FICHAR, "FCH", "FICHAR", 3, false);
      this.BT_FICHAR.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      // Touch-only mode hides BT_FICHAR with INVISIBLE. Simple mode below sets GONE on it, which
      // wins because it runs later.
      if (touchOnly) {
         this.BT_FICHAR.setVisibility(View.INVISIBLE);
      }

      pendientes.setButtonLabel(cashButton, "CB", pendientes.getAppContext().getResources().getString(R.string.CAMBIO), 2, false);
      cashButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      // Four pixels below textSize, so 24 becomes 20. It is in effect only while setButtonLabel
      // runs, because the size is restored to textSize right after.
      float smallTextSize = (float)(textSizePx - 4);
      layoutEditButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
      pendientes.setButtonLabel(layoutEditButton, "AP", "Aspecto pantalla", 2, false);
      layoutEditButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      if (touchOnly) {
         layoutEditButton.setVisibility(View.INVISIBLE);
      }

      this.reloadDataButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
      pendientes.setButtonLabel(this.reloadDataButton, "RD", "RECARGAR DATOS", 2, false);
      this.reloadDataButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      if (touchOnly && ScreenUtils.isPortraitOrientation()) {
         this.reloadDataButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7.0F);
      }

      pendientes.setButtonLabel(closeCashButton, "CR", pendientes.getAppContext().getResources().getString(R.string.CIERRE_DE_CAJA), 2, false);
      closeCashButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.setCancelable(false);
      // shopModeActive chooses the label for the reservations button, RESERVAS or CITAS. The
      // button can still be hidden further down when reservationsActive is off.
      if (!ConstantTable.shopModeActive.isActive()) {
         pendientes.setButtonLabel(this.reservationsButton, "RSV", "RESERVAS", 3, false);
         this.reservationsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      } else {
         pendientes.setButtonLabel(this.reservationsButton, "CIT", "CITAS", 3, false);
         this.reservationsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }

      // This only ever shows the drawer button. When showCashDrawer is false, the button keeps its
      // layout visibility.
      if (pendientes.showCashDrawer) {
         BT_CAJONAUT.setVisibility(View.VISIBLE);
      }

      // Only this user level gets the CJA label. Other levels keep the text from the layout.
      if (DatabaseHelper.userLevel.equals("100")) {
         pendientes.setButtonLabel(BT_CAJONAUT, "CJA", "CAJON AUT.", 3, false);
         BT_CAJONAUT.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }

      ParamValue buttonType = ConstantTable.buttonType;
      // The same list string is tested against buttonType four times in onCreate. All four copies
      // must stay equal, or the style branches below stop lining up.
      if (AppUtils.csvContains("1,2,3,4,6,11,10", buttonType.getValue())) {
         // The first child of android.R.id.content is the root view inflated by setContentView
         // from dialog_mas.
         ViewGroup content = (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
         // The generic style is scaled by 0.95 from a fixed color resource in touch-only mode, and
         // from mainColor otherwise.
         if (touchOnly) {
            AppUtils.setButtonStyles(content, AppUtils.scaleColor(this.getContext().getResources().getColor(R.color.gris_btn_loomis), 0.95F), false);
         } else {
            AppUtils.setButtonStyles(content, AppUtils.scaleColor(ConstantTable.mainColor.getInteger(), 0.95F), false);
         }

         // Outside restricted mode, these specific buttons get fixed background colors that
         // override the generic style just applied.
         if (!AppFlags.restricted) {
            int ticketColor = pendientes.getAppContext().getResources().getColor(R.color.colorBotonTicket);
            ParamValue buttonTextColor = ConstantTable.mainTextColor;
            this.articlesButton.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(ticketColor, buttonTextColor.getInteger(), null, null, false));
            this.familiesButton.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(Color.parseColor("#ff0000ff"), buttonTextColor.getInteger(), null, null, false));
            closeCashButton.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(Color.parseColor("#ffff9900"), buttonTextColor.getInteger(), null, null, false));
            this.BT_TICKETSCERRADOS.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(Color.parseColor("#ffff0000"), buttonTextColor.getInteger(), null, null, false));
            // These two pass -1, which is Color.WHITE as an ARGB int, in the slot where the other
            // buttons pass mainTextColor.
            this.BT_FICHAR.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(Color.parseColor("#ff996633"), -1, null, null, false));
            this.BT_BUSCAR.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(Color.parseColor("#ff004d00"), -1, null, null, false));
            BT_CAJONAUT.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(Color.parseColor("#FF660066"), buttonTextColor.getInteger(), null, null, false));
            // Set after the drawable, so the close cash text is white whatever the drawable does.
            closeCashButton.setTextColor(Color.WHITE);
         }
      }

      // Runs for every button type: the root background always follows mainColor, and the listed
      // buttons take mainTextColor.
      ParamValue mainColor = ConstantTable.mainColor;
      this.rootLayout.setBackgroundColor(mainColor.getInteger());
      ParamValue mainTextColor = ConstantTable.mainTextColor;
      this.hideButton.setTextColor(mainTextColor.getInteger());
      this.BT_TICKETSCERRADOS.setTextColor(mainTextColor.getInteger());
      this.BT_INFORMES.setTextColor(mainTextColor.getInteger());
      this.moreButton.setTextColor(mainTextColor.getInteger());
      this.moreButton2.setTextColor(mainTextColor.getInteger());
      this.clearPrinterButton.setTextColor(mainTextColor.getInteger());
      ANOTPAGO.setTextColor(mainTextColor.getInteger());
      layoutEditButton.setTextColor(mainTextColor.getInteger());
      ANOTCOBRO.setTextColor(mainTextColor.getInteger());
      this.declaredButton.setTextColor(mainTextColor.getInteger());
      // This is the exact complement of the earlier list test, so exactly one generic style branch
      // runs on the content tree.
      if (!AppUtils.csvContains("1,2,3,4,6,11,10", buttonType.getValue())) {
         ViewGroup content = (ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
         // Extended mode scales mainColor by 0.97 and passes true. Otherwise only text colors are
         // applied, from secondaryColor.
         if (DatabaseHelper.extendedMode) {
            AppUtils.setButtonStyles(content, AppUtils.scaleColor(mainColor.getInteger(), 0.97F), true);
         } else {
            AppUtils.applyTextColor(content, true, ConstantTable.secondaryColor.getInteger(), true);
         }
      }

      // A selected articles state replaces any earlier background with an accent drawable.
      // Otherwise the list-type gets the default state drawable.
      if (pendientes.articlesSelected) {
         this.articlesButton.setBackgroundDrawable(DrawableFactory.createAccentDrawable(pendientes.getAppContext().getResources().getColor(R.color.colorBotonTicket), -1, null, null, null, false));
         this.articlesButton.setTextColor(Color.WHITE);
      } else if (AppUtils.csvContains("1,2,3,4,6,11,10", buttonType.getValue())) {
         this.articlesButton.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(pendientes.getAppContext().getResources().getColor(R.color.colorBotonTicket), -1, null, null, false));
      }

      // No else branch here: when not selected, BT_AGOTADO keeps the style from the generic pass.
      if (pendientes.soldOutSelected) {
         this.BT_AGOTADO.setBackgroundDrawable(DrawableFactory.createAccentDrawable(pendientes.getAppContext().getResources().getColor(R.color.colorBotonTicket), -1, null, null, null, false));
         this.BT_AGOTADO.setTextColor(Color.WHITE);
      }

      if (pendientes.familiesSelected) {
         this.familiesButton.setBackgroundDrawable(DrawableFactory.createAccentDrawable(pendientes.getAppContext().getResources().getColor(R.color.colorBotonTicket), -1, null, null, null, false));
         this.familiesButton.setTextColor(Color.WHITE);
      } else if (AppUtils.csvContains("1,2,3,4,6,11,10", buttonType.getValue())) {
         this.familiesButton.setBackgroundDrawable(DrawableFactory.createStateDrawableDefault(pendientes.getAppContext().getResources().getColor(R.color.colorPreticketTicketEmitido), -1, null, null, false));
      }

      // Articles and families text is white in every case, overriding all earlier text colors for
      // them.
      this.articlesButton.setTextColor(Color.WHITE);
      this.familiesButton.setTextColor(Color.WHITE);
      // Only outside restricted mode. In restricted mode these four keep the text colors set
      // earlier.
      if (!AppFlags.restricted) {
         BT_CAJONAUT.setTextColor(Color.WHITE);
         this.BT_FICHAR.setTextColor(Color.WHITE);
         this.BT_TICKETSCERRADOS.setTextColor(Color.WHITE);
         this.BT_BUSCAR.setTextColor(Color.WHITE);
      }

      // declaredButton stays INVISIBLE and keeps its slot. The others become GONE and free their
      // space, so the rest of their column closes up.
      if (DatabaseHelper.simpleMode) {
         this.declaredButton.setVisibility(View.INVISIBLE);
         this.purchaseNotesButton.setVisibility(View.GONE);
         this.BT_AGOTADO.setVisibility(View.GONE);
         this.reservationsButton.setVisibility(View.GONE);
         this.BT_FICHAR.setVisibility(View.GONE);
         this.clearPrinterButton.setVisibility(View.GONE);
      }

      // The sync button shows only when the parameter, passed through nullToEmpty, is not an empty
      // string.
      if (AppUtils.nullToEmpty(ConstantTable.syncComodinParam.getValue()).equals("")) {
         this.BT_SINCRONIZA_COMODIN.setVisibility(View.INVISIBLE);
      } else {
         this.BT_SINCRONIZA_COMODIN.setVisibility(View.VISIBLE);
      }

      if (AppUtils.nullToEmpty("acmepos").contains("pda")) {
         this.BT_INFORMES.setVisibility(View.GONE);
         this.articlesButton.setVisibility(View.GONE);
         this.purchaseNotesButton.setVisibility(View.GONE);
         this.clearPrinterButton.setVisibility(View.GONE);
         this.declaredButton.setVisibility(View.INVISIBLE);
         this.BT_SINCRONIZA_COMODIN.setVisibility(View.INVISIBLE);
         this.managementButton.setVisibility(View.INVISIBLE);
      }

      // When Menu.isBusy is false the extra buttons keep their layout visibility. extraButton1 can
      // still be disabled by locked below, but extraButton2 is not touched by that block.
      if (Menu.isBusy) {
         this.extraButton2.setVisibility(View.VISIBLE);
         this.extraButton1.setVisibility(View.VISIBLE);
      }

      boolean auxiliaryMode = pendientes.auxiliaryMode;
      // locked disables these buttons but leaves them visible. Buttons not listed here, such as
      // articles, families and hideButton, are not touched by this block.
      if (pendientes.locked) {
         closeCashButton.setEnabled(false);
         this.BT_TICKETSCERRADOS.setEnabled(false);
         this.BT_INFORMES.setEnabled(false);
         this.BT_FICHAR.setEnabled(false);
         this.BT_BUSCAR.setEnabled(false);
         this.clearPrinterButton.setEnabled(false);
         ANOTPAGO.setEnabled(false);
         ANOTCOBRO.setEnabled(false);
         this.purchaseNotesButton.setEnabled(false);
         this.reservationsButton.setEnabled(false);
         BT_CAJONAUT.setEnabled(false);
         this.extraButton1.setEnabled(false);
      }

      // This is a substring test on the restrictions text. NOCREARARTICULOS further down hides the
      // same button, so either token is enough to hide it.
      if (AppUtils.nullToEmpty(pendientes.restrictions).contains("NOARTICULOS")) {
         this.articlesButton.setVisibility(View.INVISIBLE);
      }

      if (AppUtils.nullToEmpty(pendientes.restrictions).contains("NOFAMILIAS")) {
         this.familiesButton.setVisibility(View.INVISIBLE);
      }

      // With reservationsActive off, the button is hidden whatever label was chosen above.
      if (!ConstantTable.reservationsActive.isActive()) {
         this.reservationsButton.setVisibility(View.INVISIBLE);
      }

      if (AppUtils.nullToEmpty(pendientes.restrictions).contains("NOCREARARTICULOS")) {
         this.articlesButton.setVisibility(View.INVISIBLE);
      }

      if (AppUtils.nullToEmpty(pendientes.restrictions).contains("NOCREARFAMILIAS")) {
         this.familiesButton.setVisibility(View.INVISIBLE);
      }

      AppUtils.setEditableRecursive((ViewGroup)((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0), true);
      // Touch-only mode runs this as the last styling pass. These image-at-top drawables replace
      // every background set above, including the accent drawables for selected articles and
      // families. Selection is then shown only by a different color resource.
      if (touchOnly) {
         this.clearPrinterButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.moreButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.moreButton2.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.BT_BUSCAR.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.hideButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.BT_INFORMES.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         layoutEditButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.purchaseNotesButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.BT_TICKETSCERRADOS.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.BT_FICHAR.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.managementButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         closeCashButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.BT_AGOTADO.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         BT_CAJONAUT.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         this.reloadDataButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         if (pendientes.familiesSelected) {
            this.familiesButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.azul_loomis), -1, null, null));
         } else {
            this.familiesButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         }

         if (pendientes.articlesSelected) {
            this.articlesButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.azul_loomis), -1, null, null));
         } else {
            this.articlesButton.setBackgroundDrawable(DrawableFactory.createImageAtTopDrawable(this.getContext().getResources().getColor(R.color.gris_btn_loomis), -1, null, null));
         }
      }

      // Runs last. In touch-only mode the purchase notes button ends INVISIBLE unless
      // legacyKiloWeight is active, and this even turns an earlier GONE from simple mode into
      // INVISIBLE.
      if (touchOnly && !ConstantTable.legacyKiloWeight.isActive()) {
         this.purchaseNotesButton.setVisibility(View.INVISIBLE);
      }

   }
}
