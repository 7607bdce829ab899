/*
 * Wraps Glide so callers can load images into an ImageView with preset placeholder, error, size,
 * crop, rounding, blur or grayscale options, and wraps Luban to compress an image file. Most
 * loaders build a RequestOptions and hand it to glideApi, which runs the single Glide load into
 * the view; a few call Glide directly to add a listener, preload, fetch a file or decode a video
 * frame. The class keeps no state beyond constant drawable ids. Compression reports through the
 * nested DataCallBack interface.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @描述: 常用Glide控制类
 */
public class GlideUtils {
    /**
     * Tag passed to LogUtils in downloadImage.
     */
    private static final String TAG = "GlideUtils";
    /**
     * Same drawable as errorDefault, so a failed load looks the same as one still loading.
     */
    private static final int placeholderDefault = R.drawable.default_placeholder;
    private static final int errorDefault = R.drawable.default_placeholder;
    /**
     * Avatar drawable, used by the avatar loaders and loadImageSize as both placeholder and error.
     */
    private static final int placeholderDefaults = R.drawable.default_avatar;

    /**
     * 加载默认效果图片
     *
     * @param context   上下文
     * @param url       地址
     * @param imageView 所在控件
     * @param <T>       String, File, Uri, Integer, byte[], Object
     */
    public static <T> void loadDefaultImage(Context context, T url, ImageView imageView) {
        RequestOptions placeholderError = new RequestOptions().placeholder(placeholderDefault).error(errorDefault).
                //DiskCacheStrategy.ALL 使用DATA和RESOURCE缓存远程数据，仅使用RESOURCE来缓存本地数据。
                diskCacheStrategy(DiskCacheStrategy.ALL);
        // glideApi runs the load; every call here builds a new options object, so callers never
        // share option state.
        glideApi(placeholderError, context, url, imageView);
    }

    /**
     * 加载特定大小
     *
     * @param context
     * @param url
     * @param imageView
     * @param <T>
     */
    public static <T> void loadSizeImage(Context context, T url, ImageView imageView, int widget, int height) {
        // override(widget, height) makes Glide decode at that pixel size instead of the view's
        // measured size, e.g. 200 by 100 decodes a 200x100 bitmap.
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefault)
                .error(errorDefault).
                        override(widget, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        glideApi(options, context, url, imageView);
    }

    /**
     * 加载图片
     */
    public static <T> void loadImage(Context context, T url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderDefault)
                .error(errorDefault)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Calls Glide directly with the same options loadDefaultImage passes through glideApi.
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载用户头像
     */
    public static void loadAvatar(Context context, int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefaults)
                .error(placeholderDefaults)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Overload resolution sends a primitive int here, without the circle crop, while a boxed
        // Integer matches the generic overload below and is circle-cropped.
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    /**
     * 加载用户头像
     */
    public static <T> void loadAvatar(Context context, T url, ImageView imageView) {
        RequestOptions options = new RequestOptions().
                        circleCrop().//转圆形图片
                        placeholder(placeholderDefaults)
                .error(placeholderDefaults)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        glideApi(options, context, url, imageView);
    }

    /**
     * 加载特定大小
     *
     * @param context
     * @param url
     * @param imageView
     * @param <T>
     */
    public static <T> void loadImageSize(Context context, T url, ImageView imageView, int widget, int height) {
        // Differs from loadSizeImage only in its avatar placeholder and a color resource as the
        // error image.
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefaults)
                .error(R.color.colorffffff).
                        override(widget, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        glideApi(options, context, url, imageView);
    }

    public static <T> void loadImageSizeRounded(Context context, T url, ImageView imageView, int widget, int height, CornerType top_left, int radius) {
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefault)
                .error(R.color.colorffffff).
                        override(widget, height);
        // transform is applied after override, so the corners are rounded on the bitmap already
        // scaled to widget by height; the margin argument of 0 rounds right at the image edge.
        glideApi(options.transform(new RoundedCornersTransformation(radius, 0, top_left))
                .diskCacheStrategy(DiskCacheStrategy.ALL), context, url, imageView);
    }

    public static <T> void loadImageSizekipMemoryCache(Context context, T url, ImageView imageView) {
        // Only the memory cache is bypassed; with no diskCacheStrategy set, Glide's default disk
        // caching still applies, so a repeat load may come from disk.
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefault)
                .error(R.color.colorffffff).
                        skipMemoryCache(true);
        glideApi(options, context, url, imageView);
    }

    /**
     * 加载圆形图片
     */
    public static <T> void loadCircleImage(Context context, T url, ImageView imageView) {
        RequestOptions options = new RequestOptions().
                circleCrop().//转圆形图片
                        placeholder(placeholderDefault)
                .error(placeholderDefault)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        glideApi(options, context, url, imageView);

    }

    /**
     * 加载圆形图片，使用指定的占位图和错误图
     */
    public static <T> void loadCircleImage(Context context, T url, ImageView imageView, int res) {
        // res is used for both placeholder and error, so callers pick one drawable for both
        // states.
        RequestOptions options = new RequestOptions().
                circleCrop().//转圆形图片
                        placeholder(res)
                .error(res)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        glideApi(options, context, url, imageView);
    }

    public static <T> void preloadImage(Context context, T url) {
        // preload only fills Glide's caches, at the image's original size, so a later load of the
        // same url can come from cache; nothing is shown.
        Glide.with(context).load(url).preload();
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param <T>
     */
    public static <T> void loadRoundCircleImage(Context context, T url, ImageView imageView) {
        RequestOptions options = new RequestOptions().
                circleCrop().//转圆形图片
                        placeholder(placeholderDefault)
                .error(placeholderDefault);
        // Only this bitmapTransform with a 45 pixel radius on all corners reaches glideApi, so the
        // load has no placeholder or error drawable.
        glideApi(RequestOptions.bitmapTransform(new RoundedCornersTransformation(45, 0, CornerType.ALL)).
                diskCacheStrategy(DiskCacheStrategy.ALL), context, url, imageView);
    }

    /**
     * 加载自定义圆角图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param <T>
     */
    public static <T> void loadCustRoundCircleImage(Context context, T url, ImageView imageView, CornerType type, int arc) {
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefault)
                .error(placeholderDefault);
        // arc is the corner radius in pixels and type chooses which corners are rounded, e.g. arc
        // 20 with CornerType.TOP rounds only the top two corners.
        glideApi(options.transform(new RoundedCornersTransformation(arc, 0, type)).
                diskCacheStrategy(DiskCacheStrategy.ALL), context, url, imageView);
    }

    /**
     * 打开Glide的模糊效果
     *
     * @param activity
     * @param url
     * @param imageView
     * @param radius
     * @param <T>
     */
    public static <T> void loadBlurImage(Context activity, T url, ImageView imageView, int radius) {
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefault)
                .error(placeholderDefault);
        // radius sets the blur strength; larger values smear more. The blurred result is what gets
        // cached under DiskCacheStrategy.ALL.
        glideApi(options.transform(new BlurTransformation(radius)).
                diskCacheStrategy(DiskCacheStrategy.ALL), activity, url, imageView);
    }

    /**
     * 打开Glide的灰度效果
     *
     * @param context
     * @param url
     * @param imageView
     * @param <T>
     */
    public static <T> void loadBlackImage(Context context, T url, ImageView imageView) {
        RequestOptions options = new RequestOptions().
                placeholder(placeholderDefault)
                .error(placeholderDefault);
        glideApi(options.transform(new GrayscaleTransformation()).
                diskCacheStrategy(DiskCacheStrategy.ALL), context, url, imageView);
    }

    /**
     * 加载动图
     *
     * @param context
     * @param uri
     * @param imageView
     * @param <T>
     */
    public static <T> void loadGif(Context context, T uri, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderDefault)
                .error(placeholderDefault);
        Glide.with(context)
                .load(uri)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide do its default handling,
                    // showing the error drawable on failure or the loaded drawable on success.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 下载图片
     */
    public static <T> void downloadImage(final Context context, final T url) {
        // The get call below blocks until the download ends and Glide rejects it on the main
        // thread, so the work runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // asFile makes Glide fetch the source into its disk cache and return that
                    // cached file, not a decoded bitmap.
                    File file = Glide.with(context)
                            .asFile()
                            .load(url)
                            .submit()
                            .get();
                    LogUtils.dNormal(TAG, "下载好的图片文件路径=" + file.getPath());
                } catch (Exception e) {
                    // Failures are only printed; the caller gets no result either way, only the
                    // log line on success.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static <T> void loadBannerImage(Context context, T url, ImageView imageView) {
        // Same options as loadDefaultImage.
        RequestOptions placeholderError = new RequestOptions().placeholder(placeholderDefault).error(errorDefault).
                diskCacheStrategy(DiskCacheStrategy.ALL);
        glideApi(placeholderError, context, url, imageView);
    }

    public static <T> void loadNoDefaultImage(Context context, T url, ImageView imageView) {
        // No placeholder or error drawable is set, so nothing stands in for the image while it
        // loads or after a failure.
        RequestOptions placeholderError = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        glideApi(placeholderError, context, url, imageView);
    }

    /**
     * 通过Glide加载图片的API
     *
     * @param context
     * @param url
     * @param imageView
     * @param <T>
     */
    public static <T> void glideApi(RequestOptions options, Context context, T url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so an Activity context
        // stops the load when the Activity is destroyed; into cancels any earlier request on the
        // same view before starting this one.
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Shows one frame of a video as a center-cropped thumbnail.
     */
    public static <T> void glideLoadImgByVideo(Context context, T url, long time, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(
                        new RequestOptions()
                                .frame(time)
                                .centerCrop()
                )
                .into(imageView);
    }

    public static void compress(Context context, String url, final DataCallBack dataCallBack) {
        // Compressed files are written to the app's external cache directory.
        String absolutePath = context.getExternalCacheDir().getAbsolutePath();
        Luban.with(context)
                .load(url)
                .ignoreBy(800)
                .setTargetDir(absolutePath)
                .filter(new CompressionPredicate() {
                    // true means compress; the lower-casing makes the gif check case-insensitive,
                    // so "a.GIF" is skipped too.
                    @Override
                    public boolean apply(String path) {
                        // 空路径和gif不压缩
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // file is the compressed output in the cache directory, or the original
                        // file when Luban skipped it.
                        dataCallBack.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        dataCallBack.onError(e);
                    }
                }).launch();


    }

    /**
     * Receives the result of compress: exactly one of these methods is called per compressed
     * image.
     */
    public interface DataCallBack {
        /**
         * Receives whatever error Luban passed to its listener.
         */
        void onError(Throwable e);

        /**
         * Receives the file Luban produced for the url given to compress.
         */
        void onSuccess(File file);
    }

}
