package com.bratatix.sofyprinting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.printersettings.ConnectionFormView;
import app.ui.theme.ViewStyler;
import com.bratatix.loomis.R;
import task.PrintRequest;
import util.IntentExtras;

/**
 * Edits a connection (type, address, encoding...) in ConnectionFormView. OK writes the form into
 * the given config and hands it to the listener; test prints on the connection as it stands.
 */
public class PrinterSettingsActivity extends AppCompatActivity {
	private static IntentExtras extras = new IntentExtras();

	public interface Listener {
		void onAccept(PrintRequest config);

		void onCancel();
	}

	public synchronized static void start(Context context, PrintRequest config, Listener listener) {
		Intent i = new Intent(context, PrinterSettingsActivity.class);
		extras.put(i, "config", config);
		extras.put(i, "listener", listener);
		context.startActivity(i);
	}

	PrintRequest config;
	Listener listener;
	ConnectionFormView settingsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_settings);
		ViewStyler.styleActivity(this);
		config = (PrintRequest) extras.get(getIntent(), "config");
		if (config == null) config = new PrintRequest();
		listener = (Listener) extras.get(getIntent(), "listener");

		settingsView = new ConnectionFormView(this).withSettings(config);
		if (config.getSettings() != null) settingsView.showCurrentSettings();

		findViewById(R.id.settings_ok_button).setOnClickListener(new PrinterSettingsOkListener(this));
		findViewById(R.id.settings_cancel_button).setOnClickListener(new PrinterSettingsCancelListener(this));
		findViewById(R.id.settings_test_button).setOnClickListener(new PrinterSettingsTestListener(this));
	}
}
