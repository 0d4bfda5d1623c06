package com.valvarel.WordCounter.free;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void drawerHome() {
        MainActivity activity = AppHarness.startMain().get();
        System.out.println("SCRATCH " + AppHarness.navigate(activity, R.id.nav_home, null));
    }
}
