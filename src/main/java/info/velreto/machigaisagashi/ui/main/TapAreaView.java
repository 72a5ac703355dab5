/*
 * Draws each `TapArea` as a two-tone oval ring and passes the touch position to an `onTap`
 * callback when a finger lifts. The list of areas and the callback are set from outside. `onDraw`
 * reads the list on each draw pass, and `onTouchEvent` calls the callback only on ACTION_UP. The
 * view takes every touch event it receives, so a gesture that starts on it stays with it until the
 * finger lifts.
 */
package info.velreto.machigaisagashi.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import tutorial.TapArea;

import kotlin.jvm.functions.Function2;

import info.velreto.machigaisagashi.app.util.Log2;

public final class TapAreaView extends View {
    private Function2<? super Float, ? super Float, Unit> onTap;
    private List<TapArea> tapAreas = new ArrayList<>();
    private Paint paint = new Paint();

    public TapAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Narrows the stored wildcard type to plain `Float` arguments. Java cannot check this cast,
     * hence the suppressed warning.
     */
    @SuppressWarnings("unchecked")
    public final Function2<Float, Float, Unit> getOnTap() {
        return (Function2<Float, Float, Unit>) onTap;
    }

    public final void setOnTap(Function2<? super Float, ? super Float, Unit> onTap) {
        this.onTap = onTap;
    }

    public final List<TapArea> getTapAreas() {
        return tapAreas;
    }

    public final void setTapAreas(List<TapArea> tapAreas) {
        this.tapAreas = tapAreas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The white stroke is drawn first and wider, then the red one is drawn over the same
        // ovals. With widths 36 and 16, this leaves (36 - 16) / 2 = 10 px of white showing on each
        // side of the red line.
        paint.setStrokeWidth(36f);
        for (TapArea tapArea : tapAreas) {
            canvas.drawOval(tapArea.toRectF(), paint);
        }

        paint.setColor(Color.argb(0xff, 0xcc, 0x1e, 0x2a));
        paint.setStrokeWidth(16f);
        for (TapArea tapArea : tapAreas) {
            canvas.drawOval(tapArea.toRectF(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log2.debug("touch down");
                break;
            case MotionEvent.ACTION_MOVE:
                Log2.debug("touch move");
                break;
            // Only lifting the finger triggers the callback, with coordinates relative to this
            // view's own top-left corner.
            case MotionEvent.ACTION_UP:
                Log2.debug("x " + event.getX() + ", y: " + event.getY());
                Function2<? super Float, ? super Float, Unit> onTap = this.onTap;
                if (onTap != null) {
                    onTap.invoke(event.getX(), event.getY());
                }
                break;
        }
        // Returning true for every action, including ACTION_DOWN, tells Android this view handles
        // the gesture, so it keeps getting the later move and up events.
        return true;
    }
}
