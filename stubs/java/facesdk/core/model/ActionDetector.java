// Stand-in for the Tencent huiyan SDK's face-action detector (nods) as the will page starts it.
package facesdk.core.model;

import sdk.core.api.WillOptions;

public interface ActionDetector {

    void startDetect(int type, WillOptions listener);
}
