/*
 * Fills the server-switching list with one label row per VelritoServerInfo, reusing recycled rows
 * through a ViewHolder stored in each row's tag. The layout, label id and background drawables are
 * looked up by resource name in the host package at runtime, so those names must exist there. Each
 * row's label text comes from the server name, its background from the hot flag, and its size and
 * text size from the screen's orientation and dimensions.
 */
package com.velrito.efunfunplatformbasesdk.adapter;

import android.view.View;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.ui.server.VelritoChangeServiceActivity;

import java.util.List;

public class VelritoServiceListAdapter extends BaseAdapter{
	private VelritoChangeServiceActivity activity;
	private List<VelritoServerInfo> serverInfos;
	
	public VelritoServiceListAdapter(VelritoChangeServiceActivity activity,List<VelritoServerInfo> serverInfos){
		this.activity=activity;
		this.serverInfos=serverInfos;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which indexes serverInfos directly, is only
		// asked for positions that exist.
		return serverInfos!=null?serverInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VelritoServerInfo serverInfo=serverInfos.get(position);
		final ViewHolder holder;
		// A new row is inflated and its label cached in the tag; a recycled row reuses the cached
		// label, so each later field must be set on every call or it keeps the old row's value.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					activity.getResources().getIdentifier("velrito_services_item", "layout", activity.getPackageName()),
					null);
			holder.service = (TextView) convertView.findViewById(
					activity.getResources().getIdentifier("eff_service", "id", activity.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.service.setText(serverInfo.getName());
		// Only isHot equal to 0 picks eff_hot_service; every other value, not just 1, picks
		// eff_new_service.
		if(serverInfo.getIsHot()==0){
			holder.service.setBackgroundResource(activity.getResources().getIdentifier("eff_hot_service", "drawable", activity.getPackageName()));
		}else{
			holder.service.setBackgroundResource(activity.getResources().getIdentifier("eff_new_service", "drawable", activity.getPackageName()));
		}
		// A screen with equal width and height falls into the landscape branch.
		if(activity.su.getScreenHeight()>activity.su.getScreenWidth()){
			activity.su.setViewLayoutParams(holder.service, 0.41111112f, 0.0671875f);
			// 0.041666668 is 1/24, so 720 gives 30 px text.
			holder.service.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.su.getScreenWidth()*0.041666668f);
		}else{
			activity.su.setViewLayoutParams(holder.service, 0.23125f, 0.119444445f);
			// In landscape the height is the shorter side, so on one device the text size comes
			// out the same in both orientations.
			holder.service.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.su.getScreenHeight()*0.041666668f);
		}
		return convertView;
	}
	
	private class ViewHolder {
		public TextView service;
	}
}
