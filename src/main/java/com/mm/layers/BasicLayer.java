/*
 * Draws a single bitmap through the layer's matrix and works out the bitmap's on-screen center
 * from that matrix's scale and translation entries.
 */
package com.mm.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public class BasicLayer extends Layer {
    protected Bitmap mImageBitmap;

    public BasicLayer(Bitmap b){
        this(b, null);
    }

    public BasicLayer(Bitmap b,Matrix m) {
        super(m);
        // The bitmap is required up front because draw and getCenter dereference it without
        // checks.
        if (b == null) {
            throw new NullPointerException();
        }

        mImageBitmap = b;
    }

    public void draw(Canvas canvas) {
        // A null Paint draws the bitmap with default settings.
        canvas.drawBitmap(mImageBitmap, mMatrix, null);
    }

    public PointF getCenter() {
        float[] matrixValues = new float[9];
        // Example: a 400x300 bitmap with scale 0.5 and translation (10, 20) gives a center of (10
        // + 0.5*400/2, 20 + 0.5*300/2) = (110, 95).
        mMatrix.getValues(matrixValues);

        //Applying matrix on the initial image.
        //X1=MatrixScaleX*InitialCenterX + MatrixTranslateX
        //Y1=MatrixScaleY*InitialCenterY + MatrixTranslateY
        float centerX = matrixValues[Matrix.MTRANS_X]
                + matrixValues[Matrix.MSCALE_X] * mImageBitmap.getWidth() / 2;
        float centerY = matrixValues[Matrix.MTRANS_Y]
                + matrixValues[Matrix.MSCALE_Y]*mImageBitmap.getHeight()/2;

        return new PointF(centerX,centerY);
    }
}
