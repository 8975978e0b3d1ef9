package app.printer7;

/** The code tables a printer's commands were created for (EscPosBarcodeCommands by charset). */
class CodeTableOptions {
	static boolean iso88591;
	static boolean table1;
	static boolean table2;
	static boolean table3;
	static boolean table4;
	static boolean table5;

	static void enableIso88591(boolean on) { iso88591 = on; }

	static void enableTable1(boolean on) { table1 = on; }

	static void enableTable2(boolean on) { table2 = on; }

	static void enableTable3(boolean on) { table3 = on; }

	static void enableTable4(boolean on) { table4 = on; }

	static void enableTable5(boolean on) { table5 = on; }
}
