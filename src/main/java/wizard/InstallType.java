package wizard;

/** The kinds of install the sale-point installer wizard offers. */
public enum InstallType {
    /** New sale point downloaded from an existing central. */
    INSTALL_SALE_POINT,
    /** This machine's database uploaded as a new central. */
    INSTALL_CENTRAL,
    /** An existing sale point downloaded again from the central. */
    RESTORE_SALE_POINT,
    /** This machine's database uploaded as a replica (no central). */
    INSTALL_REPLICA,
    /** This machine restored from a replica. */
    RESTORE_FROM_REPLICA
}
