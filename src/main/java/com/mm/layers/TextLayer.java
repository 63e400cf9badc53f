/*
 * Draws a text string along a straight baseline path that is re-transformed by the layer matrix on
 * every draw, so moves and rotations carry the text with them. Scaling also multiplies the paint's
 * text size. That size is backed up and restored in step with the matrix on confirm and cancel.
 * The center is taken from the matrix translation plus half the measured text width.
 */
package com.mm.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.mm.utils.FontsTool;

public class TextLayer extends Layer {

    private String text;

    private Paint paint;

    private static final float initialTextSize = 50;
    /**
     * Text size saved at the last confirm; cancel restores it, just as Layer restores the matrix.
     */
    private float backupTextSize = initialTextSize;
    private Path initialPath = new Path();

    private Path pathToDraw = new Path();

    public TextLayer(String text) {
        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(FontsTool.font_light);

        paint.setTextSize(initialTextSize);
        paint.setColor(Color.RED);

        initialPath.moveTo(0, 0);
        // The baseline runs along y = 0 from the origin to the text's measured width at size 50.
        initialPath.lineTo(paint.measureText(text), 0);
    }

    @Override
    public void draw(Canvas canvas) {
        // The untouched base path is transformed into pathToDraw each time, so transforms never
        // build up inside the path itself.
        initialPath.transform(mMatrix, pathToDraw);
        canvas.drawTextOnPath(text, pathToDraw, 0, 0, paint);
    }

    @Override
    public void scale(float factor, float px, float py) {
        // Example: a factor of 1.2 turns size 50 into 60, alongside the matrix scale.
        paint.setTextSize(paint.getTextSize() * factor);
        super.scale(factor, px, py);
    }

    @Override
    public void confirm() {
        backupTextSize = paint.getTextSize();
        super.confirm();
    }

    @Override
    public void cancel() {
        // The text size is restored before the matrix, mirroring the order confirm saves them in.
        paint.setTextSize(backupTextSize);
        super.cancel();
    }

    @Override
    public PointF getCenter() {
        float[] matrixValues = new float[9];
        // Example: a layer fresh from addTextLayer has identity scale and translation (100, 100),
        // so its center is (100 + w/2, 100), where w is the measured text width.
        mMatrix.getValues(matrixValues);

        //Applying matrix on the initial text path (which lies on the line Y=0).
        //X1=MatrixScaleX*InitialCenterX + MatrixTranslateX
        //Y1=MatrixTranslateY
        float centerX = matrixValues[Matrix.MTRANS_X]
                + matrixValues[Matrix.MSCALE_X] * paint.measureText(text) / 2;
        float centerY = matrixValues[Matrix.MTRANS_Y];

        return new PointF(centerX, centerY);
    }
}
