/*
 * Draws a floor map of TableItem entries and turns taps on tables into open callbacks. setTables
 * recycles the previous items and has each new one compute its pixel rectangle and start loading
 * its bitmap. onLayout repeats this with the same list whenever the size changes. onDraw paints
 * items without a Table shape first and tables after, so tables sit on top. drawTable layers
 * bitmap, status boxes and a bottom-anchored text block through measureText and drawText, which
 * share one Paint and reusable Rect and FontMetrics fields. onTouchEvent picks the table under the
 * finger and calls the listener on release.
 */
package com.bratatix.tpvand2.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.pendientes;

import java.util.ArrayList;
import java.util.List;

import listener.MesasMapClickListener;
import app.ui.ScreenUtils;
import app.util.ColorUtils;
import app.util.TextUtils2;

public class MesasMapView extends View {

    /**
     * Maps each colour channel c to 255 - c and leaves alpha unchanged; drawTable applies it to
     * the bitmap of the table being pressed so the touch shows as a negative.
     */
    private static final ColorMatrix INVERT_MATRIX = new ColorMatrix(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0
    });

    private static final ColorMatrixColorFilter INVERT_FILTER = new ColorMatrixColorFilter(INVERT_MATRIX);
    /**
     * One Paint shared by every draw helper; each helper sets the colour, size, style or filter it
     * needs, so a step must not rely on state left by an earlier one.
     */
    private Paint paint = new Paint();

    /**
     * Items currently shown; replaced only through setTables, which recycles the old entries
     * first.
     */
    private List<TableItem> tables = new ArrayList<>();
    private boolean pressed;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, kept to measure drag distance during
     * ACTION_MOVE.
     */
    private float downX, downY;
    /**
     * Buffer for getLocationOnScreen, reused on every touch-down instead of allocated.
     */
    private int[] locationOnScreen = new int[2];
    private MesasMapClickListener clickListener;
    /**
     * selectedTable is set while a press is in progress and read by drawTable to invert that
     * table's bitmap.
     */
    TableItem selectedTable = null, pendingTable = null;
    private Typeface typeface;

    public MesasMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    public MesasMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    /**
     * Returns this for chaining; while no listener is set, touches select nothing and openTable
     * does nothing.
     */
    public MesasMapView setClickListener(MesasMapClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Set in initPaint from ScreenMetrics: mainTextSize for the centre label, smallTextSize for
     * titles and side labels.
     */
    private float smallTextSize, mainTextSize;

    /**
     * Draws one item in its own translated space: background bitmap, optional highlight disc,
     * status boxes, and, for items with a Table shape, the text block. It uses the shared bounds
     * fields, so tables are drawn one at a time.
     */
    private void drawTable(Canvas canvas, TableItem table) {

        // Paired with a restore on both exits so this table's translation never carries into the
        // next one.
        canvas.save();

        canvas.translate(table.x, table.y);

        boolean invert = table == selectedTable;

        // draw table background
        if (table.bitmap != null) {

            if (invert)
                paint.setColorFilter(INVERT_FILTER);

            canvas.drawBitmap(table.bitmap, table.matrix, paint);

            if (invert)
                paint.setColorFilter(null);
        }

        // Highlight disc centred on the item with a radius of 40% of the shorter side; a 100 by 60
        // item gets radius 24.
        if (table.isHighlighted()) {
            paint.setColor(0xffb000ff);
            canvas.drawCircle(table.width / 2f, table.height / 2f, Math.min(table.width, table.height) * .4f, paint);
        }

        // r starts as the status grid's row count and is later reused for title line counts and
        // padding; only rows 0 and 1 define boxes, so the other rows never show.
        int r = 5, l;

        // Box metrics come from the table width: sq is the border, sq1 the box side, sq2 the gap.
        // For width 200, sq is 4, sq1 is 36 and sq2 is 2.
        int sq = (int) Math.max(1, table.width * .02);
        int sq1 = (int) (table.width * 0.18);
        int sq2 = (int) Math.max(2, table.width * .01);

        // status boxes are always larger than their border
        if (sq1 <= sq * 2)
            sq1 = sq * 2 + 1;

        // i is the grid row and j the column; each row and column pair selects one fixed colour
        // and one source of text.
        for (int i = 0; i < r; ++i) {
            for (int j = 0; j < 5; ++j) {

                int color = 0, textColor = Color.BLACK;
                boolean show = false;
                String box = "";

                if (j == 0 && i == 0) {
                    color = 0xffc0c0c0;
                    // A box shows when its code appears in the status label list. Its text comes
                    // from pendientes.markGroupNames at the same index, abbreviated and upper-cased.
                    show = TextUtils2.listContains(table.getStatusLabel(), "0");
                    box = TextUtils2.abbreviateWords(pendientes.markGroupNames[0], 2).toUpperCase();
                }

                if (j == 1 && i == 0) {
                    color = 0xff008000;
                    show = TextUtils2.listContains(table.getStatusLabel(), "1");
                    box = TextUtils2.abbreviateWords(pendientes.markGroupNames[1], 2).toUpperCase();
                    textColor = -1;
                }

                if (j == 2 && i == 0) {
                    color = 0xff800080;
                    show = TextUtils2.listContains(table.getStatusLabel(), "2");
                    box = TextUtils2.abbreviateWords(pendientes.markGroupNames[2], 2).toUpperCase();
                    textColor = -1;
                }

                // The reservation box follows isReserved rather than the status list and has fixed
                // text.
                if (j == 3 && i == 0) {
                    color = Color.GREEN;
                    show = table.isReserved();
                    box = "NI";
                }

                if (j == 0 && i == 1) {
                    color = Color.BLUE;
                    show = TextUtils2.listContains(table.getStatusLabel(), "3");
                    box = TextUtils2.abbreviateWords(pendientes.markGroupNames[3], 2).toUpperCase();
                    textColor = -1;
                }

                if (j == 1 && i == 1) {
                    color = 0xffff8080;
                    show = TextUtils2.listContains(table.getStatusLabel(), "4");
                    box = TextUtils2.abbreviateWords(pendientes.markGroupNames[4], 2).toUpperCase();
                }

                if (j == 2 && i == 1) {
                    color = 0xff0080ff;
                    show = TextUtils2.listContains(table.getStatusLabel(), "5");
                    box = TextUtils2.abbreviateWords(pendientes.markGroupNames[5], 2).toUpperCase();
                    textColor = -1;
                }

                if (show) {
                    // Boxes step by sq1 + sq2 after an sq2 margin; with width 200, column 1 spans
                    // 40 to 76 and its coloured inner square 44 to 72.
                    int left = sq2 + sq1 * j + (j) * sq2;
                    int top = sq2 + sq1 * i + (i) * sq2;
                    int right = sq1 + left;
                    int bottom = sq1 + top;

                    paint.setColor(Color.BLACK);
                    canvas.drawRect(left, top, right, bottom, paint);

                    paint.setColor(color);
                    canvas.drawRect(left + sq, top + sq, right - sq, bottom - sq, paint);

                    // Box text is 62.5% of the box side, truncated to whole pixels: 22 for a 36
                    // pixel box.
                    paint.setTextSize((int) (sq1 * 0.625f));

                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float desiredHeight = fontMetrics.bottom - fontMetrics.top;

                    // Moves top so one line of this height is vertically centred in the box,
                    // because drawText anchors baselines to the bottom of the rect it is given.
                    top += (bottom - top) / 2f - desiredHeight / 2f;

                    drawText(canvas, (int) (sq1 * 0.625f), 0, box, new Rect(left, top, right, (int) (top + desiredHeight)), textColor, 0);
                }
            }
        }

        float textSize = smallTextSize;

        // Items without a Table shape get only bitmap, highlight and boxes, no text.
        if (table.shape == null) {
            canvas.restore();
            return;
        }

        String tableLabel = table.upperTitle;
        String chairsLabel = table.lowerTitle;

        // Line counts are 0 for an empty label, otherwise one plus the number of newlines.
        r = tableLabel.isEmpty() ? 0 : 1;
        r += TextUtils2.countChar(tableLabel, '\n');

        l = chairsLabel.isEmpty() ? 0 : 1;
        l += TextUtils2.countChar(chairsLabel, '\n');

        float tableNameTextSize = textSize;

        measureText(boundsUpperTitle, tableLabel, textSize);

        // Shrinks the title font one point per pass while its measured width exceeds 1.8 times the
        // table width. At two points below smallTextSize the label loses its first and last
        // character and the size steps back up one, so the drawn size ends at smallTextSize or one
        // point below.
        while (r > 0 && smallTextSize - tableNameTextSize <= 2f && boundsUpperTitle.right - boundsUpperTitle.left > table.width * 1.8) {
            tableNameTextSize -= 1f;
            measureText(boundsUpperTitle, tableLabel, tableNameTextSize);
            if (smallTextSize - tableNameTextSize == 2f) {
                tableLabel = tableLabel.substring(1, tableLabel.length() - 1);
                tableNameTextSize += 1f;
            }
        }

        measureText(boundsLowerTitle, chairsLabel, smallTextSize);

        String footerLabel = table.footerLabel;
        String leftLabel = table.leftLabel;

        int footerLines = footerLabel.isEmpty() ? 0 : 1;
        footerLines += TextUtils2.countChar(footerLabel, '\n');

        int leftLines = leftLabel.isEmpty() ? 0 : 1;
        leftLines += TextUtils2.countChar(leftLabel, '\n');

        float zoneTextSize = textSize;

        measureText(boundsFooter, footerLabel, textSize);

        // Same shrink-and-trim loop for the footer, with a width limit of 1.5 times the table
        // width.
        while (footerLines > 0 && smallTextSize - zoneTextSize <= 2f && boundsFooter.right - boundsFooter.left > 1.5 * table.width) {
            zoneTextSize -= 1f;
            measureText(boundsFooter, footerLabel, zoneTextSize);
            if (smallTextSize - zoneTextSize == 2f) {
                footerLabel = footerLabel.substring(1, footerLabel.length() - 1);
                zoneTextSize += 1f;
            }
        }

        measureText(boundsLeftLabel, leftLabel, smallTextSize);

        String centerLabel = table.shape.getName();

        // A non-empty centre label is joined to the shape name unless the shape's position image
        // equals its own id. Each part is cut to 16 characters, and a joined text over 12
        // characters is stacked on three lines: name Mesa 4 with label Terraza becomes Mesa 4, EN
        // and Terraza on separate lines.
        if (!AppUtils.nullToEmpty(table.getCenterLabel()).equals("")) {
            if (!AppUtils.nullToEmpty(table.shape.getPositionImage()).equals("" + table.shape.getId())) {
                centerLabel = centerLabel.substring(0, Math.min(16, centerLabel.length())) + " EN " + table.getCenterLabel().substring(0, Math.min(16, table.getCenterLabel().length()));

                if (centerLabel.length() > 12) {
                    centerLabel = table.shape.getName().substring(0, Math.min(16, table.shape.getName().length())) + "\nEN\n" + table.getCenterLabel().substring(0, Math.min(16, table.getCenterLabel().length()));
                }
            }

            // A centre label is measured five points smaller than the plain name, the same size it
            // is drawn at below.
            measureText(boundsCenter, centerLabel, mainTextSize - 5f);

        } else {
            measureText(boundsCenter, centerLabel, mainTextSize);
        }

        centerLabel.isEmpty();
        TextUtils2.countChar(centerLabel, '\n');

        int titleLines = r + l;
        int labelLines = footerLines + leftLines;

        // From here r is the title padding and l and n the label padding, each 2 pixels when its
        // group has any lines and 0 otherwise.
        r = (titleLines > 0) ? 2 : 0;
        l = (labelLines > 0) ? 2 : 0;
        int n = (labelLines > 0) ? 2 : 0;

        // Total height of the stacked text block, padding included; subtracting it from the item
        // height anchors the block to the bottom edge.
        int height = boundsUpperTitle.height() + r + boundsLowerTitle.height() + r + l + boundsFooter.height() + boundsLeftLabel.height() + l + n + boundsCenter.height() + n;

        // A shape colour of 0 falls back to -1, opaque white; the text colour contrasts with it,
        // white below luminance 128 and black otherwise.
        int bgColor = table.shape.getColorValue() != 0 ? table.shape.getColorValue() : -1;
        double lum = ColorUtils.luminance(bgColor);
        int textColor = lum < 128 ? Color.WHITE : Color.BLACK;


        // Each bounds rect was measured at 0,0, so offset centres it horizontally at the running
        // top. The lower title goes first, above the upper title, then left label, footer and
        // centre label.
        int top = r + Math.round(table.height - height);

        boundsLowerTitle.offset((int) Math.round(table.width / 2.0 - boundsLowerTitle.width() / 2.0), top);

        top += boundsLowerTitle.height();

        boundsUpperTitle.offset((int) Math.round(table.width / 2.0 - boundsUpperTitle.width() / 2.0), top);

        top += boundsUpperTitle.height() + r + l;

        boundsLeftLabel.offset((int) Math.round(table.width / 2.0 - boundsLeftLabel.width() / 2.0), top);

        top += boundsLeftLabel.height();

        boundsFooter.offset((int) Math.round(table.width / 2.0 - boundsFooter.width() / 2.0), top);

        top += boundsFooter.height() + l + n;

        boundsCenter.offset((int) Math.round(table.width / 2.0 - boundsCenter.width() / 2.0), top);

        top += boundsCenter.height();


        // draw text

        if (titleLines > 0) {
            // Both titles share one backing rectangle grown by 2 pixels on every side.
            boundsTemp.set(boundsUpperTitle);
            boundsTemp.union(boundsLowerTitle);
            boundsTemp.inset(-2, -2);
            fillRect(canvas, boundsTemp, table.getTitleBackgroundColor());
        }

        // draw chairs text
        drawText(canvas, smallTextSize, 0, chairsLabel, boundsLowerTitle, Color.WHITE, 0);

        // draw table text, etc
        drawText(canvas, tableNameTextSize, 0, tableLabel, boundsUpperTitle, Color.WHITE, 0);

        // The two side labels share a green backing rectangle built the same way.
        if (labelLines > 0) {
            boundsTemp.set(boundsFooter);
            boundsTemp.union(boundsLeftLabel);
            boundsTemp.inset(-2, -2);
            fillRect(canvas, boundsTemp, Color.GREEN);
        }

        drawText(canvas, smallTextSize, 0, leftLabel, boundsLeftLabel, Color.BLACK, 0);

        drawText(canvas, zoneTextSize, 0, footerLabel, boundsFooter, Color.BLACK, 0);

        // The centre label's backing widens by 3dp on each side; the highlight colour takes
        // precedence over the grey used for a centre label.
        if (table.highlighted) {
            Rect rc = new Rect(boundsCenter);
            rc.inset(-ScreenUtils.dpToPx(3.0), 0);

            fillRect(canvas, rc, 0xffb000ff);

        } else if (!AppUtils.nullToEmpty(table.getCenterLabel()).equals("")) {
            Rect rc = new Rect(boundsCenter);
            rc.inset(-ScreenUtils.dpToPx(3.0), 0);

            fillRect(canvas, rc, Color.GRAY);
        }

        // Outline colour 0 skips the stroke pass, so a centre label is plain yellow. The bare name
        // is filled with the shape colour and outlined in the contrasting text colour, at least
        // 2dp wide or one seventh of mainTextSize.
        if (!AppUtils.nullToEmpty(table.getCenterLabel()).equals("")) {
            drawText(canvas, mainTextSize - 5f, Math.max(ScreenUtils.dpToPx(2.0), mainTextSize * 2f / 14f), centerLabel, boundsCenter, Color.YELLOW, 0);

        } else {
            drawText(canvas, mainTextSize, Math.max(ScreenUtils.dpToPx(2.0), mainTextSize * 2f / 14f), centerLabel, boundsCenter, bgColor, textColor);
        }

        canvas.restore();
    }

    /**
     * Draws text that may contain newlines, centred on the target's horizontal middle and stacked
     * upward from target.bottom. Pass 0 strokes an outline only when both outlineWidth and
     * outlineColor are nonzero; pass 1 fills.
     */
    void drawText(Canvas canvas, float fontSize, float outlineWidth, String text, Rect target, int color, int outlineColor) {
        if (text.isEmpty())
            return;

        for (int ch = 0; ch < 2; ++ch) {

            float heightBuf = 0;

            if (ch == 0 && (outlineWidth == 0 || outlineColor == 0))
                continue;

            if (ch == 1) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
            }

            if (ch == 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outlineWidth);
                paint.setColor(outlineColor);
            }

            paint.setTextSize(fontSize);
            paint.getFontMetrics(fontMetrics);
            float desiredHeight = fontMetrics.bottom - fontMetrics.top;

            float desiredWidth = 0, x = target.left + (target.right - target.left) / 2f;

            String[] lineBufs = text.split("\n");

            // Walks lines from last to first, so the last line's baseline sits one descent above
            // target.bottom and each earlier line a full line height higher. Each line is centred
            // by its own measured width.
            for (int p = lineBufs.length - 1; p >= 0; p--) {

                String lineBuf = lineBufs[p];

                paint.getTextBounds(lineBuf, 0, lineBuf.length(), textBounds);
                desiredWidth = textBounds.right - textBounds.left;

                canvas.drawText(lineBuf, Math.round(x - desiredWidth / 2f), target.bottom - fontMetrics.descent - heightBuf, paint);

                heightBuf += desiredHeight;
            }

            if (ch == 0)
                paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Scratch rects reused by every drawTable call; measureText resets each to the origin before
     * it is offset into place.
     */
    private final Rect boundsUpperTitle = new Rect(), boundsLowerTitle = new Rect(), boundsFooter = new Rect(),
            boundsLeftLabel = new Rect(), boundsCenter = new Rect(), boundsTemp = new Rect();

    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private final Rect textBounds = new Rect();

    /**
     * Sets rc to start at 0,0 with the text's size: width is the widest line's bounds and height
     * is the font's full line height times the line count, rounded up. Empty text yields an empty
     * rect, so absent labels take no room.
     */
    void measureText(Rect rc, String text, float fontSize) {

        int widthBuf = 0, heightBuf = 0;

        if (!text.isEmpty()) {
            paint.setTextSize(fontSize);
            paint.getFontMetrics(fontMetrics);
            heightBuf = (int) Math.ceil((fontMetrics.bottom - fontMetrics.top) * (TextUtils2.countChar(text, '\n') + 1));

            String[] lineBufs = text.split("\n");

            for (String lineBuf : lineBufs) {

                paint.getTextBounds(lineBuf, 0, lineBuf.length(), textBounds);
                widthBuf = Math.max(widthBuf, textBounds.right - textBounds.left);
            }

            widthBuf = (int) Math.ceil(widthBuf);
        }

        rc.left = rc.top = 0;
        rc.right = widthBuf;
        rc.bottom = heightBuf;
    }

    /**
     * Runs from both constructors. Being clickable makes View.onTouchEvent consume the gesture, so
     * MOVE and UP events keep reaching this view. The two setTextSize calls record both sizes, and
     * the paint ends at smallTextSize.
     */
    public void initPaint() {

        setClickable(true);

        typeface = Typeface.create((String) null, Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setTextSize(mainTextSize = (float) ScreenMetrics.fontTiny);
        paint.setTextSize(smallTextSize = (float) ScreenMetrics.fontLabel);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    void fillRect(Canvas canvas, Rect rc, int color) {

        paint.setColor(color);

        canvas.drawRect(rc, paint);
    }

    /**
     * Returns true only when the item has a Table shape and a listener is set; floor objects never
     * open.
     */
    public boolean openTable(TableItem table) {

        if (table.shape != null && clickListener != null) {
            clickListener.onTableClick(table.shape);
            return true;
        }

        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        for (TableItem table : tables) {
            table.recycle((Activity) getContext());
        }
    }

    /**
     * Old items release their Glide targets and zero their geometry before the new list is stored.
     * Each new item then computes its rectangle from the current view size and starts its image
     * load.
     */
    public void setTables(List<TableItem> tables) {

        for (TableItem table : this.tables) {
            table.recycle((Activity) getContext());
        }

        this.tables = tables;

        for (TableItem table : tables) {
            table.loadImage((Activity) getContext(), this);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Floor objects are painted first and tables second, so tables always appear over them.
        for (TableItem table : tables) {
            if (table.shape != null)
                continue;

            drawTable(canvas, table);
        }

        for (TableItem table : tables) {
            if (table.shape == null)
                continue;

            drawTable(canvas, table);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Passing the current list recycles and reloads the same items, which recomputes every
        // rectangle for the new size.
        if (changed) {
            setTables(tables);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Converts raw screen coordinates to view coordinates, then hit-tests every item. Where
        // rectangles overlap, the last match in list order wins, which is also the table drawn on
        // top.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            downX = event.getRawX();
            downY = event.getRawY();
            // Keeps the parent from intercepting the gesture while a table may be pressed.
            getParent().requestDisallowInterceptTouchEvent(true);

            getLocationOnScreen(locationOnScreen);

            float eX = downX - locationOnScreen[0];
            float eY = downY - locationOnScreen[1];

            selectedTable = null;

            for (TableItem table : tables) {
                if (eX < table.x)
                    continue;

                if (eX >= table.x + (table.width))
                    continue;

                if (eY < table.y)
                    continue;

                if (eY >= table.y + (table.height))
                    continue;

                // Only tables are selectable, and only while a listener is set.
                if (table.shape == null || clickListener == null)
                    continue;

                selectedTable = table;
            }

            invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = downX - event.getRawX(), dy = downY - event.getRawY();
            // A drag more than 100 pixels from the down point, found by comparing the squared
            // distance with 10000, drops the selection and hands the gesture back to the parent.
            if (dx * dx + dy * dy > 100 * 100) {
                pressed = false;
                selectedTable = null;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Only an UP that ends a press still in progress opens the table; CANCEL just clears
            // the selection.
            if (pressed && selectedTable != null && event.getAction() == MotionEvent.ACTION_UP) {
                openTable(selectedTable);
            }

            pressed = false;
            selectedTable = null;
            invalidate();
        }

        return super.onTouchEvent(event);
    }

}
