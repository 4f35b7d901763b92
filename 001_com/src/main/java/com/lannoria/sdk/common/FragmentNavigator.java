/*
 * Keeps its own stack of fragments next to a FragmentManager and records every push, replace and
 * pop into one pending transaction. Changes reach the screen only when commit, commitNow or
 * commitAsync runs; commitAsync posts commitTask to the handler. getTransaction opens the
 * transaction when needed and cancels any posted commit, so later edits join the same batch. The
 * listener is told of changes after commitNow, restoreState or a successful commitTask, but not
 * after commit(). saveState and restoreState carry the stack across recreation as an array of
 * fragment tags.
 */
package com.lannoria.sdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.LinkedList;

/**
 * 管理Fragment，提供pop/push功能
 * 
 */
public final class FragmentNavigator {

	private static final String STACK_KEY = "net.simonvt.util.FragmentStack.stack";
	/**
	 * The first element is the bottom fragment and the last is the top, so peekLast gives what is
	 * shown.
	 */
	private LinkedList<Fragment> stack = new LinkedList<Fragment>();

	private FragmentManager fragmentManager;
	/**
	 * Null whenever no changes are pending; commitTask reads and clears this same field.
	 */
	private FragmentTransaction transaction;

	private Handler handler;
	
	private Activity activity;

	private int containerId;

	private FragmentChangeListener listener;

	private int enterAnim;
	private int exitAnim;
	private int popEnterAnim;
	private int popExitAnim;


	public static FragmentNavigator create(FragmentActivity activity, int containerId, FragmentChangeListener listener) {
		return new FragmentNavigator(activity, containerId, listener);
	}

	private FragmentNavigator(FragmentActivity activity, int containerId, FragmentChangeListener listener) {
		this.activity = activity;
		this.fragmentManager = activity.getSupportFragmentManager();
		this.containerId = containerId;
		this.listener = listener;
		// A Handler built with no looper argument binds to the calling thread's looper, so the
		// navigator must be created on a thread that has one, such as the main thread.
		this.handler = new Handler();
	}

    /**
     * 提交已记录的Fragment变更
     */
	public void commit() {
		getTransaction();
		// Uses the push animations, replacing any pop animations that pop or replaceFragment set
		// on this transaction.
		transaction.setCustomAnimations(enterAnim, exitAnim);
		transaction.commit();
		transaction = null;
    }

	public void saveState(Bundle outState) {
		// Flushes pending changes first, so the saved tags describe fragments the FragmentManager
		// already holds.
		commitNow();

		String[] tags = new String[stack.size()];
		int index = 0;
		for (Fragment fragment : stack) {
			tags[index++] = fragment.getTag();
		}

		outState.putStringArray(STACK_KEY, tags);
	}

	public void restoreState(Bundle savedInstanceState) {
		// Expects the array that saveState wrote; each tag is looked up again in the restored
		// FragmentManager, in bottom-to-top order.
		String[] tags = savedInstanceState.getStringArray(STACK_KEY);
		for (String tag : tags) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			stack.add(fragment);
		}

		notifyListener();
	}

	public int size() {
		return stack.size();
	}

	public Fragment peekTop() {
		return stack.peekLast();
	}

	public void replaceFragment(Class<?> clazz, final String tag) {
		replaceFragment(clazz, tag, null);
	}

	public void replaceFragment(Class<?> clazz, final String tag, Bundle args) {
        Fragment bottomFragment = stack.peekFirst();
		// Asking for the bottom fragment's tag unwinds to it: with stack [A, B, C] and tag A, C
		// and B are removed and A is attached again.
		if (bottomFragment != null && tag.equals(bottomFragment.getTag())) {
			if (stack.size() > 1) {
				getTransaction();
				transaction.setCustomAnimations(popEnterAnim, popExitAnim);

				while (stack.size() > 1) {
					removeFragment(stack.pollLast());
				}

				attachFragment(stack.peek(), tag);
			}
		} else {
		    // find the instance through the tag maintained by the FragmentManager; one on the
		    // stack is removed below, so a new one takes its place.
            Fragment newTop = fragmentManager.findFragmentByTag(tag);
            if (newTop == null || stack.contains(newTop)) {
                newTop = Fragment.instantiate(activity, clazz.getName(), args);
            }

			getTransaction();
			transaction.setCustomAnimations(enterAnim, exitAnim);
			// clearStack detaches the old bottom and removes the rest, so the new fragment becomes
			// the only stack entry.
			clearStack();
			attachFragment(newTop, tag);
			stack.add(newTop);
		}
	}

	public void pushFragment(Class<?> clazz, final String tag) {
		pushFragment(clazz, tag, null);
	}

	public void pushFragment(Class<?> clazz, final String tag, Bundle args) {
        Fragment newTop = fragmentManager.findFragmentByTag(tag);
        if (stack.isEmpty() || stack.getLast() != newTop) {    // only when the top instance differs.
			getTransaction();
			transaction.setCustomAnimations(enterAnim, exitAnim);

			// The old top is only detached, so its instance stays in the FragmentManager and pop
			// can attach it again.
			detachTop();

			if (newTop == null) {
				newTop = Fragment.instantiate(activity, clazz.getName(), args);
			}

			attachFragment(newTop, tag);
			stack.add(newTop);
		}
	}

	public boolean pop() {
		return popFragment(false);
	}

	public boolean popFragment(boolean commitAsync) {
		boolean popped = false;
		// The bottom fragment is never popped, so this returns false when the stack holds one
		// fragment or none.
		if (stack.size() > 1) {
			getTransaction();
			transaction.setCustomAnimations(popEnterAnim, popExitAnim);

			removeFragment(stack.pollLast());
			Fragment top = stack.peekLast();
			// The new top keeps its own tag, so a detached fragment is attached again rather than
			// added twice.
			attachFragment(top, top.getTag());

			if (commitAsync) {
				commitAsync();
			}

			popped = true;
		}
		return popped;
	}

	private void detachTop() {
		Fragment top = stack.peekLast();
		detachFragment(top);
	}

	private void clearStack() {
        Fragment bottomFragment = stack.peekFirst();
		for (Fragment fragment : stack) {
            // The bottom is detached rather than removed, so findFragmentByTag can still return it
            // later.
            if(fragment == bottomFragment){
                detachFragment(fragment);
            }else
			    removeFragment(fragment);
		}
		stack.clear();
	}

	private void notifyListener() {
		if (listener != null && stack.size() > 0) {
			listener.onStackChanged(stack.size(), stack.peekLast());
		}
	}

	private FragmentTransaction getTransaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// Cancels any queued async commit so it cannot commit a batch that is still being built.
		handler.removeCallbacks(commitTask);

		return transaction;
	}

	private void attachFragment(Fragment fragment, String tag) {
		if (fragment != null) {
			// A detached fragment is attached again and a fragment never added is added under the
			// tag; an attached one is left as is.
			if (fragment.isDetached()) {
				getTransaction();
				transaction.attach(fragment);
			} else if (!fragment.isAdded()) {
				getTransaction();
				transaction.add(containerId, fragment, tag);
			}
		}
	}

	private void detachFragment(Fragment fragment) {
		if (fragment != null && !fragment.isDetached()) {
			getTransaction();
			transaction.detach(fragment);
		}
	}

	private void removeFragment(Fragment fragment) {
		if (fragment != null && fragment.isAdded()) {
			getTransaction();
			transaction.remove(fragment);
		}
	}

	public void setAnimations(int enter, int exit, int popEnter, int popExit) {
		enterAnim = enter;
		exitAnim = exit;
		popEnterAnim = popEnter;
		popExitAnim = popExit;
	}

	public boolean commitAsync() {
		boolean committed = false;
		// Returns false and posts nothing when no transaction is open or it holds no operations.
		if (transaction != null && !transaction.isEmpty()) {
			handler.removeCallbacks(commitTask);
			handler.post(commitTask);

			committed = true;
		}
		return committed;
	}

	public boolean commitNow() {
		boolean committed = false;
		if (transaction != null && !transaction.isEmpty()) {
			handler.removeCallbacks(commitTask);
			transaction.commit();
			transaction = null;

			// executePendingTransactions reports whether any transaction actually ran, and only
			// then is the listener told.
			committed = fragmentManager.executePendingTransactions();
			if (committed) {
				notifyListener();
			}
		}

		return committed;
	}

	/**
	 * Runs on the looper of the thread that built this navigator. Commit errors are printed and
	 * swallowed, and the failed transaction is let go so that later changes start a new one.
	 */
	private final Runnable commitTask = new Runnable() {

		@Override
		public void run() {
			if (transaction != null) {
				try{
				transaction.commit();
				fragmentManager.executePendingTransactions();
				transaction = null;
				notifyListener();
				}catch(Exception e){
					e.printStackTrace();
					transaction = null;
				}
			}
		}

	};

	public interface FragmentChangeListener {
		public void onStackChanged(int stackSize, Fragment newTop);
	}

}
