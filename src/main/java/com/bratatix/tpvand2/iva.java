/*
 * An Android screen for editing one row of the ivas table, chosen by the "id_iva" intent extra.
 * onCreate applies theme colours and sizes, fills the two reason spinners and the list of other
 * rates, then calls loadIva to fill the fields. It then stores each tracked value in its view's
 * tag as the saved baseline. hasUnsavedChanges compares the current values with those tags.
 * saveIva validates the input, may block changes to a rate already used in p2011997, writes the
 * UPDATE, moves articles in at011997 when the code changed, and resets the tags. The static nested
 * listeners hold the activity and call back into saveIva, confirmAssignAll or the checkbox and
 * spinner fields.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.CodeDescription;
import app.model.ConstantTable;
import app.ui.AlertDialogUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;

import org.apache.commons.dbutils.DbUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class iva extends Activity
{
	  private Spinner otherTaxSpinner;
	  /**
	   * Static and replaced on every onCreate; the queries in this class go through the static
	   * DatabaseHelper.query and DatabaseHelper.execute instead.
	   */
	  private static DatabaseHelper dbHelper;
	  /**
	   * ID of the edited row, taken from the "id_iva" extra; it selects the row in loadIva,
	   * excludes it from the other-rates list and the duplicate-code check, and is the WHERE key
	   * of the UPDATE.
	   */
	  private String ivaId;
	  private EditText codeInput;
	  private EditText typeInput;
	  private EditText surchargeInput;
	  private EditText descriptionInput;
	  private EditText epigrafeInput;
	  private View epigrafeLayout;
	  private View surchargeLayout;
	  private CheckBox surchargeCheckBox;
	  CheckBox exemptCheckBox;
	  CheckBox nonTaxableCheckBox;
	  Spinner nonTaxableSpinner;
	  Spinner exemptSpinner;
	  	@SuppressWarnings("unused")
		boolean pending = false;
	  	/**
	  	 * These static colours are recomputed on each onCreate, first from ConstantTable and then
	  	 * replaced by the saved DatabaseHelper colours when legacy mode is on.
	  	 */
	  	private static int headerColor;
		private static int backgroundColor;
		private static int accentColor;
		private static int toolbarColor;
		private static int buttonTextColor;
		private static int textColor;

		/**
		 * Parallel to exemptionLabels: spinner position i stands for code i, and position 0
		 * (empty) means no reason. saveIva reads the code by position, and loadIva maps a stored
		 * code back, so a stored "E3" selects position 3.
		 */
		private String[] exemptionCodes = {"", "E1", "E2", "E3", "E4", "E5", "E6"};
	    private String[] exemptionLabels = {
	        "",//NO TIENE CODIGO INFORMADO EL VALOR POR DEFECTO
	        "E1 - Exenta por el artículo 20 de la Norma del IVA.",
	        "E2 - Exenta por el artículo 21 de la Norma del IVA.",
	        "E3 - Exenta por el artículo 22 de la Norma del IVA.",
	        "E4 - Exenta por el artículo 23 y 24 de la Norma del IVA.",
	        "E5 - Exenta por el artículo 25 de la Norma del IVA.",
	        "E6 - Exenta por otra causa."
	    };
	    /**
	     * Parallel to nonTaxableLabels in the same way, with three entries and position 0 meaning
	     * no reason.
	     */
	    private String[] nonTaxableCodes = {"", "N1", "N2"};
	    private String[] nonTaxableLabels = {
	        "",//NO TIENE CODIGO INFORMADO EL VALOR POR DEFECTO
	        "N1 - No sujeta - No sujeción artículo 7, 14, otros",
	        "N2 - No sujeta - Operaciones no sujetas en el TAI por reglas de\u00a0localización"
	    };
	    /**
	     * Text of the last caught exception; it is shown in a toast.
	     */
	    private String errorMessage;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {		  
	     super.onCreate(savedInstanceState);
	     if(DatabaseHelper.legacyMode)
	     {
	    	 //LEGACY THEME
	    	 PrinterHelper.applyActivityTheme(this);
	     }
	     else
	     {
	    	 //MODERN THEME
	    	 PrinterHelper.applyWindowBackground(this);
	     }
	     headerColor = ConstantTable.mainColor.toInt();
	     backgroundColor = ConstantTable.secondaryColor.toInt();
	     accentColor = ConstantTable.listColor.toInt();
	     toolbarColor = ConstantTable.mainTextColor.toInt();
	     buttonTextColor = ConstantTable.secondaryTextColor.toInt();
	     textColor = ConstantTable.listTextColor.toInt();
	     // In legacy mode the saved colours win over the theme constants read just above.
	     if (DatabaseHelper.legacyMode)
	     {
	      headerColor = DatabaseHelper.savedHeaderColor;
	      backgroundColor = DatabaseHelper.savedBackgroundColor;
	      accentColor = DatabaseHelper.savedAccentColor;
	      toolbarColor = DatabaseHelper.savedToolbarColor;
	      buttonTextColor = DatabaseHelper.savedButtonTextColor;
	      textColor = DatabaseHelper.savedTextColor;
	     }
	     setContentView(R.layout.fiva);
	     
	     Bundle extras = getIntent().getExtras();
	     // The activity needs an intent with extras that carry the "id_iva" string; getExtras
	     // returns null when the intent has none.
	     ivaId = extras.getString("id_iva");
	     
	     
	     dbHelper = new DatabaseHelper(this);
	     this.typeInput = findViewById(R.id.ET_TIPO);
	      this.surchargeInput = findViewById(R.id.ET_REC);
	      this.descriptionInput = findViewById(R.id.ET_DESCRIPCIO);
	      this.codeInput = findViewById(R.id.ET_CODIGO);
	      this.epigrafeLayout = findViewById(R.id.LY_NORNEREX_EPIGRAFE);
	      this.epigrafeInput = (EditText)findViewById(R.id.ET_NORNEREX_EPIGRAFE);
	      this.surchargeLayout = findViewById(R.id.LY_NORNEREX_REC_EQUIV);
	      this.surchargeCheckBox = (CheckBox)findViewById(R.id.CHK_REGIMEN_RECARGO_EQUIVALENCIA);
	      this.exemptCheckBox = (CheckBox)findViewById(R.id.CHK_EXENTO);
	      this.nonTaxableCheckBox = (CheckBox)findViewById(R.id.CHK_NOSUJETO);
	      this.exemptSpinner =  (Spinner)findViewById(R.id.combo_TEXENTO);
	      this.nonTaxableSpinner = (Spinner)findViewById(R.id.combo_TSUJETO);
	      this.otherTaxSpinner = (Spinner)findViewById(R.id.combo_OTROSIVAS);
	      // The labels are added in array order, so adapter position equals the index into
	      // exemptionCodes, which saveIva and loadIva rely on.
	      ArrayAdapter<String> exemptAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
	      
	      exemptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      exemptSpinner.setAdapter(exemptAdapter);
	      exemptAdapter.add(exemptionLabels[0]);
	      exemptAdapter.add(exemptionLabels[1]);
	      exemptAdapter.add(exemptionLabels[2]);
	      exemptAdapter.add(exemptionLabels[3]);
	      exemptAdapter.add(exemptionLabels[4]);
	      exemptAdapter.add(exemptionLabels[5]);
	      exemptAdapter.add(exemptionLabels[6]);
	      exemptSpinner.setSelection(0);
	      
	      ArrayAdapter<String> nonTaxableAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		  nonTaxableAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  nonTaxableSpinner.setAdapter(nonTaxableAdapter);
		  
	      nonTaxableAdapter.add(nonTaxableLabels[0]);
	      nonTaxableAdapter.add(nonTaxableLabels[1]);
	      nonTaxableAdapter.add(nonTaxableLabels[2]);
	      nonTaxableSpinner.setSelection(0);
	      // Both reason spinners start disabled; loadIva and the checkbox listeners enable them
	      // when their checkbox is ticked.
	      nonTaxableSpinner.setEnabled(false);
	      exemptSpinner.setEnabled(false);
	      List<CodeDescription> list = new ArrayList<CodeDescription>();
	      list.add(new CodeDescription("-111","")); //IMPORTANTE este es el valor por defecto que se muestra en el spinner y no debe usarse para asignar items
	      ResultSet rs;
		try {
			// Lists every other rate as a target for reassignment; if the query throws, the list
			// keeps only the placeholder entry at position 0.
			rs = DatabaseHelper.query("SELECT * FROM IVAS where id <> "+ivaId);
				while (rs.next())
			    {
					list.add(new CodeDescription(rs.getString("CODIGO"), rs.getString("DESCRIPCIO")));
			    }
				rs.close();
		} catch (Exception e) { } ;
	      // ArrayAdapter shows each CodeDescription through its toString in the spinner row.
	      ArrayAdapter<CodeDescription> otherTaxAdapter = new ArrayAdapter<CodeDescription>(this, R.layout.simple_spinner_item, list);
	      otherTaxSpinner.setAdapter(otherTaxAdapter);
	      otherTaxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      
	      // loadIva runs before the checkbox listeners are attached, so its setChecked calls do
	      // not trigger the mutual unchecking; it sets the spinners' enabled state itself.
	      this.loadIva();
	      (this.exemptCheckBox).setOnCheckedChangeListener(new ExemptCheckListener(this));
	      (this.nonTaxableCheckBox).setOnCheckedChangeListener(new NonTaxableCheckListener(this));
	      
	      Button btn = (Button)findViewById(R.id.button_cerrar);
	      btn.setOnClickListener(new IvaCloseListener(this));
	      
	      Button btn2 = (Button)findViewById(R.id.button_asignar_articulos);
	      btn2.setOnClickListener(new AssignAllListener(this));
	      
	      Button btn3 = (Button)findViewById(R.id.button_guardar);
	      btn3.setOnClickListener(new SaveListener(this));
	      
	      //Dimensiones
	      btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
			// Sizes come from ScreenMetrics in pixels and are rounded to int, hence
			// COMPLEX_UNIT_PX.
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
			
			btn2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
			btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
			
			btn3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)Math.round(ScreenMetrics.rowHeight)));
			btn3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
			
			
			btn3.setTextColor(buttonTextColor);
			
			// Aplicar colores
	        ViewGroup favoritesLayout = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
	        
	        if (DatabaseHelper.legacyMode) {
	            //MÉTODO OBSOLETO CON LOS NUEVOS TEMAS Y COLORES
	        	PrinterHelper.applyBackgroundAndTextColor(favoritesLayout, true, backgroundColor, buttonTextColor);
	        } else {
	            //MÉTODO NUEVO CON TEMAS Y COLORES ACTUALES
	        	PrinterHelper.setGroupEnabled(favoritesLayout, true);
	        }
	        // When PrinterHelper.csvContains accepts the configured button type against this list,
	        // the save button gets the save colour with white text.
	        if(PrinterHelper.csvContains("1,2,3,4,6,11,10",ConstantTable.buttonType.getValue()))
	        {
	        	btn3.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
	    		btn3.setTextColor(Color.WHITE);
	        }
	        
	        ((LinearLayout)this.findViewById(R.id.ly_inferior)).setBackgroundColor(backgroundColor);
	        ((TextView)findViewById(R.id.TextView01)).setBackgroundColor(backgroundColor);
	        PrinterHelper.setLinearBackground((LinearLayout)findViewById(R.id.LinearLayout01), backgroundColor);
			PrinterHelper.applyButtonLayout((ViewGroup)findViewById(R.id.ly_inferior), (int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight), (int)Math.round(ScreenMetrics.fontMedium), true, pendientes.paddingPx / 2, pendientes.paddingPx / 2, pendientes.paddingPx / 2, pendientes.paddingPx / 2);
			PrinterHelper.styleView((TextView)findViewById(R.id.TextView01), ""+backgroundColor);
			
			PrinterHelper.applyViewStateText(((LinearLayout)this.findViewById(R.id.ly_inferior)), ""+backgroundColor);
			
			
			// The epigrafe field shows only when the module is active, the territory contains
			// "BIZKAIA" and the model is 140; saveIva uses the same condition to decide whether to
			// warn about a bad epigrafe.
			if (ConstantTable.NORNEREX_ACTIVO.isActive() && (ConstantTable.NORNEREX_TERRITORIO.getValue().toUpperCase().contains("BIZKAIA")) && (ConstantTable.NORNEREX_LROE_MODELO.getIntValue()==140))
		      {
		        
		        this.epigrafeLayout.setVisibility(View.VISIBLE);
		      }
		      else
		      {
		    	  
		        this.epigrafeLayout.setVisibility(View.GONE);
		      }
			  
		      // The surcharge section shows whenever the module is active, and the clave 51 notice
		      // appears only when the regime key equals "51".
		      if (ConstantTable.NORNEREX_ACTIVO.isActive())
		      {
		        this.surchargeLayout.setVisibility(View.VISIBLE);
		        if (ConstantTable.NORNEREX_CLAVE_REGIMEN_IVA.getValue().equals("51")) {
		          this.findViewById(R.id.TV_NORNEREX_AVISO_CLAVE_51).setVisibility(View.VISIBLE);
		        } else {
		          this.findViewById(R.id.TV_NORNEREX_AVISO_CLAVE_51).setVisibility(View.GONE);
		        }
		      }
		      else
		      {
		        this.surchargeLayout.setVisibility(View.GONE);
		        this.findViewById(R.id.TV_NORNEREX_AVISO_CLAVE_51).setVisibility(View.GONE);
		      }
	        

	        (this.codeInput).addTextChangedListener(new CodeWatcher(this));
	        
	        (this.typeInput).addTextChangedListener(new TypeWatcher(this));
	        
	        (this.surchargeInput).addTextChangedListener(new SurchargeWatcher(this));
	        
	        // MARKS AS SAVED INITIAL DATA
	        this.codeInput.setTag(this.codeInput.getText().toString());
	        // Because this runs after loadIva, the loaded values become the baseline.
	        // hasUnsavedChanges casts these tags to String, Boolean and Integer, so the types must
	        // match. The code tag also keeps the previous code that saveIva and assignAllArticles
	        // use to find sales and articles.
	        this.typeInput.setTag(this.typeInput.getText().toString());
	        this.surchargeInput.setTag(this.surchargeInput.getText().toString());
	        this.exemptCheckBox.setTag(Boolean.valueOf(this.exemptCheckBox.isChecked()));
	        this.nonTaxableCheckBox.setTag(Boolean.valueOf(this.nonTaxableCheckBox.isChecked()));
	        this.exemptSpinner.setTag(Integer.valueOf(this.exemptSpinner.getSelectedItemPosition()));
	        this.nonTaxableSpinner.setTag(Integer.valueOf(this.nonTaxableSpinner.getSelectedItemPosition()));
	        
	        
	        
	        if (AppFlags.loomisBuild)
			{
				btn3.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
			}
			// This runs after the previous block, so with both flags set this background is the
			// one that remains.
			if(pendientes.easyPosTheme)
			{
				btn3.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null));
			}
	  }

	  /**
	   * Fills the form from the row whose ID matches. If no row matches, the fields keep their
	   * layout defaults. JDBC getInt returns 0 for SQL NULL, which leaves those checkboxes
	   * unticked.
	   */
	  private void loadIva()
	  {
	    String sql = "SELECT * from ivas where ID='" + this.ivaId + "'";
	    try
	    {
	      ResultSet rs = DatabaseHelper.query(sql);
	      if (rs.next())
	      {
	        this.descriptionInput.setText(rs.getString("DESCRIPCIO"));
	        this.codeInput.setText(rs.getString("CODIGO"));
	        this.typeInput.setText(rs.getString("TIPO"));
	        this.surchargeInput.setText(rs.getString("REC"));
	        this.epigrafeInput.setText(rs.getString("tbai_epigrafe"));
	        this.surchargeCheckBox.setChecked(rs.getInt("regimen_recargo_equivalencia") != 0);
	        this.exemptCheckBox.setChecked(rs.getInt("exenta") != 0);
	        this.nonTaxableCheckBox.setChecked(rs.getInt("nosujeta") != 0);
	        this.exemptSpinner.setEnabled((this.exemptCheckBox).isChecked());
	        this.nonTaxableSpinner.setEnabled((this.nonTaxableCheckBox).isChecked());
	        
	        // indexOfString gives a negative value when the stored code is not in the array; the
	        // check then leaves the spinner on position 0.
	        int pos1 = PrinterHelper.indexOfString(this.exemptionCodes, rs.getString("tipo_exencion"));
	        if (pos1 >= 0) {
	          this.exemptSpinner.setSelection(pos1);
	        }
	        int pos2 = PrinterHelper.indexOfString(this.nonTaxableCodes, rs.getString("tipo_nosujecion"));
	        if (pos2 >= 0) {
	          this.nonTaxableSpinner.setSelection(pos2);
	        }
	      }
	      rs.close();
	    }
	    catch (Exception e)
	    {
	      // Any failure while loading is reported in a toast. The screen stays open with whatever
	      // fields were already set.
	      this.errorMessage = e.toString();
	      ToastUtils.showToast("3334cdd " + errorMessage);
	    }
	  }
	  /**
	   * Rejects the placeholder entry, whose code is "-111". Otherwise a confirmation dialog runs
	   * assignAllArticles only if the user confirms.
	   */
	  final void confirmAssignAll()
	  { 
		  // No se permite asignar el valor en blanco por defecto
		  if (((CodeDescription)this.otherTaxSpinner.getSelectedItem()).getCode().equals("-111")) {
			  AlertDialogUtils.showMessageNoContext("Debe seleccionar un IVA al que asignar los artículos del IVA de la ficha actual.");
		  }
		  else {
		  
			  AlertDialogUtils.showConfirmThen(this, "¿Está seguro que desea hacer que todos los artículos con el IVA: \"" + this.descriptionInput.getText().toString() + "\" pasen a tener el IVA: \"" + ((CodeDescription)this.otherTaxSpinner.getSelectedItem()).getDescription() + "\"?", () -> assignAllArticles());
		  }
	  }
		    
	  /**
	   * Compares code, type, surcharge, both checkboxes and both reason spinners with the baseline
	   * tags. Description, epigrafe and the surcharge-regime checkbox are not compared, so editing
	   * only those returns false.
	   */
	  private boolean hasUnsavedChanges()
	  {
		  
		if ((!this.codeInput.getTag().equals(this.codeInput.getText().toString()))
	        || (!this.typeInput.getTag().equals(this.typeInput.getText().toString()))
	        || (!this.surchargeInput.getTag().equals(this.surchargeInput.getText().toString()))
	        || (((Boolean)this.exemptCheckBox.getTag()).booleanValue() != this.exemptCheckBox.isChecked())
	        || (((Boolean)this.nonTaxableCheckBox.getTag()).booleanValue() != this.nonTaxableCheckBox.isChecked())
	        || (((Integer)this.exemptSpinner.getTag()).intValue() != this.exemptSpinner.getSelectedItemPosition() )
	        || (((Integer)this.nonTaxableSpinner.getTag()).intValue() != this.nonTaxableSpinner.getSelectedItemPosition() )    
	        )
	     {
			return true;
		 }
		 else 
		 {
			 
			return false;
		}
	  }
	  /**
	   * Checks run in order and each failure shows a message and returns: empty code, code used by
	   * another rate, non-zero rates with exempt or non-subject, missing reason, and a changed
	   * rate already in sales. Only then is the row updated.
	   */
	  final void saveIva()
	  {
	    if (this.codeInput.getText().toString().equals(""))
	    {
	      AlertDialogUtils.showMessageNoContext("El código debe estar relleno.");
	      return;
	    }
	    String epigrafe = this.epigrafeInput.getText().toString().trim();
	    
	    
	    // Searches for another row with the same code; one match is enough to refuse the save.
	    String sql = "SELECT * from ivas where id <> '" + this.ivaId + "' AND CODIGO=" + SqlUtils.quote(this.codeInput.getText().toString()) + " limit 1";
	    ResultSet rs = DatabaseHelper.query(sql);
	    try
	    {
	      if ((rs.next()) && (!this.codeInput.getText().toString().equals("")))
	      {
	        AlertDialogUtils.showMessageNoContext("No se pudo guardar el IVA porque el código " + this.codeInput.getText().toString() + " ya está en uso por otro IVA.");
	        return;
	      }
	    }
	    catch (SQLException ex) {
	    	
	      // A SQLException is rethrown unchecked; the finally block still closes the result set.
	      throw new RuntimeException(ex);
	      
	    }
	    
	    finally {
	      DbUtils.closeQuietly(rs);
	    }
	     // A non-empty epigrafe is rebuilt from its integer value and kept only with 6 or 7
	     // characters. For example, 1234567 is kept, while 12345 is cleared to empty. The save
	     // continues in both cases; the warning appears only under the Bizkaia model 140
	     // condition.
	     int lenEpi = epigrafe.length();
	    		
	         
	     if (lenEpi > 0)
	      {
	        epigrafe = ""+ParseUtils2.parseIntLenient(epigrafe, 0);
	        
	        
	        if ((epigrafe.length() < 6) || (epigrafe.length() > 7))
	        {
	          if ((ConstantTable.NORNEREX_ACTIVO.isActive()) && (ConstantTable.NORNEREX_TERRITORIO.getValue().toUpperCase().contains("BIZKAIA")) && (ConstantTable.NORNEREX_LROE_MODELO.getIntValue()==140))
		      {
			          AlertDialogUtils.showMessageNoContext("Epigrafe incorrecto, debe tener entre 6 y 7 digitos numéricos. Rellene correctamente el epigrafe en las opciones de NorneRex o en los tipos de IVA.");
		      }
	          epigrafe = "";
	        }
	      }
	      else
	      {
	    	  
	        epigrafe = "";
	      }
	      
	    // Each checkbox maps to 0 or 1, and the OR is non-zero when either is ticked.
	    if (((!this.exemptCheckBox.isChecked() ? 0 : 1) | (!this.nonTaxableCheckBox.isChecked() ? 0 : 1)) != 0)
	    {
	      double tipo = 0.0D;
	      double rec = 0.0D;
	      
	      // For example, type "21" is rejected without reading the surcharge, and type "0" with
	      // surcharge "1.4" is rejected through rec. Text that fails to parse counts as 0.
	      tipo = ParseUtils2.parseDoubleOrDefault(this.typeInput.getText().toString(), 0.0D);
	      
	      // El recargo solo se evalúa si el tipo es cero
	      if (tipo == 0.0D)
	      {
	        rec = ParseUtils2.parseDoubleOrDefault(this.surchargeInput.getText().toString(), 0.0D);
	      }
	     
	      
	      if ((tipo != 0.0D) || (rec != 0.0D))
	      {
	        AlertDialogUtils.showMessageNoContext("Si selecciona EXENTO o NO SUJETO, debe indicar tipo de IVA cero y recargo de equivalencia cero.");
	        return;
	      }
	    }
	    // Position 0 is the empty label, so a ticked checkbox needs a real reason chosen.
	    if ((this.exemptCheckBox.isChecked()) && (this.exemptSpinner.getSelectedItemPosition() == 0))
	    {
	      AlertDialogUtils.showMessageNoContext("Ha seleccionado EXENTO, debe seleccionar un tipo de exención.");
	      return;
	    }
	    if ((this.nonTaxableCheckBox.isChecked()) && (this.nonTaxableSpinner.getSelectedItemPosition() == 0))
	    {
	      AlertDialogUtils.showMessageNoContext("Ha seleccionado NO SUJETO, debe seleccionar un tipo de no sujeción.");
	      return;
	    }
	    if ((this.exemptCheckBox.isChecked()) && (this.exemptSpinner.getSelectedItemPosition() == 0))
	    {
	      AlertDialogUtils.showMessageNoContext("Ha seleccionado EXENTO, debe seleccionar un tipo de exención.");
	      return;
	    }
	    // Codes are taken by spinner position even when a checkbox is unticked. If the lookup
	    // throws, a toast shows the error and the codes stay empty while the save goes on.
	    String tipo_exencion ="";
	    String tipo_nosujecion = "";
	    try {
	    	int pos1 = this.exemptSpinner.getSelectedItemPosition();
	    	tipo_exencion = this.exemptionCodes[pos1];
	    	int pos2 = this.nonTaxableSpinner.getSelectedItemPosition();
	        tipo_nosujecion = this.nonTaxableCodes[pos2];	
	    }
	    catch (Exception e) {
	    	 errorMessage = "Error ssssas"+e.toString();
	    	 ToastUtils.showToast(errorMessage);
	    }
	    // True when the baseline code is non-empty, that is when the record had a code when it was
	    // loaded or last saved.
	    boolean codigoEnUso = ((this.codeInput.getTag() != null) && (!this.codeInput.getTag().equals("")))?true:false;
	    
	    // When a tracked field changed and a previous code exists, any row in p2011997 whose tiva
	    // equals the old code blocks the save. Because the description is not tracked, a
	    // description-only edit still passes.
	    if (hasUnsavedChanges() && codigoEnUso)
	    {
	      sql = "SELECT 1 from p2011997 p2 WHERE p2.tiva = " + SqlUtils.quote(String.valueOf(this.codeInput.getTag())) + " limit 1";
	      rs = DatabaseHelper.query(sql);
	      try
	      {
	        if (rs.next())
	        {
	          AlertDialogUtils.showMessageNoContext("Sólo se puede modificar el nombre del IVA, puesto que, o bien se han realizado ventas, o existen cuentas abiertas con dicho IVA.");
	          return;
	        }
	      }
	      catch (SQLException ex)
	      {
	        throw new RuntimeException(ex);
	      }
	      finally
	      {
	        DbUtils.closeQuietly(rs);
	      }
	    }
	    // Writes every field of the form back to the row; checkbox states are stored as '1' or
	    // '0'.
	    sql = "UPDATE ivas set DESCRIPCIO=" + SqlUtils.quote(this.descriptionInput.getText().toString()) + ",CODIGO=" + SqlUtils.quote(this.codeInput.getText().toString()) + ",REC=" + SqlUtils.quote(this.surchargeInput.getText().toString()) + ", tbai_epigrafe=" + SqlUtils.quote(epigrafe) + ", regimen_recargo_equivalencia='" + (this.surchargeCheckBox.isChecked() ? 1 : 0) + "', exenta='" + (this.exemptCheckBox.isChecked() ? 1 : 0) + 
	    		"', nosujeta='" + (this.nonTaxableCheckBox.isChecked() ? 1 : 0) + 
	    		"', tipo_exencion = "+ SqlUtils.quote(tipo_exencion)+
	    		", tipo_nosujecion = "+ SqlUtils.quote(tipo_nosujecion)+
	    		", TIPO=" + SqlUtils.quote(this.typeInput.getText().toString()) + "  WHERE ID=" + SqlUtils.quote(this.ivaId);
	    try
	    {
	       DatabaseHelper.execute(sql);
	       // Set after every successful update here and after a reassignment in assignAllArticles.
	       PrinterHelper.printEnabled = true;
	      // When the code changed from a non-empty previous code, articles follow it. For example,
	      // baseline "A" and new text "B" turn every at011997 row with TIVA 'A' into 'B', and the
	      // change is logged.
	      if ((!this.codeInput.getText().toString().equals(this.codeInput.getTag())) && (!this.codeInput.getTag().equals("")))
	      {
	    	  
	        DatabaseHelper.execute("UPDATE at011997 set TIVA = " + SqlUtils.quote(this.codeInput.getText().toString()) + " WHERE TIVA = " + SqlUtils.quote(String.valueOf(this.codeInput.getTag())));
	    	 PrinterHelper.logLogos("ASIG_IVA", "ASIGNADO EL IVA CON CÓDIGO " + this.codeInput.getText().toString() + " A TODOS LOS ARTÍCULOS QUE TENÍAN EL IVA CON CÓDIGO " + this.codeInput.getTag(), "POR MODIFICICACIÓN DEL CÓDIGO Y PULSAR GUARDAR.", "APP TPV ANDROID FICHA IVA", 0, 0.0D, 0, true, "");
	      }
	      // After a successful write the baseline moves to the saved values. If an exception
	      // occurs, the tags keep the old baseline, so the same changes still count as unsaved.
	      this.codeInput.setTag(this.codeInput.getText().toString());
		  this.typeInput.setTag(this.typeInput.getText().toString());
		  this.surchargeInput.setTag(this.surchargeInput.getText().toString());
		  this.exemptCheckBox.setTag(Boolean.valueOf(this.exemptCheckBox.isChecked()));
		  this.nonTaxableCheckBox.setTag(Boolean.valueOf(this.nonTaxableCheckBox.isChecked()));
		  this.exemptSpinner.setTag(Integer.valueOf(this.exemptSpinner.getSelectedItemPosition()));
		  this.nonTaxableSpinner.setTag(Integer.valueOf(this.nonTaxableSpinner.getSelectedItemPosition()));
		  
	    }
	    catch (Exception e)
	    {
	      this.errorMessage = ("Error asas" + e.toString());
	      ToastUtils.showToast(errorMessage);
	    }
	  }
	  
	  /**
	   * Reassigns articles and logs the change, then shows the success message. Exceptions from
	   * these calls are not caught here.
	   */
	  private void assignAllArticles()
	  {

      // Matches articles on the code tag, the last loaded or saved code, so an unsaved edit in the
      // code field does not change which articles move.
      DatabaseHelper.execute("UPDATE at011997 set TIVA = " + SqlUtils.quote(((CodeDescription)otherTaxSpinner.getSelectedItem()).getCode()) + " WHERE TIVA = " + SqlUtils.quote(String.valueOf(this.codeInput.getTag())));
      PrinterHelper.logLogos("ASIG_IVA", "ASIGNADO EL IVA CON CÓDIGO " + ((CodeDescription)this.otherTaxSpinner.getSelectedItem()).getCode() + " A TODOS LOS ARTÍCULOS QUE TENÍAN EL IVA CON CÓDIGO " + this.codeInput.getTag(), "PULSACIÓN DEL BOTÓN ASIGNAR.", "APP TPV ANDROID FICHA IVA", 0, 0.0D, 0, true, "");
      AlertDialogUtils.showWarningNoContext("La asignación se ha realizado correctamente.");
      PrinterHelper.printEnabled = true;
	  }

	  /** Exempt and non-subject are exclusive; each enables its own reason spinner. */
	  static class ExemptCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		  final iva owner;
		  ExemptCheckListener(iva owner) { this.owner = owner; }
		  @Override
		  public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
			  // Ticking one box unticks the other, which fires that box's listener with false and
			  // disables its spinner. The spinner selection is not reset, so saveIva still reads
			  // its code by position.
			  owner.exemptSpinner.setEnabled(checked);
			  if (checked) owner.nonTaxableCheckBox.setChecked(false);
		  }
	  }

	  /**
	   * Mirror of ExemptCheckListener for the non-subject checkbox and its spinner.
	   */
	  static class NonTaxableCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		  final iva owner;
		  NonTaxableCheckListener(iva owner) { this.owner = owner; }
		  @Override
		  public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
			  owner.nonTaxableSpinner.setEnabled(checked);
			  if (checked) owner.exemptCheckBox.setChecked(false);
		  }
	  }

	  /**
	   * Delegates to confirmAssignAll, which checks the target before asking for confirmation.
	   */
	  static class AssignAllListener implements View.OnClickListener {
		  final iva owner;
		  AssignAllListener(iva owner) { this.owner = owner; }
		  @Override public void onClick(View v) { owner.confirmAssignAll(); }
	  }

	  /**
	   * Delegates to saveIva; every validation and database write starts from this click.
	   */
	  static class SaveListener implements View.OnClickListener {
		  final iva owner;
		  SaveListener(iva owner) { this.owner = owner; }
		  @Override public void onClick(View v) { owner.saveIva(); }
	  }

	  /** Marks the record as edited. */
	  static class EditWatcher implements android.text.TextWatcher {
		  final iva owner;
		  EditWatcher(iva owner) { this.owner = owner; }
		  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		  @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		  /**
		   * Runs after each text change in the watched field; no check on the new content is made.
		   */
		  @Override public void afterTextChanged(android.text.Editable s) { owner.pending = true; }
	  }

	  /**
	   * The three subclasses add nothing to EditWatcher and behave identically; one is attached to
	   * each of the code, type and surcharge fields in onCreate.
	   */
	  static class CodeWatcher extends EditWatcher { CodeWatcher(iva owner) { super(owner); } }
	  static class TypeWatcher extends EditWatcher { TypeWatcher(iva owner) { super(owner); } }
	  static class SurchargeWatcher extends EditWatcher { SurchargeWatcher(iva owner) { super(owner); } }
}
