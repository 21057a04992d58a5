package com.daldanix.digital.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * Base of the pages shown in MainActivity; MainActivity.fragmentOnClick forwards layout clicks to
 * onClick.
 */
public class LDigitalFragment extends Fragment {

	public void onClick(View v) {
	}
}
