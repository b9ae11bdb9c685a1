/*
 * Starts the game's activity once and checks two effects of its start-up: the static LkClient
 * fields filled from the ad configuration, and the first mobile_adv_saveuse request recorded by
 * PlatformServer, whose params must carry this device's machine code and the game code LRK.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

import standin.PlatformServer;

/** Init: the game's activity reads ad_id.xml into LkClient and the platform sends the ad request (21). */
public class InitJobTest extends JobTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void initReadsTheConfigAndSendsTheAdRequest() throws Exception {
		UE3JavaApp game = startGame();

		assertEquals("1234567", LkClient.AppId);
		assertEquals("a108a0f386e90b8d", LkClient.AppKey);
		assertEquals("LRK", LkClient.AppGameID);
		assertEquals("Gold", LkClient.BuyProductName);
		assertEquals("Gold for SanGuo", LkClient.BuyProductDesc);
		assertEquals("10", LkClient.BuyRate);
		assertEquals("http://mobile.gameplatform.example/pay/notify.do", LkClient.NotifyURL);
		assertEquals("1", LkClient.TargetType);
		assertTrue(LkClient.ShowUserCenter);
		assertFalse(LkClient.ShowUserBBS);
		assertTrue(LkClient.ShowUserFeedBack);

		// The ad request goes out in the background, so await pumps the main looper until
		// PlatformServer has recorded one; calling get(0) any earlier would throw on an empty
		// list.
		await("the ad request", new Callable<Boolean>() {
			public Boolean call() {
				return !PlatformServer.requests("mobile_adv_saveuse").isEmpty();
			}
		});
		Map<String, String> params = (Map<String, String>) PlatformServer.requests("mobile_adv_saveuse").get(0).get("params");
		assertEquals(VelritoSDKUtil.getMachineCode(game), params.get("machineid"));
		assertEquals("LRK", params.get("gamecode"));
	}
}
