// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.ConvenientBanner: a ViewPager banner over a
// list, with optional endless looping, page change and item click listeners.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per item; the listeners get positions in the item list, also while looping.
 *
 * @param <T> the item type
 */
public class ConvenientBanner<T> extends FrameLayout {

    /** While looping the pager holds this many copies of the list, starting in the middle one. */
    private static final int LOOP_COPIES = 300;

    private final ViewPager viewPager;
    private final List<T> datas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Shows {@code datas}, one page each, made by holders from {@code holderCreator}. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas.clear();
        this.datas.addAll(datas);
        viewPager.setAdapter(new BannerAdapter());
        setcurrentitem(0);
        return this;
    }

    /** Reports page changes with positions in the item list. */
    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    /** Reports a tap on a page with its position in the item list. */
    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    /** With looping the last page swipes on to the first and the first back to the last. */
    public void setCanLoop(boolean canLoop) {
        int current = realPosition(viewPager.getCurrentItem());
        this.canLoop = canLoop;
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            setcurrentitem(current);
        }
    }

    /** Shows the page of item {@code index}. */
    public void setcurrentitem(int index) {
        int start = canLoop && datas.size() > 0 ? datas.size() * (LOOP_COPIES / 2) : 0;
        viewPager.setCurrentItem(start + index, false);
    }

    private int realPosition(int position) {
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return canLoop ? datas.size() * LOOP_COPIES : datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int real = realPosition(position);
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), real, datas.get(real));
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
