/*
 * Stand-in for the xUtils3 library (org.xutils), which no registry here serves. It holds only the
 * members this app calls: x.view().inject(...) with @ContentView and @ViewInject.
 */
package org.xutils;

import org.xutils.view.ViewInjector;

public final class x {

    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();

    private x() {
    }

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }
}
