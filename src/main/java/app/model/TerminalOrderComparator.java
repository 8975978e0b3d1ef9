/*
 * Orders Table instances ascending by getNumber, without risking subtraction overflow.
 */
package app.model;

import java.util.Comparator;

class TerminalOrderComparator implements Comparator<Table>
{
	@Override
	public int compare(Table table, Table table2) {
		return Integer.compare(table.getNumber(),table2.getNumber());
	}
}
