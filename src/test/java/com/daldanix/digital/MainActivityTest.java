/*
 * Opens MainActivity and drives its drawer menu, the page fragments in contentFrameLayout, the
 * home screen's gallery grid and zoom, and sharing. The helpers read state fresh on each call:
 * page() looks up the current fragment, row() asks the drawer list's adapter for a new row view,
 * and withText() finds a view by a string resource. The gallery and share tests write PNGs into
 * the app gallery folder before opening, so the grid lists them from the start.
 */
package com.daldanix.digital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.digital.fragment.DefinitionDaldanixFragment;
import com.daldanix.digital.fragment.FacebookInvitationFragment;
import com.daldanix.digital.fragment.HomeFragment;
import com.daldanix.digital.fragment.InstitutKloraneFragment;
import com.daldanix.digital.fragment.MentionsLegalesFragment;
import com.daldanix.digital.fragment.MiseEnGardeFragment;
import com.daldanix.digital.io.LDaldanixDigitalIo;
import com.daldanix.digital.utils.ScalingUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

public class MainActivityTest extends AppTest {

	private MainActivity main;

	/**
	 * Stores the activity in main, which every other helper reads, so each test has to call open()
	 * (or set main) first.
	 */
	private MainActivity open() {
		main = Robolectric.setupActivity(MainActivity.class);
		idle();
		return main;
	}

	private Fragment page() {
		// A click that changes the page commits its fragment change later, so queued work runs
		// before the lookup.
		idle();
		return main.getFragmentManager().findFragmentById(R.id.contentFrameLayout);
	}

	private View row(int position) {
		ListView list = (ListView) main.findViewById(R.id.left_drawer_list);
		// The adapter builds a new row view for the position, so a row's text and click can be
		// checked without the list being laid out or scrolled.
		return list.getAdapter().getView(position, null, list);
	}

	private View withText(View root, int text) {
		ArrayList<View> views = new ArrayList<View>();
		root.findViewsWithText(views, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view with that text. If no view has it, get(0) throws
		// IndexOutOfBoundsException and the test fails.
		return views.get(0);
	}

	@Test
	public void eachMenuRowShowsItsPage() {
		open();
		Class<?>[] pages = { HomeFragment.class, FacebookInvitationFragment.class, InstitutKloraneFragment.class,
				DefinitionDaldanixFragment.class, MiseEnGardeFragment.class, MentionsLegalesFragment.class };
		// Going from the last row to the first makes each click ask for a different page from the
		// one before it, so a click that changed nothing would fail.
		for (int i = pages.length - 1; i >= 0; i--) {
			// main.menu holds string resource ids, and each row's text must match the id at its
			// position.
			assertEquals(main.getString(main.menu[i]), ((TextView) row(i)).getText().toString());
			row(i).performClick();
			assertEquals(pages[i], page().getClass());
		}
	}

	@Test
	public void pagesBindTheMenuAndHomeButtons() {
		open();
		// Row 5 shows MentionsLegalesFragment, and the drawer must be closed once the page is
		// shown.
		row(5).performClick();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
		page().getView().findViewById(R.id.openMenuButton).performClick();
		// The drawer slides in as time passes and the view is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		assertTrue(drawer.isDrawerVisible(Gravity.LEFT));
		// The Home control is found by its label and must bring back HomeFragment.
		withText(page().getView(), R.string.home).performClick();
		assertEquals(HomeFragment.class, page().getClass());
	}

	@Test
	public void scalingKeepsAListRowsWrapAndFillSizes() {
		View row = new View(open());
		// MATCH_PARENT and WRAP_CONTENT are the flag values -1 and -2, not sizes, so the scaler
		// must hand them back unchanged instead of treating them as pixels.
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		ScalingUI.getInstance(main).scaleView(row);
		assertEquals(AbsListView.LayoutParams.MATCH_PARENT, row.getLayoutParams().width);
		assertEquals(AbsListView.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
	}

	@Test
	public void openMenuOpensTheDrawerOnStart() {
		// setup() runs the full start sequence with the OPEN_MENU extra, after which the drawer
		// must already be open without any click.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("OPEN_MENU", "open")).setup().get();
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void homeWithAnEmptyGalleryOpensThePhotoChoice() {
		open();
		// button1 is on the home page shown at start. Nothing is written to the gallery folder
		// here, so home offers the photo choice.
		assertNotNull(main.findViewById(R.id.button1));
		main.findViewById(R.id.openMenuButton).performClick();
		// Here the menu button does not open a drawer in place. It starts an intent carrying
		// OPEN_MENU = "open", the extra checked in openMenuOpensTheDrawerOnStart.
		assertEquals("open", nextStarted(main).getStringExtra("OPEN_MENU"));
		main.findViewById(R.id.button1).performClick();
		assertEquals(SelectImageActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// Leaving for the photo choice also finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void galleryShowsZoomsAndReloadsItsPictures() throws Exception {
		writePng(new File(LDaldanixDigitalIo.getAppGalleryFolder(), "1.png"));
		open();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		assertEquals(1, grid.getAdapter().getCount());
		View zoom = main.findViewById(R.id.zoomRelativeLayout);
		assertEquals(View.GONE, zoom.getVisibility());

		// Tapping an item's picture shows the zoom layout with a drawable set, and the close
		// button hides it again.
		click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.itemgallery_imageView));
		assertEquals(View.VISIBLE, zoom.getVisibility());
		assertNotNull(((ImageView) main.findViewById(R.id.zoomImageButton)).getDrawable());
		click(main.findViewById(R.id.zoomCloseImageButton));
		assertEquals(View.GONE, zoom.getVisibility());

		// 2.png is added while the screen is open, so only the gallery button's reload can bring
		// the count to 2.
		writePng(new File(LDaldanixDigitalIo.getAppGalleryFolder(), "2.png"));
		click(main.findViewById(R.id.selectGalleryImageButton));
		assertEquals(2, grid.getAdapter().getCount());
		click(main.findViewById(R.id.selectImageImageButton));
		assertEquals(PhoneImageActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void shareFromTheGallerySendsACopyByEmail() throws Exception {
		File picture = writePng(new File(LDaldanixDigitalIo.getAppGalleryFolder(), "1.png"));
		open();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.itemgallery_shareButton));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.eamilImageButton));

		Intent chooser = nextStarted(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The chooser's stream points to a copy with a fixed name in the temp folder,
		// byte-identical to the gallery picture, not to the gallery file itself.
		File copy = new File(LDaldanixDigitalIo.getAppTempFolder(), "Daldanix-Share-Image.png");
		assertEquals(Uri.fromFile(copy), stream);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void invitationGoesToTheShareAppOrItsStorePage() throws Exception {
		open();
		row(1).performClick();
		// Row 1 is FacebookInvitationFragment, and its invite button is found by its label.
		View button = withText(page().getView(), R.string.invite_friend_text);
		click(button);
		assertEquals(Uri.parse("market://details?id=com.facebook.katana"), nextStarted(main).getData());

		// The same button is clicked again after the Facebook package is installed, so whether the
		// app is installed alone decides between the store page and a direct post.
		install("com.facebook.katana");
		click(button);
		Intent post = nextStarted(main);
		assertEquals("com.facebook.katana", post.getPackage());
		assertEquals(main.getString(R.string.invaite_friends_text), post.getStringExtra(Intent.EXTRA_TEXT));
	}
}
