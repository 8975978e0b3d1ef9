package app.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

import android.graphics.Color;

public class ParseUtils2
{
	/**
	 * Parses via parseColor, so color names and hex values are accepted too.
	 * @param numberText please correct formatted text
	 */
	public static int parseIntOrDefault(String numberText, int defValue)
	{
		if(numberText==null)return defValue;
		Integer val = parseColor(numberText);
		if(val==null)return defValue;
		return val;
	}

	/**
	 * Accepts Delphi color names, #RRGGBB / #AARRGGBB, $BBGGRR or a plain integer.
	 */
	public static Integer parseColor(String text)
	{
		if(text==null){
			return null;
		}
		String cs = text.trim();
		if(cs.equals("N")){
			return Color.TRANSPARENT;//clNone
		}
		try{
			if(cs.startsWith("#") || cs.startsWith("$")){
				int val = (int) Long.parseLong(cs.substring(1), 16);
				if(cs.startsWith("#") && cs.length()<=7){
					val |= Color.BLACK;
				}
				if(cs.startsWith("$")){
					val = (Color.BLACK)
							|((val >> 0) & 0xff) << 16
							//^ B=0x000000ff
							|((val >> 8) & 0xff) << 8
							//^ G=0x0000ff00
							|((val >> 16) & 0xff) << 0
							//^ R=0x00ff0000
					;
				}
				return val;
			}
			if(cs.equals("clRed")) {
				return Color.RED;
			}

			if(cs.equals("clBlue")) {
				return Color.BLUE;
			}
			if(cs.equals("clWhite")) {
				return Color.WHITE;
			}
			if(cs.equals("clBlack")) {
				return Color.BLACK;
			}
			if(cs.equals("clYellow")) {
				return Color.YELLOW;
			}
			if(cs.equals("clOlive")) {
				return 0xFF5E610B;
			}
			if(cs.equals("clAqua")) {
				return Color.CYAN;
			}
			if(cs.equals("clFuchsia")|| cs.equals("clMagenta")) {
				return Color.MAGENTA;
			}
			if(cs.equals("clLime")) {
				return 0xFF64FE2E;
			}
			if(cs.equals("clTeal")) {
				return 0xFF088A85;
			}
			if(cs.equals("clMaroon")) {
				return 0xFF610B0B;
			}
			if(cs.equals("clGreen")) {
				return Color.GREEN;
			}
			if(cs.equals("clPurple")) {
				return 0xFFA901DB;
			}
			if(cs.equals("clNavy")) {
				return 0xFF0B0B3B;
			}
			if(cs.equals("clGray")) {
				return 0xFFA0A0A0;
			}
			if(cs.equals("clSilver")) {
				return 0xFFD8D8D8;
			}
			Integer val = parseIntOrNull(cs);
			if(val!=null){
				val = val | Color.BLACK;
			}
			return val;
		}catch(Exception ex){
			return null;
		}
	}

	public static double parseDoubleOrDefault(String strVal, double defValue)
	{
		if(strVal==null)return defValue;
		strVal=strVal.trim().replaceAll(",", ".");
		try{
			return Double.parseDouble(strVal);
		}catch(NumberFormatException ex){
			return defValue;
		}
	}
	
	public static Double parseDoubleOrNull(String strVal)
	{
		if(strVal==null)return null;
		strVal=strVal.replaceAll(",", ".");
		try{
			return Double.parseDouble(strVal);
		}catch(NumberFormatException ex){
			return null;
		}
	}

	public static int parseIntLenient(String strVal, int defValue) {
        if(strVal==null)return defValue;
        try{
            return Integer.parseInt(strVal.trim());
        }catch(NumberFormatException ex){
            try{
                double d = Double.parseDouble(strVal.trim());
                int a=(int)d;
                if(d==a){// no fractional part
                    return a;
                }
            }catch(NumberFormatException ex2){
                // silently
            }
            return defValue;
        }
    }

    public static Integer parseIntOrNull(String strVal) {
        if(strVal==null)return null;
        try{
            return Integer.parseInt(strVal.trim());
        }catch(NumberFormatException ex){
            try{
                double d = Double.parseDouble(strVal.trim());
                int a=(int)d;
                if(d==a){// no fractional part
                    return a;
                }
            }catch(NumberFormatException ex2){
                // silently
            }
            return null;
        }
    }

    public static long parseLongOrDefault(String strVal, long defValue) {
        if(strVal==null)return defValue;
        try{
            return Long.parseLong(strVal.trim());
        }catch(NumberFormatException ex){
            try{
                double d = Double.parseDouble(strVal.trim());
                long a=(long)d;
                if(d==a){// no fractional part
                    return a;
                }
            }catch(NumberFormatException ex2){
                // silently
            }
            return defValue;
        }
    }

	public static Date parseDateOrDefault(FastDateFormat format, String strVal, Date defVal)
	{
		try
		{
			return format.parse(strVal);
		}
		catch (ParseException e)
		{
			return defVal;
		}
	}
}
