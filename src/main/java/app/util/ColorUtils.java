package app.util;

public class ColorUtils
{
	public static int darken( int col, float factor )
	{
		float[] hsl = new float[ 3 ];
		rgbToHsl( col, hsl );
		hsl[2] -= factor;

		if( hsl[2] > 1.0f ) hsl[2] = 1.0f;
		if( hsl[2] < 0.0f ) hsl[2] = 0.0f;

		return hslToRgb( hsl );
	}

	public static int hslToRgb( float[] hsl )
	{
		float h = hsl[0];
		float s = hsl[1];
		float l = hsl[2];

		float c = (1.0f - Math.abs(2*l - 1.0f)) * s;
		float hdsix = h / 60.0f;
		// hdsix mod 2 for hues in [0, 360)
		float x = c * (1.0f - Math.abs( (hdsix >= 4.0f ? hdsix - 4.0f : hdsix >= 2.0f ? hdsix - 2.0f : hdsix) - 1.0f));
		float m = l - 0.5f * c;
		float rp, gp, bp;

		if( hdsix < 1.0f ){
			rp = c; gp = x; bp = 0.0f;
		} else {
			if( hdsix < 2.0f ){
				rp = x; gp = c; bp = 0.0f;
			} else{
				if( hdsix < 3.0f ){
					rp = 0.0f; gp = c; bp = x;
				} else{
					if( hdsix < 4.0f ){
						rp = 0.0f; gp = x; bp = c;
					} else{
						if( hdsix < 5.0f ){
							rp = x; gp = 0.0f; bp = c;
						} else{
							rp = c; gp = 0.0f; bp = x;
						}
					}
				}
			}
		}

		return 0xff000000 | (((int) ((rp+m)*255.0f + 0.5f)) << 16) | (((int) ((gp+m)*255.0f + 0.5f)) << 8) | ((int) ((bp+m)*255.0f + 0.5f));
	}

	public static int lighten( int col, float factor )
	{
		float[] hsl = new float[ 3 ];
		rgbToHsl( col, hsl );
		hsl[2] += factor;

		if( hsl[2] > 1.0f ) hsl[2] = 1.0f;
		if( hsl[2] < 0.0f ) hsl[2] = 0.0f;

		return hslToRgb( hsl );
	}

	public static void rgbToHsl( int rgb, float[] out )
	{
		float h, s, l;

		float r = ((rgb & 0xff0000) >> 16)/255.0f;
		float g = ((rgb & 0xff00) >> 8)/255.0f;
		float b = (rgb & 0xff)/255.0f;

		float maxc = Math.max( Math.max( r, g ), b );
		float minc = Math.min( Math.min( r, g ), b );
		float cr = maxc - minc;

		l = 0.5f * (maxc + minc);

		s = (cr != 0.0f ? (cr / (1.0f - Math.abs(2.0f * l - 1.0f))) : 0.0f);

		if( cr != 0.0f ){
			if( r == maxc ){
				h = (g - b)/cr;
				if( h < 0.0f ) h += 6.0f;
			} else if( g == maxc ){
				h = (b - r)/cr + 2.0f;
			} else if( b == maxc ){
				h = (r - g)/cr + 4.0f;
			} else{
				h = 0.0f;
			}
		} else{
			h = 0.0f;
		}

		h *= 60.0f;

		out[0] = h; out[1] = s; out[2] = l;
	}

	public static String toHexString( int color )
	{
		if((color& ~0xffffff)==0xff000000)
		{
			color=color&0xffffff;
		}
		StringBuilder sb=new StringBuilder(8+1);
		sb.append(String.format("#%06X", color));
		while (sb.length()<7 || sb.length()==8)
		{
			sb.insert(1,"0");
		}
		return sb.toString();
	}

	public static double luminance(int color){
		return 0.2126*((color >> 16) & 0xff) + 0.7152*((color >> 8) & 0xff) + 0.0722*((color >> 0) & 0xff);
	}
}
