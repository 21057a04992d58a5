/*
 * Shows a fixed page: onCreateView inflates the activity_definition_daldanix layout, passes the
 * tree to ScalingUI for the host activity, and returns it to the fragment manager.
 */
package com.daldanix.digital.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldanix.digital.R;
import com.daldanix.digital.utils.ScalingUI;

public class DefinitionDaldanixFragment extends LDigitalFragment {
    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public DefinitionDaldanixFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_definition_daldanix, container, false);

        ScalingUI.getInstance(getActivity()).scaleView(view);

        return view;
    }
}
