// Stand-in for PdfViewPager's remote pager (not served by any registry): downloads a PDF into the cache, then pages it.
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileOkHttp;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * The file is stored as cacheDir/<last path segment of url>, which is where a PDFPagerAdapter
 * given that name looks for it.
 */
public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        String destination = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url)).getAbsolutePath();
        new DownloadFileOkHttp(listener).download(url, destination);
    }
}
