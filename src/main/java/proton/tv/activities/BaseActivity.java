/*
 * Shared base for the app's screens: it inflates the options menu, runs search text through
 * whatever list the subclass reports, and handles the parental PIN and community menu items.
 * Subclasses override getCurrentList to name the list that search filters.
 */
package proton.tv.activities;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Filterable;

import proton.tv.R;
import proton.tv.api.LinkOpener;
import proton.tv.utils.parental.ParentalPinDialog;

/**
 * Base of the app's screens: the options menu with search over the shown list, the parental PIN
 * dialog and the community link.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The list that search filters, or null while none is shown.
     */
    protected Filterable getCurrentList() {
        // With the default null, search input is accepted but filters nothing.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting runs the same filter as typing, so pressing enter adds no separate
                // behaviour.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // The list is looked up on every change, so after the shown list changes the next
                // keystroke filters the new one.
                Filterable list = getCurrentList();
                if (list != null) {
                    list.getFilter().filter(text);
                }
                // True marks the event handled even when no list is shown, so the SearchView takes
                // no default action.
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the parental and community items are handled here; all other ids, including the
        // search item, go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_parental:
                ParentalPinDialog.show(getSupportFragmentManager());
                return true;
            case R.id.action_community:
                LinkOpener.openCommunityLinkById(R.string.community_link);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
