/*
 * Runs the in-app purchase flow end to end against test doubles. An InAppBillingStore is bound as
 * the billing service, a PaymentGateway is reached over HTTP, and ExampleHost dispatches calls and
 * collects events. A purchase is started with PurchaseItem, answered through the buy screen's
 * result, checked against its signature, confirmed with the gateway on a background thread and
 * then consumed; owned() shows whether that last step ran. A replaced ProxySelector records which
 * threads open gateway connections, and setUp resets the shared backend's initialized flag so
 * every test starts uninitialized.
 */
package com.belvatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.android.vending.billing.InAppBillingStore;
import com.belvatec.android.example.ExampleHost;
import com.belvatec.android.platforms.AbstractBackend;
import com.belvatec.android.platforms.GooglePlay;
import com.belvatec.android.platforms.GooglePlayPurchaseActivity;
import com.belvatec.android.platforms.SKU;
import com.belvatec.android.util.Currencies;

import java.lang.reflect.Field;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paymentgateway.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
  /**
   * Two store products. The second price has a thousands separator, which the price list must turn
   * into price_x100 123450.
   */
  private static final String PRODUCTS = "[{\"productId\":\"gold\",\"title\":\"Gold\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"},"
      + "{\"productId\":\"gems\",\"title\":\"Gems\",\"price\":\"$1,234.50\",\"price_currency_code\":\"USD\"}]";
  private Application app;
  private PaymentGateway gateway;
  private InAppBillingStore store;
  private ExampleHost host;
  /**
   * This is captured before setUp replaces the default, so tearDown can put the original back for
   * other tests.
   */
  private final ProxySelector proxySelector = ProxySelector.getDefault();
  /** The threads that opened a connection to the gateway. */
  private final List<Thread> requesters = Collections.synchronizedList(new ArrayList<Thread>());

  @Before
  public void setUp() throws Exception {
    // URL connections without an explicit proxy ask the default selector, so select runs on the
    // thread that opens the connection. That is how requesters learns which threads those are.
    ProxySelector.setDefault(new ProxySelector() {
      public List<Proxy> select(URI uri) {
        requesters.add(Thread.currentThread());
        return Collections.singletonList(Proxy.NO_PROXY);
      }

      public void connectFailed(URI uri, SocketAddress address, IOException e) {
      }
    });
    app = RuntimeEnvironment.getApplication();
    gateway = new PaymentGateway(0);
    store = new InAppBillingStore(app, PRODUCTS);
    // Binding to this component now reaches the store in the same process. Setting it to null
    // later makes the service unavailable.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
    host = ExampleHost.start(null);
    ExtensionContext.backend.inapp_initialized = false; // the backend is shared by the tests of this class
  }

  @After
  public void tearDown() {
    ProxySelector.setDefault(proxySelector);
    gateway.stop();
  }

  /** The gateway is asked on a thread of its own: waits for the event its answer leads to. */
  private String awaitEvent(String code) throws Exception {
    // Waits at most 200 rounds of 50 ms, about ten seconds. settle lets work posted to the main
    // thread run so the event can be dispatched. Returns null if the event never arrives.
    for (int i = 0; i < 200 && host.event(code) == null; i++) {
      Thread.sleep(50);
      host.settle();
    }
    return host.event(code);
  }

  private void initialize(String gatewayUrl, String... skus) throws Exception {
    // Each call re-runs Initialize with fresh settings, so a later call in the same test replaces
    // the gateway URL and the SKU list.
    host.call("Initialize", ExampleHost.settings().put("PAYMENT_GATEWAY", gatewayUrl).put("GP_PUBLIC_KEY", store.publicKey())
        .put("IAB_SKU_IDS", new JSONArray(Arrays.asList(skus))).toString());
    host.call("InitializeInappPurchaseSystem");
  }

  /** The buy screen answers as the store says: cancelled when unpaid. */
  private void answerBuyScreen() throws Exception {
    Instrumentation.ActivityResult result = store.buyScreenResult();
    host.answer(result.getResultCode(), result.getResultData());
  }

  /**
   * Counts purchases the user still owns. A confirmed purchase is consumed, so 0 means the flow
   * ran to its end and 1 means it stopped before consuming.
   */
  private int owned() throws Exception {
    return store.getPurchases(3, app.getPackageName(), "inapp").getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
  }

  @Test
  public void initializeSendsPricesOrFails() throws Exception {
    initialize(gateway.url(), "gold", "gems");
    // $0.99 becomes 99 and $1,234.50 becomes 123450, and the list keeps the order of the requested
    // SKUs.
    assertEquals("{\"currency_code\":\"USD\",\"pricelist\":[{\"id\":\"gold\",\"price_x100\":99,\"display_price\":\"$0.99\"},"
        + "{\"id\":\"gems\",\"price_x100\":123450,\"display_price\":\"$1,234.50\"}]}", host.event("iabInitSuccess"));
    // silver is not among the store's products, so setup fails and names it.
    initialize(gateway.url(), "gold", "silver");
    assertEquals("failed to get sku: silver", host.event("iabInitError"));
    shadowOf(app).setComponentNameAndServiceForBindService(null, null); // no billing service on the device
    initialize(gateway.url(), "gold");
    assertTrue(host.event("iabInitError").startsWith("Problem setting up in-app billing"));
  }

  @Test
  public void purchaseNeedsInitializationAndPayment() throws Exception {
    // Before initialization the call fails at once, without opening a buy screen.
    host.call("PurchaseItem", "gold", "p1");
    assertEquals("Inapp purchase system was not successfully initialized", host.event("iabPurchaseError"));
    initialize(gateway.url(), "gold", "gems");
    host.call("PurchaseItem", "gold", "p1");
    // The purchase is not yet paid, so the store answers as cancelled and the helper reports the
    // failure.
    answerBuyScreen();
    assertTrue(host.event("iabPurchaseError").startsWith("onIabPurchaseFinished"));
    store.markNextPurchasePaid();
    host.call("PurchaseItem", "gold", "p2");
    // Every result of the AIR activity reaches the billing helper; another screen's is not its answer.
    AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(7, Activity.RESULT_OK, store.buyScreenResult().getResultData());
    // A result under another request code is ignored, so no success follows it.
    host.settle();
    assertNull(host.event("iabPurchaseSuccess"));
    answerBuyScreen();
    // The gateway is confirmed off the main thread, so the success event has to be waited for.
    assertEquals("gold", awaitEvent("iabPurchaseSuccess"));
    assertEquals(0, owned());
    // Connections were made, and none of them came from the main looper's thread.
    assertFalse(requesters.isEmpty() || requesters.contains(Looper.getMainLooper().getThread()));
  }

  @Test
  public void refusedPurchaseIsConfirmedAtNextInitialization() throws Exception {
    // A /shop path makes the gateway answer 404, so the purchase is paid but not confirmed, and it
    // stays owned.
    initialize(gateway.url().replace("/payment", "/shop"), "gold");
    store.markNextPurchasePaid();
    host.call("PurchaseItem", "gold", "p1");
    answerBuyScreen();
    assertEquals("invalid response code: 404", awaitEvent("iabPurchaseError"));
    assertEquals(1, owned());
    // Cleared so the next wait sees only events from the second initialization.
    host.events.clear();
    // This initialization finds the owned purchase, confirms it with the working gateway and
    // consumes it. Success also comes asynchronously here, so it is awaited.
    initialize(gateway.url(), "gold");
    assertEquals("{\"currency_code\":\"USD\",\"pricelist\":[{\"id\":\"gold\",\"price_x100\":99,\"display_price\":\"$0.99\"}]}",
        awaitEvent("iabInitSuccess"));
    assertEquals(0, owned());
  }

  @Test
  public void forgedPurchaseFailsSignatureCheck() throws Exception {
    initialize(gateway.url(), "gold", "gems");
    store.markNextPurchasePaid();
    host.call("PurchaseItem", "gold", "p1");
    Intent data = store.buyScreenResult().getResultData();
    // The data now names gems while the signature still covers the gold text, so verification
    // fails and nothing is consumed.
    data.putExtra("INAPP_PURCHASE_DATA", data.getStringExtra("INAPP_PURCHASE_DATA").replace("gold", "gems"));
    host.answer(Activity.RESULT_OK, data);
    assertTrue(host.event("iabPurchaseError").contains("Signature verification failed for sku gems"));
    assertEquals(1, owned());
  }

  @Test
  public void purchaseActivityRunsTheSameFlow() throws Exception {
    initialize(gateway.url(), "gold", "gems");
    store.markNextPurchasePaid();
    // The activity receives the same sku and payload that PurchaseItem takes as arguments, and it
    // leads to the same success and consumption.
    host.activity.startActivity(new Intent(host.activity, GooglePlayPurchaseActivity.class).putExtra("sku_id", "gems").putExtra("payload", "p1"));
    host.settle();
    answerBuyScreen();
    assertEquals("gems", awaitEvent("iabPurchaseSuccess"));
    assertEquals(0, owned());
  }

  @Test
  public void disposeUnbindsBillingService() throws Exception {
    initialize(gateway.url(), "gold");
    host.context.dispose();
    // dispose unbinds exactly one connection. After that, a purchase is reported as not connected
    // instead of reaching the store.
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    host.call("PurchaseItem", "gold", "p1");
    assertTrue(host.event("iabPurchaseError").contains("not connected"));
  }

  /**
   * Builds a SKU with only the two fields the price list reads.
   */
  private static SKU sku(String price, String currencyCode) {
    SKU sku = new SKU();
    sku.localized_price = price;
    sku.currency_code = currencyCode;
    return sku;
  }

  @Test
  public void priceAndCurrencyRules() throws Exception {
    // As the assertions expect, a dot followed by three digits groups thousands (19.999 gives
    // 1999900), while a trailing separator or one or two decimals mark cents (5. gives 500, 1,5
    // gives 150).
    assertEquals(123456, Currencies.extractCurrencyAmount_x100("1.234,56 €"));
    assertEquals(1999900, Currencies.extractCurrencyAmount_x100("19.999"));
    assertEquals(500, Currencies.extractCurrencyAmount_x100("5."));
    assertEquals(150, Currencies.extractCurrencyAmount_x100("R$ 1,5"));
    assertEquals(1250, Currencies.extractCurrencyAmount_x100("S/. 12.50"));
    assertEquals("IDR", Currencies.estimateCurrencyCode("Rp 15.000")); // not the rand's "R", which it also contains
    assertEquals("EUR", Currencies.estimateCurrencyCode("4,99 €"));
    assertEquals("USD", Currencies.estimateCurrencyCode("$4.99")); // "$" is shared: the device's currency decides
    // £ yields no estimate, so the result is null.
    assertNull(Currencies.estimateCurrencyCode("£4.99"));

    GooglePlay backend = new GooglePlay();
    // onPricelistArrived reads the SKU list from ProjectData, so it is set directly here.
    ProjectData.IAB_SKU_IDS = new String[] {"a", "b"};
    Map<String, SKU> skus = new HashMap<String, SKU>();
    skus.put("a", sku("5,00 €", null));
    // This private method is reached by reflection. It returns an error message, or null when
    // every listed SKU has a price.
    Method arrived = AbstractBackend.class.getDeclaredMethod("onPricelistArrived", Map.class);
    arrived.setAccessible(true);
    // Only a is present, so the call fails and names b.
    assertEquals("failed to get sku: b", arrived.invoke(backend, skus));
    skus.put("b", sku("PLN 12,50", "PLN"));
    assertNull(arrived.invoke(backend, skus));
    Field json = AbstractBackend.class.getDeclaredField("iab_pricelist_json");
    json.setAccessible(true);
    // The first sku's currency, estimated from its price, holds for the list.
    assertEquals("{\"currency_code\":\"EUR\",\"pricelist\":[{\"id\":\"a\",\"price_x100\":500,\"display_price\":\"5,00 €\"},"
        + "{\"id\":\"b\",\"price_x100\":1250,\"display_price\":\"PLN 12,50\"}]}", json.get(backend));
  }
}
