// Stand-in for Luban's compress-or-not filter (top.zibin:Luban, not served).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
