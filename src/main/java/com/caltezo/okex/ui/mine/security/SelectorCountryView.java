/*
 * A compound view that shows a region code and lets the user pick a country from a dialog. The
 * chosen telephone code lives in the text view's tag, and getCountryCode reads it from there. The
 * country list is fetched on the first tap and cached in countries, so later taps open the dialog
 * straight away. A pick, delivered through countryListener, updates selectedCountry, the shown
 * text and the tag. Before any pick, both the tag and selectedCountry hold "86".
 */
package com.caltezo.okex.ui.mine.security;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.common.CountriesResp;
import com.caltezo.biz.bean.common.CountryBean;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.util.ActivityUtils;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.login.SupportStatesFragment;
import com.caltezo.requests.RequestManager;

import java.util.ArrayList;

public class SelectorCountryView extends RelativeLayout {
    /**
     * The cached list. Null or empty makes showCountries fetch it again.
     */
    protected ArrayList<CountryBean.Country> countries;
    private CountryBean.Country selectedCountry;
    private TextView regionText;

    public SelectorCountryView(Context context) {
        super(context);
        // Every constructor calls init, so the view is built the same way whichever inflation path
        // creates it.
        init();
    }

    public SelectorCountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectorCountryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_selector_country, this);
        regionText = findViewById(R.id.txt_region);
        // The tag is what getCountryCode returns. The text is not set here, so until a pick the
        // layout's own text is shown.
        regionText.setTag("86");
        regionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountries();
            }
        });
        // A placeholder holding only a telephone code, so showCountryDialog has a preset before
        // the user picks anything.
        selectedCountry = new CountryBean.Country();
        selectedCountry.telephoneCode = "86";
    }

    public String getCountryCode() {
        // Returns "86" until a pick, then the picked code with no leading "+".
        return (String) regionText.getTag();
    }

    public void showCountries() {
        // An empty list is treated as not loaded, so the fetch runs.
        if (countries != null && countries.size() > 0) {
            showCountryDialog(countries);
        } else {
            RequestManager.createService(ApiService.class).getCountries()
                    .subscribe(new HttpCallback<BaseResp<CountriesResp>>(ActivityUtils.getActivity(getContext())) {
                        @Override
                        public boolean onResponse(BaseResp<CountriesResp> resp) {
                            // Assumes resp.data is non-null. The converted list replaces the
                            // cache.
                            countries = resp.data.toCountryList();
                            // With a loaded list, calling this again opens the dialog. An empty list
                            // shows nothing until the next tap.
                            if (countries != null && countries.size() > 0) {
                                showCountries();
                            }
                            return false;
                        }

                        @Override
                        public boolean onFail(HttpException e) {
                            // Nothing is cached on failure, so the next tap tries the request
                            // again.
                            return false;
                        }
                    });
        }
    }

    private void showCountryDialog(ArrayList<CountryBean.Country> countries) {
        SupportStatesFragment supportStatesFragment = new SupportStatesFragment();
        supportStatesFragment.setCountries(countries);
        // Passes the current code so the dialog opens with it preset.
        supportStatesFragment.setPresetCode(selectedCountry.telephoneCode);
        supportStatesFragment.setSelectionListener(countryListener);
        // Goes through the activity's framework FragmentManager.
        supportStatesFragment.show(ActivityUtils.getActivity(getContext()).getFragmentManager(), "SupportStatesFragment");
    }

    /**
     * One listener per view, shared by every dialog this view opens.
     */
    SupportStatesFragment.CountryPickListener countryListener = new SupportStatesFragment.CountryPickListener() {
        @Override
        public void onCountryPicked(CountryBean.Country country) {
            selectedCountry = country;
            String telephoneCode = country.telephoneCode;
            // A code of "44" shows " +44" and stores "44" in the tag.
            regionText.setText(" +" + telephoneCode);
            regionText.setTag(country.telephoneCode);
        }
    };
}
