/*
 * An ImageView that draws float_ball.png, loaded as a class resource relative to FloatingView's
 * package rather than from Android resources.
 */
package com.ixtalor.sdk.ui.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class FloatingView extends ImageView {

    public FloatingView(Context context) {
        super(context);
        setImageBitmap(BitmapFactory.decodeStream(FloatingView.class.getResourceAsStream("float_ball.png")));
    }
}
