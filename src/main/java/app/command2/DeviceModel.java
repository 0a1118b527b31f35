/*
 * Device models that CommandFactory.build turns into different command tables.
 */
package app.command2;

public enum DeviceModel {
    TY_71143,
    TY_71142,
    Empty
}
