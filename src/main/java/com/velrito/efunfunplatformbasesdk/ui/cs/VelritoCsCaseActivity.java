/*
 * Lists the user's customer service questions in an expandable list and loads one question's
 * conversation at a time. Every request goes through the injected action and returns to
 * requestSuccess or requestFail, which switch on the request type. A response counts as good only
 * when its code is 4900. openGroup links the loaded answers to the expanded group and is reused to
 * reload that question after a reply or a mark.
 */
package com.velrito.efunfunplatformbasesdk.ui.cs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.cs.VelritoCsCaseAtion;
import com.velrito.efunfunplatformbasesdk.adapter.VelritoQuestionExpandeAdapter;
import com.velrito.efunfunplatformbasesdk.dto.VelritoQuestionDetailEntity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoQuestionListEntity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's questions (request 15, the first page). Opening a question loads its detail (16) into the adapter's shared detail rows, so only one
 * question is open at a time. The adapter's reply (18) and mark (19) buttons send through
 * getAction(); their results show the server's message and refresh the list and the open question.
 */
@ContentViewInject(name = "velrito_cs_case", defType = "layout")
public class VelritoCsCaseActivity extends VelritoBaseView implements OnGroupExpandListener {

	@ViewInject(name = "velrito_header_back", onClick = "onClick")
	private Button back;

	@ViewInject(name = "eff_cs_case_list")
	private ExpandableListView caseList;

	@ActionInject
	private VelritoCsCaseAtion action;

	private VelritoUser user;
	/**
	 * One list object serves the screen's whole lifetime because the adapter holds this reference,
	 * so refreshes clear and refill it rather than replace it.
	 */
	private List<VelritoQuestionListEntity> questionList = new ArrayList<VelritoQuestionListEntity>();
	private VelritoQuestionExpandeAdapter adapter;

	/** The open question, -1 when none. */
	private int openGroup = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = getIntent().getParcelableExtra("userinfo");
		adapter = new VelritoQuestionExpandeAdapter(this, questionList, this, user);
		caseList.setAdapter(adapter);
		caseList.setOnGroupExpandListener(this);
		loadQuestions();
	}

	/** The action the adapter's reply and mark buttons send through. */
	public VelritoCsCaseAtion getAction() {
		return action;
	}

	private void loadQuestions() {
		showLoading();
		// Always asks for page 1; this screen requests no later page.
		action.requestAllQuestion(user, 1);
	}

	private void loadDetail() {
		showLoading();
		// Needs openGroup to be a valid index into questionList; that question's id selects the
		// detail to fetch.
		action.requestQuestionDetail(user, questionList.get(openGroup).getId());
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// The detail rows are shared by all groups, so the other questions are closed first.
		for (int i = 0; i < questionList.size(); i++) {
			if (i != groupPosition && caseList.isGroupExpanded(i)) {
				caseList.collapseGroup(i);
			}
		}
		openGroup = groupPosition;
		// Empties the answers before the request, so a newly opened group never shows another
		// question's rows while it loads.
		adapter.setDetailList(new ArrayList<VelritoQuestionDetailEntity>());
		adapter.notifyDataSetChanged();
		loadDetail();
	}

	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(Form form) {
		disLoading();
		Map<String, Object> data = form.getData();
		Integer code = (Integer) data.get("code");
		// The code is boxed and may be absent, so null is checked before unboxing. A response
		// without a code, or with any code other than 4900, only shows its message.
		boolean ok = code != null && code == 4900;
		switch (form.getRequestType()) {
		case VelritoConfig.VELRITO_CS_ALL_QUESTION:
			if (ok) {
				questionList.clear();
				// The key is spelled qustionList and must match the key the action puts into the
				// form.
				questionList.addAll((List<VelritoQuestionListEntity>) data.get("qustionList"));
				adapter.notifyDataSetChanged();
			} else {
				showMessage(data);
			}
			break;
		case VelritoConfig.VELRITO_CS_SIG_QUESTION:
			if (ok) {
				adapter.setDetailList((List<VelritoQuestionDetailEntity>) data.get("detailList"));
				adapter.notifyDataSetChanged();
			} else {
				showMessage(data);
			}
			break;
		case VelritoConfig.VELRITO_USER_RESPONSE:
		case VelritoConfig.VELRITO_QUESTION_SOLVE:
			showMessage(data);
			if (ok) {
				// After a reply or mark succeeds, the list is requested again, and so are the open
				// question's answers if one is open, so new text and marks appear.
				loadQuestions();
				if (openGroup >= 0) {
					loadDetail();
				}
			}
			break;
		}
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		// With no network at all the user gets the alert dialog; with a connection the failure is
		// shown as a toast.
		if (!VelritoSDKUtil.checkNetworkState(this)) {
			showAlertDialog();
		} else {
			showToast(getResString("velrito_network_fail"));
		}
	}

	/** Shows the server's message; an answer that could not be read carries none. */
	private void showMessage(Map<String, Object> data) {
		String message = (String) data.get("message");
		if (message != null) {
			showToast(message);
		}
	}
}
