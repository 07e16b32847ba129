/*
 * Holds one static stack of views shared by every caller, whose last element is the page on
 * screen. Adding a view already present moves it to the top instead of storing it twice.
 */
package com.telvetix.sdk.app.personal.util;

import com.telvetix.sdk.app.personal.base.BaseView;

import java.util.Stack;

/***
 * GameCat SDK页面管理器，只作为view堆栈管理器
 * 
 */

public class GCViewManager {

	private static GCViewManager instance;

	private static Stack<BaseView> mViewStack = new Stack<BaseView>();

	private GCViewManager() {

	}

	public static GCViewManager getGCViewManager() {
		if (null == instance) {
			instance = new GCViewManager();
		}
		return instance;
	}

	public void addView(BaseView baseView) {
		if (null == mViewStack) {
			mViewStack = new Stack<BaseView>();
		}
		// Stack [A, B] plus A becomes [B, A], so A is on top.
		if (mViewStack.contains(baseView)) {
			mViewStack.remove(baseView);
		}
		mViewStack.add(baseView);
	}

	public void removeView(BaseView baseView) {
		if (null != baseView) {
			mViewStack.remove(baseView);
		}
	}

	public void removeAllView() {

		int size = mViewStack.size();
		// 从栈顶开始移除，避免移除后下标越界
		for (int i = size - 1; i >= 0; i--) {
			if (null != mViewStack.get(i)) {
				removeView(mViewStack.get(i));
			}
		}
		mViewStack.clear();
	}

	public BaseView getTopView() {
		// Returns null rather than failing on an empty stack.
		return null != mViewStack && mViewStack.size() > 0 ? mViewStack
				.lastElement() : null;
	}
}
