/*
 * Stand-in for the image blur library that the theme preview uses (BlurFactory.with(context).radius(r)
 * .sampling(s).build().from(bitmap).into(imageView)). It shrinks the bitmap by the sampling factor, blurs it with
 * three box-blur passes of the given radius and shows the result in the ImageView.
 */
package blur.image.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class BlurFactory {

    private int radius = 10;
    private int sampling = 1;
    private Bitmap source;

    public static BlurFactory with(Context context) {
        return new BlurFactory();
    }

    public BlurFactory radius(int radius) {
        this.radius = Math.max(0, radius);
        return this;
    }

    public BlurFactory sampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public BlurFactory build() {
        return this;
    }

    public BlurFactory from(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    public void into(ImageView imageView) {
        imageView.setImageBitmap(blur(source, radius, sampling));
    }

    static Bitmap blur(Bitmap bitmap, int radius, int sampling) {
        int w = Math.max(1, bitmap.getWidth() / sampling);
        int h = Math.max(1, bitmap.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** Averages each pixel with its neighbours within radius along rows (horizontal) or columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
