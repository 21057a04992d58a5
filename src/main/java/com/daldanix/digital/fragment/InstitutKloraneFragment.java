/*
 * Shows a fixed page: onCreateView inflates the activity_institut_clorane layout, lets ScalingUI
 * scale it for the host activity, and returns it.
 */
package com.daldanix.digital.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldanix.digital.R;
import com.daldanix.digital.utils.ScalingUI;

public class InstitutKloraneFragment extends LDigitalFragment {
    public InstitutKloraneFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.activity_institut_clorane, container, false);

        ScalingUI.getInstance(getActivity()).scaleView(view);

        return view;
    }
}
