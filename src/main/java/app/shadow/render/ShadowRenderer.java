/*
 * Paints soft shadows for a shape's corners and straight edges onto a Canvas, fading from a dark
 * tint next to the shape to clear outward. setBaseColor derives three tints of one color, and both
 * draw methods read them. drawCornerShadow fills a pie slice with a radial gradient;
 * drawEdgeShadow fills a rectangle with a linear one. Each draw saves the canvas, applies the
 * caller's matrix and restores, so the canvas state is unchanged afterwards.
 */
package app.shadow.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
   /**
    * These color and stop arrays are static, so all instances share them and each draw call
    * overwrites them before building its shader.
    */
   private static final int[] radialColors = new int[4];
   private static final int[] linearColors = new int[3];
   /**
    * Stops 1 and 2 are rewritten on every corner draw from the elevation; stops 0 and 3 never
    * change.
    */
   private static final float[] radialPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
   private static final float[] linearPositions = new float[]{0.0F, 0.5F, 1.0F};
   private final Paint fillPaint;
   private final Paint linearPaint;
   private final Paint radialPaint;
   private int darkColor;
   private int lightColor;
   private int midColor;
   private final Path path;
   private Paint clearPaint;

   public ShadowRenderer() {
      this(Color.BLACK);
   }

   public ShadowRenderer(int color) {
      this.path = new Path();
      this.clearPaint = new Paint();
      this.fillPaint = new Paint();
      // Must come after fillPaint is created, because setBaseColor sets that paint's color.
      this.setBaseColor(color);
      this.clearPaint.setColor(Color.TRANSPARENT);
      this.radialPaint = new Paint(Paint.DITHER_FLAG);
      this.radialPaint.setStyle(Paint.Style.FILL);
      this.linearPaint = new Paint(this.radialPaint);
   }

   public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF bounds, int elevation, float startAngle, float sweepAngle) {
      boolean inverted = sweepAngle < 0.0F;

      Path arcPath = this.path;
      if (inverted) {
         int[] colors = radialColors;
         colors[0] = 0;
         colors[1] = this.lightColor;
         colors[2] = this.midColor;
         colors[3] = this.darkColor;
      } else {
         arcPath.rewind();
         arcPath.moveTo(bounds.centerX(), bounds.centerY());
         arcPath.arcTo(bounds, startAngle, sweepAngle);
         arcPath.close();
         // Grows the caller's RectF outward by elevation on every side, and the caller sees the
         // enlarged bounds after the call.
         bounds.inset((float)(-elevation), (float)(-elevation));
         int[] colors = radialColors;
         colors[0] = 0;
         colors[1] = this.darkColor;
         colors[2] = this.midColor;
         colors[3] = this.lightColor;
      }

      float radius = bounds.width() / 2.0F;
      // Returning before canvas.save keeps save and restore paired and avoids dividing by a zero
      // radius.
      if (radius <= 0.0F) {
         return;
      }

      // Puts the first color stop at the original arc edge. Example: 32-wide bounds, elevation 4,
      // grown to 40, radius 20, startRatio 0.8 and middle stop 0.9, so the fade covers the outer 4
      // units of radius.
      float startRatio = 1.0F - (float)elevation / radius;
      float endRatio = 1.0F;
      float[] positions = radialPositions;
      positions[1] = startRatio;
      positions[2] = startRatio + (endRatio - startRatio) / 2.0F;
      this.radialPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, radialPositions, Shader.TileMode.CLAMP));
      canvas.save();
      canvas.concat(matrix);
      if (!inverted) {
         // Excluding the wedge keeps the gradient off the area the shape itself covers.
         canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
         canvas.drawPath(arcPath, this.clearPaint);
      }

      canvas.drawArc(bounds, startAngle, sweepAngle, true, this.radialPaint);
      canvas.restore();
   }

   public void drawEdgeShadow(Canvas canvas, Matrix matrix, RectF bounds, int elevation) {
      // With the offset below, only the top moves up by elevation: top 10, bottom 20, elevation 4
      // becomes bottom 24, then top 6 and bottom 20. The caller's RectF is changed.
      bounds.bottom += (float)elevation;
      bounds.offset(0.0F, (float)(-elevation));
      int[] colors = linearColors;
      colors[0] = this.lightColor;
      colors[1] = this.midColor;
      colors[2] = this.darkColor;
      // The gradient runs vertically, light at the new top and dark at the bottom next to the
      // shape.
      this.linearPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP));
      canvas.save();
      canvas.concat(matrix);
      canvas.drawRect(bounds, this.linearPaint);
      canvas.restore();
   }

   public Paint getPaint() {
      return this.fillPaint;
   }

   public void setBaseColor(int color) {
      // Alphas 68, 20 and 0 out of 255 give the dark, middle and clear tints, replacing whatever
      // alpha the color had.
      this.darkColor = ColorUtils.setAlphaComponent(color, 68);
      this.midColor = ColorUtils.setAlphaComponent(color, 20);
      this.lightColor = ColorUtils.setAlphaComponent(color, 0);
      this.fillPaint.setColor(this.darkColor);
   }
}
