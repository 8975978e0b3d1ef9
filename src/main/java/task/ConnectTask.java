package task;

import android.content.Context;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.UiThread;
import app.log.ErrorLog;
import app.ui.ToastUtils;
import connection.OutputSink;

/**
 * Opens a connection in the background, prints a test on it and closes it; the result is shown
 * as a toast and onDone runs on the UI thread.
 */
public class ConnectTask {
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    static final int CODE_PAGES = 48;

    final Context context;
    final ConnectParams params;
    final ConnectMode mode;
    final Runnable onDone;

    public ConnectTask(Context context, ConnectParams params, ConnectMode mode, Runnable onDone) {
        this.context = context;
        this.params = params;
        this.mode = mode;
        this.onDone = onDone;
    }

    public void execute() {
        EXECUTOR.execute(this::run);
    }

    void run() {
        OutputSink output = params.output;
        String result;
        try {
            output.open();
            output.write(new byte[]{0x1B, 0x40});
            if (mode == ConnectMode.FIND_CHARSET_INDEX) {
                // ESC t n selects code page n; each line shows n and the accented letters
                for (int n = 0; n < CODE_PAGES; n++) {
                    output.write(new byte[]{0x1B, 0x74, (byte) n});
                    output.print(String.format(Locale.US, "%02d: \u00e1\u00e9\u00ed\u00f3\u00fa \u00f1\u00d1 \u00e7 \u20ac\n", n));
                }
                output.write(new byte[]{0x1B, 0x74, 0});
            } else {
                output.print("================================\n");
                output.print("Prueba de conexion " + output.getType().getLabel() + "\n");
                if (params.amount != null) {
                    output.print(String.format(Locale.US, "Importe: %d.%02d\n", params.amount / 100, Math.abs(params.amount % 100)));
                }
                output.print("================================\n");
            }
            output.print("\n\n\n\n");
            output.write(new byte[]{0x1D, 0x56, 0x42, 0x00});
            output.flush();
            output.close();
            result = "Prueba enviada";
        } catch (Exception e) {
            ErrorLog.e("Error en la prueba de conexion", e);
            try {
                output.close();
            } catch (Exception ignored) {
            }
            result = "Error: " + e.getMessage();
        }
        ToastUtils.showToast(result);
        if (onDone != null) UiThread.post(onDone);
    }
}
