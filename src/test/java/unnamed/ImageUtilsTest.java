/*
 * Checks ImageUtils with real bitmaps. resizeToFit scales an image to fill one side of a box while
 * keeping its ratio. trimBitmap crops to the box around every pixel that is not fully transparent,
 * and returns the very same bitmap when all pixels are transparent. decodeUri decodes a file URI,
 * samples it down for a required size, gives null for bytes that are not an image, and throws
 * IOException for a missing file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void resizeToFitKeepsTheAspectRatioAndFillsOneSide() {
        // A 400 by 100 image into a 200 by 200 box: the factor is min(200/400, 200/100) = 0.5,
        // giving 200 by 50.
        Bitmap wide = ImageUtils.resizeToFit(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 200, 200);
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        // A 10 by 40 image into a 200 by 100 box: the factor is min(20, 2.5) = 2.5, giving 25 by
        // 100, so small images are scaled up too.
        Bitmap tall = ImageUtils.resizeToFit(Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888), 200, 100);
        assertEquals(25, tall.getWidth());
        assertEquals(100, tall.getHeight());
        // The editor falls back to b1 on this.
        assertThrows(NullPointerException.class, () -> ImageUtils.resizeToFit(null, 200, 200));
    }

    @Test
    public void trimBitmapCutsTheTransparentBorderAndLeavesAnEmptyBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        // All pixels are transparent, so there is nothing to crop and the same object comes back.
        assertSame(bitmap, ImageUtils.trimBitmap(bitmap));

        for (int x = 10; x < 30; x++) {
            bitmap.setPixel(x, 5, 0xffff0000);
        }
        // An alpha of 0x10 is faint but not zero, so it counts. The content spans x 10 to 29 and y
        // 5 to 20, giving 20 by 16.
        bitmap.setPixel(12, 20, 0x10000000);
        Bitmap trimmed = ImageUtils.trimBitmap(bitmap);
        assertEquals(20, trimmed.getWidth());
        assertEquals(16, trimmed.getHeight());
        // The trimmed bitmap's (0, 0) is the old (10, 5), the start of the red row.
        assertEquals(0xffff0000, trimmed.getPixel(0, 0));
    }

    @Test
    public void decodeUriSamplesDownToTheRequiredSizeAndTellsNoPictureFromNoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File png = new File(context.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A required size of 0 decodes at full size, 400 wide.
        assertEquals(400, ImageUtils.decodeUri(Uri.fromFile(png), context, 0).getWidth());
        int width = ImageUtils.decodeUri(Uri.fromFile(png), context, 90).getWidth();
        // The range accepts any decode at least 90 wide but under 180. For example, 400 sampled by
        // 4 gives 100.
        assertTrue("decoded " + width + " wide", width >= 90 && width < 180);

        File text = new File(context.getCacheDir(), "t.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no picture".getBytes());
        }
        // A file that exists but is not an image gives null, not an exception.
        assertNull(ImageUtils.decodeUri(Uri.fromFile(text), context, 0));
        assertThrows(IOException.class,
                () -> ImageUtils.decodeUri(Uri.fromFile(new File(context.getCacheDir(), "missing.png")), context, 0));
    }
}
