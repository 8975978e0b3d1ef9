package task;

import android.content.Context;

import connection.OutputSink;

public class ConnectParams {
    final Context context;
    final OutputSink output;
    final Integer amount;

    public ConnectParams(Context context, OutputSink output, Integer amount) {
        this.context = context;
        this.output = output;
        this.amount = amount;
    }
}
