/*
 * Feeds a RecyclerView from one mixed list. Every fifth position, starting at 0, holds a
 * NativeExpressAdView, and every other position holds an AllAppsClass row. getItemViewType picks
 * the kind from the position alone, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the list entry to that same kind, so the list must be built in exactly
 * that pattern. Tapping a row depends on the static HomePage.click value: it either opens the
 * system uninstall screen, or stores the row's PackageInfo in a shared static and opens ApkInfo.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.talverel.dev.softwareupdate.HomePage;
import com.talverel.dev.softwareupdate.ApkInfo;
import com.talverel.dev.softwareupdate.EUGeneralHelper;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.AllAppsClass;

import java.util.List;

public class APKAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context mContext;
	/**
	 * The caller's list is kept by reference, and getItemCount and each bind read it directly, so
	 * its entries must stay in the one-in-five ad pattern.
	 */
	private final List<Object> mRecyclerViewItems;
	Typeface font_type;
	Animation push_animation;

	/**
	 * The press animation and typeface are loaded once here so every bind reuses them instead of
	 * reading assets for each row.
	 */
	public APKAdsAdapter(Context context, List<Object> recyclerViewItems) {
		this.mContext = context;
		this.mRecyclerViewItems = recyclerViewItems;
		push_animation = AnimationUtils.loadAnimation(mContext,
				R.anim.buttonpush);
		font_type = Typeface.createFromAsset(mContext.getAssets(),
				EUGeneralHelper.app_font_path);

	}

	@Override
	public int getItemCount() {
		return mRecyclerViewItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0, 5 and 10 are ads, and 1 to 4 and 6 to 9 are content; for example, position
		// 7 gives 7 % 5 = 2, so CONTENT_TYPE.
		return (position % 5 == 0) ? AD_TYPE : CONTENT_TYPE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		RecyclerView.ViewHolder viewHolder;

		switch (viewType) {
		case CONTENT_TYPE:
			View menuItemLayoutView = LayoutInflater.from(
					viewGroup.getContext()).inflate(R.layout.app_row_ads,
					viewGroup, false);
			viewHolder = new MenuItemViewHolder(menuItemLayoutView);
			break;
		default:
			View nativeExpressLayoutView = LayoutInflater.from(
					viewGroup.getContext()).inflate(
					R.layout.native_ad_container, viewGroup, false);
			// This static field is overwritten each time an ad holder is created, so it refers
			// only to the card of the most recently created ad holder.
			EUGeneralHelper.global_cardView = (CardView) nativeExpressLayoutView
					.findViewById(R.id.native_card_view);
			viewHolder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		switch (viewType) {
		case CONTENT_TYPE:

			final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

			// This cast holds only because getItemViewType chose CONTENT_TYPE for this position;
			// an ad object here would throw ClassCastException.
			final AllAppsClass menu_item_data = (AllAppsClass) mRecyclerViewItems
					.get(position);

			// Each of these string fields must be non-null, since trim is called on it.
			String appName = menu_item_data.app_name.trim();
			String appPackage = menu_item_data.app_package.trim();
			String versionName = menu_item_data.app_version.trim();
			String installTime = menu_item_data.install_time.trim();
			String lastUpdateTime = menu_item_data.last_update_time.trim();
			Drawable appIconDrawable = menu_item_data.icon_drawable;

			menuItemHolder.img_icon.setImageDrawable(appIconDrawable);
			menuItemHolder.txt_appName.setTypeface(font_type);
			menuItemHolder.txt_appPackage.setTypeface(font_type);
			menuItemHolder.txt_appVersion.setTypeface(font_type);
			menuItemHolder.txt_installTime.setTypeface(font_type);
			menuItemHolder.txt_lastUpdateTime.setTypeface(font_type);
			menuItemHolder.txt_appName.setText(appName);
			menuItemHolder.txt_appPackage.setText(appPackage);
			menuItemHolder.txt_appVersion.setText(versionName);
			menuItemHolder.txt_installTime.setText(installTime);
			menuItemHolder.txt_lastUpdateTime.setText(lastUpdateTime);

			menuItemHolder.rel_main_layout
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							v.startAnimation(push_animation);

							// When click is 3, the tap asks the system to uninstall the app
							// through a package: URI; any other value opens the details screen.
							if (HomePage.click == 3) {

								PackageInfo packInfo = menu_item_data.packageInfo;

								String url = "package:"
										+ packInfo.applicationInfo.packageName
												.toString();
								Intent intent = new Intent(
										Intent.ACTION_DELETE);
								intent.setData(Uri.parse(url));

								mContext.startActivity(intent);

							} else {

								// The intent built in ApkInfoScreen carries no extras, so the
								// chosen package is left in this static field, which is set before
								// the activity is started.
								EUGeneralHelper.selected_package_info = menu_item_data.packageInfo;
								ApkInfoScreen();
							}

						}
					});

			break;

		case AD_TYPE:

			// fall through
		default:
			NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
			NativeExpressAdView adView = (NativeExpressAdView) mRecyclerViewItems
					.get(position);
			ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
			// A recycled ad holder may still contain the ad from an earlier position, so it is
			// emptied first.
			if (adCardView.getChildCount() > 0) {
				adCardView.removeAllViews();
			}
			// A View can have only one parent, and addView would throw IllegalStateException if
			// the ad were still attached elsewhere, so it is detached first.
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}

			adCardView.addView(adView);

		}
	}

	/**
	 * mContext is cast to Activity for the slide transition, so the adapter must be built with an
	 * Activity context.
	 */
	private void ApkInfoScreen() {

		Intent i = new Intent(mContext, ApkInfo.class);
		mContext.startActivity(i);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * The row's views are looked up once at creation, so binding avoids repeated findViewById
	 * calls.
	 */
	public class MenuItemViewHolder extends RecyclerView.ViewHolder {

		TextView txt_appName, txt_appPackage, txt_appVersion, txt_installTime,
				txt_lastUpdateTime;
		ImageView img_icon;
		RelativeLayout rel_main_layout;

		MenuItemViewHolder(View view) {
			super(view);
			rel_main_layout = (RelativeLayout) view
					.findViewById(R.id.app_row_main_layout);

			img_icon = (ImageView) view.findViewById(R.id.icon_iv);
			txt_appName = (TextView) view.findViewById(R.id.appname);
			txt_appPackage = (TextView) view.findViewById(R.id.package_tv);
			txt_appVersion = (TextView) view.findViewById(R.id.version_tv);
			txt_installTime = (TextView) view.findViewById(R.id.install_tv);
			txt_lastUpdateTime = (TextView) view.findViewById(R.id.lastmodify);
		}
	}

	/**
	 * This holder keeps only the card container; the ad view itself is added in onBindViewHolder.
	 */
	public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

		NativeExpressAdViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * Only CONTENT_TYPE is matched explicitly; any other view type, including AD_TYPE, takes the
	 * ad branch in both create and bind.
	 */
	private static final int CONTENT_TYPE = 0;
	private static final int AD_TYPE = 1;
}
