/*
 * Stand-in for the app's own payment server (ProjectData.PAYMENT_GATEWAY), which confirms Google Play
 * purchases before the app consumes them. A small HTTP server on 127.0.0.1 (port 0 takes any free
 * port) serving POST forms at url(): "done" for an order it has not seen, "already_processed" for one
 * it has (the order is google_resp's orderId, else its purchaseToken), and status 400 for a body
 * without google_resp and google_sig.
 */
package paymentgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGateway {
  private static final String PATH = "/payment";

  private final HttpServer server;
  private final Set<String> processed = Collections.synchronizedSet(new HashSet<String>());

  public PaymentGateway(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext(PATH, this::handle);
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<String, String>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      String[] keyValue = pair.split("=", 2);
      if (keyValue.length == 2) {
        form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
      }
    }
    int status = 400;
    String answer = "google_resp and google_sig are required";
    if (form.containsKey("google_resp") && form.containsKey("google_sig")) {
      try {
        JSONObject purchase = new JSONObject(form.get("google_resp"));
        String order = purchase.optString("orderId", purchase.optString("purchaseToken"));
        status = 200;
        answer = processed.add(order) ? "done" : "already_processed";
      } catch (JSONException e) {
        answer = "google_resp is not a purchase: " + e.getMessage();
      }
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
