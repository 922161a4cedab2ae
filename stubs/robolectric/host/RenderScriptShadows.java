/*
 * Lets code that blurs a bitmap through RenderScript run on the host. createFromBitmap copies the
 * bitmap's pixels into the allocation's shadow, forEach blurs the input's pixels into the
 * output's, and copyTo writes them back, so the calls must come in that order.
 */
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

import dalvik.system.CloseGuard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for RenderScript's blur, which Robolectric (the app's host here) lacks: shadows
 * registered for the whole run in robolectric.properties. An Allocation holds a bitmap's pixels,
 * and ScriptIntrinsicBlur box-blurs them with its radius.
 */
public final class RenderScriptShadows {
    @Implements(className = "android.renderscript.BaseObj")
    public static class ShadowBaseObj {
        @RealObject Object realObject;

        @Implementation
        protected void __constructor__(long id, RenderScript rs) {
            ReflectionHelpers.setField(realObject, "guard", CloseGuard.get());
        }
    }

    @Implements(RenderScript.class)
    public static class ShadowRenderScript {
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected static RenderScript create(Context context) {
            return ReflectionHelpers.callConstructor(RenderScript.class, ClassParameter.from(Context.class, context));
        }

        /** Holds no native context, so there is nothing to release. */
        @Implementation
        protected void destroy() {
        }
    }

    @Implements(Element.class)
    public static class ShadowElement {
        @Implementation
        protected static Element U8_4(RenderScript rs) {
            // Gives null here, unlike Android, which returns the four-unsigned-byte element.
            return null;
        }
    }

    @Implements(Allocation.class)
    public static class ShadowAllocation extends ShadowBaseObj {
        int width;
        int height;
        int[] pixels;

        @Implementation
        protected void __constructor__(long id, RenderScript rs, Type type, int usage) {
        }

        @Implementation
        protected static Allocation createTyped(RenderScript rs, Type type) {
            return ReflectionHelpers.callConstructor(Allocation.class, ClassParameter.from(long.class, 0L),
                    ClassParameter.from(RenderScript.class, rs), ClassParameter.from(Type.class, type),
                    ClassParameter.from(int.class, Allocation.USAGE_SCRIPT));
        }

        @Implementation
        protected static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
            Allocation allocation = createTyped(rs, null);
            ShadowAllocation shadow = Shadow.extract(allocation);
            shadow.width = bitmap.getWidth();
            shadow.height = bitmap.getHeight();
            shadow.pixels = new int[shadow.width * shadow.height];
            bitmap.getPixels(shadow.pixels, 0, shadow.width, 0, 0, shadow.width, shadow.height);
            return allocation;
        }

        @Implementation
        protected void copyTo(Bitmap bitmap) {
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    @Implements(ScriptIntrinsicBlur.class)
    public static class ShadowScriptIntrinsicBlur extends ShadowBaseObj {
        int radius;
        Allocation input;

        @Implementation
        protected static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
            return ReflectionHelpers.callConstructor(ScriptIntrinsicBlur.class, ClassParameter.from(long.class, 1L),
                    ClassParameter.from(RenderScript.class, rs));
        }

        @Implementation
        protected void setRadius(float radius) {
            // The radius is truncated to whole pixels, so 2.9 blurs like 2. Android's blur is
            // Gaussian over the float radius, not a box.
            this.radius = (int) radius;
        }

        @Implementation
        protected void setInput(Allocation input) {
            this.input = input;
        }

        @Implementation
        protected void forEach(Allocation output) {
            ShadowAllocation in = Shadow.extract(input);
            ShadowAllocation out = Shadow.extract(output);
            out.width = in.width;
            out.height = in.height;
            out.pixels = blur(blur(in.pixels, in.width, in.height, 1, in.width), in.height, in.width, in.width, 1);
        }

        /** One pass of a box blur along lines of `length` pixels, `step` apart, lines `stride` apart. */
        private int[] blur(int[] src, int length, int lines, int step, int stride) {
            int[] dst = new int[src.length];
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                    long[] sum = new long[4];
                    for (int j = from; j <= to; j++) {
                        int pixel = src[line * stride + j * step];
                        for (int c = 0; c < 4; c++) sum[c] += (pixel >>> (c * 8)) & 0xff;
                    }
                    int value = 0;
                    for (int c = 0; c < 4; c++) value |= (int) (sum[c] / (to - from + 1)) << (c * 8);
                    dst[line * stride + i * step] = value;
                }
            }
            return dst;
        }
    }
}
