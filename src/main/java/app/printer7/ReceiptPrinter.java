/*
 * Turns text that mixes plain characters with ESC-| escape sequences into tokens, parses each
 * sequence into a command name plus its raw text, prefix, count and payload fields, and reduces
 * bitmaps to packed 1-bit rows. tokenize splits off one token group at a time and calls
 * parseEscape for a leading escape; parseEscape in turn hands the payloads of the Q, R and L
 * commands to the three field parsers. Image data goes through toGrayscaleBytes and then packBits.
 * The List<byte[]> pipeline steps take the running command list and return the list to continue
 * with; the defaults here return it unchanged.
 */
package app.printer7;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import printer.BarcodeAlignment;

public abstract class ReceiptPrinter
{
	/**
	 * Built once by the constructor from the charset name; encodeText hands all string-to-byte
	 * conversion to it.
	 */
	protected TextEncoder encoder = null;

	private int density = 0;
	private boolean inverted = false;

	protected ReceiptPrinter(String charsetName)
	{
		this.encoder = new TextEncoder(charsetName);
	}

	public void setInverted(boolean inverted)
	{
		this.inverted = inverted;
	}

	public void setDensity(int density)
	{
		this.density = density;
	}

	/**
	 * Each pipeline step receives the current command list and returns the list the caller should
	 * keep using, so steps are chained by passing one result into the next.
	 */
	public abstract List<byte[]> appendSuffix(List<byte[]> cmds, String suffix);

	/**
	 * Returns the same list object it was given, so nothing changes unless a subclass overrides
	 * this step.
	 */
	public List<byte[]> applyLayout(List<byte[]> cmds, int lineCount, int lineIndex, int lineOffset, int direction, int rotation, int alignment)
	{
		// default do nothing
		return cmds;
	}

	public abstract List<byte[]> interleave(List<byte[]> cmds, int alignment);

	public abstract List<byte[]> trimRows(List<byte[]> cmds, int size);

	public abstract List<byte[]> appendPadding(List<byte[]> cmds);

	public abstract List<byte[]> encodeRows(List<byte[]> cmds, int length);

	public List<byte[]> prependLabel(List<byte[]> cmds, String label)
	{
		// default do nothing
		return cmds;
	}

	public abstract List<byte[]> pad(List<byte[]> cmds, int length);

	public List<byte[]> encodeLabel(List<byte[]> cmds, String label)
	{
		// default do nothing
		return cmds;
	}

	public abstract List<byte[]> renderPage(List<byte[]> cmds, BarcodeType format, int textAlign, int printerWidth, int bottomMargin, int direction, int rotation, BarcodeAlignment qz, String label);

	public abstract List<byte[]> halftone(List<byte[]> cmds, boolean inverted, int density);

	/**
	 * Splits a raster header of the form p<a>,<b>d<c>w<d>s<e>c<f> into six strings appended to
	 * tokens. The letters p , d w s c act as delimiters and must appear in that order. For example
	 * "p10,20d1w30s2c40" yields 10, 20, 1, 30, 2, 40. A delimiter letter that appears out of order
	 * stops the scan, so a field can never contain one of those letters.
	 */
	protected void parseRasterHeader(String isStr, List<String> tokens)
	{
		StringBuilder p1 = new StringBuilder();
		StringBuilder p2 = new StringBuilder();
		StringBuilder p3 = new StringBuilder();
		StringBuilder p4 = new StringBuilder();
		StringBuilder p5 = new StringBuilder();
		StringBuilder p6 = new StringBuilder();

		int n = isStr.length();
		if(0 == n)
		{
			tokens.clear();
			return;
		}

		// sta counts the delimiters seen so far and selects the field that the following
		// characters go into; 0 means no 'p' has been seen yet.
		int sta = 0;
		for(int i = 0; i < n; ++i)
		{
			char c = isStr.charAt(i);

			if('p' == c)
			{
				if(0 != sta)
				{
					break;
				}
				sta = 1;
				continue;
			}

			if(',' == c)
			{
				if(1 != sta)
				{
					break;
				}
				sta = 2;
				continue;
			}

			if('d' == c)
			{
				if(2 != sta)
				{
					break;
				}
				sta = 3;
				continue;
			}

			if('w' == c)
			{
				if(3 != sta)
				{
					break;
				}
				sta = 4;
				continue;
			}

			if('s' == c)
			{
				if(4 != sta)
				{
					break;
				}
				sta = 5;
				continue;
			}

			if('c' == c)
			{
				if(5 != sta)
				{
					break;
				}
				sta = 6;
				continue;
			}

			// A character before the first 'p' reaches the final else while sta is still 0 and
			// ends the scan, so the header must start with 'p'.
			if(1 == sta)
			{
				p1.append(c);
			}
			else if(2 == sta)
			{
				p2.append(c);
			}
			else if(3 == sta)
			{
				p3.append(c);
			}
			else if(4 == sta)
			{
				p4.append(c);
			}
			else if(5 == sta)
			{
				p5.append(c);
			}
			else if(6 == sta)
			{
				p6.append(c);
			}
			else
			{
				break;
			}
		}

		// check the format of the parameters;
		if
		(
			p1.length() > 0 &&
			p2.length() > 0 &&
			p4.length() > 0 &&
			p6.length() > 0 &&
			(p3.toString().equals("1") || p3.toString().equals("2") ) &&
			(p5.toString().equals("1") || p5.toString().equals("2") || p5.toString().equals("3") || p5.toString().equals("4") )
		)
		{
			// Reached only when fields one, two, four and six are non-empty, field three is 1 or
			// 2, and field five is 1 to 4; the six fields are appended after whatever tokens
			// already holds.
			tokens.add(p1.toString());
			tokens.add(p2.toString());
			tokens.add(p3.toString());
			tokens.add(p4.toString());
			tokens.add(p5.toString());
			tokens.add(p6.toString());
			return;
		}

		// On a bad or empty header the whole list is cleared, including entries the caller added
		// before this call, so parseEscape then returns an empty result.
		tokens.clear();
	}

	/**
	 * Splits barcode parameters s<1>n<2>o<3>p<4>q<5>l<6>a<7>d<data> into eight strings appended to
	 * tokens. For example, "s1n2o3p4q5l6a7dHELLO" yields 1 through 7 and then HELLO. All eight
	 * fields must be non-empty; otherwise tokens is cleared.
	 */
	protected void parseBarcodeParams(String isStr, List<String> tokens)
	{
		StringBuilder p1 = new StringBuilder();
		StringBuilder p2 = new StringBuilder();
		StringBuilder p3 = new StringBuilder();
		StringBuilder p4 = new StringBuilder();
		StringBuilder p5 = new StringBuilder();
		StringBuilder p6 = new StringBuilder();
		StringBuilder p7 = new StringBuilder();
		StringBuilder p8 = new StringBuilder();

		int n = isStr.length();
		if(0 == n)
		{
			tokens.clear();
			return;
		}

		int sta = 0;
		for(int i = 0; i < n; ++i)
		{
			char c = isStr.charAt(i);

			if('s' == c)
			{
				if(0 != sta)
				{
					break;
				}
				sta = 1;
				continue;
			}

			if('n' == c)
			{
				if(1 != sta)
				{
					break;
				}
				sta = 2;
				continue;
			}

			if('o' == c)
			{
				if(2 != sta)
				{
					break;
				}
				sta = 3;
				continue;
			}

			if('p' == c)
			{
				if(3 != sta)
				{
					break;
				}
				sta = 4;
				continue;
			}

			if('q' == c)
			{
				if(4 != sta)
				{
					break;
				}
				sta = 5;
				continue;
			}

			if('l' == c)
			{
				if(5 != sta)
				{
					break;
				}
				sta = 6;
				continue;
			}

			if('a' == c)
			{
				if(6 != sta)
				{
					break;
				}
				sta = 7;
				continue;
			}

			if('d' == c)
			{
				if(7 != sta)
				{
					break;
				}
				sta = 8;
				// Once 'd' is reached the rest of the string is copied unscanned, so the data may
				// contain delimiter letters; an empty remainder fails the check below.
				p8.append(isStr.substring(i + 1, n)); // 'd' indicate the data is left
				break;
			}

			if(1 == sta)
			{
				p1.append(c);
			}
			else if(2 == sta)
			{
				p2.append(c);
			}
			else if(3 == sta)
			{
				p3.append(c);
			}
			else if(4 == sta)
			{
				p4.append(c);
			}
			else if(5 == sta)
			{
				p5.append(c);
			}
			else if(6 == sta)
			{
				p6.append(c);
			}
			else if(7 == sta)
			{
				p7.append(c);
			}
			else
			{
				break;
			}
		}

		// check the format of the parameters;
		if
		(
			p1.length() > 0 &&
			p2.length() > 0 &&
			p3.length() > 0 &&
			p4.length() > 0 &&
			p5.length() > 0 &&
			p6.length() > 0 &&
			p7.length() > 0 &&
			p8.length() > 0
		)
		{
			tokens.add(p1.toString());
			tokens.add(p2.toString());
			tokens.add(p3.toString());
			tokens.add(p4.toString());
			tokens.add(p5.toString());
			tokens.add(p6.toString());
			tokens.add(p7.toString());
			tokens.add(p8.toString());
			return;
		}

		tokens.clear();
	}

	/**
	 * Splits cut parameters s<1>h<2>w<3>a<4>t<5>d<data>e into six strings appended to tokens.
	 * Field four must be -1, -2 or -3, and field five must be -11, -12 or -13. For example,
	 * "s1h2w3a-1t-11dXYZe" yields 1, 2, 3, -1, -11 and XYZ.
	 */
	protected void parseCutParams(String isStr, List<String> tokens)
	{
		StringBuilder p1 = new StringBuilder();
		StringBuilder p2 = new StringBuilder();
		StringBuilder p3 = new StringBuilder();
		StringBuilder p4 = new StringBuilder();
		StringBuilder p5 = new StringBuilder();
		StringBuilder p6 = new StringBuilder();

		int n = isStr.length();
		if(0 == n)
		{
			tokens.clear();
			return;
		}

		int sta = 0;
		for(int i = 0; i < n; ++i)
		{
			char c = isStr.charAt(i);

			if('s' == c)
			{
				if(0 != sta)
				{
					break;
				}
				sta = 1;
				continue;
			}

			if('h' == c)
			{
				if(1 != sta)
				{
					break;
				}
				sta = 2;
				continue;
			}

			if('w' == c)
			{
				if(2 != sta)
				{
					break;
				}
				sta = 3;
				continue;
			}

			if('a' == c)
			{
				if(3 != sta)
				{
					break;
				}
				sta = 4;
				continue;
			}

			if('t' == c)
			{
				if(4 != sta)
				{
					break;
				}
				sta = 5;
				continue;
			}

			if('d' == c)
			{
				if(5 != sta)
				{
					break;
				}
				sta = 6;

				// the end is e
				if('e' == isStr.charAt(n - 1))
				{
					// The data runs from just after 'd' to just before the final character. If the
					// string does not end in 'e', field six stays empty and validation fails.
					p6.append(isStr.substring(i + 1, n - 1));
				}

				break;
			}

			if(1 == sta)
			{
				p1.append(c);
			}
			else if(2 == sta)
			{
				p2.append(c);
			}
			else if(3 == sta)
			{
				p3.append(c);
			}
			else if(4 == sta)
			{
				p4.append(c);
			}
			else if(5 == sta)
			{
				p5.append(c);
			}
			else
			{
				break;
			}
		}

		// check the format of the parameters;
		if
		(
			p1.length() > 0 &&
			p2.length() > 0 &&
			p3.length() > 0 &&
			p6.length() > 0 &&
			(p4.toString().equals("-1") || p4.toString().equals("-2") || p4.toString().equals("-3")) &&
			(p5.toString().equals("-11") || p5.toString().equals("-12") || p5.toString().equals("-13"))
		)
		{
			// Success appends after any existing entries; any failure below clears the whole list,
			// caller entries included.
			tokens.add(p1.toString());
			tokens.add(p2.toString());
			tokens.add(p3.toString());
			tokens.add(p4.toString());
			tokens.add(p5.toString());
			tokens.add(p6.toString());
			return;
		}

		tokens.clear();
	}

	public List<byte[]> scaleRows(List<byte[]> cmds, int scale)
	{
		// default do nothing
		return cmds;
	}

	public List<byte[]> scale(List<byte[]> cmds, int scale)
	{
		// default do nothing
		return cmds;
	}

	public List<byte[]> cutPaper(List<byte[]> cmds)
	{
		// default do nothing
		return cmds;
	}

	public List<byte[]> applyMode(List<byte[]> cmds, int mode)
	{
		// default do nothing
		return cmds;
	}

	public List<byte[]> buildHeader(List<byte[]> cmds)
	{
		// default do nothing
		return cmds;
	}

	public abstract List<byte[]> buildFooter(List<byte[]> cmds);

	public abstract List<byte[]> finishCommands(List<byte[]> cmds);

	public abstract List<byte[]> buildCommands(List<byte[]> cmds, BarcodeType format, int textAlign, int scale, BarcodeAlignment qz, HriPosition hri, String label);

	/**
	 * Converts a bitmap to one gray byte per pixel, in row-major order. Both dimensions must be
	 * multiples of 8; otherwise an empty array is returned, and callers must check for that.
	 */
	protected byte[] toGrayscaleBytes(Bitmap bm) // might empty byte array
	{
		int nWidth = bm.getWidth();
		int nHeight = bm.getHeight();

		// width and height must be multiples of 8
		if
		(
			0 != nWidth % 8 ||
			0 != nHeight % 8
		)
		{
			return (new byte[0]);
		}

		int nLength = nWidth * nHeight;
		int[] colorArray = new int[nLength];
		// Fetches all pixels row by row with stride nWidth, so pixel (x, y) sits at x + y *
		// nWidth, the same index used for the output.
		bm.getPixels(colorArray, 0, nWidth, 0, 0, nWidth, nHeight);

		// 1 byte per pixel gray value: 0 black, 255 white
		byte bytes[] = new byte[nLength];

		for(int y = 0; y < nHeight; ++y)
		{
			for(int x = 0; x < nWidth; ++x)
			{
				int p = x + y * nWidth;
				int c = colorArray[p];
				int r = Color.red(c);
				int g = Color.green(c);
				int b = Color.blue(c);
				// The weights sum to 1000, so white (255, 255, 255) gives 255 and pure red (255,
				// 0, 0) gives 255 * 299 / 1000 = 76 after integer division.
				int gray = (r * 299 + g * 587 + b * 114) / 1000;

				if(gray < 0)
				{
					gray = 0;
				}
				else if(gray > 255)
				{
					gray = 255;
				}

				// Values from 128 to 255 are stored as negative bytes; packBits masks with 0xFF to
				// recover 0 to 255 before comparing.
				bytes[p] = (byte)gray;
			}
		}

		return bytes;
	}

	public List<byte[]> prepareImage(List<byte[]> cmds, boolean b1, boolean b2, boolean b3)
	{
		// default do nothing
		return cmds;
	}

	/**
	 * Parses one escape sequence at the start of isStr. The result is empty if the sequence is
	 * rejected. Otherwise element 0 is the EscCommand name, element 1 is the raw sequence text,
	 * element 2 is the prefix and element 3 is the count, followed by any payload fields. The head
	 * is read in order: optional prefix, optional decimal count, up to two lower-case attribute
	 * letters, and then the upper-case command letter. Most commands return as soon as their
	 * letter is read.
	 */
	public List<String> parseEscape(String isStr)
	{
		List<String> cmds = new ArrayList<>();

		int n = isStr.length();
		if(n < 2)
		{
			return cmds;
		}

		// first byte is ESCAPE
		char c = isStr.charAt(0);
		// The input must start with the 0x1B byte followed by '|'; anything shorter than two
		// characters or differently led yields an empty list.
		if(c != 0x1B)
		{
			return cmds;
		}

		// second byte is |
		c = isStr.charAt(1);
		if(c != '|')
		{
			return cmds;
		}

		StringBuilder count = new StringBuilder();
		StringBuilder prefix = new StringBuilder();
		StringBuilder attribute = new StringBuilder();
		StringBuilder command = new StringBuilder();

		int index = 2;
		int match = 1; // parser state: 1 prefix, 2 count, 3 attribute, 4 command, 5 payload
		for(int i = index; i < n; ++i)
		{
			c = isStr.charAt(i);

			if(match <= 4) // parse the escape command head
			{
				if('|' == c || '!' == c || '*' == c) // prefix: |, !, |!, || OR *
				{
					if(match > 1)
					{
						break;
					}

					prefix.append(c);

					// a single leading | may still be followed by another prefix character
					if(('|' != c) || (prefix.length() > 1))
					{
						// A single '|' leaves the state at 1, so a second prefix character can
						// follow. "!" or "*" alone, or any two-character prefix, moves on to the
						// count.
						match = 2;
					}
				}
				else if('0' <= c && c <= '9') // count
				{
					// A digit after an attribute or command letter ends parsing with an empty
					// result, because the count must come before them.
					if(match > 2)
					{
						break;
					}

					count.append(c);

					match = 2;
				}
				else if('a' <= c && c <= 'z') // attribute: one or two lower-case letters
				{
					if(match > 3)
					{
						break;
					}

					attribute.append(c);

					// A third attribute letter ends parsing, and since no command was recognised
					// the result is empty.
					if(attribute.length() > 2)
					{
						break;
					}

					match = 3;
				}
				else if('A' <= c && c <= 'Z') // command: A~Z
				{
					// Command letters accumulate, so after an unrecognised letter the next
					// upper-case letter forms a two-letter string that none of the single-letter
					// checks below match.
					command.append(c);

					// A with attribute c, r or l is accepted only with no count and no prefix, for
					// example ESC|cA.
					if("A".equals(command.toString()))
					{
						if("c".equals(attribute.toString()))
						{
							if((0 == count.length()) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_CA.toString());
							}
						}
						else if("r".equals(attribute.toString()))
						{
							if((0 == count.length()) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_RA.toString());
							}
						}
						else if("l".equals(attribute.toString()))
						{
							if((0 == count.length()) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_LA.toString());
							}
						}
						else
						{
							// do nothing
						}

						// Appends the raw sequence up to and including the command letter, then
						// the prefix and the count; a rejected form adds nothing and returns
						// empty.
						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("B".equals(command.toString()))
					{
						// B with no attribute needs a count and no prefix. The b attribute needs
						// prefix "|" or "|!" and accepts any count.
						if(0 == attribute.toString().length())
						{
							if((count.length() > 0) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_B.toString());
							}
						}
						else if("b".equals(attribute.toString()))
						{
							if((prefix.toString().equals("|") || prefix.toString().equals("|!")))
							{
								cmds.add(EscCommand.ESC_BB.toString());
							}
						}
						else
						{
							// do nothing
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("C".equals(command.toString()))
					{
						// Bare C is accepted only with count 1, 2, 3 or 4 and no prefix; other
						// counts give an empty result.
						if(0 == attribute.toString().length())
						{
							if(count.toString().equals("1"))
							{
								if(0 == prefix.length())
								{
									cmds.add(EscCommand.ESC_1C.toString());
								}
							}
							else if(count.toString().equals("2"))
							{
								if(0 == prefix.length())
								{
									cmds.add(EscCommand.ESC_2C.toString());
								}
							}
							else if(count.toString().equals("3"))
							{
								if(0 == prefix.length())
								{
									cmds.add(EscCommand.ESC_3C.toString());
								}
							}
							else if(count.toString().equals("4"))
							{
								if(0 == prefix.length())
								{
									cmds.add(EscCommand.ESC_4C.toString());
								}
							}
						}
						else if("b".equals(attribute.toString()))
						{
							if((0 == count.length()) && ((0 == prefix.length()) || (prefix.toString().equals("!"))))
							{
								cmds.add(EscCommand.ESC_BC.toString());
							}
						}
						else if("u".equals(attribute.toString()))
						{
							if((0 == prefix.length()) || (prefix.toString().equals("!")))
							{
								cmds.add(EscCommand.ESC_UC.toString());
							}
						}
						else if("i".equals(attribute.toString()))
						{
							if((0 == count.length()) && ((0 == prefix.length()) || (prefix.toString().equals("!"))))
							{
								cmds.add(EscCommand.ESC_IC.toString());
							}
						}
						else if("r".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_RC.toString());
							}
						}
						else if("rv".equals(attribute.toString()))
						{
							if((0 == count.length()) && ((0 == prefix.length()) || (prefix.toString().equals("!"))))
							{
								cmds.add(EscCommand.ESC_RVC.toString());
							}
						}
						else if("s".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_SC.toString());
							}
						}
						else if("h".equals(attribute.toString()))
						{
							if((count.length() > 0) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_HC.toString());
							}
						}
						else if("v".equals(attribute.toString()))
						{
							if((count.length() > 0) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_VC.toString());
							}
						}
						else if("f".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								if(0 != count.length())
								{
									// With the f attribute the count is either empty or exactly
									// nine digits read as three three-digit groups, each at most
									// 255. For example, "255000128" splits into 255, 0 and 128 and
									// is accepted, while "256000000" is rejected.
									if(9 == count.length())
									{
										String r = count.substring(0, 3);
										String g = count.substring(3, 6);
										String b = count.substring(6, 9);

										if
										(
											(Integer.valueOf(r) <= 255) &&
											(Integer.valueOf(g) <= 255) &&
											(Integer.valueOf(b) <= 255)
										)
										{
											cmds.add(EscCommand.ESC_FC.toString());
										}
									}
								}
								else
								{
									cmds.add(EscCommand.ESC_FC.toString());
								}
							}
						}
						else if("tb".equals(attribute.toString()))
						{
							if((0 == count.length()) && ((0 == prefix.length()) || (prefix.toString().equals("!"))))
							{
								cmds.add(EscCommand.ESC_TBC.toString());
							}
						}
						else if("tp".equals(attribute.toString()))
						{
							if((0 == count.length()) && ((0 == prefix.length()) || (prefix.toString().equals("!"))))
							{
								cmds.add(EscCommand.ESC_TPC.toString());
							}
						}
						else if("st".equals(attribute.toString()))
						{
							if((0 == prefix.length()) || (prefix.toString().equals("!")))
							{
								cmds.add(EscCommand.ESC_STC.toString());
							}
						}
						else
						{
							// do nothing
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("D".equals(command.toString()))
					{
						// D needs prefix exactly "|", no attribute, and a single-digit count from
						// 0 to 7.
						if
						(
							(0 == attribute.toString().length()) &&
							(prefix.toString().equals("|")) &&
							(
								(count.toString().equals("0")) ||
								(count.toString().equals("1")) ||
								(count.toString().equals("2")) ||
								(count.toString().equals("3")) ||
								(count.toString().equals("4")) ||
								(count.toString().equals("5")) ||
								(count.toString().equals("6")) ||
								(count.toString().equals("7"))
							)
						)
						{
							cmds.add(EscCommand.ESC_D.toString());
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("E".equals(command.toString()))
					{
						if((0 == attribute.toString().length()) && (count.length() > 0) && (0 == prefix.length()))
						{
							// Payload commands record where the payload starts and switch to state
							// 5. The next loop pass, at that index, skips the head block and reads
							// count characters at once.
							index = i + 1; // bytes contents
							match = 5;
						}
						else
						{
							return cmds;
						}

						continue;
					}

					// single character command
					if("F".equals(command.toString()))
					{
						if("l".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_LF.toString());
							}
						}
						else if("u".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_UF.toString());
							}
						}
						else if("r".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_RF.toString());
							}
						}
						else
						{
							// do nothing
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("L".equals(command.toString()))
					{
						// L with attribute d and prefix "*" carries a raster header payload.
						// Attributes t, b and s instead need no count and no prefix.
						if("d".equals(attribute.toString()))
						{
							if((count.length() > 0) && (prefix.toString().equals("*")))
							{
								index = i + 1; // bytes contents
								match = 5;
							}
							else
							{
								return cmds;
							}

							continue;
						}
						else if("t".equals(attribute.toString()))
						{
							if((0 == count.length()) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_TL.toString());
							}
						}
						else if("b".equals(attribute.toString()))
						{
							if((0 == count.length()) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_BL.toString());
							}
						}
						else if("s".equals(attribute.toString()))
						{
							if((0 == count.length()) && (0 == prefix.length()))
							{
								cmds.add(EscCommand.ESC_SL.toString());
							}
						}
						else
						{
							// do nothing
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("N".equals(command.toString()))
					{
						if((0 == attribute.length()) && (0 == count.length()) && (0 == prefix.length()))
						{
							cmds.add(EscCommand.ESC_N.toString());
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("O".equals(command.toString()))
					{
						if("f".equals(attribute.toString()))
						{
							cmds.add(EscCommand.ESC_FO.toString());
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("P".equals(command.toString()))
					{
						if(0 == attribute.toString().length())
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_P.toString());
							}
						}
						else if("f".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_FP.toString());
							}
						}
						else if("s".equals(attribute.toString()))
						{
							if(0 == prefix.length())
							{
								cmds.add(EscCommand.ESC_SP.toString());
							}
						}
						else
						{
							// do nothing
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("R".equals(command.toString()) || "Q".equals(command.toString()))
					{
						// R and Q take a count and either no prefix or "*". Their payloads later
						// go to parseCutParams and parseBarcodeParams.
						if((0 == attribute.length()) && (count.length() > 0) && ((0 == prefix.length()) || prefix.toString().equals("*")))
						{
							index = i + 1; // bytes contents
							match = 5;
						}
						else
						{
							return cmds;
						}

						continue;
					}

					// single character command
					if("T".equals(command.toString()))
					{
						if(("f".equals(attribute.toString())) && (count.length() > 0) && (0 == prefix.length()))
						{
							cmds.add(EscCommand.ESC_FT.toString());
						}

						if(cmds.size() > 0)
						{
							cmds.add(isStr.substring(0, i + 1)); // escape command
							cmds.add(prefix.toString());
							cmds.add(count.toString());
						}

						return cmds;
					}

					// single character command
					if("H".equals(command.toString()))
					{
						if((0 == attribute.length()) && (count.length() > 0) && (prefix.toString().equals("|")))
						{
							index = i + 1; // bytes contents
							match = 5;
						}
						else
						{
							return cmds;
						}

						continue;
					}

					// single character command
					if("I".equals(command.toString()))
					{
						if((0 == attribute.length()) && (count.length() > 0) && (prefix.toString().equals("|")))
						{
							index = i + 1; // bytes contents
							match = 5;
						}
						else
						{
							return cmds;
						}

						continue;
					}

					// unknown command, keep reading the head
					match = 4;
				}
				else
				{
					// Any character that is not a prefix mark, digit or letter ends parsing with
					// an empty result.
					return cmds;
				}

				// go on
				continue;
			}

			// the payload of count characters follows the command
			if(command.toString().equals("E"))
			{
				// The count is read as a decimal payload length; digits beyond the int range make
				// Integer.valueOf throw NumberFormatException. For example, ESC|3Eabc gives index
				// 5 and length 3, so the payload is "abc", and the result is ESC_E, the whole
				// sequence, "", "3", "abc". If fewer characters remain than the count, nothing is
				// added and the result is empty.
				int length =  Integer.valueOf(count.toString());

				if(isStr.length() >= (index + length))
				{
					String bytes = isStr.substring(index, index + length);

					cmds.add(EscCommand.ESC_E.toString());
					cmds.add(isStr.substring(0, index + length));  // escape command
					cmds.add(prefix.toString());
					cmds.add(count.toString());
					cmds.add(bytes);
				}
			}
			else if(command.toString().equals("Q"))
			{
				int length =  Integer.valueOf(count.toString());

				if(isStr.length() >= (index + length))
				{
					String hex = isStr.substring(index, index + length);

					cmds.add(EscCommand.ESC_Q.toString());
					cmds.add(isStr.substring(0, index + length));  // escape command
					cmds.add(prefix.toString());
					cmds.add(count.toString());

					// parseBarcodeParams appends the eight fields to this same list, or clears it
					// entirely when they are invalid, so an invalid payload turns the whole result
					// empty.
					parseBarcodeParams(hex, cmds);
				}
			}
			else if(command.toString().equals("R"))
			{
				int length =  Integer.valueOf(count.toString());

				if(isStr.length() >= (index + length))
				{
					String hex = isStr.substring(index, index + length);

					cmds.add(EscCommand.ESC_R.toString());
					cmds.add(isStr.substring(0, index + length));  // escape command
					cmds.add(prefix.toString());
					cmds.add(count.toString());

					parseCutParams(hex, cmds);
				}
			}
			else if(command.toString().equals("L"))
			{
				int length =  Integer.valueOf(count.toString());

				if(isStr.length() >= (index + length))
				{
					String hex = isStr.substring(index, index + length);

					cmds.add(EscCommand.ESC_DL.toString());
					cmds.add(isStr.substring(0, index + length));  // escape command
					cmds.add(prefix.toString());
					cmds.add(count.toString());

					parseRasterHeader(hex, cmds);
				}
			}
			else if(command.toString().equals("H"))
			{
				int length =  Integer.valueOf(count.toString());

				// Unlike the other payload commands, H is accepted only when the count is exactly
				// 222.
				if((isStr.length() >= (index + length)) && (222 == length))
				{
					String data = isStr.substring(index, index + length);

					cmds.add(EscCommand.ESC_H.toString());
					cmds.add(isStr.substring(0, index + length));  // escape command
					cmds.add(prefix.toString());
					cmds.add(count.toString());
					cmds.add(data);
				}
			}
			else if(command.toString().equals("I"))
			{
				int length =  Integer.valueOf(count.toString());

				if(isStr.length() >= (index + length))
				{
					String hex = isStr.substring(index, index + length);

					cmds.add(EscCommand.ESC_I.toString());
					cmds.add(isStr.substring(0, index + length));  // escape command
					cmds.add(prefix.toString());
					cmds.add(count.toString());
					cmds.add(hex);
				}
			}

			// State 5 runs once: after the payload is handled the loop always stops, and a
			// sequence whose command letter is the last character returns empty because this pass
			// never runs.
			break; // end the for loop
		}

		return cmds;
	}

	/**
	 * Splits off only the first unit of text and returns [type, unit text, remaining text], where
	 * the remaining text is whatever follows that unit. A unit is a run of plain characters, one
	 * escape sequence, or one line break (\r\n, \r or \n). Callers call it again on the remainder.
	 * A failed escape gives ESC_ERROR, "" and the text without its leading ESC byte.
	 */
	public List<String> tokenize(String text)
	{
		List<String> tokens = new ArrayList<>();

		int i = 0;
		int n = text.length();

		if(0 == n)
		{
			return tokens;
		}

		StringBuilder normal = new StringBuilder();

		while(i < n)
		{
			char c = text.charAt(i);

			if(0x1B == c) // escape command
			{
				// Plain characters collected so far are returned first, and the escape is left at
				// the start of the remainder for the next call.
				if(normal.length() > 0) // normal contents
				{
					tokens.add(EscCommand.ESC_NORMAL.toString());
					tokens.add(normal.toString());

					text = text.substring(i); // remain data
				}
				else
				{
					// Plain characters are appended one per index, so an empty buffer means i is 0
					// and text still starts with the escape byte that parseEscape expects.
					List<String> cmd = parseEscape(text);
					i = cmd.size();
					// A successful parse has at least four entries, so a size of two or less is
					// treated as a failed sequence and falls through to the ESC_ERROR branch
					// below.
					if(i <= 2)
					{
						break; // error command, return
					}

					tokens.add(cmd.get(0));
					// The buffer is empty here, so after this append its length equals the raw
					// sequence length and can be used to cut the sequence off text.
					normal.append(cmd.get(1)); // escape command
					tokens.add(normal.toString());

					text = text.substring(normal.length()); // remain data
				}

				tokens.add(text);
				break;
			}
			else if(c == '\r') // CR
			{
				if(normal.length() > 0) // normal contents
				{
					tokens.add(EscCommand.ESC_NORMAL.toString());
					tokens.add(normal.toString());

					text = text.substring(i); // remain data
					tokens.add(text);
					break;
				}

				// Here i is 0, and n greater than 1 guarantees a character after the \r. For
				// example, "\r\nabc" yields ESC_CRLF, "\r\n" and "abc".
				tokens.add(EscCommand.ESC_CRLF.toString());

				if(1 == n)
				{
					tokens.add(text);
					tokens.add("");
					break;
				}

				if(text.charAt(i + 1) == '\n')
				{
					tokens.add(text.substring(0, 2));
					text = text.substring(2);
				}
				else
				{
					tokens.add(text.substring(0, 1));
					text = text.substring(1);
				}

				tokens.add(text); // remain data
				break;
			}
			else if(c == '\n') // LF
			{
				if(normal.length() > 0) // normal contents
				{
					tokens.add(EscCommand.ESC_NORMAL.toString());
					tokens.add(normal.toString());

					text = text.substring(i); // remain data
				}
				else
				{
					// A bare \n is reported as ESC_CRLF just like \r.
					tokens.add(EscCommand.ESC_CRLF.toString());

					tokens.add(text.substring(0, 1));
					text = text.substring(1);
				}

				tokens.add(text);
				break;
			}
			else
			{
				normal.append(c);
			}

			++i;
		}

		// No token means either the loop ran out of characters with plain text collected, giving
		// ESC_NORMAL, the whole text and an empty remainder, or the escape parse failed with
		// nothing collected.
		if(0 == tokens.size())
		{
			if(normal.length() > 0)
			{
				tokens.add(EscCommand.ESC_NORMAL.toString());
				tokens.add(text);
				tokens.add("");
			}
			else
			{
				tokens.add(EscCommand.ESC_ERROR.toString());
				tokens.add("");
				tokens.add(text.substring(1)); // remove first byte 0x1B
			}
		}

		return tokens;
	}

	/**
	 * The bytes depend entirely on the charset the encoder was built with in the constructor.
	 */
	protected byte[] encodeText(String string)
	{
		return this.encoder.encode(string);
	}


	/**
	 * Packs 8-bit gray pixels into 1-bit rows, most significant bit first.
	 * @param nWidth bitmap width, a multiple of 8
	 * @param nHeight bitmap height
	 * @param lpdwPixel gray value per pixel
	 * @param p threshold; gray values at or below it become black (1) bits
	 */
	protected byte[] packBits(int nWidth, int nHeight, byte[] lpdwPixel, int p)
	{
		int d = 0;
		int i = 0;
		int j = 0;
		int n = 0;
		int index = 0;

		if(nWidth % 8 != 0)
		{
			return (new byte[0]);
		}

		// Each row takes nWidth / 8 bytes. Because nWidth is a multiple of 8, every row ends on a
		// byte boundary, for example 16 pixels by 3 rows gives 6 bytes.
		byte[] cmds = new byte[(nWidth / 8) * nHeight];

		for(i = 0; i < nHeight; ++i)
		{
			// The bit position restarts at 8 for each row, so a row never shares a byte with the
			// next one.
			n = 8;
			d = 0;

			for(j = 0; j < nWidth; ++j)
			{
				int gray = lpdwPixel[i * nWidth + j] & 0xFF;
				int bit = gray > p ? 0 : 1;

				// The first pixel fills bit 7. Eight pixels with only the first at or below the
				// threshold pack to 1 << 7 = 0x80.
				d |= bit << (--n);

				if(0 == n)
				{
					cmds[index] = (byte)d;
					++index;
					n = 8;
					d = 0;
				}
			}
		}

		return cmds;
	}

	/**
	 * Turns a set of bitmaps into one printer byte array; toGrayscaleBytes and packBits are the
	 * helpers here that produce 1-bit row data from a bitmap.
	 */
	public abstract byte[] encodeBitmaps(Bitmap[] bitmaps);
}
