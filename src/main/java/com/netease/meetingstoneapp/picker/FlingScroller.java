package com.netease.meetingstoneapp.picker;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * This class encapsulates scrolling and spline-based flinging within given bounds.
 */
public class FlingScroller {

	/* TUNING CONSTANTS */
    private static final int SPLINE_SIZE = 100;
    private static final int DEFAULT_DURATION = 250;
    
    /* Fling Variables */
    private static float DECELERATION_RATE = (float) (Math.log(0.75) / Math.log(0.9));
    private static float INFLEXION_VELOCITY = 800.0f;
    private static float INFLEXION = 0.4f;
    private static float INFLEXION_COMPLEMENT = 1.0f - INFLEXION;
    /**
     * Has SPLINE_SIZE + 1 samples so that update() can always read index + 1.
     */
    private static final float[] SPLINE_POSITION = new float[SPLINE_SIZE + 1];
    private static float SPLINE_TIME_SCALE;
    private static float SPLINE_AMPLITUDE;
        
    static { // Generate the default spline scrolling and flinging curve
        // lower is not reset for each sample. The curve rises with its parameter and alpha only
        // grows, so each search can start from the previous answer.
        float lower = 0.0f;
        
        for (int i = 0; i <= SPLINE_SIZE; i++) {
            float            alpha = (float) i / SPLINE_SIZE;
            float            upper = 1.0f;
            float          uPrime;
            float          coeff;
            float    currentAplha;

            // Stops once the curve value is within 1e-5 of alpha.
            while (true) { // binary search for the curve parameter whose value matches alpha
                uPrime = (upper - lower) / 2.0f + lower;
                coeff = 3.0f * uPrime * (1.0f - uPrime);
                currentAplha = ((1.0f - uPrime) * INFLEXION + INFLEXION_COMPLEMENT * uPrime) * coeff
                        + uPrime * uPrime * uPrime;
                if (Math.abs(currentAplha - alpha) < 1e-5) {
                    break;
                }
                if (currentAplha > alpha) {
                    upper = uPrime;
                } else {
                    lower = uPrime;
                }
            }

            // The position at time alpha is u^3 + 3u(1-u), where u is the parameter just found.
            SPLINE_POSITION[i] = uPrime * uPrime * uPrime + coeff;
        }

        // Forces the last sample to exactly 1, so a fling ends on its final position and not
        // merely within the search tolerance.
        SPLINE_POSITION[SPLINE_SIZE] = 1.0f;
        SPLINE_TIME_SCALE = 8.0f;
        SPLINE_AMPLITUDE = 1.0f;
        // The amplitude is set to 1 first so that this call returns the raw curve value (about
        // 0.9994 at t = 1). Dividing by that value makes t = 1 map to exactly 1.
        SPLINE_AMPLITUDE = 1.0f / getSplineFlingPosition(1.0f);
    }

   /* CONSTRUCTION FIELDS */
    private boolean finished = true;
    private Interpolator interpolator;
    private final float physicalCoeff;
    private float friction;
    private boolean flywheel;
    
    /* SCROLLING FIELDS */
    private static final int MODE_SCROLL = 0;
    private static final int MODE_FLING = 1;
    private int startX, startY;
    private int finalX, finalY;
    private int minX, maxX, minY, maxY;
    private int currX, currY;
    private int duration;
    private long startTime;
    private int mode;
    private float deltaX, deltaY;
    private float durationReciprocal;

    /* FLING FIELDS */
    private float startVelocity;
    
    /**
     * Create a FlingScroller with default friction and no interpolator.
     * 
     * @param context Application context
     */
    public FlingScroller(Context context) {
        this(context, null);
    }

    /**
     * Create a FlingScroller with default friction and provided interpolator.
     * 
     * @param context Application context
     * @param interpolator Interpolator for deceleration
     */
    public FlingScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }
    
    /**
     * Create a FlingScroller with the specified interpolator. If the flywheel
     * parameter is set to true, successive fling motions will keep on increasing
     * scroll speed. 
     * 
     * @param context Application context
     * @param interpolator Interpolator for deceleration
     * @param flywheel If the flywheel effect should be applied or not
     */
    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        // density * 160 gives pixels per inch, which scales the friction into pixel units.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = ppi;
        friction = computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }
    
    /**
     * Set the new friction to replace the current one.
     * 
     * @param friction The new friction
     */
    public final void setFriction(float friction) {
        this.friction = computeDeceleration(friction);
    }
    
    private float computeDeceleration(float friction) {
        return 386.0878f * physicalCoeff * friction;
    }

    /**
     * Returns whether the scroller has finished scrolling.
     * 
     * @return True if the scroller has finished scrolling, false otherwise
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Force the finished field to a particular value.
     * 
     * @param finished The new finished value
     */
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }
    
    /**
     * Returns how long the scroll event will take, in milliseconds.
     * 
     * @return The duration of the scroll in milliseconds
     */
    public final int getDuration() {
        return duration;
    }

    /**
     * Returns the current X offset in the scroll.
     * 
     * @return The new X offset as an absolute distance from the origin
     */
    public final int getCurrX() {
        return currX;
    }

    /**
     * Returns the current Y offset in the scroll.
     * 
     * @return The new Y offset as an absolute distance from the origin
     */
    public final int getCurrY() {
        return currY;
    }
    
    /**
     * Returns the current velocity.
     * 
     * @return The original velocity less the deceleration. Result may be negative.
     */
    public float getCurrVelocity() {
        // Elapsed time is in milliseconds. With enough elapsed time the result goes below zero.
        return startVelocity - friction * timePassed() / 2000.0f;
    }
    
    /**
     * Returns the start X offset in the scroll.
     * 
     * @return The start X offset as an absolute distance from the origin
     */
    public final int getStartX() {
        return startX;
    }

    /**
     * Returns the start Y offset in the scroll.
     * 
     * @return The start Y offset as an absolute distance from the origin
     */
    public final int getStartY() {
        return startY;
    }

    /**
     * Returns where the scroll will end.
     * 
     * @return The final X offset as an absolute distance from the origin
     */
    public final int getFinalX() {
        return finalX;
    }

    /**
     * Returns where the scroll will end.
     * 
     * @return The final Y offset as an absolute distance from the origin
     */
    public final int getFinalY() {
        return finalY;
    }

    /**
     * Call this when you want to know the new location. The current
     * position is updated from the time elapsed since the start.
     * 
     * @return True if the scroller was still running when called, false if it had already finished.
     */
    public boolean update() {
        // Are we done yet?
        boolean notDone = !finished;

        if (notDone) { // If not, determine the new location.
            int currentTime = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

            if (currentTime < duration) { // If we haven't passed the duration yet, then figure out where we are
                switch (mode) {
                    case MODE_SCROLL:
                        float s;
                        if (interpolator == null) {
                            // With no interpolator, scroll mode uses the same curve as
                            // getSplineFlingPosition.
                            s = getSplineFlingPosition(currentTime * durationReciprocal);
                        } else {
                            s = interpolator.getInterpolation(currentTime * durationReciprocal);
                        }

                        currX = startX + Math.round(s * deltaX);
                        currY = startY + Math.round(s * deltaY);
                        break;
                    case MODE_FLING:
                        float progress = (float) currentTime / duration;
                        // currentTime < duration keeps progress below 1, so index is at most 99
                        // and index + 1 stays in range. For example, progress 0.257 gives index
                        // 25, and the position lies 70% of the way from sample 25 to sample 26.
                        int index = (int) (SPLINE_SIZE * progress);
                        float indexProgress = (float) index / SPLINE_SIZE;
                        float pos = SPLINE_POSITION[index], guesstimateNextPos = SPLINE_POSITION[index + 1];
                        // Interpolate linearly between the two neighbouring spline samples
                        float distanceCoef = (progress - indexProgress) / ((float) (index + 1) / SPLINE_SIZE - indexProgress)
                                * (guesstimateNextPos - pos) + pos;

                        currX = startX + Math.round(distanceCoef * (finalX - startX));
                        // Each frame is clamped to the fling bounds.
                        currX = Math.min(currX, maxX);
                        currX = Math.max(currX, minX);

                        currY = startY + Math.round(distanceCoef * (finalY - startY));
                        currY = Math.min(currY, maxY);
                        currY = Math.max(currY, minY);

                        // A fling can finish before its duration once both axes reach their final
                        // values.
                        if (currX == finalX && currY == finalY) {
                            finished = true;
                        }
                } 
            } else { // We are done now...we have gone past the time
                currX = finalX;
                currY = finalY;
                finished = true;
            }
        }
        // Returns the state from before this call, so the call that finishes the scroll still
        // returns true.
        return notDone;
    }

    /**
     * Start scrolling from a given point to a given point over a default duration of 250ms, and return.
     * 
     * @param startX The starting X coordinate
     * @param startY The starting Y coordinate
     * @param dx The distance to scroll along the x-axis
     * @param dy The distance to scroll along the y-axis
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }
    
    /**
     * Start scrolling from a given point to a given point over the specified duration in milliseconds and return.
     * 
     * @param startX Starting horizontal scroll offset in pixels.
     * @param startY Starting vertical scroll offset in pixels.
     * @param dx Horizontal distance to scroll in pixels.
     * @param dy Vertical distance to scroll in pixels.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = MODE_SCROLL;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        // A zero duration makes this infinite, but update() then goes straight to the
        // past-duration branch and snaps to the end.
        durationReciprocal = 1.0f / this.duration;
    }

    /**
     * Start scrolling based on a fling gesture. The distance traveled will depend on the initial velocity of the 
     * fling gesture.
     * 
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per second
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per second
     * @param minX Minimum X value. The scroller will not scroll past this point
     * @param maxX Maximum X value. The scroller will not scroll past this point
     * @param minY Minimum Y value. The scroller will not scroll past this point
     * @param maxY Maximum Y value. The scroller will not scroll past this point
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Flywheel: the old velocity is projected onto the old direction. It is added only when
        // both axes keep the same sign.
        if (flywheel && !finished) { // Continue a scroll or fling in progress
            float oldVel = getCurrVelocity();
            float dx = finalX - this.startX;
            float dy = finalY - this.startY;
            float hyps = (float) Math.sqrt(dx * dx + dy * dy);
            float ndx = dx / hyps;
            float ndy = dy / hyps;
            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) && 
                    Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }
        
        mode = MODE_FLING;
        finished = false;
        
        float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        startVelocity = velocity;
        // For velocity 2000 px/s, 0.4 * 2000 / 800 = 1 and ln 1 = 0, which gives a 1000 ms fling
        // and totalDistance 800 px. Zero velocity gives ln 0 = -infinity, so both the duration and
        // the distance become 0.
        duration = (int) (1000 * Math.exp(Math.log(INFLEXION * velocity / INFLEXION_VELOCITY) / (DECELERATION_RATE - 1.0)));
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        
        // Avoids 0 / 0 when velocity is zero; the distance is 0 in that case anyway.
        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        int totalDistance = (int) (INFLEXION_VELOCITY * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * 
                Math.log(INFLEXION * velocity / INFLEXION_VELOCITY)));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + Math.round(totalDistance * coeffX);
        // The final position is clamped to the bounds, so a fling near an edge ends early.
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + Math.round(totalDistance * coeffY);
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Maps t in [0, 1] onto the curve. At x = 1 both branches give e^-1, so the curve is
     * continuous. After scaling by the amplitude, t = 1 gives 1.
     */
    static float getSplineFlingPosition(float t) {
        float x;

        x = t * SPLINE_TIME_SCALE;
        if (x < 1.0f) {
            x -= 1.0f - (float) Math.exp(-x);
        } else {
            float start = 0.36787945f; // e^-1
            x = start + (1.0f - (float) Math.exp(1.0f - x)) * (1.0f - start);
        }
        
        return x * SPLINE_AMPLITUDE;
    }

    /**
     * Stops the animation, moving the current position to the final position.
     */
    public void forceFinished() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }
    
    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinalX(int)} or {@link #setFinalY(int)}.
     * 
     * @param extend Additional time to scroll in milliseconds
     */
    public void extendDuration(int extend) {
        // The new duration is counted from the original start, e.g. 300 ms passed plus an extend
        // of 200 gives 500.
        int passed = timePassed();
        duration = passed + extend;
        durationReciprocal = 1.0f / duration;
        finished = false;
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     * 
     * @return The elapsed time in milliseconds
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

    public void setFinalX(int newX) {
        finalX = newX;
        // deltaX drives scroll mode only; fling mode reads finalX directly.
        deltaX = finalX - startX;
        finished = false;
    }

    public void setFinalY(int newY) {
        finalY = newY;
        deltaY = finalY - startY;
        finished = false;
    }
    
    /**
     * Checks if this FlingScroller instance is moving in the specified direction.
     * 
     * @param velocityX Velocity along the X axis
     * @param velocityY Velocity along the Y axis
     * @return True if the direction matches, false otherwise
     */
    public boolean isScrollingInDirection(float velocityX, float velocityY) {
        // Uses signum, so a zero velocity on an axis matches only a zero displacement on that
        // axis.
        return !finished &&
            Math.signum(velocityX) == Math.signum(finalX - startX) &&
            Math.signum(velocityY) == Math.signum(finalY - startY);
    }
}
