/*
 * Stand-in for the cash recycler's remote client library (see RemoteCallback). A request is one
 * line "COMMAND credentials args" sent to the companion service at 127.0.0.1:port; each line of
 * the answer becomes a response handed to the callback on the main thread.
 */
package com.bratatix.cajonaut.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratatix.cajonaut.error.DrawerError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public abstract class RemoteRequest<T> {
    /** Port of the recycler's companion service on this device. */
    public static volatile int port = 4870;

    private RemoteCallback<T> callback;
    private String credentials = "";

    public void setCallback(RemoteCallback<T> callback) {
        this.callback = callback;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    abstract String command();

    /** Turns one answer line (split at '|') into a response, or null to skip it. */
    abstract T parse(String[] f);

    public void execute(Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                OutputStream out = s.getOutputStream();
                out.write((command() + "|" + credentials + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    deliver(main, parse(line.split("\\|", -1)));
                }
            } catch (Exception e) {
                deliver(main, failed(new DrawerError(-1, String.valueOf(e.getMessage()))));
            }
        }, "cajonaut-" + command()).start();
    }

    /** The response that reports a request that could not reach the recycler. */
    abstract T failed(DrawerError error);

    private void deliver(Handler main, T response) {
        if (response != null && callback != null) {
            main.post(() -> callback.onResponse(response));
        }
    }

    static DrawerError error(String[] f) {
        return new DrawerError(Integer.parseInt(f[1]), f[2]);
    }

    static long[] longs(String[] f, int from, int n) {
        long[] v = new long[n];
        for (int i = 0; i < n; i++) v[i] = Long.parseLong(f[from + i]);
        return v;
    }
}
