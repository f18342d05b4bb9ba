/*
 * Lists historical exchange rates fetched from the server for the selected currency. init builds
 * an empty list and the adapter. loadExchangeRates runs on every onResume: it picks the request
 * currency, calls getExRate, and on a zero response code stores resp.data in rateList and hands it
 * to the adapter. Each row shows a date, that day's rate and a two-week average, plus an icon
 * comparing the average with the next row's rate. rateList is shared by the callback and the row
 * views, which use its size to find the last row.
 */
package com.caltezo.okex.ui.mine.rate;

import android.content.Context;
import android.widget.TextView;

import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.futures.config.FuturesSettings;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.util.DecimalFormats;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.common.adapter.BaseItemView;
import com.caltezo.core.common.adapter.BaseListAdapter;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.widget.pullrefresh.OPullRefreshList;
import com.caltezo.okex.R;
import com.caltezo.requests.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRateHisActivity extends BaseActivity {
    private OPullRefreshList listView;
    private RateListAdapter rateAdapter;
    /**
     * Holds the last successful response. bindView reads its size, so it has to stay in step with
     * the adapter's data.
     */
    private List<SecurityBean.RateBean> rateList;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_rate_his;
    }

    @Override
    public void init() {
        listView = findViewById(R.id.list_view);
        rateList = new ArrayList<>();
        rateAdapter = new RateListAdapter();
        listView.setAdapter(rateAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in init refreshes the list each time the screen comes back to
        // the foreground.
        loadExchangeRates();
    }

    protected void loadExchangeRates() {
        int questCurrency;
        // An id of 0 sends getDefaultMode as the request currency. Other ids are sent as they are.
        if (FuturesSettings.getCurrentCurrencyId() == 0) {
            questCurrency = FuturesSettings.getDefaultMode();
        } else {
            questCurrency = FuturesSettings.getCurrentCurrencyId();
        }
        RequestManager.createService(ApiService.class).getExRate(questCurrency).subscribe(new HttpCallback<BaseResp<ArrayList<SecurityBean.RateBean>>>(this, true) {
            @Override
            public boolean onResponse(BaseResp<ArrayList<SecurityBean.RateBean>> resp) {
                listView.finishRefresh();
                // A non-zero code leaves rateList and the adapter data as they were, and only
                // stops the refresh indicator.
                if (resp.code == 0) {
                    rateList = resp.data;
                    rateAdapter.setData(rateList);
                }
                return true;
            }

            @Override
            public boolean onFail(HttpException e) {
                listView.finishRefresh();
                // Unlike the non-zero-code path, a failure gives the adapter null data, while
                // rateList keeps its previous contents.
                rateAdapter.setData(null);
                return false;
            }
        });
    }

    protected class RateListAdapter extends BaseListAdapter<SecurityBean.RateBean> {
        public RateListAdapter() {
            super();
        }

        @Override
        public BaseItemView<SecurityBean.RateBean> createItemView() {
            return new RateItemView(getContext());
        }

        public class RateItemView extends BaseItemView<SecurityBean.RateBean> {
            TextView dateText;
            TextView todayRateText;
            private TextView twoWeekRateText;
            /**
             * The item one position below this one. It is read only to choose the trend icon.
             */
            private SecurityBean.RateBean prevRate;

            public RateItemView(Context context) {
                super(context);
            }

            @Override
            public void initView() {
                setContentView(R.layout.list_item_exchange_rate_his);
                dateText = (TextView) findView(R.id.data);
                todayRateText = (TextView) findView(R.id.exchange_rate_today);
                twoWeekRateText = (TextView) findView(R.id.exchange_rate_two_week);
            }

            @Override
            public void bindView() {
                dateText.setText(DecimalFormats.formatDate(data.createTime));
                // Both values are shown through formatFourDecimalFixed.
                todayRateText.setText(DecimalFormats.formatFourDecimalFixed(data.rateParities));
                twoWeekRateText.setText(DecimalFormats.formatFourDecimalFixed(data.pairAvg));
                // Only rows that have a following item compare values. With three rates, positions
                // 0 and 1 compare with 1 and 2, and position 2 falls to the flat icon.
                if (position < rateList.size() - 1) {
                    prevRate = adapter.getItem(position + 1);
                    // Compares this row's two-week average with the next row's daily rate. For
                    // example, a pairAvg of 7.20 against a next rateParities of 7.15 picks the
                    // rise icon.
                    if (data.pairAvg > prevRate.rateParities) {
                        //上涨
                        twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_rise, 0);
                    } else if (data.pairAvg < prevRate.rateParities) {
                        //下降
                        twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_fall, 0);
                    } else {
                        //持平
                        twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_full, 0);
                    }
                } else {
                    // Every branch sets an icon, so no icon from an earlier bind stays on the
                    // text.
                    twoWeekRateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_exchange_full, 0);
                }

            }
        }
    }

}
