package app.printersettings;

import android.view.View;

import app.connect.ConnectMode;
import app.connect.ConnectParams;
import app.connect.ConnectTask;
import app.connect.PrintRequest;

import app.report.OutputSink;
import app.report.ReportBuilder;

class PrintTestListener implements View.OnClickListener {

    final ConnectionFormView owner;

    PrintTestListener(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PrintRequest request = new PrintRequest(owner.appContext);
        owner.collectSettings(request);
        OutputSink report = new ReportBuilder(owner.context).build(request.getModel(), request.getCharset());
        new ConnectTask(
                owner.context,
                new ConnectParams(owner.context, report, request.getConnection()),
                ConnectMode.FIND_CHARSET_INDEX,
                null)
                .execute();
    }
}
