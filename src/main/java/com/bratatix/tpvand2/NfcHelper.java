package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Consumer;

import app.ui.ToastUtils;

/**
 * Access cards over NFC: foreground dispatch for a screen, reading the text of a tag from its
 * intent, and writing a text to the tag read last.
 */
public class NfcHelper {
    /** The tag of the last NFC intent read; writeTag writes to it. */
    static Tag lastTag;

    public static boolean isNfcIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action);
    }

    /** Hands the text of the tag's first NDEF text record (or the tag id in hex) to the callback. */
    public static void readTag(Intent intent, Consumer<String> callback) {
        lastTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0) {
            NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
            if (records.length > 0) {
                byte[] payload = records[0].getPayload();
                int langLength = payload.length > 0 ? payload[0] & 0x3f : 0;
                callback.accept(new String(payload, 1 + langLength, payload.length - 1 - langLength, StandardCharsets.UTF_8));
                return;
            }
        }
        if (lastTag != null) {
            StringBuilder hex = new StringBuilder();
            for (byte b : lastTag.getId()) hex.append(String.format(Locale.US, "%02X", b));
            callback.accept(hex.toString());
        }
    }

    /** Writes text as an NDEF text record to the tag read last. */
    public static void writeTag(String text) {
        if (lastTag == null) {
            ToastUtils.showToast("Acerque la tarjeta NFC");
            return;
        }
        try {
            Ndef ndef = Ndef.get(lastTag);
            ndef.connect();
            try {
                ndef.writeNdefMessage(new NdefMessage(new NdefRecord[]{NdefRecord.createTextRecord("es", text)}));
            } finally {
                ndef.close();
            }
        } catch (Exception e) {
            ToastUtils.showToast("Error al escribir la tarjeta NFC: " + e);
        }
    }

    public static void enableForegroundDispatch(Activity activity, NfcAdapter adapter) {
        if (adapter == null) return;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pending, null, null);
    }

    public static void disableForegroundDispatch(Activity activity, NfcAdapter adapter) {
        if (adapter == null) return;
        adapter.disableForegroundDispatch(activity);
    }
}
