/*
 * Information screen with four swipeable pages: version info, thanks, release notes and feedback.
 * They are shown in a ViewPager fed by SectionsAdapter and mirrored by action-bar tabs. The tabs
 * and the pager stay in step both ways: the tab listener moves the pager, and a page-change
 * listener moves the tab selection. onCreate stores the activity in the static appContext, which
 * the adapter's titles, FeedbackFragment and the mail and store methods read later, so it must run
 * first. The options menu opens the social links or the store rating page. Feedback and support
 * mails carry the version "1.2.10", the stored IDCultura value and the device name in the body.
 */
package com.talbeto.yoga;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talbeto.yoga.data.AppSettings;
import com.talbeto.yoga.data.ResourceUtils;

import java.util.Locale;

public class PageInfo extends BaseLocaleActivity implements ActionBar.TabListener {
	/**
	 * Assigned at the start of onCreate and read by SectionsAdapter.getPageTitle,
	 * FeedbackFragment.sendFeedback, Votami and sendEmailSupport.
	 */
	public static Context appContext;
	
	SectionsAdapter sectionsAdapter; 
	ViewPager viewPager;
	
	/**
	 * First page; its only dynamic content is the version label.
	 */
	public static class InfoFragment extends Fragment {
		public static InfoFragment newInstance(int sectionNumber) {
			InfoFragment fragment = new InfoFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		
		public InfoFragment() {
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment returns the view and the FragmentManager
			// attaches it to the container.
			View rootView = inflater.inflate(
					R.layout.fragment_info_informazioni, container, false);
			
			this.setupVersion(rootView);
            return rootView;
		}
		
		public void setupVersion(View view) {
			TextView lblVersione = (TextView) view.findViewById(R.id.lblVersione);
			// The version is a fixed string. The same "1.2.10" appears in the feedback and support
			// mail subjects and bodies, so they have to be changed together.
			lblVersione.setText("1.2.10");
		}
	}
	
	/**
	 * Second page; it only inflates its layout, and setupView adds nothing.
	 */
	public static class ThanksFragment extends Fragment {
		public static ThanksFragment newInstance(int sectionNumber) {
			ThanksFragment fragment = new ThanksFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		
		public ThanksFragment() {
		}
		
		public void setupView(View view) {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_info_ringraziamenti, container, false);
			
			this.setupView(rootView);
            return rootView;
		}
	}
	
	/**
	 * Third page; it only inflates its layout, and setupView adds nothing.
	 */
	public static class NovitaFragment extends Fragment {
		public static NovitaFragment newInstance(int sectionNumber) {
			NovitaFragment fragment = new NovitaFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		
		public NovitaFragment() {
		}
		
		public void setupView(View view) {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_info_novita, container, false);
            this.setupView(rootView);
            return rootView;
		}
	}
	
	/**
	 * Fourth page; each of its three buttons sends a mail with its own description and title.
	 */
	public static class FeedbackFragment extends Fragment {
		public static FeedbackFragment newInstance(int sectionNumber) {
			FeedbackFragment fragment = new FeedbackFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}
		
		public FeedbackFragment() {
		}
		
		public void setupButtons(View view) {
			Button bttnBug = (Button) view.findViewById(R.id.bttnBug);
			bttnBug.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The strings come from MainActivity.appContext rather than this activity's
					// appContext, while sendFeedback itself reads PageInfo.appContext.
					sendFeedback(MainActivity.appContext.getString(R.string.PivotPage_Info_Feedback_Bugs_desc),
							     MainActivity.appContext.getString(R.string.PivotPage_Info_Feedback_Bugs));
				}
			});
			Button bttnNewFeature = (Button) view.findViewById(R.id.bttnNewFeature);
			bttnNewFeature.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendFeedback(MainActivity.appContext.getString(R.string.PivotPage_Info_Feedback_Funzionalita_desc),
							     MainActivity.appContext.getString(R.string.PivotPage_Info_Feedback_Funzionalita));
				}
			});
			Button bttnLocalization = (Button) view.findViewById(R.id.bttnLocalization);
			bttnLocalization.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendFeedback(MainActivity.appContext.getString(R.string.PivotPage_Info_Feedback_Traduzione_desc),
							     MainActivity.appContext.getString(R.string.PivotPage_Info_Feedback_Traduzione));
				}
			});
		}
		
		public void sendFeedback(String bodyText, String titleText) {
			// Subject layout: the button title, a space, the app title in upper case, then " -
			// 1.2.10".
			String l_strTitle = titleText + " " + AppSettings.getAppTitle().toUpperCase() + " - 1.2.10";
			String l_strBody  = bodyText;
			// Reads IDCultura with "en" as its default and false as the fourth argument, the same
			// call sendEmailSupport uses.
			String DirectID	  = SettingsStore.putOrGetString(appContext, "IDCultura", "en", false, "");
			// The description opens the body, then five blank lines and a bracket with version,
			// culture and device name for the reply.
			l_strBody		  += "\n\n\n\n\n" + appContext.getString(R.string.Messaggio_Condivisione_Risposta) + " [Version: 1.2.10" + 
				   " Culture: " + DirectID + " Phone: " + ResourceUtils.getDeviceName() + " ]";
			
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// ACTION_SENDTO with a bare mailto: limits the choice to mail apps; the recipient goes
			// in EXTRA_EMAIL rather than in the URI.
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{AppSettings.getSupportEmail()});
			intent.putExtra(Intent.EXTRA_SUBJECT, l_strTitle);
			intent.putExtra(Intent.EXTRA_TEXT   , l_strBody);		
			// Without a mail app nothing opens, as for the support mail.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_info_feedback, container, false);
			this.setupButtons(rootView);
            return rootView;
		}
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_info);
        
        // Must come before the adapter and tabs are built, because getPageTitle reads appContext
        // while the tabs are added below.
        appContext = this;
        
        // Personalizzo la ActionBar
        final ActionBar actionBar = getSupportActionBar();
        // Tab navigation mode has to be set for the tabs added at the end of onCreate to be shown.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        actionBar.setTitle(Html.fromHtml("<font color=\"2131034123\">" + getString(R.string.lblEtichettaPaginaInfo_Informazioni) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);                
        int resID = ResourceUtils.getDrawableId("ic_barra", appContext);
        getSupportActionBar().setHomeAsUpIndicator(resID);        
        
        // Creo l'adapter e associo il pager
        sectionsAdapter = new SectionsAdapter(getSupportFragmentManager());        
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(sectionsAdapter);
        // Forwards each new page position to the action bar. This is the other half of the
        // tab–pager link in onTabSelected.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
        		actionBar.setSelectedNavigationItem(position);
        	}
        });
        
        // Aggiungo un tab per ogni sezione del mio viewpager
        for (int i = 0; i < sectionsAdapter.getCount(); i++)
        	actionBar.addTab(actionBar.newTab().setText(sectionsAdapter.getPageTitle(i)).setTabListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_page_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Menu handlers receive null for the View, which none of them read.
        if (id == R.id.action_facebook) {
        	VaiAFacebook(null);
        	return true;
        }
        if (id == R.id.action_twitter) {
        	VaiATwitter(null);
        	return true;
        }
        if (id == R.id.action_votami) {
        	Votami(null);
        	return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
	   
	public void VaiAFacebook(View v) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, 
            Uri.parse(AppSettings.getFacebookUrl() )); 
		startActivity(viewIntent);
	}   
	
	public void VaiATwitter(View v) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW,
		    Uri.parse(AppSettings.getTwitterUrl())); 
        startActivity(viewIntent);
	}
	
	/**
	 * Tries the store app through a market: URI first and falls back to the web store page when no
	 * activity handles it.
	 */
	public void Votami(View v) {
	  Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
      // FLAG_ACTIVITY_NO_HISTORY keeps the store screen out of the history stack once the user
      // leaves it.
      goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
      try {
          startActivity(goToMarket);
      } catch (ActivityNotFoundException e) {
          startActivity(new Intent(Intent.ACTION_VIEW, 
                Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
      }
	}
	
	/**
	 * Same body trailer as sendFeedback but with no description and a fixed "Help Request"
	 * subject. Here the intent starts only if resolveActivity finds a handler, while sendFeedback
	 * catches the exception instead.
	 */
	public void sendEmailSupport(View v) {
		String l_strTitle = "Help Request " + AppSettings.getAppTitle().toUpperCase() + " - 1.2.10";
		String l_strBody;
		String DirectID	  = SettingsStore.putOrGetString(appContext, "IDCultura", "en", false, "");
		l_strBody		  = "\n\n\n\n\n" + appContext.getString(R.string.Messaggio_Condivisione_Risposta) + " [Version: 1.2.10" + 
			   " Culture: " + DirectID + " Phone: " + ResourceUtils.getDeviceName() + " ]";
		
		Intent intent = new Intent(Intent.ACTION_SENDTO); 
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{AppSettings.getSupportEmail()});
		intent.putExtra(Intent.EXTRA_SUBJECT, l_strTitle);
		intent.putExtra(Intent.EXTRA_TEXT   , l_strBody);
		if (intent.resolveActivity(getPackageManager()) != null)
			startActivity(intent);        
	}

	@Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Selecting a tab moves the pager to the page given by tab.getPosition().
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	// Adapter che fornisce un fragment e un titolo per ciascuna delle quattro sezioni
	public class SectionsAdapter extends FragmentPagerAdapter {

		/**
		 * Each page is a new fragment from getItem; titles are read through appContext.
		 */
		public SectionsAdapter(FragmentManager fm) {
			super(fm);
		}
		
		// Ritorna il numero totale di pagine
		@Override
		public int getCount() {
			// This must equal the number of cases in getPageTitle and getItem. A larger count makes them return
			// null for the extra pages.
			return 4;
		}
		
		// Ritorna il titolo della pagina per la posizione
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased with the default locale, so the tab text follows the device
			// language rules.
			Locale l = Locale.getDefault();
			switch (position) {
				case 0:
					return appContext.getString(R.string.lblEtichettaPaginaInfo_Informazioni).toUpperCase(l);
				case 1:
					return appContext.getString(R.string.lblEtichettaPaginaInfo_Ringraziamenti).toUpperCase(l);
				case 2:
					return appContext.getString(R.string.lblEtichettaPaginaInfo_Release).toUpperCase(l);
				case 3:
					return appContext.getString(R.string.PivotPage_Info_Feedback_Titolo).toUpperCase(l);
			}
			// Positions outside 0 to 3 have no title.
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			// Section numbers are one-based: position 0 creates InfoFragment with section 1, and
			// position 3 creates FeedbackFragment with section 4.
			switch (position) {
				case 0:
					// The first section of the app.
					return InfoFragment.newInstance(position + 1);
				case 1:
					// The second section of the app.
					return ThanksFragment.newInstance(position + 1);
				case 2:
					// The third section of the app.
					return NovitaFragment.newInstance(position + 1);
				case 3:
					// The fourth section of the app.
					return FeedbackFragment.newInstance(position + 1);
			}
			// Reached only for positions outside 0 to 3, which getCount never produces.
			return null;
		}
	}
}
