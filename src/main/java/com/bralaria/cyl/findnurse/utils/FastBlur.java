/*
 * Blurs a bitmap with a separable box blur: pixels are read into an array, averaged along rows
 * into a temp array, then averaged along columns back into the first array and written to the
 * bitmap.
 */
package com.bralaria.cyl.findnurse.utils;

import android.graphics.Bitmap;

/**
 * @描述: 模糊处理（横向、纵向各做一遍均值模糊）
 */
public class FastBlur {

    /**
     * @param radius             模糊半径（像素），小于 1 时原样返回
     * @param canReuseInBitmap   true 时直接改写传入的位图，否则在副本上模糊
     * @return 模糊后的位图
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Rows first: length w, h lines, neighbours 1 apart and lines w apart; the second call
        // swaps these so the same routine walks columns.
        boxBlur(pixels, temp, w, h, radius, 1, w);
        boxBlur(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿一个方向做均值模糊：每条线有 length 个像素，相邻像素间距 step，相邻线间距 lineStep。
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so edge pixels average fewer samples: radius
                // 2 at i = 0 covers k = 0..2, so count is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps alpha positive; each channel is averaged on its own
                    // with truncating integer division.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
