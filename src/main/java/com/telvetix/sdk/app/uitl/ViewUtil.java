/*
 * Text view helpers: one strips spaces from an EditText. The other appends the user agreement,
 * privacy policy and children's privacy text to a TextView, with each link phrase clickable.
 */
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

    /**
     * Removes every space and puts the cursor at selectionStart, which must not exceed the new,
     * shorter length or setSelection throws.
     */
    public static void filterSpace(EditText editText, int selectionStart) {
        if (editText != null) {
            String editStr = editText.getText().toString();
            if (!TextUtils.isEmpty(editStr)) {
                if (editStr.contains(" ")) {
                    // Joining the split parts with no separator removes every space, e.g. "a b  c
                    // " becomes "abc".
                    String[] parts = editStr.split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < parts.length; i++) {
                        sb.append(parts[i]);
                    }
                    // Only reached when a space was present, so text without spaces is left as is
                    // with its cursor.
                    editText.setText(sb.toString());
                    editText.setSelection(selectionStart);
                }
            }
        }
    }

    //同意协议和隐私
    public static void agreeAgreement(TextView phoneBottomInfo, FragmentActivity activity) {
        String userProtocolText = activity.getString(R.string.have_read_user_reg_protocol);
        // The link phrase is found inside the full sentence with indexOf; if it is absent, the
        // start is -1 and setSpan throws.
        int startUser = userProtocolText.indexOf(activity.getString(R.string.user_reg_protocol));
        SpannableString userProtocolString = new SpannableString(activity.getString(R.string.have_read_user_reg_protocol));
        NoticeClickSpan userProtocolSpan = new NoticeClickSpan(UserInfoConfig.getInstance().getWebAgreementUrl(),activity);
        userProtocolString.setSpan(userProtocolSpan, startUser, startUser + activity.getString(R.string.user_reg_protocol).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // This phrase comes from the plugin package through StringResUtils, while the sentence it
        // is searched in comes from the activity, so both must hold matching text for indexOf to
        // find it.
        String privacyPolicy = StringResUtils.getString(R.string.privacy_policy);
        int startPrivacyPolicy = activity.getString(R.string.and_privacy_policy).indexOf(privacyPolicy);
        SpannableString privacyPolicyString = new SpannableString(activity.getString(R.string.and_privacy_policy));
        NoticeClickSpan privacyPolicySpan = new NoticeClickSpan(UserInfoConfig.getInstance().getPrivacyUrl(),activity);
        privacyPolicyString.setSpan(privacyPolicySpan, startPrivacyPolicy, startPrivacyPolicy + privacyPolicy.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //需要设置，否则不能产生点击事件
        phoneBottomInfo.setMovementMethod(LinkMovementMethod.getInstance());
        // Appended after any text already in the view, so calling this twice adds the links twice.
        phoneBottomInfo.append(userProtocolString);
        phoneBottomInfo.append(privacyPolicyString);
        SpannableString childPrivacyString = new SpannableString(activity.getString(R.string.child_privacy_policy));
        NoticeClickSpan childPrivacySpan = new NoticeClickSpan(UserInfoConfig.getInstance().getChildrensPrivacy(),activity);
        // The whole children's privacy string is one link, from 0 to its length.
        childPrivacyString.setSpan(childPrivacySpan, 0, childPrivacyString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        phoneBottomInfo.append(childPrivacyString);
    }
}
