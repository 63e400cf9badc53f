/*
 * Base for drawable layers: each one holds a transform matrix that move, rotate and scale change,
 * plus a backup copy. confirm saves the current matrix into the backup, and cancel rolls the
 * matrix back to it. Subclasses supply drawing and a center point.
 */
package com.mm.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public abstract class Layer {
    protected Matrix mMatrix;
    private final Matrix mMatrixBackup;

    public Layer() {
        this(null);
    }

    public Layer(Matrix matrix) {
        if (matrix == null) {
            mMatrix = new Matrix();
        } else {
            // The caller's Matrix object itself is kept, not a copy, so the layer's later edits
            // change that object.
            mMatrix = matrix;
        }

        // This first snapshot lets cancel before any confirm restore the construction state.
        mMatrixBackup = new Matrix(mMatrix);
    }

    public void move(float distX, float distY) {
        // The post* calls apply after the existing transform, so distances and pivots are in view
        // coordinates.
        mMatrix.postTranslate(distX, distY);
    }

    public void rotate(float deg, float px, float py) {
        mMatrix.postRotate(deg, px, py);
    }

    public void scale(float factor, float px, float py) {
        mMatrix.postScale(factor, factor, px, py);
    }

    public void confirm() {
        mMatrixBackup.set(mMatrix);
    }

    public void cancel() {
        mMatrix.set(mMatrixBackup);
    }


    public abstract PointF getCenter();

    public abstract void draw(Canvas canvas);
}
