package com.dorvovan.oaf.api;

import com.dorvovan.oaf.api.printer.Printer;

/**
 * Definition in brief: printer module (nothing in the program calls into it).
 */
public class PrinterImpl implements Printer
{
}
