// Stand-in for the Tencent huiyan SDK's request helpers: the callback of a decrypted answer.
package facesdk.core.base;

public final class Requests {

    private Requests() {
    }

    public interface Callback {
        void onResult(Object response);
    }
}
