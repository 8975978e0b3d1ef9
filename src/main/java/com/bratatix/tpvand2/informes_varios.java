/*
 * Shows two lists of configurable reports read from text templates: report types from "tipos.wnf",
 * then the reports of a chosen type from "<type>_.wnf". Both files hold one entry per line, with
 * fields separated by ';'. Each parsed line fills a String array and a map shown through custom
 * SimpleAdapters. Item listeners built with this activity call loadDetails and set reportName and
 * reportTitle, and openReport hands those two values to informe_vario.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import app.model.ConstantTable;

public class informes_varios extends Activity {

	String reportName;
	String reportTitle;
	TextView reportTextView;
	/**
	 * Each map carries the keys "id" and "nombre" from the adapters' from array; loadReportTypes
	 * and loadDetails attach these lists to their ListViews.
	 */
	private ArrayList<HashMap<String, String>> reportRows = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> detailRows = new ArrayList<HashMap<String, String>>();
	ListView reportList;
	ListView detailList;
	private SimpleAdapter reportAdapter;
	private SimpleAdapter detailAdapter;

	/**
	 * -1 means nothing is selected yet.
	 */
	int selectedIndex = -1;
	int selectedPosition = -1;

	/**
	 * Placeholder arrays, replaced by arrays sized to a template's line count once that template
	 * loads.
	 */
	String[][] reportData = new String[1][6];
	String[][] detailData = new String[1][6];

	private Button selectButton;

    private Button exitButton;

	    // Método para abrir el informe
    final void openReport() {
        // Does nothing until a report name has been set; null and empty both count as unset.
        if (!AppUtils.nullToEmpty(reportName).equals("")) {
            Intent miniforme = new Intent(this, informe_vario.class);
            miniforme.putExtra("informe", reportName);
            miniforme.putExtra("tituloinforme", reportTitle);
            startActivity(miniforme);
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        setContentView(R.layout.finformes_varios);
        if (pendientes.deviceModel.contains("3nod-AJS"))
		{
			final LinearLayout ly2 = (LinearLayout)findViewById(R.id.LinearLayout02);
			// Uses the height recorded by the informes menu, which is 0 if that menu has not yet
			// had a focus change.
			final FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pendientes.screenWidth,informes.visibleHeight);
			ly2.setLayoutParams(params2);

		}


        reportTextView = (TextView)findViewById(R.id.TV_TEXTOINFORME);
        reportList = (ListView)findViewById(R.id.listView1);
        detailList = (ListView)findViewById(R.id.listView2);

        // Asignar los listeners a las listas

        reportList.setOnItemClickListener(new InformesVariosTypeClickListener(this));

        detailList.setOnItemClickListener(new InformesVariosDetailClickListener(this));

        // Preparar los datos para SimpleAdapter
        String from[] = new String[] { "id", "nombre", "tipo" };
        int to[] = new int[] { R.id.id, R.id.nombre, R.id.tipo };

        // The adapters must exist before loadReportTypes runs, because it attaches reportAdapter
        // to the list.
        reportAdapter = new InformesVariosTypeAdapter(this, this, reportRows, R.layout.filas_informesvarios, from, to);

        detailAdapter = new InformesVariosDetailAdapter(this, this, detailRows, R.layout.filas_informesvarios, from, to);

        // Cargar los tipos de informe desde el archivo
        loadReportTypes();

        exitButton = (Button) findViewById(R.id.BT_SALIR);

        exitButton.setOnClickListener(new InformesVariosExitClickListener(this));

        selectButton = (Button) findViewById(R.id.BT_SELECCIONAR);
        selectButton.setOnClickListener(new InformesVariosClickListener(this));

        final ViewGroup vg = (ViewGroup) ((ViewGroup) this
                .findViewById(android.R.id.content)).getChildAt(0);
        AppUtils.setGroupEnabled(vg, true);
        final LinearLayout LinearLayout05 = (LinearLayout) findViewById(R.id.LinearLayout05);
        LinearLayout05.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        final LinearLayout LYbotones = (LinearLayout) findViewById(R.id.ly_botones);
        LYbotones.setBackgroundColor(ConstantTable.secondaryColor.getInteger());

        // Cambiar color de fondo del título
        TextView textv = (TextView) findViewById(R.id.textView97);
        textv.setBackgroundColor(ConstantTable.mainColor.getInteger());
        textv.setTextColor(ConstantTable.mainTextColor.getInteger());

        textv = (TextView) findViewById(R.id.TV_TITULO);
        textv.setTextColor(ConstantTable.secondaryTextColor.getInteger());

        AppUtils.applyViewDisabled((LinearLayout) findViewById(R.id.LinearLayout05));
        AppUtils.applyViewDisabled((LinearLayout) findViewById(R.id.LinearLayout01));
        AppUtils.applyViewDisabled((LinearLayout) findViewById(R.id.LinearLayout02));

        LinearLayout LinearLayout02 = (LinearLayout)findViewById(R.id.LinearLayout02);
        LinearLayout02.setBackgroundColor(ConstantTable.secondaryColor.getInteger());


        AppUtils.applyViewDisabled(reportTextView);

        int botonheight =  (int) Math.round(ScreenMetrics.rowHeight);
        int botonwidth = (int) Math.round(ScreenMetrics.buttonWidth);
        int fuenteboton = (int) Math.round(ScreenMetrics.fontSubtitle);
        int margenes = 2;

        // Buttons are resized only on the smaller layout, to a width one fifth larger, with
        // margins of 2.
        if (!pendientes.largeLayout){ AppUtils.applyButtonLayout(LYbotones, botonwidth+botonwidth/5,botonheight,fuenteboton,true,margenes,margenes,margenes,margenes);}

        reportTextView.setTextColor(Color.BLACK);

        reportTextView.setBackgroundColor(Color.WHITE);
        // Size is in raw pixels: the rounded subtitle size plus 2.
        reportTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Math.round(ScreenMetrics.fontSubtitle)+2);

    }

	// Cargar los tipos de informe desde el archivo

    private void loadReportTypes() {
        // Reads the template twice. The first pass counts every line, blank ones included, to size
        // reportData; the second pass fills it. Each non-empty line is split on ';', with field 0
        // as the name and field 1 as the id, so "Sales;5" gives reportData[row] =
        // {"Sales","5",null} and a map with id "5" and nombre "Sales". If the template is empty,
        // no adapter is set.
        try
        {

            String path = Environment.getExternalStorageDirectory().toString();

            String result = AppUtils.loadTemplate("informes","tipos.wnf",0);

            if (result.length()>0)
            {
                ByteArrayInputStream bis = new ByteArrayInputStream(result.getBytes("UTF-8"));
                BufferedReader br = new BufferedReader(new InputStreamReader(bis,"UTF-8"));
                String line;
                Integer c = 0;
                while ((br.readLine()) != null) {

                    c = c + 1;

                }

                reportData = new String[c][3];
                bis = new ByteArrayInputStream(result.getBytes("UTF-8"));
                br = new BufferedReader(new InputStreamReader(bis,"UTF-8"));

                Integer row = 0;

                while ((line = br.readLine()) != null) {

                    if (!AppUtils.nullToEmpty(line).equals(""))
                    {

                        String[] separator = line.split(";");


                        reportData[row][0] = separator[0];
                        reportData[row][1] = separator[1];

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", reportData[row][1]);
                        map.put("nombre", reportData[row][0]);

                           // Entries with id "21" stay in reportData but are left out of the list
                           // shown.
                           if (!AppUtils.nullToEmpty(reportData[row][1]).equals("21"))
                            reportRows.add(map);

                        // row advances only on non-empty lines, so parsed entries are packed at
                        // the top and rows left over from blank lines stay null.
                        row++;
                    }
                }


                reportList.setAdapter(reportAdapter);

            }
        } catch (Exception e) {
	        	// Any failure shows a toast with the exception text and keeps whatever rows were
	        	// parsed before it.
	        	Toast.makeText(informes_varios.this,"3334cdd "+e.toString(),Toast.LENGTH_LONG).show();

        	}

    }

    // Método para cargar los detalles de un informe

    final void loadDetails(String tipo) {
        try {
            // Cleared first, so the previous type's entries never mix with the new ones.
            detailRows.clear();
            String path = Environment.getExternalStorageDirectory().toString();
            // A type "5" reads the template "5_.wnf" from the "informes" group.
            String nombretip = tipo + "_.wnf";
            String result = AppUtils.loadTemplate("informes",nombretip,0);

            if (result.length()>0)
            {
            ByteArrayInputStream bis = new ByteArrayInputStream(result.getBytes("UTF-8"));
            BufferedReader br = new BufferedReader(new InputStreamReader(bis,"UTF-8"));
            String line;
            Integer c = 0;

                while ((br.readLine()) != null) {

                    c = c + 1;

                }

                detailData = new String[c][3];
                bis = new ByteArrayInputStream(result.getBytes("UTF-8"));
                br = new BufferedReader(new InputStreamReader(bis,"UTF-8"));

                Integer e = 0;

                while ((line = br.readLine()) != null) {

                    if (!AppUtils.nullToEmpty(line).equals(""))
                    {
                        // The field order is the reverse of the type file: field 0 is the id and
                        // field 1 the name. An optional third field is kept only in detailData.
                        String[] separator = line.split(";");
                        detailData[e][0] = AppUtils.nullToEmpty(separator[0]);

                        detailData[e][1] = AppUtils.nullToEmpty(separator[1]);
                        if (separator.length > 2) {
                            detailData[e][2] = separator[2];
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", detailData[e][0]);
                        map.put("nombre", detailData[e][1]);
                            e++;
                        detailRows.add(map);
                    }
                }

                detailList.setAdapter(detailAdapter);
            }

        } catch (Exception e) {
        	Toast.makeText(informes_varios.this,"3334cdd ",Toast.LENGTH_LONG).show();
        } finally {
            // Runs even on failure or an empty template, so the list reflects the cleared rows.
            detailAdapter.notifyDataSetChanged();
        }
    }

}
