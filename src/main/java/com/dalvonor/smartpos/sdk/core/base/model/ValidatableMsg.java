package com.dalvonor.smartpos.sdk.core.base.model;

/**
 * A caller's request message that checks its own fields before the SDK sends it.
 */
public interface ValidatableMsg {
    ValidationResult validate();
}
