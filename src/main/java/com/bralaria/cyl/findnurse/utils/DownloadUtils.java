/*
 * Downloads a file through the app's Retrofit service and saves it under DOWNLOADPATH in internal
 * storage. It reports progress, completion or failure to a DownloadCallBack. Each download call
 * creates the service, subscribes, and streams the body in onNext into a RandomAccessFile sized to
 * the reported content length. Which thread runs the callbacks depends on the returned observable,
 * not on this class.
 */
package com.bralaria.cyl.findnurse.utils;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

import rx.Observer;

public class DownloadUtils {

    /**
     * Evaluated when the class loads, so MyApplication.mContext must already be set; the directory
     * itself is created on the first download.
     */
    public static String DOWNLOADPATH =
            MyApplication.mContext.getFilesDir()+ File.separator+"goldnurseuser"+File.separator;

    private static DownloadUtils instance = null;

    /**
     * Lazily creates the one instance; the second null check inside the lock stops two threads
     * from both creating one.
     */
    public static DownloadUtils getInstance() {
        if (instance == null) {
            synchronized (DownloadUtils.class) {
                if (instance == null) {
                    instance = new DownloadUtils();
                }
            }
        }
        return instance;
    }

    /***
     * 下载封装
     ***/
    public void download(String fileUrl, final String fileName, final DownloadCallBack downloadCallBack) {
        IMineService service=IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        service.download(fileUrl).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Network failures arrive here as Throwable.toString(); read or write failures go
                // through onNext's catch with getMessage(), which can be null.
                downloadCallBack.onError(e.toString());
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                InputStream in = null;
                RandomAccessFile out = null;
                try {
                    // 随机读写文件
                    byte[] buffer = new byte[2048];
                    int length=-1;
                    long contentLength = responseBody.contentLength();
                    in= responseBody.byteStream();
                    File file = new File(DOWNLOADPATH, fileName);
                    File newDir = new File(DOWNLOADPATH);
                    if (!newDir.exists()){
                        newDir.mkdirs();
                    }
                    out = new RandomAccessFile(file, "rwd");
                    // Presizes the file to the server's content length, which also makes
                    // out.length() the divisor for progress. "rwd" mode writes content
                    // synchronously to storage.
                    out.setLength(contentLength);
                    long total = 0;
                    int progress = 0, pro = 0;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        total += length;
                        // Progress is the percentage of bytes written, so 51 200 of 204 800 bytes
                        // gives 25.
                        progress = (int) ((total * 100) / out.length());

                        //防止频繁回调
                        if (progress > 0 && progress != pro) {
                            downloadCallBack.onProgress(progress);
                        }
                        pro = progress;
                    }
                    // Completion is reported here after the last write, not from the Observer's
                    // onCompleted, which does nothing.
                    downloadCallBack.onCompleted();
                } catch (Exception e) {
                    downloadCallBack.onError(e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                        if (in != null) in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public interface DownloadCallBack {
        void onProgress(int progress);//进度回调

        void onError(String msg);//错误

        void onCompleted();//下载完成
    }

}
