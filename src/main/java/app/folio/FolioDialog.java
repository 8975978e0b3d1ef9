package app.folio;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.tesipro.api.Folio;
import com.bratatix.tpvand2.tesipro.api.GetFolioListPosResponse;

import app.adapters.ItemAdapter;
import app.model.ConstantTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folios open for charges, 100 at a time as the list scrolls, and hands the chosen one to
 * the callback. Folios without a stay are left out unless TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION is on.
 */
public class FolioDialog extends Dialog {
    final FolioSelectionCallback callback;
    final TesiproClient client;
    final List<Folio> folios = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    Folio selectedFolio;
    ListView listView;
    Button confirmButton;
    /** Set while a page is loading and once the dialog is closed: no more pages are asked for. */
    boolean finished;
    boolean hasMore = true;
    int offset;

    public FolioDialog(Context context, TesiproClient client, FolioSelectionCallback callback) {
        super(context);
        this.client = client;
        this.callback = callback;
        setTitle("Folios");

        listView = new ListView(context);
        listView.setAdapter(new ItemAdapter<>(context, R.layout.folio_row, folios, new FolioRowHolder(this)));
        listView.setOnScrollListener(new PagingScrollListener(this));
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> close(selectedFolio));
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancelar");
        cancelButton.setOnClickListener(v -> close(null));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirmButton);
        root.addView(cancelButton);
        setContentView(root);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        loadFolios(0);
    }

    /** Asks for the page at from in the background and appends it to the list. */
    void loadFolios(int from) {
        finished = true;
        new Thread(() -> {
            GetFolioListPosResponse page;
            try {
                page = client.fetchFolioList(true, from, 100);
            } catch (RuntimeException e) {
                TesiproClient.logger.error("getFolioListPos", e);
                page = null;
            }
            final GetFolioListPosResponse result = page;
            handler.post(() -> {
                List<Folio> list = result == null || result.list == null ? new ArrayList<Folio>() : result.list;
                for (Folio folio : list) {
                    if (folio.reservationRoomStaySummary != null || ConstantTable.TESIPRO_MOSTRAR_FOLIOS_SIN_HABITACION.isEnabled())
                        folios.add(folio);
                }
                offset = from;
                hasMore = list.size() == 100;
                finished = !isShowing();
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            });
        }, "Tesipro folios").start();
    }

    void close(Folio folio) {
        finished = true;
        dismiss();
        callback.onResult(!folios.isEmpty(), folio);
    }
}
