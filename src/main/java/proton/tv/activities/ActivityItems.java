/*
 * Shows the channel list of one category: the intent extras pass unchanged to a
 * CategoryItemsFragment placed in the content view, and search filters that fragment.
 */
package proton.tv.activities;

import android.os.Bundle;
import android.widget.Filterable;

import proton.tv.fragments.CategoryItemsFragment;

/**
 * The channels of one category. Takes "category_id" and "category_name".
 */
public class ActivityItems extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("category_name"));
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            CategoryItemsFragment fragment = new CategoryItemsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected Filterable getCurrentList() {
        // Until the add transaction commits this finds nothing and returns null, which search
        // treats as no list.
        return (Filterable) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
