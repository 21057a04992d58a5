/*
 * Serves as the home screen and picks its layout from what the app gallery folder holds: an empty
 * or unreadable folder gives the cover page, otherwise a grid backed by GalleryAdapter. onClick
 * routes button ids to other activities or to local view changes, and several routes finish this
 * activity after starting the next one. The gridView field links the two methods, since the
 * gallery refresh in onClick reuses the grid found in onCreateView.
 */
package com.daldanix.digital.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import com.daldanix.digital.LDigitalActivity;
import com.daldanix.digital.MainActivity;
import com.daldanix.digital.PhoneImageActivity;
import com.daldanix.digital.R;
import com.daldanix.digital.SelectImageActivity;
import com.daldanix.digital.customview.GalleryAdapter;
import com.daldanix.digital.io.LDaldanixDigitalIo;
import com.daldanix.digital.utils.ScalingUI;

import java.io.File;

public class HomeFragment extends LDigitalFragment {
    /**
     * Set only when the gallery layout is inflated, so it stays null while the cover page shows.
     */
    GridView gridView;
    public HomeFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_coverpresent_daldanix, container, false);

        File dir = LDaldanixDigitalIo.getAppGalleryFolder();
        //if nothing in gallery, just show to menu page
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or can't be read, which falls back to
        // the cover page just like an empty folder.
        if(files!=null && files.length>0) {
            // Replaces the cover view inflated above, which is then dropped.
            rootView = inflater.inflate(R.layout.activity_gallery, container, false);
            //open gallery gridview and build adapter
            gridView = (GridView) rootView.findViewById(R.id.gridView);
            gridView.setAdapter(new GalleryAdapter((LDigitalActivity)getActivity()));

            //select gallery button
            ImageButton selectGalleryImageButton = (ImageButton) rootView.findViewById(R.id.selectGalleryImageButton);
            selectGalleryImageButton.setBackgroundResource(R.drawable.selectbuttonclick);
        }

        ScalingUI.getInstance(getActivity()).scaleView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v){
        Intent i;
        // Switching between activities
        switch (v.getId()) {
            case R.id.button1:
                i = new Intent(this.getActivity(), SelectImageActivity.class);
                startActivity(i);
                this.getActivity().finish();
                break;
            // The zoom panel is looked up in the activity's view tree, not in this fragment's
            // root.
            case R.id.zoomCloseImageButton:
                this.getActivity().findViewById(R.id.zoomRelativeLayout).setVisibility(View.GONE);
                break;
            case R.id.selectImageImageButton:
                i = new Intent(this.getActivity(),PhoneImageActivity.class);
                i.putExtra("ActivityName", "home");
                startActivity(i);
                this.getActivity().finish();
                break;
            case R.id.selectGalleryImageButton:
                // Replacing the adapter relies on gridView, which only the gallery layout sets.
                gridView.setAdapter(new GalleryAdapter((LDigitalActivity)getActivity()));
                break;
            case R.id.openMenuButton:
                // Unlike the other activity routes, this one does not finish the current activity,
                // so it stays beneath MainActivity.
                i = new Intent(this.getActivity(), MainActivity.class);
                i.putExtra("OPEN_MENU", "open");
                startActivity(i);
                break;
            default: break;
        }
    }
}
