package com.iflytek.yd.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Keeps the stack of BaseFragments shown one over another in one container of an activity. The
 * fragment added last is on top; it hands its result to the one below when it leaves
 * (BaseFragment.setResult).
 */
public class FragmentMediator {

    private final int mContainerId;

    private final ArrayList<BaseFragment> mStack = new ArrayList<BaseFragment>();

    /**
     * @param containerId id of the view the fragments are shown in
     */
    public FragmentMediator(int containerId) {
        mContainerId = containerId;
    }

    /**
     * Shows the fragment over the current one and puts it on top of the stack. The transaction
     * goes to the back stack, so the back key removes it again.
     */
    public void addFragment(FragmentActivity activity, BaseFragment fragment) {
        fragment.setMediator(this);
        mStack.add(fragment);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(mContainerId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public boolean isEmpty() {
        return mStack.isEmpty();
    }

    public boolean isTop(BaseFragment fragment) {
        return !mStack.isEmpty() && mStack.get(mStack.size() - 1) == fragment;
    }

    /**
     * The fragment on top, or null when the stack is empty.
     */
    public BaseFragment peek() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /**
     * Takes the top fragment off the stack and returns it, or null when the stack is empty.
     */
    public BaseFragment pop() {
        return mStack.isEmpty() ? null : mStack.remove(mStack.size() - 1);
    }
}
