// Stand-in for Alibaba Sophix hot-fix (SophixManager): there is no patch server here, so a query finds no patch and loads nothing.
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
    }
}
