/*
 * Robolectric tests for scanning a bottle's barcode and for checking a gift card's balance.
 * scanBottle reaches the scan screen from Home. camera taps its Scan row, takes the for-result
 * request and builds the camera screen from that request's intent. see makes the preview surface
 * appear, feeds a code to the camera and hands the camera screen's result back to the scan screen
 * itself. The gift card tests type a number on the entry screen, tap Get Balance and read the text
 * shown. The last test keeps the AsyncTask work in a list so it can run after the screen has gone.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.android.gms.vision.CameraSource;

import gov.pa.lcb.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 20: scan a bottle's barcode and see the product; job 21: check a gift card's balance. */
public class ScanGiftCardTest extends AppTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** From Home's More tab to the scan screen. */
    private static ScanBottleActivity scanBottle() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "More");
        tap(home, "Scan");
        return next(ScanBottleActivity.class);
    }

    /** Scan on the scan screen (the bar below has a Scan tab too): the camera screen it starts. */
    private static ActivityController<ScanActivity> camera(ScanBottleActivity scanBottle) {
        // The tap goes to the scan screen's own row, not to the bottom bar's Scan tab.
        tap(scanBottle.findViewById(R.id.tableRow_scan_bottle_Scan));
        ShadowActivity.IntentForResult request = shadowOf(scanBottle).getNextStartedActivityForResult();
        assertNotNull("the camera screen was not started", request);
        // nextIntent takes the same start from the application, and its component must be the
        // camera screen.
        assertEquals(ScanActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The camera screen is built from the request's own intent, so receiveResult can later
        // match the result to that request. setup() carries it through to resume.
        return Robolectric.buildActivity(ScanActivity.class, request.intent).setup();
    }

    /** The camera sees the code; the camera screen hands it back to the scan screen. */
    private static void see(ScanBottleActivity scanBottle, ScanActivity camera, String code) {
        SurfaceView preview = camera.findViewById(R.id.camera_preview);
        // Each callback registered on the fake surface holder is told that the surface now exists,
        // as a device would do once the preview appears.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        CameraSource.getRunning().deliverFrame(code);
        // The camera screen finishes itself once it has read a code.
        assertTrue("the camera screen did not finish", camera.isFinishing());
        // The scan screen gets the camera screen's result code and data for its original request,
        // and idle() then runs the lookup that follows.
        shadowOf(scanBottle).receiveResult(camera.getIntent(),
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
    }

    /** The camera allowed, the code scanned from the scan screen. */
    private static ScanBottleActivity scan(String code) {
        ScanBottleActivity scanBottle = scanBottle();
        // Granting the camera permission before the camera screen starts means that screen has no
        // permission to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        see(scanBottle, camera(scanBottle).get(), code);
        return scanBottle;
    }

    private static void openedProduct(String id, String name) {
        // The product screen starts only after the lookup reply arrives, so the test waits for
        // that start. The product id in SharedData must be the looked-up item.
        waitFor("product screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(id, SharedData.getInstance().getProductId());
        waitForText(next(ProductDetailActivity.class), name);
    }

    @Test
    public void knownBarcodeOpensTheProduct() {
        // The test server knows this barcode and maps it to the product shown below.
        scan("012345678905");
        openedProduct("100101", "Juniper Ridge Cabernet Sauvignon");
    }

    @Test
    public void unknownBarcodeShowsItemNotFound() {
        // The test server knows no product for this barcode, so the scan screen shows its
        // not-found text and starts nothing.
        ScanBottleActivity scanBottle = scan("111111111117");
        waitForText(scanBottle, "Sorry, item not found.");
        assertNull(nextIntent());
    }

    @Test
    public void failedLookupOpensNoProduct() {
        // With the server stopped, the lookup fails. A different message from the not-found one is
        // shown, and no product opens.
        server.stop();
        ScanBottleActivity scanBottle = scan("012345678905");
        waitForText(scanBottle, "The item could not be looked up. Please try again later.");
        assertNull(nextIntent());
    }

    @Test
    public void cameraAllowedOnTheFirstScanScansInTheSameScreen() {
        ScanBottleActivity scanBottle = scanBottle();
        ActivityController<ScanActivity> camera = camera(scanBottle);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera.get()).getLastRequestedPermission();
        assertNotNull("the camera was not asked for", asked);
        // This takes the permission dialog's start, so the null check below only sees starts made
        // after the grant.
        nextIntent();   // the system's permission dialog
        // Allowed: the camera works in this same screen, whose result reaches the scan screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The result is delivered as the system would deliver it after the user allows the camera.
        camera.get().onRequestPermissionsResult(asked.requestCode, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // No second camera screen is started after the grant.
        assertNull("a second camera screen was started", nextIntent());
        see(scanBottle, camera.get(), "012345678905");
        openedProduct("100101", "Juniper Ridge Cabernet Sauvignon");
    }

    @Test
    public void cameraDeniedBeforeIsAskedForAgainAndADenialForGoodClosesTheScreen() {
        ScanBottleActivity scanBottle = scanBottle();
        PackageManager packageManager = scanBottle.getPackageManager();
        // Denied once before: a rationale is due, and the camera is asked for all the same.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(CAMERA[0], true);
        ScanActivity camera = camera(scanBottle).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertNotNull("the camera was not asked for", asked);

        // Denied for good: no rationale is due, and the system would deny each new request at once.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(CAMERA[0], false);
        camera.onRequestPermissionsResult(asked.requestCode, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        // assertSame checks that the last recorded request is still the first one.
        assertSame("the camera was asked for again", asked, shadowOf(camera).getLastRequestedPermission());
        assertTrue("the camera screen stayed", camera.isFinishing());
    }

    private static Activity giftCard(String number) {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "Gift Card Balance");
        Activity type = next(TypeActivity.class);
        ((EditText) type.findViewById(R.id.type_gift_card_Number)).setText(number);
        tap(type.findViewById(R.id.tableRow_type_gift_Get_Balance));
        return type;
    }

    @Test
    public void knownGiftCardShowsItsBalance() {
        Activity type = giftCard("6000444455556666");
        // The balance text has a space after the card number, before the line break.
        waitForText(type, "Card Number: 6000444455556666 \nBalance: $125.50");
    }

    @Test
    public void unknownGiftCardShowsTheErrorText() {
        Activity type = giftCard("6000000000000000");
        // An unknown card shows the same error text as an unreachable server.
        waitForText(type, "The gift card balance could not be found.");
    }

    @Test
    public void giftCardWithoutServerShowsTheErrorText() {
        server.stop();
        Activity type = giftCard("6000444455556666");
        waitForText(type, "The gift card balance could not be found.");
    }

    @Test
    public void leavingTheGiftCardScreenBeforeItsReplyIsHarmless() {
        List<Runnable> requests = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, so the test decides when
        // the reply comes.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "Gift Card Balance");
        ActivityController<TypeActivity> type = Robolectric.buildActivity(TypeActivity.class, nextIntent()).setup();
        ((EditText) type.get().findViewById(R.id.type_gift_card_Number)).setText("6000000000000000");
        tap(type.get().findViewById(R.id.tableRow_type_gift_Get_Balance));
        // The tap queues exactly one background task: the balance request.
        assertEquals(1, requests.size());
        // The screen is taken through pause, stop and destroy before its request runs.
        type.pause().stop().destroy();
        // The reply (no balance in it) comes after the screen is gone.
        requests.get(0).run();
        // idle() delivers the task's result to the main thread after the screen is gone, and the
        // test passes if nothing throws.
        idle();
    }
}
