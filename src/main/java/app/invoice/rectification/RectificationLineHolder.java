/*
 * Binds one RectificationLine into a list row of nine TextViews: a description, then four pairs
 * that put an original value beside its rectified counterpart (importe, tipo IVA, porcentaje IVA,
 * porcentaje RE). initViews must run on a row's view before bindData, because bindData writes
 * through the TextView fields that initViews looks up, and those fields are null until then. The
 * holder keeps the activity passed to its constructor.
 */
package app.invoice.rectification;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.pantallaincidenciasfacturas.PantallaRectificacionMasivaActivity;

import app.migration.ViewStyler;

import app.invoicing.RectificationLine;

import app.adapters.ItemBinder;

public class RectificationLineHolder extends ItemBinder<RectificationLine> {
         TextView descripcion;
         TextView importe;
         TextView rectificadoImporte;
         TextView tipoIva;
         TextView rectificadoIva;
         TextView porcentajeIva;
         TextView rectificadoPorcentajeIva;
         TextView porcentajeRe;
         TextView rectificadoPorcentajeRe;
         final PantallaRectificacionMasivaActivity activity;


        @Override
        public void initViews(Context context, View view, int position) {
            ViewStyler.styleView(view);
            descripcion = (TextView) view.findViewById(R.id.descripcion);
            importe = (TextView) view.findViewById(R.id.importe);
            rectificadoImporte = (TextView) view.findViewById(R.id.rectificado_importe);
            tipoIva = (TextView) view.findViewById(R.id.tipo_iva);
            rectificadoIva = (TextView) view.findViewById(R.id.rectificado_iva);
            porcentajeIva = (TextView) view.findViewById(R.id.porcentaje_iva);
            rectificadoPorcentajeIva = (TextView) view.findViewById(R.id.rectificado_porcentaje_iva);
            porcentajeRe = (TextView) view.findViewById(R.id.porcentaje_re);
            rectificadoPorcentajeRe = (TextView) view.findViewById(R.id.rectificado_porcentaje_re);

            TextView[] views = {
                    descripcion, importe, rectificadoImporte, tipoIva, rectificadoIva,
                    porcentajeIva, rectificadoPorcentajeIva, porcentajeRe, rectificadoPorcentajeRe
            };
            // Runs after ViewStyler.styleView, so any typeface applied earlier to these nine views
            // is replaced by the default one.
            for (TextView tv : views) {
                tv.setTypeface(Typeface.DEFAULT);
            }
        }

        @Override
        public void bindData(int position, RectificationLine line) {
            descripcion.setText(line.descripcion);
            importe.setText(line.importe);
            rectificadoImporte.setText(line.rectificadoImporte);
            tipoIva.setText(line.tipoIva);
            rectificadoIva.setText(line.rectificadoIva);
            porcentajeIva.setText(line.porcentajeIva);
            rectificadoPorcentajeIva.setText(line.rectificadoPorcentajeIva);
            porcentajeRe.setText(line.porcentajeRe);
            rectificadoPorcentajeRe.setText(line.rectificadoPorcentajeRe);
        }

        public RectificationLineHolder(PantallaRectificacionMasivaActivity activity) {
            this.activity = activity;
        }
    }
