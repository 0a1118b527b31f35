/*
 * Base for the reader tests: it resets the static Device state of all five simulated controllers
 * before each test, then hands out managers through the PayMangerUtil singleton, the way the app
 * creates them.
 */
package com.albeza.box.alipay;

import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.wisepad.WisePadController;
import com.elvotro.cswiper4.CSwiper;
import com.elvotro.protol.android.BLECommandController;
import com.zaldalia.p27.lib.inter.CDCSwiperController;

import org.junit.After;
import org.junit.Before;

/** What the reader tests share: the simulated readers reset, and a manager made as the app makes it. */
abstract class ReaderTestBase {

    final UiEvents ui = new UiEvents();
    PayMangerUtil util;

    @Before
    public void setUp() {
        EmvSwipeController.Device.reset();
        WisePadController.Device.reset();
        CSwiper.Device.reset();
        BLECommandController.Device.reset();
        CDCSwiperController.Device.reset();
        util = PayMangerUtil.getInstance();
    }

    @After
    public void tearDown() {
        util.destroy();
    }

    /**
     * Creates the manager for this reader type and attaches the shared UiEvents, so await sees its
     * codes; tearDown destroys it afterwards.
     */
    PayManger reader(int type) {
        util.createPayManger(type);
        PayManger m = util.getPayManger();
        m.addUINotifyListener(ui);
        return m;
    }
}
