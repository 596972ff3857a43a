package com.gartavel.corelib.anims;

/**
 * One point of an AnimatorPath: a jump to it (MOVE) or a straight line to it (LINE).
 */
public class PathPoint {
    public static final int MOVE = 0;
    public static final int LINE = 1;

    public final float mX, mY;
    public final int mOperation;

    public PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }
}
