/*
 * Checks the sharpening filter on small ARGB_8888 bitmaps built by flat, comparing exact pixels
 * with values worked out by hand. The cases are a single brighter centre pixel, a uniform picture
 * at a large strength, a dark-to-bright step that must clamp, and strength zero on four different
 * colours.
 */
package com.elririo.bitmapfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives Robolectric real pixel data, so getPixel and sameAs compare what the
 * filter actually computed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BmpFilterTest {
    private static Bitmap flat(int w, int h, int grey) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(grey, grey, grey));
        return bitmap;
    }

    @Test
    public void sharpensWithNeighboursInsideImage() {
        Bitmap input = flat(3, 3, 100);
        input.setPixel(1, 1, Color.rgb(110, 110, 110));
        // Neighbours outside the picture are not counted: the corner (0,0) sums only 100+100+110 =
        // 310, so at strength 0.5 it gives 250 - 155 = 95.
        Bitmap output = BmpFilter.sharpeningFilter(input, 0.5f);
        assertEquals(Bitmap.Config.ARGB_8888, output.getConfig());
        assertEquals(3, output.getWidth());
        assertEquals(3, output.getHeight());
        // inside: 110*(1+8k) - k*800; edge: 100*(1+5k) - k*510; corner: 100*(1+3k) - k*310
        assertEquals(Color.rgb(150, 150, 150), output.getPixel(1, 1));
        assertEquals(Color.rgb(95, 95, 95), output.getPixel(1, 0));
        assertEquals(Color.rgb(95, 95, 95), output.getPixel(0, 0));
        assertEquals(Color.rgb(95, 95, 95), output.getPixel(2, 2));
    }

    @Test
    public void flatPictureStaysFlat() {
        // When every neighbour equals p, each output is p(1+nk) - k·n·p = p, so any strength, here
        // 3, leaves the picture unchanged.
        assertTrue(flat(5, 4, 77).sameAs(BmpFilter.sharpeningFilter(flat(5, 4, 77), 3f)));
    }

    @Test
    public void stepClampsAt0And255() {
        Bitmap input = flat(4, 3, 50);
        for (int y = 0; y < 3; y++)
            for (int x = 2; x < 4; x++)
                input.setPixel(x, y, Color.rgb(200, 200, 200));
        // At (1,1) the eight neighbours sum to 850, and 9·50 - 850 = -400 clamps to 0; at (2,1)
        // they sum to 1150, and 1800 - 1150 = 650 clamps to 255; at (0,1) five neighbours of 50
        // give 300 - 250 = 50.
        Bitmap output = BmpFilter.sharpeningFilter(input, 1f);
        assertEquals(Color.BLACK, output.getPixel(1, 1));
        assertEquals(Color.WHITE, output.getPixel(2, 1));
        assertEquals(Color.rgb(50, 50, 50), output.getPixel(0, 1));
    }

    @Test
    public void zeroStrengthKeepsPicture() throws Exception {
        Bitmap input = Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.GRAY}, 2, 2,
                Bitmap.Config.ARGB_8888);
        assertTrue(input.sameAs(BmpFilter.sharpeningFilter(input, 0f)));
    }
}
