/*
 * Stand-in for the Loomis WebLink app's launcher activity (com.eft.positiveweblink, another app on
 * the device): not the app. The card integration and the pairing screen start it by intent to get
 * WebLink's local service running; this one starts standins.cards.WebLinkStandIn on 127.0.0.1 at
 * WebLinkStandIn's port setting (8080 unless a run or test sets another) if it isn't running yet,
 * and shows the pairing code a user would read off it.
 */
package com.eft.positiveweblink.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;

import standins.cards.CardHost;
import standins.cards.WebLinkStandIn;

public class MainActivity extends Activity {
    public static int port = 8080;
    public static WebLinkStandIn service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (service == null) service = new WebLinkStandIn(port, new CardHost());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (service.pairingCode == null) service.pairingCode = String.format("%06d", (int) (Math.random() * 1000000));
        TextView code = new TextView(this);
        code.setText("WebLink\nCódigo de emparejamiento: " + service.pairingCode);
        code.setTextSize(28);
        setContentView(code);
    }
}
