/*
 * Shows one view at a time in a FrameLayout and uses the shared GCViewManager stack to decide
 * which one. openPage covers the current top, pushes the new view and leaves only it in the
 * container. closePage drops a view from the stack and shows whatever is then on top, with
 * onHiddenChanged telling each view when it is covered or shown.
 */
package com.telvetix.sdk.app.personal.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.telvetix.sdk.app.personal.base.BaseView;

public class FragmentManagerUtil {

	private static FragmentManagerUtil INSTANCE;

	private FragmentManagerUtil() {
		super();
	}

	public static FragmentManagerUtil getInstance() {

		if (null == INSTANCE) {
			INSTANCE = new FragmentManagerUtil();
		}

		return INSTANCE;
	}

	public void openPage(FrameLayout mContainerView, BaseView mBaseView) {

		// 当前页面被盖住
		BaseView topView = GCViewManager.getGCViewManager().getTopView();
		// Null when the stack is empty, as for the first page opened.
		if (null != topView) {
			topView.onHiddenChanged(true);
		}

		// 将View添加到堆栈中
		GCViewManager.getGCViewManager().addView(mBaseView);

		// 如果当前有view，移除当前的view。
		mContainerView.removeAllViews();

		// 将View添加到容器中
		mContainerView.addView(mBaseView.getmView());
		mBaseView.onHiddenChanged(false);

	}

	public void closePage(FrameLayout mContainerView, BaseView mBaseView) {

		// 将View从堆栈中移除
		GCViewManager.getGCViewManager().removeView(mBaseView);
		mBaseView.onHiddenChanged(true);

		// 如果当前有view，移除当前的view。
		mContainerView.removeAllViews();

		// 获取倒数页面
		BaseView topView = GCViewManager.getGCViewManager().getTopView();
		// If the closed page was the last on the stack, nothing is on top and the container stays
		// empty.
		if (null != topView && null != topView.getmView()) {
			// 将栈顶View添加到容器中
			mContainerView.addView(topView.getmView());
			topView.onHiddenChanged(false);
		}
	}

	/**
	 * Passes an inflater built from the given context and the container as parent, with null for
	 * the third argument.
	 */
	public void viewBindData(BaseView mBaseView, Context context,
			FrameLayout mContainerView) {

		// 为View绑定数据
		mBaseView.onCreateView(LayoutInflater.from(context), mContainerView,
				null);

	}
}
