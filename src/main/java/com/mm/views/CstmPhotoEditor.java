/*
 * A view that draws a stack of layers in list order. On the first size change, the photo at
 * imagePath is fitted and centered to the view as the bottom layer. addLayerFromAsset and
 * addTextLayer append a layer and make it the one touch gestures edit until confirm or cancel.
 * move() switches to a mode where gestures scale, rotate and move every layer together. Only while
 * one of these two modes is active are touch events passed to the scale, rotate and scroll
 * detectors. saveImage renders the whole view to a bitmap file.
 */
package com.mm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.almeros.android.multitouch.gesturedetectors.RotateGestureDetector;
import com.avyapps.makemeold.R;
import com.mm.layers.BasicLayer;
import com.mm.layers.Layer;
import com.mm.layers.LayerWithCenter;
import com.mm.layers.TextLayer;
import com.mm.utils.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class CstmPhotoEditor extends View {

    private static final String TAG = CstmPhotoEditor.class.getSimpleName();

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private GestureDetector mMoveDetector;

    /**
     * Makes sure the photo layer is built only once, on the first onSizeChanged.
     */
    private boolean measured = false;

    /**
     * Must be set before the view's first layout, because that is when the photo is decoded.
     */
    private String imagePath;

    /**
     * Drawn first to last, so earlier layers lie underneath; a layer being added is always the
     * last entry.
     */
    private LinkedList<Layer> layerList = new LinkedList<Layer>();

    private LayerWithCenter firstBasicLayer = null;

    /**
     * The layer that gestures edit. It is set by addLayer and cleared by confirm or cancel.
     */
    private Layer touchLayer = null;

    /**
     * The pivot for scaling and rotating touchLayer. It is only shifted on scroll, since turning
     * or scaling about it leaves it in place.
     */
    private PointF newLayerCenter = null;

    public boolean moveAll = false;

    /**
     * Starts true. It is set again by confirm and cleared only by a successful saveImage.
     */
    private boolean changed = true;

    public CstmPhotoEditor(Context context) {
        super(context);
        init();
    }

    public CstmPhotoEditor(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public CstmPhotoEditor(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {//render this view with a software layer
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        mScaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(this.getContext(), new RotateListener());
        mMoveDetector = new GestureDetector(this.getContext(), new MoveListener());
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void confirm() {
        changed = true;
        // When both modes are active, move-all mode wins here, in cancel and in every gesture
        // listener.
        if (moveAll) {
            for (Layer l : layerList) {
                l.confirm();
            }
            moveAll = false;
        } else if (touchLayer != null) {
            touchLayer.confirm();
            touchLayer = null;
            newLayerCenter = null;
        }
    }

    public void cancel() {
        if (moveAll) {
            for (Layer l : layerList) {
                l.cancel();
            }
            moveAll = false;
            invalidate();
        } else if (touchLayer != null) {
            // Removes the just-added layer, which addLayer appended at the end; cancel does not
            // change the changed flag.
            layerList.removeLast();
            touchLayer = null;
            newLayerCenter = null;
            invalidate();
        }
    }

    public void move() {
        moveAll = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even while not editing. Only in an editing mode are they passed on
        // and the view redrawn.
        if (touchLayer != null || moveAll) {
            // All three detectors see every event, so one two-finger gesture can scale, rotate and
            // pan at once.
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);
            invalidate();//actually draws figures on layer
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Layer l : layerList) {
            l.draw(canvas);//draws all figures from LinkedList layerList (all elements basically method draw of each
            //element of that array-list)
        }
        super.onDraw(canvas);
    }

    /**
     * Renders the view at its current size and closes the stream once written.
     */
    public boolean saveImage(File file, Bitmap.CompressFormat format) throws IOException {
        // The file has the view's current pixel size, and draw runs the full View drawing pass,
        // including onDraw.
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        draw(c);

        boolean res;
        try (FileOutputStream out = new FileOutputStream(file)) {
            res = b.compress(format, 100, out);
        }
        // Only a successful compress marks the image as saved; a thrown IOException skips this
        // line, leaving the flag unchanged.
        changed = !res;

        return res;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Later size changes, such as a rotation, neither decode the photo again nor refit it.
        if (!measured) {
            measured = true;
            createFirstBasicLayer(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void createFirstBasicLayer(int viewWidth, int viewHeight) {
        Bitmap imageBitmap = BitmapLoader.decodeBitmapFile(imagePath, viewWidth, viewHeight);

        // On decode failure no photo layer exists, so firstBasicLayer stays null and move-all
        // gestures turn about the view's center.
        if(imageBitmap == null){
            Toast.makeText(getContext(), R.string.failed_to_load_image_message,Toast.LENGTH_SHORT).show();
        }
        else {
            Matrix mat = new Matrix();

            RectF drawableRect = new RectF(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit and centers the result. Example: a 1000x500 bitmap in
            // a 500x800 view gets scale 0.5 and y translation (800 - 250) / 2 = 275, so its center
            // is (250, 400).
            if (!mat.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER)) {
                Log.w(TAG, "matrix can't be represented by the rectangle mapping!");
            }
            //drawableRect - source rectangle,
            //viewRect - destination,
            //Matrix.ScaleToFit - (CENTER, START, END, FILL - the way of scaling)

            firstBasicLayer = new LayerWithCenter(imageBitmap, mat);

            // Added first so it draws beneath every later layer; LayerWithCenter keeps its center
            // current through moves for move-all pivots.
            layerList.add(firstBasicLayer);
        }
    }

    public void addLayerFromAsset(String path){
        // The decode target is the view's current size.
        Bitmap imageBitmap = BitmapLoader.decodeAssetFile(getContext().getAssets(), path, getWidth(), getHeight());

        if(imageBitmap == null){
            Toast.makeText(getContext(), R.string.failed_to_load_image_message,Toast.LENGTH_SHORT).show();
        }
        else {
            // A BasicLayer built without a matrix gets an identity one, so the image starts at the
            // view's top-left corner.
            addLayer(new BasicLayer(imageBitmap));
        }
    }

    public void addTextLayer(String text){
        TextLayer l = new TextLayer(text);
        //offset the text away from the top-left corner
        l.move(100, 100);
        // addLayer reads the center after this offset, so the text's pivot starts at (100 + text
        // width / 2, 100).
        addLayer(l);
    }

    private void addLayer(Layer l){
        layerList.add(l);//adding new element of the image to the Array like a main image photo

        touchLayer = l;//the new layer becomes the one being manipulated
        // Every shown getCenter returns a new PointF, so later offsets of this point leave the
        // layer's own state alone.
        newLayerCenter = l.getCenter();//giving center of the current manipulated element of the array to newLayerCenter

        invalidate();//activate changes @onDraw(canvas);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the ratio since the previous event, so post-scaling on each event
            // compounds to the full pinch.
            if (moveAll) {
                // All layers scale about the photo's center (the view's without a photo) so they
                // keep their relative placement.
                PointF p = firstBasicLayer != null ? firstBasicLayer.getCenter()
                        : new PointF(getWidth() / 2f, getHeight() / 2f);
                for (Layer l : layerList) {
                    l.scale(detector.getScaleFactor(), p.x, p.y);
                }
            }
            else {
                // touchLayer is non-null here because onTouchEvent only feeds the detectors when
                // it is set or moveAll is true.
                touchLayer.scale(detector.getScaleFactor(), newLayerCenter.x, newLayerCenter.y);
            }
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            if (moveAll) {
                // Uses the same pivot as scaling, so all layers turn together around the photo.
                PointF p = firstBasicLayer != null ? firstBasicLayer.getCenter()
                        : new PointF(getWidth() / 2f, getHeight() / 2f);
                for (Layer l : layerList) {
                    //the reported rotation delta is reversed
                    //(because coordinate Y increases downwards)
                    l.rotate(-detector.getRotationDegreesDelta(), p.x, p.y);
                }
            }
            else{
                // The pivot is the tracked layer center, so the new layer turns in place.
                touchLayer.rotate(-detector.getRotationDegreesDelta(), newLayerCenter.x, newLayerCenter.y);
            }
            return true;
        }
    }

    private class MoveListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (moveAll) {
                for (Layer l : layerList) {
                    // onScroll distances are previous minus current position, so the negation
                    // follows the finger: moving right 10 px gives distanceX = -10 and a move of
                    // +10.
                    l.move(-distanceX, -distanceY);
                }
            }
            else {
                touchLayer.move(-distanceX, -distanceY);

                // The pivot is shifted by the same amount so later scales and rotations still turn
                // about the layer's center.
                newLayerCenter.offset(-distanceX, -distanceY);
            }
            return true;
        }
    }
}
