/* Stand-in for the LINE notice SDK's LineNoticePhase: which notice server phase an app uses. */
package jp.naver.common.android.notice.model;

public enum LineNoticePhase {
	REAL
}
