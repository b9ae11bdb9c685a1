/*
 * Binds ranked players to list rows, showing medal images for the top three and rank numbers after
 * that, plus each player's avatar, name and score, and a reward button. The reward button is
 * enabled unless the player's lid is in the stored sent set. A reward click stores that row's
 * button, rank entry and User in adapter fields and asks the activity for reward info. The
 * activity can then read getRankMid, getRankUid and getUser, and it calls setRewardSent to mark
 * that row as sent and persist the result. Those fields are null until the first click, so the
 * reward methods depend on a click having come first.
 */
package com.velrito.efunfunplatformbasesdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.base.http.ImageRequesHttp;
import com.velrito.base.utils.ScreenUtil;
import com.velrito.efunfunplatformbasesdk.dto.VelritoRankUser;
import com.velrito.efunfunplatformbasesdk.ui.ranking.VelritoRankingView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.line.android.sdk.model.User;

/**
 * Ranking list with one row per VelritoRankUser, each matched to a User by mid equal to lid. The
 * reward-sent state is kept per lid in the "VELRITO_RANK" preferences under "users".
 */
public class VelritoRankAdapter extends BaseAdapter {
	private Context context;
	private VelritoRankingView activity;
	private List<User> users;
	private List<VelritoRankUser> effusers;
	
	private SharedPreferences sp;
	private Set<String> set;
	/**
	 * The last clicked row's button, rank entry and User, written by MyOnClick and read by
	 * setRewardSent and the getters.
	 */
	private TextView nowReward;
	private VelritoRankUser nowEffUser;
	private User user;
	public VelritoRankAdapter(Context context,VelritoRankingView activity,List<User> users, List<VelritoRankUser> effusers) {
		this.context = context;
		this.activity=activity;
		this.users=users;
		this.effusers=effusers;
		sp = activity.getSharedPreferences("VELRITO_RANK", Context.MODE_PRIVATE);
		// The stored set is copied into a new HashSet, because Android requires that the set
		// returned by getStringSet not be modified.
		set = new HashSet<String>(sp.getStringSet("users", new HashSet<String>()));
	}
	@Override
	public int getCount() {
		return effusers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VelritoRankUser effuser = effusers.get(position);
		User user = null;
		// Takes the first User whose mid equals this entry's lid, scanning the whole users list
		// for every row bound.
		for (User u : users) {
			if(u.mid.equals(effuser.getLid())){
				user=u;
				break;
			}
		}
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, getId("velrito_rank_item","layout"), null);
			holder.number_img = (ImageView) convertView.findViewById(getId("rank_number_img", "id"));
			holder.user_img = (ImageView) convertView.findViewById(getId("line_user_img", "id"));
			holder.reward = (TextView) convertView.findViewById(getId("rank_reward", "id"));
			holder.number_text=(TextView) convertView.findViewById(getId("rank_number_text","id"));
			holder.number_format = holder.number_text.getText().toString();
			holder.user_name = (TextView) convertView.findViewById(getId("line_user_name", "id"));
			holder.user_score = (TextView) convertView.findViewById(getId("line_user_score", "id"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows may have been a number row, so the default medal state is restored before
		// the position branch.
		holder.number_img.setVisibility(View.VISIBLE);
		holder.number_text.setVisibility(View.GONE);
		// Positions 0 to 2 use medal images. From position 3 on, the number text shows position +
		// 1 (position 3 shows 4), using the layout's text, kept when the row was made, as the format.
		if(position==0){
			holder.number_img.setBackgroundResource(getId("rank_number1", "drawable"));
		}else if(position==1){
			holder.number_img.setBackgroundResource(getId("rank_number2", "drawable"));
		}else if(position==2){
			holder.number_img.setBackgroundResource(getId("rank_number3", "drawable"));
		}else{
			holder.number_img.setVisibility(View.GONE);
			holder.number_text.setVisibility(View.VISIBLE);
			holder.number_text.setText(String.format(holder.number_format,(position+1)));
		}
		ImageRequesHttp.getImageRequest(context, user.pictureUrl, holder.user_img);
		holder.user_name.setText(user.displayName);
		holder.user_score.setText(effuser.getFighting()+"");
		// A new listener is made on each bind so that it captures this position's rank entry, User
		// and button, even on a recycled view.
		holder.reward.setOnClickListener(new MyOnClick(effuser,holder.reward,user));
		// A lid found in the set means the reward was already sent: the button shows the sent
		// drawable and is disabled; the isEmpty test leads to the same enabled result as a missing
		// lid.
		if(set.isEmpty()||!set.contains(effuser.getLid())){
			holder.reward.setBackgroundResource(getId("eff_rank_raward_select","drawable"));
			holder.reward.setEnabled(true);
		}else{
			holder.reward.setBackgroundResource(getId("reward_send","drawable"));
			holder.reward.setEnabled(false);
		}
		// Orientation is decided by comparing screen height with width, with portrait when height
		// is larger.
		if(activity.su.getScreenHeight()>activity.su.getScreenWidth()){
			setVertical(activity.su, holder);
		}else{
			setLandspace(activity.su, holder);
		}
		
		return convertView;
	}
	public void setVertical(ScreenUtil su,ViewHolder holder){
		su.setWidthAndHighByActivity(activity);
		//设置布局高宽 按比例
		su.setViewLayoutParams(holder.number_img,0.125f, 0.090625f);
		su.setViewLayoutParams(holder.number_text,0.125f, 0.090625f);
		su.setViewLayoutParams(holder.user_img,0.1388889f, 0.078125f);
		su.setViewLayoutParams(holder.user_name,0.41666666f, 0.0390625f);
		su.setViewLayoutParams(holder.user_score,0.41666666f, 0.0390625f);
		su.setViewLayoutParams(holder.reward,0.20833333f, 0.0640625f);
		//设置margin左距离
		su.setViewLayoutMagin(holder.number_img,0.013888889f, 0, 0, 0);
		su.setViewLayoutMagin(holder.number_text,0.013888889f, 0, 0, 0);
		su.setViewLayoutMagin(holder.user_img,0.025f, 0, 0, 0);
		su.setViewLayoutMagin(holder.user_name,0.025f, 0, 0, 0);
		su.setViewLayoutMagin(holder.user_score,0.025f, 0, 0, 0);
		su.setViewLayoutMagin(holder.reward,0.025f, 0, 0, 0);
	}
	/**
	 * The landscape right padding on the reward button is 0.0234375 of the screen width, so a
	 * 1280-pixel-wide screen gets (int)30.0 = 30 pixels.
	 */
	public void setLandspace(ScreenUtil su,ViewHolder holder){
		su.setWidthAndHighByActivity(activity);
		//设置布局高宽 按比例
		su.setViewLayoutParams(holder.number_img,0.10546875f, 0.19444445f);
		su.setViewLayoutParams(holder.number_text,0.10546875f, 0.19444445f);
		su.setViewLayoutParams(holder.user_img,0.109375f, 0.19444445f);
		su.setViewLayoutParams(holder.user_name,0.484375f, 0.083333336f);
		su.setViewLayoutParams(holder.user_score,0.484375f, 0.083333336f);
		su.setViewLayoutParams(holder.reward,0.16796875f, 0.16666667f);
		
		//设置padding右距离
		holder.reward.setPadding(0, 0, (int)(0.0234375f*su.getScreenWidth()), 0);
		//设置margin左距离
		su.setViewLayoutMagin(holder.number_img,0.015625f, 0, 0, 0);
		su.setViewLayoutMagin(holder.number_text,0.015625f, 0, 0, 0);
		su.setViewLayoutMagin(holder.user_img,0.021875f, 0, 0, 0);
		su.setViewLayoutMagin(holder.user_name,0.021875f, 0, 0, 0);
		su.setViewLayoutMagin(holder.user_score,0.021875f, 0, 0, 0);
		su.setViewLayoutMagin(holder.reward,0.03125f, 0, 0, 0);
	}
	public int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	/**
	 * Acts on the most recently clicked row. It adds that lid to the set and commits the set and
	 * the given time as savedate in two separate synchronous commits.
	 */
	public void setRewardSent(String systemTime){
		nowReward.setBackgroundResource(getId("reward_send","drawable"));
		nowReward.setEnabled(false);
		set.add(nowEffUser.getLid());
		sp.edit().putStringSet("users", set).commit();
		sp.edit().putString("savedate", systemTime).commit();
	}
	
	public String getRankMid(){
		return nowEffUser.getLid();
	}
	public String getRankUid(){
		return nowEffUser.getUid();
	}
	/**
	 * Clears both the sent set and savedate. Rows already on screen keep their sent look until
	 * getView binds them again.
	 */
	public void reSetData(){
		set=new HashSet<String>();
		sp.edit().putStringSet("users", set).commit();
		sp.edit().putString("savedate", "").commit();
	}
	/**
	 * Returns "" when no date was ever saved or after reSetData.
	 */
	public String getSaveDateString(){
		return sp.getString("savedate", "");
	}
	public User getUser() {
		return user;
	}
	
	class ViewHolder{
		ImageView number_img;
		ImageView user_img;
		TextView user_name;
		TextView user_score;
		TextView number_text;
		String number_format;
		TextView reward;
	}
	public class MyOnClick implements View.OnClickListener{

		private VelritoRankUser effuser;
		private TextView reward;
		private User user;
		public MyOnClick(VelritoRankUser effuser,TextView view,User user){
			this.effuser=effuser;
			this.reward=view;
			this.user=user;
		}
		@Override
		public void onClick(View v) {
			// The activity is called before the fields below are stored, so anything it reads
			// through getRankMid, getRankUid or getUser during this call still reflects the
			// previous click.
			activity.getRankingRewardInfo();
			nowReward = reward;
			nowEffUser = effuser;
			VelritoRankAdapter.this.user=user;
		}
		
	}
}
