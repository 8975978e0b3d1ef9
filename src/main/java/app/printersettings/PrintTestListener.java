/*
 * Runs a test connection to the printer using the form's current settings.
 */
package app.printersettings;

import android.view.View;

import task.ConnectMode;
import task.ConnectParams;
import task.ConnectTask;
import task.PrintRequest;

import connection.OutputSink;
import connection.OutputSinkFactory;

class PrintTestListener implements View.OnClickListener {

    final ConnectionFormView owner;

    PrintTestListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // collectSettings must fill the request first. Its type and settings choose the
        // OutputSink, and its amount goes into ConnectParams. The task then runs in
        // FIND_CHARSET_INDEX mode with a null last argument.
        PrintRequest request = new PrintRequest();
        owner.collectSettings(request);
        OutputSink report = new OutputSinkFactory(owner.context).build(request.getType(), request.getSettings());
        new ConnectTask(
                owner.context,
                new ConnectParams(owner.context, report, request.getAmount()),
                ConnectMode.FIND_CHARSET_INDEX,
                null)
                .execute();
    }
}
