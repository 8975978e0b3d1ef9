/*
 * Stand-in for the PAX NeptuneLite / DAL device SDK (a vendor jar that no registry serves): the
 * PIN-entry listener type that com/pax/dal/IPedKeyIsolationMixedManager names; nothing calls it.
 */
package com.pax.dal;

public interface IPed$IPedInputPinListener {
}
