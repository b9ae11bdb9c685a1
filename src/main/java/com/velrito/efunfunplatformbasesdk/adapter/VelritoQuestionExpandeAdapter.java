/*
 * Adapts a list of customer-service questions to an expandable list: each group row shows one
 * question's title, a status label and icon, and a fold or unfold arrow. Every group's children
 * are the entries of detailList followed by one extra last row that holds the reply box and star
 * rating. The last row is sized for the current screen orientation through the activity's
 * ScreenUtil, and which controls it shows depends on the question's mark and isanswer values.
 * Reply and grade clicks read the question id stored in the row's view tags, ask the activity's
 * action object to send it, and then show loading.
 */
package com.velrito.efunfunplatformbasesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.base.utils.ScreenUtil;
import com.velrito.efunfunplatformbasesdk.dto.VelritoQuestionDetailEntity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoQuestionListEntity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.cs.VelritoCsCaseActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VelritoQuestionExpandeAdapter extends BaseExpandableListAdapter implements RatingBar.OnRatingBarChangeListener{
	private Context context;
	private List<VelritoQuestionListEntity> questionList=new ArrayList<VelritoQuestionListEntity>();
	/**
	 * Starts empty, so until setDetailList is called every group has exactly one child, the reply
	 * and rating row. The list is not keyed by group, so every group reports the same detail rows.
	 */
	private List<VelritoQuestionDetailEntity> detailList= new ArrayList<VelritoQuestionDetailEntity>();
	private VelritoCsCaseActivity activity;
	private VelritoUser user;
	/**
	 * Overwritten on every getChildView call; the click listeners capture the row's EditText and
	 * RatingBar directly, not this field.
	 */
	private ChildViewHolder holder;
	
	public VelritoQuestionExpandeAdapter(Context context,List<VelritoQuestionListEntity> questionList,VelritoCsCaseActivity activity,VelritoUser user){
		this.context = context;
		this.questionList = questionList;
		this.activity=activity;
		this.user=user;
	}
	@Override
	public int getGroupCount() {
		return questionList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The extra 1 is the trailing reply row: with 3 detail entries, children 0 to 2 show them
		// and child 3 is the reply row.
		return detailList.size()+1;
	}

	/**
	 * The list item and id methods return null or 0, and no code here reads them; with
	 * hasStableIds false the list does not rely on these ids.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflates the row layout only when there is no view to recycle, looks up its views by
		// resource name, and keeps them in a holder stored as the view tag.
		if(convertView==null){
			holder= new GroupViewHolder();
			convertView = View.inflate(context, getId("velrito_cs_case_item", "layout"), null);
			holder.replyIcon=(ImageView) convertView.findViewById(getId("eff_cs_reply_icon", "id"));
			holder.replyFlag=(ImageView) convertView.findViewById(getId("eff_cs_reply_flag", "id"));
			holder.questionTitle=(TextView) convertView.findViewById(getId("eff_cs_question_title", "id"));
			holder.questionType = (TextView) convertView.findViewById(getId("eff_cs_question_type","id"));
			convertView.setTag(holder);
		}else{
			holder=(GroupViewHolder) convertView.getTag();
		}
		int type = questionList.get(groupPosition).getIsanswer();
		String title = questionList.get(groupPosition).getTitle();
		int mark = questionList.get(groupPosition).getMark();
		// isanswer and mark together pick the status label, its colour and the icon; see
		// setTitleAndIcon.
		setTitleAndIcon(type, mark, holder.questionType,holder.replyIcon);
		holder.questionTitle.setText(title);
		if(isExpanded){
			holder.replyFlag.setBackgroundResource(getId("eff_case_unfold","drawable"));
		}else{
			holder.replyFlag.setBackgroundResource(getId("eff_case_fold","drawable"));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ChildViewHolder();
			convertView = View.inflate(context, getId("velrito_cs_case_detail_list","layout"), null);
			holder.root = (RelativeLayout) convertView.findViewById(getId("eff_deteil","id"));
			holder.detailList=(RelativeLayout) convertView.findViewById(getId("detail_list","id"));
			holder.mIcon = (ImageView) convertView.findViewById(getId("eff_detail_icon","id"));
			holder.mTitle = (TextView) convertView.findViewById(getId("eff_datail_title","id"));
			holder.mDetail = (TextView) convertView.findViewById(getId("eff_datail_content","id"));
			
			holder.replyLayoutRoot = (RelativeLayout) convertView.findViewById(getId("reply_layout","id"));
			holder.gradeLayout = (LinearLayout) convertView.findViewById(getId("eff_grade_layout","id"));
			holder.replyLayout= (RelativeLayout) convertView.findViewById(getId("eff_cs_replay_layout","id"));
			holder.gradeButton = (TextView) convertView.findViewById(getId("eff_cs_grade_button","id"));
			holder.replayButton = (TextView) convertView.findViewById(getId("eff_cs_replay_button","id"));
			holder.casePrompt = (TextView) convertView.findViewById(getId("eff_cs_case_prompt","id"));
			holder.grade = (RatingBar) convertView.findViewById(getId("eff_grade","id"));
			holder.replayText = (EditText) convertView.findViewById(getId("eff_cs_replay_text","id"));
			
			// Listeners are attached once, when the row is inflated, and stay bound to that row's
			// own EditText and RatingBar when the view is recycled. Only the question id in the
			// tags changes between binds.
			holder.replayButton.setOnClickListener(new MyReplyOnClick(holder.replayText));
			holder.gradeButton.setOnClickListener(new MyGradeOnClick(holder.grade));
			holder.grade.setOnRatingBarChangeListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Each row keeps its own question's id, which its reply and grade clicks send.
		holder.replayText.setTag(questionList.get(groupPosition).getId());
		holder.grade.setTag(questionList.get(groupPosition).getId());
		// Because the child count is detailList.size()+1, isLastChild is true only for the
		// trailing row, and for every other child childPosition is a valid detailList index.
		if(!isLastChild){
			VelritoQuestionDetailEntity entity = detailList.get(childPosition);
			// The type arrives as a string; a value that is not a number makes parseInt throw
			// NumberFormatException.
			int type = Integer.parseInt(entity.getType());
			setTitle(entity.getUname(), entity.getDate(), type, holder.mTitle);
			// Type 0 rows get the input background and the answer icon, and setTitle shows the
			// eff_cs string in place of the user name. Any other type gets a transparent
			// background and the question icon.
			if(type==0){
				holder.root.setBackgroundResource(getId("velrito_input_bg", "drawable"));
				holder.mIcon.setBackgroundResource(getId("eff_answer_icon", "drawable"));
			}else{
				holder.root.setBackgroundColor(Color.TRANSPARENT);
				holder.mIcon.setBackgroundResource(getId("eff_questions_icon", "drawable"));
			}
			// The content is rendered as HTML, so tags in it become formatting rather than visible
			// text.
			holder.mDetail.setText(Html.fromHtml(entity.getContent()));
			holder.detailList.setVisibility(View.VISIBLE);
			holder.replyLayoutRoot.setVisibility(View.GONE);
		}else{
			if(activity.su.getScreenHeight()>activity.su.getScreenWidth()){
				setVertical(activity.su, holder);
			}else{
				setLandScape(activity.su, holder);
			}
			// Recycled rows may carry visibility from an earlier bind, so the row is reset first
			// and each branch below then hides or shows only what differs.
			resetView(holder);
			// A question with mark above 0 keeps the reply box hidden, as resetView left it. An
			// unanswered question (isanswer 0) shows only the reply box, with grading hidden. Any
			// other question shows both the reply box and the grading controls.
			if(questionList.get(groupPosition).getMark()>0){
				holder.root.setBackgroundColor(Color.TRANSPARENT);
			}else if(questionList.get(groupPosition).getIsanswer() == 0){
				holder.gradeLayout.setVisibility(View.GONE);
				holder.gradeButton.setVisibility(View.GONE);
				holder.casePrompt.setVisibility(View.GONE);
				holder.replyLayoutRoot.setVisibility(View.VISIBLE);
				
			}else{
				holder.root.setBackgroundColor(Color.TRANSPARENT);
				holder.replyLayoutRoot.setVisibility(View.VISIBLE);
			}	
		}
		return convertView;
	}
	/**
	 * The defaults hide the detail view and the reply box and show the rating controls, the grade
	 * button and the prompt.
	 */
	private void resetView(ChildViewHolder holder){
		holder.detailList.setVisibility(View.GONE);
		holder.replyLayoutRoot.setVisibility(View.GONE);
		holder.gradeLayout.setVisibility(View.VISIBLE);
		holder.gradeButton.setVisibility(View.VISIBLE);
		holder.casePrompt.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Resolves a resource id by name and type in the app's package at run time;
	 * Resources.getIdentifier returns 0 when no such resource exists.
	 */
	public int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	/**
	 * Fills the eff_cs_detail_title format with a name and a time. For type 0 the name is the
	 * eff_cs string and the first 2 characters are coloured green; otherwise the first
	 * name.length() characters are coloured orange. Both spans only cover the name when the format
	 * string starts with it.
	 */
	private void setTitle(String name,String time,int type,TextView view){
		String stringStart = context.getString(getId("eff_cs_detail_title","string"));
		String startResult; 
        if(type==0){
        	startResult = String.format(stringStart,context.getString(getId("eff_cs", "string")),time);
        }else{
        	startResult = String.format(stringStart,name,time);
        }
        SpannableStringBuilder style;   
        if(type==0){
        	style = new SpannableStringBuilder(startResult);
        	style.setSpan(new ForegroundColorSpan(0xFFAAC721), 
			    0,2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
        	style = new SpannableStringBuilder(startResult);  
        	style.setSpan(new ForegroundColorSpan(0xFFF08700), 
			    0,name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }  
        view.setText(style);
	}
	/**
	 * mark 0 with type 0 gives the grey no-reply label and icon, and mark 0 with type 1 gives the
	 * orange reply label. Any non-zero mark gives the green reply-ok label. With mark 0 and a type
	 * other than 0 or 1, the label stays "" and the icon is left unchanged, and the green span
	 * then covers 0 to 0.
	 */
	private void setTitleAndIcon(int type,int mark,TextView view,ImageView img){
		String qstype="";
		if(mark==0){
			if(type==0){
				img.setBackgroundResource(getId("eff_noreply_icon","drawable"));
				qstype=context.getString(getId("velrito_question_no_reply","string"));
				
			}else if(type==1){
				img.setBackgroundResource(getId("eff_reply_icon","drawable"));
				qstype=context.getString(getId("velrito_question_reply","string"));
			}
		}else{
			img.setBackgroundResource(getId("eff_replyok_icon","drawable"));
			qstype=context.getString(getId("velrito_question_reply_ok","string"));
		}
		
	    SpannableStringBuilder style;   
        if(mark==0&&type==0){
        	style = new SpannableStringBuilder(qstype);
        	style.setSpan(new ForegroundColorSpan(0xFFA4A4A4), 
			    0,qstype.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else if(mark==0&&type==1){
        	style = new SpannableStringBuilder(qstype);
        	style.setSpan(new ForegroundColorSpan(0xFFF08700), 
			    0,qstype.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
        	style = new SpannableStringBuilder(qstype);
        	style.setSpan(new ForegroundColorSpan(0xFFAAC721), 
			    0,qstype.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }  
        view.setText(style);
	}
	
	private class GroupViewHolder{
		private ImageView replyIcon,replyFlag;
		private TextView questionTitle,questionType;
	}
	private class ChildViewHolder{
		private ImageView mIcon;
		private TextView mTitle,mDetail;
		private RelativeLayout detailList,root,replyLayout,replyLayoutRoot;
		private LinearLayout gradeLayout;
		private TextView gradeButton,replayButton,casePrompt;
		private EditText replayText;
		private RatingBar grade;
	}
	public List<VelritoQuestionDetailEntity> getDetailList() {
		return detailList;
	}
	/**
	 * Replaces the list reference; getChildrenCount and getChildView read the new list on their
	 * next call.
	 */
	public void setDetailList(List<VelritoQuestionDetailEntity> detailList) {
		this.detailList = detailList;
	}
	/**
	 * The constructor sets the IME action to Go and makes that key run the same reply() as the
	 * button. The editor listener returns false, so the system's default handling of the key still
	 * proceeds.
	 */
	private class MyReplyOnClick implements View.OnClickListener{
		private EditText replyText;
		public MyReplyOnClick(EditText replyText){
			this.replyText=replyText;
			this.replyText.setImeOptions(EditorInfo.IME_ACTION_GO);
			replyText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_GO){
						reply();
					}
					return false;
				}
			});
		}
		@Override
		public void onClick(View v) {
			reply();
		}
		/**
		 * Checks run in this order. Blank text gives the not-null toast. A length outside 6 to 200
		 * gives the size toast: 5 characters is rejected and 200 is accepted. A '%' gives the
		 * error toast, and no network shows the alert dialog. Only after all of these pass is the
		 * reply sent and loading shown.
		 */
		public void reply(){
			String content = replyText.getText().toString();
			if(content!=null && !"".equals(content.trim())){
				// Length is measured on the untrimmed text, so "  hi   " (length 7) passes even
				// though it trims to 2 characters.
				if(content.length()>5&&content.length()<201){
					if(checkSpecialChar(content)){
						activity.showToast(activity.getResString("eff_question_msg_error"));
					}else{
						if(!VelritoSDKUtil.checkNetworkState(activity)){
							activity.showAlertDialog();
						}else{
							// The tag is the question id set as an Integer in getChildView.
							activity.getAction().userResponseQuestion(user, (Integer) replyText.getTag(), content);
							activity.showLoading();
						}
					}
				}else{
					activity.showToast(activity.getResString("eff_question_msg_size_error"));
				}
			}else{
				activity.showToast(activity.getResString("eff_question_msg_not_null"));
			}
		}
	}
	private class MyGradeOnClick implements View.OnClickListener{
		private RatingBar grade;
		public MyGradeOnClick(RatingBar grade){
			this.grade=grade;
		}
		
		@Override
		public void onClick(View v) {
			// The cast truncates toward zero. With step size 1 the rating is already whole, so 0
			// stars gives 0 and the empty-rating toast.
			int rating = (int) grade.getRating();
			if(rating<1){
				activity.showToast(activity.getResString("eff_cs_mark_null"));
			}else{
				activity.getAction().requestGiveMark(user, (Integer) grade.getTag(), rating);
				activity.showLoading();
			}
		}
		
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
	}
	/**
	 * Refreshes ScreenUtil's size from the activity, then sizes the reply views as fractions of
	 * the screen. The star height is a fixed pixel value chosen by screen height: above 800 gives
	 * 68, exactly 720 gives 46, and 541 to 799 gives 30. Anything else, including exactly 800 and
	 * 540 or less, gives 46.
	 */
	public void setLandScape(ScreenUtil su,ChildViewHolder holder){
		su.setWidthAndHighByActivity(activity);
		//设置布局高宽 按比例
		su.setViewLayoutParams(holder.replyLayout,0.53125f, 0.09166667f);
		su.setViewLayoutParams(holder.replayText,0.4015625f, 0.072222225f);
		su.setViewLayoutParams(holder.replayButton,0.090625f, 0.06388889f);
		su.setViewLayoutParams(holder.gradeButton,0.225f, 0.097222224f);
		// 设置其余组件
		holder.grade.setStepSize(1.0f);
		holder.grade.setNumStars(5);
		ViewGroup.LayoutParams params = holder.grade.getLayoutParams();
		if(su.getScreenHeight()>800){
			params.height=68;
		}else if (su.getScreenHeight()==720){
			params.height=46;
		}else if (su.getScreenHeight()<800 && su.getScreenHeight()>540){
			params.height=30;
		}else{
			params.height=46;
		}
		holder.grade.setLayoutParams(params);
		System.out.println();
	}
	/**
	 * Uses the portrait fractions. The star height is 68 for screen heights above 1280 and 30 for
	 * 961 to 1279. Anything else, including exactly 1280, gives 46.
	 */
	public void setVertical(ScreenUtil su,ChildViewHolder holder){
		su.setWidthAndHighByActivity(activity);
		//设置布局高宽 按比例
		su.setViewLayoutParams(holder.replyLayout,0.9388889f, 0.0515625f);
		su.setViewLayoutParams(holder.replayText,0.7138889f, 0.040625f);
		su.setViewLayoutParams(holder.replayButton,0.15833333f, 0.0359375f);
		su.setViewLayoutParams(holder.gradeButton,0.4f, 0.053125f);
		// 设置其余组件
		holder.grade.setStepSize(1.0f);
		holder.grade.setNumStars(5);
		holder.grade.getHeight();
		ViewGroup.LayoutParams params = holder.grade.getLayoutParams();
		if(su.getScreenHeight()>1280){
			params.height=68;
		}else if (su.getScreenHeight()<1280 && su.getScreenHeight()>960){
			params.height=30;
		}else{
			params.height=46;
		}
		holder.grade.setLayoutParams(params);
		System.out.println();
	}
	public List<VelritoQuestionListEntity> getQuestionList() {
		return questionList;
	}
	public void setQuestionList(List<VelritoQuestionListEntity> questionList) {
		this.questionList = questionList;
	}
	/**
	 * Returns true when the text contains a '%' character; the pattern is compiled anew on each
	 * call.
	 */
	private boolean checkSpecialChar(String str){
		String regEx = "%";
		Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
	}
}
