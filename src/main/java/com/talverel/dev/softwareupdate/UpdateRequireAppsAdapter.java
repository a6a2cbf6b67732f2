/*
 * Feeds rows of update-check data to a list view, with each row showing an app's icon, name,
 * package, version, install time, last modified time and update status. getView inflates a row
 * once, caches its views in a ViewHolder stored as the view tag, and reuses them when the list
 * recycles the row.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverel.dev.softwareupdate.classes.UpdateRequireAppsClass;

import java.util.ArrayList;

public class UpdateRequireAppsAdapter extends BaseAdapter{
	UpdateRequireAppsClass update_app_data;
	ArrayList<UpdateRequireAppsClass> array_update_apps = new ArrayList<UpdateRequireAppsClass>();
	Context mContext=null;
	public LayoutInflater mInflater = null;
	
	/**
	 * textViewResourceId is ignored; the given list is kept by reference, so changes made to it by
	 * the caller show up in getCount and getItem.
	 */
	public UpdateRequireAppsAdapter(Activity activity,int textViewResourceId,ArrayList<UpdateRequireAppsClass> objects) 
	{
		mContext = activity;
		array_update_apps =objects;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return array_update_apps.size();
	}

	public UpdateRequireAppsClass getItem(int position) {
		return array_update_apps.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Any exception while binding, such as a null text field reaching trim(), is printed and the
	 * row is returned with only the setters that ran before it, so a recycled row can still show
	 * another item's values.
	 */
	public View getView(int index, View convertView, ViewGroup parent) {

		try 
		{
			ViewHolder viewHolder;
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				// The null parent means the inflated row gets no layout params from the list at
				// this point.
				convertView = mInflater.inflate(R.layout.apklist_item,
						null);
				
				viewHolder.img_app_icon = (ImageView) convertView.findViewById(R.id.icon_iv);
				viewHolder.txt_app_name=(TextView) convertView.findViewById(R.id.appname);
				viewHolder.txt_app_package=(TextView) convertView.findViewById(R.id.package_tv);
				viewHolder.txt_app_version=(TextView) convertView.findViewById(R.id.version_tv);
				viewHolder.txt_install_time=(TextView) convertView.findViewById(R.id.install_tv);
				viewHolder.txt_update_time=(TextView) convertView.findViewById(R.id.lastmodify);
				viewHolder.txt_check_update=(TextView) convertView.findViewById(R.id.update_tv);
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// update_app_data is a field overwritten on every getView call, so it holds only the
			// item most recently bound.
			update_app_data = getItem(index);      
        
			String app_name=update_app_data.app_name.trim();
			String app_package=update_app_data.app_package.trim();
			String app_version=update_app_data.app_version.trim();
			String app_install_time=update_app_data.install_time.trim();
			String app_update_time=update_app_data.last_update_time.trim();
			String app_update_available=update_app_data.check_update.trim();
			Bitmap app_icon=update_app_data.icon_bitmap; 
			viewHolder.img_app_icon.setImageBitmap(app_icon);
			viewHolder.txt_app_name.setText(app_name);
			viewHolder.txt_app_package.setText(app_package);
			// Labels are added in code, e.g. a version "1.2" shows as "Version:1.2".
			viewHolder.txt_app_version.setText("Version:"+app_version);
			viewHolder.txt_install_time.setText("Installed:"+app_install_time);
			viewHolder.txt_update_time.setText("Last Modified:"+app_update_time);
			viewHolder.txt_check_update.setText(app_update_available);
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView; 

	}//end getview

	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder 
	{
		ImageView img_app_icon;
		TextView txt_app_name,txt_app_package,txt_app_version,txt_install_time,txt_update_time,txt_check_update;
	}

}
