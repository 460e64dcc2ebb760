/*
 * Applies a small per-pixel arithmetic program, read from XML, to an icon bitmap. parseShader
 * turns each exec tag into a ShaderOp and wraps the ordered list in a ShaderProgram, whose
 * ChannelUsage scan decides which optional work buffers to allocate. applyShader splits the bitmap
 * into float planes for alpha, red, green and blue. It runs the ops in order across the primary,
 * aux and output plane groups, then packs the clamped output planes into a new BitmapDrawable. A
 * program's buffers are reused by every applyShader call, so calls on one program must not
 * overlap.
 */
package com.belmerix.launcher3.util;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.android.launcher3.FastBitmapDrawable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class IconShader {

    /**
     * Holds the op list plus every buffer applyShader works in. Each plane has room for 512*512
     * pixels, the largest icon applyShader accepts. All buffers are allocated once here and reused
     * by each call.
     */
    public static class ShaderProgram {
        final List<ShaderOp> ops;
        final ChannelUsage channels;
        final int[] pixels;
        /**
         * Each plane group is indexed 0 alpha, 1 red, 2 green, 3 blue. Each plane is a flat
         * row-major array, and only its first width*height entries are used for a given icon.
         */
        final float[][] sourcePlanes;
        final float[][] outputPlanes;
        final float[][] auxPlanes;
        /**
         * One luma buffer per group (primary, aux, output), so the luma of each group can stay
         * cached on its own.
         */
        final float[] lumaPlane;
        final float[] lumaPlane2;
        final float[] lumaPlane3;

        ShaderProgram(List<ShaderOp> ops) {
            this.ops = ops;
            // ChannelUsage must be built before the optional buffers below, because their
            // allocation reads its flags; a buffer left null here must never be touched by
            // applyShader.
            channels = new ChannelUsage(ops);
            pixels = new int[512 * 512];
            sourcePlanes = new float[4][512 * 512];
            outputPlanes = new float[4][512 * 512];
            auxPlanes = channels.usesAuxPlanes
                    ? new float[4][512 * 512] : null;
            lumaPlane = channels.usesLumaPlane
                    ? new float[512 * 512] : null;
            lumaPlane2 = channels.usesLumaPlane2
                    ? new float[512 * 512] : null;
            lumaPlane3 = channels.usesLumaPlane3
                    ? new float[512 * 512] : null;
        }

    }

    /**
     * Walks the whole XML document and turns every exec start tag with exactly three attributes
     * into an op, in document order. Attribute t is the destination, m is the operation and v is
     * the source. Tags with any other attribute count are ignored. Any exception from the parser
     * makes the method return null rather than a partial program.
     */
    static ShaderProgram parseShader(XmlResourceParser parser) {
        List<ShaderOp> ops = new LinkedList<>();
        try {

            int event = parser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if ((event == XmlResourceParser.START_TAG)
                        && (parser.getName().compareTo("exec") == 0)
                        && (parser.getAttributeCount() == 3)) {
                    ShaderOp op = parseOp(parser.getAttributeValue(null, "t")
                            , parser.getAttributeValue(null, "m")
                            , parser.getAttributeValue(null, "v"));
                    if (op != null) {
                        ops.add(op);
                    }
                }
                // next() advances the parser past the current event; the loop ends only at
                // END_DOCUMENT.
                event = parser.next();
            }

        } catch (Exception e) {
            return null;
        }
        // A document with no matching tags still yields a program with an empty op list.
        // applyShader then packs untouched output planes, which are all zero on a fresh program,
        // giving a fully transparent image.
        return new ShaderProgram(ops);
    }

    private static ShaderOp parseOp(String target, String op, String value) {
        int opType = ShaderOp.NOP;
        int secondaryTarget = ShaderOp.TARGET_OUTPUT;
        int secondaryIndex = 0;
        int channel = ShaderOp.TARGET_PRIMARY;
        int sourceType = ShaderOp.SOURCE_ALPHA;
        int sourceIndex = 0;
        float constant = 0;
        try {
            // An empty or null attribute throws here or below and is caught, so it never escapes
            // the method.
            switch (target.charAt(0)) {
                case 'B':
                    secondaryTarget = ShaderOp.TARGET_AUX;
                    break;
                case 'O':
                    secondaryTarget = ShaderOp.TARGET_OUTPUT;
                    break;
                default:
                    throw new Exception();
            }
            switch (target.charAt(1)) {
                case 'A':
                    secondaryIndex = 0;
                    break;
                case 'R':
                    secondaryIndex = 1;
                    break;
                case 'G':
                    secondaryIndex = 2;
                    break;
                case 'B':
                    secondaryIndex = 3;
                    break;
                default:
                    throw new Exception();
            }
            switch (op.charAt(0)) {
                case 'W':
                    opType = ShaderOp.WRITE;
                    break;
                case 'M':
                    opType = ShaderOp.MUL;
                    break;
                case 'D':
                    opType = ShaderOp.DIV;
                    break;
                case 'A':
                    opType = ShaderOp.ADD;
                    break;
                case 'S':
                    opType = ShaderOp.SUB;
                    break;
                default:
                    throw new Exception();
            }
            boolean isValueSpecial = false;
            switch (value.charAt(0)) {
                case 'O':
                    sourceType = ShaderOp.SOURCE_ALPHA;
                    channel = ShaderOp.TARGET_OUTPUT;
                    break;
                case 'B':
                    sourceType = ShaderOp.SOURCE_ALPHA;
                    channel = ShaderOp.TARGET_AUX;
                    break;
                case 'I':
                    sourceType = ShaderOp.SOURCE_ALPHA;
                    channel = ShaderOp.TARGET_PRIMARY;
                    break;
                default:
                    isValueSpecial = true;
                    constant = Float.parseFloat(value);
                    sourceType = ShaderOp.SOURCE_CONSTANT;
                    break;
            }
            // The second letter is read only for group sources. The group letter still applies to
            // luma and mean, so "OI" is the luma of the output planes and "BH" is the mean of the
            // aux planes.
            if (!isValueSpecial) {
                switch (value.charAt(1)) {
                    case 'A':
                        sourceType = ShaderOp.SOURCE_ALPHA;
                        sourceIndex = 0;
                        break;
                    case 'R':
                        sourceType = ShaderOp.SOURCE_ALPHA;
                        sourceIndex = 1;
                        break;
                    case 'G':
                        sourceType = ShaderOp.SOURCE_ALPHA;
                        sourceIndex = 2;
                        break;
                    case 'B':
                        sourceType = ShaderOp.SOURCE_ALPHA;
                        sourceIndex = 3;
                        break;
                    case 'I':
                        sourceType = ShaderOp.SOURCE_LUMA;
                        break;
                    case 'H':
                        sourceType = ShaderOp.SOURCE_MEAN;
                        break;
                    default:
                        throw new Exception();
                }
            }
        } catch (Exception e) {
            timber.log.Timber.e("createShader: parsing error, %s", e.getMessage());
        }
        // An op is returned even after an error; fields decoded before the failing letter keep
        // their values and the rest keep the defaults set above.
        return new ShaderOp(opType, secondaryTarget, secondaryIndex, channel, sourceType, sourceIndex, constant);
    }

    /**
     * Returns null when no bitmap can be obtained or when the icon exceeds 512*512 pixels;
     * otherwise returns a new drawable and leaves the source bitmap unchanged.
     */
    public static Drawable applyShader(Drawable drawable, ShaderProgram program) {
        List<ShaderOp> ops = program.ops;
        Bitmap bmp;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof FastBitmapDrawable) {
            // Drawables that are neither BitmapDrawable nor FastBitmapDrawable are rendered
            // through BitmapUtils.drawableToBitmap at their intrinsic size.
            bmp = ((FastBitmapDrawable) drawable).getBitmap();
        } else {
            bmp = BitmapUtils.drawableToBitmap(drawable);
        }
        if (bmp == null) {
            timber.log.Timber.e("processIcon: bitmap = null");
            return null;
        }
        final int bmpWidth = bmp.getWidth();
        final int bmpHeight = bmp.getHeight();
        int length = bmpWidth * bmpHeight;
        // This guard keeps every plane index inside the preallocated buffers: 512x512 (262144
        // pixels) passes, while 513x512 is rejected.
        if (length > (512 * 512)) {
            timber.log.Timber.e("processIcon: length = %s", length);
            return null;
        }

        final int[] pixels = program.pixels;
        final float[][] int_channels = program.sourcePlanes;
        final float[][] aux_channels = program.auxPlanes;
        final float[][] out_channels = program.outputPlanes;
        final float[] luma_target = program.lumaPlane;
        final float[] luma2_target = program.lumaPlane2;
        final float[] luma3_target = program.lumaPlane3;
        float[] luma_temp;

        // Copies the pixels row by row with a stride equal to the width, so pixel (x, y) lands at
        // y*width + x in every plane.
        bmp.getPixels(pixels, 0, bmpWidth, 0, 0,
                bmpWidth, bmpHeight);

        // Splits each packed ARGB int into planes 0 alpha, 1 red, 2 green, 3 blue, each 0..255 as
        // a float; e.g. 0x80FF4000 gives 128, 255, 64, 0.
        for (int i = 0; i < length; i++) {
            int_channels[3][i] = pixels[i] & 0xFF;
            int_channels[2][i] = (pixels[i] >> 8) & 0xFF;
            int_channels[1][i] = (pixels[i] >> 16) & 0xFF;
            int_channels[0][i] = (pixels[i] >> 24) & 0xFF;
        }

        // Per-call caches for the mean and luma of the primary, aux and output groups. Each value
        // is computed the first time an op asks for it and reused until a write to that group
        // clears its flags.
        boolean meanComputed = false;
        boolean meanComputed2 = false;
        boolean meanComputed3 = false;
        float mean_temp = 0f;
        float mean_target = 0f;
        float mean_target2 = 0f;
        float mean_target3 = 0f;
        boolean luma1Computed = false;
        boolean luma2Computed = false;
        boolean luma3Computed = false;
        luma_temp = null;

        // Each op resolves its source into either a scalar (mean_temp) or a plane (luma_temp),
        // picks a destination plane, and applies the operation to the first length entries of that
        // plane.
        for (ShaderOp op : ops) {

            if (op.opType == ShaderOp.NOP)
                continue;

            // The mean of the group named by channel is computed at most once between writes to
            // that group. The primary planes are never a destination, so their mean lasts the
            // whole call.
            if (op.sourceType == ShaderOp.SOURCE_MEAN) {
                switch (op.channel) {
                    case ShaderOp.TARGET_PRIMARY:
                        if (!meanComputed) {
                            mean_target = mean_temp = weightedMean(int_channels, length);
                            meanComputed = true;
                        } else
                            mean_temp = mean_target;
                        break;
                    case ShaderOp.TARGET_AUX:
                        if (!meanComputed2) {
                            mean_target2 = mean_temp = weightedMean(aux_channels, length);
                            meanComputed2 = true;
                        } else
                            mean_temp = mean_target2;
                        break;
                    case ShaderOp.TARGET_OUTPUT:
                        if (!meanComputed3) {
                            mean_target3 = mean_temp = weightedMean(out_channels, length);
                            meanComputed3 = true;
                        } else
                            mean_temp = mean_target3;
                        break;
                }
            }

            // Luma is written into the group's preallocated buffer, which ChannelUsage created
            // because this op asks for luma of that group.
            if (op.sourceType == ShaderOp.SOURCE_LUMA) {
                switch (op.channel) {
                    case ShaderOp.TARGET_PRIMARY:
                        if (!luma1Computed) {
                            luma_temp = luma_target;
                            computeLuma(luma_temp, int_channels, length);
                            luma1Computed = true;
                        } else
                            luma_temp = luma_target;
                        break;
                    case ShaderOp.TARGET_AUX:
                        if (!luma2Computed) {
                            luma_temp = luma2_target;
                            computeLuma(luma_temp, aux_channels, length);
                            luma2Computed = true;
                        } else
                            luma_temp = luma2_target;
                        break;
                    case ShaderOp.TARGET_OUTPUT:
                        if (!luma3Computed) {
                            luma_temp = luma3_target;
                            computeLuma(luma_temp, out_channels, length);
                            luma3Computed = true;
                        } else
                            luma_temp = luma3_target;
                        break;
                }
            }

            // For a direct channel source, luma_temp points at the plane itself rather than a
            // copy. If source and destination are the same plane, the op reads values it is
            // writing, e.g. MUL squares the plane.
            if (op.sourceType == ShaderOp.SOURCE_ALPHA) {
                switch (op.channel) {
                    case ShaderOp.TARGET_PRIMARY:
                        luma_temp = int_channels[op.sourceIndex];
                        break;
                    case ShaderOp.TARGET_AUX:
                        luma_temp = aux_channels[op.sourceIndex];
                        break;
                    case ShaderOp.TARGET_OUTPUT:
                        luma_temp = out_channels[op.sourceIndex];
                        break;
                }
            }

            // A constant reuses mean_temp, so the scalar branches below treat mean and constant
            // sources the same way.
            if (op.sourceType == ShaderOp.SOURCE_CONSTANT)
                mean_temp = op.constant;

            // The destination plane comes from secondaryTarget (1 aux, 2 output) and
            // secondaryIndex (the channel within that group).
            float[] main_temp = null;
            if (op.secondaryTarget == 1)
                main_temp = aux_channels[op.secondaryIndex];
            if (op.secondaryTarget == 2)
                main_temp = out_channels[op.secondaryIndex];

            // Scalar sources apply one value to every pixel, while plane sources combine pixel by
            // pixel. Division by a scalar multiplies by its reciprocal, e.g. dividing by 4
            // multiplies by 0.25.
            switch (op.opType) {
                case ShaderOp.WRITE:
                    if ((op.sourceType == ShaderOp.SOURCE_MEAN)
                            || (op.sourceType == ShaderOp.SOURCE_CONSTANT))
                        Arrays.fill(main_temp, mean_temp);
                    if ((op.sourceType == ShaderOp.SOURCE_LUMA)
                            || (op.sourceType == ShaderOp.SOURCE_ALPHA))
                        System.arraycopy(luma_temp, 0, main_temp, 0, length);
                    break;
                case ShaderOp.MUL:
                    if ((op.sourceType == ShaderOp.SOURCE_MEAN)
                            || (op.sourceType == ShaderOp.SOURCE_CONSTANT)) {
                        float s = mean_temp;
                        for (int i = 0; i < length; i++)
                            main_temp[i] *= s;
                    }
                    if ((op.sourceType == ShaderOp.SOURCE_LUMA)
                            || (op.sourceType == ShaderOp.SOURCE_ALPHA)) {
                        for (int i = 0; i < length; i++)
                            main_temp[i] *= luma_temp[i];
                    }
                    break;
                case ShaderOp.DIV:
                    if ((op.sourceType == ShaderOp.SOURCE_MEAN)
                            || (op.sourceType == ShaderOp.SOURCE_CONSTANT)) {
                        float s2 = 1f / mean_temp;
                        for (int i = 0; i < length; i++)
                            main_temp[i] *= s2;
                    }

                    if ((op.sourceType == ShaderOp.SOURCE_LUMA)
                            || (op.sourceType == ShaderOp.SOURCE_ALPHA)) {
                        for (int i = 0; i < length; i++)
                            main_temp[i] /= luma_temp[i];
                    }
                    break;
                case ShaderOp.ADD:
                    if ((op.sourceType == ShaderOp.SOURCE_MEAN)
                            || (op.sourceType == ShaderOp.SOURCE_CONSTANT)) {
                        float a1 = mean_temp;
                        for (int i = 0; i < length; i++)
                            main_temp[i] += a1;
                    }
                    if ((op.sourceType == ShaderOp.SOURCE_LUMA)
                            || (op.sourceType == ShaderOp.SOURCE_ALPHA)) {
                        for (int i = 0; i < length; i++)
                            main_temp[i] += luma_temp[i];
                    }
                    break;
                case ShaderOp.SUB:
                    if ((op.sourceType == ShaderOp.SOURCE_MEAN)
                            || (op.sourceType == ShaderOp.SOURCE_CONSTANT)) {
                        float s4 = mean_temp;
                        for (int i = 0; i < length; i++)
                            main_temp[i] -= s4;
                    }
                    if ((op.sourceType == ShaderOp.SOURCE_LUMA)
                            || (op.sourceType == ShaderOp.SOURCE_ALPHA)) {
                        for (int i = 0; i < length; i++)
                            main_temp[i] -= luma_temp[i];
                    }
                    break;
            }

            // After writing, the cached mean and luma of the destination group are stale, so their
            // flags are cleared and the next read recomputes them.
            switch (op.secondaryTarget) {
                case ShaderOp.TARGET_AUX:
                    meanComputed2 = false;
                    luma2Computed = false;
                    break;
                case ShaderOp.TARGET_OUTPUT:
                    meanComputed3 = false;
                    luma3Computed = false;
                    break;
            }
        }

        // Each output float is truncated toward zero and then clamped to 0..255; e.g. 300.7
        // becomes 255 and -3.2 becomes -3 and then 0.
        for (int i = 0; i < length; i++) {
            int a = (int) out_channels[0][i];
            int r = (int) out_channels[1][i];
            int g = (int) out_channels[2][i];
            int b = (int) out_channels[3][i];
            if (a > 255)
                a = 255;
            else if (a < 0)
                a = 0;
            if (r > 255)
                r = 255;
            else if (r < 0)
                r = 0;
            if (g > 255)
                g = 255;
            else if (g < 0)
                g = 0;
            if (b > 255)
                b = 255;
            else if (b < 0)
                b = 0;
            // The shifts rebuild the ARGB int with alpha in the top byte and blue in the lowest,
            // reversing the unpacking above.
            pixels[i] = (a << 8 | r) << 8 | g;
            pixels[i] = pixels[i] << 8 | b;
        }

        // The new bitmap is built from the pixel array, so the shared buffer can be reused by the
        // next call. It keeps the source bitmap's config, or ARGB_8888 when that is null.
        bmp = Bitmap.createBitmap(pixels, bmpWidth, bmpHeight,
                bmp.getConfig() == null
                        ? Bitmap.Config.ARGB_8888 : bmp.getConfig());

        bmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);

        return new BitmapDrawable(null, bmp);
    }

    /**
     * Computes the alpha-weighted mean of each pixel's RGB average, so transparent pixels do not
     * count. E.g. one pixel with alpha 255 and gray 100 plus one with alpha 0 and gray 200 gives
     * (255*100 + 0*200) / (255 + 0) = 100. Sums are kept in double to limit rounding over up to
     * 262144 pixels.
     */
    private static float weightedMean(float[][] channels, int length) {
        double acc = 0;
        double div = 0;
        for (int i = 0; i < length; i++) {
            acc += channels[0][i] * (channels[1][i] + channels[2][i] + channels[3][i]) / 3f;
            div += channels[0][i];
        }
        return (float) (acc / div);
    }

    /**
     * Luma here is the plain average of red, green and blue, with no weighting and no alpha; e.g.
     * (255, 64, 0) gives 106.33.
     */
    private static void computeLuma(float[] target, float[][] channels, int length) {
        for (int i = 0; i < length; i++)
            target[i] = (channels[1][i] + channels[2][i] + channels[3][i]) / 3f;
    }

    /**
     * One decoded instruction: opType combines a source into the destination plane secondaryIndex
     * of group secondaryTarget. The source is the group channel read through sourceType, plane
     * sourceIndex for a direct channel, or constant. The int codes are the values parseOp writes
     * and applyShader and ChannelUsage compare.
     */
    static class ShaderOp {
        static final int NOP = 0;
        static final int WRITE = 1;
        static final int MUL = 2;
        static final int DIV = 3;
        static final int ADD = 4;
        static final int SUB = 5;
        static final int SOURCE_MEAN = 0;
        static final int SOURCE_LUMA = 1;
        static final int SOURCE_ALPHA = 2;
        static final int SOURCE_CONSTANT = 3;
        static final int TARGET_PRIMARY = 0;
        static final int TARGET_AUX = 1;
        static final int TARGET_OUTPUT = 2;

        final int opType;
        final int secondaryTarget;
        final int secondaryIndex;
        final int channel;
        final int sourceType;
        final int sourceIndex;
        final float constant;

        ShaderOp(int opType, int secondaryTarget, int secondaryIndex,
                 int channel, int sourceType, int sourceIndex, float constant) {
            this.opType = opType;
            this.secondaryTarget = secondaryTarget;
            this.secondaryIndex = secondaryIndex;
            this.channel = channel;
            this.sourceType = sourceType;
            this.sourceIndex = sourceIndex;
            this.constant = constant;
        }
    }

    /**
     * Scans the ops once, skipping NOP. Aux planes are allocated only when some op reads or writes
     * the aux group, and each luma buffer only when some op asks for luma of that group.
     */
    static class ChannelUsage {

        final boolean usesAuxPlanes;
        final boolean usesLumaPlane;
        final boolean usesLumaPlane2;
        final boolean usesLumaPlane3;

        ChannelUsage(List<ShaderOp> ops) {
            boolean auxPlanes = false;
            boolean lumaPlane = false;
            boolean lumaPlane2 = false;
            boolean lumaPlane3 = false;
            for (ShaderOp op : ops) {
                if (op.opType == ShaderOp.NOP)
                    continue;
                if ((op.channel == ShaderOp.TARGET_AUX) ||
                        (op.secondaryTarget == ShaderOp.TARGET_AUX))
                    auxPlanes = true;
                if (op.sourceType == ShaderOp.SOURCE_LUMA)
                    switch (op.channel) {
                        case ShaderOp.TARGET_PRIMARY:
                            lumaPlane = true;
                            break;
                        case ShaderOp.TARGET_AUX:
                            lumaPlane2 = true;
                            break;
                        case ShaderOp.TARGET_OUTPUT:
                            lumaPlane3 = true;
                            break;
                    }
            }
            this.usesAuxPlanes = auxPlanes;
            this.usesLumaPlane = lumaPlane;
            this.usesLumaPlane2 = lumaPlane2;
            this.usesLumaPlane3 = lumaPlane3;
        }
    }
}
