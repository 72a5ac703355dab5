// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner: once it has a size and its load has succeeded it draws a plain grey rectangle with the
 * word "広告" (ad). Without a size it asks for no room.
 */
public class AdView extends View {
  private final Paint boxPaint = new Paint();
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private AdSize adSize;
  private String adUnitId;
  private boolean loaded;

  public AdView(Context context) {
    this(context, null);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    boxPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
    textPaint.setColor(Color.rgb(0x42, 0x42, 0x42));
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  /** Nothing is requested with it, but like the SDK a load needs it. */
  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
    requestLayout();
  }

  /** Succeeds on the main looper; like the SDK, refuses a load without a size or a unit id. */
  public void loadAd(AdRequest adRequest) {
    if (adSize == null || adUnitId == null || adUnitId.isEmpty()) {
      throw new IllegalStateException("The ad size and ad unit id must be set before loadAd.");
    }
    // Every load succeeds without any request; the SDK's loads can fail.
    new Handler(Looper.getMainLooper()).post(() -> {
      loaded = true;
      invalidate();
    });
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    int width = adSize == null ? 0 : Math.round(adSize.getWidth() * density);
    int height = adSize == null ? 0 : Math.round(adSize.getHeight() * density);
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (adSize == null || !loaded) {
      return;
    }
    canvas.drawRect(0, 0, getWidth(), getHeight(), boxPaint);
    textPaint.setTextSize(getHeight() / 3f);
    float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f;
    canvas.drawText("広告", getWidth() / 2f, baseline, textPaint);
  }
}
