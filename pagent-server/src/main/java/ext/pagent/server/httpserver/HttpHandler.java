/*
 * Adapts the JDK HTTP server to the Handler interface. Each exchange is wrapped in a request that
 * reads the query parameters and the whole body up front, and in a response that buffers text.
 * service sends GET to doGet and POST to doPost. The buffer is then sent back as UTF-8 with status
 * 200, whether service returns or throws.
 */
package ext.pagent.server.httpserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理JDK HttpServer的请求，按请求方法分发到doGet/doPost.
 */
public abstract class HttpHandler implements Handler, com.sun.net.httpserver.HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// The constructor reads the body here, before service runs, so getRequestBody can be
		// called any number of times.
		HttpRequest request = new HttpRequest(exchange);
		HttpResponse response = new HttpResponse();
		try {
			service(request, response);
		} finally {
			// Because this runs in finally, a throwing service still gets status 200 with whatever
			// was written so far, and the exception then propagates to the server.
			byte[] body = response.buffer.toString().getBytes(StandardCharsets.UTF_8);
			// -1 tells the JDK server that no body follows; 0 would mean a chunked body of unknown
			// length.
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			exchange.close();
		}
	}

	@Override
	public void service(Request request, Response response) {
		// Any other method is not dispatched, so the reply is an empty 200.
		if (Request.GET.equalsIgnoreCase(request.getMethod())) {
			doGet(request, response);
		} else if (Request.POST.equalsIgnoreCase(request.getMethod())) {
			doPost(request, response);
		}
	}

	static class HttpRequest implements Request {
		private final HttpExchange exchange;
		/**
		 * A later value for the same name overwrites an earlier one: a=1&a=2 leaves "2".
		 */
		private final Map<String, String> params = new HashMap<>();
		private String requestBody;

		HttpRequest(HttpExchange exchange) {
			this.exchange = exchange;
			initRequestHeader();
			initRequestParam();
			initRequestBody();
		}

		@Override
		public String getParameter(String paramName) {
			return params.get(paramName);
		}

		@Override
		public String getMethod() {
			return exchange.getRequestMethod();
		}

		@Override
		public URI getRequestURI() {
			return exchange.getRequestURI();
		}

		@Override
		public void initRequestHeader() {
			// Request has no header getter: the headers stay in the exchange.
		}

		@Override
		public void initRequestParam() {
			// The raw query is split before decoding, so an encoded & or = inside a value does not
			// split the pair. For "agid=7&x" the map holds agid to "7" and x to "".
			String query = exchange.getRequestURI().getRawQuery();
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				// URLDecoder also turns + into a space.
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		@Override
		public void initRequestBody() {
			try (InputStream in = exchange.getRequestBody()) {
				requestBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				// Wrapped as unchecked because the interface method declares no checked exception.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String getRequestBody() {
			return requestBody;
		}
	}

	static class HttpResponse implements Response {
		/**
		 * Collects every write. Nothing reaches the client until handle sends the whole buffer.
		 */
		private final StringBuilder buffer = new StringBuilder();

		@Override
		public void write(String data) {
			buffer.append(data);
		}
	}
}
