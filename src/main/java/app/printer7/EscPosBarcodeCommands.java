/*
 * Builds byte-level printer commands by appending byte arrays to a caller-supplied list and
 * returning that same list, so calls can be chained. Barcode and two-dimensional code methods
 * encode the data with encodeText and place it behind fixed command prefixes. encodeLabel walks
 * escape sequences found by parseEscape and keeps the character width and height scale in two
 * fields that persist from one call to the next. appendSuffix cuts one fixed-width string into
 * fields and packs them into a single record. encodeBitmaps joins up to six bitmaps into one
 * array. Empty byte arrays are added around several commands as separators.
 */
package app.printer7;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import printer.BarcodeAlignment;

public class EscPosBarcodeCommands extends ReceiptPrinter  {

    /**
     * Width and height scale kept between encodeLabel calls. Each is 1 or 2, and they are combined
     * as ((width-1)<<4)|(height-1); for example, width 2 and height 1 give 0x10.
     */
    private int charWidthScale = 1;
    private int charHeightScale = 1;
    /**
     * Character map that appendSuffix uses to translate field 4 one character at a time; it is
     * built with this instance passed in.
     */
    private HashMap<Character,Character> charTranslation = new CharTranslationMap(this);

    public EscPosBarcodeCommands(String charset) {
        super(charset);

        // The charset name must match exactly, including case, to select which CodeTableOptions
        // switch is turned on. The chain stops at the first match, so at most one switch is set
        // per construction.
        if (charset.equals("ISO-8859-1")) {
            CodeTableOptions.enableIso88591(true);
        } else if (charset.equals("")) {
            CodeTableOptions.enableTable1(true);
        } else if (charset.equals("")) {
            CodeTableOptions.enableTable2(true);
        } else if (charset.equals("")) {
            CodeTableOptions.enableTable3(true);
        } else if (charset.equals("")) {
            CodeTableOptions.enableTable4(true);
        } else if(charset.equals("")) {
            CodeTableOptions.enableTable5(true);
        }
    }

    /**
     * Splits the encoded data at the first CR or LF into a top part and a bottom part, each
     * written after an 8-byte prefix. For example, "AB\nCD" puts A,B in the top command, skips the
     * LF and puts C,D in the bottom command. Nothing is appended unless type is BAR_QRCODE and the
     * data is 1 to 256 bytes long. At most 256+8 bytes are written into each 300-byte buffer, and
     * the whole buffer, including its zero tail, is added.
     */
    private List<byte[]> addQrCode(List<byte[]> commands, BarcodeType type, int cols, int numCorrection, int moduleSize, int qrModel, int linePadGiven, BarcodeAlignment align, String data) {
        byte[] bytesData = encodeText(data);
        Integer n = bytesData.length;

        int linePad = 0;
        if (type == BarcodeType.BAR_QRCODE) {
            if (1 <= n && n <= 256) {
                linePad = 49;
            }
        }

        if (linePad != 0) {
            // ********************************************************************************************
            // トップバーコード
            // ********************************************************************************************
            byte[] topForQr = new byte[300];
            topForQr[0] = 0x1D;
            topForQr[1] = 0x28;
            topForQr[2] = 0x6B;
            topForQr[3] = 0;
            topForQr[4] = 0;
            topForQr[5] = (byte)linePad;
            topForQr[6] = 'P';
            topForQr[7] = '4';
            int pad = 0;
            // On exit, pad is the index of the first CR or LF, or n when neither occurs, so the
            // next loop starts from the line break.
            for (pad = 0; pad < n; pad++) {
                if (bytesData[pad] == 10 || bytesData[pad] == 13) {
                    break;
                }
                topForQr[pad + 8] = bytesData[pad];
            }
            commands.add(topForQr);
            // pad - 記述を開始するindex（改行はスキップ）
            // buno - 2段目を出力するか。
            boolean buno = true;
            // Skips any run of CR/LF bytes so the bottom part begins at its first real byte. A
            // zero byte met here clears buno, and the bottom command is then sent with no data
            // after its prefix.
            for (; pad < n; pad++) {
                byte value = bytesData[pad];
                if (value == 0) {
                    buno = false;
                    break;
                }
                if (value == 10 || value == 13) {
                    continue;
                } else {
                    break;
                }
            }
            // ********************************************************************************************
            // ボトムバーコード
            // ********************************************************************************************
            byte[] bottomForQr = new byte[300];
            bottomForQr[0] = 0x1D;
            bottomForQr[1] = 0x28;
            bottomForQr[2] = 0x6B;
            bottomForQr[3] = 0;
            bottomForQr[4] = 0;
            bottomForQr[5] = (byte) linePad;
            bottomForQr[6] = 'Q';
            bottomForQr[7] = '4';
            int offset = 0;
            if (buno != false) {
                for (int i = pad; i < n; i++) {
                    bottomForQr[offset + 8] = bytesData[i];
                    offset++;
                }
            }
            // The bottom command is added between two empty separators, while the top command goes
            // in without one before it.
            commands.add(new byte[]{});
            commands.add(bottomForQr);
            commands.add(new byte[]{});
        }
        return commands;
    }

    /**
     * Puts all encoded bytes after one 8-byte prefix in a 654-byte buffer. The limit of 646 bytes
     * plus the prefix fills that buffer exactly. The same type check as addQrCode applies, so
     * nothing is added unless type is BAR_QRCODE. After the command it adds an empty separator,
     * the empty array nc and another empty separator.
     */
    private List<byte[]> addPdf417(List<byte[]> commands, BarcodeType type, int cols, int numRows, int lineWidth, int qrModel, int linePadGiven, BarcodeAlignment align, String data) {
        byte[] bytesData = encodeText(data);
        Integer n = bytesData.length;

        int linePad = 0;
        if (type == BarcodeType.BAR_QRCODE) {
            if (1 <= n && n <= 646) {
                linePad = 49;
            }
        }

        if (linePad != 0) {
            byte[] nc = {};
            // ********************************************************************************************
            // トップバーコード
            // ********************************************************************************************
            byte[] topForQr = new byte[654];
            topForQr[0] = 0x1D;
            topForQr[1] = 0x28;
            topForQr[2] = 0x6B;
            topForQr[3] = 0;
            topForQr[4] = 0;
            topForQr[5] = (byte)linePad;
            topForQr[6] = 'R';
            topForQr[7] = '4';

            for (int i = 0; i < n; i++) {
                topForQr[i + 8] = bytesData[i];
            }
            commands.add(topForQr);

            commands.add(new byte[]{});
            commands.add(nc);
            commands.add(new byte[]{});
        }
        return commands;
    }

    @Override
    public List<byte[]> renderPage(List<byte[]> commands, BarcodeType type, int cols, int numCorrection, int moduleSize, int qrModel, int linePad, BarcodeAlignment align, String data) {
        byte[] bytesData = encodeText(data);
        Integer n = bytesData.length;

        // Any cols value other than 1 goes to addQrCode, and 1 goes to addPdf417. The remaining
        // arguments are passed in the same positions, so numCorrection arrives as numRows and
        // moduleSize as lineWidth.
        if(cols != 1){

            return addQrCode(commands, type, cols, numCorrection, moduleSize, qrModel, linePad, align, data);

        }else{
            return addPdf417(commands, type, cols, numCorrection, moduleSize, qrModel, linePad, align, data);
        }
    }

    /**
     * Returns exactly len bytes, first filled with spaces (0x20). Each character's encoded bytes
     * are copied in order: one-byte results take one slot, and longer results take their first two
     * bytes, or stop the copy if two slots no longer fit. For example, "AB" with len 6 gives A, B
     * and four spaces. Input longer than len is cut off.
     */
    protected byte[] toFixedBytes(String s, int len) {
        byte[] b = new byte[len];
        for (int m = 0; m < len; m++) {
            b[m] = 0x20;
        }

        int i = 0;
        int j = 0;

        String n;

        while (i < s.length()) {
            n = s.substring(i, (i+1));
            i++;
            try {
                byte[] bn = n.getBytes("");
                if (bn.length == 1) {
                    b[j] = bn[0];
                } else {
                    if (j+2 > len) {
                        break;
                    }
                    b[j] = bn[0]; j++; b[j] = bn[1];
                }
                j++;
                // Stops as soon as the buffer is full, so no index past len-1 is written.
                if (j >= len) {
                    break;
                }
            } catch (UnsupportedEncodingException e){
                // char not supported, skipped
            }
        }
        return b;
    }

    @Override
    public List<byte[]> halftone(List<byte[]> commands, boolean enable, int type) {
        commands.add(new byte[]{});
        byte[] HalftonePrintSetting = new byte[4];
        HalftonePrintSetting[0] = 0x1C;
        HalftonePrintSetting[1] = 0x70;
        if (enable) {
            if (type != 2) {
                HalftonePrintSetting[2] = 5;
            } else {
                HalftonePrintSetting[2] = 6;
            }
        } else {
            HalftonePrintSetting[2] = 0;
        }
        HalftonePrintSetting[3] = 0;
        commands.add(HalftonePrintSetting);
        return commands;
    }

    @Override
    public List<byte[]> buildCommands(List<byte[]> commands, BarcodeType type, int height, int width, BarcodeAlignment align, HriPosition fontAlign, String data) {
        // Check range
        byte[] bytesData = encodeText(data);
        // The length checks and the length byte use the character count of data, while the payload
        // bytes come from bytesData.
        Integer n = data.length();

        int code = 0;
        // code stays 0 for types not listed here and for lengths out of range, and then nothing is
        // appended. ITF, CODABAR and CODE39 accept 1 to 32 characters, and JAN13 accepts exactly
        // 13.
        switch (type) {
            case BAR_JAN8:
                if ( 8 <= n ) {
                    code = 0x44;
                }
                break;
            case BAR_JAN13:
                if (13 <= n && n <= 13) {
                    code = 0x43;
                }
                break;
            case BAR_ITF:
                if (1 <= n && n <= 32) {
                    code = 0x46;
                }
                break;
            case BAR_CODABAR:
                if (1 <= n && n <= 32) {
                    code = 0x47;
                }
                break;
            case BAR_CODE39:
                if (1 <= n && n <= 32) {
                    code = 0x45;
                }
                break;
            default:break;
        }

        if (code != 0) {
            // Layout is 1D 6B code length followed by the data. For example, a 13-digit JAN13
            // value gives 1D 6B 43 0D and then the 13 digit bytes, 17 bytes in all.
            byte[] bc = new byte[n + 4];
            bc[0] = 0x1D;
            bc[1] = 0x6B;
            bc[2] = (byte) code;
            bc[3] = n.byteValue();
            boolean cancel = false;
            for (int i = 0; i < n; i++) {
                switch (code) {
                    case 0x43:
                        // JAN13 accepts digits only
                        if (48 <= bytesData[i] && bytesData[i] <= 57) {
                        } else {
                            // A byte outside '0'..'9' (48..57) replaces the whole command with an
                            // empty array. That empty array is still added between the separators.
                            cancel = true;
                        }
                        break;
                }
                if (cancel) {
                    bc = new byte[0];
                    break;
                }
                bc[i+4] = bytesData[i];
            }
            commands.add(new byte[]{});
            commands.add(bc);
            commands.add(new byte[]{});
        }
        return commands;
    }

    @Override
    public List<byte[]> scaleRows(List<byte[]> commands, int rows) {
        // Appends ESC i after a separator. The rows argument is not used.
        commands.add(new byte[]{});
        commands.add(new byte[]{0x1B, 0x69});
        return commands;
    }

    @Override
    public List<byte[]> encodeRows(List<byte[]> commands, int rows) {
        byte[] bt = new byte[3];
        Integer n = rows;
        // Clamps rows to 0..255 so that byteValue does not wrap; for example, 300 becomes 255 and
        // -4 becomes 0.
        if (n <= 0) {
            n = 0;
        } else if (n >= 255) {
            n = 255;
        }
        bt[0] = 0x1B;
        bt[1] = 0x64;
        bt[2] = n.byteValue();
        commands.add(bt);

        return commands;
    }

    @Override
    public List<byte[]> trimRows(List<byte[]> commands, int height) {
        byte[] bt = new byte[3];
        // Rounds height up to whole steps of 28. For example, 30 gives 1 step with remainder 2, so
        // 2 steps, which feed 56. The count is capped at 9, so the largest feed is 252, which
        // still fits in one unsigned byte.
        Integer n = (height / 28) + (height % 28 == 0 ? 0 : 1);
        if (n <= 0) {
            n = 0;
        } else if (n >= 9) {
            n = 9;
        }
        bt[0] = 0x1B;
        bt[1] = 0x4A;
        n *= 28;
        bt[2] = n.byteValue();
        commands.add(bt);

        return commands;
    }

    @Override
    public List<byte[]> scale(List<byte[]> commands, int scale) {
        // Only scales 1, 2, 3, 4, 7, 8 and 9 produce output. Any other value returns the list
        // unchanged.
        if (scale != 1 && scale != 2 && scale != 3 && scale != 4 && scale != 7 && scale != 8 && scale != 9) {
            return commands;
        }

        commands.add(new byte[]{});
        commands.add(new byte[]{0x1C, 0x70, (byte) scale, 0});

        commands.add(new byte[]{});

        return commands;
    }

    // ESC|#fT: font n (ESC M n)
    @Override
    public List<byte[]> interleave(List<byte[]> commands, int alignment) {
        // Clamps to 0..255 before the byte cast, so 300 is sent as 0xFF rather than wrapping to
        // 0x2C.
        commands.add(new byte[]{0x1B, 0x4D, (byte) Math.max(0, Math.min(alignment, 255))});
        return commands;
    }

    // ESC|#rF: reverse feed n lines (ESC e n)
    @Override
    public List<byte[]> pad(List<byte[]> commands, int length) {
        // Clamps in the same way as interleave, so negative lengths become 0.
        commands.add(new byte[]{0x1B, 0x65, (byte) Math.max(0, Math.min(length, 255))});
        return commands;
    }

    // ESC|sL, ESC|#sP: ESC/POS printers have no stamp
    @Override
    public List<byte[]> appendPadding(List<byte[]> commands) {
        return commands;
    }

    @Override
    public List<byte[]> finishCommands(List<byte[]> commands) {
        // Adds no bytes and returns the list as it is.
        return commands;
    }

    @Override
    public List<byte[]> buildFooter(List<byte[]> commands) {
        // Same 1C 70 command as cutPaper but with 2 as the third byte. The fourth byte stays 0
        // because new arrays start zero-filled.
        commands.add(new byte[]{});
        byte[] cutPaper = new byte[4];
        cutPaper[0] = 0x1c;
        cutPaper[1] = 0x70;
        cutPaper[2] = 2;
        commands.add(cutPaper);
        commands.add(new byte[]{});
        return commands;
    }

    @Override
    public List<byte[]> buildHeader(List<byte[]> commands) {

        // Appends the line feed to the last existing entry instead of adding a new entry, so it
        // stays in the same array as the preceding command. An empty list gets a single entry
        // holding only 0x0A.
        int size = commands.size();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (size > 0) {
            try {
                // The catch only satisfies the checked IOException that OutputStream.write(byte[])
                // declares; ByteArrayOutputStream writes to memory.
                buf.write(commands.get(size - 1));
            } catch (IOException e) {
            }
            // append a line feed to the last command
            buf.write((byte) 0x0A);

            commands.set(size - 1, buf.toByteArray());
        } else {
            commands.add(new byte[]{(byte) 0x0A});
        }
        return commands;
    }

    @Override
    public List<byte[]> encodeLabel(List<byte[]> commands, String label) {
        if (label.length() == 0) {
            return commands;
        }
        StringBuilder outputString = new StringBuilder(128);
        StringBuilder switchString = new StringBuilder(128);
        int n = label.length();
        int idx = 0;
        // Each pass consumes input from the front of label. Text before the next ESC (char 27) is
        // copied to both builders. At an ESC, the sequence is parsed and its consumed text is
        // removed. The loop ends when label is empty.
        while (n > 0) {
            idx = label.indexOf(27);
            if(idx == -1) {
                outputString.append(label);
                switchString.append(label);
                label = "";
                n = 0;
                continue;
            }else if(idx != 0){
                outputString.append(label.substring(0, idx));
                switchString.append(label.substring(0, idx));
                label = label.substring(idx);
                n = label.length();
                continue;
            }

            List<String> request = parseEscape(label);
            // A parse result with fewer than three items is treated as plain text: only the ESC
            // character is copied, and scanning resumes one character later.
            if (request.size() < 3) {
                outputString.append(label.substring(0,1));
                switchString.append(label.substring(0,1));
                label = label.substring(1);
                n = label.length();
                continue;
            }

            String escape = request.get(0);
            // request.get(0) names the escape, request.get(1) holds the text to remove, and
            // request.get(3) holds the numeric argument for the HC and VC escapes.
            if (escape.equals(EscCommand.ESC_BC.toString())
                    || escape.equals(EscCommand.ESC_UC.toString())
                    || escape.equals(EscCommand.ESC_IC.toString())
                    || escape.equals(EscCommand.ESC_RC.toString())
                    || escape.equals(EscCommand.ESC_RVC.toString())
                    || escape.equals(EscCommand.ESC_SC.toString())) {
                // ignored
            } else if (escape.equals(EscCommand.ESC_1C.toString())) {
                charWidthScale = 1;
                // switchString holds only plain text, so its length shows whether text has already
                // been emitted in this call. Before any text, the height is reset and a fixed
                // argument is used. After text, the current height is kept; for example, a height
                // of 2 with this width 1 gives ((0)<<4)|1 = 0x01.
                if (switchString.length() > 0) {
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, (char) ((charWidthScale-1 << 4) | (charHeightScale-1)) ));
                } else {
                    charHeightScale = 1;
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, 0x00 ));
                }
            } else if (escape.equals(EscCommand.ESC_2C.toString())) {
                charWidthScale = 2;
                if (switchString.length() > 0) {
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, (char) ((charWidthScale-1 << 4) | (charHeightScale-1)) ));
                } else {
                    charHeightScale = 1;
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, 0x10 ));
                }
            } else if (escape.equals(EscCommand.ESC_3C.toString())) {
                charWidthScale = 1;
                if (switchString.length() > 0) {
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, (char) ((charWidthScale-1 << 4) | (charHeightScale-1)) ));
                } else {
                    charHeightScale = 2;
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, 0x01 ));
                }
            } else if (escape.equals(EscCommand.ESC_4C.toString())) {
                charWidthScale = 2;
                if (switchString.length() > 0) {
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, (char) ((charWidthScale-1 << 4) | (charHeightScale-1)) ));
                } else {
                    charHeightScale = 2;
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, 0x11 ));
                }
            } else if (escape.equals(EscCommand.ESC_HC.toString())) {
                int widthArg = 1;
                // A non-numeric argument makes Integer.valueOf throw NumberFormatException out of
                // this method. Widths outside 1..2 fall back to 1.
                widthArg = Integer.valueOf(request.get(3));
                if (1 <= widthArg && widthArg <= 2) {
                    charWidthScale = widthArg;
                } else {
                    charWidthScale = 1;
                }
                outputString.append(
                        String.format(Locale.US, "",
                                (byte) 0x1D, (char) ((charWidthScale-1 << 4) | (charHeightScale-1)) ));
            } else if (escape.equals(EscCommand.ESC_VC.toString())) {
                // Height changes take effect only before any plain text in this call. Afterwards
                // the escape is consumed with no output.
                if (switchString.length() == 0) {
                    int heightArg = 1;
                    heightArg = Integer.valueOf(request.get(3));
                    if (1 <= heightArg && heightArg <= 2) {
                        charHeightScale = heightArg;
                    } else {
                        charHeightScale = 1;
                    }
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, (char) ((charWidthScale-1 << 4) | (charHeightScale-1)) ));
                }
            } else if (escape.equals(EscCommand.ESC_FC.toString())
                    || escape.equals(EscCommand.ESC_CA.toString())
                    || escape.equals(EscCommand.ESC_RA.toString())
                    || escape.equals(EscCommand.ESC_LA.toString())) {
                // ignored
            } else if (escape.equals(EscCommand.ESC_N.toString())) {
                charWidthScale = 1;
                if (switchString.length() > 0) {
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, (char) ((charWidthScale-1 << 4) | (charHeightScale-1)) ));
                } else {
                    charHeightScale = 1;
                    outputString.append(
                            String.format(Locale.US, "",
                                    (byte) 0x1D, 0x00 ));
                }
            } else if (escape.equals(EscCommand.ESC_TBC.toString())
                    || escape.equals(EscCommand.ESC_TPC.toString())
                    || escape.equals(EscCommand.ESC_STC.toString())) {
                // ignored
            }
            // Remove processed data from input data
            idx = request.get(1).length();
            label = label.substring(idx);
            n = label.length();
        }
        // All collected output is encoded once and added as a single entry. When it encodes to
        // zero bytes, nothing is added.
        byte[] input = encodeText(outputString.toString());
        if (input.length > 0) {
            commands.add(input);
        }

        return commands;
    }

    @Override
    public List<byte[]> cutPaper(List<byte[]> commands) {
        // Same framing as buildFooter with 1 as the third byte, placed between two empty
        // separators.
        commands.add(new byte[]{});
        byte[] cutPaper = new byte[4];
        cutPaper[0] = 0x1c;
        cutPaper[1] = 0x70;
        cutPaper[2] = 1;
        commands.add(cutPaper);
        commands.add(new byte[]{});

        return commands;
    }

    @Override
    public List<byte[]> appendSuffix(List<byte[]> commands, String csJson) {
        // csJson must be at least 222 characters long, or substring throws
        // StringIndexOutOfBoundsException. The 17 fields are 20, 6, 6, 6, 12, 8, 12, 8, 12, four
        // of 1, and four of 32 characters wide.
        String commandSet[];
        commandSet = new String[]{
                csJson.substring(0, 20),
                csJson.substring(20, 26),
                csJson.substring(26, 32),
                csJson.substring(32, 38),
                csJson.substring(38, 50),
                csJson.substring(50, 58),
                csJson.substring(58, 70),
                csJson.substring(70, 78),
                csJson.substring(78, 90),
                csJson.substring(90, 91),
                csJson.substring(91, 92),
                csJson.substring(92, 93),
                csJson.substring(93, 94),
                csJson.substring(94, 126),
                csJson.substring(126, 158),
                csJson.substring(158, 190),
                csJson.substring(190, 222)
        } ;

        // The four one-character flags must be "0" or "1" for fields 9 and 10, and "0", "3" or "4"
        // for fields 11 and 12. Any other value returns the list without adding a record.
        if (!commandSet[9].equals("0") && !commandSet[9].equals("1")) {
            return commands;
        }
        if (!commandSet[10].equals("0") && !commandSet[10].equals("1")) {
            return commands;
        }
        if (!commandSet[11].equals("0") && !commandSet[11].equals("3") && !commandSet[11].equals("4")) {
            return commands;
        }
        if (!commandSet[12].equals("0") && !commandSet[12].equals("3") && !commandSet[12].equals("4")) {
            return commands;
        }

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // The record is ESC 'r' followed by fields padded with toFixedBytes:
            // 2+20+6+6+6+24+8+12+8+12+4+128 = 236 bytes in total.
            buf.write(new byte[]{(byte) 0x1B, 'r'});

            // each field is padded with spaces to a fixed byte length
            buf.write( toFixedBytes(commandSet[0], 20) );
            buf.write( toFixedBytes(commandSet[1], 6) );
            buf.write( toFixedBytes(commandSet[2], 6) );
            buf.write( toFixedBytes(commandSet[3], 6) );

            // field 4 is translated character by character; unknown characters abort
            StringBuilder q = new StringBuilder(30);
            // Field 4's 12 characters become a 24-byte field, so each translated character can
            // take two bytes. A character missing from the map returns the list before anything is
            // added.
            for (int j = 0; j < 12; j++) {
                char tc = commandSet[4].charAt(j);
                Character c = charTranslation.get(tc);
                if (c == null) {
                    return commands;
                }
                q.append(c);
            }
            buf.write(toFixedBytes(q.toString(), 24));

            buf.write(toFixedBytes(commandSet[5], 8));
            buf.write(toFixedBytes(commandSet[6], 12));
            buf.write(toFixedBytes(commandSet[7], 8));
            buf.write(toFixedBytes(commandSet[8], 12));

            buf.write( toFixedBytes(commandSet[9], 1) );
            buf.write( toFixedBytes(commandSet[10], 1) );
            buf.write( toFixedBytes(commandSet[11], 1) );
            buf.write( toFixedBytes(commandSet[12], 1) );

            buf.write( toFixedBytes(commandSet[13], 32) );
            buf.write( toFixedBytes(commandSet[14], 32) );
            buf.write( toFixedBytes(commandSet[15], 32) );
            buf.write( toFixedBytes(commandSet[16], 32) );
            // The record and an empty separator are added only after every write succeeds. If an
            // exception is thrown, neither is added.
            commands.add(buf.toByteArray());
            commands.add(new byte[]{});

        } catch (IOException e) {
            e.printStackTrace();
        }
        return commands;
    }

    @Override
    public byte[] encodeBitmaps(Bitmap[] bitmap) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // At most six bitmaps are packed, and any extras are ignored. The output starts with the
        // two bytes 28 and 113, and each packed image follows in order. Every image is packed with
        // the same 200 argument.
        int size = bitmap.length <= 6 ? bitmap.length : 6;

        buf.write(28); buf.write(113);

        for (int i = 0; i < size; i++) {
            try {
                // Slots 2 and 3 must fill a 576x168 area. A bitmap of exactly that size is packed
                // as it is. Any other bitmap is rotated 90 degrees, packed with its width and
                // height swapped, and followed by zero bytes. For example, a 100x400 bitmap leaves
                // (96768-40000)/8 = 7096 bytes of padding.
                if (i == 2 || i == 3) {
                    if (bitmap[i].getWidth() == 576 && bitmap[i].getHeight() == 168) {
                        buf.write( packBits(bitmap[i].getWidth(), bitmap[i].getHeight(), toGrayscaleBytes(bitmap[i]), 200) );
                    } else {
                        Matrix matrix90 = new Matrix();
                        matrix90.postRotate(90);
                        Bitmap cutbmp = null;
                        int width = bitmap[i].getWidth();
                        int height = bitmap[i].getHeight();
                        cutbmp = Bitmap.createBitmap(bitmap[i],0,0,width,height,matrix90,true);
                        buf.write( packBits(height, width, toGrayscaleBytes(cutbmp), 200) );
                        // pad the rotated image up to 576x168 pixels
                        buf.write( new byte[ (576*168-width*height)/8 ] );
                    }
                } else {
                    buf.write(packBits(bitmap[i].getWidth(), bitmap[i].getHeight(), toGrayscaleBytes(bitmap[i]), 200));
                }
            } catch (IOException e) {
            }
        }

        return buf.toByteArray();
    }
}
