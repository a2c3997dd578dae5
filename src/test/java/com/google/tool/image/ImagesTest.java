/*
 * Checks the image helpers under Robolectric with native graphics. The asset loader must give a
 * bitmap and a drawable for each of slots 1 to 15 and a nine-patch only for slot 2, whose chunk
 * must parse into non-empty, even-length stretch divisions. The file loader must return null
 * whenever external storage is not mounted or the file is missing. The URL encoder is compared
 * against a sum of characters and key bytes built in the test.
 */
package com.google.tool.image;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import com.google.tool.StringConstants;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void assetImagesLoadAndSlotTwoIsNinePatch() {
        Context c = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 15; n++) {
            assertNotNull("bitmap " + n, AssetImages.getBitmap(c, n));
            assertNotNull("drawable " + n, AssetImages.getDrawable(c, n));
            // True only for slot 2, so a nine-patch in any other slot fails as well.
            assertEquals("nine-patch " + n, n == 2, AssetImages.getNinePatch(c, n) != null);
        }
        NinePatchChunk chunk = NinePatchChunk.parse(AssetImages.getBitmap(c, 2).getNinePatchChunk());
        for (int[] divs : new int[][] {chunk.xDivs, chunk.yDivs}) {
            // Divisions come in start and end pairs, hence the even length.
            assertTrue(divs.length > 0 && divs.length % 2 == 0);
        }
    }

    @Test
    public void fileImagesNeedMountedStorageAndAFile() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File png = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // 3 by 5, so checking a height of 5 would catch swapped dimensions.
            Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String p = png.getPath(), missing = p + ".gone";
        // With storage reported as removed, both calls must return null even though the file
        // exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(FileImages.getBitmap(c, p));
        assertNull(FileImages.getDrawable(c, p));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(5, FileImages.getBitmap(c, p).getHeight());
        assertNotNull(FileImages.getDrawable(c, p));
        assertNull(FileImages.getBitmap(c, missing));
        assertNull(FileImages.getDrawable(c, missing));
    }

    @Test
    public void urlEncoderAddsKeyBytes() {
        String s = "a=1&b=two&c=three!";
        byte[] key = StringConstants.ENCODE_KEY.getBytes();
        StringBuilder want = new StringBuilder();
        // Each character is added to the key byte at the same index, wrapping round the key, and
        // written as a decimal number after %.
        for (int i = 0; i < s.length(); i++) want.append('%').append(s.charAt(i) + key[i % key.length]);
        // Pins the first token, so a change to the key fails here as well as in the comparison.
        assertTrue(want.toString().startsWith("%196%"));
        assertEquals(want.toString(), UrlEncoder.encode(s));
    }
}
