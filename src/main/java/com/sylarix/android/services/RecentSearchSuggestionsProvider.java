/*
 * Keeps recent search queries for suggestions under authority "com.sylarix.android", recording
 * queries only.
 */
package com.sylarix.android.services;

import android.content.SearchRecentSuggestionsProvider;

public class RecentSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public RecentSearchSuggestionsProvider() {
        setupSuggestions("com.sylarix.android", DATABASE_MODE_QUERIES);
    }

}
