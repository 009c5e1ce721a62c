/*
 * Checks ShadowRenderer's paint colour and how drawEdgeShadow and drawCornerShadow grow the
 * rectangle they are given and refill its static colour arrays; the arrays are read by reflection
 * after each draw, so every check sees only the most recent call.
 */
package app.shadow.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowRendererTest {

    /**
     * The fields are private and static, so get takes null as its instance.
     */
    private static int[] colors(String field) throws Exception {
        Field colors = ShadowRenderer.class.getDeclaredField(field);
        colors.setAccessible(true);
        return (int[]) colors.get(null);
    }

    @Test
    public void shadowsAreDrawnInThreeAlphasOfTheBaseColour() throws Exception {
        // All three keep the base colour's RGB 336699 and differ only in alpha: 0x44, 0x14 and
        // 0x00.
        int dark = 0x44336699, mid = 0x14336699, light = 0x00336699;
        ShadowRenderer renderer = new ShadowRenderer(0xFF336699);
        assertEquals(dark, renderer.getPaint().getColor());
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));

        RectF edge = new RectF(0, 10, 100, 20);
        renderer.drawEdgeShadow(canvas, new Matrix(), edge, 5);
        // The rect is changed in place: a size of 5 lifts its top from 10 to 5 and leaves the
        // other sides.
        assertEquals(new RectF(0, 5, 100, 20), edge);
        assertArrayEquals(new int[] {light, mid, dark}, colors("linearColors"));

        RectF corner = new RectF(0, 0, 40, 40);
        renderer.drawCornerShadow(canvas, new Matrix(), corner, 5, 0, 90);
        // A 90-degree sweep widens the corner by 5 on every side, 0..40 becoming -5..45, and the
        // rings run from transparent through dark to light.
        assertEquals(new RectF(-5, -5, 45, 45), corner);
        assertArrayEquals(new int[] {0, dark, mid, light}, colors("radialColors"));

        RectF inside = new RectF(0, 0, 40, 40);
        renderer.drawCornerShadow(canvas, new Matrix(), inside, 5, 0, -90);
        // A negative sweep leaves the rect as it was and reverses the ring order to light, mid,
        // dark.
        assertEquals(new RectF(0, 0, 40, 40), inside);
        assertArrayEquals(new int[] {0, light, mid, dark}, colors("radialColors"));
    }
}
