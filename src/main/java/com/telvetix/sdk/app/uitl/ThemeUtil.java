package com.telvetix.sdk.app.uitl;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.lib.common.config.Config;

public class ThemeUtil {
    /**
     * Tints images and colors text with the configured theme color. Views of other types are left
     * alone.
     */
    public static void setThemeColor(View view){
        if (view!=null){
            try {
                if (view instanceof ImageView){
                    ((ImageView) view).setColorFilter(Color.parseColor(Config.getThemeColor()));
                }else if (view instanceof TextView){
                    ((TextView) view).setTextColor(Color.parseColor(Config.getThemeColor()));
                }
            }catch (Exception e){
                if (view instanceof ImageView){
                    ((ImageView) view).setColorFilter(Color.parseColor("#F67B29"));
                }else if (view instanceof TextView){
                    ((TextView) view).setTextColor(Color.parseColor("#F67B29"));
                }
            }
        }
    }
    /**
     * 手机验证码登录页的布局
     */
    public static int getPhoneLoginLayoutId() {
        return R.layout.gamecat_phone_login;
    }

    /**
     * 快速注册页的布局
     */
    public static int getQuickRegisterLayoutId() {
        return R.layout.gamecat_quick_register;
    }

    /**
     * 注册成功后展示账号密码（截图保存）页的布局
     */
    public static int getScreenshotLayoutId() {
        return R.layout.gamecat_screenshot;
    }

    /**
     * Enabled buttons take the theme color. Disabled ones get a fixed grey tint.
     */
    public static void setLongBtnState(ImageView imageView, boolean hasClickable){
        if (hasClickable){
            imageView.setEnabled(true);
            setThemeColor(imageView);
        }else {
            imageView.setEnabled(false);
            imageView.setColorFilter(Color.parseColor("#999999"));
        }
    }
}
