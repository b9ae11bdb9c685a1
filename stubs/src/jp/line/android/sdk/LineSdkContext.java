/* Stand-in for the LINE SDK's LineSdkContext: one app's auth manager and API client. The account of this device
   (the sign-in service's answer) comes from a data file: system property line.account, default stubs/line-account.json. */
package jp.line.android.sdk;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {

	private final LineAuthManager authManager = new LineAuthManager();

	private final ApiClient apiClient = new ApiClient(authManager);

	public LineAuthManager getAuthManager() {
		return authManager;
	}

	public ApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * The account of this device (mid, displayName, pictureUrl, accessToken, friends), read anew on each call so a run
	 * may swap the file.
	 */
	public static JSONObject account() throws IOException, JSONException {
		String path = System.getProperty("line.account", "stubs/line-account.json");
		return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}
}
