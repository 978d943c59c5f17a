/*
 * Tinker application shell that starts the named application class through the named Tinker
 * loader.
 */
package com.dalvotia.base;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(7, "com.dalvotia.app.DalvotiaApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
