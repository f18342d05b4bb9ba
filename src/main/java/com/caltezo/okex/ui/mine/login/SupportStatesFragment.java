/*
 * Full-screen, searchable picker of countries that shows each country's name for the UI locale,
 * marks the current choice and hands the tapped Country to a listener. setCountries must be called
 * before the view is created, because onCreateView builds the first name list from allCountries.
 * filteredCountries holds the rows on screen, and populateNames builds countryNames from it in the
 * same order. Typing runs filterCountries, which rebuilds both the names and the adapter. A click
 * looks up filteredCountries at the tapped position, so the two lists must stay aligned.
 */
package com.caltezo.okex.ui.mine.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.biz.bean.common.CountryBean.Country;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家代码选择弹框
 */

public class SupportStatesFragment extends BaseDialogFragment {
    protected ListView countryListView;
    private String[] countryNames;
    private String selectedName;
    private AppBarView appBar;
    private CountryAdapter adapter;
    private CountryPickListener selectionListener;

    /**
     * The full list handed in by setCountries; searching never changes it.
     */
    protected ArrayList<Country> allCountries = new ArrayList<Country>();
    EditText searchInput;
    List<Country> filteredCountries = new ArrayList<Country>();
    private String presetCode;
    /**
     * Compared with each item's id in populateNames to choose the row that gets the check mark.
     */
    private int selectedId = -1;


    public void setCountries(ArrayList<Country> countries) {
        // When a different list is passed, the old list and the filtered copy are emptied in place
        // before being replaced; passing the same list skips the clearing.
        if (allCountries != null && allCountries != countries) {
            filteredCountries.clear();
            allCountries.clear();
        }
        allCountries = countries;
        // A shallow clone, so filtering clears and refills this copy without touching
        // allCountries.
        filteredCountries = (ArrayList<Country>) countries.clone();
    }

    public void setPresetCode(String presetCode) {
        this.presetCode = presetCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window is set up first: no title bar, no decor padding and full width and height, so
        // the picker covers the screen with its own animation style.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_anim);

        View root = inflater.inflate(R.layout.dialog_select_state_list, container);
        countryListView = root.findViewById(R.id.lv_states_list);
        searchInput = root.findViewById(R.id.et_seek);
        searchInput.addTextChangedListener(searchWatcher);
        // The names are built before the adapter is created, because the adapter takes the array
        // as it is.
        populateNames(allCountries);
        countryListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        adapter = new CountryAdapter(getActivity(), countryNames);
        countryListView.setAdapter(adapter);
        countryListView.setOnItemClickListener(itemClickListener);

        appBar = root.findViewById(R.id.v_app_bar);
        appBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    /**
     * Rebuilds countryNames in the order of the given list, using the name column for the locale's
     * country: CN uses chineseName, TW uses traditionalName, and anything else uses commonName.
     * selectedName is taken from any row whose id equals selectedId or whose telephoneCode equals
     * presetCode; later rows overwrite earlier ones, and it is kept when nothing matches. Example:
     * presetCode "44" with one matching row under an en_GB locale sets selectedName to that row's
     * commonName.
     */
    private void populateNames(List<Country> countrys) {
        countryNames = null;
        countryNames = new String[countrys.size()];
        if (isLocaleCountry("CN")) {
            Country item;
            for (int i = 0; i < countrys.size(); ++i) {
                item = countrys.get(i);
                countryNames[i] = item.chineseName;
                if (selectedId == item.id) {
                    selectedName = countrys.get(i).chineseName;
                } else if (!TextUtils.isEmpty(presetCode) && presetCode.equals(item.telephoneCode)) {
                    selectedName = countrys.get(i).chineseName;
                }
            }
        } else if (isLocaleCountry("TW")) {
            Country item;
            for (int i = 0; i < countrys.size(); ++i) {
                item = countrys.get(i);
                countryNames[i] = item.traditionalName;
                if (selectedId == item.id) {
                    selectedName = countrys.get(i).traditionalName;
                } else if (!TextUtils.isEmpty(presetCode) && presetCode.equals(item.telephoneCode)) {
                    selectedName = countrys.get(i).traditionalName;
                }
            }
        } else {
            Country item;
            for (int i = 0; i < countrys.size(); ++i) {
                item = countrys.get(i);
                countryNames[i] = item.commonName;
                if (selectedId == item.id) {
                    selectedName = countrys.get(i).commonName;
                } else if (!TextUtils.isEmpty(presetCode) && presetCode.equals(item.telephoneCode)) {
                    selectedName = countrys.get(i).commonName;
                }
            }
        }
    }

    private boolean isLocaleCountry(String country) {
        // Compares the region code of the configuration locale, such as CN for zh_CN.
        return getResources().getConfiguration().locale.getCountry().equals(country);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectionListener != null) {
                // position indexes filteredCountries, which lines up with the names the adapter
                // shows; the dialog closes even when no listener is set.
                Country country = filteredCountries.get(position);
                selectionListener.onCountryPicked(country);
            }
            getDialog().dismiss();
        }
    };

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than s and trims it, so a query of only spaces shows
            // the full list.
            String name = searchInput.getText().toString().trim();
            filterCountries(name);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void setSelectionListener(CountryPickListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void filterCountries(String name) {
        if (TextUtils.isEmpty(name)) {
            // An empty query restores a fresh clone of the full list.
            filteredCountries = (ArrayList<Country>) allCountries.clone();
        } else {
            // Otherwise the shown list is emptied and refilled with each match, in allCountries
            // order.
            filteredCountries.clear();
            for (Country country : allCountries) {
                matchCountry(name, country);
            }
        }
        populateNames(filteredCountries);
        // A new adapter is set on each change instead of updating the old one, because
        // countryNames is now a new array.
        adapter = new CountryAdapter(getActivity(), countryNames);
        countryListView.setAdapter(adapter);
    }

    private void matchCountry(String name, Country country) {
        // commonName is matched case-insensitively as a substring, so "ger" finds "Germany";
        // chineseName and traditionalName are matched as exact substrings. All three names must be
        // non-null.
        if (country.commonName.toLowerCase().indexOf(name.toLowerCase()) != -1
                || country.chineseName.indexOf(name) != -1
                || country.traditionalName.indexOf(name) != -1) {
            filteredCountries.add(country);
        }
    }

    class CountryAdapter extends ArrayAdapter<String> {
        protected LayoutInflater inflater = LayoutInflater.from(getContext());

        public CountryAdapter(Context context, String[] objects) {
            super(context, R.layout.item_country_area, objects);
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            // A recycled row is reused when given, and a row is inflated only when none is passed.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.item_country_area, null);
            }
            TextView countryListTv = rowView.findViewById(R.id.list_item_tv);
            countryListTv.setText(getItem(position));
            // The check mark goes on every row whose text equals selectedName, so two countries
            // with the same displayed name would both be marked.
            if (getItem(position) != null && getItem(position).equals(selectedName)) {
                countryListTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_blue, 0);
            } else {
                countryListTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return rowView;
        }
    }

    /**
     * Receives the Country that was tapped, taken from filteredCountries.
     */
    public interface CountryPickListener {
        void onCountryPicked(Country country);
    }
}
