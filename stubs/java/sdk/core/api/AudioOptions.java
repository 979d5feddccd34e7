// Stand-in for the Tencent huiyan SDK's audio options (no member of it is used).
package sdk.core.api;

public class AudioOptions {
}
