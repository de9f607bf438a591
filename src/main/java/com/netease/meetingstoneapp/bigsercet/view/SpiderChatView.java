/*
 * Draws a five-axis radar chart. setAdapter takes a map of percentage strings keyed by the letters
 * in keys, puts an icon and a label/value column at each axis tip, and stores the map. onDraw
 * reads the same map to trace a closed polygon whose vertices lie along those axes at the given
 * percentage of the radius. All geometry comes from Configs.SCREEN_WIDTH, not from the view's
 * measured size. The shared path is reset before each rebuild.
 */
package com.netease.meetingstoneapp.bigsercet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.HashMap;

import ne.sh.utils.commom.misc.ScreenUtil;

public class SpiderChatView extends FrameLayout {
    /**
     * Child views, one per axis; index i matches iconResIds, labels and keys at the same index.
     */
    private ImageView[] iconViews = new ImageView[5];
    private MeetingStoneTextView[] labelViews = new MeetingStoneTextView[5];
    private MeetingStoneTextView[] valueViews = new MeetingStoneTextView[5];

    /**
     * Chart centre in view pixels, fixed at construction from the screen width.
     */
    private int centerX;
    private int centerY;
    private int radius;
    private Path path;
    private Paint outlinePaint;
    private Paint fillPaint;

    // The drawables for spider chat.
    private int[] iconResIds = {
            R.drawable.bg_mythic_me_diagram_laber1,
            R.drawable.bg_mythic_me_diagram_laber5,
            R.drawable.bg_mythic_me_diagram_laber4,
            R.drawable.bg_mythic_me_diagram_laber3,
            R.drawable.bg_mythic_me_diagram_laber2};
    /**
     * Approximates pi. Axis i sits at angle/2 - i*2*angle/5, so axis 0 points straight up and the
     * rest step 72 degrees counterclockwise: upper-left, lower-left, lower-right, upper-right.
     */
    private float angle = 3.14F;
    private HashMap<String, String> data = new HashMap<>();
    private String[] labels = {"综合能力", "伤害规避", "伤害量", "存活能力", "治疗量"};
    /**
     * Map keys read by setAdapter and onDraw; each must map to a numeric percentage string for
     * onDraw to parse.
     */
    private String[] keys = {"a", "t", "d", "s", "h"};
    private boolean showLabels;

    public SpiderChatView(@NonNull Context context) {
        this(context, null);
    }

    public SpiderChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpiderChatView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpiderChat, defStyleAttr, 0);
        // Index 0 of the SpiderChat styleable decides whether axis captions are shown; when absent
        // it defaults to false.
        showLabels = a.getBoolean(0, false);
        a.recycle();
        // initPaints reads the screen width, so Configs.SCREEN_WIDTH must be set before the view
        // is constructed.
        initPaints();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Initialize the geometry and the required paints
     */
    private void initPaints() {
        // ViewGroups skip onDraw by default; without this the polygon would never be painted.
        setWillNotDraw(false);
        centerX = Configs.SCREEN_WIDTH / 2;
        // The vertical centre scales with screen width: on a 1440-pixel-wide screen it is 496 px
        // from the top.
        centerY = Configs.SCREEN_WIDTH * 496 / 1440;
        radius = ScreenUtil.dpToPx(107.0f);
        path = new Path();
        outlinePaint = new Paint();
        outlinePaint.setColor(Color.rgb(255, 255, 255));
        outlinePaint.setStrokeWidth(ScreenUtil.dpToPx(0.96f));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Drawn first as a wider 2.5dp translucent grey stroke (alpha 153) under the 0.96dp white
        // outline, giving the edge a soft border. Both paints only stroke, so the polygon's
        // interior stays unfilled.
        fillPaint = new Paint();
        fillPaint.setColor(Color.rgb(206, 207, 214));
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(ScreenUtil.dpToPx(2.5f));
        fillPaint.setAlpha((int) (255 * .6f));
        fillPaint.setStyle(Paint.Style.STROKE);
    }

    public void setAdapter(HashMap<String, String> data) {
        // Clearing children first keeps repeated calls from stacking duplicate icons and labels.
        removeAllViews();
        resetPath();
        if (data != null) {
            this.data = data;
            int iconSize = ScreenUtil.dpToPx(40.0f);
            for (int i = 0; i < 5; i++) {
                iconViews[i] = new ImageView(getContext());
                iconViews[i].setBackgroundResource(iconResIds[i]);
                LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
                // Axis tip at full radius. For i = 0 the cosine is about 0 and the sine about 1,
                // so the icon centres at (centerX, centerY - radius).
                Point point = new Point((int) (centerX - radius * Math.cos(angle / 2 - i * 2 * angle / 5)),
                        (int) (centerY - radius * Math.sin(angle / 2 - i * 2 * angle / 5)));
                // Offsetting by half the icon size centres the 40dp icon on the tip.
                iconViews[i].setX(point.x - iconSize / 2);
                iconViews[i].setY(point.y - iconSize / 2);
                addView(iconViews[i], layoutParams);

                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                // Axes 1 and 2 lie left of centre, so their text column is shifted 80dp left of
                // the tip. The other axes put it 20dp to the right. Every column is raised 15dp.
                if (i == 0) {
                    linearLayout.setX(point.x + ScreenUtil.dpToPx(20.0f));
                    linearLayout.setY(point.y - ScreenUtil.dpToPx(15.0f));
                } else if (i < 3 && i > 0) {
                    linearLayout.setX(point.x - ScreenUtil.dpToPx(80.0f));
                    linearLayout.setY(point.y - ScreenUtil.dpToPx(15.0f));
                } else {
                    linearLayout.setX(point.x + ScreenUtil.dpToPx(20.0f));
                    linearLayout.setY(point.y - ScreenUtil.dpToPx(15.0f));
                }
                addView(linearLayout, new LayoutParams(ScreenUtil.dpToPx(60.0f),
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                labelViews[i] = new MeetingStoneTextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(60.0f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The label view is created even when its text is empty, so every column keeps the
                // same two-row structure.
                if (showLabels) {
                    labelViews[i].setText(labels[i]);
                } else {
                    labelViews[i].setText("");
                }
                labelViews[i].setGravity(Gravity.CENTER);
                labelViews[i].setTextSize(12);
                labelViews[i].setTextColor(Color.parseColor("#FFD200"));
                labelViews[i].setShadowLayer(2, 2, 2, Color.BLACK);
                linearLayout.addView(labelViews[i], params);

                valueViews[i] = new MeetingStoneTextView(getContext());
                params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(60.0f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                valueViews[i].setGravity(Gravity.CENTER);
                valueViews[i].setTextSize(13);
                valueViews[i].setTextColor(Color.parseColor("#F3F5F5"));
                valueViews[i].setShadowLayer(2, 2, 2, Color.BLACK);
                linearLayout.addView(valueViews[i], params);
            }
            // Values appear in parentheses with a percent sign, e.g. "42" becomes "(42%)".
            for (int i = 0; i < keys.length; i++) {
                valueViews[i].setText("(" + this.data.get(keys[i]) + "%" + ")");
            }
            // The view must already carry layout params here. The height becomes
            // SCREEN_WIDTH*516/750, e.g. 516 px on a 750-pixel-wide screen.
            ViewGroup.LayoutParams viewParams = getLayoutParams();
            viewParams.height = Configs.SCREEN_WIDTH * 516 / 750;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a non-empty map has been supplied.
        if (data != null && data.size() > 0) {
            resetPath();
            canvas.save();
            for (int i = 0; i < keys.length; i++) {
                // Scales the radius by the percentage: with radius 300 px and value "50", the
                // vertex sits 150 px from the centre along axis i.
                int rangeRadius = (int) (radius * ((Double.parseDouble(data.get(keys[i]))) * 1.0 / 100));
                Point point = new Point((int) (centerX - rangeRadius * Math.cos(angle / 2 - i * 2 * angle / 5)),
                        (int) (centerY - rangeRadius * Math.sin(angle / 2 - i * 2 * angle / 5)));
                // The first vertex starts the subpath and the rest connect to it in axis order;
                // close() then joins the last vertex back to the first.
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            path.close();
            // The grey halo is drawn before the white outline so the thin white line stays on top.
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, outlinePaint);
            canvas.restore();
        }
    }

    /**
     * Reset the draw path.
     */
    private void resetPath() {
        if (path != null) {
            path.reset();
        }
    }
}
