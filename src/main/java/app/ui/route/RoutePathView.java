/*
 * Draws an animated route line between two points. startAnimation builds the path, sets up a
 * stroke paint and measures the path's length, and an ObjectAnimator then calls setPhase to slide
 * a dash pattern so the line grows from start to end. buildPath draws one straight segment when
 * the points are close on either axis, and otherwise a horizontal run, two sampled arcs and a
 * final line.
 */
package app.ui.route;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import app.util.DimensionUtils;

public class RoutePathView extends View {

    public float pathLength;
    public Path path;
    public Paint paint;
    public Point start, end;

    public RoutePathView(Context context) {
        super(context);
    }

    /**
     * path and paint are set only here, so this must run before the view is drawn or setPhase is
     * called.
     */
    public void startAnimation(Point start, Point end, int pathColor, long animDuration) {
        this.start = start;
        this.end = end;

        buildPath();

        paint = new Paint();
        paint.setColor(pathColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 4));
        paint.setStyle(Paint.Style.STROKE);
        PathMeasure pm = new PathMeasure(path, false);
        pathLength = pm.getLength();

        // drives setPhase()
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void setPhase(float phase) {
        // Dash and gap both equal the path length, so phase 1 pushes the dash fully into the gap
        // and nothing shows, while phase 0 shows the whole path. Values in between show the first
        // (1 - phase) of it, and negative phases are clamped to 0.
        paint.setPathEffect(new DashPathEffect(new float[]{pathLength, pathLength}, Math.max(phase * pathLength, 0.0f)));
        invalidate();
    }

    public void buildPath() {
        boolean goingDown = start.y < end.y;
        boolean goingLeft = start.x >= end.x;

        float dX = end.y - start.y;
        float dY = end.x - start.x;
        float curveRadius;
        // dX holds the vertical distance and dY the horizontal one, so the radius is a signed
        // fraction of the width, with a larger fraction for taller routes. Example: dY = 300 and
        // dX = 150 give 300 / 30 = 10, and leftHalfWidth = 150 - 10 = 140.
        if (Math.abs(dX) < 100) {
            curveRadius = dY / 50;
        } else {
            if (Math.abs(dX) < 200) {
                curveRadius = dY / 30;
            } else {
                curveRadius = dY / 10;
            }
        }
        float secondPointDx = 2 * curveRadius;
        float leftHalfWidth = (dY / 2) - curveRadius;
        float curveDy = dX;
        if ((!goingDown && goingLeft) || (goingDown && !goingLeft)) {
            curveDy -= secondPointDx;
        }

        path = new Path();
        path.moveTo(start.x, start.y);
        // When either distance is 50 or less, no arcs are added and the path is a single straight
        // segment.
        if (Math.abs(dY) > 50 && Math.abs(dX) > 50) {
            path.lineTo(start.x + leftHalfWidth, start.y);

            PointF p1, p2;
            if ((!goingDown && goingLeft) || (goingDown && !goingLeft)) {
                p1 = new PointF(start.x + leftHalfWidth, start.y + curveRadius);
                p2 = new PointF(start.x + leftHalfWidth + secondPointDx, start.y + curveDy + curveRadius);
            }
            else {
                p1 = new PointF(start.x + leftHalfWidth, start.y - curveRadius);
                p2 = new PointF(start.x + leftHalfWidth + secondPointDx, start.y + curveDy + curveRadius);
            }

            addCurve(goingDown, goingLeft, true, p1, curveRadius, start.y);
            addCurve(goingDown, goingLeft, false, p2, curveRadius, start.y + curveDy + curveRadius);
        }

        path.lineTo(end.x, end.y);
    }

    /**
     * Traces at most a quarter circle around p1. It moves y one radius away from startY in steps
     * of 5% of the radius and solves x from the circle equation, skipping points where the square
     * root gives NaN. firstCurve flips which side of p1 x falls on, so the two calls bend in
     * opposite directions.
     */
    public void addCurve(boolean goingDown, boolean goingLeft, boolean firstCurve, PointF p1, float curveRadius, float startY) {
        float x;
        float y = startY;
        if (goingDown) {
            if (!goingLeft) {
                float endY = startY + curveRadius;
                for (; y <= endY; y += 0.05 * curveRadius) {
                    x = p1.x + (((float) Math.sqrt(Math.pow(curveRadius, 2) - Math.pow(y - p1.y, 2))) * (firstCurve ? 1 : -1));
                    if (!Double.isNaN(x))
                        path.lineTo(x, y);
                }
            } else {
                float endY = startY - curveRadius;
                // curveRadius is negative on leftward routes, so endY lies above startY and the
                // step is positive: with r = -10, y rises by 0.5 from startY to startY + 10.
                for (; y <= endY; y += 0.05 * curveRadius * -1) {
                    x = p1.x + (((float) Math.sqrt(Math.pow(curveRadius, 2) - Math.pow(y - p1.y, 2))) * (firstCurve ? -1 : 1));
                    if (!Double.isNaN(x))
                        path.lineTo(x, y);
                }
            }
        } else {
            if (!goingLeft) {
                float endY = startY - curveRadius;
                for (; y >= endY; y -= 0.05 * curveRadius) {
                    x = p1.x + (((float) Math.sqrt(Math.pow(curveRadius, 2) - Math.pow(y - p1.y, 2))) * (firstCurve ? 1 : -1));
                    if (!Double.isNaN(x))
                        path.lineTo(x, y);
                }
            } else {
                float endY = startY + curveRadius;
                for (; y >= endY; y += 0.05 * curveRadius) {
                    x = p1.x + (((float) Math.sqrt(Math.pow(curveRadius, 2) - Math.pow(y - p1.y, 2))) * (firstCurve ? -1 : 1));
                    if (!Double.isNaN(x))
                        path.lineTo(x, y);
                }
            }
        }
    }
}
