/*
 * Draws a two-sided comparison bar: a fixed opponent bar, this side's resizable bar over it, the
 * background bitmap over both and a marker bitmap on top. The constructor reads width and height,
 * then initBitmaps scales four drawable resources to those sizes once and lays out the rectangles
 * that onDraw uses. setPro rescales this side's bar from the kept unscaled source to the new
 * fraction, moves the marker to its end and requests a redraw. Until setPro is called with a
 * nonzero value, this side's bar is not drawn, because progress starts at 0.
 */
package com.netease.meetingstoneapp.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.meetingstoneapp.R;

@SuppressWarnings("deprecation")
public class PkProgressBar extends View {

    /**
     * 最终创造的Bitmap的宽度
     */
    private int barWidth;
    /**
     * 最终创造的Bitmap的高度
     */
    private int barHeight;
    /**
     * 篮牌的宽度
     */
    private int markerWidth;

    private Bitmap bgBitmap;
    // 对手进度条
    private Bitmap otherBitmap;
    // 自己进度条
    private Bitmap meBitmap;
    /**
     * Kept unscaled so that every setPro call scales from the original resource rather than from
     * an already resized bitmap.
     */
    private Bitmap meSource;
    // 进度标记
    private Bitmap applyBitmap;

    private Paint paint;
    // 进度条高度
    private int scaledHeight;
    private float ratio = .40625f;
    /**
     * onDraw only checks whether this is zero; the bar's actual width is worked out in setPro.
     */
    private float progress;

    /**
     * onDraw reads only left and top from these rectangles, since each bitmap is drawn at its own
     * scaled size rather than stretched into a rect.
     */
    private Rect bounds, leftRect, progressRect, markerRect;

    public PkProgressBar(Context context) {
        this(context, null, 0);
    }

    /**
     * 全属性构造函数
     */
    public PkProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Width comes from styleable index 0 and height from index 1, defaulting to the 287 by 32
        // design. Both must be positive before initBitmaps, since every bitmap is scaled to them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PkProgressBar, defStyle, 0);

        barWidth = a.getDimensionPixelSize(0, 287);
        barHeight = a.getDimensionPixelSize(1, 32);

        a.recycle();

        initBitmaps(context);
    }

    public PkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 设置bitmap，测量各项数据
     */
    private void initBitmaps(Context context) {
        // A View flagged as not drawing skips onDraw, so the flag is cleared here to make sure the
        // bitmaps get painted.
        setWillNotDraw(false);

        Bitmap bgSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_bg_progress);
        Bitmap otherSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_bg_progress_other);
        meSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_bg_progress_me);
        Bitmap applySrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_pg_apply);


        paint = new Paint();

        // 对手进度条宽度
        int otherBarWidth = (int) (.90592337f * barWidth);
        // 篮牌宽度与控件高度相同
        markerWidth = barHeight;
        // 进度条高度
        scaledHeight = (int) (.5625f * barHeight);
        // 进度条和背景的水平边距
        int padding = (int) (.045296166f * barWidth);
        // 进度条和背景的垂直边距
        int verticalPadding = (int) (.1875f * barHeight);

        int realWidth = bgSrc.getWidth();
        int bgHeight = bgSrc.getHeight();
        Matrix bgMatrix = new Matrix();
        bgMatrix.postScale((float) ((barWidth * 1.0) / realWidth), (float) ((barHeight * 1.0) / bgHeight));
        bgBitmap = Bitmap.createBitmap(bgSrc, 0, 0, bgSrc.getWidth(), bgSrc.getHeight(), bgMatrix, true);

        int otherWidth = otherSrc.getWidth();
        int otherHeight = otherSrc.getHeight();
        Matrix otherMatrix = new Matrix();
        otherMatrix.postScale((float) ((otherBarWidth * 1.0) / otherWidth), (float) ((scaledHeight * 1.0) / otherHeight));
        otherBitmap = Bitmap.createBitmap(otherSrc, 0, 0, otherSrc.getWidth(), otherSrc.getHeight(), otherMatrix, true);

        int meWidth = meSource.getWidth();
        int meHeight = meSource.getHeight();
        Matrix meMatrix = new Matrix();
        // The x factor is meWidth over itself, so this first bar keeps its source width and only
        // its height is fitted to scaledHeight.
        meMatrix.postScale((float) ((meWidth * 1.0) / meWidth), (float) ((scaledHeight * 1.0) / meHeight));
        meBitmap = Bitmap.createBitmap(meSource, 0, 0, meSource.getWidth(), meSource.getHeight(), meMatrix, true);

        int applyWidth = applySrc.getWidth();
        int applyHeight = applySrc.getHeight();
        Matrix applyMatrix = new Matrix();
        // The marker is scaled to half of markerWidth across and to the full markerWidth in
        // height.
        applyMatrix.postScale((float) ((markerWidth * .5) / applyWidth), (float) ((markerWidth * 1.0) / applyHeight));
        applyBitmap = Bitmap.createBitmap(applySrc, 0, 0, applySrc.getWidth(), applySrc.getHeight(), applyMatrix, true);

        // 布局，背景占满整个view
        bounds = new Rect(0, 0, barWidth, barHeight);

        // 对手进度条，小于背景条
        leftRect = new Rect();
        leftRect.left = bounds.left + padding;
        leftRect.top = bounds.top  + verticalPadding;
        leftRect.right = bounds.right - padding * 3;
        leftRect.bottom = bounds.bottom;

        // 自己进度条默认占一半
        progressRect = new Rect();
        progressRect.left = leftRect.left + padding;
        progressRect.top = bounds.top + verticalPadding;
        // Before any setPro call, this side's bar ends at half the opponent bar width and the
        // marker is centred on that end.
        progressRect.right = otherBarWidth / 2;
        progressRect.bottom = bounds.bottom - verticalPadding;

        Rect markerBounds = new Rect();
        markerBounds.left = bounds.left + padding;
        markerBounds.top = bounds.top + verticalPadding;
        markerBounds.right = bounds.right - padding * 2;
        markerBounds.bottom = bounds.bottom;

        // 篮牌居中于自己进度条末端
        markerRect = new Rect();
        markerRect.left = progressRect.right - markerWidth / 2;
        markerRect.right = progressRect.right + markerWidth / 2;
        markerRect.top = bounds.top;
        markerRect.bottom = bounds.bottom;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order sets the layering: each later bitmap covers earlier ones, so the background
        // lies over both bars and the marker over everything.
        canvas.drawBitmap(otherBitmap, leftRect.left, leftRect.top, paint);
        if ( progress != 0 )
            canvas.drawBitmap(meBitmap, progressRect.left, progressRect.top, paint);
        canvas.drawBitmap(bgBitmap, bounds.left, bounds.top, paint);
        canvas.drawBitmap(applyBitmap, markerRect.left, markerRect.top, paint);
    }

    public void setPro(float newProgress) {
        progress = newProgress;

        int meWidth = meSource.getWidth();
        int meHeight = meSource.getHeight();
        Matrix meMatrix = new Matrix();

        progressRect = new Rect();
        progressRect.left = (int) (0 + barWidth * 12.0 / 287);
        // The bar width is newProgress times 264/287 of barWidth. With the default 287 by 32 and
        // newProgress 0.5, the rect runs from x 12 to 144 and from y 10 to 21. No clamping is
        // applied, so values above 1 reach past the bar.
        progressRect.right = (int) (progressRect.left + barWidth * newProgress * 264f / 287);
        progressRect.top = (int) (0 + barHeight * 10.0 / 32);
        progressRect.bottom = (int) (barHeight - barHeight * 11.0 / 32);

        // Rescaling is skipped at zero, where the width factor would be zero; onDraw hides the bar
        // in that case, so the previously scaled bitmap is kept but not shown.
        if ( newProgress != 0 ) {
            meMatrix.postScale((float) (( barWidth * newProgress * 264f / 287 * 1.0) / meWidth), (float) ((scaledHeight * 1.0) / meHeight));
            meBitmap = Bitmap.createBitmap(meSource, 0, 0, meSource.getWidth(), meSource.getHeight(), meMatrix, true);
        }

        markerRect = new Rect();

        // All three branches set the same left edge, a quarter of markerWidth before the bar end.
        // In the 0.5 example with markerWidth 32, the marker spans x 136 to 168 over the full
        // height.
        if ( newProgress == 0 ) {
            markerRect.left = progressRect.right - markerWidth / 4;
        } else if ( newProgress > 0 && newProgress < 1 ) {
            markerRect.left = progressRect.right - markerWidth / 4;
        } else {
            markerRect.left = progressRect.right - markerWidth / 4;
        }

        markerRect.right = markerRect.left + markerWidth;
        markerRect.top = 0;
        markerRect.bottom = barHeight;

        // invalidate only schedules onDraw, so the new rects and bitmap show on the next frame.
        invalidate();
    }

}
