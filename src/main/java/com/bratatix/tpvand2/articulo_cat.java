/*
 * Shows one article's detail screen and lets the user pick among its fractions. onCreate reads the
 * "idarticulo" and "desde" extras and queries the article row on the UI thread. It fills the
 * description, price, stock and notes, the catalog image and a strip of allergen icons taken from
 * assets. It then calls loadArticle, whose worker thread reads the fractions and posts them back
 * through handler into the static fraccionesData, which the grid adapter reads. Tapping a fraction
 * button calls showFraccion, which rewrites the title and price. drawRoundedBackground is a static
 * helper that paints a rounded colour tile, clipping any image to its shape, behind a view.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.ErrorLog;
import app.migration.StockManager;
import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.util.AssetUtils;
import app.util.ParseUtils2;

import com.bumptech.glide.Glide;
import com.bratatix.loomis.R;

import java.sql.ResultSet;
import org.apache.commons.dbutils.DbUtils;

public class articulo_cat extends Activity {

    /**
     * Stays hidden until at least one allergen icon is found among the assets; the icons
     * themselves go into alergenosLayout.
     */
    private ViewGroup alergenosScroll;
    private ViewGroup alergenosLayout;

    private Button volverButton;
    /**
     * Kept from the article query so showFraccion can put the fraction name after it.
     */
    private String descripcion;

    private String articleId;
    private TextView iconText,precioText,stockText,observaText;
    private String errorMessage;



    /**
     * Must exist before loadArticle runs, because the worker thread posts its results through it
     * to the UI thread.
     */
    Handler handler;
    GridView fraccGrid;
    /**
     * Records the grid state last asked for: showGrid sets VISIBLE and hideGrid sets GONE.
     */
    int gridVisibility=View.GONE;

    /**
     * Static, so every instance of the screen shares it; DelayedTaskHolder replaces the whole
     * array on the UI thread, with each row 12 long (name at [1], price at [11]), and it starts
     * empty so the adapter reports zero items.
     */
    static String[][] fraccionesData = new String[0][8];


    /**
     * Each call starts a new thread; the fractions reach the grid later, through handler.
     */
    private void loadArticle(String articleId) {
        new DelayedTaskHolder(this, articleId).start();
    }



        /**
         * With descripcion "Cafe" and row {.., "Grande", .., "1.50"}, the texts become "Cafe
         * Grande" and "Precio: 1.50 €"; any exception, such as an index past the array, is
         * swallowed and leaves the texts as they were.
         */
        final void showFraccion(int index){
            try {
                iconText.setText(descripcion +" "+ fraccionesData[index][1]);
                precioText.setText("Precio: " + fraccionesData[index][11] + " €");
            } catch (Exception e) {
            }
        }

        /**
         * Works as a toggle: a GONE grid becomes visible, and a visible one is hidden only outside
         * side-panel mode, so in side-panel mode this method never hides it; with no fractions it
         * does nothing.
         */
        final void showGrid(){

            //Si aún no hay fracciones, no mostramos nada
            if(fraccionesData.length>0){

                if(fraccGrid.getVisibility()==View.GONE){
                    gridVisibility=View.VISIBLE;
                    fraccGrid.setVisibility(View.VISIBLE);
                    if(!pendientes.sidePanelMode){
                        fraccGrid.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(!pendientes.sidePanelMode) {
                        fraccGrid.setVisibility(View.GONE);
                    }
                }
            }
        }

        final void hideGrid(){
            gridVisibility = View.GONE;
            fraccGrid.setVisibility(View.GONE);
        }

        /**
         * Paints a tile one grid column wide and one label high as targetView's background and
         * returns the converted colour; when the conversion yields "" nothing is drawn and "" is
         * returned.
         */
        static String drawRoundedBackground(View targetView, String colorValue, String imagePath) {

            imagePath = AppUtils.resolveImagePath(imagePath);

            // Si colorValue es null o vacío, usamos mainColor
            if (colorValue == null || colorValue.equals("")) {
                // A null or empty colour falls back to the main colour's text form.
                colorValue = ConstantTable.mainColor.getIntegerText();
            }

            // The assignment inside the test replaces colorValue with its converted form, and that
            // form is what the method returns.
            if (!(colorValue = AppUtils.convertColorName(colorValue)).equals("")) {

                Bitmap imageBitmap = null;

                if (!imagePath.equals("")) {
                    imageBitmap = BitmapFactory.decodeFile(imagePath);

                    // When decoding fails, it retries with every ".jpg" removed from the path;
                    // decodeFile returns null when it cannot read a file, so imageBitmap may stay
                    // null.
                    if (imageBitmap == null) {
                        imageBitmap = BitmapFactory.decodeFile(imagePath.replace(".jpg", ""));
                    }
                }

                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                int tileHeight, tileWidth;

                // Tile width is the available width divided by the number of whole columns that
                // fit; for example, a 500px panel with 120px columns gives 4 columns and 125px
                // tiles. A column wider than the width gives 0 columns, and the division then
                // throws ArithmeticException.
                if (pendientes.sidePanelMode) {
                    tileHeight = (int) Math.round(ScreenMetrics.labelHeight);
                    int columnsPerRow = (int) Math.round(ScreenMetrics.leftPanelWidth) / (int) Math.round(ScreenMetrics.columnWidth);
                    tileWidth = (int) Math.round(ScreenMetrics.leftPanelWidth) / columnsPerRow;
                } else {
                    // Full-screen case: a 1080px screen with 200px columns gives 5 columns of
                    // 216px.
                    int columnsPerRow = pendientes.screenWidth / (int) Math.round(ScreenMetrics.columnWidth);
                    tileWidth = pendientes.screenWidth / columnsPerRow;
                    tileHeight = (int) Math.round(ScreenMetrics.labelHeight);
                }

                Bitmap roundedImage = Bitmap.createBitmap(tileWidth, tileHeight, config);
                Canvas canvas = new Canvas(roundedImage);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                try {
                    // A leading "-" marks a colour held as a signed decimal int (opaque ARGB
                    // values are negative), which Integer.parseInt reads; other strings go to
                    // Color.parseColor. If parsing fails, the paint keeps its default opaque
                    // black.
                    if (colorValue.substring(0, 1).equals("-")) {
                        paint.setColor(Integer.parseInt(colorValue));
                    } else {
                        paint.setColor(Color.parseColor(colorValue));
                    }
                } catch (Exception e) {

                }
                Rect rect = new Rect(0, 0, tileWidth, tileHeight);
                RectF rectF = new RectF(rect);
                float roundPx = 6;

                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                // SRC_IN keeps later drawing only where the rounded rectangle already has pixels,
                // so the image takes the 6px rounded corners.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                if (imageBitmap != null) {
                    // Scaled to the exact tile size, ignoring aspect ratio, so that the same rect
                    // serves as both source and destination.
                    imageBitmap = Bitmap.createScaledBitmap(imageBitmap, tileWidth, tileHeight, true);
                    canvas.drawBitmap(imageBitmap, rect, rect, paint);
                }

                targetView.setBackgroundDrawable(new BitmapDrawable(roundedImage));
            }

            return colorValue;
        }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and fullscreen flags are set before setContentView, since window
        // features cannot be requested after content is added.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppUtils.applyWindowBackground(this);
        setContentView(R.layout.farticulo_cat);
        // Assumes the extras bundle is present; "desde" must also be non-null, because it is
        // compared with equals further down.
        articleId = getIntent().getExtras().getString("idarticulo");
        String desde = getIntent().getExtras().getString("desde");
        iconText = (TextView) findViewById(R.id.icon_text);
        precioText = (TextView) findViewById(R.id.precio_text);
        stockText = (TextView) findViewById(R.id.stock_text);
        observaText = (TextView) findViewById(R.id.observa_text);
        ImageView iconImage = (ImageView) findViewById(R.id.icon_image);
        fraccGrid=(GridView)findViewById(R.id.LinearLay_fracc);
        // The adapter reads the static fraccionesData, and the grid stays GONE until showGrid
        // finds rows.
        fraccGrid.setAdapter(new FraccionesGridAdapter(this, this));
        fraccGrid.setVisibility(View.GONE);
        fraccGrid.setVerticalSpacing(pendientes.gridSpacing);
        fraccGrid.setHorizontalSpacing(pendientes.gridSpacing);
        fraccGrid.setPadding(pendientes.gridSpacing, pendientes.gridSpacing, pendientes.gridSpacing, pendientes.gridSpacing);
        // The grid is one label row high plus 8 plus spacing above and below; for example,
        // labelHeight 80 and gridSpacing 5 give 98px.
        fraccGrid.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        ((int)Math.round(ScreenMetrics.labelHeight))+8+(pendientes.gridSpacing*2)));

        alergenosScroll=(ViewGroup)findViewById(R.id.SV_ALERGENOS);
        alergenosLayout=(ViewGroup)findViewById(R.id.LY_ALERGENOS);

        // An id of "0" means there is no article, so the query, texts and image are all skipped.
        if (!articleId.equals("0")) {
            ResultSet datosCliente = null;
            try {
                        String imagePath="";
                        datosCliente = Database.query("SELECT * from at011997 where ID=" + "'" + articleId + "'");
                        // isBeforeFirst is true only when the result has at least one row.
                        if(datosCliente.isBeforeFirst()) {
                            while (datosCliente.next()) {
                                iconText.setText(datosCliente.getString("DESCRIPCIO"));
                                descripcion=datosCliente.getString("DESCRIPCIO");
                                precioText.setText("Precio: "+datosCliente.getString("PRE_VENT") + " €");
                                // Stock is read for the current warehouse and this article's id,
                                // parsed from the string extra.
                                stockText.setText("Stock: "+StockManager.getStockQuantity(pendientes.getCurrentWarehouse(),-1,ParseUtils2.parseIntOrNull(articleId),-1,-1));
                                observaText.setText(datosCliente.getString("OBSERVA"));
                                imagePath=datosCliente.getString("IMAGEN_CAT");

                                // Each row clears the allergen strip first, so only the last row's
                                // icons remain.
                                alergenosScroll.setVisibility(View.GONE);
                                alergenosLayout.removeAllViews();

                                // Every icon shares these params and takes the container's height.
                                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        alergenosLayout.getLayoutParams().height);

                                // Alérgenos del artículo, separados por comas
                                String[] alergenosList = PrinterHelper.nullToEmpty(datosCliente.getString("ALERGENOS")).split(",");

                                // Iterar sobre los alérgenos obtenidos del campo ALERGENOS
                                for (String idAlergeno : alergenosList) {
                                        // The id has all non-alphanumerics stripped and is
                                        // lowercased, so " Gluten" maps to
                                        // "alergenos/big/gluten.png"; only ids whose asset exists
                                        // produce an icon, and the first such icon makes the strip
                                        // visible.
                                        String fileName = "alergenos/big/" + idAlergeno.replaceAll("[^a-zA-Z0-9]", "").toLowerCase() + ".png";

                                        if (AssetUtils.hasAsset(fileName)) {
                                            alergenosScroll.setVisibility(View.VISIBLE);
                                            ImageView imgView = new ImageView(this);
                                            imgView.setLayoutParams(lay);

                                            // Cargar imagen con Glide
                                            Glide.with(this)
                                                    .asBitmap()
                                                    .load("file:///android_asset/" + fileName)
                                                    .into(imgView);

                                            // Añadir el ImageView al layout
                                            alergenosLayout.addView(imgView);
                                        }
                                }

                            }
                        }

                // imagePath stays "" when no row was read, which clears the image; a null column
                // leaves the image as it is. The file name is resolved under
                // pendientes.imagesPath.
                if(imagePath!=null) {
                    try {
                    if (!imagePath.equals("")){
                        Bitmap bitmap = BitmapFactory.decodeFile(pendientes.imagesPath+"/"+imagePath);
                        iconImage.setImageBitmap(bitmap);
                    }else{
                    iconImage.setImageBitmap(null);
                    }
                        iconImage.setMaxHeight(180);
                    }catch (Exception e){
                        errorMessage=e.toString();
                        ToastUtils.showToast("1134FDS "+errorMessage);
                        }
                }
            } catch (Exception e) {
                ErrorLog.e("Error en articulo_cat", e);
                errorMessage = e.toString();
                ToastUtils.showToast("3334cdd_MY "+ errorMessage);
            } finally {
                DbUtils.closeQuietly(datosCliente);
            }
        }

        Button tickets = (Button) findViewById(R.id.Boton_anadir);
        tickets.setText("AÑADIR");
        // When opened from "camarero", the add button is hidden.
        if(desde.equals("camarero")){
            tickets.setVisibility(View.GONE);
        }
        volverButton = (Button) findViewById(R.id.Button_volverf);
        volverButton.setOnClickListener(new VolverClickListener(this));
        volverButton.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) Math.round(ScreenMetrics.rowHeight)));

        // Sizes are in pixels: the back button uses fontMedium, price and stock use 10px more, and
        // the notes use 4px more.
        volverButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium));
        precioText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium)+10);
        stockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium)+10);
        observaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.fontMedium)+4);

        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View rootView = content.getChildAt(0);
        // Re-enables every view under the content root.
        AppUtils.setGroupEnabled((ViewGroup) rootView, true);
        fraccGrid.setBackgroundColor(ConstantTable.mainColor.getInteger());
        fraccGrid.setCacheColorHint(ConstantTable.mainColor.getInteger());
        volverButton.setTextColor(ConstantTable.mainTextColor.getInteger());
        // The back button gets the secondary colour as its background only for the listed button
        // types.
        if(AppUtils.csvContains("1,2,3,4,6,11,10",ConstantTable.buttonType.getValue())){
            volverButton.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        }

        // Created before loadArticle on the next step, because the worker posts through it.
        handler = new Handler();
        fraccGrid.setColumnWidth(pendientes.gridColumnWidth);

        loadArticle(articleId);

    }

    /** Loads the article's fractions (name in [1], price in [11]) off the UI thread, then shows them. */
    static class DelayedTaskHolder extends Thread {
        /**
         * The activity whose handler, grid and showGrid receive the loaded rows.
         */
        final articulo_cat owner;
        final String articleId;

        DelayedTaskHolder(articulo_cat owner, String articleId) {
            this.owner = owner;
            this.articleId = articleId;
        }

        @Override
        public void run() {
            java.util.List<String[]> rows = new java.util.ArrayList<>();
            // The LEFT JOIN keeps fractions that have no catalog entry, with their name normalised
            // to ""; ORDER BY fr.ID fixes the button order in the grid.
            try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("SELECT fr.ID_FRACC, ct.DESCRIPCIO, fr.PRECIO FROM fracciones fr LEFT JOIN ct011997 ct ON ct.ID = fr.ID_FRACC WHERE fr.ID_ART = ? ORDER BY fr.ID")) {
                ps.setString(1, articleId);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // Twelve slots so the price fits at [11]; the slots that are not filled
                        // stay null.
                        String[] row = new String[12];
                        row[0] = rs.getString(1);
                        row[1] = PrinterHelper.nullToEmpty(rs.getString(2));
                        row[11] = PrinterHelper.nullOrEmptyToZero(rs.getString(3));
                        rows.add(row);
                    }
                }
            } catch (java.sql.SQLException e) {
                ErrorLog.e("articulo_cat fracciones", e);
            }
            // The array swap, adapter notification and showGrid all run on the UI thread, in that
            // order, so the adapter never sees the array change mid-layout; with no rows, showGrid
            // leaves the grid hidden.
            owner.handler.post(() -> {
                fraccionesData = rows.toArray(new String[0][]);
                ((android.widget.BaseAdapter) owner.fraccGrid.getAdapter()).notifyDataSetChanged();
                owner.showGrid();
            });
        }
    }

    /** One button per fraction; a tap shows its name and price. */
    static class FraccionesGridAdapter extends android.widget.BaseAdapter {
        final articulo_cat owner;

        FraccionesGridAdapter(articulo_cat owner, android.content.Context context) {
            this.owner = owner;
        }

        @Override
        public int getCount() {
            return fraccionesData.length;
        }

        @Override
        public Object getItem(int position) {
            return fraccionesData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled Button and rebinds its text and click listener each time, so a
            // recycled button always points at its current position.
            Button b = convertView instanceof Button ? (Button) convertView : new Button(owner);
            b.setText(fraccionesData[position][1]);
            b.setOnClickListener(v -> owner.showFraccion(position));
            return b;
        }
    }

    static class VolverClickListener implements View.OnClickListener {
        final articulo_cat owner;

        VolverClickListener(articulo_cat owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.finish();
        }
    }
}
