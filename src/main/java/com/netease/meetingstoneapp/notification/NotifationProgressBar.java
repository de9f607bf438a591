/*
 * Draws a comparison bar from four drawables: a frame scaled to the whole view, a fill strip, a
 * progress strip whose width follows a fraction, and a marker at the strip's end. initLayout
 * decodes and scales every bitmap and places each rect from the view size. setPro then recomputes
 * the progress strip and marker for a new fraction, and onDraw paints them in layers. Sizes come
 * from two layout attributes, defaulting to 287 by 32 pixels, and every position is a fixed
 * fraction of that layout. setProWidth reruns initLayout, which resets the progress strip and
 * marker, so setPro must be called again afterwards.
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

public class NotifationProgressBar extends View {
    //控件的宽高
    private int proWidth, height;
    private Context context;

    //Bitmap
    private Bitmap barBitmap, progressBitmap, meBitmap, otherBitmap,markerBitmap;
    //rect
    private Rect barRect, meRect, otherRect,progressRect ,markerRect;
    //绘制时画笔
    private Paint paint;

    /**
     * Current fraction from setPro; while it is 0, the progress strip is not drawn.
     */
    private float progress;
    private float ratio = 0.40625f;
    private int progressHeight;

    /**
     * Equal to the view height; the marker bitmap is scaled to half of it in width, and the marker
     * rect spans the full height.
     */
    private int markerWidth;

    public NotifationProgressBar(Context context) {
        this(context, null);
    }

    public NotifationProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifationProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the width and index 1 the height, defaulting to the 287 by 32 layout. Both
        // must be positive: a zero size scales the bitmaps to nothing, and Bitmap.createBitmap
        // rejects a zero width or height.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PkProgressBar, defStyleAttr, 0);
        proWidth = a.getDimensionPixelSize(0, 287);
        height = a.getDimensionPixelSize(1, 32);
        a.recycle();
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Kept so that setProWidth can rebuild the bitmaps later.
        this.context = context;
        this.setWillNotDraw(false);
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_bg_progress);
        Bitmap me = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_bg_progress_me);
        otherBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_bg_progress_other);
        Bitmap per = BitmapFactory.decodeResource(context.getResources(), R.drawable.pk_pg_apply);
        paint = new Paint();

        // Fractions of a 287 by 32 layout. A width of 287 gives meWidth 260 and horizontalPadding
        // 13; a height of 32 gives progressHeight 18 and verticalPadding 6.
        int meWidth = (int) (proWidth * 0.90592337f);//me 的宽度
        progressHeight = (int) (height * 0.5625f);//me 和 other的高度

        int horizontalPadding = (int) (0.045296166f * proWidth);
        int verticalPadding = (int) ((6f / 32f) * height);
        markerWidth = height;

        //画背景图
        int inBitmapWidth = bit.getWidth();
        int inBitmapHeight = bit.getHeight();
        Matrix matrixes = new Matrix();
        // The frame is stretched in both axes to exactly proWidth by height.
        matrixes.postScale((float) ((proWidth * 1.0) / inBitmapWidth), (float) ((height * 1.0) / inBitmapHeight));
        //图片宽度缩放至View的大小
        barBitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrixes, true);


        //画自己的进度条
        int sinWidth = me.getWidth();
        int sinHeight = me.getHeight();
        Matrix matrixPro = new Matrix();
        // Fill strip: meWidth wide and progressHeight tall, which is 260 by 18 at the default
        // size.
        matrixPro.postScale((float) ((meWidth * 1.0) / sinWidth), (float) ((progressHeight * 1.0) / sinHeight));
        //图片宽度缩放至View的大小
        meBitmap = Bitmap.createBitmap(me, 0, 0, me.getWidth(), me.getHeight(), matrixPro, true);

        //画对方的进度条
        int infWidth = otherBitmap.getWidth();
        int infHeight = otherBitmap.getHeight();
        Matrix matrixPros = new Matrix();
        // The x scale here is 1, so this first progress bitmap keeps the drawable's own width;
        // setPro replaces it with a width-scaled copy.
        matrixPros.postScale((float) ((1.0 * infWidth) / infWidth), (float) ((progressHeight * 1.0) / infHeight));
        //assign to bitmap
        progressBitmap = Bitmap.createBitmap(otherBitmap, 0, 0, otherBitmap.getWidth(), otherBitmap.getHeight(), matrixPros, true);

        //设置对比标识
        int apw=per.getWidth();
        int aph=per.getHeight();
        Matrix matrixApplyPro = new Matrix();
        // Marker: half of markerWidth wide and the full height, which is 16 by 32 at the default
        // size.
        matrixApplyPro.postScale((float) (0.5f *(markerWidth*1.0)/apw),(float)((height*1.0)/aph));
        markerBitmap=Bitmap.createBitmap(per,0,0,per.getWidth(),per.getHeight(),matrixApplyPro,true);


        //设置矩形
        //总体进度条坐标
        barRect = new Rect(0, 0, proWidth, height);
        //自己进度条坐标
        meRect = new Rect();
        // At the default size the fill rect starts at (13, 6). Its right and bottom edges do not
        // affect drawing, because onDraw passes only each rect's left and top.
        meRect.left = barRect.left + horizontalPadding;
        meRect.top = barRect.top + verticalPadding;
        meRect.right = barRect.right - horizontalPadding * 3;
        meRect.bottom = barRect.bottom;

        //进度值坐标
        progressRect = new Rect();
        // Initial progress strip: left 26, top 6, and right at half of meWidth, which is 130 at
        // the default size.
        progressRect.left = meRect.left + horizontalPadding;
        progressRect.top = barRect.top + verticalPadding;
        progressRect.right = meWidth / 2;
        progressRect.bottom = barRect.bottom - verticalPadding;

        //对比条坐标
        otherRect = new Rect();
        otherRect.left = barRect.left + horizontalPadding;
        otherRect.top = barRect.top + verticalPadding;
        otherRect.right = barRect.right - horizontalPadding * 2;
        otherRect.bottom = barRect.bottom;

        //进度线坐标
        markerRect=new Rect();
        // The marker is centred on the end of the initial strip: 114 to 146 at the default size.
        markerRect.left=progressRect.right-markerWidth /2;
        markerRect.right=progressRect.right+markerWidth /2;

        markerRect.top=barRect.top;
        markerRect.bottom=barRect.bottom;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画自己的背景
        canvas.drawBitmap(meBitmap, meRect.left, meRect.top, paint);
        //画进度值
        if (progress != 0) {
            canvas.drawBitmap(progressBitmap, progressRect.left, progressRect.top, paint);
        }
        //画总框
        canvas.drawBitmap(barBitmap, barRect.left, barRect.top, paint);
        //画进度标识
        canvas.drawBitmap(markerBitmap,markerRect.left,markerRect.top,paint);

    }

    public void setProWidth(int proWidth) {
        this.proWidth = proWidth;
        //初始化图像
        initLayout(context);
        invalidate();
    }

    /**
     * Takes a fraction that is normally 0 to 1; at 1 the strip spans 264/287 of the width. With
     * width 287, height 32 and f 0.5, the strip runs from x 12 to 144 at y 10, and its bitmap is
     * 132 by 18 pixels.
     */
    public void setPro(float f) {
        progress = f;
        //对方的进度条
        int infWidth = otherBitmap.getWidth();
        int infHeight = otherBitmap.getHeight();
        Matrix matrixPros = new Matrix();
        progressRect = new Rect();
        progressRect.left = (int) (0.0 + proWidth * 12.0 / 287.0) ;
        progressRect.right = (int) (progressRect.left + proWidth * f * 264f / 287f) ;
        progressRect.top = (int) (0 + height *(10f / 32f)) ;
        progressRect.bottom = (int) (height - height * (11f / 32f)) ;

        // A zero fraction would give a zero-width scale, which createBitmap rejects, so the old
        // bitmap is kept and onDraw skips it instead.
        if (f != 0) {
            matrixPros.postScale((float) (proWidth * f * 264f / 287f * 1.0 / infWidth), (float) ((progressHeight * 1.0) / infHeight));
            progressBitmap = Bitmap.createBitmap(otherBitmap, 0, 0, otherBitmap.getWidth(), otherBitmap.getHeight(), matrixPros, true);
        }
        markerRect=new Rect();

        // All three cases place the marker a quarter of markerWidth to the left of the strip end.
        // For a strip ending at 144 with height 32, the marker spans 136 to 168 across the full
        // height.
        if(f==0){
            markerRect.left = progressRect.right -markerWidth/4;
        }else if(f>0 &&f<1){
            markerRect.left = progressRect.right -markerWidth/4;
        }else{
            markerRect.left = progressRect.right -markerWidth/4;
        }
        markerRect.right = markerRect.left +markerWidth ;
        markerRect.top = 0 ;
        markerRect.bottom = height;

        invalidate();
    }
}
