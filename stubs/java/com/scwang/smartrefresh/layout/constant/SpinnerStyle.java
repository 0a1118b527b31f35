// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh 1.0.x, not served by any
// registry): how a header or footer moves while shown. Translate: it slides in with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
