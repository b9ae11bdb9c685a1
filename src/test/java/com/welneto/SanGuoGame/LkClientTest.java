/*
 * Checks how SelectServer splits its argument into LkClient.EServerInfo, and how enterGame copies
 * role JSON into LkClient's static avatar and server fields. This class runs under Robolectric
 * without JobTestBase's reset, so each call simply overwrites the statics checked after it.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's own calls that need no server: SelectServer and enterGame. */
@RunWith(RobolectricTestRunner.class)
public class LkClientTest {

	@Test
	public void selectServerSplitsIdAndName() {
		// The first four characters are the server id and the rest is the name: 1001Alpha gives
		// 1001 and Alpha, 2002 gives an empty name, and anything shorter than four characters
		// makes the split throw.
		LkClient.PlatformExecute("SelectServer", "1001Alpha");
		assertEquals("1001", LkClient.EServerInfo.getServerid());
		assertEquals("Alpha", LkClient.EServerInfo.getName());

		LkClient.PlatformExecute("SelectServer", "2002");
		assertEquals("2002", LkClient.EServerInfo.getServerid());
		assertEquals("", LkClient.EServerInfo.getName());

		try {
			LkClient.PlatformExecute("SelectServer", "12");
			fail("input shorter than four characters must throw");
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void enterGameReadsTheRoleJson() {
		LkClient.enterGame("7", "{\"roleId\":\"r1\",\"roleName\":\"Guan Yu\",\"roleLevel\":\"30\",\"serverId\":\"1001\",\"serverName\":\"Alpha\"}");
		assertEquals("r1", LkClient.sAvatarId);
		assertEquals("Guan Yu", LkClient.sAvatarName);
		assertEquals("30", LkClient.sAvatarLevel);
		assertEquals("1001", LkClient.sServerId);
		assertEquals("Alpha", LkClient.sServerName);

		// JSON that cannot be parsed still leaves the first argument in sServerId, here 8.
		LkClient.enterGame("8", "not json");
		assertEquals("8", LkClient.sServerId);
	}
}
