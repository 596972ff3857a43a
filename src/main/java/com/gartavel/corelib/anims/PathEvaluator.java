package com.gartavel.corelib.anims;

import android.animation.TypeEvaluator;

/**
 * Towards a LINE point the value moves straight by the fraction; to a MOVE point it jumps.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {
    @Override
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        if (endValue.mOperation == PathPoint.LINE) {
            return new PathPoint(PathPoint.LINE,
                    startValue.mX + fraction * (endValue.mX - startValue.mX),
                    startValue.mY + fraction * (endValue.mY - startValue.mY));
        }
        return endValue;
    }
}
