/*
 * Robolectric test that starts the home screen in offline mode and opens seven drawer entries in
 * turn: six information pages and About. For each one it checks the toolbar title, that the
 * toolbar spinner is hidden, and that the page text begins with the expected opening line. Before
 * each page it opens the shops entry, which turns the spinner on, so every hidden-spinner check is
 * made right after it was shown.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.fragments.AboutFragment;
import com.teldatra.apps.krwiodawcy.fragments.Discualifications;
import com.teldatra.apps.krwiodawcy.fragments.Honours;
import com.teldatra.apps.krwiodawcy.fragments.KrwiodawstwoFragment;
import com.teldatra.apps.krwiodawcy.fragments.OKrwiodawstwieFragment;
import com.teldatra.apps.krwiodawcy.fragments.ProcedureFragment;
import com.teldatra.apps.krwiodawcy.fragments.ShopsFragment;
import com.teldatra.apps.krwiodawcy.fragments.TaxDiscount;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The six information pages and About, opened from the drawer of the offline app. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Test
    public void eachInfoPageAndAboutShowTitleAndText() {
        // These preferences are committed synchronously before the activity is built, so they are
        // already stored when HomeActivity starts and picks its mode.
        MyApp.getPrefs().edit().putBoolean("gotData", true).putBoolean("userChoose", true)
                .putBoolean("onlineApp", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each row holds the drawer position, the fragment class that position should show, the
        // toolbar title, and the opening words of the page text.
        Object[][] pages = {
                {6, KrwiodawstwoFragment.class, "O krwiodawstwie", "Honorowym dawcą krwi może zostać zdrowa osoba"},
                {7, Discualifications.class, "Dyskwalifikacje", "Przed każdą donacją lekarz sprawdza"},
                {8, OKrwiodawstwieFragment.class, "O krwi", "Krew składa się z osocza i krwinek."},
                {9, ProcedureFragment.class, "Jak wygląda donacja", "1. Rejestracja – pokazujesz dokument"},
                {10, TaxDiscount.class, "Ulga podatkowa", "Honorowy dawca krwi może odliczyć od dochodu"},
                {11, Honours.class, "Odznaczenia", "Odznakę Zasłużony Honorowy Dawca Krwi przyznaje się"},
                {24, AboutFragment.class, "O aplikacji", "Krwiodawcy to dzienniczek honorowego dawcy krwi."}};
        for (Object[] page : pages) {
            // the shops list shows the toolbar spinner; a page must hide it again
            TestSupport.openEntry(home, 19, ShopsFragment.class);
            // About puts its text in a different TextView from the six information pages.
            int textId = page[1] == AboutFragment.class ? R.id.aboutTV : R.id.textContentTV;
            TestSupport.openEntry(home, (Integer) page[0], (Class) page[1]);
            assertEquals(page[2], ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
            assertEquals(View.GONE, home.findViewById(R.id.toolbarSpinner).getVisibility());
            String text = ((TextView) home.findViewById(textId)).getText().toString();
            // The full text is the failure message, so a mismatch shows what was actually
            // rendered.
            assertTrue(text, text.startsWith((String) page[3]));
            // A '<' in the shown text would mean markup was printed as characters instead of being
            // rendered.
            assertFalse(text, text.contains("<"));
        }
    }
}
