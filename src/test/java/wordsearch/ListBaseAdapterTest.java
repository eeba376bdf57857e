/*
 * Checks ListBaseAdapter with a real ListView laid out at 480 by 800. Rows are built by the
 * listener set on the adapter. Each item keeps the view type it was added with, even after its
 * content is replaced. Positions outside the list give type -1 and a null item.
 */
package wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListBaseAdapterTest {

    @Test
    public void aListShowsRowsOfTheTypesUsedAndARowReplacedKeepsItsType() {
        final ListView list = new ListView(RuntimeEnvironment.getApplication());
        final ListBaseAdapter adapter = new ListBaseAdapter();
        adapter.setListener((position, convertView, parent) -> {
            // Reuses a recycled row when ListView passes one, else makes a new TextView.
            TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            row.setText((String) adapter.getItem(position));
            return row;
        });
        adapter.addItem("header", 0);
        adapter.addItem("match", 36);
        list.setAdapter(adapter);
        layout(list);
        assertEquals("match", ((TextView) list.getChildAt(1)).getText().toString());

        adapter.setItem(1, "rematch");
        layout(list);
        // setItem changes only the content: the row keeps the type 36 it was added with.
        assertEquals(36, adapter.getItemViewType(1));
        assertEquals("rematch", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void aPositionOutsideTheListHasTypeMinusOne() {
        ListBaseAdapter adapter = new ListBaseAdapter();
        assertEquals(-1, adapter.getItemViewType(0));
        assertEquals(-1, adapter.getItemViewType(-1));
        assertNull(adapter.getItem(0));
    }

    /**
     * ListView creates its child rows only during measure and layout; without this call,
     * getChildAt would return null.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
