/*
 * Draws a radar chart: a translucent polygon grid with spokes from the center, the own values as a
 * filled polygon with a text label at each corner, an optional second polygon for comparison, and
 * a point icon added as a child view at each outer corner. Center and radius come from width and
 * height, read from styled attributes or given through setWidth and setHeight, and sideCount comes
 * from the list passed to setAdapter. Corner i lies at angle pi/2 − i·2pi/sideCount with y
 * flipped, so corner 0 is at the top and the rest run clockwise. Each Cell count is a percent of
 * the radius.
 */
package com.netease.meetingstoneapp.spider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.userinfo.bean.Cell;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.ScreenUtil;

public class SpiderChartView extends FrameLayout {
    private Paint gridLinePaint, gridFillPaint, ownStrokePaint, otherStrokePaint;
    private Paint ownFillPaint, otherFillPaint,labelPaint;
    private Path ownPath, otherPath;
    private Context context;
    /**
     * sideCount stays 0 until setAdapter gets a non-empty list, and while it is 0 every drawing
     * loop does nothing.
     */
    private int sideCount,centerX, centerY,radius,labelWidth,labelHeight;
    private Path gridPath;
    /**
     * 3.14 rather than Math.PI; at the top corner cos(1.57) times a radius of 200 is about 0.16,
     * which the int cast drops, so that corner's x still equals centerX.
     */
    private final float pi =3.14f;
    private List<MeetingStoneTextView> labelViews = new ArrayList<>();
    private List<ImageView> iconViews = new ArrayList<>();
    private List<Cell> ownCells = new ArrayList<>(), otherCells = new ArrayList<>();
    private List<Point> vertices = new ArrayList<>();
    private int width,height, pointSize;

    public SpiderChartView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet,defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SpiderChartView,
                defStyleAttr, 0);
        // Indexes 0, 1 and 2 must follow the attribute order in
        // R.styleable.SpiderChartView; each defaults to 0 when unset.
        width = ta.getDimensionPixelSize(0, 0);
        height = ta.getDimensionPixelSize(1, 0);
        pointSize = ta.getDimensionPixelSize(2, 0);
        ta.recycle();
        // init runs after the attributes are read because it derives centerX, centerY and radius
        // from width and height.
        init(context);
    }

    public SpiderChartView(Context context) {
        this(context, null);
    }

    public SpiderChartView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);

    }


    /**
     * Only calls super; the chart geometry doesn't follow layout size changes and comes only from
     * width, height and the screen width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init(Context context) {
        // A ViewGroup skips onDraw by default; this turns drawing on so the grid and polygons
        // appear.
        setWillNotDraw(false);
        // When Configs.SCREEN_WIDTH exceeds 720, the center is half of it rather than half the
        // view width, for example 540 for 1080.
        if (Configs.SCREEN_WIDTH > 720)
            centerX = Configs.SCREEN_WIDTH / 2;
        else
            centerX = width / 2;
        centerY = height / 2;
        // 30 dp are left above and below for labels; with a height of 600 px and 60 dp equal to
        // 180 px, radius is 210.
        radius = (height - ScreenUtil.dpToPx(60f)) / 2;
        this.context = context;
        gridPath = new Path();
        gridFillPaint = new Paint();
        gridFillPaint.setStrokeWidth(ScreenUtil.dpToPx(2.5f));
        gridFillPaint.setAntiAlias(true);
        gridFillPaint.setStyle(Paint.Style.FILL);
        gridFillPaint.setColor(Color.parseColor("#000000"));
        gridFillPaint.setAlpha(100);
        gridLinePaint = new Paint();
        gridLinePaint.setStrokeWidth(1f);
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setColor(Color.BLACK);

        ownStrokePaint = new Paint();
        ownStrokePaint.setColor(Color.rgb(120, 255, 0));
        ownStrokePaint.setStrokeWidth(ScreenUtil.dpToPx(1f));
        ownStrokePaint.setAntiAlias(true);
        ownStrokePaint.setStyle(Paint.Style.STROKE);

        otherStrokePaint = new Paint();
        otherStrokePaint.setColor(Color.rgb(120, 255, 0));
        otherStrokePaint.setStrokeWidth(ScreenUtil.dpToPx(1f));
        otherStrokePaint.setAntiAlias(true);
        otherStrokePaint.setStyle(Paint.Style.STROKE);

        ownFillPaint = new Paint();
        ownFillPaint.setColor(Color.rgb(120, 255, 0));
        ownFillPaint.setAlpha(100);
        ownFillPaint.setAntiAlias(true);
        ownFillPaint.setStyle(Paint.Style.FILL);

        otherFillPaint = new Paint();
        otherFillPaint.setColor(Color.rgb(120, 255, 0));
        otherFillPaint.setAlpha(100);
        otherFillPaint.setAntiAlias(true);
        otherFillPaint.setStyle(Paint.Style.FILL);

        ownPath = new Path();
        otherPath = new Path();

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        Typeface typeFace = Typeface.createFromAsset(this.context.getAssets(),
                "fonts/arkai.ttf");
        labelPaint.setTypeface(typeFace);
        labelPaint.setStrokeWidth(1);
        labelPaint.setShadowLayer(5, 2, 2, Color.BLACK);
        labelPaint.setTextSize(ScreenUtil.spToPx(13f));
        labelPaint.setColor(Color.parseColor("#ffd200"));
        labelPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * sideCount changes only for a non-empty list; a null or empty one keeps the old count. Each
     * call adds one point icon per corner as new children, without removing icons added before.
     */
    public void setAdapter(List<Cell> owns){
        ownCells = owns;
        if (ownCells != null && ownCells.size() > 0) {
            sideCount = ownCells.size();
        }
        for (int i = 0; i < sideCount; i++) {
            // Offsetting by half of pointSize centers the icon on the corner.
            Point sidePoint = new Point((int) (centerX + radius * Math.cos(pi / 2 - i * 2 * pi / sideCount)),
                    (int) (centerY - radius * Math.sin(pi / 2 - i * 2 * pi / sideCount)));
            ImageView imageView = new ImageView(context);
            imageView.setX(sidePoint.x - pointSize / 2);
            imageView.setY(sidePoint.y - pointSize / 2);
            imageView.setBackgroundResource(R.drawable.icon_pk_popup_diagram_point);
            addView(imageView, new LayoutParams(pointSize, pointSize));
        }
        invalidate();
    }

    /**
     * Places each label by where its corner lies relative to the center, using the label's
     * measured width and the font's line height.
     */
    private void drawLabels(Canvas canvas) {
        vertices.clear();
        for (int i = 0; i < sideCount; i++) {
            Point sidePoint = new Point((int) (centerX + radius * Math.cos(pi / 2 - i * 2 * pi / sideCount)),
                    (int) (centerY - radius * Math.sin(pi / 2 - i * 2 * pi / sideCount)));
            vertices.add(sidePoint);

            Rect bounds = new Rect();
            String mTitle = ownCells.get(i).getDesc();
            labelPaint.getTextBounds(mTitle, 0, mTitle.length(), bounds);
            labelWidth = bounds.right - bounds.left;
            Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
            labelHeight = fontMetrics.bottom - fontMetrics.top;
            // Corners on the vertical axis get centered labels, above the top corner and below the
            // bottom one; right-side labels start past the corner and left-side ones end before
            // it.
            if (sidePoint.x == centerX) {
                if (sidePoint.y < centerY) {
                    canvas.drawText(mTitle, sidePoint.x - labelWidth / 2, sidePoint.y - labelHeight * 2 / 3, labelPaint);
                } else
                    canvas.drawText(mTitle, sidePoint.x - labelWidth / 2, sidePoint.y + labelHeight * 3 / 2, labelPaint);
            } else if (sidePoint.x > centerX) {
                canvas.drawText(mTitle, sidePoint.x + labelWidth / 4, sidePoint.y + labelHeight / 2, labelPaint);
            } else {
                // Starts 5/4 of the label width plus half a line left of the corner, so the text
                // ends a quarter width and half a line short of it. With width 80 and line height
                // 20 the text starts at x − 110 and ends 30 px before the corner.
                canvas.drawText(mTitle, sidePoint.x - labelWidth * 5 / 4 - labelHeight / 2, sidePoint.y + labelHeight / 2, labelPaint);
            }
        }
    }

    /**
     * Doesn't change sideCount; drawOtherPolygon reads otherCells up to index sideCount − 1, so
     * this list needs at least as many cells as the own list.
     */
    public void setOtherAdapter(List<Cell> others){
        otherCells = others;
        invalidate();
    }

    /**
     * setColor also sets alpha, so the fill alpha of 100 is applied again afterwards to keep the
     * fill translucent.
     */
    public void setOwnAcountColor(int color){
        ownStrokePaint.setColor(color);
        ownFillPaint.setColor(color);
        ownFillPaint.setAlpha(100);
        invalidate();
    }

    public void setTextColor(int color){

        labelPaint.setColor(color);
        invalidate();
    }


    public void setOtherAcountColor(int color){
        otherStrokePaint.setColor(color);
        otherFillPaint.setColor(color);
        otherFillPaint.setAlpha(100);
        invalidate();
    }



    /**
     * Grid first, then the comparison polygon, then labels and the own polygon on top. Labels take
     * their text from ownCells, so they are drawn only when it has cells.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        if (otherCells != null && otherCells.size() > 0) {
            drawOtherPolygon(canvas);
        }
        if (ownCells != null && ownCells.size() > 0) {
            drawLabels(canvas);
            drawOwnPolygon(canvas);
        }
    }

    private void drawGrid(Canvas canvas){
        gridPath.reset();
        gridFillPaint.setAlpha(100);
        for (int i = 0; i < sideCount; i++) {
            Point sidePoint = new Point((int) (centerX + radius * Math.cos(pi / 2 - i * 2 * pi / sideCount)),
                    (int) (centerY - radius * Math.sin(pi / 2 - i * 2 * pi / sideCount)));
            // Spokes are drawn before the filled grid, so the translucent fill lies over them.
            canvas.drawLine(centerX, centerY, sidePoint.x, sidePoint.y, gridLinePaint);

            if (i == 0) {
                gridPath.moveTo(sidePoint.x, sidePoint.y);
            } else {
                gridPath.lineTo(sidePoint.x, sidePoint.y);
            }
        }
        gridPath.close();

        canvas.drawPath(gridPath, gridFillPaint);
    }

    private void drawOwnPolygon(Canvas canvas) {
        ownPath.reset();
        canvas.save();
        for (int i = 0; i < sideCount; i++) {
            Cell cell = ownCells.get(i);
            // Count is read as a percent: count 50 with radius 200 gives 100, and counts over 100
            // reach past the grid.
            int realRadius = (int) (radius *(cell.getCount()*1.0/100));
            Point sidePoint = new Point((int) (centerX + realRadius * Math.cos(pi / 2 - i * 2 * pi / sideCount)),
                    (int) (centerY - realRadius * Math.sin(pi / 2 - i * 2 * pi / sideCount)));
            if (i == 0) {
                ownPath.moveTo(sidePoint.x, sidePoint.y);
            } else {
                ownPath.lineTo(sidePoint.x, sidePoint.y);
            }
        }
        ownPath.close();

        canvas.drawPath(ownPath, ownFillPaint);
        canvas.drawPath(ownPath, ownStrokePaint);
        canvas.restore();
    }

    private void drawOtherPolygon(Canvas canvas) {
        otherPath.reset();
        canvas.save();
        for (int i = 0; i < sideCount; i++) {
            Cell cell = otherCells.get(i);
            int realRadius = (int) (radius *(cell.getCount()*1.0/100));
            Point sidePoint = new Point((int) (centerX + realRadius * Math.cos(pi / 2 - i * 2 * pi / sideCount)),
                    (int) (centerY - realRadius * Math.sin(pi / 2 - i * 2 * pi / sideCount)));
            if (i == 0) {
                otherPath.moveTo(sidePoint.x, sidePoint.y);
            } else {
                otherPath.lineTo(sidePoint.x, sidePoint.y);
            }
        }
        otherPath.close();

        canvas.drawPath(otherPath, otherFillPaint);
        canvas.drawPath(otherPath, otherStrokePaint);
        canvas.restore();
    }

    /**
     * Both polygon draw methods reset and rebuild their paths, so this empties them only until the
     * next onDraw.
     */
    public void clearPaths() {
        if (ownPath != null && otherPath != null) {
            ownPath.reset();
            otherPath.reset();
        }
    }

    /**
     * centerX here is always half of width, unlike the screen-width rule in init, and radius still
     * comes from height. Icons already added by setAdapter keep their old positions.
     */
    public void setWidth(int width) {
        this.width = width;
        centerX = this.width / 2;
        centerY = this.height / 2;
        radius = (height - ScreenUtil.dpToPx(60f)) / 2;
        invalidate();
    }

    /**
     * Recomputes the same geometry as setWidth with the new height; existing icons are not moved.
     */
    public void setHeight(int height) {
        this.height = height;
        centerX = this.width / 2;
        centerY = this.height / 2;
        radius = (height - ScreenUtil.dpToPx(60f)) / 2;

        invalidate();
    }
}
