/*
 * Stand-in for BGABanner (cn.bingoogolapple.bgabanner), which no registry serves for android.support.
 * A RelativeLayout holding a support ViewPager that pages through the views it is given. Only the members
 * the app calls; no autoplay, no indicator, no XML attributes.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {
    private final ViewPager mViewPager;
    private final List<View> mViews = new ArrayList<>();
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(new ViewsAdapter());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the given views as the pages, in list order. */
    public void setData(List<View> views) {
        mViews.clear();
        if (views != null) mViews.addAll(views);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /** The pages shown, in order. */
    public List<View> getViews() {
        return mViews;
    }

    public int getItemCount() {
        return mViews.size();
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    /** Replaces the previous listener, if any. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mOnPageChangeListener != null) mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        mOnPageChangeListener = listener;
        if (listener != null) mViewPager.addOnPageChangeListener(listener);
    }

    private class ViewsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = mViews.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    }
}
