/*
 * Checks that the profile's address dialog rejects a short street, city or zip code with its own
 * message and sends nothing.
 */
package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks of the profile's delivery address dialog. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest extends AppTest {

    @Test
    public void addressNeeds5CharactersCity3AndZip5DigitsBeforeItIsSent() {
        MyProfile profile = ProfileJobsTest.profile();
        String shown = profile.address.getText() + "|" + profile.zip.getText();
        CustomDialogaddress dialog = ProfileJobsTest.addressDialog(profile);
        // Each case breaks one rule (a 4-character street, a 2-letter city or a 4-digit zip) while
        // the other two fields are valid.
        String[][] cases = {
                {"12 A", "Troy", "12180", "Enter valid address"},
                {"27 Quail Street", "Ty", "12180", "Enter valid city"},
                {"27 Quail Street", "Troy", "1218", "Enter valid zipcode"},
        };
        for (String[] c : cases) {
            ProfileJobsTest.type(dialog, c[0], c[1], c[2]);
            assertEquals(String.join(", ", c), c[3],
                    ((TextView) dialog.findViewById(R.id.label_popup_address)).getText().toString());
            assertTrue(dialog.isShowing());
        }
        // The profile keeps its text, and the reply dialogs that a send would create stay null.
        assertEquals("nothing was saved", shown, profile.address.getText() + "|" + profile.zip.getText());
        assertNull("nothing was sent", profile.customDialog1);
        assertNull("nothing was sent", profile.customDialogaf);
    }
}
