/*
 * Checks that StoreActivity loads a different page of the server's pwa-store for each type extra,
 * and that a file download goes to a view intent pointing at the pwa-helper page.
 */
package com.meldanex.toseasrshomal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bank.stub.BankServer;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Test
    public void eachTypeLoadsItsStorePageAndDownloadsGoThroughTheHelper() throws Exception {
        BankServer server = TestBank.signIn();
        // Each pair is a type extra and the query suffix its URL must end with; e.g.
        // FacilityInquiry must load a URL starting with baseUrl + "web/pwa-store?" and ending with
        // "?facilityInquiry".
        String[][] types = {{"Store", "?store"}, {"integratedCheque", "?integratedCheque"},
                {"FacilityInquiry", "?facilityInquiry"}, {"BackChequeInquiry", "?backChequeInquiry"}};
        // Declared outside the loop so the last activity built, the BackChequeInquiry one, is
        // reused for the download check.
        StoreActivity activity = null;
        for (String[] type : types) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("type", type[0]);
            activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
            WebView store = activity.findViewById(R.id.vwStore);
            // The page may load after setup returns, so the test waits until the WebView has
            // recorded a URL.
            TestBank.waitFor(() -> shadowOf(store).getLastLoadedUrl() != null);
            String url = shadowOf(store).getLastLoadedUrl();
            // The URL is the assertion message, so a failure prints the address that was actually
            // loaded.
            assertTrue(url, url.startsWith(server.baseUrl() + "web/pwa-store?") && url.endsWith(type[1]));
        }

        // Calls the download callback directly, as the WebView would; the URL and file name
        // arguments are both report.pdf.
        activity.onDownloadRequested("report.pdf", "", "", 0, "application/pdf", "report.pdf");
        Intent download = shadowOf(activity).getNextStartedActivity();
        // The download leaves the WebView and is handed to an ACTION_VIEW intent whose data is the
        // helper page with the file name as its query.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "web/pwa-helper?report.pdf", download.getDataString());
    }
}
