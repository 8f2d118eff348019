// Replacement for the circular progress view library, which no registry here serves: a spinning
// arc drawn while the view is shown.
package org.quanqi.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFFFFC107);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(3, 3, getWidth() - 3, getHeight() - 3);
        float start = (System.currentTimeMillis() % 1000) * 0.36f;
        canvas.drawArc(bounds, start, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
