package com.gartavel.corelib.anims;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The points that an ObjectAnimator with a PathEvaluator walks through, in order.
 */
public class AnimatorPath {
    private final ArrayList<PathPoint> mPoints = new ArrayList<>();

    public void moveTo(float x, float y) {
        mPoints.add(new PathPoint(PathPoint.MOVE, x, y));
    }

    public void lineTo(float x, float y) {
        mPoints.add(new PathPoint(PathPoint.LINE, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return mPoints;
    }
}
