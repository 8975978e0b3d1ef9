/*
 * Collects bit-image bands parsed from raw printer data and turns them into a black-and-white
 * Android bitmap. addData parses each chunk with RasterParser and appends it only when its width
 * matches the first band. A line-feed byte or a "\n" text marks the batch finished, and finish
 * reports true once per batch. toBitmap stacks all bands top to bottom into ARGB pixels, then
 * empties the builder so the next batch starts fresh.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapBuilder {
    /**
     * Bands in arrival order; addData keeps every entry at the width of the first one, which
     * toBitmap relies on when it indexes each band's bytes.
     */
    List<RasterRow> rows = new ArrayList<>();
    /**
     * Set once a batch is finished; cleared by each accepted band and by toBitmap, so finish
     * succeeds only once per run of bands.
     */
    boolean finished;

    public Bitmap toBitmap() {
        // With no bands there is nothing to size, so null is returned and the builder is left
        // unchanged.
        if (rows.size() == 0)
            return null;

        int width = rows.get(0).width;
        int height = 0;

        for (RasterRow row : rows) {
            // Each band adds 24 pixel rows if it is high density, otherwise 8; e.g. one
            // high-density band plus one plain band gives 32.
            height += row.isHighDensity() ? 24 : 8;
        }

        int color_white = 0xFFFFFFFF;
        int color_black = 0xFF000000;
        int[] pixels = new int[width*height];

        // Top pixel row of the current band within the output image.
        int offset = 0;
        for (RasterRow row : rows) {
            byte[] data = row.pixels;
            if (row.isHighDensity()) {
                for (int x = 0; x < width; x++) {
                    // High-density columns take three bytes: the first gives pixel rows 0-7 of the
                    // band, the second rows 8-15 and the third rows 16-23.
                    byte bits1 = data[x*3 + 0];
                    byte bits2 = data[x*3 + 1];
                    byte bits3 = data[x*3 + 2];

                    // Within each byte the most significant bit is the top pixel and a set bit is
                    // opaque black; e.g. 0x81 darkens rows 0 and 7 of this column and leaves rows
                    // 1-6 white.
                    pixels[(offset + 0)*width + x] = ((bits1 & (1 << 7)) != 0) ? color_black : color_white;
                    pixels[(offset + 1)*width + x] = ((bits1 & (1 << 6)) != 0) ? color_black : color_white;
                    pixels[(offset + 2)*width + x] = ((bits1 & (1 << 5)) != 0) ? color_black : color_white;
                    pixels[(offset + 3)*width + x] = ((bits1 & (1 << 4)) != 0) ? color_black : color_white;
                    pixels[(offset + 4)*width + x] = ((bits1 & (1 << 3)) != 0) ? color_black : color_white;
                    pixels[(offset + 5)*width + x] = ((bits1 & (1 << 2)) != 0) ? color_black : color_white;
                    pixels[(offset + 6)*width + x] = ((bits1 & (1 << 1)) != 0) ? color_black : color_white;
                    pixels[(offset + 7)*width + x] = ((bits1 & (1 << 0)) != 0) ? color_black : color_white;

                    pixels[(offset +  8) * width + x] = ((bits2 & (1 << 7)) != 0) ? color_black : color_white;
                    pixels[(offset +  9) * width + x] = ((bits2 & (1 << 6)) != 0) ? color_black : color_white;
                    pixels[(offset + 10) * width + x] = ((bits2 & (1 << 5)) != 0) ? color_black : color_white;
                    pixels[(offset + 11) * width + x] = ((bits2 & (1 << 4)) != 0) ? color_black : color_white;
                    pixels[(offset + 12) * width + x] = ((bits2 & (1 << 3)) != 0) ? color_black : color_white;
                    pixels[(offset + 13) * width + x] = ((bits2 & (1 << 2)) != 0) ? color_black : color_white;
                    pixels[(offset + 14) * width + x] = ((bits2 & (1 << 1)) != 0) ? color_black : color_white;
                    pixels[(offset + 15) * width + x] = ((bits2 & (1 << 0)) != 0) ? color_black : color_white;

                    pixels[(offset + 16) * width + x] = ((bits3 & (1 << 7)) != 0) ? color_black : color_white;
                    pixels[(offset + 17) * width + x] = ((bits3 & (1 << 6)) != 0) ? color_black : color_white;
                    pixels[(offset + 18) * width + x] = ((bits3 & (1 << 5)) != 0) ? color_black : color_white;
                    pixels[(offset + 19) * width + x] = ((bits3 & (1 << 4)) != 0) ? color_black : color_white;
                    pixels[(offset + 20) * width + x] = ((bits3 & (1 << 3)) != 0) ? color_black : color_white;
                    pixels[(offset + 21) * width + x] = ((bits3 & (1 << 2)) != 0) ? color_black : color_white;
                    pixels[(offset + 22) * width + x] = ((bits3 & (1 << 1)) != 0) ? color_black : color_white;
                    pixels[(offset + 23) * width + x] = ((bits3 & (1 << 0)) != 0) ? color_black : color_white;
                }
                offset += 24;
            }
            else {
                for (int x = 0; x < width; x++) {
                    // Plain bands use one byte per column for 8 pixel rows, with the same bit
                    // order.
                    byte bits1 = data[x];

                    pixels[(offset + 0)*width + x] = ((bits1 & (1 << 7)) != 0) ? color_black : color_white;
                    pixels[(offset + 1)*width + x] = ((bits1 & (1 << 6)) != 0) ? color_black : color_white;
                    pixels[(offset + 2)*width + x] = ((bits1 & (1 << 5)) != 0) ? color_black : color_white;
                    pixels[(offset + 3)*width + x] = ((bits1 & (1 << 4)) != 0) ? color_black : color_white;
                    pixels[(offset + 4)*width + x] = ((bits1 & (1 << 3)) != 0) ? color_black : color_white;
                    pixels[(offset + 5)*width + x] = ((bits1 & (1 << 2)) != 0) ? color_black : color_white;
                    pixels[(offset + 6)*width + x] = ((bits1 & (1 << 1)) != 0) ? color_black : color_white;
                    pixels[(offset + 7)*width + x] = ((bits1 & (1 << 0)) != 0) ? color_black : color_white;
                }
                offset += 8;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Clearing the rows and the flag lets the builder be reused for the next image.
        rows.clear();
        finished = false;
        return bitmap;
    }

    /**
     * Returns true only when bands are present and this batch was not already reported finished; a
     * second call without new bands returns false.
     */
    public boolean finish() {
        if (rows.size() == 0)
            return false;
        if (finished)
            return false;
        finished = true;
        return true;
    }

    public boolean onText(String text) {
        // Only a lone newline ends a batch; any other text is ignored and returns false.
        if (text.equals("\n"))
            return finish();
        return false;
    }

    public boolean addData(byte[] data) {
        // A single byte of 10 (line feed) ends the batch instead of being parsed as a band.
        if (data.length == 1 && data[0] == 10)
            return finish();
        RasterRow row = RasterParser.parse(data);
        if (row == null)
            return false;
        else {
            if (rows.size() > 0) {
                // A band whose width differs from the first is rejected and not stored, since
                // toBitmap reads every band with the first width.
                if (row.width != rows.get(0).width)
                    return false;
            }
            rows.add(row);
            // A new band reopens the batch so finish can report it again.
            finished = false;
            return true;
        }
    }

    public boolean hasRows() {
        return rows.size() > 0;
    }
}
