/*
 * A country picker built on the shared Layout base. It lists a "not specified" row followed by the
 * countries from Statics, and a tap ends the screen with that row's code and name as the result.
 */
package content;

import DataModel.CountryItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import holder.CountrySelectorHolder;

import wordsearch.Layout;
import wordsearch.ListBaseAdapter;
import wordsearch.ListBaseAdapterListener;
import wordsearch.Statics;

/**
 * Lists the countries with their flags and returns the tapped one to the caller as String extras
 * "CODE" and "NAME". The first row has an empty code, which the filters read as all countries.
 */
public class CountrySelectorActivity extends Layout {

    private ListView listView;
    private ListBaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selector);
        hideSpinButton();
        setTopTitle(getString(R.string.country));

        listView = (ListView) findViewById(R.id.listView);

        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View v, ViewGroup parent) {
                // A holder is made only for a newly inflated row and kept as its tag, so a
                // recycled row is just rebound to the item at its position.
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.row_country_selector, null);
                    v.setTag(new CountrySelectorHolder.CountryItemHolder(v));
                }
                ((CountrySelectorHolder.CountryItemHolder) v.getTag()).setData((CountryItem) adapter.getItem(position));
                return v;
            }
        });

        // An empty code is named as Statics.GetCountry names it.
        adapter.addItem(new CountryItem("", getString(R.string.settings_not_specified)), 0);
        // LoadCountries must run before Statics.Countries is read; otherwise the loop may see an
        // empty or missing list.
        Statics.LoadCountries(this);
        for (CountryItem country : Statics.Countries)
            adapter.addItem(country, 0);

        // The adapter is filled before it is attached, so the first layout already shows every
        // row.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the first row returns an empty "CODE" together with the not-specified
                // label as "NAME".
                CountryItem country = (CountryItem) adapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("CODE", country.Code);
                data.putExtra("NAME", country.Name);
                // Only a tap sets RESULT_OK; leaving with back keeps the activity default,
                // RESULT_CANCELED, with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
