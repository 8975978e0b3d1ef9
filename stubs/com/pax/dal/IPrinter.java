/*
 * Stand-in for the PAX NeptuneLite / DAL device SDK (a vendor jar that no registry serves): only
 * the members that app/printer4/NeptunePrinter and the com/pax files of the tree use. No device
 * behind it: see IPrinter for what its printer does.
 */
package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.exceptions.PrinterDevException;

/** The built-in thermal printer: a job of bitmaps and paper steps, printed by start(). */
public interface IPrinter {
    void init() throws PrinterDevException;
    void setGray(int level) throws PrinterDevException;
    void printBitmap(Bitmap bitmap) throws PrinterDevException;
    void step(int dots) throws PrinterDevException;
    int start() throws PrinterDevException;
    int getCutMode() throws PrinterDevException;
    void cutPaper(int mode) throws PrinterDevException;
}
