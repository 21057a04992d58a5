/*
 * Hosts a navigation drawer listing six string-resource entries; tapping a row replaces the
 * fragment in contentFrameLayout with the fragment mapped to that position. The screen starts on
 * HomeFragment, and the drawer opens at once when an OPEN_MENU extra is present. The public
 * View-taking methods open the drawer, return home, or forward clicks to the current fragment.
 */
package com.daldanix.digital;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.digital.fragment.DefinitionDaldanixFragment;
import com.daldanix.digital.fragment.FacebookInvitationFragment;
import com.daldanix.digital.fragment.HomeFragment;
import com.daldanix.digital.fragment.InstitutKloraneFragment;
import com.daldanix.digital.fragment.LDigitalFragment;
import com.daldanix.digital.fragment.MentionsLegalesFragment;
import com.daldanix.digital.fragment.MiseEnGardeFragment;

public class MainActivity extends LDigitalActivity {

	@SuppressLint({ "InlinedApi", "RtlHardcoded" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		listView = (ListView) findViewById(R.id.left_drawer_list);

		// set up the drawer's list view with items
		listView.setAdapter(new MenuitemAdapter(this, R.layout.item_menu, menu));

		// Any non-null value, even an empty string, opens the drawer.
		String openMenu = getIntent().getStringExtra("OPEN_MENU");

		/** Inflate home fragment when app is open */
		detail = new HomeFragment();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.contentFrameLayout, detail).commit();
		// Closes on START but opens on LEFT; in a left-to-right layout these are the same edge.
		dLayout.closeDrawer(Gravity.START);
		
		if (openMenu != null) {
			dLayout.openDrawer(Gravity.LEFT);
		}
	}

	@SuppressLint("RtlHardcoded")
	public void openMenuOnClick(View view) {
		dLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * The order must match the positions in selectItem. The adapter highlights index 1.
	 */
	Integer[] menu = { R.string.home, R.string.invite_friend_text, R.string.klorane_institute_text, R.string.the_herbarium_text,
			R.string.tips_and_warning_text, R.string.imprint_text };

	DrawerLayout dLayout;
	ListView listView;

	/**
	 * Holds the fragment currently shown, which fragmentOnClick forwards clicks to.
	 */
	LDigitalFragment detail = null;

	@SuppressLint("InlinedApi")
	public void selectItem(int position) {

		switch (position) {
		case 0:
			detail = new HomeFragment();
			break;

		case 1:
			detail = new FacebookInvitationFragment();
			break;

		case 2:
			detail = new InstitutKloraneFragment();
			break;

		case 3:
			detail = new DefinitionDaldanixFragment();
			break;

		case 4:
			detail = new MiseEnGardeFragment();
			break;

		case 5:
			detail = new MentionsLegalesFragment();
			break;
		}

		if (detail != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.contentFrameLayout, detail).commit();
			dLayout.closeDrawer(Gravity.START);
		}
	}

	/**
	 * getItem returns null and getItemId returns 0, so the list depends only on getCount and
	 * getView. Each row handles its own clicks.
	 */
	class MenuitemAdapter extends ArrayAdapter<Integer> {

		Integer[] menu;
		int resource;
		Context context;

		public MenuitemAdapter(Context context, int resource, Integer[] objects) {
			super(context, resource, objects);
			this.menu = objects;
			this.resource = resource;
			this.context = context;
		}

		@Override
		public Integer getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.item_menu, parent, false);

			final TextView textView = (TextView) rowView.findViewById(R.id.textViewItem);
			textView.setText(menu[position]);

			if (position == 1) {
				textView.setBackgroundResource(R.drawable.button_bgt);
				textView.setTextColor(Color.WHITE);
			}

			// The final position captured here decides which fragment selectItem shows.
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectItem(position);
				}
			});
			return rowView;
		}

		@Override
		public int getCount() {
			return menu.length;
		}
	}

	public void fragmentOnClick(View v) {
		// detail is set in onCreate, so after creation clicks always reach a fragment.
		if (detail != null) {
			detail.onClick(v);
		}
	}
	
	public void openHome(View view) {
		// Position 0 is the home fragment.
		selectItem(0);
	}
}
