package app.printer7;

/**
 * The kinds of token that ReceiptPrinter.tokenize and parseEscape read from text: plain text,
 * line breaks, errors and the ESC '|' sequences (ESC_&lt;attribute&gt;&lt;command letter&gt;, e.g.
 * ESC_BC for ESC|bC, bold).
 */
public enum EscCommand {
	ESC_NORMAL, ESC_CRLF, ESC_ERROR,
	ESC_CA, ESC_RA, ESC_LA,
	ESC_B, ESC_BB, ESC_BL, ESC_TL, ESC_SL,
	ESC_1C, ESC_2C, ESC_3C, ESC_4C, ESC_BC, ESC_UC, ESC_IC, ESC_RC, ESC_RVC, ESC_SC, ESC_HC, ESC_VC,
	ESC_FC, ESC_TBC, ESC_TPC, ESC_STC,
	ESC_D, ESC_DL, ESC_E, ESC_FO, ESC_FP, ESC_FT, ESC_H, ESC_I, ESC_LF, ESC_N, ESC_P, ESC_Q, ESC_R,
	ESC_RF, ESC_SP, ESC_UF
}
