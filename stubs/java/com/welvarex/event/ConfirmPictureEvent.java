// Stand-in for the WelvaRex SDK's ConfirmPictureEvent (vendor, not served by any registry): the
// EventBus event posted when the user accepts the captured card picture.
package com.welvarex.event;

public class ConfirmPictureEvent {
}
