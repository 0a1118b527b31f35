package com.dorvovan.oaf.api;

import com.dorvovan.oaf.api.iccard.ICCardHandler;

/**
 * Definition in brief: IC card module (nothing in the program calls into it).
 */
public class ICCardHandlerImpl implements ICCardHandler
{
}
