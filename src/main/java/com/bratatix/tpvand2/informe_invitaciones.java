package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Invitations report of the reports menu: the articles given free (p2011997.VALORINVITADO) in the
 * chosen period, station, family and zone, with quantity and value each and the total value.
 */
public class informe_invitaciones extends Activity {

	TextView desdeDateView, desdeTimeView, hastaDateView, hastaTimeView, fechaCierreView, puestoView, zonaView, totalView;
	String puestoId = "0", puestoFilter = "--TODOS--", familiaFilter = "--TODAS--", familiaId = "0", zonaFilter = "--TODOS--";
	String desdeFilter = "", hastaFilter = "";
	final List<String> lines = new ArrayList<String>();
	ListView listView;
	private final DecimalFormat moneyFormat = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.finforme_invitaciones);
		desdeDateView = (TextView) findViewById(R.id.TV_DESDE);
		desdeTimeView = (TextView) findViewById(R.id.TV_MINDESDE);
		hastaDateView = (TextView) findViewById(R.id.TV_HASTA);
		hastaTimeView = (TextView) findViewById(R.id.TV_MINHASTA);
		fechaCierreView = (TextView) findViewById(R.id.TV_FECHACIERRE);
		puestoView = (TextView) findViewById(R.id.TV_PUESTO);
		zonaView = (TextView) findViewById(R.id.TV_ZONA);
		totalView = (TextView) findViewById(R.id.text_totalventas);
		listView = (ListView) findViewById(R.id.list_cuentas);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_row, lines));
		((Button) findViewById(R.id.BT_LANZAR)).setOnClickListener(new InvitacionesLaunchClickListener(this));
		((Button) findViewById(R.id.BT_FILTROS)).setOnClickListener(new InvitacionesFiltersClickListener(this));
		((Button) findViewById(R.id.Button_cerrar)).setOnClickListener(new InvitacionesCloseClickListener(this));
	}

	final void showFilters() {
		FiltrosDialog dialog = new FiltrosDialog(this, "cliente", desdeDateView.getText().toString(), hastaDateView.getText().toString(),
				desdeTimeView.getText().toString(), hastaTimeView.getText().toString(), fechaCierreView.getText().toString(),
				puestoFilter, familiaFilter, "", zonaFilter, "", "", "CLTE OPER TIPOVENTA ", new InvitacionesFilterCallback(this));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/** Fills the list with the invited articles and returns their total value. */
	final double loadReport() throws Exception {
		String sql = "SELECT p2.DESCRIP, SUM(p2.CANTIDAD) AS CANTIDAD, SUM(p2.VALORINVITADO) AS IMPORTE from p2011997 p2"
				+ " join p1011997 p1 on (p1.N_PARTE=p2.N_PARTE) left join zonas z on (z.ID=p1.ID_SECCION)"
				+ " left join fa011997 fa on (fa.CODIGO=p2.FAMILIA)"
				+ " WHERE (p1.BORRADO=0 OR p1.BORRADO IS NULL) AND p1.ENLAZADO='S' AND p2.REPAR=1 AND p2.VALORINVITADO<>0"
				+ " AND (?='' OR p1.FECHA_FIN>=?) AND (?='' OR p1.FECHA_FIN<=?)"
				+ " AND (?='--TODOS--' OR p1.ID_PUESTO=?) AND (?='--TODAS--' OR fa.ID=?) AND (?='--TODOS--' OR z.NOMBRE=?)"
				+ " GROUP BY p2.DESCRIP ORDER BY IMPORTE DESC" + Database.limitClause;
		PreparedStatement ps = DatabaseHelper.prepareStatement(sql);
		String[] values = {desdeFilter, desdeFilter, hastaFilter, hastaFilter, puestoFilter, puestoId, familiaFilter, familiaId, zonaFilter, zonaFilter};
		for (int i = 0; i < values.length; i++) ps.setString(i + 1, AppUtils.nullToEmpty(values[i]));
		lines.clear();
		double total = 0;
		try (ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				lines.add(rs.getString("DESCRIP") + "  x" + rs.getString("CANTIDAD") + "  " + moneyFormat.format(rs.getDouble("IMPORTE")));
				total += rs.getDouble("IMPORTE");
			}
		} finally {
			ps.close();
		}
		totalView.setText(moneyFormat.format(total));
		((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
		return total;
	}

	final void launch() {
		try {
			loadReport();
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
