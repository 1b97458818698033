package mobile.lcb.pa.gov.finewinegoodspirits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.android.gms.vision.CameraSource;

import gov.pa.lcb.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 20: scan a bottle's barcode and see the product; job 21: check a gift card's balance. */
public class ScanGiftCardTest extends AppTest {

    /** From Home's More tab to Scan, then Scan on the scan screen; the camera sees the code. */
    private static ScanBottleActivity scan(String code) {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, "More");
        tap(home, "Scan");
        ScanBottleActivity scanBottle = next(ScanBottleActivity.class);
        // The scan screen's own Scan row (the bar below has a Scan tab too).
        tap(scanBottle.findViewById(R.id.tableRow_scan_bottle_Scan));
        ShadowActivity.IntentForResult request = shadowOf(scanBottle).getNextStartedActivityForResult();
        assertNotNull("the camera screen was not started", request);
        assertEquals(ScanActivity.class.getName(), nextIntent().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity camera = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        SurfaceView preview = camera.findViewById(R.id.camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        CameraSource.getRunning().deliverFrame(code);
        assertTrue("the camera screen did not finish", camera.isFinishing());
        shadowOf(scanBottle).receiveResult(request.intent,
                shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        return scanBottle;
    }

    @Test
    public void knownBarcodeOpensTheProduct() {
        scan("012345678905");
        waitFor("product screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("100101", SharedData.getInstance().getProductId());
        waitForText(next(ProductDetailActivity.class), "Juniper Ridge Cabernet Sauvignon");
    }

    @Test
    public void unknownBarcodeShowsItemNotFound() {
        ScanBottleActivity scanBottle = scan("111111111117");
        waitForText(scanBottle, "Sorry, item not found.");
        assertNull(nextIntent());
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
        waitForText(type, "Card Number: 6000444455556666 \nBalance: $125.50");
    }

    @Test
    public void unknownGiftCardShowsTheErrorText() {
        Activity type = giftCard("6000000000000000");
        waitForText(type, "The gift card balance could not be found.");
    }
}
