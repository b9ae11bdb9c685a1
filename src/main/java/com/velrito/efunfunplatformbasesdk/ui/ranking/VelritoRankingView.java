/*
 * Shows a weekly ranking of the player's LINE game friends with a countdown, and lets the player
 * claim a reward for a ranked friend. onCreate reads the user and server extras and asks the LINE
 * SDK for game friends. The listener stores the friend list and posts 201 or 202 to the handler,
 * which appends the player's own LINE user and requests game user info for the comma-joined mids.
 * A 1000 reply builds the adapter, may reset its saved data through isReSetData, and starts a
 * thread that ticks the remaining seconds into the countdown text. The confirm button of
 * showDialog sends a rankingReward request, and showRankDialog turns its reply into an alert, a
 * greyed reward and, on success, a LINE message to the ranked friend.
 */
package com.velrito.efunfunplatformbasesdk.ui.ranking;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.rank.VelritoRankAction;
import com.velrito.efunfunplatformbasesdk.adapter.VelritoRankAdapter;
import com.velrito.efunfunplatformbasesdk.dto.VelritoRankUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.date.TimeUtil;
import com.velrito.efunfunplatformbasesdk.util.date.WeekDayEnum;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;
import com.linecorp.lgcorelite.LGCoreLiteAPI;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGSendMessageModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.User;
import jp.line.android.sdk.model.Users;

@ContentViewInject(name = "velrito_ranking")
public class VelritoRankingView extends VelritoBaseView {
    protected static final String TAG = "rank";

    @ViewInject(name = "countdown_time")
    private TextView countdownTime;// 倒计时

    @ViewInject(name = "rank_list")
    private ListView rank_list;

    @ViewInject(name = "rank_close", onClick = "onClick")
    private ImageView close;

    @ActionInject
    private VelritoRankAction action;
    /**
     * Both come from the launching Intent in onCreate, and every request to action reads them, so
     * they must be set before getGameFriends runs.
     */
    private VelritoUser user;
    private VelritoServerInfo server;
    /**
     * Holds resTime from the 1000 reply. isReSetData compares it with the adapter's saved date,
     * and setRewardSent stores it when a reward is marked as sent.
     */
    private String serverTime;
    /**
     * Holds the remaining seconds of the ranking period. TimeThread decrements it once a second
     * and the handler formats it for display.
     */
    private int time;
    private String day;
    /**
     * Both are filled by the ranking info reply and used in the invite text. myReward is also the
     * give_away parameter of the LINE message.
     */
    private String myReward;
    private String friendReward;
    /**
     * Holds the LINE friends from the SDK callback, or an empty list on failure. The handler
     * appends the own LINE user before the list is sent to the server and handed to the adapter.
     */
    private List<User> userList;
    private VelritoRankAdapter velritoRankAdapter;
    private List<VelritoRankUser> effusers;
    private LGCoreLiteAPI lgCoreLiteAPI = null;
    private TimeThread timeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        server = getIntent().getParcelableExtra("server");
        lgCoreLiteAPI = VelritoBasePlatform.getInstance().getLgCoreLiteAPI();
        // This call must come after lgCoreLiteAPI is fetched, because it uses that API directly.
        // Every later step of the screen starts from its callback.
        getGameFriends();
    }

    @Override
    public void init() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // lgCoreLiteAPI is already set here, because onCreate runs before onResume.
        lgCoreLiteAPI.resume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the countdown ends with the screen
        if (timeThread != null) {
            timeThread.interrupt();
        }
    }

    @Override
    public void requestSuccess(Form form) {
        // Every reply hides the loading indicator first. For game user info, this is the indicator
        // shown by getGameFriends, because the handler sends that request without showing another.
        disLoading();
        switch (form.getRequestType()) {
            case VelritoConfig.VELRITO_GET_GAME_USER_INFO:
                initRankView(form);
                break;
            case VelritoConfig.VELRITO_RANKING_REWARD:
                showRankDialog(form);
                break;
            case VelritoConfig.VELRITO_LINE_RANKING_INFO_TYPE:
                // Request 33 relies on velritoRankAdapter, so it is only valid after initRankView
                // has handled a 1000 response. myReward and friendReward are stored here for later
                // use by sendRankMessage.
                Map<String, Object> map = form.getData();
                // The code is parsed from its text form rather than cast.
                int code = Integer.valueOf(map.get("code").toString());
                if (code == 1000) {
                    myReward = map.get("rewardGoods").toString();
                    friendReward = map.get("donateGoods").toString();
                    showDialog(velritoRankAdapter.getRankUid(),
                            String.format(getResString("eff_rank_show_message"),
                                    velritoRankAdapter.getUser().displayName, friendReward, myReward));
                } else {
                    showCustomAlertDialog(getResString("velrito_network_fail"), false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows loading and asks for reward info for this login and server, with locale zh_TW and type
     * LRK.
     */
    public void getRankingRewardInfo() {
        showLoading();
        action.getRewardInfo(user.getLoginId(), server.getServerid(), "zh_TW", "LRK");
    }

    /**
     * A 1000 code fills the countdown fields and builds the list, 1003 means the player has no
     * friends, and any other code counts as a network failure. Both error alerts finish the screen
     * when dismissed.
     */
    public void initRankView(Form form) {
        Map<String, Object> map = form.getData();
        int code = Integer.valueOf(map.get("code").toString());
        switch (code) {
            case 1000:
                // time must arrive as an Integer, because the cast fails on any other boxed type.
                time = ((Integer) map.get("time")).intValue();
                day = map.get("remainDay").toString();
                serverTime = map.get("resTime").toString();
                String week = map.get("week").toString();
                // users is cast unchecked. The adapter receives both the LINE users and these
                // ranking users.
                effusers = (List<VelritoRankUser>) map.get("users");
                velritoRankAdapter = new VelritoRankAdapter(this, this, userList, effusers);
                // The reset check runs before the adapter is attached, so the first list shown is
                // already cleared.
                if(isReSetData(velritoRankAdapter, serverTime, week)){
                    velritoRankAdapter.reSetData();
                }
                rank_list.setAdapter(velritoRankAdapter);
                // The countdown starts only after a successful reply, because time stays zero
                // until then.
                timeThread = new TimeThread();
                timeThread.start();
                break;
            case 1003:
                showCustomAlertDialog(getResString("eff_rank_no_have_friends"), true);
                break;
            default:
                showCustomAlertDialog(getResString("velrito_network_fail"), true);
                VelritoLog.e(TAG, "get friends score fial,code = " + code);
                break;
        }
    }
    
    /**
     * 判断是否清空数据
     */
    private boolean isReSetData(VelritoRankAdapter velritoRankAdapter, String serverTime, String week){
        // An empty week or server time, an empty list of reset weekdays or no saved date all mean
        // no reset. A parse error is printed and also gives false.
        if("".equals(week) || "".equals(serverTime)){
            return false;
        }
        String[] weeks = week.split(",");
        // A week made only of commas, such as ",", splits to an empty array, because split drops
        // trailing empty strings.
        if(weeks.length < 1){
            return false;
        }
        int[] reSetDates = new int[weeks.length];
        for(int i=0; i<reSetDates.length; i++){
            // Each comma-separated entry must be an integer. Any other text throws
            // NumberFormatException, which is not caught here.
            reSetDates[i] = Integer.valueOf(weeks[i]);
        } 
        String saveDateStr = velritoRankAdapter.getSaveDateString();
        if("".equals(saveDateStr)){
            return false;
        }
        SimpleDateFormat  sdf = new SimpleDateFormat( "yyyy-MM-dd hh:mm:ss" );  
        try {
            Date saveDate = sdf.parse(saveDateStr);
            Date nowDate = sdf.parse(serverTime);
            //相差大于4天则清零
            if((nowDate.getTime() - saveDate.getTime())/(24 * 60 * 60 * 1000)>0){
                if((nowDate.getTime() - saveDate.getTime())/(24 * 60 * 60 * 1000) > 4){
                    return true;
                }
            } else {
                // A saved date more than four whole days after the server time also resets.
                if((saveDate.getTime() - nowDate.getTime())/(24 * 60 * 60 * 1000) > 4){
                    return true;
                }
            }
            // Both dates go through the same weekday lookup. Past this point the gap is at most
            // four days, so only the weekday matters.
            int saveWeek = WeekDayEnum.Fri.getIndexByString(saveDate.toString());
            int nowWeek = WeekDayEnum.Fri.getIndexByString(nowDate.toString());
            // Data is cleared when some reset weekday falls after the saved day and on or before
            // the current day, meaning a reset day has passed since the data was saved. A reset
            // weekday not after the saved one is that day of the next week (1 becomes 8).
            for(int i : reSetDates){
                int day = i > saveWeek ? i : i + 7;
                if(saveWeek <= nowWeek){
                    // For example, saved 2, now 5 and reset day 4 give 2 < 4 < 5, which returns
                    // true. Reset day 6 fails both tests.
                    if(saveWeek < day && nowWeek == day){
                        // 需要清零
                        return true;
                    } else if(saveWeek < day && nowWeek > day){
                        return true;
                    }
                } else {
                    // A saved weekday later than today's means the week has rolled over, so today
                    // is moved into the next week. For example, saved 5 and now 1 becomes now 8;
                    // reset day 6 then satisfies 5 < 6 < 8, and reset day 1, as 8, equals it, so
                    // either returns true. After the first shift nowWeek stays above saveWeek, so
                    // later iterations take the first branch.
                    nowWeek += 7;
                    if(saveWeek < day && nowWeek == day){
                        return true;
                    } else if(saveWeek < day && nowWeek > day){
                        return true;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void showRankDialog(Form form) {
        // Unlike the other replies, code is cast straight to Integer here, so it must arrive boxed
        // as one.
        int code = (Integer) form.getData().get("code");
        // Code 1000 greys the row and also notifies the friend, and 1007 only greys the row. 1008
        // and every other code just show their own text.
        switch (code) {
            case 1000:
                showCustomAlertDialog(getResString("eff_rank_dialog_msg_1000"), false);
                // 灰色状态
                velritoRankAdapter.setRewardSent(serverTime);
                // getRankMid supplies the single recipient of the LINE message.
                sendRankMessage(velritoRankAdapter.getRankMid());
                break;
            case 1007:
                showCustomAlertDialog(getResString("eff_rank_dialog_msg_1007"), false);
                // 灰色状态
                velritoRankAdapter.setRewardSent(serverTime);
                break;
            case 1008:
                showCustomAlertDialog(getResString("eff_rank_dialog_msg_1008"), false);
                break;
            default:
                showCustomAlertDialog(getResString("eff_rank_dialog_msg_other"), false);
                break;
        }
    }

    /**
     * Builds a template message for one recipient. Only the give_away parameter is filled, from
     * myReward, so the ranking info reply must have set it first. The other three maps are sent
     * empty, and the result is only logged in onSendMessageAsyncComplete.
     */
    private void sendRankMessage(String fid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("give_away", myReward);
        Map<String, String> mapVariables = new HashMap<String, String>();
        Map<String, String> mapFallbackTexts = new HashMap<String, String>();
        Map<String, String> mapAttachmentUrls = new HashMap<String, String>();
        List<String> mids = new ArrayList<String>();
        mids.add(fid);
        LGSendMessageModel lgSendMessageModel = LGSendMessageModel.create(mids, getResString("line_rank_message_templates"),
                map, mapVariables, mapFallbackTexts, mapAttachmentUrls);
        VelritoBasePlatform.getInstance().getLgCoreLiteAPI().sendMessage(lgSendMessageModel, lgCoreLiteSocialGraphListener);
    }

    @Override
    public void requestFail(Form form) {
        disLoading();
        // A failure to load game user info closes the screen on dismiss, because there is no list
        // to show. The reward requests only show an alert.
        switch (form.getRequestType()) {
            case VelritoConfig.VELRITO_GET_GAME_USER_INFO:
                showCustomAlertDialog(getResString("velrito_network_fail"), true);
                break;
            case VelritoConfig.VELRITO_RANKING_REWARD:
            case VelritoConfig.VELRITO_LINE_RANKING_INFO_TYPE:
                showCustomAlertDialog(getResString("velrito_network_fail"), false);
                break;
            default:
                break;
        }
    }

    /**
     * The thread sleeps one second, decrements the remaining seconds and posts message 0 to
     * refresh the countdown text. The loop ends at zero or on interrupt.
     */
    public class TimeThread extends Thread {
        public void run() {
            try {
                // With time at 3, the loop sleeps and posts three times, showing 2, 1 and 0
                // seconds, then stops. At zero or below it never posts.
                while (time > 0) {
                    Thread.sleep(1000);
                    time--;
                    handler.sendEmptyMessage(0);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is created while the activity is constructed, so handleMessage runs on that
     * thread and may touch views. Message 0 refreshes the countdown, and both 201 and 202 continue
     * the loading flow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    countdownTime.setText(String.format(getString(getVelritoResId("countdown_time", "string")), day, TimeUtil.secToTime(time)));
                    break;
                // Both outcomes continue. On failure userList is empty, so only the own mid is
                // sent.
                case GET_GAMEFRIENDS_SUCESS:
                case GET_GAMEFRIEDNS_FAIL:
                    // Adding the own LINE user here keeps the list passed to getFids non-empty.
                    userList.add(VelritoBasePlatform.getInstance().getLineUser());
                    action.getGameUserInfo(user.getLoginId(), getFids(userList), server.getServerid(), "LRK");
                    break;
            }

        }
    };

    public void onClick(View view) {
        if (view == close) {
            // finish closes the screen, and onDestroy then stops the countdown thread.
            finish();
        }
    }

    private boolean isExit = false;

    /**
     * The loading indicator shown here stays up until the game user info reply. The friend list
     * arrives through lgCoreLiteSocialGraphListener.
     */
    public void getGameFriends() {
        showLoading();
        LGGetFriendsRequestModel lgGetFriendsRequestModel = LGGetFriendsRequestModel.create(1, 1000);
        lgCoreLiteAPI.getMyGameFriends(lgGetFriendsRequestModel, lgCoreLiteSocialGraphListener);
    }

    /**
     * The list must not be empty, because deleting the last character of an empty buffer throws.
     */
    public String getFids(List<User> userList) {
        StringBuffer fids = new StringBuffer();
        for (User user : userList) {
            fids.append(user.mid);
            fids.append(",");
        }
        // Every mid in the list gets a trailing comma, and the last one is dropped. The handler has
        // added the current LINE user to the list, so for mids a and b, with x as the own mid, the
        // result is "a,b,x".
        fids.deleteCharAt(fids.length() - 1);
        return fids.toString();
    }
    
    
    /**
     * These final fields have constant initializers, so they are constant variables and can serve
     * as case labels in the handler. They must differ from 0, the countdown message.
     */
    private final int GET_GAMEFRIENDS_SUCESS = 201;
    private final int GET_GAMEFRIEDNS_FAIL = 202;
    /**
     * The friend callbacks only store userList and post to the handler, which touches views and
     * sends the next request. A nonzero status yields an empty list rather than null.
     */
    private LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener = new LGCoreLiteSocialGraphListener() {

        @Override
        public void onGetMyProfileAsyncComplete(int statusCode, String statusMessage, Profile myProfile) {
            VelritoLog.d(VelritoRankingView.TAG, "status:" + statusCode + ", statusMessage:" + statusMessage);
        }

        @Override
        public void onGetMyFriendsAsyncComplete(int statusCode, String statusMessage, Users friendUsers) {
            VelritoLog.d(VelritoRankingView.TAG, "status:" + statusCode + ", statusMessage:" + statusMessage);

            if (statusCode == 0) {
                userList = friendUsers.userList;
                handler.sendEmptyMessage(GET_GAMEFRIENDS_SUCESS);
            } else {
                userList = new ArrayList<User>();
                handler.sendEmptyMessage(GET_GAMEFRIEDNS_FAIL);
            }

        }

        @Override
        public void onGetMyGameFriendsAsyncComplete(int statusCode, String statusMessage, Users friendUsers) {
            VelritoLog.d(VelritoRankingView.TAG, "status:" + statusCode + ", statusMessage:" + statusMessage);
            if (statusCode == 0) {
                userList = friendUsers.userList;
                handler.sendEmptyMessage(GET_GAMEFRIENDS_SUCESS);
            } else {
                userList = new ArrayList<User>();
                handler.sendEmptyMessage(GET_GAMEFRIEDNS_FAIL);
            }
        }

        @Override
        public void onSendMessageAsyncComplete(int statusCode, String statusMessage) {
            VelritoLog.d(VelritoRankingView.TAG, "status:" + statusCode + ", statusMessage:" + statusMessage);
        }

    };

    /**
     * When inviteeUid is null, the dialog is informational and has one button. Otherwise confirm
     * dismisses the dialog, shows loading and asks the server to reward the pair made of the own
     * LINE mid and inviteeUid.
     */
    public void showDialog(String inviteeUid, String dialogMsg) {
        final Dialog dialog = new Dialog(this, getVelritoResId("CustomProgressDialog", "style"));
        View view = View.inflate(this, getVelritoResId("velrito_rank_dialog", "layout"), null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        // Outside taps are ignored, so only the dialog's buttons or the back key close it.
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

        if (inviteeUid != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    dialog.dismiss();
                    action.rankingReward(user.getLoginId(), VelritoBasePlatform.getInstance().getLineUser().mid, inviteeUid, server.getServerid(), "LRK");
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancel.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * When isFinish is true, both the OK button and a back-key cancel close the activity. Callers
     * use this when the screen has nothing left to show.
     */
    public void showCustomAlertDialog(String dialogMsg, final boolean isFinish) {
        final Dialog dialog = new Dialog(this, getVelritoResId("CustomProgressDialog", "style"));
        View view = View.inflate(this, getVelritoResId("velrito_alert_dialog", "layout"), null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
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

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isFinish) {
                    finish();
                }
            }
        });

        // Cancelling by back key still has to honour isFinish, otherwise the screen would stay
        // open behind a closed alert.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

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

}
