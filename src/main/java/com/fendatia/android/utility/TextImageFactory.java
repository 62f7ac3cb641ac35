/*
 * Renders one line of text onto a transparent bitmap sized to fit the text, with optional text
 * size, asset font and color.
 */
package com.fendatia.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextImageFactory {
	public static final Bitmap createBitmap(Context context, String string, int size, String typeFace, String color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// A non-positive size keeps the paint's default text size.
		if(size > 0) paint.setTextSize(size);
		if(typeFace != null && typeFace.length() != 0)
			paint.setTypeface(Typeface.createFromAsset(context.getAssets(), typeFace));
		if(color == null || color.length() == 0) paint.setColor(Color.BLACK);
		else paint.setColor(Color.parseColor(color));

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float widths[] = new float[string.length()];
        paint.getTextWidths(string, widths);
        float width = 0;
        for(float charWidth : widths) width += charWidth;
        float height = metrics.bottom - metrics.top;
        // Fractional sizes are truncated; an empty string gives zero width, which
        // Bitmap.createBitmap rejects with an exception.
        Bitmap bmp = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.TRANSPARENT);
        float x = 0;
        // The baseline sits at minus the ascent, so an ascent of -20 puts the baseline at y = 20
        // and glyph tops near row 0.
        float y = -metrics.ascent;
        c.drawText(string, x, y, paint);

        return bmp;
	}
}
