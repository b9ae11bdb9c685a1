/* Stand-in for the Vpon tracker library's (obfuscated) sender vpadn.h: posts the record as JSON to the URL it is given
 * (Apache HttpClient) and returns the server's response. The real library encrypts the record; the caller's catch list
 * names those failures, so the method declares them, but this stand-in sends the JSON as it is. */
package vpadn;

import com.evrerio.ats.ServiceUnavailableException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class h {

	private static final h INSTANCE = new h();

	public static h a() {
		return INSTANCE;
	}

	/** Posts the record with the SDK version in X-ADON-SDK-VERSION; a 503 answer throws. */
	public HttpResponse a(String body, String url, String sdkVersion) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, IllegalBlockSizeException,
			BadPaddingException, NoSuchProviderException, IOException, ServiceUnavailableException,
			URISyntaxException {
		HttpPost post = new HttpPost(new URI(url));
		post.setHeader("Content-Type", "application/json; charset=UTF-8");
		post.setHeader("X-ADON-SDK-VERSION", sdkVersion);
		post.setEntity(new StringEntity(body, "UTF-8"));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			EntityUtils.consume(response.getEntity());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE) {
				throw new ServiceUnavailableException(url);
			}
			return response;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
