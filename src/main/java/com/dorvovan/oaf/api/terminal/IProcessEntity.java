/*
 * Receives firmware update progress as UpdateProgressEntity values.
 */
package com.dorvovan.oaf.api.terminal;

public interface IProcessEntity {
    void updateProgress(UpdateProgressEntity entity);
}
