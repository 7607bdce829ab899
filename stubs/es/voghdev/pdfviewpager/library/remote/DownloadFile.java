// Stand-in for PdfViewPager's DownloadFile (not served by any registry): fetches a URL into a file and reports back.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    void download(String url, String destinationPath);

    /**
     * Called on the main thread.
     */
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
