/*
 * Shows one folio as a row of the folio dialog and lets the user pick it. Clicking the row or its
 * checkbox stores the folio on the owning dialog, enables its confirm button and asks the adapter
 * to redraw, so every visible row re-runs bindItem. Only the row whose folio is the same object as
 * the stored selection stays checked. bindItem also fills the code, name, type, board, preference
 * and credit texts.
 */
package app.folio;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.tesipro.api.Board;
import com.bratatix.tpvand2.tesipro.api.Folio;
import com.bratatix.tpvand2.tesipro.api.ReservationRoomStaySummary;

import app.migration.ThemeApplier;
import app.model.ConstantTable;

import java.util.Locale;

import app.adapters.ItemBinder;

/**
 * Row holder for one folio. setup looks up the views and wires the clicks once, and bindItem fills
 * them for each bound folio.
 */
public class FolioRowHolder extends ItemBinder<Folio> {
    final FolioDialog owner;
    /**
     * Folio last bound to this holder; the click handlers publish it as the selection, so bindItem
     * must have set it before any click.
     */
    Folio folio;
    CheckBox selectedBox;
    TextView codeView;
    TextView nameView;
    TextView typeView;
    View regimenLayout;
    TextView regimenView;
    TextView preferencesView;
    TextView creditView;

    public FolioRowHolder(FolioDialog owner) {
        this.owner = owner;
    }

    @Override
    public void setup(Context context, View view, int position) {
        selectedBox = view.findViewById(R.id.selected);
        codeView = view.findViewById(R.id.codigo);
        typeView = view.findViewById(R.id.tipoFolio);
        nameView = view.findViewById(R.id.nombre);
        regimenLayout = view.findViewById(R.id.regimenPreferenciasLayout);
        regimenView = view.findViewById(R.id.regimen);
        preferencesView = view.findViewById(R.id.preferencias);
        creditView = view.findViewById(R.id.credito);

        ThemeApplier.apply(view);

        view.setOnClickListener(view1 -> selectFolio(view1));
        selectedBox.setOnClickListener(view1 -> onCheckboxClicked(view1));
    }

    private void onCheckboxClicked(View view) {
        owner.selectedFolio = folio;
        selectedBox.setChecked(true);
        // Redrawing the whole list unchecks the previously selected row, since its bindItem now
        // compares against the new selection.
        owner.confirmButton.setEnabled(true);
        ((BaseAdapter)owner.listView.getAdapter()).notifyDataSetChanged();
    }

    private void selectFolio(View view) {
        owner.selectedFolio = folio;
        selectedBox.setChecked(true);
        owner.confirmButton.setEnabled(true);
        ((BaseAdapter)owner.listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void bindItem(int position, Folio model) {
        folio = model;
        selectedBox.setChecked(folio == owner.selectedFolio);
        codeView.setText(model.code == null ? "" : model.code);
        // Without a name the row shows a placeholder such as <Folio ID 42>.
        nameView.setText(model.name == null ? "<Folio ID " + model.id + ">" : model.name);
        // The type line reads (serie) plus the type name, falling back to the type code when the
        // name is null.
        if (model.folioType.name != null)
        {
            typeView.setText("("+model.serie+") " + model.folioType.name);
        } else
        {
            typeView.setText("("+model.serie+") " + model.folioType.code);
        }
        // Texts are cleared first because one holder is bound to many folios in turn; without this
        // a previous folio's board or preference would remain.
        regimenView.setText("");
        preferencesView.setText("");
        if (model.reservationRoomStaySummary != null)
        {
            if (model.reservationRoomStaySummary.board != null)
            {
                if (model.reservationRoomStaySummary.board.name != null)
                {
                    regimenView.setText(model.reservationRoomStaySummary.board.name);
                }
            }
            if (model.reservationRoomStaySummary.customerPreference != null)
            {
                preferencesView.setText(model.reservationRoomStaySummary.customerPreference);
            }
        }
        // The board and preference block is hidden when both texts end up empty.
        if (regimenView.getText().toString().length() > 0 || preferencesView.getText().toString().length() > 0)
        {
            regimenLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            regimenLayout.setVisibility(View.GONE);
        }

        // Reset for the same reuse reason, then set from creditAvailable when present, or to the
        // no-credit marker when hasCredit is explicitly false; otherwise the cell stays blank.
        creditView.setText("");
        creditView.setTextColor(ConstantTable.listTextColor.getColor());
        if ((model.reservationRoomStaySummary != null)) {
            if ((model.reservationRoomStaySummary.creditAvailable != null))
            {
                double credito = model.reservationRoomStaySummary.creditAvailable.doubleValue();
                // Rounded to cents and printed with a dot separator whatever the device locale,
                // e.g. 3.456 gives 346 cents and prints as 3.46.
                creditView.setText(String.format(Locale.US, "%.2f", Double.valueOf(
                        ((double)Math.round(credito * 100.0D) / 100.0D) )));
                if (credito <= 0.0D)
                {
                    // A credit of zero or less is shown in opaque red.
                    creditView.setTextColor(Color.RED);
                }
            } else
            if ((model.reservationRoomStaySummary.hasCredit != null) && (!model.reservationRoomStaySummary.hasCredit.booleanValue()))
            {
                creditView.setText("(sin credito)");
                creditView.setTextColor(Color.RED);
            }
        }
    }
}
