/*
 * Fills a list of payment methods from VelritoPayEntry items, each row showing an optional method
 * name and a logo. getView binds a row and sizes it from the height and width passed to the
 * constructor, then calls downloadLogo. downloadLogo shows a logo cached on disk or starts an
 * ImgDownloaderTask. The task fetches the image, scales it and writes it to the cache, then sets
 * it on the row only if the row still shows that logo's URL, and calls notifyDataSetChanged so the
 * list rebinds. The shared viewHolder field ties these steps together and is only valid during the
 * getView call that set it.
 */
package com.velrito.efunfunplatformbasesdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.dto.VelritoPayEntry;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.file.FileHelper;
import com.velrito.exception.SDNotEnouchSpaceException;
import com.velrito.exception.SDUnavailableException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

public class VelritoPayItemAdapter extends VelritoBaseAdapter {

	public String TAG = "VelritoPayItemAdapter";
	private List<VelritoPayEntry> list;
	/**
	 * Reassigned in getView and then read by setVertical, setLandScape, setPayTypeText and
	 * downloadLogo, so those methods must only run from inside getView.
	 */
	private ViewHolder viewHolder = new ViewHolder();
	private String payLogoPath;

	public VelritoPayItemAdapter(Context context,List<VelritoPayEntry> list,int h,int w) {
		super(context, h, w);
		this.list = list;
        // The cache directory is created up front on external storage; downloadLogo chooses the
        // directory again on each bind.
        payLogoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/velrito/" + "LRK" + "/";
        File saveFileDir = new File(payLogoPath);
        if(!saveFileDir.exists()){
                saveFileDir.mkdirs();
        }

	}

	public int getCount() {
		return list!=null?list.size() :0;
	}

	public Object getItem(int position) {
		return list!=null?list.get(position) :null;
	}

	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if(view == null){
			viewHolder = new ViewHolder();
			view = LayoutInflater.
					from(context).
					inflate(context.getResources()
							.getIdentifier("velrito_payitem_layout", "layout", context.getPackageName()), parent, false);
			viewHolder.rootLayout = ((LinearLayout)view.findViewById(context.getResources()
					.getIdentifier("eff_newpay_itemroot", "id", context.getPackageName())));
			viewHolder.payType = ((TextView)view.findViewById(context.getResources()
					.getIdentifier("eff_newpay_name", "id", context.getPackageName())));
			viewHolder.logo = ((ImageView)view.findViewById(context.getResources()
					.getIdentifier("eff_logo_newpay", "id", context.getPackageName())));
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// The orientation comes from the dimensions given to the constructor, not from the current
		// screen.
		if(height>width){
			setVertical(position);
		}else{
			setLandScape(position);
		}
		downloadLogo(position);
		return view;
	}

	private class ViewHolder{
		public LinearLayout rootLayout;
		public TextView payType;
		public ImageView logo;
	}


	/**
	 * The no-argument layout hooks do nothing here; this adapter lays rows out through the
	 * overloads that take a position.
	 */
	@Override
	protected void setVertical() {


	}

	@Override
	protected void setLandScape() {


	}

	/**
	 * Only type 0 entries get a name, chosen from five known gold codes; an unknown code leaves
	 * the text as it was.
	 */
	private void setPayTypeText(int position){
		if(list.get(position).getType() == 0){
			if("card".equals(list.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_card"));
			}
			if("mpoint".equals(list.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_mpoint"));
			}
			if("online".equals(list.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_online"));
			}
			if("creditcard".equals(list.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_creditcard"));
			}
			if("atm".equals(list.get(position).getGold_code())){
				viewHolder.payType.setText(getVelritoResString("eff_paytype_atm"));
			}
		}
	}


	protected void setLandScape(int position){
		setPayTypeText(position);
		// Type 1 entries show only their logo, so the name view is removed from the layout for
		// them.
		viewHolder.payType.setVisibility(list.get(position).getType() == 1 ? LinearLayout.GONE : LinearLayout.VISIBLE);
		// The row takes 96% of the width and a seventh of the height; for example, 1920 × 1080
		// gives a row 1843 px wide and 154 px tall.
		setViewLayoutParams(viewHolder.rootLayout, width * 96 / 100, height * 1 / 7);
		setViewLayoutParams(viewHolder.payType, width * 30 / 100, height * 1 / 7);
		setViewLayoutByHeight(viewHolder.logo, height * 1 / 7);
	}

	public void setVertical(int position){

		setPayTypeText(position);
		viewHolder.payType.setVisibility(list.get(position).getType() == 1 ? LinearLayout.GONE : LinearLayout.VISIBLE);
		// For example, on 720 × 1280 the row is 691 px wide and 104 px tall, the name takes 288 px
		// and the logo is scaled to 104 px high.
		setViewLayoutParams(viewHolder.rootLayout, width * 96 / 100, height * 104 / 1280);
		setViewLayoutParams(viewHolder.payType, width * 40 / 100, height * 104 / 1280);
		setViewLayoutByHeight(viewHolder.logo, height * 104 / 1280);
	}

	class ImgDownloaderTask extends AsyncTask<Object, Object, Bitmap>{

		private String path;
		private WeakReference<ImageView> imageViewReference;
		private ImageView image;
		private int position;

		public ImgDownloaderTask(ImageView image,String imagePath,int position){
			imageViewReference = new WeakReference<ImageView>(image);
			path = imagePath;
			this.position = position;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {

			image = imageViewReference.get();

			return downloadImg(path,position);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The tag holds the URL this view should show now; if the view has been recycled for
			// another entry, the late result is dropped.
			if(image!=null && path.equals(image.getTag())){
				if(result != null){
					image.setImageBitmap(result);
					// The rebind finds the newly written file and shows it through the cached-file
					// branch.
					notifyDataSetChanged();
				}
			}
			super.onPostExecute(result);
		}

	}

	private Bitmap downloadImg(String imgUrl,int position){

		Bitmap newBitmap = null;
		// The cache file is named after the last path segment of the entry's picture URL, the same
		// name downloadLogo looks for.
		String fileName = payLogoPath + list.get(position).getPic_url().substring(list.get(position).getPic_url().lastIndexOf("/")+1,list.get(position).getPic_url().length());
		try{
			URL url = new URL(imgUrl);
			newBitmap = compressImg(url,fileName,position);

		}catch(Exception e){
			VelritoLog.e(TAG, "download image is exception" + e.toString());
		}
		return newBitmap;

	}

	private Bitmap compressImg(URL url,String fileName,int position){

		Bitmap newBitmap = null;
		Bitmap bm = null;
		try {
			InputStream in = url.openStream();
			bm = BitmapFactory.decodeStream(in, null, null);
			in.close();
			int w = bm.getWidth();
			int h = bm.getHeight();
			int newWidth;
			int newHeight;
			// the shorter side becomes a sixth of the screen height, keeping the aspect ratio
			if(w > h)
			{
				// For example, a 200 × 100 image with a height of 1920 becomes 640 × 320.
				newHeight = height * 1 / 6;
				newWidth = newHeight * w / h;
			}
			else
			{
				newWidth = height * 1 / 6;
				newHeight = newWidth * h / w;
			}
			newBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

			byte[] pic = VelritoSDKUtil.bitmapToBytes(newBitmap);

			File logoFile=new File(fileName);
			try {
				// An existing cache file is never overwritten; the scaled bitmap is still returned
				// and shown.
				if (!FileHelper.isFileExist(logoFile)) {
					FileHelper.writeFile(pic, fileName);
				}

			} catch (SDUnavailableException e) {
				// A storage failure only skips the cache write; the scaled bitmap is still
				// returned.
				VelritoLog.e(TAG, "compressImg image is exception " + e.toString());
			} catch (SDNotEnouchSpaceException e) {
				VelritoLog.e(TAG, "compressImg image is exception " + e.toString());
			}
		} catch (IOException e) {
			VelritoLog.e("VelritoGameListAdapter", "compressImg image is exception " + e.toString());
		}

		return newBitmap;
	}

	private void downloadLogo(int position){

		// The cache location is chosen on every bind: external storage when it is available,
		// otherwise the app's private files directory.
		if(FileHelper.isSdCardAvailable()){
			payLogoPath =   Environment.getExternalStorageDirectory().getAbsolutePath() + "/velrito/" + "LRK" + "/";
		}else{
			payLogoPath = context.getFilesDir().getAbsolutePath() + "/velrito/" + "LRK" + "/";
		}
		File saveFileDir = new File(payLogoPath);
		if(!saveFileDir.exists()){
			saveFileDir.mkdirs();
		}

		// the logo the view shows now: a download for another one is dropped when it ends
		viewHolder.logo.setTag(list.get(position).getPic_url().trim());
		// A blank picture URL loads nothing, and the view keeps whatever image it had.
		if(!"".equals(list.get(position).getPic_url().trim())){
			String icon_name = list.get(position).getPic_url().substring(list.get(position).getPic_url().lastIndexOf("/")+1,list.get(position).getPic_url().length());
			File saveFile = new File(payLogoPath,icon_name);
			if(!FileHelper.isFileExist(saveFile)){
				ImgDownloaderTask task = new ImgDownloaderTask( viewHolder.logo,list.get(position).getPic_url().trim(),position);
				task.execute();
			}else{
				Bitmap bm = BitmapFactory.decodeFile(payLogoPath + "/" + icon_name);
				if(bm!=null){
					// The cached logo is set as the background and the foreground image is
					// cleared, so a bitmap left by a download on this recycled view does not cover
					// it.
					viewHolder.logo.setImageBitmap(null);
					viewHolder.logo.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
					if(list.get(position).getType() == 1){
						// A logo-only type 1 row lets its logo fill the whole row.
						viewHolder.logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
					}
				}
			}
		}
	}
}
