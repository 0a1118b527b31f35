/*
 * Empty BaseMessage with no fields, usable as the data type of a BLResponse that has no payload.
 */
package com.dalvonor.smartpos.sdk.core.base.model.http;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class BLNoData implements BaseMessage {
}
