/*
 * Stand-in for the PAX NeptuneLite / DAL device SDK (a vendor jar that no registry serves): only
 * the members that app/printer4/NeptunePrinter and the com/pax files of the tree use. No device
 * behind it: see IPrinter for what its printer does.
 */
package com.pax.dal.entity;

public class OperatorInfo {
}
