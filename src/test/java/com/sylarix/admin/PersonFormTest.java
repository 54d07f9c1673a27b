package com.sylarix.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.sylarix.admin.activity.NewTagableContent;
import com.sylarix.android.StandInTest;
import com.sylarix.android.activity.Tab_Details;
import com.sylarix.android.admin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** The person form in NewTagableContent, opened from a person's page by contentadmin or from the dashboard. */
public class PersonFormTest extends StandInTest {

    private static String text(NewTagableContent form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * performIdentifierAction runs the same handler a tap on the save item would.
     */
    private static void save(NewTagableContent form) {
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Lets work posted by the save handler run, so error and status text are set before they
        // are asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contentAdminEditsAPersonFromItsPageAndTheFormValidates() throws Exception {
        acceptEula();
        signInWithProfile("contentadmin", "admin123");
        Tab_Details page = Robolectric.buildActivity(Tab_Details.class,
                new Intent().putExtra("content", 3).putExtra("id", 450).putExtra("name", "Ravi Sen")).setup().get();
        Toolbar toolbar = page.findViewById(com.sylarix.android.R.id.toolbar);
        // The edit item is not in the toolbar menu at once, so the looper is pumped until it
        // exists before its visibility is checked.
        waitFor(() -> toolbar.getMenu().findItem(com.sylarix.android.R.id.edit) != null);
        assertTrue(toolbar.getMenu().findItem(com.sylarix.android.R.id.edit).isVisible());
        toolbar.getMenu().performIdentifierAction(com.sylarix.android.R.id.edit, 0);
        // Edit starts a separate screen; this same intent builds the form below, so the form
        // receives exactly the extras the page sent.
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(NewTagableContent.class.getName(), edit.getComponent().getClassName());

        // Taken before the form opens: a save that got through as a new person would lengthen this
        // array, and the final assertion shows the rejected save added none.
        int persons = StandInServer.data().getJSONArray("persons").length();
        NewTagableContent form = Robolectric.buildActivity(NewTagableContent.class, edit).setup().get();
        // The form fills from the server asynchronously; the first name arriving is the signal
        // that loading finished, so the other fields are read only afterwards.
        waitFor(() -> text(form, R.id.firstName).equals("Ravi"));
        assertEquals("Sen", text(form, R.id.lastName));
        assertEquals("Ravi Sen", text(form, R.id.phone));
        assertEquals("Director", text(form, R.id.middleName));

        ((EditText) form.findViewById(R.id.lastName)).setText("");
        save(form);
        assertEquals("Last name cannot be empty", ((TextInputLayout) form.findViewById(R.id.lastNameLayout)).getError().toString());
        // Only the emptied field gets an error; first name, still filled, keeps none.
        assertNull(((TextInputLayout) form.findViewById(R.id.firstNameLayout)).getError());
        assertEquals("Not Submitted! Please Check the Errors", text(form, R.id.submitStatus));
        assertEquals(persons, StandInServer.data().getJSONArray("persons").length());
    }

    @Test
    public void newPersonFormNeedsBothNames() {
        acceptEula();
        // Built without an intent or sign-in, the form starts empty, as for a new person.
        NewTagableContent form = Robolectric.buildActivity(NewTagableContent.class).setup().get();
        save(form);
        assertEquals("First name cannot be empty", ((TextInputLayout) form.findViewById(R.id.firstNameLayout)).getError().toString());
        assertEquals("Last name cannot be empty", ((TextInputLayout) form.findViewById(R.id.lastNameLayout)).getError().toString());

        ((EditText) form.findViewById(R.id.firstName)).setText("Asha");
        ((EditText) form.findViewById(R.id.lastName)).setText("Rao");
        save(form);
        // With both names set, validation passes and the status reads Submit instead of the error
        // message.
        assertEquals("Submit", text(form, R.id.submitStatus));
    }
}
