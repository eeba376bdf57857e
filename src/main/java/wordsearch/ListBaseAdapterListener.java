/*
 * Builds the row view for one position of a ListBaseAdapter.
 */
package wordsearch;

import android.view.View;
import android.view.ViewGroup;

public interface ListBaseAdapterListener {
    View onListGetView(int position, View convertView, ViewGroup parent);
}
