/*
 * Media card variant that swaps in the featured-item layout through the superclass's inflate hook
 * and paints itself white; all binding is inherited.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;

public class MediaFeaturedView extends MediaView {

    public MediaFeaturedView(Context context, AttributeSet attrs) {
        super(context,attrs);

    }

    /**
     * Called from the MediaView constructor before this subclass's fields are initialized, so it
     * must not use instance state.
     */
    @Override
    protected void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_featured_item,this,true);
        setBackgroundResource(R.color.white);
    }

    public void setFeatureHeader(String title){
        ViewFinder views=new ViewFinder(this);
    }
}
