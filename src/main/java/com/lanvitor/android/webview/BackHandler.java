/*
 * Routes a back press first to the deepest resumed, visible TowerFragment and then up its parent
 * chain. If none of them consumes it, the listener or the default action takes over. By default it
 * pops the activity's back stack when that stack holds more than one entry, and otherwise finishes
 * the activity. The listener given to handleBackPressed stays in a field until the next call
 * replaces it.
 */
package com.lanvitor.android.webview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class BackHandler {

    private FragmentActivity activity;
    private BackListener listener;

    public interface BackListener {

        void onBack();
    }

    public BackHandler(FragmentActivity activity) {
        this.activity = activity;
    }


    public void onBackPressed() {
        handleBackPressed(null);
    }

    public void handleBackPressed(BackListener listener) {
        this.listener = listener;
        if (canHandleBack(findResumedFragment(null, activity.getSupportFragmentManager()))) {
            // 被处理掉了
        } else {
            dispatchBack();
        }
    }

    void dispatchBack() {
        if (listener == null) {
            finishOrPop();
        } else {
            listener.onBack();
        }
    }

    private void finishOrPop() {
        // With one entry or none, the activity finishes instead of popping its last fragment.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        } else {
            activity.finish();
        }
    }

    /**
     * 获取最终状态的Fragment
     */
    TowerFragment findResumedFragment(TowerFragment towerFragment, FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) {
            return towerFragment;
        }
        // Scans from the end, so the most recently added qualifying fragment wins, then descends
        // into its children. If no child qualifies, the recursion returns that fragment itself.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof TowerFragment && fragment.isResumed()
                    && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                towerFragment = findResumedFragment((TowerFragment) fragment,
                        fragment.getChildFragmentManager());
                return towerFragment;

            }
        }
        return towerFragment;
    }

    /**
     * Fragment是否可以处理back
     */
    boolean canHandleBack(TowerFragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (fragment.handleBack()) {
            return true;
        }
        if (canHandleBack((TowerFragment) fragment.getParentFragment())) {
            return true;
        }
        return false;
    }
}
