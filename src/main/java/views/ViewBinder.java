package views;

import android.view.View;

import au.com.belnebex.ui.helper.ViewFinder;

/**
 * The view finder under the name its notification and alert users give it.
 */
public class ViewBinder extends ViewFinder {

    public ViewBinder(View view) {
        super(view);
    }
}
