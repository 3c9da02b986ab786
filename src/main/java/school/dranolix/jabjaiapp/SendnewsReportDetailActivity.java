/*
 * Hosts the detail page for one sent news message, taking its ID from the "newsID" intent extra.
 * It swaps fragments in R.id.frame_tuitionfee and records the visible one in currentFragment. The
 * title and the offline strings are chosen by the stored user language. On each resume, and on
 * each checkInternetConnection call, it shows or hides an offline banner and, when offline,
 * replaces any open NetworkSetupDialog with a new one. Back and the toolbar up arrow lead from a
 * gallery or document view to a new detail page for the same message, and otherwise fall through
 * to the default back handling.
 */
package school.dranolix.jabjaiapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.dialog.NetworkSetupDialog;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.report.sendnews.ReportSendNewsDetailPageFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class SendnewsReportDetailActivity extends AppCompatActivity{
	/**
	 * Stays 0 when the intent has no "newsID" extra.
	 */
	public long messageID;

	public Toolbar toolbar;
	private Fragment currentFragment;
	private TextView tvTitleBar;
	private ActionBar actionBar;
	private String mode;
	private String frame;

	/**
	 * These are set by loadStringResource; if the language is neither TH nor EN, they stay null.
	 */
	private String titleMenu,pleaseConnectInternetText,checkInternetText,alertText;

	private NetworkSetupDialog networkSetupDialog;
	/**
	 * Only this handler's pending checks are removed in onDestroy.
	 */
	private final Handler networkCheckHandler = new Handler();

	private void loadStringResource() {
		if(UserData.getUserLanguage(getApplicationContext()) == UserData.Language.TH){
			loadStringTH();
		}
		else if (UserData.getUserLanguage(getApplicationContext()) == UserData.Language.EN) {
			loadStringEN();
		}
	}

	private void loadStringTH() {
		titleMenu = "ส่งข่าวสาร";
		alertText = getString(R.string.alert);
		pleaseConnectInternetText = getString(R.string.please_connect_internet);
		checkInternetText = getString(R.string.check_internet);
	}

	private void loadStringEN() {
		titleMenu = "News Message";
		alertText = getString(R.string.alert_eng);
		pleaseConnectInternetText = getString(R.string.please_connect_internet_eng);
		checkInternetText = getString(R.string.check_internet_eng);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sendnews_report_detail);
		loadStringResource();

		Intent intent = getIntent();
		// Reading the extra comes before building the fragment, because the fragment needs the ID.
		messageID = intent.getLongExtra("newsID", 0);


		// Runs only on first creation; after recreation the fragment manager restores the existing
		// fragment, and currentFragment stays null, so back uses the default handling.
		if (savedInstanceState==null) {
			ReportSendNewsDetailPageFragment fragment = new ReportSendNewsDetailPageFragment();
			fragment.setNewsID(messageID);
			replaceFragment(fragment);
		}


		setToolbarBackMode();
		tvTitleBar = findViewById(R.id.tvTitleBar);
		tvTitleBar.setTypeface(tvTitleBar.getTypeface(), Typeface.BOLD);
	}

	/**
	 * The toolbar becomes the action bar with its own title hidden, so tvTitleBar carries the
	 * visible title.
	 */
	public void setToolbarBackMode() {

		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	/**
	 * tvTitleBar is looked up in onCreate after the toolbar, so the toolbar check also means the
	 * text view has been assigned.
	 */
	public void updateTitleBarText(String title) {
		if(toolbar != null) {
			tvTitleBar.setText(title);
		}
	}

	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	/**
	 * Passing null clears the tracked fragment without running a transaction.
	 */
	public void replaceFragment(Fragment fragment) {

		currentFragment = fragment;
		if (fragment != null) {

			getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, currentFragment).commit();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkInternetConnection8();
	}

	private void checkInternetConnection8()
	{
		// The check waits 500 ms and tests isFinishing again when it runs, since the activity may
		// start closing during the wait; the old dialog is dismissed first so only one stays open.
		networkCheckHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{				
				if(!isFinishing() && !Utils.isNetworkConnected(SendnewsReportDetailActivity.this)) {
					if (networkSetupDialog != null && !isFinishing()) {
						networkSetupDialog.dismiss();
					}
					networkSetupDialog = new NetworkSetupDialog(SendnewsReportDetailActivity.this,alertText,pleaseConnectInternetText);
					networkSetupDialog.show();
				}
			}
		}, 500);

		// The banner follows the receiver's state at once, before the delayed dialog check runs.
		showSnack(ConnectivityReceiver.isConnected());
	}

	public void checkInternetConnection(boolean isConnected)
	{
		Handler mHandle = new Handler();
		Handler h = new Handler();
		// Even with a zero delay, the dialog work runs on a later pass of the message loop, using
		// the isConnected value captured at call time.
		mHandle.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(!isConnected) {
					if (networkSetupDialog != null && !isFinishing()) {
						networkSetupDialog.dismiss();

					}

					networkSetupDialog = new NetworkSetupDialog(SendnewsReportDetailActivity.this,alertText,pleaseConnectInternetText);
					networkSetupDialog.show();
				}
			}
		}, 0);
		showSnack(isConnected);
	}
	
	private void showSnack(boolean isConnected) {
		// The strings are reloaded so that the banner text follows the current language setting.
		loadStringResource();
		RelativeLayout rl = findViewById(R.id.rlCheckInternet);
		TextView tv = findViewById(R.id.tvCheckInternet);
		tv.setText(checkInternetText);
		if (isConnected) {
			rl.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Pending delayed checks are removed so they cannot build a dialog on a destroyed
		// activity.
		networkCheckHandler.removeCallbacksAndMessages(null);
		if (networkSetupDialog != null) {
			networkSetupDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// The gallery and document views are left by building a new detail fragment from their
		// message ID, rather than by popping a back stack.
		if (currentFragment instanceof GalleryFragment) {
			GalleryFragment galleryFragment = (GalleryFragment) currentFragment;
			ReportSendNewsDetailPageFragment fragment = new ReportSendNewsDetailPageFragment();
			fragment.setNewsID(galleryFragment.getMessageID());
			replaceFragment(fragment);
		}
		else if (currentFragment instanceof DocumentFragment) {
			DocumentFragment documentFragment = (DocumentFragment)  currentFragment;
			ReportSendNewsDetailPageFragment fragment = new ReportSendNewsDetailPageFragment();
			fragment.setNewsID(documentFragment.getMessageID());
			replaceFragment(fragment);
		}
		else {
			super.onBackPressed();
		}
	}
}
