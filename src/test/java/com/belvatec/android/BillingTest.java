package com.belvatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.android.vending.billing.InAppBillingStore;
import com.belvatec.android.example.ExampleHost;
import com.belvatec.android.platforms.AbstractBackend;
import com.belvatec.android.platforms.GooglePlay;
import com.belvatec.android.platforms.GooglePlayPurchaseActivity;
import com.belvatec.android.platforms.SKU;
import com.belvatec.android.util.Currencies;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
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
  private static final String PRODUCTS = "[{\"productId\":\"gold\",\"title\":\"Gold\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"},"
      + "{\"productId\":\"gems\",\"title\":\"Gems\",\"price\":\"$1,234.50\",\"price_currency_code\":\"USD\"}]";
  private Application app;
  private PaymentGateway gateway;
  private InAppBillingStore store;
  private ExampleHost host;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    gateway = new PaymentGateway(0);
    store = new InAppBillingStore(app, PRODUCTS);
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
    host = ExampleHost.start(null);
    ExtensionContext.backend.inapp_initialized = false; // the backend is shared by the tests of this class
  }

  @After
  public void tearDown() {
    gateway.stop();
  }

  private void initialize(String gatewayUrl, String... skus) throws Exception {
    host.call("Initialize", ExampleHost.settings().put("PAYMENT_GATEWAY", gatewayUrl).put("GP_PUBLIC_KEY", store.publicKey())
        .put("IAB_SKU_IDS", new JSONArray(Arrays.asList(skus))).toString());
    host.call("InitializeInappPurchaseSystem");
  }

  /** The buy screen answers as the store says: cancelled when unpaid. */
  private void answerBuyScreen() throws Exception {
    Instrumentation.ActivityResult result = store.buyScreenResult();
    host.answer(result.getResultCode(), result.getResultData());
  }

  private int owned() throws Exception {
    return store.getPurchases(3, app.getPackageName(), "inapp").getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
  }

  @Test
  public void initializeSendsPricesOrFails() throws Exception {
    initialize(gateway.url(), "gold", "gems");
    assertEquals("{\"currency_code\":\"USD\",\"pricelist\":[{\"id\":\"gold\",\"price_x100\":99,\"display_price\":\"$0.99\"},"
        + "{\"id\":\"gems\",\"price_x100\":123450,\"display_price\":\"$1,234.50\"}]}", host.event("iabInitSuccess"));
    initialize(gateway.url(), "gold", "silver");
    assertEquals("failed to get sku: silver", host.event("iabInitError"));
    shadowOf(app).setComponentNameAndServiceForBindService(null, null); // no billing service on the device
    initialize(gateway.url(), "gold");
    assertTrue(host.event("iabInitError").startsWith("Problem setting up in-app billing"));
  }

  @Test
  public void purchaseNeedsInitializationAndPayment() throws Exception {
    host.call("PurchaseItem", "gold", "p1");
    assertEquals("Inapp purchase system was not successfully initialized", host.event("iabPurchaseError"));
    initialize(gateway.url(), "gold", "gems");
    host.call("PurchaseItem", "gold", "p1");
    answerBuyScreen();
    assertTrue(host.event("iabPurchaseError").startsWith("onIabPurchaseFinished"));
    store.markNextPurchasePaid();
    host.call("PurchaseItem", "gold", "p2");
    // Every result of the AIR activity reaches the billing helper; another screen's is not its answer.
    AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(7, Activity.RESULT_OK, store.buyScreenResult().getResultData());
    host.settle();
    assertNull(host.event("iabPurchaseSuccess"));
    answerBuyScreen();
    assertEquals("gold", host.event("iabPurchaseSuccess"));
    assertEquals(0, owned());
  }

  @Test
  public void refusedPurchaseIsConfirmedAtNextInitialization() throws Exception {
    initialize(gateway.url().replace("/payment", "/shop"), "gold");
    store.markNextPurchasePaid();
    host.call("PurchaseItem", "gold", "p1");
    answerBuyScreen();
    assertEquals("invalid response code: 404", host.event("iabPurchaseError"));
    assertEquals(1, owned());
    host.events.clear();
    initialize(gateway.url(), "gold");
    assertEquals(0, owned());
    assertEquals("{\"currency_code\":\"USD\",\"pricelist\":[{\"id\":\"gold\",\"price_x100\":99,\"display_price\":\"$0.99\"}]}",
        host.event("iabInitSuccess"));
  }

  @Test
  public void forgedPurchaseFailsSignatureCheck() throws Exception {
    initialize(gateway.url(), "gold", "gems");
    store.markNextPurchasePaid();
    host.call("PurchaseItem", "gold", "p1");
    Intent data = store.buyScreenResult().getResultData();
    data.putExtra("INAPP_PURCHASE_DATA", data.getStringExtra("INAPP_PURCHASE_DATA").replace("gold", "gems"));
    host.answer(Activity.RESULT_OK, data);
    assertTrue(host.event("iabPurchaseError").contains("Signature verification failed for sku gems"));
    assertEquals(1, owned());
  }

  @Test
  public void purchaseActivityRunsTheSameFlow() throws Exception {
    initialize(gateway.url(), "gold", "gems");
    store.markNextPurchasePaid();
    host.activity.startActivity(new Intent(host.activity, GooglePlayPurchaseActivity.class).putExtra("sku_id", "gems").putExtra("payload", "p1"));
    host.settle();
    answerBuyScreen();
    assertEquals("gems", host.event("iabPurchaseSuccess"));
    assertEquals(0, owned());
  }

  @Test
  public void disposeUnbindsBillingService() throws Exception {
    initialize(gateway.url(), "gold");
    host.context.dispose();
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    host.call("PurchaseItem", "gold", "p1");
    assertTrue(host.event("iabPurchaseError").contains("not connected"));
  }

  private static SKU sku(String price, String currencyCode) {
    SKU sku = new SKU();
    sku.localized_price = price;
    sku.currency_code = currencyCode;
    return sku;
  }

  @Test
  public void priceAndCurrencyRules() throws Exception {
    assertEquals(123456, Currencies.extractCurrencyAmount_x100("1.234,56 €"));
    assertEquals(1999900, Currencies.extractCurrencyAmount_x100("19.999"));
    assertEquals(500, Currencies.extractCurrencyAmount_x100("5."));
    assertEquals("EUR", Currencies.estimateCurrencyCode("4,99 €"));
    assertEquals("USD", Currencies.estimateCurrencyCode("$4.99")); // "$" is shared: the device's currency decides
    assertNull(Currencies.estimateCurrencyCode("£4.99"));

    GooglePlay backend = new GooglePlay();
    ProjectData.IAB_SKU_IDS = new String[] {"a", "b"};
    Map<String, SKU> skus = new HashMap<String, SKU>();
    skus.put("a", sku("5,00 €", null));
    Method arrived = AbstractBackend.class.getDeclaredMethod("onPricelistArrived", Map.class);
    arrived.setAccessible(true);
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
