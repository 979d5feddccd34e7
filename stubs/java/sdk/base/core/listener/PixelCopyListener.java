// Stand-in for the Tencent huiyan SDK's recording listener (its PixelCopyListener classes): the finished will video.
package sdk.base.core.listener;

import java.io.File;

public interface PixelCopyListener {

    void onCompose(File video);
}
