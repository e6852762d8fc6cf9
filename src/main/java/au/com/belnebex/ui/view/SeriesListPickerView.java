/*
 * A horizontally scrolling RecyclerView for picking a series. It uses a white background, a
 * horizontal non-reversed LinearLayoutManager, and a fixed size, so adapter changes do not make
 * the RecyclerView remeasure itself.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.R;

public class SeriesListPickerView extends RecyclerView {

    private static final String TAG = SeriesListPickerView.class.getSimpleName();

    public SeriesListPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    protected void setupLayout() {
        setBackgroundResource(R.color.white);
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
}
