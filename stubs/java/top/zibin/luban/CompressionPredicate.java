// Stand-in for Luban's CompressionPredicate (top.zibin.luban, not served by Maven Central).
package top.zibin.luban;

public interface CompressionPredicate {
    /**
     * @return false leaves the picture as it is
     */
    boolean apply(String path);
}
