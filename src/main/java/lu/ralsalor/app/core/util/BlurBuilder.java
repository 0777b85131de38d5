/*
 * Blurs a bitmap with RenderScript's intrinsic Gaussian blur. The source is copied at its own size
 * and a second copy is made; both are wrapped in allocations, and the blur reads the first and
 * writes the second. The result is then copied back into the second bitmap before every native
 * object is destroyed.
 */
package lu.ralsalor.app.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {

    public static Bitmap blur(Context context, Bitmap originalBitmap, float blurRadius) {

        Bitmap outBitmap = Bitmap.createScaledBitmap(originalBitmap, Math.round(originalBitmap.getWidth()), Math.round(originalBitmap.getHeight()), false);

        Bitmap finalBitmap = Bitmap.createBitmap(outBitmap);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, outBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, finalBitmap);
        // RenderScript accepts a radius greater than 0 and at most 25; any other value makes
        // setRadius throw.
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(finalBitmap);
        // The RenderScript context and its objects hold native memory and threads until destroyed.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return finalBitmap;
    }

}
