/*
 * Holds one eagerly created instance whose loadNewPatch asks the Sophix manager singleton to query
 * for and load any new patch.
 */
package app.patch;

import com.taobao.sophix.SophixManager;

/**
 * Sophix 热修复
 */
public final class PatchLoader {

    public static final PatchLoader INSTANCE;

    static {
        PatchLoader patchLoader = new PatchLoader();
        INSTANCE = patchLoader;
    }

    public final void loadNewPatch() {
        SophixManager.getInstance().queryAndLoadNewPatch();
    }
}
