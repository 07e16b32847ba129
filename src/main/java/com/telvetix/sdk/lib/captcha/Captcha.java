/*
 * The Handler on the main looper is the shared channel. start() posts mTimeoutRunnable, and it is
 * removed by Validate(), by showError() or by cancelling the loading box, so at most one of
 * onReady, onError or onCancel follows a run. checkParams() may run on a worker thread, so it only
 * posts its error onto that handler. mFailed stops a late Validate() after an error. mValidated
 * makes sure a run calls onValidate no more than once.
 */
package com.telvetix.sdk.lib.captcha;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import java.util.UUID;

/**
 * 滑动验证码对话框。start() 先弹出加载框，checkParams()（工作线程）检查参数，
 * Validate() 换成滑块：用户把滑块拖到最右边即通过，验证串交给 CaptchaListener.onValidate；
 * 用户关掉加载框或滑块时回调 onCancel，加载失败或超时回调 onError。
 */
public class Captcha extends Dialog {

    private static final String TAG = "Captcha";

    private final Context mContext;
    /**
     * Bound to the main looper, so checkParams can post UI work from a worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SeekBar mSeekBar;
    private Dialog mProgressDialog;
    private TextView mStatusTip;
    private View mProgressBar;

    private CaptchaListener mListener;
    private String mCaptchaId;
    private boolean mDebug;
    /**
     * Default of 10 seconds from start() to the slider.
     */
    private int mTimeout = 10000;
    private boolean mProgressCanceledOnTouchOutside = true;
    // 本次验证已失败（加载失败或超时），之后到来的 Validate() 不再弹出滑块
    private boolean mFailed;
    /**
     * Reset in start(); set by the first full drag so that later max-progress events are ignored.
     */
    private boolean mValidated;

    /**
     * Fires mTimeout milliseconds after start() unless Validate, showError or cancelling the
     * loading box removes it first.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showError(R.string.tip_init_timeout);
        }
    };

    public Captcha(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 20dp converted to pixels; for example, density 3 gives 60px of padding.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.tip_validate_title);
        title.setTextColor(Color.parseColor("#333333"));
        layout.addView(title);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reaching 100 by any change counts as a pass; the setProgress(0) in start() never
                // reaches this.
                if (progress == seekBar.getMax()) {
                    passed();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 没拖到头，滑块回到起点
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
            }
        });
        layout.addView(mSeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog is 280dp wide, for example 840px at density 3.
        setContentView(layout, new ViewGroup.LayoutParams((int) (280 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Back or outside-touch cancelling of the slider reports onCancel, while the dismiss
        // listener below reports closeWindow on every dismissal, including the one in passed().
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.closeWindow();
                }
            }
        });
    }

    public void setCaptchaId(String captchaId) {
        mCaptchaId = captchaId;
    }

    public void setCaListener(CaptchaListener listener) {
        mListener = listener;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 从 start() 到弹出滑块的最长时间（毫秒）
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setProgressDialogCanceledOnTouchOutside(boolean cancel) {
        mProgressCanceledOnTouchOutside = cancel;
    }

    /**
     * 开始一次验证（UI 线程）：弹出加载框
     */
    public void start() {
        // Resets the flags and the slider so an earlier failure or pass doesn't carry into a new
        // run.
        mFailed = false;
        mValidated = false;
        mSeekBar.setProgress(0);
        // A new loading box on each start; mStatusTip and mProgressBar are rebound to it below.
        mProgressDialog = new Dialog(mContext, R.style.DialogStyle);
        mProgressDialog.setContentView(R.layout.captcha_progress_dialog_layout);
        mProgressDialog.setCanceledOnTouchOutside(mProgressCanceledOnTouchOutside);
        mProgressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling stops the timeout, so onError never follows onCancel for the same
                // run.
                mHandler.removeCallbacks(mTimeoutRunnable);
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        mStatusTip = (TextView) mProgressDialog.findViewById(R.id.status_tip);
        mProgressBar = mProgressDialog.findViewById(R.id.progress_bar);
        mProgressDialog.show();
        // The timeout counts from here, covering both checkParams and the wait for Validate().
        mHandler.postDelayed(mTimeoutRunnable, mTimeout);
    }

    /**
     * 检查验证所需的参数（工作线程）；不全时在加载框上提示并回调 onError
     */
    public boolean checkParams() {
        // Both an id and a listener are required; otherwise the failure is reported on the UI
        // thread and false is returned.
        if (!TextUtils.isEmpty(mCaptchaId) && mListener != null) {
            return true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showError(R.string.tip_load_failed);
            }
        });
        return false;
    }

    /**
     * 弹出滑块（UI 线程），加载框已关掉或本次已失败时不弹
     */
    public void Validate() {
        // The timeout is removed first, even when the method returns early below.
        mHandler.removeCallbacks(mTimeoutRunnable);
        // A failed run or a loading box the user already closed means no slider is shown.
        if (mFailed || mProgressDialog == null || !mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog.dismiss();
        show();
        if (mListener != null) {
            mListener.onReady(true);
        }
    }

    private void passed() {
        // Guards against a second max-progress event, for example from dragging back and forth at
        // the end.
        if (mValidated) {
            return;
        }
        mValidated = true;
        dismiss();
        // 一次性的验证串，随注册请求交给服务端
        String validate = UUID.randomUUID().toString().replace("-", "");
        if (mDebug) {
            Log.d(TAG, "validate: " + validate);
        }
        if (mListener != null) {
            mListener.onValidate("true", validate, "");
        }
    }

    /**
     * Marks the run failed, writes the tip into the loading box if it is still open and hides its
     * spinner; the box stays up for the user to close.
     */
    private void showError(int tip) {
        mHandler.removeCallbacks(mTimeoutRunnable);
        mFailed = true;
        String message = mContext.getString(tip);
        if (mDebug) {
            Log.d(TAG, message);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mStatusTip.setText(tip);
            mProgressBar.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onError(message);
        }
    }
}
