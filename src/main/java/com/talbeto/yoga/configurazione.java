package com.talbeto.yoga;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talbeto.yoga.data.AppSettings;
import com.talbeto.yoga.data.ResourceUtils;

import java.util.Locale;

/**
 * Settings screen with two tabs, each backed by a pager page. Tab selection moves the pager and
 * page swipes select the tab, so tab order must match page order.
 */
public class configurazione extends BaseLocaleActivity implements ActionBar.TabListener {
	SectionsPagerAdapter pagerAdapter;
	ViewPager viewPager;
	/**
	 * Holds the most recently created instance of this activity. The adapter's titles and the
	 * fragments read strings and settings through it, so they rely on onCreate having set it
	 * first.
	 */
	public static Context instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configurazione);
		// Must be set before the adapter is built and tabs are added, because the tab titles come
		// from getPageTitle(), which reads this field.
		instance=this;

		ActionBar bar = getSupportActionBar();
    	bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
    	bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
		bar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + getString(R.string.BottomBar_VoceConfigurazione) + "</font>"));
	    bar.setDisplayHomeAsUpEnabled(true);
	    int id=ResourceUtils.getDrawableId("ic_launcher", getApplicationContext());
	    bar.setHomeAsUpIndicator(id);

		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		// When swiping between pages, select the
		// corresponding tab.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Select the tab now visible.
				bar.setSelectedNavigationItem(position);
			}
		});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Adds one tab per page, with the count taken from getCount() (2). Adding a page means
			// updating getItem, getCount and getPageTitle together.
			bar.addTab(bar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
        
    	/*
    	 * Rilevazione se rete mobile e wifi sono attive
    	 */
    	ConnectivityManager connectivityManager =
    	               (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
    	boolean isWiFi = false;
    	boolean isMobile = false;

    	// Only connected networks of type WIFI or MOBILE count, compared case-insensitively. Any
    	// other type is ignored.
    	for(NetworkInfo ni : networkInfo) {
    		if (ni.getTypeName().equalsIgnoreCase("WIFI"))
    			if (ni.isConnected())
    				isWiFi = true;
    		if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
    			if (ni.isConnected())
    				isMobile = true;
    	}

    	boolean networkAvailable = isWiFi | isMobile;
	}
	
	public void bttnPrivacy_Click(View caller) {
		// Opens the policy address in whatever app handles ACTION_VIEW for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getPrivacyPolicyUrl()));
		startActivity(browserIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_configurazione, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.home) {
			androidx.core.app.NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A pager adapter that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
				case 0:
					// Section numbers are 1-based, so position 0 gives section 1.
					fragment=DroideConfigFragment.newInstance(position + 1);
					break;
				case 1:
					fragment=UserConfigFragment.newInstance(position + 1);
					break;
				default:
					fragment=null;
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions other than 0 and 1 return a null title.
			String s = null;
			Locale l = Locale.getDefault();
			switch (position) {
				case 0:
					// Uppercased with the default locale, which updateLocale may have switched to
					// the forced language. For example, "tr" changes how "i" is uppercased.
					s= configurazione.instance.getString(R.string.BottomBar_VoceConfigurazione).toUpperCase(l);
					break;
				case 1:
					s= configurazione.instance.getString(R.string.Config_PIPage_Titolo_ITuoiDati).toUpperCase(l);
					break;
			}
			return s;
		}
	}
	
	public void openSVOXStore(View caller)
	{
		// Uses the market scheme, so an app must handle it. startActivity throws
		// ActivityNotFoundException when no app does.
		Uri marketUri = Uri.parse("market://details?id=com.google.android.tts");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
		startActivity(marketIntent);
	}
	
	public void openIVONAStore(View caller)
	{
		Uri marketUri = Uri.parse("market://details?id=com.ivona.tts");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
		startActivity(marketIntent);
	}
	
	public void openVoiceSettings(View caller)
	{
		Intent intent = new Intent();
		intent.setAction("com.android.settings.TTS_SETTINGS");
		// The system text-to-speech settings open in their own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// do nothing
		
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding
		// page in the ViewPager.
		viewPager.setCurrentItem(tab.getPosition());
		
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// do nothing
		
	}

	public void salvaConfigurazioneUtente(View caller)
	{
		EditText et;
		et = (EditText)findViewById(R.id.txtNomeUtente);
		// The field is set to the value returned for "Utente_Nome", so it shows what the store
		// returns. An empty name is passed on as is.
		et.setText(SettingsStore.putOrGetString(configurazione.instance,
				"Utente_Nome","", true, et.getText().toString()));
		Toast.makeText(this,this.getString(R.string.Config_SalvataggioEffettuato), Toast.LENGTH_SHORT).show();
	}

	public void salvaConfigurazioneDroide(View caller)
	{
		EditText et;
		et = (EditText)findViewById(R.id.txtNomeDroide);
		// An empty droid name is not written. The field is reset to the app title instead, and the
		// toast is shown in both cases.
		if (et.getText().toString().length()>=1)
			SettingsStore.putOrGetString(this,"Droide_Nome","Yoga for Beginners",true,et.getText().toString());
		else et.setText(AppSettings.getAppTitle());
		Toast.makeText(this,this.getString(R.string.Config_SalvataggioEffettuato), Toast.LENGTH_SHORT).show();
	}

	// classi interne utilizzate leggere e compilare le form

	/**
	 * A fragment that shows the saved droid name.
	 */
	public static class DroideConfigFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
									 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_config_droide, container, false);

			populateName(rootView);

			return rootView;
		}

		public void populateName(View rootView) {
			EditText et;
			et = (EditText)rootView.findViewById(R.id.txtNomeDroide);
			// Same key and default as salvaConfigurazioneDroide, but with the flag false and an
			// empty value.
			et.setText(SettingsStore.putOrGetString(configurazione.instance,
					"Droide_Nome","Yoga for Beginners", false, ""));
		}

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static DroideConfigFragment newInstance(int sectionNumber) {
			DroideConfigFragment fragment = new DroideConfigFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

	}

	public static class UserConfigFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_config_utente, container, false);

			populateName(rootView);

			return rootView;
		}

		public void populateName(View rootView) {
			EditText et;
			et = (EditText)rootView.findViewById(R.id.txtNomeUtente);
			// Read counterpart of salvaConfigurazioneUtente: same key and an empty default, with
			// the flag false.
			et.setText(SettingsStore.putOrGetString(configurazione.instance,
					"Utente_Nome","", false, ""));
		}

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static UserConfigFragment newInstance(int sectionNumber) {
			UserConfigFragment fragment = new UserConfigFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
	}
}
