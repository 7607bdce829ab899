// Stand-in for Luban's filter (not served by any registry): decides which paths get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    /**
     * false hands the file on unchanged.
     */
    boolean apply(String path);
}
