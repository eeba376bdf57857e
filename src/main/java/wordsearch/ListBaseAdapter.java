/*
 * A list adapter whose rows are arbitrary objects, each stored with the view type it was added
 * with. The listener builds every row view. Adding, replacing and removing rows notify the list
 * themselves. A position outside the list has no item (null) and view type -1.
 */
package wordsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ListBaseAdapter extends BaseAdapter {

    /**
     * The callers use types 0 to 36.
     */
    private static final int VIEW_TYPE_COUNT = 37;

    private final ArrayList<Object> items = new ArrayList<>();
    private final ArrayList<Integer> types = new ArrayList<>();
    private ListBaseAdapterListener listener;

    public ListBaseAdapter() {
    }

    public ListBaseAdapter(ListBaseAdapterListener listener) {
        this.listener = listener;
    }

    public void setListener(ListBaseAdapterListener listener) {
        this.listener = listener;
    }

    public void addItem(Object item, int type) {
        items.add(item);
        types.add(type);
        notifyDataSetChanged();
    }

    public void setItem(int position, Object item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    public void setItem(int position, Object item, int type) {
        items.set(position, item);
        types.set(position, type);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        types.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        items.clear();
        types.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= 0 && position < types.size() ? types.get(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return listener.onListGetView(position, convertView, parent);
    }
}
