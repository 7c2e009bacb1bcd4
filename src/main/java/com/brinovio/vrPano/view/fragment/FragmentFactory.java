/*
 * Hands out one fragment per tab index 0 to 3, created on first request and kept in a static
 * field. Later calls for the same index return that same instance for the life of the process.
 * currentFragment holds whichever one was returned last.
 */
package com.brinovio.vrPano.view.fragment;

import com.brinovio.vrPano.base.BaseFragment;

/**
 * fragment工厂类，根据tab的index返回相应的fragment。
 */
public class FragmentFactory
{
    /**
     * Last fragment handed out. An index outside 0 to 3 matches no case and leaves this unchanged,
     * so such a call returns the previous tab's fragment, or null if nothing was requested yet.
     */
    private static BaseFragment currentFragment;

    public static HomeFragment homeFragment;

    public static CollectionFragment collectionFragment;

    public static DownloadFragment downloadFragment;

    public static MineFragment mineFragment;

    /**
     * 获取对应页签index的fragment
     */
    public static BaseFragment getFragment(int index)
    {

        switch (index)
        {
            // Each case creates its fragment only when the static field is still null, then reuses
            // it.
            case 0:

                if (homeFragment == null)
                {
                    homeFragment = new HomeFragment();
                }
                currentFragment = homeFragment;
                break;
            case 1:
                if (collectionFragment == null)
                {
                    collectionFragment = new CollectionFragment();
                }
                currentFragment = collectionFragment;
                break;
            case 2:
                if (downloadFragment == null)
                {
                    downloadFragment = new DownloadFragment();
                }
                currentFragment = downloadFragment;
                break;
            case 3:
                if (mineFragment == null)
                {
                    mineFragment = new MineFragment();
                }
                currentFragment = mineFragment;
                break;
        }
        return currentFragment;
    }

    /**
     * 获取fragment数量
     */
    public static int getFragmentCount()
    {
        // Must stay equal to the number of cases in getFragment, indexes 0 to 3.
        return 4;
    }
}
