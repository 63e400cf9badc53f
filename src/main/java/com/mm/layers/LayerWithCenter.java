/*
 * Keeps its own copy of the image center instead of deriving it from the matrix. That copy is
 * shifted on each move and is saved or restored alongside the matrix on confirm and cancel. The
 * single-argument rotate and scale use it as the pivot.
 */
package com.mm.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public class LayerWithCenter extends BasicLayer {
    protected PointF mImageCenter;
    private final PointF mImageCenterBackup;

    public LayerWithCenter(Bitmap b, Matrix m) {
        super(b, m);

        // The call goes to BasicLayer's version on purpose: this class's getCenter reads
        // mImageCenter, which is still null at this point.
        mImageCenter = super.getCenter();

        mImageCenterBackup = new PointF(mImageCenter.x, mImageCenter.y);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void move(float distX, float distY) {
        super.move(distX, distY);

        // Only moves shift the center, because scaling or rotating about the center leaves that
        // point where it is.
        mImageCenter.offset(distX, distY);
    }

    public void rotate(float deg) {
        rotate(deg, mImageCenter.x, mImageCenter.y);
    }

    public void scale(float factor) {
        scale(factor, mImageCenter.x, mImageCenter.y);
    }

    @Override
    public void confirm() {
        super.confirm();
        mImageCenterBackup.set(mImageCenter);
    }

    @Override
    public void cancel() {
        super.cancel();
        mImageCenter.set(mImageCenterBackup);
    }

    @Override
    public PointF getCenter() {
        // A fresh copy is returned so callers that offset it do not move this layer's center.
        return new PointF(mImageCenter.x, mImageCenter.y);
    }
}
