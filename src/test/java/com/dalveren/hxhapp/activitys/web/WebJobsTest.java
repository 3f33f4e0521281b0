/*
 * Robolectric tests for MWebActivity as other screens open it, against a stub server with no user
 * signed in. Each test makes a screen start its web page, takes the intent Robolectric recorded,
 * and builds MWebActivity from it through openWeb. It then compares what ShadowWebView recorded as
 * loaded with the server's data or an expected address. The bridge test instead calls
 * OrderJsBridge directly and reads the intents it starts.
 */
package com.dalveren.hxhapp.activitys.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.splash.AdPageActivity;
import com.dalveren.hxhapp.activitys.splash.LoginActivity;
import com.dalveren.hxhapp.activitys.splash.SplashActivity;
import com.dalveren.hxhapp.bean.ADbean;
import com.dalveren.hxhapp.interf.JsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.Hospital;
import app.clinic.net.ApiClient;
import app.web.bridge.OrderJsBridge;
import hospital.StubServer;

/** Web pages: an address, given HTML, content fetched from the server, the JS bridge, the agreements and the ad's link. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Hospital.start();
    }

    /**
     * Asserting the target first makes a wrong launch fail here, instead of building MWebActivity
     * from an intent meant for another screen.
     */
    private static MWebActivity openWeb(Intent intent) {
        assertEquals(MWebActivity.class.getName(), intent.getComponent().getClassName());
        MWebActivity web = Robolectric.buildActivity(MWebActivity.class, intent).setup().get();
        Hospital.idle();
        return web;
    }

    /**
     * ShadowWebView records loadUrl and loadDataWithBaseURL calls instead of rendering a page, and
     * the tests compare those recorded values.
     */
    private static ShadowWebView page(MWebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.mweb));
    }

    /** The login screen's user agreement is fetched from the server and shown as HTML. */
    @Test
    public void loginAgreementIsFetchedAndShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_protocol).performClick();
        MWebActivity web = openWeb(shadowOf(login).getNextStartedActivity());
        // The agreement comes from the server after the page starts, so the test waits for a
        // recorded loadDataWithBaseURL before comparing.
        Hospital.await(() -> page(web).getLastLoadDataWithBaseURL() != null);
        // The user agreement is the about record with type "2", and the page must show its content
        // unchanged.
        String agreement = server.collection("about").stream().filter(a -> "2".equals(a.get("type").getAsString()))
                .findFirst().get().get("content").getAsString();
        assertEquals(agreement, page(web).getLastLoadDataWithBaseURL().data);
    }

    /** The privacy dialog's link (its script calls the page bridge) fetches and shows the privacy agreement. */
    @Test
    public void privacyDialogLinkShowsThePrivacyAgreement() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calling the bridge method directly plays the privacy link's script call.
        new JsInterface(splash).privatePro();
        MWebActivity web = openWeb(shadowOf(splash).getNextStartedActivity());
        String privacy = server.collection("about").stream().filter(a -> "3".equals(a.get("type").getAsString()))
                .findFirst().get().get("content").getAsString();
        Hospital.await(() -> page(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(privacy, page(web).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Waits until the skip button is visible, which the test takes as the ad being shown, and then
     * taps the picture. The caller reads the intent that the tap started.
     */
    private static AdPageActivity adPage(ADbean ad) {
        AdPageActivity adPage = Robolectric.buildActivity(AdPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdPageActivity.class).putExtra("ad", ad)).setup().get();
        Hospital.await(() -> adPage.findViewById(R.id.skipTv).getVisibility() == android.view.View.VISIBLE);
        adPage.findViewById(R.id.ad_image).performClick();
        return adPage;
    }

    /** The ad's picture shows; a tap opens its outside link in the web page, or its inner link's page. */
    @Test
    public void adLinkOpensTheAddress() {
        // The ads are fetched through the app's own ApiClient, so the test taps the same records
        // the app receives. blockingFirst blocks until the first response arrives.
        java.util.List<ADbean> ads = ApiClient.getInstance().apiService.getMarquee("run").blockingFirst().getData();
        MWebActivity web = openWeb(shadowOf(adPage(ads.get(0))).getNextStartedActivity());
        // An outside link is "outer@" followed by an address, and only the address is loaded. For
        // example, "outer@X" loads X.
        assertEquals(ads.get(0).getLink().substring("outer@".length()), page(web).getLastLoadedUrl());
        // The second ad's inner link starts a screen with style "categoryDetail" and categoryId
        // "cc6" instead of a web page.
        Intent inner = shadowOf(adPage(ads.get(1))).getNextStartedActivity();
        assertEquals("categoryDetail", inner.getStringExtra("style"));
        assertEquals("cc6", inner.getStringExtra("categoryId"));
    }

    /** Given HTML is shown as is, and the page's bridge opens an order, the order list and an outside page. */
    @Test
    public void givenHtmlIsShownAndTheBridgeOpensOrders() {
        // Type 2 with a content extra makes the page load the given HTML as it is.
        MWebActivity web = openWeb(new Intent(RuntimeEnvironment.getApplication(), MWebActivity.class)
                .putExtra("type", 2).putExtra("content", "<p>收银台</p>"));
        assertEquals("<p>收银台</p>", page(web).getLastLoadDataWithBaseURL().data);
        // The bridge is built on the web activity, so getNextStartedActivity pops each call's
        // intent in call order.
        OrderJsBridge bridge = new OrderJsBridge(web);
        bridge.openOrderDetail("o1");
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals("orderDetail", detail.getStringExtra("style"));
        assertEquals("o1", detail.getStringExtra("orderId"));
        bridge.openOrderList();
        assertEquals("orderList", shadowOf(web).getNextStartedActivity().getStringExtra("style"));
        bridge.openOuterWeb("https://www.hospital.example/");
        Intent outer = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outer.getAction());
        assertEquals("https://www.hospital.example/", outer.getDataString());
    }

    /** The exam agreements (SA:checkExam) open each agreement page by its address. */
    @Test
    public void examAgreementsOpenTheirPages() {
        // Tapping the first checks item on the checkExam screen must open the noninvasive
        // agreement page.
        SimpleActivity agreements = Hospital.open("checkExam", null);
        agreements.findViewById(R.id.item_checks1).performClick();
        MWebActivity web = openWeb(shadowOf(agreements).getNextStartedActivity());
        // The expected address is built from ApiClient.momUrl, so it follows whatever momUrl
        // holds.
        assertEquals(ApiClient.momUrl + "chanqianyuyue/noninvasive/index.html", page(web).getLastLoadedUrl());
    }
}
