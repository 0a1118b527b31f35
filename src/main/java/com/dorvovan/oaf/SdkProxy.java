package com.dorvovan.oaf;

import com.dorvovan.oaf.api.CommunicationImpl;
import com.dorvovan.oaf.api.communication.Communication;

/**
 * Entry point of the oaf SDK: hands out the communication module.
 */
public class SdkProxy {

    /**
     * Each call builds a new CommunicationImpl instance.
     */
    public static Communication getCommunication() {
        return new CommunicationImpl();
    }
}
