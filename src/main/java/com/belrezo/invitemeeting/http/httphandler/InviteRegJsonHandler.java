/*
 * Returns the result of inviting a registered user to the list fragment that sent it. The contact
 * and exhibition ids of that invite go back with the reply, so the fragment can tell which row the
 * reply belongs to. Each constructor fills one of the three targets, and a fragment target gets a
 * callback on a 200 reply. Failures are only printed, so no target hears about a failed invite.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.app.Activity;

import com.belrezo.invitemeeting.fragment.invitelist.PhoneContactListFragment;
import com.belrezo.invitemeeting.fragment.invitelist.SWHContactListFragment;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 邀请已注册用户
 */
public class InviteRegJsonHandler extends BaseHttpResponseHandler {

    private SWHContactListFragment swhContactListFragment;
    private PhoneContactListFragment phoneContactListFragment;
    private Activity inviteActivity;
    /**
     * Both ids are stored unchanged and only echoed back through inviteCallBack.
     */
    private String contactId, exhibitionId;

    public InviteRegJsonHandler(Activity inviteActivity, String contactId, String exhibitionId) {
        super(inviteActivity.getApplicationContext());
        this.contactId = contactId;
        this.exhibitionId = exhibitionId;
        this.inviteActivity = inviteActivity;
    }

    public InviteRegJsonHandler(SWHContactListFragment swhContactListFragment, String contactId, String exhibitionId) {
        super(swhContactListFragment.getActivity().getApplicationContext());
        this.contactId = contactId;
        this.exhibitionId = exhibitionId;
        this.swhContactListFragment = swhContactListFragment;
    }

    public InviteRegJsonHandler(PhoneContactListFragment phoneContactListFragment, String contactId, String exhibitionId) {
        super(phoneContactListFragment.getActivity().getApplicationContext());
        this.contactId = contactId;
        this.exhibitionId = exhibitionId;
        this.phoneContactListFragment = phoneContactListFragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Only 200 passes; another success code, for example 201, reaches neither fragment. The
        // two checks are separate ifs, but each constructor sets at most one fragment, so at most
        // one callback runs.
        if (statusCode == 200) {
            if (swhContactListFragment != null) {
                swhContactListFragment.inviteCallBack(response, contactId,
                        exhibitionId);
            }
            if (phoneContactListFragment != null) {
                phoneContactListFragment.inviteCallBack(response, contactId,
                        exhibitionId);
            }
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        System.out.println("onFailure:statusCode" + statusCode
                + " responseString:" + responseString);
    }

    @Override
    public void onFinish() {
        System.out.println("onFinish");
    }

}
