/*
 * List adapter that shows one row per purchase option: money text, an "=" sign and coin text,
 * taken from two parallel arrays. Row and text sizes are percentages of the screen size passed in,
 * with taller rows when the width is not smaller than the height. Layouts and view IDs are looked
 * up by resource name at run time, and recycled rows reuse their Holder.
 */
package com.velrito.pay;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VelritoPayAdapter_new extends BaseAdapter {

	private Context context; // 运行上下文
	private String[] coin_item;
	/**
	 * Read at the same index as coin_item, so it must be at least as long.
	 */
	private String[] money_item;
    private int screenH;
    private int screenW;
    private int orientation;

	public int getScreenH() {
		return screenH;
	}

	/**
	 * New values take effect the next time getView binds a row.
	 */
	public void setScreenH(int screenH) {
		this.screenH = screenH;
	}

	public int getScreenW() {
		return screenW;
	}

	public void setScreenW(int screenW) {
		this.screenW = screenW;
	}

	public VelritoPayAdapter_new(Context context,
			String[] coin, String[] money,int screenH,int screenW) {
		this.context = context;
		this.coin_item = coin;
		this.money_item = money;
		this.screenH = screenH;
		this.screenW = screenW;
	}

	@Override
	public int getCount() {
		// The row count comes from coin_item alone.
		return coin_item.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the option text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {  
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating against parent without attaching gives the root view LayoutParams from the
			// parent, which setViewLayoutParams needs.
			convertView = inflater.inflate(context.getResources().getIdentifier("velrito_googlepay_item", "layout", context.getPackageName()), parent, false);
			holder = new Holder();
			holder.rootLayout = (LinearLayout) convertView.findViewById(context.getResources().getIdentifier("eff_google_item_root", "id", context.getPackageName()));
			holder.moneyText = (TextView) convertView.findViewById(context.getResources().getIdentifier("eff_google_item_money", "id", context.getPackageName()));
			holder.equalText = (TextView) convertView.findViewById(context.getResources().getIdentifier("eff_google_item_equal", "id", context.getPackageName()));
			holder.coinText = (TextView) convertView.findViewById(context.getResources().getIdentifier("eff_google_item_coin", "id", context.getPackageName()));
			convertView.setTag(holder); // 为view设置标签
		} else {
			holder = (Holder) convertView.getTag(); // 取出holder
		}
		
		// For example, with a 1080 by 1920 portrait screen the row is 1058 by 153, the columns are
		// 518, 108 and 432 wide (98% in all), and the texts are 86.4 and 54 pixels.
		if(screenH>screenW){
			setViewLayoutParams(holder.rootLayout, screenW*98/100, screenH*8/100);
			setViewLayoutParams(holder.moneyText, screenW*48/100, screenH*8/100);
			setViewLayoutParams(holder.equalText, screenW*10/100, screenH*8/100);
			setViewLayoutParams(holder.coinText, screenW*40/100, screenH*8/100);
			holder.equalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW*0.08F);
			holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW*0.05F);
		    holder.coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW*0.05F);
		}else {
			setViewLayoutParams(holder.rootLayout, screenW*98/100, screenH*12/100);
			setViewLayoutParams(holder.moneyText, screenW*48/100, screenH*12/100);
			setViewLayoutParams(holder.equalText, screenW*10/100, screenH*12/100);
			setViewLayoutParams(holder.coinText, screenW*40/100, screenH*12/100);
			holder.equalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenH*0.08F);
			holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenH*0.05F);
		    holder.coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenH*0.05F);
		}
		
	    holder.moneyText.setText(money_item[position]);
	    holder.equalText.setText("=");
	    holder.coinText.setText(coin_item[position]);
	    return convertView;
	}
	
	 class Holder {
		// 缓存列表项中的控件
		public LinearLayout rootLayout;
		public TextView moneyText;
		public TextView coinText;
		public TextView equalText;
	}
	/**
	 * view must already have LayoutParams; they are changed in place and set again so the view
	 * asks for a new layout.
	 */
	protected void setViewLayoutParams(View view,int width,int height){
   	  ViewGroup.LayoutParams params = view.getLayoutParams();  
         params.height = height;  
         params.width = width;  
	     view.setLayoutParams(params);
  }
}
