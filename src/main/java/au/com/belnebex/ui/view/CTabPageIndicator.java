/*
 * Draws a horizontally scrolling strip of tabs, one per page of a bound ViewPager, and keeps the
 * selected tab in step with the pager. setViewPager registers this view as the pager's page-change
 * listener and calls populateTabs. populateTabs rebuilds the tabs from the adapter's titles and,
 * when the adapter is an IndexMapper, from its icon ids. Tab clicks and pager events both reach
 * setCurrentItem, which marks one tab selected and posts a scroll that centres it. onMeasure
 * computes a shared tabWidth, and each tab reads it to cap its own width.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.belnebex.R;

import com.bralevik.common.ui.widget.OMTextView;

import au.com.belnebex.ui.helper.ViewFinder;

import app.resources.IndexMapper;
import app.resources.PageChangeBinder;
import indicator.StyledLinearLayout;

public class CTabPageIndicator extends HorizontalScrollView implements PageChangeBinder
{
	public interface OnTabReselectedListener
	{
		void onTabReselected(int position);
	}

	/**
	 * Used in place of a null page title, so setTitle always receives a non-null value.
	 */
	private static final CharSequence emptyTitle = "";

	protected int exactlyMode = MeasureSpec.EXACTLY;
	protected final StyledLinearLayout tabContainer;
	/**
	 * Spec mode a tab uses when it remeasures itself at the capped width; starts as exactlyMode
	 * and can be changed through setmMeasureSpec.
	 */
	private int measureMode;

	/**
	 * These styling values and the layout id are read only when a tab is inflated, so they must be
	 * set before setViewPager or populateTabs to affect the tabs.
	 */
	private int outlineUnselectVisibility = View.VISIBLE;
	private int selectorColor =  -1;
	private int tabItemLayoutId = R.layout.view_tab_page_indicator;
	/**
	 * When non-zero, this replaces the width computed in onMeasure as the tab cap.
	 */
	private int fixedTabWidth = 0;
	/**
	 * Cap shared by every tab and recomputed on each measure pass; zero or -1 turns the cap off.
	 */
	private int tabWidth;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnTabReselectedListener reselectedListener;
	private int selectedIndex;
	/**
	 * Latest scroll request, kept so it can be cancelled when superseded or on detach and
	 * re-posted on attach; it is null once it has run.
	 */
	private Runnable pendingScroll;

	private final OnClickListener tabClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TabView2 tabView = (TabView2)v;
			// Read before the pager changes, so a tap on the tab that is already current can be
			// reported as a reselection.
			int oldSelected = viewPager.getCurrentItem();
			int newSelected = tabView.getTabIndex();
			viewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && reselectedListener != null)
				reselectedListener.onTabReselected(newSelected);
		}
	};

	public CTabPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		measureMode = exactlyMode;
		tabContainer = new StyledLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		initContainer();
	}

	protected void initContainer()
	{
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(tabContainer, layoutParams);
	}

	private class TabView2 extends RelativeLayout
	{
		private ViewFinder tabHolder;
		private int tabIndex;

		public TabView2(Context context)
		{
			super(context);
			initViews();
		}

		private void initViews()
		{
			LayoutInflater.from(this.getContext()).inflate(tabItemLayoutId, this);
			this.tabHolder = new ViewFinder(this);
			// -1 means no custom selector colour, so the layout's own background stays.
			if (selectorColor!=-1) tabHolder.find(R.id.out_line_sel).getView().setBackgroundColor(selectorColor);
			tabHolder.find(R.id.out_line_unsel).getView().setVisibility(outlineUnselectVisibility);
			tabHolder.find(R.id.txt_title).getViewAs(OMTextView.class).setCustomFont("Roboto-Regular.ttf");
		}

		@Override
		public void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec)
		{
			// Measures at natural size first, and only a tab wider than tabWidth is measured
			// again. With a 1000 px indicator and three tabs, tabWidth is 400, so a tab that
			// measures 520 is remeasured against a 400 spec in measureMode.
			super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
			// Cap the tab at the computed tab width
			if (tabWidth > 0 && getMeasuredWidth() > tabWidth)
			{
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(tabWidth, measureMode);
				super.onMeasure(widthMeasureSpec, origHeightMeasureSpec);
			}
		}

		@Override
		public void setSelected(boolean selected)
		{
			super.setSelected(selected);
			// Only the selected tab shows the selected outline.
			tabHolder.find(R.id.out_line_sel).setGone(!selected);
		}

		public void setTabIndex(int index)
		{
			tabIndex = index;
		}

		public int getTabIndex()
		{
			return tabIndex;
		}

		public void setTitleDrawables(int left, int top, int right, int bottom){
			tabHolder.find(R.id.txt_title).getViewAs(TextView.class).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		}

		public void setTitle(CharSequence title)
		{
			tabHolder.find(R.id.txt_title).getViewAs(TextView.class).setText(title);
		}
	}

	private void addTab(final int index, CharSequence text, int iconResId)
	{
		TabView2 tabView = new TabView2(getContext());
		tabView.setTabIndex(index);
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setTitle(text);
		// An icon id of zero means no icon; any other id puts the icon to the left of the title.
		if (iconResId != 0)
			tabView.setTitleDrawables(iconResId, 0, 0, 0);

		// Equal weights let the tabs share any spare width when the container fills the viewport.
		tabContainer.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void scheduleScrollToTab(final int tabIndex)
	{
		final View tabView = tabContainer.getChildAt(tabIndex);
		// Only the latest request survives, so rapid selection changes scroll just once, to the
		// last tab.
		if (pendingScroll != null)
			removeCallbacks(pendingScroll);
		// Posted rather than run at once, so the scroll uses positions from the next layout.
		post(pendingScroll  = new Runnable()
		{
			@Override
			public void run()
			{
				smoothScrollToChild(tabView);
			}
		});
	}

	private void smoothScrollToChild(View childView)
	{
		// Centres the child in the visible area: a child with left 800 and width 300 in a 1000 px
		// view gives 800 - 350 = 450.
		int dx = childView.getLeft() - (getWidth() - childView.getWidth()) / 2;
		smoothScrollTo(dx, 0);
		pendingScroll = null;
	}

	public void populateTabs()
	{
		// Needs a bound pager. Each call discards the old tab views and rebuilds every tab from
		// the adapter.
		tabContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		IndexMapper tabTitles = adapter instanceof IndexMapper ? (IndexMapper) adapter : null;
		int tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++)
		{
			CharSequence title = adapter.getPageTitle(i);
			if (title == null)
				title = emptyTitle;
			int iconResId = 0;
			if (tabTitles != null)
				iconResId = tabTitles.mapIndex(i);
			addTab(i, title, iconResId);
		}
		// Keeps the selection in range after the page count shrinks: index 5 with three pages
		// becomes 2, and with no pages it becomes 0.
		if (selectedIndex >= tabCount)
			selectedIndex = Math.max(tabCount - 1, 0);
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Re-posts a scroll that onDetachedFromWindow removed before it could run.
		if (pendingScroll != null)
			post(pendingScroll);
	}

	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if (pendingScroll != null)
			removeCallbacks(pendingScroll);
	}

	@Override
	public void onMeasure(int origWidthMeasureSpec, int origHeightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(origWidthMeasureSpec);
		// Only an exact width lets the tab strip stretch to fill the viewport.
		boolean locked = widthMode == exactlyMode;
		setFillViewport(locked);
		final int count = tabContainer.getChildCount();
		// Tabs take 40% of the width when there are more than two, else half of it
		if (count > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST))
		{
			// With a 1000 px width, three or more tabs are capped at 400 each and two tabs at 500.
			if (count > 2)
				tabWidth = (int)(MeasureSpec.getSize(origWidthMeasureSpec) * 0.4f);
			else
				tabWidth = MeasureSpec.getSize(origWidthMeasureSpec) / 2;
		}
		else
		{
			// A single tab or an unspecified width turns the per-tab cap off.
			tabWidth = -1;
		}
		if (fixedTabWidth != 0)
		{
			tabWidth = fixedTabWidth;
		}
		int oldWidth = getMeasuredWidth();
		super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);
		int newWidth = getMeasuredWidth();
		// A width change moves the tab positions, so the selection is applied again to re-centre
		// the selected tab.
		if (locked && oldWidth != newWidth && viewPager != null)
		{
			setCurrentItem(selectedIndex);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		if (pageChangeListener != null)
			pageChangeListener.onPageScrollStateChanged(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		if (pageChangeListener != null)
			pageChangeListener.onPageScrolled(arg0, arg1, arg2);
	}

	@Override
	public void onPageSelected(int arg0)
	{
		// Updates the tabs before forwarding, so the outer listener sees the indicator already in
		// step.
		setCurrentItem(arg0);
		if (pageChangeListener != null)
			pageChangeListener.onPageSelected(arg0);
	}

	public void setCurrentItem(int item)
	{
		// Throws until setViewPager has run.
		if (viewPager == null)
			throw new IllegalStateException("ViewPager has not been bound.");
		selectedIndex = item;
		viewPager.setCurrentItem(item);
		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++)
		{
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			// If item matches no tab, every tab is deselected and nothing scrolls.
			if (isSelected)
				scheduleScrollToTab(item);
		}
	}

	@Override
	public void setViewPager(ViewPager view)
	{
		// Binding the same pager again does nothing and does not rebuild the tabs; call
		// populateTabs directly after the adapter's pages change.
		if (viewPager == view)
			return;
		if (viewPager != null)
			viewPager.clearOnPageChangeListeners();
		PagerAdapter adapter = view.getAdapter();
		if (adapter == null)
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		viewPager = view;
		// From here on the pager reports page events to this view, which forwards them to
		// pageChangeListener.
		viewPager.addOnPageChangeListener(this);
		populateTabs();
	}

	public void setFixedTabWidth(int fixedTabWidth)
	{
		// Takes effect on the next measure pass; zero brings back the computed width.
		this.fixedTabWidth = fixedTabWidth;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener)
	{
		this.pageChangeListener = pageChangeListener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener)
	{
		reselectedListener = listener;
	}

	public void setOutlineUnselectVisibility(int v) {
		this.outlineUnselectVisibility = v;
	}

	public void setSelectorColor(int color) {
		this.selectorColor = color;
	}

	public void setSetTabItemLayoutId(int tabItemLayoutId) {
		this.tabItemLayoutId = tabItemLayoutId;
	}

	public void setmMeasureSpec(int measureMode) {
		// Only the remeasure of an over-wide tab uses this mode.
		this.measureMode = measureMode;
	}
}
