/*
 * Wraps one view, which may be null, and offers chainable changes to it. find and its aliases
 * search below the wrapped view and return a new finder. Each setter acts only when the wrapped
 * view is non-null or of the needed widget type, then returns this finder. A wrong view type
 * therefore skips that one call silently instead of throwing. The as family hands back the wrapped
 * view with an unchecked cast. Most methods are aliases that delegate to one core method.
 */
package au.com.belnebex.ui.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Looks up views below a root and changes them in a chain: find(id) wraps the view found (or
 * nothing, when the id is absent, so that every later call does nothing), and each setter returns
 * the same finder.
 */
public class ViewFinder {

    /**
     * May be null; every method guards before touching it.
     */
    private final View view;

    public ViewFinder(View view) {
        this.view = view;
    }

    /**
     * Wraps the window's decor view, so find searches the whole window, toolbar included.
     */
    public ViewFinder(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    /**
     * findViewById also matches the wrapped view itself. Chaining narrows the search:
     * find(a).find(b) looks only below a.
     */
    public ViewFinder find(int id) {
        return new ViewFinder(view == null ? null : view.findViewById(id));
    }

    /**
     * id, bind, select and findView are pure aliases of find.
     */
    public ViewFinder id(int id) {
        return find(id);
    }

    public ViewFinder bind(int id) {
        return find(id);
    }

    public ViewFinder select(int id) {
        return find(id);
    }

    public ViewFinder findView(int id) {
        return find(id);
    }

    /**
     * This and view, get and asView return the wrapped view, which is null when the id was not
     * found.
     */
    public View getView() {
        return view;
    }

    public View view() {
        return view;
    }

    public View get() {
        return view;
    }

    public View asView() {
        return view;
    }

    public <T> T asView(Class<T> type) {
        return as(type);
    }

    public <T> T view(Class<T> type) {
        return as(type);
    }

    /**
     * The type argument is never checked; because of erasure a wrong type fails as a
     * ClassCastException where the caller assigns the result, not here. A null view returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) view;
    }

    /**
     * castTo, cast, asType, viewAs, getViewAs, getAs, get and getView all delegate to as.
     */
    public <T> T castTo(Class<T> type) {
        return as(type);
    }

    public <T> T cast(Class<T> type) {
        return as(type);
    }

    public <T> T asType(Class<T> type) {
        return as(type);
    }

    public <T> T viewAs(Class<T> type) {
        return as(type);
    }

    public <T> T getViewAs(Class<T> type) {
        return as(type);
    }

    public <T> T getAs(Class<T> type) {
        return as(type);
    }

    public <T> T get(Class<T> type) {
        return as(type);
    }

    public <T> T getView(Class<T> type) {
        return as(type);
    }

    /**
     * The single place visibility is set; it does nothing on a null view.
     */
    private ViewFinder visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Switches only between GONE and VISIBLE, never INVISIBLE: gone(true) frees the view's space.
     */
    public ViewFinder gone(boolean gone) {
        return visibility(gone ? View.GONE : View.VISIBLE);
    }

    public ViewFinder setGone(boolean gone) {
        return gone(gone);
    }

    public ViewFinder setRootGone(boolean gone) {
        return gone(gone);
    }

    /**
     * The same as gone: its callers pass true to take the view away (a notification banner calls
     * setVisible(false) as it opens, a match card setVisible(isUpcoming) on the score).
     */
    public ViewFinder setVisible(boolean gone) {
        return gone(gone);
    }

    /**
     * visible and isVisible also go through gone, so visible(true) makes the view GONE.
     */
    public ViewFinder visible(boolean gone) {
        return gone(gone);
    }

    public ViewFinder isVisible(boolean gone) {
        return gone(gone);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike gone; invisible and setInvisible are
     * aliases.
     */
    public ViewFinder setHidden(boolean hidden) {
        return visibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public ViewFinder invisible(boolean invisible) {
        return setHidden(invisible);
    }

    public ViewFinder setInvisible(boolean invisible) {
        return setHidden(invisible);
    }

    /**
     * Shows or hides the first progress bar below the root.
     */
    public ViewFinder showProgress(boolean show) {
        // Shows with VISIBLE but hides with GONE. Nothing happens when no progress bar exists or
        // the wrapped view is null.
        View progress = firstProgressBar(view);
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ViewFinder setLoading(boolean loading) {
        return showProgress(loading);
    }

    /**
     * A depth-first, pre-order search: the root itself counts, then children in index order, each
     * subtree fully before the next sibling.
     */
    private static View firstProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstProgressBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public ViewFinder setEnabled(boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    /**
     * Any TextView subclass, such as a Button, takes the text; other views ignore it.
     */
    public ViewFinder setText(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * The id is resolved by the TextView, so an id that is not a string resource throws there.
     */
    public ViewFinder setText(int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
        return this;
    }

    public ViewFinder text(CharSequence text) {
        return setText(text);
    }

    public ViewFinder text(int resId) {
        return setText(resId);
    }

    public ViewFinder textRes(int resId) {
        return setText(resId);
    }

    public ViewFinder setTextRes(int resId) {
        return setText(resId);
    }

    public ViewFinder setTextResource(int resId) {
        return setText(resId);
    }

    public ViewFinder setTextColor(int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public ViewFinder textColor(int color) {
        return setTextColor(color);
    }

    /**
     * The text colour of a text view, the background of any other view.
     */
    public ViewFinder setColor(int color) {
        // A null view takes the background branch, which then does nothing.
        return view instanceof TextView ? setTextColor(color) : setBackgroundColor(color);
    }

    public ViewFinder font(Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
        return this;
    }

    /**
     * Replaces all paint flags, so callers must OR in the current flags to keep the existing ones.
     */
    public ViewFinder paintFlags(int flags) {
        if (view instanceof TextView) {
            ((TextView) view).setPaintFlags(flags);
        }
        return this;
    }

    public ViewFinder setBackgroundColor(int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    public ViewFinder backgroundColor(int color) {
        return setBackgroundColor(color);
    }

    public ViewFinder backgroundResource(int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * Works on any ImageView subclass, such as ImageButton; other views ignore the call.
     */
    public ViewFinder image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public ViewFinder image(Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        return this;
    }

    public ViewFinder image(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }

    public ViewFinder setImage(int resId) {
        return image(resId);
    }

    public ViewFinder setImage(Bitmap bitmap) {
        return image(bitmap);
    }

    public ViewFinder setImageResource(int resId) {
        return image(resId);
    }

    public ViewFinder setImageRes(int resId) {
        return image(resId);
    }

    public ViewFinder setDrawable(Drawable drawable) {
        return image(drawable);
    }

    /**
     * Setting a listener also makes the view clickable; the six methods that follow are aliases.
     */
    public ViewFinder setOnClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public ViewFinder setClickListener(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    public ViewFinder clickListener(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    public ViewFinder clicked(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    public ViewFinder click(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    public ViewFinder onClick(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    public ViewFinder setOnClick(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    public ViewFinder setLongClickListener(View.OnLongClickListener listener) {
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
        return this;
    }

    /**
     * Takes effect only on an AdapterView, such as a Spinner.
     */
    public ViewFinder itemSelected(AdapterView.OnItemSelectedListener listener) {
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemSelectedListener(listener);
        }
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ViewFinder adapter(Adapter adapter) {
        if (view instanceof AdapterView) {
            ((AdapterView) view).setAdapter(adapter);
        }
        return this;
    }

    /**
     * Scrolls the view's content to absolute pixel offsets; the view's own position does not
     * change.
     */
    public ViewFinder scrollTo(int x, int y) {
        if (view != null) {
            view.scrollTo(x, y);
        }
        return this;
    }

    /**
     * Ignored unless the view is an AdapterView.
     */
    public ViewFinder setSelection(int position) {
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setSelection(position);
        }
        return this;
    }

    /**
     * Ignored unless the view is a ViewGroup; a child that already has a parent makes addView
     * throw.
     */
    public ViewFinder addView(View child) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child);
        }
        return this;
    }

    /**
     * Ignored unless the view is a ViewGroup; removeChildren is an alias.
     */
    public ViewFinder removeAllViews() {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        return this;
    }

    public ViewFinder removeChildren() {
        return removeAllViews();
    }
}
