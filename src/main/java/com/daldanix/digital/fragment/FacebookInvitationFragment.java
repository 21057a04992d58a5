/*
 * Shows the invitation page and turns clicks into an invitation post. onCreateView inflates and
 * scales the layout, and onClick hands PostType.INVITE to the host activity's postFacebook.
 */
package com.daldanix.digital.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.R;
import com.daldanix.digital.imageutils.PostType;
import com.daldanix.digital.utils.ScalingUI;

public class FacebookInvitationFragment extends LDigitalFragment {
    public FacebookInvitationFragment(){
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_facebook_invitation, container, false);

        ScalingUI.getInstance(getActivity()).scaleView(view);

        return view;
    }

    /**
     * The same post is made whichever view v is.
     */
    @Override
    public void onClick(View v){
        // The host must be an LDigitalActivity; any other activity makes this cast throw
        // ClassCastException.
        LDigitalActivity act = (LDigitalActivity)getActivity();
        act.postFacebook(PostType.INVITE);
    }
}
