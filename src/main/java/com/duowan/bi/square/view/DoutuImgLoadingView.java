/*
 * Draws a loading bitmap centred in the view, turned by the angle held in rotation. Each message
 * the handler receives adds 45 degrees, requests a redraw and posts the next message 500 ms later,
 * so once started it keeps stepping twice a second. The bitmap is decoded once per instance when
 * the view is created.
 */
package com.duowan.bi.square.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.bi.R;
import com.dralavo.commonutil.util.LogUtil;

public class DoutuImgLoadingView extends View {

    private int rotation = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so the
     * messages run there.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The angle only grows; postRotate treats 360 the same as 0, so each 8 steps make a
            // full turn.
            rotation += 45;
            postInvalidate();
            frameHandler.sendEmptyMessageDelayed(0, 500);
        }
    };
    
    private Bitmap spinnerBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.doutu_img_loading_pb);

    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();

    public DoutuImgLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        LogUtil.logDebug((Object) ("w: "+canvas.getWidth()+"; h: "+canvas.getHeight()));
        // The bitmap is centred on the origin before rotating, so it spins about its own centre.
        // It is then moved to the centre of the view.
        matrix.setTranslate(-spinnerBitmap.getWidth() / 2f, -spinnerBitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);

        canvas.drawBitmap(spinnerBitmap, matrix, paint);
        canvas.restore();

    }
}
