package com.telvetix.sdk.app.uitl;

import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;

public class ViewUtil {

    public static void filterSpace(EditText editText, int selectionStart) {
        if (editText != null) {
            String editStr = editText.getText().toString();
            if (!TextUtils.isEmpty(editStr)) {
                if (editStr.contains(" ")) {
                    String[] str = editStr.split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    editText.setText(sb.toString());
                    int selectionStart2 = selectionStart;
                    editText.setSelection(selectionStart2);
                }
            }
        }
    }

    //同意协议和隐私
    public static void agreeAgreement(TextView phoneBottomInfo, FragmentActivity activity) {
        String str = activity.getString(R.string.have_read_user_reg_protocol);
        Integer startUser = str.indexOf(activity.getString(R.string.user_reg_protocol));
        SpannableString spannableString = new SpannableString(activity.getString(R.string.have_read_user_reg_protocol));
        NoticeClickSpan noticeClickSpan = new NoticeClickSpan(UserInfoConfig.getInstance().getWebAgreementUrl(),activity);
        spannableString.setSpan(noticeClickSpan, startUser, startUser + activity.getString(R.string.user_reg_protocol).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String string = StringResUtils.getString(R.string.privacy_policy);
        int startPrivacyPolicy = activity.getString(R.string.and_privacy_policy).indexOf(string);
        SpannableString spannableString1 = new SpannableString(activity.getString(R.string.and_privacy_policy));
        NoticeClickSpan noticeClickSpan1 = new NoticeClickSpan(UserInfoConfig.getInstance().getPrivacyUrl(),activity);
        spannableString1.setSpan(noticeClickSpan1, startPrivacyPolicy, startPrivacyPolicy + string.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //需要设置，否则不能产生点击事件
        phoneBottomInfo.setMovementMethod(LinkMovementMethod.getInstance());
        phoneBottomInfo.append(spannableString);
        phoneBottomInfo.append(spannableString1);
        SpannableString spannableString2 = new SpannableString(activity.getString(R.string.child_privacy_policy));
        NoticeClickSpan noticeClickSpan2 = new NoticeClickSpan(UserInfoConfig.getInstance().getChildrensPrivacy(),activity);
        int lenght = spannableString2.length();
        spannableString2.setSpan(noticeClickSpan2, 0, lenght,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        phoneBottomInfo.append(spannableString2);
    }
}
