/*
 * Home screen of the app: a full-screen menu whose buttons open the update screen, the device-info
 * settings page, the policy page, app rating and the InstallApp screen in one of three modes.
 * Below the menu, two promoted-app tiles are filled from two JSON feeds fetched one after the
 * other. GetHomeStaticLeftTask runs in the background and posts message 0 to data_handler; the
 * handler shows a random left entry and only then starts GetHomeStaticRightTask, which posts
 * message 1 for the right tile. Tapping a tile opens a confirmation dialog that leads to the Play
 * Store. A local broadcast receiver is registered in onCreate and unregistered in onDestroy, and
 * Back replaces this screen with ExitListActivity.
 */
package com.talverel.dev.softwareupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talverel.dev.softwareupdate.exit.ExitListActivity;
import com.talverel.dev.softwareupdate.exit.HomeStaticLeftClass;
import com.talverel.dev.softwareupdate.exit.HomeStaticRightClass;
import com.talverel.dev.softwareupdate.exit.PolicyWebActivity;
import com.talverel.dev.softwareupdate.exit.RestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePage extends Activity {

	ImageView update, os_update, privacy_policy, rate, install_app, system_app,
			uninstall_app;
	Animation push_animation;
	Dialog ad_conform_dialog;
	Typeface font_type;
	Button btn_ad_yes, btn_ad_no;
	TextView txt_ad_header, txt_ad_message;
	String ad_header, ad_message, app_pakage_name;
	/**
	 * Set to 1, 2 or 3 by the install, system and uninstall buttons just before each one starts
	 * InstallApp; being static, the value outlives this instance and can be read from other
	 * classes.
	 */
	public static int click;
	/**
	 * Static handle to the most recently created HomePage, assigned in onCreate.
	 */
	public static Activity home_activity;

	RelativeLayout rel_home_static_main, rel_home_static_left,
			rel_home_static_right;
	ImageView img_home_static_left, img_home_static_right;
	TextView txt_home_static_left, txt_home_static_right, txt_ads_footer;
	ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
	ArrayList<HomeStaticRightClass> array_home_static_right = new ArrayList<HomeStaticRightClass>();
	HomeStaticLeftClass home_static_left_data;
	HomeStaticRightClass home_static_right_data;
	/**
	 * Name, package and icon URL of the entry currently shown on each tile; written only by
	 * data_handler and read by the tile click listeners.
	 */
	String static_left_app_name, static_left_app_pakage,
			static_left_app_icon_url, static_right_app_name,
			static_right_app_pakage, static_right_app_icon_url;
	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;

	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;

	LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mReceiver;
	/**
	 * The three actions the local receiver's IntentFilter listens for.
	 */
	static final String ACTION_STARTED = "com.example.android.supportv4.STARTED";
	static final String ACTION_UPDATE = "com.example.android.supportv4.UPDATE";
	static final String ACTION_STOPPED = "com.example.android.supportv4.STOPPED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.homepage);
		home_activity = this;

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_STARTED);
		filter.addAction(ACTION_UPDATE);
		filter.addAction(ACTION_STOPPED);
		// Instantiates a new BroadcastReceiver
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ACTION_STARTED)) {

				} else if (intent.getAction().equals(ACTION_UPDATE)) {

				} else if (intent.getAction().equals(ACTION_STOPPED)) {

				}
			}
		};

		// Registered with the local manager here and unregistered with the same manager in
		// onDestroy, so the receiver lives exactly as long as the activity.
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);

		update = (ImageView) findViewById(R.id.update);
		os_update = (ImageView) findViewById(R.id.os_update);
		privacy_policy = (ImageView) findViewById(R.id.privacy_policy);
		rate = (ImageView) findViewById(R.id.rate);
		install_app = (ImageView) findViewById(R.id.install_app);
		system_app = (ImageView) findViewById(R.id.system_app);
		uninstall_app = (ImageView) findViewById(R.id.uninstall_app);

		push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

		// Must be loaded before setupBottomView runs, because that method applies font_type to the
		// tile and footer labels.
		font_type = Typeface.createFromAsset(this.getAssets(),
				EUGeneralHelper.roboto_font_path);

		// The shared ImageLoader is initialised here, before any displayImage call that
		// data_handler makes for the tile icons.
		image_loader.init(ImageLoaderConfiguration.createDefault(this));
		// One placeholder drawable covers the loading, empty-URI and failure cases, icons are
		// cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
		image_loader_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// setupBottomView hides every tile first; the feeds are requested only when online, so
		// offline the tiles simply stay hidden.
		setupBottomView();
		if (EUGeneralClass.isOnline(HomePage.this)) {
			get_home_static_left_task = new GetHomeStaticLeftTask();
			get_home_static_left_task.execute();
		}

		update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomePage.this, AvalibleUpdate.class);
				startActivity(i);
			}
		});

		os_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system device-info settings page with request code 0.
				startActivityForResult(new Intent(
						android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS),
						0);
			}
		});
	privacy_policy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                           
				v.startAnimation(push_animation);

				Intent i = new Intent(HomePage.this,
						PolicyWebActivity.class);
				startActivity(i);
		
		
			}
		});

		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(push_animation);
				EUGeneralClass.RateApp(HomePage.this);
			}
		});
		

		install_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(push_animation);
				// Mode 1 is set before the intent is sent, so it is already in place when
				// InstallApp starts; the next two buttons do the same with modes 2 and 3.
				click = 1;
				Intent j = new Intent(HomePage.this, InstallApp.class);
				startActivity(j);
			}
		});

		system_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(push_animation);
				click = 2;
				Intent j = new Intent(HomePage.this, InstallApp.class);
				startActivity(j);
			}
		});

		uninstall_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(push_animation);
				click = 3;
				Intent j = new Intent(HomePage.this, InstallApp.class);
				startActivity(j);
			}
		});
	}

	/**
	 * Looks up the promo-tile views, applies the font, hides the tiles until data arrives, starts
	 * the pulsing icon animations and wires the tile and footer clicks.
	 */
	private void setupBottomView() {

		rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);
		rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);

		rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);

		txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);

		txt_ads_footer.setTypeface(font_type);
		txt_home_static_left.setTypeface(font_type);
		txt_home_static_right.setTypeface(font_type);

		// The container and both tiles start out GONE; only data_handler makes them visible, and
		// only after it has a list entry to show.
		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);

		// Scales the icon from 100% to 90% around its own centre (pivot 0.5, 0.5); 600 ms per leg
		// in REVERSE mode gives a 1.2 s shrink-and-grow pulse that repeats without end.
		Animation anim_image_left = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);

		Animation anim_image_right = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);

		rel_home_static_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tile becomes visible only in data_handler, after these fields have been set,
				// so a click can reach here only once a name and package exist.
				String app_name = static_left_app_name.trim();
				String app_pakage = static_left_app_pakage.trim();
				GotoAppStoreDialog(app_name, app_pakage);

			}
		});

		rel_home_static_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String app_name = static_right_app_name.trim();
				String app_pakage = static_right_app_pakage.trim();
				GotoAppStoreDialog(app_name, app_pakage);
			}
		});

		txt_ads_footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(HomePage.this,
						PolicyWebActivity.class);
				startActivity(browserIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

	}

	/**
	 * Builds a fresh confirmation dialog on each call; the header shows appName, and Yes opens
	 * pakageName in the store.
	 */
	public void GotoAppStoreDialog(final String appName, final String pakageName) {
		ad_conform_dialog = new Dialog(HomePage.this,
				R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_ad_yes = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_message);

		// This local font shadows the field font_type and is loaded again from the assets on every
		// call.
		Typeface font_type = Typeface.createFromAsset(HomePage.this.getAssets(),
				EUGeneralHelper.roboto_font_path);
		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);

		ad_header = appName;
		ad_message = "Are you sure you want to open " + appName
				+ " in Play Store?";

		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + pakageName)));
					ad_conform_dialog.dismiss();
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});

		btn_ad_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});

		ad_conform_dialog.show();

	}

	/**
	 * Created while the activity is being constructed on the main thread, so the handler is bound
	 * to the UI looper; the background tasks post here instead of touching views themselves.
	 */
	@SuppressLint("HandlerLeak")
	private Handler data_handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int max = 0;
			int min = 0;
			switch (msg.what) {

			// Shows a random entry on the left tile when the list has any, then starts the right
			// feed.
			case 0: // Get Home Static Left data

				if (array_home_static_left.size() > 0) {
					rel_home_static_main.setVisibility(View.VISIBLE);
					min = 0;
					max = array_home_static_left.size() - 1;
					Random random = new Random();
					// With min 0 and max size-1 this reduces to nextInt(size); for a list of 3
					// entries it returns 0, 1 or 2, so any index is valid.
					int random_no = random.nextInt(max - min + 1) + min;
					Log.e("Left Random No ::", String.valueOf(random_no));

					static_left_app_name = array_home_static_left
							.get(random_no).app_name.trim();
					static_left_app_pakage = array_home_static_left
							.get(random_no).app_pakage_name.trim();
					static_left_app_icon_url = array_home_static_left
							.get(random_no).app_icon_url.trim();

					txt_home_static_left.setText(static_left_app_name);
					// An entry with an empty icon URL hides the tile even though its name text has
					// already been set.
					if (static_left_app_icon_url.length() > 0) {
						rel_home_static_left.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_left_app_icon_url,
								img_home_static_left, image_loader_options);
					} else {
						rel_home_static_left.setVisibility(View.GONE);
					}
				} else {
					rel_home_static_left.setVisibility(View.GONE);
				}

				// Starting the right task here chains the two fetches, so the right one runs only
				// after the left result has been handled; if the device has gone offline by now,
				// the right tile stays hidden.
				if (EUGeneralClass.isOnline(HomePage.this)) {
					get_home_static_right_task = new GetHomeStaticRightTask();
					get_home_static_right_task.execute();
				}

				break;
			case 1: // Get Home Static Right data
				// Same selection as case 0, for the right tile; it ends the chain and starts no
				// further task.
				if (array_home_static_right.size() > 0) {
					rel_home_static_main.setVisibility(View.VISIBLE);
					min = 0;
					max = array_home_static_right.size() - 1;
					Random random = new Random();
					int random_no = random.nextInt(max - min + 1) + min;

					Log.e("Right Random No ::", String.valueOf(random_no));
					static_right_app_name = array_home_static_right
							.get(random_no).app_name.trim();
					static_right_app_pakage = array_home_static_right
							.get(random_no).app_pakage_name.trim();
					static_right_app_icon_url = array_home_static_right
							.get(random_no).app_icon_url.trim();

					txt_home_static_right.setText(static_right_app_name);
					if (static_right_app_icon_url.length() > 0) {
						rel_home_static_right.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_right_app_icon_url,
								img_home_static_right, image_loader_options);
					} else {
						rel_home_static_right.setVisibility(View.GONE);
					}
				} else {
					rel_home_static_right.setVisibility(View.GONE);
				}

				break;

			}
		}
	};

	
	/**
	 * Downloads the left feed off the UI thread, keeps entries other than this app and reports
	 * back through data_handler.
	 */
	public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			// onPreExecute runs on the UI thread before doInBackground, so the own-package filter
			// below already has its value.
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Cleared before refilling so a repeated fetch does not pile up old entries; the
				// list is shared with data_handler, which reads it on the UI thread.
				array_home_static_left.clear();
				RestClient client = new RestClient(
						EUGeneralHelper.home_static_left_url);
				client.execute(0);
				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try {
					// A response that is not a JSON object is only logged, leaving jsonResultObj
					// null.
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());

				}
				if (jsonResultObj != null) {

				} else {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
				}

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
				if (jsonResultArr != null) {

				} else {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
				}

				// optString gives an empty string for a missing key; an entry whose package_name
				// equals this app's own package is skipped, so the app is never offered on its own
				// tile.
				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
					home_static_left_data = new HomeStaticLeftClass();
					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");
					if (!app_pakage_name.equals(pakage_name)) {
						home_static_left_data.app_name = app_name;
						home_static_left_data.app_pakage_name = pakage_name;
						home_static_left_data.app_icon_url = icon_url;
						array_home_static_left.add(home_static_left_data);
					}

				}
				// Posted once the list is fully built, so data_handler reads a complete list.
				data_handler
						.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				e.printStackTrace();
				// A failed left feed hides its tile and still starts the right one.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**
	 * Mirror of the left task for the right feed; it reports with message 1, and when it throws it
	 * only prints the stack trace, leaving the right tile as setupBottomView left it, hidden.
	 */
	public class GetHomeStaticRightTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Cleared before refilling, for the same reason as the left list.
				array_home_static_right.clear();
				RestClient client = new RestClient(
						EUGeneralHelper.home_static_right_url);
				client.execute(0);
				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());

				}
				if (jsonResultObj != null) {

				} else {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
				}

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
				if (jsonResultArr != null) {

				} else {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
				}

				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
					home_static_right_data = new HomeStaticRightClass();
					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");
					// Same own-package filter as the left feed, so neither tile offers this app.
					if (!app_pakage_name.equals(pakage_name)) {
						home_static_right_data.app_name = app_name;
						home_static_right_data.app_pakage_name = pakage_name;
						home_static_right_data.app_icon_url = icon_url;
						array_home_static_right.add(home_static_right_data);
					}

				}
				// Message 1 fills the right tile; nothing further is chained after it.
				data_handler
						.sendMessage(data_handler.obtainMessage(1));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**
	 * Back does not return to an earlier screen: it opens ExitListActivity and finishes this
	 * activity, so it is no longer in the back stack behind the exit list.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), ExitListActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Paired with the registerReceiver call in onCreate; it runs before super.onDestroy so the
		// receiver is released while the activity is still intact.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
