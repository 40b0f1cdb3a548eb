package com.yy.appbase.core;

/**
 * A module's loader. The start calls its stages in this order: afterEnvInit once the framework
 * exists, afterStartup when the first screen is up, then 1, 3, 5 and 10 seconds later.
 */
public abstract class AbsFirstOrderModuleLoader {
    public void afterEnvInit() {
    }

    public void afterStartup() {
    }

    public void afterStartupOneSecond() {
    }

    public void afterStartupThreeSecond() {
    }

    public void afterStartupFiveSecond() {
    }

    public void afterStartupTenSecond() {
    }
}
