/*
 * Edits the name of one row in the invitables table, chosen by the "id_iva" extra. onCreate loads
 * the current NOMBRE into the text field, the save button writes the edited text back with an
 * UPDATE, and the close button finishes the activity. Colours come from ConstantTable unless
 * Database.customColors is set, in which case the Database custom colours replace them.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

import app.ui3.DrawableFactory;

import app.model.ConstantTable;

public class invitador extends Activity {

	/**
	 * The colours are static, so each creation overwrites them for every instance.
	 */
	private static int mainColor;
	private static int backColor ;
	private static int lineColor;
	private static int textColor ;
	private static int titleColor ;
	private static int buttonColor ;
	private static Database dataAccess;
	private String invitableId;
	private EditText descriptionEdit;
	private String errorMessage;

	/**
	 * Uses only the first matching row; if no row matches, the field keeps its current text.
	 * Errors are stored in errorMessage and shown as a toast.
	 */
	private void loadInvitable() {
		final String query = "SELECT * from invitables where ID="
				+ quoteLiteral(invitableId);
		try {
			final ResultSet invitable = Database.query(query);
			if (invitable.next()) {
				descriptionEdit.setText(invitable.getString("NOMBRE"));
			}
			invitable.close();
		} catch (Exception e) {
			errorMessage = e.toString();
			ToastUtils.showToast("3334cdd " + errorMessage);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Database.customColors)
			AppUtils.applyActivityTheme(this);
		else
			AppUtils.applyWindowBackground(this);

		backColor  = ConstantTable.secondaryColor.getInteger();
		lineColor = ConstantTable.listColor.getInteger();
		textColor  = ConstantTable.mainTextColor.getInteger();
		titleColor = ConstantTable.secondaryTextColor
				.getInteger();
		buttonColor = ConstantTable.listTextColor.getInteger();
		mainColor = ConstantTable.mainColor.getInteger();

		if (Database.customColors) {
			mainColor = Database.customMainColor;
			backColor = Database.customBackColor;
			lineColor = Database.customLineColor;
			textColor = Database.customTextColor;
			titleColor = Database.customTitleColor;
			buttonColor = Database.customButtonColor;
		}
		AppUtils.printEnabled=true;
		setContentView(R.layout.finvitador);
		// The extra is read as the id of the invitables row being edited.
		invitableId = this.getIntent().getExtras().getString("id_iva");
		invitador.dataAccess =new Database(this);
		// The field must be found before loadInvitable runs, because that method writes into it.
		descriptionEdit = (EditText) findViewById(R.id.ET_DESCRIPCIO);
		loadInvitable();
		final Button cancelButton = (Button) findViewById(R.id.button_cerrar);
		cancelButton.setOnClickListener(new InvitadorCloseClickListener(this));
		final Button saveButton = (Button) findViewById(R.id.button_guardar);
		saveButton.setOnClickListener(new InvitadorSaveClickListener(this));

		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math
				.round((ScreenMetrics.rowHeight))));
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math
				.round(ScreenMetrics.fontLarge));

		saveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math
				.round((ScreenMetrics.rowHeight))));
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math
				.round(ScreenMetrics.fontLarge));

		final ViewGroup vg = (ViewGroup)(((ViewGroup) this
				.findViewById(android.R.id.content)).getChildAt(0)); // La vista principal

		if (Database.customColors)

			AppUtils.applyBackgroundAndTextColor(vg,
					true, backColor,titleColor);
		else
			AppUtils.setGroupEnabled(vg, true);

		TextView textView = (TextView) findViewById(R.id.TextView01);
		textView.setBackgroundColor(backColor);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_inferior);
		linearLayout.setBackgroundColor(backColor);

		LinearLayout lyBotones = (LinearLayout)findViewById(R.id.ly_inferior);
		// Each side gets half the shared button margin.
		AppUtils.applyButtonLayout(lyBotones, (int) Math.round((ScreenMetrics.buttonWidth)),(int) Math.round(ScreenMetrics.rowHeight),(int) Math.round((ScreenMetrics.fontLarge)),true,pendientes.buttonMargin/2,pendientes.buttonMargin/2,pendientes.buttonMargin/2,pendientes.buttonMargin/2);

		// The colour is passed as its decimal string, so white, 0xFFFFFFFF, becomes "-1".
		AppUtils.styleView(textView,""+ backColor);
		AppUtils.styleLayout((LinearLayout) findViewById(R.id.ly_inferior), ""+ backColor);

		if (BuildFlags.primaryBranding){

			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis),Color.WHITE,null,null));
			saveButton.setTextColor(Color.WHITE);}

		// Checked after the primary flag, so when both flags are set, this colour is the one that
		// stays.
		if (pendientes.secondaryBranding) {

			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos),Color.WHITE,null,null));
			saveButton.setTextColor(Color.WHITE);}

	}

	final void saveInvitable() {
		try {
			// Las comillas simples del nombre se duplican para no romper la sentencia SQL
			final String query = "UPDATE invitables set NOMBRE="
					+ quoteLiteral(descriptionEdit.getText().toString())
					+ " WHERE ID="
					+ quoteLiteral(invitableId);
			// Both values pass through quoteLiteral, so the name Chef's is sent as 'Chef''s'. A
			// failure shows a toast; success gives no message and leaves the activity open.
			Database.execute(query);
		} catch (Exception e) {
			errorMessage = "Error asas" + e.toString();
			ToastUtils.showToast(errorMessage);
		}
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it; String.valueOf turns null
	 * into the text "null", so a null value gives 'null'.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Static nested listeners hold the activity through an explicit field rather than an implicit
	 * outer reference.
	 */
	static class InvitadorCloseClickListener implements View.OnClickListener {
		final invitador owner;
		InvitadorCloseClickListener(invitador owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.finish(); }
	}

	static class InvitadorSaveClickListener implements View.OnClickListener {
		final invitador owner;
		InvitadorSaveClickListener(invitador owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.saveInvitable(); }
	}
}
