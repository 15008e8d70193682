package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One request to the sync server: the query is POSTed form-encoded to the url when the object is
 * made. The answer body is kept as text (never null; empty on failure). A transport failure sets
 * the failed flag and the error text.
 */
public final class Exchange {
	private String response = "";
	private boolean failed;
	private String errorText = "";

	public Exchange(String url, String query) {
		HttpConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The body is encoded before the connection opens, so Content-Length counts bytes, not
			// characters; "a=é" is 3 characters but 4 bytes in UTF-8.
			byte[] body = query.getBytes("UTF-8");
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", "" + body.length);
			out = connection.openOutputStream();
			out.write(body);
			out.flush();
			int code = connection.getResponseCode();
			in = connection.openInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[512];
			int n;
			// The loop ends on -1 at the end of the stream, and also on a read of 0.
			while ((n = in.read(chunk)) > 0) {
				buffer.write(chunk, 0, n);
			}
			response = new String(buffer.toByteArray(), "UTF-8");
			if (code != HttpConnection.HTTP_OK) {
				failed = true;
				errorText = "HTTP " + code + " " + connection.getResponseMessage();
			}
		} catch (Exception e) {
			failed = true;
			errorText = e.toString();
		} finally {
			// Close errors are dropped, so they never change the failed flag or the error text.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final String getResponse() {
		return response;
	}

	public final boolean isFailed() {
		return failed;
	}

	public final String getErrorText() {
		return errorText;
	}
}
