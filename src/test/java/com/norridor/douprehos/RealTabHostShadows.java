package com.norridor.douprehos;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in TabHost shadow keeps tab specs itself and leaves the TabWidget empty,
 * while MainActivity reads getTabWidget().getChildAt(1). These two shadows, with no
 * implementations, replace it so that the real framework TabHost runs (robolectric.properties).
 */
public final class RealTabHostShadows {

    private RealTabHostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
