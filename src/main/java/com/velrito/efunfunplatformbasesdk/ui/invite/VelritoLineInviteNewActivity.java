/*
 * Drives a LINE friend-invite screen: it loads invite settings from the game server, then fetches
 * the player's LINE friends and game friends and lists only the friends who do not yet play. The
 * steps are chained. The config reply starts the friend fetch, and each LINE callback posts a
 * message to a main-looper handler, which starts the next step or fills the list. Sending a LINE
 * message to the tapped friend triggers a server reward request, and the reply updates the invite
 * count, the progress bar and the gift button. Invited friend mids are kept in a cache file, and a
 * per-user max-gift flag is kept in shared preferences.
 */
package com.velrito.efunfunplatformbasesdk.ui.invite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.invite.VelritoInviteConfigAction;
import com.velrito.efunfunplatformbasesdk.action.invite.VelritoInvitePropsAction;
import com.velrito.efunfunplatformbasesdk.action.invite.VelritoLineInviteAction;
import com.velrito.efunfunplatformbasesdk.adapter.VelritoInviteAdapter;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoadPictureListener;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.file.FileUtil;
import com.velrito.efunfunplatformbasesdk.util.image.VelritoBitmapUtil;
import com.velrito.efunfunplatformbasesdk.util.image.VelritoLoaderImageUtil;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGSendMessageModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.User;
import jp.line.android.sdk.model.Users;

/** 
 * 
 * LINE 好友邀请界面
 */

@ContentViewInject(defType = "layout", name = "velrito_invite_layout_new")
public class VelritoLineInviteNewActivity extends VelritoBaseView {
    /**
     * Clicks here reach onClick, which closes the screen.
     */
    @ViewInject(name = "velrito_invite_header_close", onClick = "onClick")
    private ImageView close;

    @ViewInject(name = "velrito_invite_title_img")
    private ImageView velrito_invite_title_img;

    @ViewInject(name = "velrito_invite_list")
    private ListView velrito_invite_list;

    @ViewInject(name = "velrito_invite_number")
    private RelativeLayout velrito_invite_number;

    /**
     * Enabled or disabled by setProgerssState, and disabled directly when the server answers gift
     * request code 1007.
     */
    @ViewInject(name = "velrito_invite_gift", onClick = "onClick")
    private TextView velrito_invite_gift;

    @ViewInject(name = "velrito_invite_content_img")
    private ImageView velrito_invite_content_img;

    @ViewInject(name = "velrito_invite_gift_title")
    private TextView velrito_invite_gift_title;

    @ViewInject(name = "velrito_invite_gift_info")
    private TextView velrito_invite_gift_info;

    @ViewInject(name = "velrito_invite_progress")
    private ProgressBar velrito_invite_progress;

    /**
     * Shows invites so far over the invites needed for the next gift, for example "2/5".
     */
    @ViewInject(name = "velrito_invite_gift_munber")
    private TextView velrito_invite_gift_munber;

    /**
     * Stored in sendMessageType when the confirm dialog opens. After a successful send, only this
     * value makes the handler request a server reward.
     */
    public final static int NO_REWARD_TYPE = 0x00000000001;
    public final static int HAVED_REWARD_TYPE = 0x00000000002;

    /**
     * Holds the recipient mid of the latest send, replaced on every confirm. The reward request
     * reads its first entry.
     */
    List<String> mids = new ArrayList<String>();

    private VelritoUser user;
    private String mid;
    private VelritoServerInfo server;
    /**
     * Landscape and portrait promo images. The content image becomes visible only once both are
     * non-null.
     */
    private Bitmap hengBitmap;
    private Bitmap suBitmap;
    private List<User> inviteUsers;// 非游戏好友
    /**
     * Mids already invited, loaded from the cache file in onCreate and rewritten to it whenever
     * the set grows. The adapter receives it so it can mark invited rows.
     */
    private Set<String> invitedFriends;
    private VelritoInviteAdapter adapter;
    /**
     * File name of the invited-mid cache, stored under the cache directory in the "LRK" subfolder.
     */
    private final String INVITED_FRIENDS = "invited_firends";
    private String content;
    /**
     * Gift thresholds from the config reply. The code reads the last entry as the largest
     * threshold and requires the list to be non-empty.
     */
    private List<Integer> levelList;
    /**
     * inviteNum counts successful invites, currentLevel is the last claimed threshold, and
     * levelNum is the next threshold to reach.
     */
    private int inviteNum;
    private int currentLevel;
    private int levelNum;
    private VelritoBasePlatform mPlatform;
    /**
     * Set each time the confirm dialog opens, so only the latest dialog's type decides what
     * happens after a send.
     */
    private int sendMessageType;
    private String templateId;

    /**
     * Message codes shared by the LINE listener, which posts them, and the handler, which acts on
     * them.
     */
    private final int GET_FRIEND_SUCCESS = 300;
    private final int GET_GAME_FRIEDNS_SUCESS = 400;
    /** No case of its own: the handler's default shows the network failure and closes. */
    private final int GET_FRIEND_FAIL = 301;
    private final int SEND_MESSAGE_SUCESS = 500;
    private final int SEND_MESSAGE_FAIL = 501;

    @ActionInject
    private VelritoInviteConfigAction configAction;// 获取邀请配置信息的action
    @ActionInject
    private VelritoLineInviteAction rewardAction;// 奖励相关action
    @ActionInject
    private VelritoInvitePropsAction propsAction;//领取礼品的action

    /**
     * Bound to the main looper, so list, dialog and loading-indicator updates run on the UI thread
     * whatever thread the LINE callbacks use.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Second step of the chain: the full friend list is stored, so now fetch game
                // friends to subtract them.
                case GET_FRIEND_SUCCESS:
                    getGameFriends();
                    break;
                // By this point inviteUsers holds only non-game friends. The loading indicator
                // shown since onCreate is hidden here, not when the config arrives.
                case GET_GAME_FRIEDNS_SUCESS:
                    adapter = new VelritoInviteAdapter(VelritoLineInviteNewActivity.this, VelritoLineInviteNewActivity.this, inviteUsers,
                            invitedFriends, content);// 为可点击的listView 绑定adapter
                    velrito_invite_list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    velrito_invite_number.setVisibility(View.VISIBLE);
                    disLoading();

                    break;
                case SEND_MESSAGE_SUCESS:
                    disLoading();
                    // The reward goes to the first mid of the latest send. Its reply is handled in
                    // the reward branch of requestSuccess.
                    if (sendMessageType == NO_REWARD_TYPE) {// 没有奖励
                        showLoading();
                        rewardAction.sendReward(user.getLoginId(), mid,
                                mids.get(0), server.getServerid(),
                                "LRK");// 发奖
                    } else {
                        showCustomAlertDialog(getResString("velrito_line_invite_message_sucesses"), false);
                    }
                    break;
                case SEND_MESSAGE_FAIL:
                    disLoading();
                    showCustomAlertDialog(getResString("velrito_line_invite_message_fail"), false);
                    break;
                // GET_FRIEND_FAIL and any unknown code land here. The true flag closes the screen
                // after the alert.
                default:
                    disLoading();
                    showCustomAlertDialog(getResString("velrito_network_fail"), true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatform = VelritoBasePlatform.getInstance();
        showLoading();
        // user and server must be read before getLineConfig, because the request uses the login id
        // and server id.
        user = getIntent().getExtras().getParcelable("user");
        server = getIntent().getExtras().getParcelable("server");
        getLineConfig();// 获取line 配置信息
        mid = mPlatform.getLineUser().mid;
        // An empty set is returned when no cache file exists.
        invitedFriends = getInvitedFriends();
        templateId = getResString("line_invite_message_templates");
        initView();
        VelritoLoaderImageUtil.initLoaderImageUtil(this);
    }

    /**
     * Close does not return early, so the gift check below still runs. It can only match the gift
     * view, though.
     */
    public void onClick(View v) {

        if (v == close)
            finish();
        if (v == velrito_invite_gift) {
            // With no invites recorded, only a toast is shown. Otherwise the gift for the current
            // target threshold levelNum is requested, and the reply arrives in the props branch of
            // requestSuccess.
            if (inviteNum > 0) {
                propsAction.sendGift(user.getLoginId() + "", mid, levelNum, server.getServerid(), "LRK");
            } else {
                showToast(getResString("velrito_line_no_invite"));
            }
        }

    }

    /**
     * Shows a one-button alert. When isFinish is true, both OK and the back key close the whole
     * screen, not just the dialog.
     */
    public void showCustomAlertDialog(String dialogMsg, final boolean isFinish) {
        final Dialog dialog = new Dialog(this, getVelritoResId("CustomProgressDialog", "style"));
        View view = View.inflate(this, getVelritoResId("velrito_alert_dialog", "layout"), null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        // Outside touches are ignored, so the dialog closes only through OK or back, and both
        // follow the isFinish rule.
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout root = (RelativeLayout) view.findViewById(getVelritoResId("velrito_alert_layout", "id"));
        TextView msg = (TextView) view.findViewById(getVelritoResId("eff_alert_dialog_msg", "id"));
        TextView ok = (TextView) view.findViewById(getVelritoResId("eff_alert_dialog_ok", "id"));
        msg.setText(dialogMsg);
        su.setViewLayoutParams(root, 0.46875f, 0.625f);
        su.setViewLayoutParams(msg, 0.4375f, 0.5972222f);
        su.setViewLayoutParams(ok, 0.15625f, 0.125f);
        su.setViewLayoutParams(msg, 0.390625f, 0.41666666f);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight() * 0.048611112f);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight() * 0.034722224f);
        ok.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                if (isFinish) {
                    finish();
                }
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
                if (isFinish) {
                    finish();
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks the player to confirm a message send. The type argument is remembered for the handler,
     * and the tapped row comes from the adapter's click index.
     */
    public void showCustomChoseDialog(String dialogMsg, final int type) {
        final Dialog dialog = new Dialog(this, getVelritoResId("CustomProgressDialog", "style"));
        View view = View.inflate(this, getVelritoResId("velrito_rank_dialog", "layout"), null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout root = (RelativeLayout) view.findViewById(getVelritoResId("eff_rank_layout", "id"));
        TextView msg = (TextView) view.findViewById(getVelritoResId("eff_rank_dialog_msg", "id"));
        TextView ok = (TextView) view.findViewById(getVelritoResId("eff_rank_dialog_ok", "id"));
        TextView cancel = (TextView) view.findViewById(getVelritoResId("eff_rank_dialog_cancel", "id"));
        msg.setText(dialogMsg);
        su.setViewLayoutParams(root, 0.46875f, 0.625f);
        su.setViewLayoutParams(ok, 0.1171875f, 0.125f);
        su.setViewLayoutParams(cancel, 0.1171875f, 0.125f);
        su.setViewLayoutParams(msg, 0.390625f, 0.41666666f);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight() * 0.048611112f);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight() * 0.027777778f);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight() * 0.027777778f);
        // Stored before any button is pressed. Cancelling leaves this value in place until the
        // next dialog replaces it.
        sendMessageType = type;
        ok.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                showLoading();
                Map<String, String> msg = new HashMap<String, String>();
                msg.put("person_name", "jane doe");

                Map<String, String> subMsg = new HashMap<String, String>();
                Map<String, String> altMsg = new HashMap<String, String>();
                Map<String, String> linkMsg = new HashMap<String, String>();
                // A fresh list with one recipient replaces mids, so the reward step later reads
                // this friend's mid at index 0.
                mids = new ArrayList<String>();
                // The adapter's click index points into inviteUsers, the same non-game list the
                // adapter was built with.
                mids.add(inviteUsers.get(adapter.getOnclickIndex()).mid);
                LGSendMessageModel lgSendMessageModel = LGSendMessageModel.create(mids, templateId, msg, subMsg,
                        altMsg, linkMsg);

                // The result comes back in onSendMessageAsyncComplete, which posts success or
                // failure to the handler. The loading indicator shown above is hidden there.
                VelritoBasePlatform.getInstance().getLgCoreLiteAPI().sendMessage(lgSendMessageModel, lgCoreLiteSocialGraphListener);
                dialog.dismiss();
            }
        });
        // Cancel and back only close the dialog. No message is sent.
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void setVertical() {
        su.setViewLayoutParams(velrito_invite_title_img, 0.1f, 1 / 25.6f);
        su.setViewLayoutParams(velrito_invite_list, 0.9444444f, 0.46875f);
        su.setViewLayoutParams(velrito_invite_number, 0.92777777f, 0.1125f);
        su.setViewLayoutParams(velrito_invite_gift, 0.29722223f, 0.090625f);
        su.setViewLayoutParams(velrito_invite_content_img, 0.92777777f, 0.284375f);
        su.setViewLayoutParams(velrito_invite_progress, 0.25555557f, 0.03125f);

        su.setViewLayoutMagin(velrito_invite_list, 1 / 28.8f, 1 / 14.2222222222f, 0f, 0f);
        su.setViewLayoutMagin(velrito_invite_number, 1 / 28.8f, 0.559375f, 0f, 0f);
        // The promo image is set only if both bitmaps have already arrived; the download callbacks
        // make it visible.
        if (velrito_invite_content_img.getVisibility() == View.VISIBLE) {
            velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(suBitmap));
        }
        su.setViewLayoutMagin(velrito_invite_content_img, 1 / 28.8f, 0.690625f, 0f, 0f);

    }

    /**
     * Landscape layout. It mirrors setVertical but uses the landscape bitmap and places the
     * counter and image to the right of the list.
     */
    @Override
    public void setLandScape() {
        su.setViewLayoutParams(velrito_invite_title_img, 0.078125f, 0.08888889f);
        su.setViewLayoutParams(velrito_invite_list, 0.5109375f, 0.8333333f);
        su.setViewLayoutParams(velrito_invite_number, 0.421875f, 0.225f);
        su.setViewLayoutParams(velrito_invite_gift, 0.1671875f, 0.16111112f);
        su.setViewLayoutParams(velrito_invite_content_img, 0.421875f, 0.6166667f);
        su.setViewLayoutParams(velrito_invite_progress, 0.14375f, 0.041666668f);

        su.setViewLayoutMagin(velrito_invite_list, 1 / 51.2f, 1 / 7.2f, 0f, 0f);
        su.setViewLayoutMagin(velrito_invite_number, 0.565625f, 1 / 7.2f, 0f, 0f);
        if (velrito_invite_content_img.getVisibility() == View.VISIBLE) {
            velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(hengBitmap));
        }
        su.setViewLayoutMagin(velrito_invite_content_img, 0.565625f, 0.36944443f, 0f, 0f);

    }

    /**
     * Uses fixed pixel values, so the gift text and padding do not scale with screen size.
     */
    protected void initView() {
        velrito_invite_gift.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        velrito_invite_gift.setPadding(100, 0, 0, 0);
    }

    /**
     * Handles server replies for three request types: invite config, reward and gift. Code 1000 is
     * success in each.
     */
    @Override
    public void requestSuccess(Form form) {
        Map<String, Object> data = form.getData();
        switch (form.getRequestType()) {
            case VelritoConfig.VELRITO_LINE_INVITE_CONFIG_TYPE:// 邀请配置
                {
                    // The code is read through toString, so both numeric and string values in the
                    // map are accepted.
                    int configCode = Integer.valueOf(data.get("code").toString());
                    switch (configCode) {
                        case 1000:
                            inviteNum = Integer.parseInt(data.get("inviteNum").toString());
                            levelNum = Integer.parseInt(data.get("levelNum").toString());
                            currentLevel = Integer.parseInt(data.get("currentLevel").toString());
                            // A missing content or threshold list is treated as a network failure
                            // and closes the screen. The three counts are already parsed at this
                            // point.
                            if (!data.containsKey("content") || !data.containsKey("levelList")) {
                                showCustomAlertDialog(getResString("velrito_network_fail"), true);
                                return;
                            }
                            content = data.get("content").toString();
                            String su_url = data.get("vertical").toString();
                            String heng_url = data.get("horizontal").toString();
                            // The threshold list from the server is used as is, in its given
                            // order.
                            levelList = (List<Integer>) data.get("levelList");
                            // The server's levelNum is replaced by the next threshold above
                            // currentLevel. Example: list [3,5,10] with currentLevel 3 gives 5.
                            levelNum = getLevelNumber(currentLevel, levelList);
                            setProgerssState(inviteNum, levelNum, levelList);
                            getPopsPicture(heng_url, su_url);
                            // Loading stays visible: this starts the friend fetch, which ends in
                            // the handler's list step.
                            getFriedns();
                            break;
                        // A config failure hides loading and closes the screen.
                        default:
                            disLoading();
                            showCustomAlertDialog(getResString("velrito_network_fail"), true);
                            break;
                    }
                }
                break;
            case VelritoConfig.VELRITO_LINE_INVITE_REWARD_TYPE:// 邀请奖励
                {
                    disLoading();
                    int rewardCode = Integer.valueOf(data.get("code").toString());
                    switch (rewardCode) {
                        case 1000:
                            showCustomAlertDialog(getResString("velrito_line_invite_message_sucesses"), false);
                            // The invited mid is added to the set and written to the cache file,
                            // then the count rises and the bar is redrawn. Example: 2/5 becomes
                            // 3/5, or 60%.
                            invitedFriends.add(inviteUsers.get(adapter.getOnclickIndex()).mid);
                            setInvitedFriends(invitedFriends);
                            inviteNum++;
                            setProgerssState(inviteNum, levelNum, levelList);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1005:
                            showToast(getResString("velrito_line_reawre_fail"));
                            break;
                        case 1008:
                            showCustomAlertDialog(getResString("velrito_line_reawre_fail_1008"), false);
                            break;
                        case 1009:
                            showCustomAlertDialog(getResString("velrito_line_reawre_fail_1009"), false);
                            break;
                        // The server says this friend was already invited. The mid is recorded
                        // locally if it is missing, so the row shows as invited, but inviteNum is
                        // not raised.
                        case 1007:
                            showCustomAlertDialog(getResString("velrito_line_reawre_haved_invite"), false);
                            String inviteMid = inviteUsers.get(adapter.getOnclickIndex()).mid;
                            if (!invitedFriends.contains(inviteMid)) {
                                invitedFriends.add(inviteMid);
                                setInvitedFriends(invitedFriends);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            showToast(getResString("velrito_line_reawre_error") + getResString("velrito_error_code") + rewardCode);
                            break;
                    }
                }
                break;
            // Gift claim replies. Codes 1000 and 1008 both advance to the next threshold, while
            // 1007 only disables the button.
            case VelritoConfig.VELRITO_LINE_INVITE_PROPS_TYPE:// 领取礼品
                {
                    disLoading();
                    int propsCode = Integer.valueOf(data.get("code").toString());
                    switch (propsCode) {
                        // The claimed threshold becomes currentLevel. Example: list [3,5,10] with
                        // levelNum 5 gives currentLevel 5 and a new levelNum of 10.
                        case 1000:
                            showCustomAlertDialog(getResString("velrito_line_invite_get_gift_sucess"), false);
                            currentLevel = levelNum;
                            // Claiming the last threshold sets the per-user flag that keeps the
                            // gift button disabled from then on.
                            if(levelNum==levelList.get(levelList.size()-1)){
                                setUserGetMaxGift(user.getLoginId());
                            }
                            levelNum = getLevelNumber(currentLevel, levelList);
                            setProgerssState(inviteNum, levelNum, levelList);
                            break;
                        case 1007:
                            showToast(getResString("velrito_line_gift_fail_1008"));
                            velrito_invite_gift.setEnabled(false);
                            break;
                        // Handled like success apart from the message: the level moves on, and the
                        // max flag is set if this was the last threshold.
                        case 1008:
                            showToast(getResString("velrito_line_gift_fail_1009"));
                            currentLevel = levelNum;
                            if(levelNum==levelList.get(levelList.size()-1)){
                                setUserGetMaxGift(user.getLoginId());
                            }
                            levelNum = getLevelNumber(currentLevel, levelList);
                            setProgerssState(inviteNum, levelNum, levelList);
                            break;
                        default:
                            showToast(getResString("velrito_line_invite_get_gift_fail") + getResString("velrito_error_code") + propsCode);
                            break;
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回第一个大于当前等级的礼包等级，没有则返回传入的等级
     */
    private int getLevelNumber(int currentLerver, List<Integer> levelList) {
        // Walks the list in its stored order and returns the first entry greater than the
        // currentLevel field. Both callers pass that same field. Example: [3,5,10] with 10 finds
        // nothing and returns 10.
        int level;
        for (int i = 0; i < levelList.size(); i++) {
            level = levelList.get(i);
            if (level > currentLevel) {
                return level;
            }
        }
        return currentLerver;
    }

    /**
     * Redraws the bar, the count text and the gift button. The bar is filled when the count
     * reaches levelNumber or the last threshold, and the button is enabled then unless the max
     * gift was already claimed.
     */
    private void setProgerssState(int inviteNumber, int levelNumber, List<Integer> levelList) {
        //当邀请好友超过最大礼包邀请数，设置为最大
        if (inviteNumber >= levelList.get(levelList.size()-1)) {
            if(getUserGetMaxGitf(user.getLoginId())){
                velrito_invite_gift.setEnabled(false);
            }else{
                velrito_invite_gift.setEnabled(true);
            }
            velrito_invite_progress.setProgress(100);
            velrito_invite_gift_munber.setText(inviteNumber + "/" + levelNumber);
        } else {
            //当邀请好友超过单个礼包数，设置为满状态
            if (inviteNumber >= levelNumber) {
                velrito_invite_progress.setProgress(100);
                velrito_invite_gift_munber.setText(inviteNumber + "/" + levelNumber);
                velrito_invite_gift.setEnabled(true);
            } else {
                // Float division avoids integer truncation to zero. Example: 2/5 gives 0.4, so the
                // bar is at 40 and the button stays disabled.
                velrito_invite_progress.setProgress((int) (((float) inviteNumber / (float) levelNumber) * 100f));
                velrito_invite_gift_munber.setText(inviteNumber + "/" + levelNumber);
                velrito_invite_gift.setEnabled(false);
            }
        }
    }

    /**
     * Used both as the preferences file name and as a key suffix. For example, login id 42 gives
     * the key "42velrito_user_get_max_gitf".
     */
    private final String VELRITO_USER_GET_MAX_GITF="velrito_user_get_max_gitf";
    /**
     * commit writes synchronously, so the flag is already stored when setProgerssState reads it
     * next.
     */
    private void setUserGetMaxGift(String userId) {
        SharedPreferences sp = getSharedPreferences(VELRITO_USER_GET_MAX_GITF, MODE_PRIVATE);
        sp.edit().putBoolean(userId+VELRITO_USER_GET_MAX_GITF, true).commit();
    }
    /**
     * Returns false until setUserGetMaxGift has run for this login id.
     */
    private boolean getUserGetMaxGitf(String userId){
        SharedPreferences sp = getSharedPreferences(VELRITO_USER_GET_MAX_GITF, MODE_PRIVATE);
        return  sp.getBoolean(userId+VELRITO_USER_GET_MAX_GITF, false);
    }
    /**
     * Starts the whole load chain. The reply goes to requestSuccess or requestFail with the config
     * request type.
     */
    private void getLineConfig() {
        showLoading();
        configAction.getLineConfig(user.getLoginId() + "", server.getServerid(), "LRK", "zh_TW");// 获取配置信息接口
    }

    /**
     * Starts both downloads. The two callbacks are the same except for which bitmap they store,
     * and the image is shown by whichever callback finishes second with both present.
     */
    private void getPopsPicture(String heng_url, String su_url) {
        VelritoLoaderImageUtil.getInstance().downLoadPicture(heng_url, new VelritoLoadPictureListener() {
            public void downloadPictureFinash(int state, Bitmap image) {
                if (image != null) {
                    hengBitmap = image;
                }
                // A failed or null download leaves its bitmap null, so the promo image stays
                // hidden.
                if (hengBitmap == null || suBitmap == null) {
                    return;
                } else {
                    velrito_invite_content_img.setVisibility(View.VISIBLE);
                    if (su.getScreenHeight() > su.getScreenWidth()) {
                        velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(suBitmap));
                    } else {
                        velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(hengBitmap));
                    }
                }
            }
        });
        VelritoLoaderImageUtil.getInstance().downLoadPicture(su_url, new VelritoLoadPictureListener() {
            public void downloadPictureFinash(int state, Bitmap image) {
                if (image != null) {
                    suBitmap = image;
                }
                if (hengBitmap == null || suBitmap == null) {
                    return;
                } else {
                    velrito_invite_content_img.setVisibility(View.VISIBLE);
                    if (su.getScreenHeight() > su.getScreenWidth()) {
                        velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(suBitmap));
                    } else {
                        velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(hengBitmap));
                    }
                }
            }
        });
    }

    /**
     * 获取全部好友
     */
    private void getFriedns() {

        // The result arrives in onGetMyFriendsAsyncComplete through the shared listener.
        LGGetFriendsRequestModel lgGetFriendsRequestModel = LGGetFriendsRequestModel.create(1, 1000);
        mPlatform.getLgCoreLiteAPI().getMyFriends(lgGetFriendsRequestModel, lgCoreLiteSocialGraphListener);
    }

    /**
     * 游戏好友
     */
    private void getGameFriends() {
        // Runs only after the full friend list is stored, because the game-friend callback removes
        // entries from inviteUsers.
        LGGetFriendsRequestModel lgGetFriendsRequestModel = LGGetFriendsRequestModel.create(1, 1000);
        mPlatform.getLgCoreLiteAPI().getMyGameFriends(lgGetFriendsRequestModel, lgCoreLiteSocialGraphListener);
    }

    /**
     * Config failures close the screen. Reward and gift failures only show an alert, so the player
     * can try again.
     */
    @Override
    public void requestFail(Form form) {
        disLoading();
        if (form.getRequestType() != VelritoConfig.VELRITO_LINE_INVITE_REWARD_TYPE && form.getRequestType() != VelritoConfig.VELRITO_LINE_INVITE_PROPS_TYPE) {
            showCustomAlertDialog(this.getResString("velrito_network_fail"), true);
        } else {
            showCustomAlertDialog(this.getResString("velrito_network_fail"), false);
        }
    }

    /**
     * 从文件中读取已经邀请过的好友
     */
    private Set<String> getInvitedFriends() {
        // A file that is missing or unreadable gives an empty or partial set rather than an error.
        Set<String> set = new HashSet<String>();
        // The same folder and file name are used by setInvitedFriends.
        boolean have = FileUtil.isFileExist(getCacheDir().getAbsolutePath() + File.separator + "LRK", INVITED_FRIENDS);
        try {
            if (have) {
                String savedMids = FileUtil.readFile(getCacheDir().getAbsolutePath() + File.separator + "LRK", INVITED_FRIENDS);
                // The file holds mids separated by commas, and each piece becomes one set entry.
                String[] mids = savedMids.split(",");
                for (String str : mids) {
                    set.add(str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return set;
    }

    /**
     * Writes every mid in the set with a comma after each. It returns true only when the file
     * write succeeded.
     */
    private boolean setInvitedFriends(Set<String> inviteSet) {
        StringBuffer sb = new StringBuffer();
        for (String str : inviteSet) {
            sb.append(str);
            sb.append(",");
        }
        sb.substring(0, sb.lastIndexOf(","));
        boolean flag = false;
        if (sb.length() > 0) {
            try {
                FileUtil.writeFile(getCacheDir().getAbsolutePath() + File.separator + "LRK", INVITED_FRIENDS, sb.toString());
                flag = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    private class PictureAsync extends AsyncTask<String, Void, Bitmap> {
        private String type;
        private String filePath;
        private String fileName;

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                bitmap = VelritoBitmapUtil.getHttpBitmap(params[0].toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            type = params[1];
            filePath = params[2];
            fileName = params[3];
            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                if (type.equals("heng")) {
                    hengBitmap = result;
                } else {
                    suBitmap = result;
                }
                FileUtil.writeBitmapToFile(result, filePath, fileName);
            }
            if (hengBitmap == null || suBitmap == null) {
                return;
            } else {
                velrito_invite_content_img.setVisibility(View.VISIBLE);
                if (su.getScreenHeight() > su.getScreenWidth()) {
                    velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(suBitmap));
                } else {
                    velrito_invite_content_img.setBackgroundDrawable(new BitmapDrawable(hengBitmap));
                }
            }
        }
    }

    /**
     * A single listener receives message-send, friend and game-friend results. It only stores data
     * and posts handler codes, so the UI changes happen on the main looper.
     */
    private LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener = new LGCoreLiteSocialGraphListener() {

        @Override
        public void onSendMessageAsyncComplete(int resultCode, String resultMessage) {
            // Zero is the only code treated as success. Any other code shows the send-failure
            // alert.
            if (resultCode == 0) {
                handler.sendEmptyMessage(SEND_MESSAGE_SUCESS);
            } else {
                handler.sendEmptyMessage(SEND_MESSAGE_FAIL);
            }
        }

        @Override
        public void onGetMyProfileAsyncComplete(int resultCode, String resultMessage, Profile userProfile) {

        }

        @Override
        public void onGetMyFriendsAsyncComplete(int resultCode, String resultMessage, Users friednUsers) {
            // Only a zero result continues the chain. Any other code posts the failure.
            if (resultCode == 0) {
                // This becomes the list that the game-friend step filters and the adapter shows.
                inviteUsers = friednUsers.userList;
                handler.sendEmptyMessage(GET_FRIEND_SUCCESS);
            } else {
                handler.sendEmptyMessage(GET_FRIEND_FAIL);
            }
        }

        @Override
        public void onGetMyGameFriendsAsyncComplete(int resultCode, String resultMessage, Users gameUsers) {
            // A non-zero code here posts GET_FRIEND_FAIL, which closes the screen through the
            // handler's default branch.
            if (resultCode == 0) {
                // 从好友中去掉游戏好友
                List<User> gameFriends = gameUsers.userList;
                if (gameFriends != null && gameFriends.size() > 0) {
                    // Removal depends on User equality between the two lists. An empty or null
                    // game list leaves every friend invitable.
                    inviteUsers.removeAll(gameFriends);
                }
                handler.sendEmptyMessage(GET_GAME_FRIEDNS_SUCESS);
            } else {
                handler.sendEmptyMessage(GET_FRIEND_FAIL);
            }

        }
    };
}
