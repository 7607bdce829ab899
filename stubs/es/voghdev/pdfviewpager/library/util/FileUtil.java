// Stand-in for PdfViewPager's FileUtil (not served by any registry): the file name a downloaded URL is stored under.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /**
     * The last path segment of url, without query or fragment: ".../docs/a.pdf?x=1" gives "a.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
