package com.bratatix.tpvand2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.log.ErrorLog;
import app.model.AccountLine;
import app.ui.ToastUtils;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of an article's list (listas/listasitems), level by level, for the sales screen: the
 * user picks as many at a level as NIVELn_PERMITIDOS (items) and UNIDADESNIVELn_PERMITIDOS (units)
 * allow; performAction writes them to the account under the article's line, the list's header.
 */
public class listas extends Activity
{
    String idLista="0";
    int numCabecera;
    String[] permitidos = new String[7];
    String[] unidadesPermitidas = new String[7];
    /** Rows of the screen: a level's name (String), then its items (AccountLine, marcada when picked). */
    List<Object> filas = new ArrayList<Object>();
    ListView listItems;

    private void cargarLista(){
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT * FROM listas WHERE ID = ?")) {
            ps.setString(1, idLista);
            ResultSet r = ps.executeQuery();
            if (r.next()) {
                setTitle(AppUtils.nullToEmpty(r.getString("NOMBRE")));
                for (int n = 1; n <= 6; n++) {
                    permitidos[n] = r.getString("NIVEL" + n + "_PERMITIDOS");
                    unidadesPermitidas[n] = r.getString("UNIDADESNIVEL" + n + "_PERMITIDOS");
                }
            }
        } catch (SQLException e) {
            ToastUtils.showToast("LISTAS " + e);
        }
    }

    /** Each level's name (atidiomas TIPO 10+level, as lista names it) followed by its items. */
    private void cargarItems(){
        String[] nombres = new String[7];
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT TIPO - 10, NOMBRE FROM atidiomas WHERE ID_ART = ? AND ID_IDIOMA = 1 AND TIPO BETWEEN 11 AND 16")) {
            ps.setString(1, idLista);
            ResultSet r = ps.executeQuery();
            while (r.next()) nombres[r.getInt(1)] = r.getString(2);
        } catch (SQLException e) {
            ToastUtils.showToast("NIVELES " + e);
        }
        try (PreparedStatement ps = DatabaseHelper.prepare("SELECT A.ID_ART, A.NIVEL, A.CANTIDAD, A.PRE_INC, B.DESCRIPCIO, B.FAMILIA, B.TIVA, B.COSTE,"
                + " (SELECT TIPO FROM ivas WHERE CODIGO = B.TIVA LIMIT 1) FROM listasitems A JOIN at011997 B ON B.ID = A.ID_ART WHERE A.ID_LISTA = ? ORDER BY A.NIVEL, A.ID")) {
            ps.setString(1, idLista);
            ResultSet r = ps.executeQuery();
            int nivel = 0;
            while (r.next()) {
                AccountLine l = new AccountLine();
                l.codArt = r.getInt(1);
                l.nivelLista = r.getInt(2);
                l.cantidad = r.getDouble(3);
                l.preVent = r.getDouble(4);
                l.nombre = l.descrip = AppUtils.nullToEmpty(r.getString(5));
                l.familia = r.getInt(6);
                l.tiva = AppUtils.nullToEmpty(r.getString(7));
                l.coste = r.getDouble(8);
                l.iva = r.getDouble(9);
                l.idLista = Integer.parseInt(idLista);
                if (l.nivelLista != nivel) {
                    nivel = l.nivelLista;
                    filas.add(nombres[nivel] != null && !nombres[nivel].isEmpty() ? nombres[nivel] : "NIVEL " + nivel);
                }
                filas.add(l);
            }
        } catch (SQLException e) {
            ToastUtils.showToast("ITEMS " + e);
        }
    }

    /** Whether item l may be picked: its level keeps within its allowed items and units (empty: no limit). */
    final boolean puedeElegir(AccountLine l){
        int items = 1;
        double unidades = l.cantidad;
        for (Object f : filas) {
            if (f instanceof AccountLine && ((AccountLine) f).marcada && ((AccountLine) f).nivelLista == l.nivelLista) {
                items++;
                unidades += ((AccountLine) f).cantidad;
            }
        }
        int maxItems = ParseUtils2.parseIntLenient(permitidos[l.nivelLista], 0);
        int maxUnidades = ParseUtils2.parseIntLenient(unidadesPermitidas[l.nivelLista], 0);
        return (maxItems <= 0 || items <= maxItems) && (maxUnidades <= 0 || unidades <= maxUnidades);
    }

    /** Writes the list to the account: the article's line becomes its header, each item picked a line of its level tied to it. */
    final void performAction(){
        try {
            for (AccountLine cabecera : pendientes.accountLines) {
                if (cabecera.num != numCabecera) continue;
                cabecera.idLista = Integer.parseInt(idLista);
                cabecera.principalLista = cabecera.num;
                escribirLista(cabecera);
            }
            for (Object f : filas) {
                if (!(f instanceof AccountLine) || !((AccountLine) f).marcada) continue;
                AccountLine l = (AccountLine) f;
                l.principalLista = numCabecera;
                l.norden2 = PrinterHelper.maxValue(pendientes.accountLines) + 1;
                pendientes.computeLine(l);
                pendientes.insertLine(l);
                escribirLista(l);
                pendientes.accountLines.add(l);
            }
        } catch (SQLException e) {
            ErrorLog.e("Lista", e);
            AppUtils.reportError("Error", e.getMessage());
        }
        pendientes.refreshLine(pendientes.selectedLine);
        setResult(RESULT_OK);
        finish();
    }

    static void escribirLista(AccountLine l) throws SQLException {
        try (PreparedStatement ps = DatabaseHelper.prepare("UPDATE p2011997 SET ID_LISTA = ?, NIVEL_LISTA = ?, PRINCIPAL_LISTA = ? WHERE NUM = ?")) {
            ps.setInt(1, l.idLista);
            ps.setInt(2, l.nivelLista);
            ps.setInt(3, l.principalLista);
            ps.setInt(4, l.num);
            ps.executeUpdate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {super.onCreate(savedInstanceState);
        if(DatabaseHelper.customTheme){AppUtils.applyActivityTheme(this);}
        else{AppUtils.applyWindowBackground(this);}

        this.setContentView(R.layout.flistas);
        this.idLista = this.getIntent().getStringExtra("id_lista");
        this.numCabecera = this.getIntent().getIntExtra("num", 0);

        this.cargarLista();
        this.cargarItems();

        this.listItems = findViewById(R.id.lista);
        this.listItems.setAdapter(new ItemsListAdapter(this));

        Button btnGuardar = findViewById(R.id.button_guardar);
        btnGuardar.setOnClickListener(new ListasActionClickListener(this));
    }

    /** A level's name, or an item with its tick box (a pick past the level's allowance is refused). */
    static class ItemsListAdapter extends android.widget.BaseAdapter {
        final listas owner;
        ItemsListAdapter(listas owner) { this.owner = owner; }
        @Override public int getCount() { return owner.filas.size(); }
        @Override public Object getItem(int position) { return owner.filas.get(position); }
        @Override public long getItemId(int position) { return position; }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object fila = owner.filas.get(position);
            if (!(fila instanceof AccountLine)) {
                TextView title = new TextView(owner);
                title.setText((String) fila);
                return title;
            }
            AccountLine l = (AccountLine) fila;
            CheckBox check = new CheckBox(owner);
            check.setText(l.descrip + (l.preVent != 0 ? "  +" + l.preVent : ""));
            check.setChecked(l.marcada);
            check.setOnCheckedChangeListener((b, checked) -> {
                if (checked && !l.marcada && !owner.puedeElegir(l)) {
                    ToastUtils.showToast("No se pueden elegir mas en este nivel");
                    b.setChecked(false);
                    return;
                }
                l.marcada = checked;
            });
            return check;
        }
    }
}
