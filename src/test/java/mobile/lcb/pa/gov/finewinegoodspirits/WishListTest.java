/*
 * Tests for the wish list, reached from the account screen after logging in: removing an item
 * leaves the others, and the e-mail form rejects a too-short address, then sends. A sent mail is
 * found as a file in the outbox folder named by the stubserver.outbox system property, or
 * target/stub-outbox when it is not set.
 */
package mobile.lcb.pa.gov.finewinegoodspirits;

import static mobile.lcb.pa.gov.finewinegoodspirits.CartCheckoutTest.openFromAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gov.pa.lcb.mobile.R;

/** Job 19: the wish list (view, remove an item, e-mail the list). */
public class WishListTest extends AppTest {

    @Test
    public void removeItemLeavesTheOthers() {
        Activity wishList = openFromAccount(logIn("pat.buyer@example.com", "Cellar123"), "Wish List");
        String screen = screenText(wishList);
        assertTrue(screen, screen.contains("Crystal Falls Brut\nItem #:\n100109\nPrice:\n$19.99\nSize:\n750 ML"));
        assertTrue(screen, screen.contains("Copper Kettle Bourbon") && screen.contains("Harbor Light Merlot Reserve"));

        // The first Remove belongs to Crystal Falls Brut, the item listed first above.
        tap(wishList, "Remove");
        screen = screenText(nextStarted());
        assertFalse(screen, screen.contains("Crystal Falls Brut"));
        assertTrue(screen, screen.contains("Copper Kettle Bourbon") && screen.contains("Harbor Light Merlot Reserve"));
    }

    @Test
    public void emailNeedsFourCharactersThenLandsInTheOutbox() throws Exception {
        Activity wishList = openFromAccount(logIn("pat.buyer@example.com", "Cellar123"), "Wish List");
        EditText to = wishList.findViewById(R.id.editText_email_To_Field);
        EditText from = wishList.findViewById(R.id.editText_email_From_Field);
        // "a@b" is three characters, one short of the four needed, so the warning toast appears
        // and nothing is sent.
        to.setText("a@b");
        // The accented name is why the mail is read as UTF-8 below; another charset would garble
        // "é" and fail the From check.
        from.setText("Renée Buyer");
        tap(wishList, "Send Wish List");
        waitForToast("Please check the email addresses entered.");

        // nanoTime makes the address unique, so mails left in the outbox by earlier runs do not
        // match and exactly one file is expected.
        String recipient = "friend" + System.nanoTime() + "@example.com";
        to.setText(recipient);
        tap(wishList, "Send Wish List");
        waitForToast("Your wish list has been emailed.");
        List<String> mails = new ArrayList<>();
        for (File file : new File(System.getProperty("stubserver.outbox", "target/stub-outbox")).listFiles()) {
            String mail = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            if (mail.contains("To: " + recipient)) {
                mails.add(mail);
            }
        }
        assertEquals(1, mails.size());
        // The From line pairs the typed name with the logged-in account's address.
        assertTrue(mails.get(0), mails.get(0).startsWith("From: Renée Buyer <pat.buyer@example.com>"));
        assertTrue(mails.get(0), mails.get(0).contains("Crystal Falls Brut")
                && mails.get(0).contains("Copper Kettle Bourbon") && mails.get(0).contains("Harbor Light Merlot Reserve"));
    }
}
