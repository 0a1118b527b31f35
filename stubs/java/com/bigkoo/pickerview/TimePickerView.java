// Stand-in for Android-PickerView 2.x's TimePickerView (com.bigkoo:pickerview, not served by any
// registry). The code only holds it as a field type (TimeUtils.pvCustomTime) and never builds one:
// its date dialogs use Android's DatePicker and TimePicker instead, so it has no members.
package com.bigkoo.pickerview;

public class TimePickerView {
}
