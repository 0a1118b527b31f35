/*
 * Receives updateWorkingKey results; a failure names the first key that failed.
 */
package com.dalvonor.smartpos.sdk.core.device;

import com.dalvonor.mpos.porting.KeyType;

public interface UpdateWorkingKeyListener {
	public void onUpdateWorkingKeySuccess();

	public void onUpdateWorkingKeyFail(KeyType keyType);
}
