/*
 * Decides when to prompt a user to verify their phone number. The general prompt shows only when
 * the user is logged in and the verified flag has not been stored. The comment variant applies the
 * same check, but only for a comment containing an item of content type 2.
 */
package com.duowan.bi.me.phoneverification;

import androidx.fragment.app.FragmentActivity;

import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.wup.ZB.CommentEx;
import com.duowan.bi.wup.ZB.ContentItem;
import com.dralavo.commonutil.util.PreferenceStore;

public class VerificationDialogHelper {

    public static void showVerificationDialog(FragmentActivity activity) {
        // The flag read here is the one PhoneVerificationActivity sets to true after a successful
        // change, so the prompt stops appearing once a number is verified.
        if (UserModel.isLoggedIn() && !PreferenceStore.getBooleanForRes(R.string.pref_key_had_verified_phone, false)){
            new VerificationPhoneNumDialog().showWithTag(activity, "UserServiceDialog");
        }
    }

    public static void showVerificationDialogForComment(FragmentActivity activity, CommentEx commentEx){
        // A null comment or an empty or null item list never prompts.
        if (commentEx != null && commentEx.vItem != null && commentEx.vItem.size() > 0){
            boolean isComment = false;
            for (ContentItem ci : commentEx.vItem){
                // One item of type 2 is enough to prompt, so the loop stops at the first match.
                if (ci.iContentType == 2){
                    isComment = true;
                    break;
                }
            }
            if (isComment) {
                VerificationDialogHelper.showVerificationDialog(activity);
            }
        }
    }
}
