/*
 * Enum with two constants, PUESTO and MAQUINA, used as a terminal kind.
 */
package app.ui2;

public enum TerminalKind { PUESTO, MAQUINA }
