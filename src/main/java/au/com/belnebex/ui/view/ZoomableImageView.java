/*
 * A Volley NetworkImageView with PhotoView pinch-zoom attached.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class ZoomableImageView extends NetworkImageView {

    private PhotoViewAttacher photoViewAttacher;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupAttacher();
    }

    private void setupAttacher() {
        // The scale type is set to MATRIX before the attacher is created, so it can drive the
        // image matrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        photoViewAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // update makes the attacher recompute its zoom for each new bitmap.
        photoViewAttacher.update();
    }

}
