/*
 * Shows a PDF from a web address inside a page-by-page viewer. open() passes the address and title
 * as intent extras, and onCreate reads them back, sets the title and starts a RemotePDFViewPager
 * download with a listener. When the download succeeds, the listener builds a PDFPagerAdapter,
 * attaches it and places the pager into the root layout. onDestroy closes the adapter if the
 * download ever got that far.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.PDFpreviewDelegate;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * @ Description: 预览PDF
 */
public class PDFpreviewActivity extends BaseActivityPresenter<PDFpreviewDelegate> {
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private Context mContext;
    /**
     * PDF的网络文件路径
     */
    private String fileURL;

    /**
     * PDF的文件名
     */
    private String fileName;

    private RelativeLayout remote_pdf_root;
    private PDFViewPager pdfViewPager;

    /**
     * 启动方法
     *
     * @param context
     * @param fileUrl
     * @param name
     */
    public static void open(Context context, String fileUrl, String name) {
        // The extra keys "PDFfileUrl" and "PDFfileName" must match the keys onCreate reads, or the
        // screen opens with a null address and title.
        Intent intent = new Intent(context, PDFpreviewActivity.class);
        intent.putExtra("PDFfileUrl", fileUrl);
        intent.putExtra("PDFfileName", name);
        context.startActivity(intent);
    }

    @Override
    protected Class<PDFpreviewDelegate> getDelegateClass() {
        return PDFpreviewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing extra gives null here, and the download below is started with whatever value
        // arrives.
        fileURL = getIntent().getStringExtra("PDFfileUrl");
        fileName = getIntent().getStringExtra("PDFfileName");
        remote_pdf_root = viewDelegate.get(R.id.remote_pdf_root);
        pdfViewPager = viewDelegate.get(R.id.pdfViewPager);
        viewDelegate.setTitle(fileName);
        // Creating the pager starts the download. The pager is not in the layout yet; it becomes
        // visible only after onSuccess calls updateLayout.
        remotePDFViewPager = new RemotePDFViewPager(this, fileURL, new DownloadFile.Listener() {
            @Override
            public void onSuccess(String url, String destinationPath) {
                //Handle PDF file loaded (shown) here
                adapter = new PDFPagerAdapter(PDFpreviewActivity.this, FileUtil.extractFileNameFromURL(url));
                // The adapter is kept in a field so that onDestroy can close it.
                remotePDFViewPager.setAdapter(adapter);
                updateLayout();
            }

            @Override
            public void onFailure(Exception e) {
                //Oops...something went wrong
                ToastUtils.showToast("PDF加载失败!");
            }

            @Override
            public void onProgressUpdate(int progress, int total) {
                //Got notified of the progress of the download
            }
        });
        // The pager built in code takes the same view id that the layout uses for its own pager.
        remotePDFViewPager.setId(R.id.pdfViewPager);
    }

    private void updateLayout() {
        // Clears the root first so that the downloaded pager is its only child. The pager fills
        // the width and wraps its content height.
        remote_pdf_root.removeAllViewsInLayout();
        remote_pdf_root.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is still null if the download failed or the screen closed before it
        // finished, so it is closed only when it exists.
        if (adapter != null) {
            adapter.close();
        }
    }

}
