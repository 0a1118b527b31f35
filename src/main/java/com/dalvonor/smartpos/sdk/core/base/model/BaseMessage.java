package com.dalvonor.smartpos.sdk.core.base.model;

/**
 * Marker of every message the SDK sends to or reads from its server (serialized with gson).
 */
public interface BaseMessage {
}
