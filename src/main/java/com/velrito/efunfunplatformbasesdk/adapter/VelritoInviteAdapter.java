/*
 * Fills a list of LINE friends, one row per User, with an avatar, a name, the shared invite text
 * and an invite button. Each row's button shows an invited or a not-invited image and label,
 * depending on whether the user's mid is in invitedFriends. Rows are sized as fractions of the
 * screen, using the activity's ScreenUtil, with one set of fractions for portrait and another for
 * landscape. Tapping a button records the row in onClickIndex and asks the activity to show a
 * dialog, with a message and an action type that depend on the invited state.
 */
package com.velrito.efunfunplatformbasesdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrito.base.http.ImageRequesHttp;
import com.velrito.base.utils.ScreenUtil;
import com.velrito.efunfunplatformbasesdk.ui.invite.VelritoLineInviteNewActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;

import java.util.List;
import java.util.Set;

import jp.line.android.sdk.model.User;

public class VelritoInviteAdapter extends BaseAdapter {

	
	private VelritoLineInviteNewActivity activity;
	private List<User> inviteUser;
	private Context context;
	/**
	 * Holds the holder of the row bound most recently; getView overwrites it on every call, so it
	 * only means something inside a single getView.
	 */
	private ViewHolder viewHolder;
	private String content;
	private Set<String> invitedFriends;
	/**
	 * Set by the click listener before the dialog opens, so the activity can later read which row
	 * the user chose through getOnclickIndex.
	 */
	private int onClickIndex;

	
	public int getOnclickIndex(){
		return onClickIndex;
	}
	
	public VelritoInviteAdapter(Context context,VelritoLineInviteNewActivity activity,List<User> mList,Set<String> invitedFriends,String content) {
		this.context=context;
		this.activity=activity;
		this.inviteUser=mList;
		this.content=content;
		this.invitedFriends = invitedFriends;
	}

	public int getCount() {

		return inviteUser!=null ? inviteUser.size() : 0 ;
	}

	public Object getItem(int position) {

		return  inviteUser!=null ? inviteUser.get(position) : null ;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder as a tag; only new rows are inflated and have
		// their views looked up.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, getId("velrito_invite_item_layout","layout"), null);
			viewHolder.userImg=(ImageView)convertView.findViewById(getId("line_user_img", "id"));
			viewHolder.userName=(TextView)convertView.findViewById(getId("line_user_name", "id"));
			viewHolder.inviteContent=(TextView)convertView.findViewById(getId("line_invite_content", "id"));
			viewHolder.invite=(TextView)convertView.findViewById(getId("velrito_line_invite", "id"));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// The invited state is decided by membership of the user's mid in the shared set, so
		// changes to that set show up on the next rebind.
		if(invitedFriends.contains(inviteUser.get(position).mid)){
			setImageBitmap(viewHolder.invite, "velrito_send_invite_click");
			viewHolder.invite.setText(context.getString(getId("velrito_line_is_invite", "string")));
		}else{
			setImageBitmap(viewHolder.invite, "velrito_send_invite");
			viewHolder.invite.setText(context.getString(getId("velrito_line_invite", "string")));
		}

		// Portrait when the screen is taller than it is wide; a square screen takes the landscape
		// sizes.
		if(activity.su.getScreenHeight() > activity.su.getScreenWidth()){
			setVertical(activity.su,viewHolder);
		}else{
			setLandScape(activity.su,viewHolder);
		}

		User mUser =  inviteUser.get(position);
		viewHolder.inviteContent.setText(content);
		viewHolder.userName.setText(mUser.displayName);

		// A new listener is attached on every bind, so a recycled row always acts on the position
		// it currently shows and not on the one it was created for.
		viewHolder.invite.setOnClickListener(new InviteOnClick(viewHolder.invite,position));
		ImageRequesHttp.getImageRequest(context, inviteUser.get(position).pictureUrl, viewHolder.userImg);

		return convertView;
	}
	
	/**
	 * Looks the drawable up by name and uses it as the button background, so the button's label
	 * still shows on top of the image.
	 */
	private void setImageBitmap(TextView tv,String resName){
		Bitmap bitmap = VelritoSDKUtil.readBitMap(context, context.getResources().getIdentifier(resName, "drawable", context.getPackageName()));
		Drawable drawable  = new BitmapDrawable(bitmap);
		tv.setBackgroundDrawable(drawable);
	}

	class ViewHolder{
		ImageView userImg;
		TextView userName;
		TextView inviteContent;
		TextView invite;
	}

	/**
	 * Sizes and margins are fractions of the screen, refreshed from the activity first; for
	 * example, a 720-pixel-high screen gives the invite label 0.034722224 × 720 = 25 px of text.
	 */
	public void setLandScape(ScreenUtil su,ViewHolder viewHolder){
		su.setWidthAndHighByActivity(activity);

		su.setViewLayoutParams(viewHolder.userImg, 0.078125F, 0.1388889F);
		su.setViewLayoutParams(viewHolder.userName, 0.278125F, 0.06666667F);
		su.setViewLayoutParams(viewHolder.inviteContent, 0.278125F, 0.06666667F);
		su.setViewLayoutParams(viewHolder.invite, 0.1328125F, 0.10277778F);
		
		su.setViewLayoutMagin(viewHolder.userImg, 0.009375F, 0, 0, 0);
		su.setViewLayoutMagin(viewHolder.userName, 0.009375F, 0, 0, 0);
		su.setViewLayoutMagin(viewHolder.inviteContent, 0.009375F, 0, 0, 0);
		su.setViewLayoutMagin(viewHolder.invite, 0.01171875F, 0, 0, 0);
		
		viewHolder.invite.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.034722224F * su.getScreenHeight());
		viewHolder.invite.setPadding(0, 0, (int)(0.015625F *su.getScreenWidth()), 0);

		viewHolder.inviteContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.027777778F * su.getScreenHeight());

	}
	
	/**
	 * Portrait sizes are driven mostly by the screen width; for example, a 720-pixel-wide screen
	 * gives the invite label 0.041666668 × 720 = 30 px of text and a right padding of about 25 px.
	 */
	public void setVertical(ScreenUtil su,ViewHolder viewHolder){
		su.setWidthAndHighByActivity(activity);

		su.setViewLayoutParams(viewHolder.userImg, 0.18611111F, 0.1046875F);
		su.setViewLayoutParams(viewHolder.userName, 0.41666666F, 0.0515625F);
		su.setViewLayoutParams(viewHolder.inviteContent, 0.41666666F, 0.0515625F);
		su.setViewLayoutParams(viewHolder.invite, 0.2638889F, 0.0671875F);
		
		su.setViewLayoutMagin(viewHolder.userImg, 0.027777778F, 0, 0, 0);
		su.setViewLayoutMagin(viewHolder.userName, 0.027777778F, 0, 0, 0);
		su.setViewLayoutMagin(viewHolder.inviteContent, 0.027777778F, 0, 0, 0);
		su.setViewLayoutMagin(viewHolder.invite, 0.020833334F, 0, 0, 0);
		
		viewHolder.invite.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.041666668F * su.getScreenWidth());
		viewHolder.invite.setPadding(0, 0, (int)(0.034722224F *su.getScreenWidth()), 0);

		viewHolder.inviteContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.034722224F * su.getScreenWidth());

	}

	private class InviteOnClick implements OnClickListener{

		private TextView invite;
		private int position;
		
		public InviteOnClick(TextView invite,int position){
			this.invite = invite;
			this.position = position;
		}
		
		@Override
		public void onClick(View arg0) {
			onClickIndex = position;
			String message;
			int action;
			// The invited state is checked again at click time rather than when the listener was
			// created, so the dialog matches the set as it is now.
			if(invitedFriends.contains(inviteUser.get(position).mid)){
				message = context.getString(getId("velrito_line_invite_alert2", "string"));
				// The already-invited message marks the friend's name with the literal "XXX",
				// which is replaced by the display name.
				message = message.replace("XXX", inviteUser.get(position).displayName);
				action = VelritoLineInviteNewActivity.HAVED_REWARD_TYPE;
			}else{
				message = context.getString(getId("velrito_line_invite_alert1", "string"));
				// The not-invited message is a format string taking the display name first and
				// then the invite content.
				message = String.format(message, inviteUser.get(position).displayName,content);
				action = VelritoLineInviteNewActivity.NO_REWARD_TYPE;
			}
			activity.showCustomChoseDialog(message,action);
		}
		
	}
	
	/**
	 * Resolves a resource by name in the host app's package; getIdentifier returns 0 when no
	 * resource of that name and type exists.
	 */
	public int getId(String name,String defType){
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
}
