/*
 * Static helpers for the app's UI layer: dialing, phone-number and password checks, masking of
 * account numbers, names and phone numbers, turning amounts held in fen (hundredths of a yuan)
 * into display strings, dark-mode detection, and an MD5 check of the app's signing certificate.
 * Several helpers read the application instance from BaseApplication, so that instance must exist
 * first. checkSignature hashes the certificate with md5Hex and shows its mismatch message through
 * ToastUtils.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import app.base.BaseApplication;

public class CommonUtils {

    /**
     * 拨号
     *
     * @param mobile       手机号
     * @param activityHost 用来启动拨号界面
     */
    public static void dial(String mobile, Activity activityHost) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        activityHost.startActivity(intent);
    }

    /**
     * 判断是不是手机号
     * 逻辑很简单, 只是判断位数和是不是1开头
     * 11位, 并且以1开头
     *
     * @param mobile 手机号
     * @return 是否为手机号
     */
    public static boolean isPhoneNumber(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        // Only length and first character are checked, so "1" followed by any 10 characters,
        // including non-digits, passes.
        if (mobile.length() != 11) {
            return false;
        }
        if (mobile.length() == 11 && !mobile.startsWith("1")) {
            return false;
        }
        return true;
    }

    public static boolean checkSignature(Context context){
        try {
            String pkgName = context.getPackageName();
            // Only the first signing certificate is hashed, and its hex digest is compared
            // case-insensitively with a fixed expected value. Any exception, such as a missing
            // package, falls through to false without a toast.
            Signature[] sigs = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            if(sigs.length > 0){
                String sig = md5Hex(sigs[0].toByteArray());
                LogUtils.log("===", sig);
                String svnRev = "DD6E41E6D53BD0E574FB7326AE3A8480";
                if (sig.equalsIgnoreCase(svnRev)) {
                    return true;
                } else{
                    ToastUtils.showLong("应用签名信息不匹配");
                }
            }
        }catch (Exception ignored) { }
        return false;
    }

    //格式化利率
    public static String formatRate(long rate){
        // Zero shows as "--"; otherwise the value is divided by 10000 as a float, so 35000 gives
        // "3.5%".
        return rate == 0 ? "--" : rate/10000f + "%";
    }

    //分转万元
    public static String formatWan(long money){
        // Integer division truncates, so 2,590,000 fen gives "2万".
        return money/1000000 + "万";
    }

    //分转元
    public static long centsToYuan(long cents){
        // Truncates toward zero, so 199 gives 1 and -199 gives -1.
        return cents/100;
    }

    //万元
    public static String formatWanAmount(long amount){
        // The division is done on longs before the cast, so 2,500,000 gives "2.0万", never "2.5万".
        return ((double) (amount/1000000)) + "万";
    }

    //格式化金额
    public static String formatCurrency(long amount){
        // 123456 fen formats as "¥1,234.56"; the pattern keeps at least one integer digit and
        // exactly two decimals.
        DecimalFormat decimalFormat = new DecimalFormat("¥#,##0.00");
        return decimalFormat.format(amount / 100.00);
    }

    public static String formatAmount(long amount){
        // No grouping separators are added, so 123456 gives "1234.56" where formatMoneyPlain gives
        // "1,234.56".
        return String.format("%.2f", amount / 100.00);
    }

    public static String formatMoney(int amount){
        // Gives the same output as formatMoneyPlain but takes an int, so amounts beyond the int
        // range need the long version.
        return new DecimalFormat("#,##0.00").format(amount / 100.00);
    }

    public static String formatMoneyPlain(long amount){
        return new DecimalFormat("#,##0.00").format(amount / 100.00);
    }

    public static String formatMoneyYuan(long amount) {
        // The 元 suffix is part of the pattern, so 100 gives "1.00元".
        return new DecimalFormat("#,##0.00元").format(amount/100.00);
    }

    public static boolean isNightMode() {
        // Reads the night bits of the application's current configuration; the user's in-app
        // choice is applied separately by isDarkMode.
        int nightMode = BaseApplication.currentInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    //银行卡账号遮盖
    public static String maskAccount(String bankAcc) {
        if (TextUtils.isEmpty(bankAcc)) {
            return "";
        }
        // The last five characters stay visible and only the rest goes through maskMiddle, so
        // "1234567890" gives "1***567890". Strings of five or fewer characters are returned
        // unmasked.
        if (bankAcc.length() > 5) {
            String banNo = bankAcc.substring(0, bankAcc.length() - 5);
            return maskMiddle(banNo) + bankAcc.subSequence(bankAcc.length() - 5, bankAcc.length());
        }
        return bankAcc;
    }

    // Text shown after a label: null shows as nothing.
    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }

    //遮盖首尾之外的字符
    public static String maskMiddle(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // For a length of 1 or 2 the loop adds nothing and the else branch adds one star, so "a"
        // and "ab" both become "a*", while "abc" becomes "a*c".
        stringBuilder.append(name.subSequence(0, 1));
        for (int i = 0; i < name.length() - 2; i++) {
            stringBuilder.append("*");
        }
        if (name.length() > 2) {
            stringBuilder.append(name.substring(name.length() - 1));
        } else {
            stringBuilder.append("*");
        }
        return stringBuilder.toString();
    }

    //手机号用户名特殊处理
    public static String maskPhone(String name) {
        // Each match of 11 consecutive digits has its middle four replaced, so "12345678901"
        // becomes "123****8901". Other text is left as is, and a null name throws.
        return name.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    //判断是否是偶数
    public static boolean isEven(int num) {
        return (num % 2 == 0);
    }

    /*
     深色模式判定规则: 逻辑如下:
     1. 如果用户手动设置了夜间模式 (1: 关闭, 2: 开启), 直接返回
     2. 否则跟随系统设置的模式
     */
    public static boolean isDarkMode() {
        // A stored 1 forces light and a stored 2 forces dark; -1 (unset) or any other value
        // follows the system through isNightMode.
        int value = PrefUtils.getInt("DART_NIGHT_MODE", -1);
        if (value == 1) {
            return false;
        } else if (value == 2) {
            return true;
        }

        return isNightMode();
    }

    public static String md5Hex(byte[] binaryData) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(binaryData);
            StringBuilder sb = new StringBuilder();
            for (byte d : digest) {
                // Masking with 0xFF turns each signed byte into 0–255, so %02x yields two
                // lowercase hex digits each, 32 characters in all.
                sb.append(String.format("%02x", d & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, in which case callers get null.
        return null;
    }

    /**
     * Requires at least eight ASCII letters or digits, including at least one lowercase letter,
     * one uppercase letter and one digit; any other character fails the match.
     */
    private static final String PSD_REGEX = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{8,}$";

    public static Boolean isValidPassword(String psdString){
        if(Pattern.matches(PSD_REGEX, psdString)){
            return true;
        }
        return false;
    }
}
