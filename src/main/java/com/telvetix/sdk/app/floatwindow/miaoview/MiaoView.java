/*
 * Renders a floating icon for a float window that docks to the left or right screen edge and can
 * slide out a message banner beside itself. The icon comes from a drawable selector in the cat
 * branch, or from two server-loaded bitmaps (active and inactive) in other branches, with default
 * drawables used when either bitmap is missing. Docking is driven through mHandler:
 * actionEyeAndShrink posts a delayed SHRINK_ANIM message, which picks a side from the window's x
 * position, switches to the inactive icon and shifts the content half off-screen.
 * messageAnim(true, …) widens the banner, then chains itself with false to collapse it after a
 * pause, and the collapse finally calls actionEyeAndShrink. State shared across these paths:
 * openWidth (the banner's full width), the pending SHRINK_ANIM message, and the running animators.
 */
package com.telvetix.sdk.app.floatwindow.miaoview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GCManager;
import com.talvadex.utils.NavigationBarUtil;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.personal.DisplayPersenter;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.app.uitl.ViewHelper;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.PxUtil;
import com.telvetix.sdk.lib.common.common.util.ServerResourceManager;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.DomainUrl;
import com.telvetix.sdk.lib.fixFloatWindow.Util;

public class MiaoView extends LinearLayout {
    /**
     * Side codes, carried in msg.arg1 of SHRINK_ANIM messages. FLOAT_NORMAL makes the handler
     * choose LEFT or RIGHT itself.
     */
    public static final int FLOAT_NORMAL = 0;
    public static final int FLOAT_LEFT = 1;
    public static final int FLOAT_RIGHT = 2;
    private final ImageView mImageView;
    private final RelativeLayout mCatContainer;
    private final RelativeLayout rl_warring_message;
    private final RelativeLayout rl_content;
    private final TextView tv_warring_message;
    /**
     * The what code for every message mHandler handles; removeMessages with it cancels any pending
     * dock.
     */
    private final int SHRINK_ANIM = 2;
    /**
     * Full banner width in pixels. It starts at 140dp and is recomputed from the text width
     * whenever messageAnim gets a non-empty message.
     */
    private int openWidth;
    private AnimatorSet animSet;
    private ValueAnimator mAnimator;
    private Bitmap unActivIconBitmap;
    private Bitmap activIconBitmap;

    public MiaoView(Context context) {
        super(context);
        // Both getters are called up front so the server bitmaps are loaded before the branch
        // check below uses them.
        getactivIconBitmap();
        getUnActivIconBitmap();
        View mFlowLayout = LayoutInflater.from(context).inflate(R.layout.gamecat_float_small_window, this);
        rl_warring_message = (RelativeLayout) mFlowLayout.findViewById(R.id.rl_warring_message);
        mImageView = (ImageView) mFlowLayout.findViewById(R.id.id_image_gc_icon);
        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
            mImageView.setImageResource(R.drawable.gamecat_float_window_selector);
        } else {
            // Server bitmaps are used only when both are present, so the active and inactive icons
            // always come from the same source.
            if (getactivIconBitmap() != null && getUnActivIconBitmap() != null) {
                mImageView.setImageBitmap(getactivIconBitmap());
            } else {
                mImageView.setImageResource(R.drawable.game_cat_float_window_cat_activated_default);
            }
        }
        mCatContainer = (RelativeLayout) mFlowLayout.findViewById(R.id.id_cat_container);
        tv_warring_message = (TextView) mFlowLayout.findViewById(R.id.tv_warring_message);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rl_warring_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // A missing float message or an empty URL both fall back to the web home URL.
                if (UserInfoConfig.getInstance().getFloatShowMsg() == null) {
                    url = "";
                } else {
                    url = UserInfoConfig.getInstance().getFloatShowMsg().getMessageUrl();
                }

                if (TextUtils.isEmpty(url)) {
                    url = DomainUrl.getWebHomeUrl();
                }
                // The URL is loaded into the display view before the view is shown and its open
                // animation runs.
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().loadUrl(url);
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).show();
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().openAnimation();

            }
        });
        openWidth = PxUtil.convertDIP2PX(getContext(), 140);
    }

    /**
     * Lazily (re)loads the bitmap when it is absent or recycled. The second check returns null
     * rather than a recycled bitmap if the loader hands one back.
     */
    private Bitmap getactivIconBitmap() {
        if (activIconBitmap == null || activIconBitmap.isRecycled()) {
            activIconBitmap = ServerResourceManager.getInstance().loadBitmaps(Config.getOldBrandIcon(), true);
        }
        if (activIconBitmap != null && activIconBitmap.isRecycled()) {
            activIconBitmap = null;
        }
        return activIconBitmap;
    }

    private Bitmap getUnActivIconBitmap() {
        if (unActivIconBitmap == null || unActivIconBitmap.isRecycled()) {
            unActivIconBitmap = ServerResourceManager.getInstance().loadBitmaps(Config.getOldBrandHideIcon(), true);
        }
        if (unActivIconBitmap != null && unActivIconBitmap.isRecycled()) {
            unActivIconBitmap = null;
        }
        return unActivIconBitmap;
    }

    /**
     * Restores the active icon, clears both rotations and scrolls back to offset 0. Both dock
     * cases start from here, so each dock begins from an unshifted view.
     */
    private void miaoViewDefaultState() {
        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
            mImageView.setEnabled(true);
        } else {
            if (getactivIconBitmap() != null && getUnActivIconBitmap() != null) {
                mImageView.setImageBitmap(getactivIconBitmap());
            } else {
                mImageView.setImageResource(R.drawable.game_cat_float_window_cat_activated_default);
            }
        }
        mImageView.setRotation(0);
        mCatContainer.setRotation(0);
        scroll(0);
    }


    /**
     * Positive amounts dock right, negative dock left. scrollTo(-amount, 0) shifts the content
     * inside the view's own bounds, so amount 60 gives scrollX -60 (content moved right) and
     * amount -60 gives scrollX 60 (content moved left). Nothing happens while the view is
     * detached.
     */
    public void scroll(int scrollparams) {
        if (ViewCompat.isAttachedToWindow(this)) {
            MiaoPersenter miaoPersenter = FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class);
            // Concatenating with an empty string turns a null model into the text "null" instead
            // of throwing on contains().
            String deviceModel = "" + Build.MODEL;
            boolean hasNavBar = NavigationBarUtil.checkNavigationBarShow(GCManager.getInstance().getActivity(), GCManager.getInstance().getActivity().getWindow());
            int navBarHeight = NavigationBarUtil.getNavBarHeight(GCManager.getInstance().getActivity());
            Log.e("MiaoViewscroll", "h:" + navBarHeight + ",hasNavBar:" + hasNavBar);
            // The listed models always use the in-view scroll, whether or not a navigation bar
            // shows.
            if (deviceModel.contains("SNE-AL00") || deviceModel.contains("JSN-AL00")
                    || deviceModel.contains("COR-AL10") || deviceModel.contains("CLT-AL00")
                    || deviceModel.contains("EML-AL00")) {
                scrollTo(-scrollparams, 0);
            } else if (deviceModel.contains("vivo X21") || deviceModel.contains("V1813T")) {
                if (scrollparams > 0) {
                    if (hasNavBar) {
                        // On these models a right dock with a navigation bar moves the window
                        // instead and ignores the amount. A screen of 1080, a view of 100 and a
                        // bar of 126 give x 854.
                        miaoPersenter.updateX(Util.getScreenWidth(getContext()) - miaoPersenter.getView().getWidth() - navBarHeight);
                    } else {
                        scrollTo(-scrollparams, 0);
                    }
                } else {
                    scrollTo(-scrollparams, 0);
                }
                Log.e("MiaoViewscroll1", scrollparams + "");
            } else {
                if (scrollparams > 0) {
                    if (hasNavBar) {
                        // With a navigation bar, the window itself moves from the right edge by the
                        // scroll amount minus the bar height. With a screen of 1080, a view of 100,
                        // amount 50 and bar 126, x is 904, however often it docks.
                        miaoPersenter.updateX(Util.getScreenWidth(getContext()) - miaoPersenter.getView().getWidth() + scrollparams - navBarHeight);
                    } else {
                        scrollTo(-scrollparams, 0);
                    }
                } else {
                    scrollTo(-scrollparams, 0);
                }
            }
        }
    }

    /**
     * Replaces the icon with the eye animation drawable and starts it. The cast needs that
     * resource to be an AnimationDrawable.
     */
    public void animationEye() {
        mImageView.setImageResource(R.drawable.game_cat_eye_animation);
        AnimationDrawable eyeAnimation = (AnimationDrawable) mImageView.getDrawable();
        eyeAnimation.start();
    }


    /**
     * 眨眼后缩回边
     */
    public void actionEyeAndShrink(int floatOrientation) {
        Log.e("MiaoView", "3");
        // resetMiao drops any pending dock message and restores the active icon before the blink
        // starts.
        resetMiao();
        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
            animationEye();
        }
        mHandler.removeMessages(SHRINK_ANIM);
        Message msg = Message.obtain();
        msg.what = SHRINK_ANIM;
        msg.arg1 = floatOrientation;
        // The 600ms delay lets the blink play before docking. Calling this again removes the
        // pending message first, so the delay restarts.
        mHandler.sendMessageDelayed(msg, 600);
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHRINK_ANIM) {

                if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
                    // Ends the blink by putting the selector drawable back.
                    mImageView.setImageResource(R.drawable.gamecat_float_window_selector);
                }
                switch (msg.arg1) {
                    case FLOAT_NORMAL:
                        Message dockMsg = Message.obtain();
                        dockMsg.what = SHRINK_ANIM;
                        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) != null) {
                            // Any x greater than 0 docks right. x exactly 0, as set by resetArea,
                            // docks left.
                            if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getX() > 0) {
                                dockMsg.arg1 = FLOAT_RIGHT;
                            } else {
                                dockMsg.arg1 = FLOAT_LEFT;
                            }
                            // The side is resolved by reposting the same message code without
                            // delay. A resetMiao before it runs cancels it as well. If there is no
                            // presenter, nothing is posted and the view stays undocked.
                            mHandler.sendMessage(dockMsg);
                        }
                        break;
                    case FLOAT_LEFT:
                        Log.e("MiaoView", "4");
                        miaoViewDefaultState();
                        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
                            // The cat branch shows the inactive look by disabling the view, which
                            // the selector drawable can reflect. Other branches swap in the
                            // inactive bitmap or its default drawable.
                            mImageView.setEnabled(false);
                        } else {
                            if (getactivIconBitmap() != null && getUnActivIconBitmap() != null) {
                                mImageView.setImageBitmap(getUnActivIconBitmap());
                            } else {
                                mImageView.setImageResource(R.drawable.game_cat_float_window_cat_unactivated_default);
                            }
                        }
                        mImageView.setRotation(0f);
                        mCatContainer.setRotation(0);
                        // Shifts by half the current width. A width of 120 gives scroll(-60),
                        // hiding half the icon past the left edge.
                        scroll(-getWidth() / 2);
                        Log.e("MiaoViewscroll11", getWidth() / 2 + "");
                        break;
                    case FLOAT_RIGHT:
                        miaoViewDefaultState();

                        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
                            mImageView.setEnabled(false);
                        } else {
                            if (getactivIconBitmap() != null && getUnActivIconBitmap() != null) {
                                mImageView.setImageBitmap(getUnActivIconBitmap());
                            } else {
                                mImageView.setImageResource(R.drawable.game_cat_float_window_cat_unactivated_default);
                            }
                        }
                        // The right dock is the only path that flips the icon 180° and turns the
                        // container -90°. miaoViewDefaultState resets both to 0.
                        mImageView.setRotation(180f);
                        mCatContainer.setRotation(-90f);
                        scroll(getWidth() / 2);
                        Log.e("MiaoViewscroll12", getWidth() / 2 + "");
                        break;
                    default:
                        miaoViewDefaultState();
                        break;

                }
            }


        }
    };


    /**
     * Cancels any pending dock and shows the active icon (enabled selector or active bitmap), then
     * passes both views to ViewHelper.clear.
     */
    public void resetMiao() {
        mHandler.removeMessages(SHRINK_ANIM);
        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
            mImageView.setImageResource(R.drawable.gamecat_float_window_selector);
            mImageView.setEnabled(true);
        } else {
            if (getactivIconBitmap() != null && getUnActivIconBitmap() != null) {
                mImageView.setImageBitmap(getactivIconBitmap());
            } else {
                mImageView.setImageResource(R.drawable.game_cat_float_window_cat_activated_default);
            }
        }

        ViewHelper.clear(mImageView);
        ViewHelper.clear(mCatContainer);
    }


    /**
     * 重置悬浮球位置
     */
    public void resetArea() {
        // Puts the window at x 0, which docks left on the next FLOAT_NORMAL, and at 20% of screen
        // height. A height of 1920 gives y 384.
        int height = Util.getScreenHeight(getContext());
        FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).updateX(0);
        FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).updateY((int) (height * 0.2d));
    }

    /**
     * GONE removes the container from layout instead of leaving an empty gap.
     */
    public void setRedPointState(boolean isShow) {
        if (isShow) {
            mCatContainer.setVisibility(VISIBLE);

        } else {
            mCatContainer.setVisibility(GONE);
        }
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the text's natural single-pass width, not
     * limited by the current layout.
     */
    private int getTextWidth(TextView view) {
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    public void messageAnim(boolean open, String msg) {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd. Without
        // this, a cancelled expand would chain into a collapse, and a cancelled collapse would
        // start docking.
        if (animSet != null) {
            animSet.removeAllListeners();
            animSet.cancel();
        }
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }

        rl_warring_message.setVisibility(VISIBLE);
        tv_warring_message.setText(msg);
        ThemeUtil.setThemeColor(tv_warring_message);
        // A null or empty message keeps the previous openWidth. Otherwise the width is text plus
        // 28dp, e.g. text 172px plus 84px (if 28dp is 84px) gives 256.
        if (!TextUtils.isEmpty(msg) && msg.length() > 0) {
            int width = getTextWidth(tv_warring_message);
            openWidth = width + PxUtil.convertDIP2PX(getContext(), 28);
        }
        if (open) {
            ViewGroup.LayoutParams lp = rl_content.getLayoutParams();
            lp.width = openWidth;
            // Both animators grow from the icon's width to openWidth, e.g. 120 to 256. One widens
            // the banner, the other widens and fades in the text.
            final ValueAnimator mAnimator = ValueAnimator.ofInt(mImageView.getWidth(), openWidth);
            final ValueAnimator mAnimatorTextView = ValueAnimator.ofInt(mImageView.getWidth(), openWidth);
            mAnimatorTextView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatorValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = tv_warring_message.getLayoutParams();
                    lp.width = animatorValue;
                    tv_warring_message.setLayoutParams(lp);
                    // The text stays invisible until halfway, then fades in linearly. With
                    // openWidth 200, a value of 150 gives alpha (150-100)/100 = 0.5. openWidth/2
                    // uses integer division.
                    if (animatorValue > openWidth / 2) {
                        tv_warring_message.setAlpha((float) (animatorValue - openWidth / 2) / (float) (openWidth / 2));
                    } else {
                        tv_warring_message.setAlpha(0f);
                    }
                }
            });
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int animatorValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = rl_warring_message.getLayoutParams();
                    lp.width = animatorValue;
                    rl_warring_message.setLayoutParams(lp);
                }
            });
            mAnimatorTextView.setInterpolator(new DecelerateInterpolator());
            mAnimatorTextView.setStartDelay(50);
            mAnimator.setDuration(350);
            mAnimatorTextView.setDuration(350);
            animSet = new AnimatorSet();
            // The whole expansion waits 500ms, and the text animator adds its own 50ms delay on
            // top.
            animSet.setStartDelay(500);
            animSet.play(mAnimator).with(mAnimatorTextView);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // When the expansion actually starts, the icon is reset and the banner begins
                    // at width 0, so it grows out from nothing.
                    resetMiao();
                    ViewGroup.LayoutParams lp = rl_warring_message.getLayoutParams();
                    lp.width = 0;
                    rl_warring_message.setLayoutParams(lp);
                    rl_warring_message.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The collapse re-reads the title from the config rather than reusing msg, and
                    // messageAnim then recomputes openWidth from that title.
                    String msg = UserInfoConfig.getInstance().getFloatShowMsg() == null ? "" : UserInfoConfig.getInstance().getFloatShowMsg().getMessageTitle();
                    MiaoView.this.messageAnim(false, msg);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSet.start();
        } else {
            // Collapses from openWidth back to the icon width. The 2500ms start delay keeps the
            // expanded banner visible that long, then it shrinks over 350ms.
            mAnimator = ValueAnimator.ofInt(openWidth, mImageView.getWidth());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int animatorValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = rl_warring_message.getLayoutParams();
                    lp.width = animatorValue;
                    rl_warring_message.setLayoutParams(lp);
                }
            });
            mAnimator.setDuration(350);
            mAnimator.setStartDelay(2500);
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Once collapsed, the banner is hidden and docking starts from FLOAT_NORMAL,
                    // so the side is chosen from the window's current x.
                    rl_warring_message.setVisibility(GONE);
                    ViewGroup.LayoutParams lp = rl_content.getLayoutParams();
                    lp.width = mImageView.getWidth();
                    actionEyeAndShrink(FLOAT_NORMAL);
                    Log.e("MiaoView", "2");
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mAnimator.start();
        }

    }

}
