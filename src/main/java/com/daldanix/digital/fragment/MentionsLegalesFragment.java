/*
 * Shows a fixed page: onCreateView inflates the activity_mentions_legales layout, lets ScalingUI
 * scale it for the host activity, and returns it.
 */
package com.daldanix.digital.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldanix.digital.R;
import com.daldanix.digital.utils.ScalingUI;

public class MentionsLegalesFragment extends LDigitalFragment {
    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public MentionsLegalesFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_mentions_legales, container, false);

        ScalingUI.getInstance(getActivity()).scaleView(view);

        return view;
    }
}
