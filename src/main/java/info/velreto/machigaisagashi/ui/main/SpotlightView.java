/*
 * Covers the whole view with a dimmed fill in the resource colour `main_spotlight_background`.
 * When a `Spotlight` is set, it also erases a circle at that spotlight's centre and radius, so the
 * content underneath shows through. `setSpotlight` only stores the value, and the circle appears
 * on the next draw pass.
 */
package info.velreto.machigaisagashi.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import info.velreto.machigaisagashi.R;

import tutorial.Spotlight;

public final class SpotlightView extends View {
    private Spotlight spotlight;
    private final Paint backgroundPaint = new Paint();
    private final Paint clearPaint = new Paint();

    public SpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawing into the view's own hardware layer lets the CLEAR mode below make pixels
        // transparent within that layer, instead of clearing to an opaque result.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_spotlight_background));
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), backgroundPaint);
        // Reads the field once, so the null check and the later use see the same object.
        Spotlight spotlight = this.spotlight;
        if (spotlight != null) {
            // Cut a transparent circle out of the dimmed background.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(spotlight.getCenterX(), spotlight.getCenterY(), spotlight.getRadius(), clearPaint);
        }
    }

    public final Spotlight getSpotlight() {
        return spotlight;
    }

    public final void setSpotlight(Spotlight spot) {
        spotlight = spot;
    }
}
