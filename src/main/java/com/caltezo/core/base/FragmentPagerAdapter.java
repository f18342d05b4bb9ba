/*
 * Pages are built and reused through one FragmentTransaction per pager update. instantiateItem and
 * destroyItem add, attach, detach or remove fragments in it, and finishUpdate commits and executes
 * it. A fragment is found again by the tag makeFragmentName builds from the container id and item
 * id. setPrimaryItem moves menu visibility and the visible state from the old current page to the
 * new one. The parent's visibility listener passes the parent's changes on to the current
 * LazyFragment page.
 */
package com.caltezo.core.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager of framework fragments, each kept under a tag made from the pager's id and the item id.
 * The page shown is the only visible one: a LazyFragment page is current only while the pager's
 * own LazyFragment, when one is given, is current too.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private final LazyFragment mParent;
    private FragmentTransaction mCurTransaction;
    /**
     * The page last made current; only it has its menu and visible state switched on.
     */
    private Fragment mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public FragmentPagerAdapter(FragmentManager fm, LazyFragment parent) {
        mFragmentManager = fm;
        mParent = parent;
        if (parent != null) {
            parent.setVisibleListener(new LazyFragment.VisibleListener() {
                @Override
                public void onVisibleStateChanged(boolean isVisibled) {
                    if (mCurrentPrimaryItem instanceof LazyFragment) {
                        ((LazyFragment) mCurrentPrimaryItem).setVisibled(isVisibled);
                    }
                }
            });
        }
    }

    public abstract Fragment getItem(int position);

    /**
     * True makes every instantiateItem build a new fragment instead of reattaching the one kept
     * under the same tag.
     */
    public boolean foreUpdateFragment() {
        return false;
    }

    public long getItemId(int position) {
        // By default ids are positions, so a page that moves to another position gets another tag
        // and a new fragment.
        return position;
    }

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is part of every page's tag and is the target of add, so a pager
        // without an id cannot host pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), getItemId(position));
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // When forced, the kept fragment is removed in the same transaction and a fresh getItem
        // result takes its tag.
        if (fragment != null && foreUpdateFragment()) {
            mCurTransaction.remove(fragment);
            fragment = null;
        }
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // A new or reattached page starts hidden unless it is already current; setPrimaryItem
        // later shows the right one.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            setVisible(fragment, false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach keeps the fragment and its tag in the manager so instantiateItem can reattach it;
        // removal is used only when pages are rebuilt anyway.
        if (foreUpdateFragment()) {
            mCurTransaction.remove((Fragment) object);
        } else {
            mCurTransaction.detach((Fragment) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                setVisible(mCurrentPrimaryItem, false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                setVisible(fragment, true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    private void setVisible(Fragment fragment, boolean visible) {
        // A LazyFragment is told both its own visibility and whether the parent is visible. The
        // parent counts as visible when none was given.
        if (fragment instanceof LazyFragment) {
            ((LazyFragment) fragment).setUserVisibleState(visible, mParent == null || mParent.isFragmentVisible());
        } else {
            fragment.setUserVisibleHint(visible);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Executing now applies the adds and detaches before the pager goes on, rather than on
            // a later pass of the main thread.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
