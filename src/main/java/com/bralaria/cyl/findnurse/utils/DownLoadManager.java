/*
 * Streams a file from an HTTP URL into updata.apk under the app's external files directory while
 * driving a ProgressDialog. The response code is checked before anything is written, the dialog
 * maximum comes from Content-Length, and progress rises after every buffer. The streams close
 * before the connection is disconnected in finally, even when an exception escapes.
 */
package com.bralaria.cyl.findnurse.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @描述: 下载安装包，进度显示在 ProgressDialog 上（单位 KB）。在子线程调用。
 */
public class DownLoadManager {

    /**
     * Connect timeout in milliseconds (10 s).
     */
    private static final int TIMEOUT = 10000;

    /**
     * @return 保存到应用外部私有目录的 updata.apk
     * @throws Exception 网络或写文件出错，或服务器返回非 200
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("下载失败：" + conn.getResponseCode());
            }
            // Maximum and progress are both whole KB: a 3,500,000-byte body gives 3417, so the bar
            // reaches its maximum as the last bytes arrive.
            pd.setMax(conn.getContentLength() / 1024);
            // FileOutputStream truncates an existing updata.apk, so each download replaces the
            // previous one.
            File file = new File(pd.getContext().getExternalFilesDir(null), "updata.apk");
            try (InputStream is = conn.getInputStream();
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                long total = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    total += len;
                    pd.setProgress((int) (total / 1024));
                }
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
