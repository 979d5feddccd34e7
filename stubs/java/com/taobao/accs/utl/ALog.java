// Stand-in for the ACCS channel's ALog (Umeng push's transport): its log switch.
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog = true;
}
