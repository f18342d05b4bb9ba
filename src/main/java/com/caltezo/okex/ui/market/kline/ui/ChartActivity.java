/*
 * Shows a candlestick chart for one market: a spot pair, a dated futures contract, an index or a
 * swap contract. The market is classified from spotPair and futuresContract into chartType, and
 * nearly every method switches on that value. getContentView picks a portrait or landscape layout
 * and sets isLandscape. init then wires the views for that orientation plus the shared settings
 * strip, and finally calls configureChart for price digits, currency, data source and theme. Each
 * load fetches history over HTTP and appends it to the chart; once the chart has data and the
 * socket service reports open, a live stream follows. Every failure posts a numbered handler
 * message that repeats the same load 3 seconds later, and onStop drops those messages, the streams
 * and the static callbacks.
 */
package com.caltezo.okex.ui.market.kline.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.caltezo.biz.bean.FavoriteBean;
import com.caltezo.biz.bean.FavoriteResp;
import com.caltezo.biz.bean.KLineBean;
import com.caltezo.biz.bean.PriceRemindBean;
import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.bean.market.kline.FuturesKLineBean;
import com.caltezo.biz.bean.market.kline.IndexKLineBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.ws.WsUtils;
import com.caltezo.biz.swapconfig.SwapContractHelper;
import com.caltezo.biz.swapconfig.SwapSettings;
import com.caltezo.biz.common.CoinIndexListManager;
import com.caltezo.biz.common.WebNavigator;
import com.caltezo.biz.futures.config.FuturesOrderConfig;
import com.caltezo.biz.futures.config.FuturesContractHelper;
import com.caltezo.biz.futures.config.FuturesSettings;
import com.caltezo.biz.futures.manager.FuturesCoinsManager;
import com.caltezo.biz.mine.favorite.FavoriteManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.WsService3;
import com.caltezo.biz.net.common.ServiceFactory;
import com.caltezo.biz.net.ws.KlineWsBean;
import com.caltezo.components.track.EventTrackKt;
import com.caltezo.components.track.TrackExtensionsKt;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.net.ws.WsCallBack;
import com.caltezo.core.net.ws.WsException;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.net.ws.v3.WsSwapArgs;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.core.util.DensityUtil;
import com.caltezo.core.util.ImageUtil;
import com.caltezo.core.util.SPUtils;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.core.widget.TabLLayout;
import com.caltezo.okex.R;
import com.caltezo.okex.config.AppConfig2;
import com.caltezo.okex.config.FeatureSwitchesKt;
import com.caltezo.okex.extension.OrderUtilsKt;
import com.caltezo.okex.swap.manager.SwapCoinsManager;
import com.caltezo.okex.ui.ShareBitmapKt;
import com.caltezo.okex.ui.home.view.FootView;
import com.caltezo.okex.ui.market.kline.library.ChartView;
import com.caltezo.okex.ui.market.kline.library.IndicatorManager;
import com.caltezo.okex.ui.market.kline.library.template.TemplateSetting;
import com.caltezo.okex.ui.market.kline.ui.view.ChartHeadFragment;
import com.caltezo.okex.ui.market.kline.ui.view.ChartMACDSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.ChartMASettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.ChartParamSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.ChartSettingsSelector;
import com.caltezo.okex.ui.market.kline.ui.view.ChartTimeIntervalSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.DealFragment;
import com.caltezo.okex.ui.market.kline.ui.view.DepthFragment;
import com.caltezo.okex.ui.market.kline.ui.view.IndexInfoFragment;
import com.caltezo.okex.ui.market.kline.ui.view.IntroduceFragment;
import com.caltezo.okex.ui.market.kline.ui.view.KlinePagerAdapter;
import com.caltezo.okex.ui.market.kline.ui.view.KlineViewPager;
import com.caltezo.okex.ui.market.kline.util.ChartSettingMaps;
import com.caltezo.okex.ui.market.kline.util.ContractTextUtils;
import com.caltezo.okex.ui.market.kline.util.ContractTypeUtils;
import com.caltezo.okex.ui.market.kline.util.FragmentThemeCallBack;
import com.caltezo.okex.ui.market.kline.util.OnActionListener;
import com.caltezo.okex.ui.market.remind.PriceRemindDataHelper;
import com.caltezo.okex.ui.market.remind.PriceRemindSetActivity;
import com.caltezo.rxutils.RxBus;
import com.caltezo.rxutils.SubHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ChartActivity extends BaseActivity {

    /**
     * Set in init and cleared in onDestroy, so it points at the screen that is alive and is null
     * after destruction. Being static, it holds only the most recently initialised screen.
     */
    public static ChartActivity instance;
    /**
     * This one handler serves two jobs: it schedules retries (codes 1, 2, 3 and 5, one per load
     * method) and it times the end of a scroll (code 4). subscribeKlineWs and onStop clear its
     * whole queue.
     */
    Handler handler = new ChartHandler(this);
    private AppBarView appBar;
    private TextView titleText;
    private ImageView notifyButton;
    private ChartView chartView;
    private ChartTimeIntervalSettingsView intervalSettings;
    private ChartMACDSettingsView macdSettings;
    private ChartMASettingsView maSettings;
    private ChartParamSettingsView paramSettings;
    private ImageView intervalIcon, maIcon, macdIcon, paramIcon, landscapeButton;
    private TextView intervalText, macdText, maText, paramText;
    private RelativeLayout intervalLayout, macdLayout, maLayout, paramLayout;
    /**
     * Set by getContentView before init reads it. In landscape, init never looks up the
     * portrait-only views, so fields such as optionalText, notifyButton, tabLine, viewPager and
     * titleText stay null there.
     */
    private boolean isLandscape;
    private LinearLayout buySellLayout, priceLayout;
    private TextView buyButton, sellButton, priceText, percentText;
    private ImageView priceMark;
    private TabLLayout tabNoFutures;
    /**
     * Assigned only in portrait, where the scroll listener reads its view height. The landscape
     * branch builds its own local head fragment and leaves this field null.
     */
    private ChartHeadFragment headFragment;
    private KlineViewPager viewPager;
    private NestedScrollView scrollView;
    private int chartType;// 1 现货，2 交割合约，3、4 指数，5 永续合约
    private TextView optionalText;
    /**
     * The screen's view of whether the current market is a favorite. updateFavoriteState sets it
     * from the query result, and a successful toggle flips it. Its value decides whether the next
     * tap on the favorite control sends state 0 or state 1.
     */
    private boolean favorited;
    private View tabLine;
    private AlertDialog optionalDialog;
    private boolean darkTheme;
    /**
     * These three fields are static, so they are shared by every instance of the screen. The first
     * two are filled through setThemeSetter and setChartListener, and onStop sets both to null.
     * scrolling is written from the scroll listener and read through isScrolling.
     */
    private static FragmentThemeCallBack themeSetter;// Fragment主题回调接口
    private static OnActionListener chartListener;// 滚动结束回调接口
    private static volatile boolean scrolling;// 是否滚动中

    ImageView shareButton;
    LinearLayout headSettingLayout;

    LinearLayout optionalLayout;


    /**
     * init classifies the chart from this field and futuresContract, so both must be populated
     * before init runs. The spot paths dereference spotPair; the futures, index and swap paths
     * dereference futuresContract.
     */
    public CoinPairsBean.CoinPairsItem spotPair;

    public Contract futuresContract;
    LinearLayout settingsHead;
    /**
     * Filled only in portrait, in tab order, because the tab layout and the pager translate each
     * index straight into the other.
     */
    List<Fragment> fragments;
    private KlinePagerAdapter pagerAdapter;
    FootView footView;

    /**
     * Holds the activity weakly, so a retry delayed by 3 seconds does not keep a closed screen
     * reachable. A message that arrives after the activity is collected is dropped. The handler
     * casts to ChartActivity, so it may only be built with one.
     */
    private static class ChartHandler extends Handler {
        WeakReference<Activity> activityRef;

        ChartHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (null != activity) {
                ChartActivity chartActivity = (ChartActivity) activity;
                // Codes 1, 2, 3 and 5 rerun the spot, futures, index and swap loads. Code 4 marks
                // the end of a scroll.
                switch (msg.what) {
                    case 1:
                        chartActivity.loadSpotKline();
                        break;
                    case 2:
                        chartActivity.loadFuturesKline();
                        break;
                    case 3:
                        chartActivity.loadIndexKline();
                        break;
                    case 4:
                        // Code 4 only arrives after 200 ms with no new scroll event, because each
                        // scroll event removes the pending code 4 and posts a fresh one. Clearing
                        // the flag here and then calling update lets the listener refresh only
                        // once scrolling settles.
                        scrolling = false;
                        if (chartListener != null) {
                            chartListener.update();
                        }

                        break;
                    case 5:
                        chartActivity.loadSwapKline();
                        break;
                }
            }
        }
    }

    @Override
    public boolean isBlackStatusBar() {
        return false;
    }

    /**
     * Returns true from the first scroll change until 200 ms pass with no further scrolling.
     */
    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    protected int getContentView() {
        // The requested orientation decides the layout. Landscape also turns on fullscreen and
        // no-limits window flags. applyLanguage runs in both branches, so the resources
        // configuration is updated before the layout id is returned.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            isLandscape = true;
            applyLanguage();
            return R.layout.activity_chart_landscape;
        } else {
            isLandscape = false;
            applyLanguage();
            return R.layout.activity_chart_portrait;
        }
    }

    //分享
    public void setupWindow() {
        // Inflates the share footer off-screen and lays it out at the full display size, so
        // footView has a measured size when the share handler captures it. The view is never
        // attached to the window, and it is rebuilt on every share tap.
        View footPrintView = View.inflate(ChartActivity.this, R.layout.share_dialog, null);
        //设置手机宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageUtil.layoutView(footPrintView, dm.widthPixels, dm.heightPixels);
        footView = footPrintView.findViewById(R.id.foot_view);


    }

    @SuppressLint("CheckResult")
    @Override
    public void init() {

        instance = this;
        // Every switch in this class handles only the values 1 to 5. Any other result matches no
        // case, except in tradeClickListener, whose default branch treats it like spot.
        chartType = ContractTypeUtils.classifyContract(spotPair, futuresContract);

        if (!isLandscape) {
            buyButton = findViewById(R.id.buy);
            buyButton.setOnClickListener(tradeClickListener);
            sellButton = findViewById(R.id.sell);
            priceLayout = findViewById(R.id.lv_price_percent);
            priceText = findViewById(R.id.tv_price);
            percentText = findViewById(R.id.tv_percent);
            priceMark = findViewById(R.id.iv_price_mark);
            sellButton.setOnClickListener(tradeClickListener);
            viewPager = findViewById(R.id.fl_container);
            fragments = new ArrayList<>();
            // Builds the tab pages for each market. Type 1 gets depth, deal and introduce pages;
            // types 5 and 2 share a branch with depth and deal only. Types 3 and 4 hide the pager
            // and leave fragments empty. The tab views found here are the ones later recoloured by
            // theme changes.
            switch (chartType) {
                case 1:
                    buyButton.setText(R.string.spot_buy);
                    sellButton.setText(R.string.spot_sell);
                    tabNoFutures = findViewById(R.id.tab_no_futures);
                    tabNoFutures.setVisibility(View.VISIBLE);
                    depthTab = findViewById(R.id.chart_tab1_depth);
                    dealTab = findViewById(R.id.chart_tab1_deal);
                    introduceTab = findViewById(R.id.chart_tab1_introduce);

                    final IntroduceFragment introduceFragment = new IntroduceFragment();
                    DepthFragment depthFragment = new DepthFragment();
                    DealFragment dealFragment = new DealFragment();

                    fragments.add(depthFragment);
                    fragments.add(dealFragment);
                    fragments.add(introduceFragment);
                    break;
                case 5:
                case 2:
                    buyButton.setText(R.string.future_buy);
                    sellButton.setText(R.string.future_sell);
                    tabNoFutures = findViewById(R.id.tab_futures);
                    tabNoFutures.setVisibility(View.VISIBLE);
                    depthTab = findViewById(R.id.chart_tab2_depth);
                    dealTab = findViewById(R.id.chart_tab2_deal);
                    DepthFragment depFragment = new DepthFragment();
                    DealFragment dealSFragment = new DealFragment();

                    fragments.add(depFragment);
                    fragments.add(dealSFragment);
                    break;
                // 指数交易不显示以上横竖屏都有的UI
                case 3:
                case 4:
                    viewPager.setVisibility(View.GONE);
                    break;
            }
            // Types 3 and 4 never reach the pager setup below, because they have no pages to show.
            if (chartType != 3 && chartType != 4) {


                pagerAdapter = new KlinePagerAdapter(getFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);
                // Keeps every page alive: with 3 spot pages the limit is 2, and with 2 futures
                // pages it is 1. Switching tabs therefore does not destroy the depth or deal
                // fragments.
                viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The pager updates the tab here and the tab updates the pager in
                        // onIndexChanged, keeping both on the same index whichever one the user
                        // moves.
                        if (tabNoFutures != null) {
                            tabNoFutures.setSelectedIndex(position);

                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                viewPager.setIntercept(true);
                if (tabNoFutures != null) {
                    tabNoFutures.setOnInterceptorIndexChangedListener(new TabLLayout.OnIndexChangedListener() {
                        @Override
                        public void onIndexChanged(View view, int index) {
                            viewPager.setCurrentItem(index);
                        }
                    });
                }
            } else if(chartType==4||chartType==3) {
                // Index charts get a single info fragment in its own container instead of the
                // pager.
                final IndexInfoFragment indexInfoFragment = new IndexInfoFragment();
                indexInfoFragment.setCoinPair(spotPair);
                indexInfoFragment.setContract(futuresContract);
                getFragmentManager().beginTransaction().add(R.id.fg_kline_index, indexInfoFragment).commit();
            }


        }

        if (isLandscape) {
            // In landscape only the portrait button and a head fragment are set up. The head
            // fragment here is a local variable and is not the headFragment field.
            portraitButton = findViewById(R.id.portrait);
            portraitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
            final ChartHeadFragment headFragment = new ChartHeadFragment();
            headFragment.setCoinPair(spotPair);
            headFragment.setContract(futuresContract);
            getFragmentManager().beginTransaction().add(R.id.fg_kline_info1, headFragment).commit();
        } else {
            landscapeButton = findViewById(R.id.landscape);
            landscapeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
            tabLine = findViewById(R.id.tab_line);
            optionalLayout = findViewById(R.id.iv_optional_ly);
            appBar = findViewById(R.id.v_app_bar);
            titleText = appBar.findViewById(R.id.core2_app_bar_title);
            appBar.setBackGround(getResources().getDrawable(R.drawable.chart_head_background));
            appBar.setStatusBackGround(getResources().getDrawable(R.drawable.chart_head_background));
            notifyButton = findViewById(R.id.iv_notify);
            shareButton = findViewById(R.id.iv_share);
            optionalText = findViewById(R.id.iv_optional);
            headSettingLayout=findViewById(R.id.chart_head_setting);
            // Case 5 hides the price-alert button and then falls through into case 2 with no
            // break, so swap charts get the contract title too. Index types also hide the tab
            // divider.
            switch (chartType) {
                case 1:
                    appBar.setTitle(OrderUtilsKt.formatCoinPair(spotPair));
                    break;
                case 5:
                    notifyButton.setVisibility(View.INVISIBLE);
                case 2:
                    appBar.setTitle(ContractTextUtils.buildContractTitle(this, futuresContract));
                    break;
                case 3:
                    tabLine.setVisibility(View.GONE);
                    appBar.setTitle(ContractTextUtils.buildIndexTitle(this, futuresContract, chartType));
                    break;
                case 4:
                    tabLine.setVisibility(View.GONE);
                    appBar.setTitle(ContractTextUtils.buildIndexTitle(this, futuresContract, chartType));
                    break;

            }
            //截取分享
            RxView.clicks(shareButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            setupWindow();
                            appBar.setBackImageVisible(View.INVISIBLE);
                            Bitmap bitmap = ImageUtil.captureViews(appBar, headSettingLayout, chartView, footView);
                            ShareBitmapKt.showShareFragment(ChartActivity.this, bitmap, "", false);
                            appBar.setBackImageVisible(View.VISIBLE);
                        }
                    });
            //自选
            optionalText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spot favorites keep type at -1; futures send the contract type, and swaps
                    // send the swap marker type. Index charts return before any request is made.
                    String favoriteKey = null;
                    String symbol = null;
                    int type = -1;
                    switch (chartType) {
                        case 1:
                            favoriteKey = FavoriteManager.INSTANCE.getFAVORITE_TYPE_SPOT();
                            symbol = ChartActivity.this.spotPair.symbol;
                            break;
                        case 2:
                            favoriteKey = FavoriteManager.INSTANCE.getFAVORITE_TYPE_FUTURE();
                            symbol = ChartActivity.this.futuresContract.getSymbol();
                            type = ChartActivity.this.futuresContract.getType();
                            break;
                        case 3:
                        case 4:
                            //不做操作
                            return;
                        case 5:
                            favoriteKey = FavoriteManager.INSTANCE.getFAVORITE_TYPE_SWAP_FUTURE();
                            symbol = ChartActivity.this.futuresContract.getContract();
                            type = FavoriteManager.INSTANCE.getFUTURE_TYPE_SWAP();
                            break;
                    }
                    //STATE: 0 : 取消自选， 1：添加
                    int state = favorited ? 0 : 1;
                    // The local state changes only when the response says code 0: favorited flips,
                    // then the icon updates and the confirmation dialog shows. Code 1503 shows the
                    // server's message in a toast. A null response or any other code leaves
                    // everything unchanged, so a failed toggle can simply be retried.
                    Function1<BaseResp<ArrayList<FavoriteResp>>, Unit> callback = new Function1<BaseResp<ArrayList<FavoriteResp>>, Unit>() {
                        @Override
                        public Unit invoke(BaseResp<ArrayList<FavoriteResp>> favoriteRespBaseResp) {
                            if (favoriteRespBaseResp != null && favoriteRespBaseResp.code == 0) {
                                favorited = !favorited;
                                updateFavoriteIcon();
                                showFavoriteDialog(favorited);
                            } else if (favoriteRespBaseResp != null && favoriteRespBaseResp.code == 1503) {
                                Toast.makeText(ChartActivity.this, favoriteRespBaseResp.msg, Toast.LENGTH_SHORT).show();
                            }
                            return null;
                        }
                    };
                    FavoriteManager.INSTANCE.sendFavorite(favoriteKey, symbol, state, callback, type, false);
                }
            });
            // Builds the location bean the reminder screen opens with. Type 5 has no case because
            // init makes this button invisible for swaps. Index charts return without starting the
            // screen.
            notifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTrackKt.onEvent("okextab_user_market");
                    Intent intent = new Intent(ChartActivity.this, PriceRemindSetActivity.class);
                    PriceRemindBean.ItemLocationBean bean = new PriceRemindBean.ItemLocationBean();
                    switch (chartType) {
                        case 1:
                            bean.setType(PriceRemindSetActivity.Companion.getCoinPairType());
                            bean.setSymbol(spotPair.symbol);
                            break;
                        case 2:
                            bean.setType(PriceRemindSetActivity.Companion.getFutureType());
                            bean.setSymbol(String.valueOf(futuresContract.getSymbol()));
                            bean.setContractType(futuresContract.getType());
                            bean.setContractId(futuresContract.getId());
                            break;
                        case 3:
                        case 4:
                            //不做操作
                            return;
                    }
                    intent.putExtra(PriceRemindSetActivity.Companion.getItemLocationKey(), bean);
                    startActivity(intent);
                }
            });
            final FrameLayout infoLayout = findViewById(R.id.fg_kline_info);
            headFragment = new ChartHeadFragment();
            headFragment.setCoinPair(spotPair);
            headFragment.setContract(futuresContract);
            // Mirrors the head fragment's price into the compact price line shown in the collapsed
            // header. A rise uses the positive colour and rise icon; anything else uses the
            // negative colour and the other icon.
            headFragment.setPriceChangeListener(new ChartHeadFragment.OnPriceChangeListener() {
                @Override
                public void onPriceChanged(String price, String per, boolean isRise) {
                    priceText.setText(price);
                    percentText.setText(per);
                    if (isRise) {
                        priceText.setTextColor(getResources().getColor(R.color.darkPositive));
                        priceMark.setBackground(getResources().getDrawable(R.drawable.icon_rise));
                        percentText.setTextColor(getResources().getColor(R.color.darkPositive));
                    } else {
                        priceText.setTextColor(getResources().getColor(R.color.darkNegative));
                        priceMark.setBackground(getResources().getDrawable(R.drawable.icon_reduce_other));
                        percentText.setTextColor(getResources().getColor(R.color.darkNegative));
                    }
                }
            });
            getFragmentManager().beginTransaction().add(R.id.fg_kline_info, headFragment).commit();


            scrollView = findViewById(R.id.scrollview);
            // The listener removes itself first, so the sizing below runs once, after the first
            // layout, when measured heights are real. settingsHead is assigned further down in
            // init, but by then it has been found. Remaining height = scroll view − info block −
            // settings row; for example 1600 − 400 − 100 = 1100 gives index charts a minimum of
            // 770 (70%), and other charts 1100.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int infoHeight = infoLayout.getMeasuredHeight();
                    int height = scrollView.getMeasuredHeight();
                    int headHeight = settingsHead.getMeasuredHeight();
                    int remainHeight = height - infoHeight - headHeight;
                    switch (chartType) {
                        case 3:
                        case 4:
                            chartView.setMinimumHeight(remainHeight * 7 / 10);
                            break;
                        default:
                            chartView.setMinimumHeight(remainHeight);
                            break;
                    }
                }
            });
            priceLayout.setTranslationY(70);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrolling = true;
                    // Clearing the pending scroll-end message restarts the 200 ms timer. Queued
                    // reload retries (codes 1, 2, 3, 5) are kept.
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 200);

                    // H is the head fragment's view height. While scrollY < H, the title rises by
                    // scrollY/8 and the price line moves from H/3 toward 0, using integer
                    // division. For H = 300 and scrollY = 150, the title moves by -18 and the
                    // price line sits at 100 − 50 = 50. From scrollY ≥ H both are pinned at -H/8
                    // and 0.
                    if (scrollY < headFragment.getView().getHeight()) {
                        Log.e("ChartActivity", "scrollY = " + scrollY + "mChartHeadFragment = " + headFragment.getView().getHeight());
                        titleText.setTranslationY(-scrollY / 8);
                        priceLayout.setTranslationY(headFragment.getView().getHeight() / 3 - scrollY / 3);

                    } else {
                        titleText.setTranslationY(-headFragment.getView().getHeight() / 8);
                        priceLayout.setTranslationY(0);
                    }


                    // Scale = (4H − scrollY) / 4H, clamped at 0.8. With H = 300, scrollY 120 gives
                    // 1080/1200 = 0.9, and from scrollY 240 onward the title stays at 0.8.
                    float scale = 0.8f;
                    if (((float) (headFragment.getView().getHeight() * 4 - scrollY) / (headFragment.getView().getHeight() * 4)) > 0.8f) {
                        scale = (float) (headFragment.getView().getHeight() * 4 - scrollY) / (headFragment.getView().getHeight() * 4);
                    } else {
                        scale = 0.8f;
                    }
                    Log.e("ChartActivity", "scale = " + scale);

                    titleText.setScaleX(scale);
                    titleText.setScaleY(scale);

                }
            });
            buySellLayout = findViewById(R.id.ll_buy_sell);
            // The buy/sell bar shows only for non-index charts, and only when the app config does
            // not hide trade buttons.
            buySellLayout.setVisibility(chartType != 3 && chartType != 4 && !AppConfig2.INSTANCE.isHideTradeButtons() ? View.VISIBLE : View.GONE);
        }

        // The views below exist in both layouts. chartView is found only here, after the
        // orientation blocks, so the listeners registered earlier read it when they fire, not
        // while they are being set up.
        chartView = findViewById(R.id.chart);

        settingsHead = findViewById(R.id.settings_head);
        intervalIcon = findViewById(R.id.settings_head_time_interval_img);
        maIcon = findViewById(R.id.settings_head_ma_img);
        macdIcon = findViewById(R.id.settings_head_macd_img);
        paramIcon = findViewById(R.id.settings_head_param_img);
        intervalText = findViewById(R.id.settings_head_time_interval);
        intervalLayout = findViewById(R.id.settings_head_time_interval_rl);
        intervalSettings = findViewById(R.id.chart_time_interval_settings);
        macdText = findViewById(R.id.settings_head_macd);
        macdLayout = findViewById(R.id.settings_head_macd_rl);
        macdSettings = findViewById(R.id.chart_macd_settings);
        maText = findViewById(R.id.settings_head_ma);
        maLayout = findViewById(R.id.settings_head_ma_rl);
        maSettings = findViewById(R.id.chart_ma_settings);
        paramLayout = findViewById(R.id.settings_head_param_rl);
        paramText = findViewById(R.id.settings_head_param);
        paramSettings = findViewById(R.id.view_setting_param);
        paramSettings.setDataSourceName(chartView.getDataSourceName());
        // onApplied closes the parameter panel and rebuilds the chart with the new parameters. The
        // remaining callbacks persist their choice and then redraw.
        paramSettings.setChartParamSettingCallback(new ChartParamSettingsView.ChartParamCallback() {
            @Override
            public void onApplied() {
                paramLayout.setSelected(false);
                chartView.reset();
                chartView.invalidate();
            }

            @Override
            public void onThemeToggled(boolean isDarkTheme) {
                // The choice is saved under "chart_theme", which configureChart reads with a dark
                // default. Portrait charts of types 1, 2 and 5 also recolour the tab strip,
                // favorite bar and pager. Other types and landscape only ask the registered
                // fragment callback to switch theme.
                SPUtils.put("chart_theme", isDarkTheme);
                applyTheme(isDarkTheme);
                if (!isLandscape) {
                    if (chartType == 1 || chartType == 2 || chartType == 5) {
                        themeSetter.changeFragmentTheme(isDarkTheme);


                        if (isDarkTheme) {
                            tabLine.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_tablayout_line));
                            optionalText.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            optionalLayout.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_option));
                            viewPager.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_viewpager));
                            if (tabNoFutures != null) {
                                tabNoFutures.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_viewpager));
                            }
                            // depthTab and dealTab exist for types 1, 2 and 5; introduceTab is
                            // found only for type 1, so it is touched only in that branch.
                            tabTextColor = getResources().getColorStateList(R.color.chart_selector_tab_font);
                            if (chartType == 2 || chartType == 5) {
                                dealTab.setTextColor(tabTextColor);
                                depthTab.setTextColor(tabTextColor);
                            }
                            if (chartType == 1) {
                                dealTab.setTextColor(tabTextColor);
                                depthTab.setTextColor(tabTextColor);
                                introduceTab.setTextColor(tabTextColor);
                            }
                        } else {
                            tabLine.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_tablayout_line_light));
                            optionalText.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.gray_b5));
                            optionalLayout.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            viewPager.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            if (tabNoFutures != null) {
                                tabNoFutures.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            }
                            tabTextColor = getResources().getColorStateList(R.color.chart_selector_tab_font_light);
                            if (chartType == 2 || chartType == 5) {
                                dealTab.setTextColor(tabTextColor);
                                depthTab.setTextColor(tabTextColor);
                            }
                            if (chartType == 1) {
                                dealTab.setTextColor(tabTextColor);
                                depthTab.setTextColor(tabTextColor);
                                introduceTab.setTextColor(tabTextColor);
                            }
                        }

                    } else {
                        themeSetter.changeFragmentTheme(isDarkTheme);
                    }
                } else {//横屏就不用换tab的颜色（横屏没有这个颜色）

                    themeSetter.changeFragmentTheme(isDarkTheme);
                }
            }

            @Override
            public void onAxisToggled(boolean isChecked) {
                // Saved under "chart_axis" and applied to the shared IndicatorManager before the
                // chart is reset. An open parameter panel is closed and released so it does not
                // keep showing the old setting.
                SPUtils.put("chart_axis", isChecked);
                TrackExtensionsKt.onEvent("chart_range", new Pair("checked", isChecked ? "1" : "0"));//1 开启 0 关闭
                IndicatorManager.getInstance().setAxisEnabled(isChecked);
                chartView.reset();
                chartView.invalidate();
                if (paramLayout.isSelected()) {
                    paramLayout.setSelected(false);
                    paramSettings.release();
                }
            }

            @Override
            public void onIndexChanged(int position) {
                // The model index is saved under "chart_model"; configureChart reads it back with
                // a default of 0 when the next screen starts.
                SPUtils.put("chart_model", position);
                TrackExtensionsKt.onEvent("chart_model", new Pair("modelIndex", String.valueOf(position)));//模式id
                IndicatorManager.getInstance().setIndicatorModel(position);
                chartView.reset();
                chartView.invalidate();
                if (paramLayout.isSelected()) {
                    paramLayout.setSelected(false);
                    paramSettings.release();
                }
            }
        });
        intervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current interval is preselected only when the panel is about to open, that
                // is while it is still GONE. The head item's selected state and the panel's
                // visibility then toggle together. The MACD and MA items below follow the same
                // pattern.
                if (intervalSettings.getVisibility() == View.GONE) {
                    TemplateSetting templateSetting = chartView.getTemplateSetting();
                    intervalSettings.setSelectedItem(ChartSettingMaps.intervalIds.get(templateSetting.getTimeInterval()));
                }

                intervalLayout.setSelected(!intervalLayout.isSelected());
                intervalSettings.setVisibility(intervalSettings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        macdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (macdSettings.getVisibility() == View.GONE) {
                    TemplateSetting templateSetting = chartView.getTemplateSetting();
                    macdSettings.setSelectedItem(ChartSettingMaps.macdIndexes.get(templateSetting.getSubIndicator()));
                }

                macdLayout.setSelected(!macdLayout.isSelected());
                macdSettings.setVisibility(macdSettings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        maLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maSettings.getVisibility() == View.GONE) {
                    TemplateSetting templateSetting = chartView.getTemplateSetting();
                    maSettings.setSelectedItem(ChartSettingMaps.maIndexes.get(templateSetting.getMainIndicator()));
                }

                maLayout.setSelected(!maLayout.isSelected());
                maSettings.setVisibility(maSettings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        paramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the panel is open, a tap releases it. Otherwise the head item is selected
                // only if setup reports true, so a failed setup leaves the panel closed.
                if (paramLayout.isSelected()) {
                    paramLayout.setSelected(false);
                    paramSettings.release();
                } else {
                    paramLayout.setSelected(paramSettings.setup());
                }
            }
        });

        intervalSettings.setOnItemSelectedListener(new ChartSettingsSelector.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int itemId) {
                // Only ids found in idIntervals are handled; any other id just deselects the head
                // item. A handled choice drops every stream of this screen, relabels the head item
                // with the text of the view the user tapped, stores the interval and rebuilds the
                // data-source key (for example symbol "btc", type 0, interval 15 gives "btc0.15").
                // It then picks chart style 1 for a negative interval and 0 otherwise, and starts
                // a fresh load.
                intervalLayout.setSelected(false);
                if (ChartSettingMaps.idIntervals.indexOfKey(itemId) >= 0) {
                    SubHelper.unsubscribe(ChartActivity.this);
                    intervalText.setText(((TextView) findViewById(itemId)).getText());

                    TemplateSetting templateSetting = chartView.getTemplateSetting();
                    templateSetting.setTimeInterval(ChartSettingMaps.idIntervals.get(itemId));
                    TrackExtensionsKt.onEvent("chart_interval", new Pair("timeInterval", String.valueOf(ChartSettingMaps.idIntervals.get(itemId))));
                    switch (chartType) {
                        case 1:
                            chartView.setCurrentDataSource(spotPair.marketFrom + "." + templateSetting.getTimeInterval());
                            break;
                        case 2:
                        case 3:
                        case 4:
                            chartView.setCurrentDataSource(futuresContract.getSymbol() + futuresContract.getType() + "." + templateSetting.getTimeInterval());
                            break;
                        case 5:
                            chartView.setCurrentDataSource(futuresContract.getContract() + "." + templateSetting.getTimeInterval());
                            break;
                    }
                    if (templateSetting.getTimeInterval() < 0) {
                        chartView.setChartStyle(1);
                    } else {
                        chartView.setChartStyle(0);
                    }
                    subscribeKlineWs();
                }
            }
        });
        macdSettings.setOnItemSelectedListener(new ChartSettingsSelector.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                macdLayout.setSelected(false);
                // Indices with no name in macdNames are ignored. The placeholder name "I" is shown
                // as the localised indicator label, and any other name is shown as it is.
                String indicateName = ChartSettingMaps.macdNames.get(itemIndex);
                if (indicateName != null) {
                    if (indicateName.equals("I")) {
                        macdText.setText(getResources().getText(R.string.chart_indicate));
                    } else {
                        macdText.setText(indicateName);
                    }

                    chartView.getTemplateSetting().setSubIndicator(indicateName);
                    chartView.setIndicator(indicateName);
                }
            }
        });
        maSettings.setOnItemSelectedListener(new ChartSettingsSelector.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                maLayout.setSelected(false);
                // The main indicator is always stored in the template, but it is pushed to the
                // chart only when the interval is above zero. On a negative interval the stored
                // choice takes effect later, when the chart reads the template.
                String indicateName = ChartSettingMaps.maNames.get(itemIndex);
                if (indicateName != null) {
                    if (indicateName.equals("M")) {
                        maText.setText(getResources().getText(R.string.chart_main_indicate));
                    } else {
                        maText.setText(indicateName);
                    }
                    TemplateSetting templateSetting = chartView.getTemplateSetting();
                    templateSetting.setMainIndicator(indicateName);
                    if (templateSetting.getTimeInterval() > 0) {
                        chartView.setMainIndicator(indicateName);
                    }
                }
            }
        });

        // Runs last because it reads the settings views and labels found above.
        configureChart();
    }

    /**
     * Does nothing when the notify feature switch is off, or in landscape where notifyButton is
     * null. Spot alerts are looked up by marketFrom, and futures by a tag built from symbol and
     * type. The icon shows "on" only when a cached setting exists and its effect flag is true.
     * Type 5 matches no case, so it gets the "off" icon and keeps the visibility init gave it.
     */
    private void updatePriceRemindIcon() {
        if (!FeatureSwitchesKt.isShowNotify(AppConfig2.INSTANCE)) {
            return;
        }
        if (notifyButton == null) {
            return;
        }
        PriceRemindBean.SettingItem notifySetting = null;
        switch (chartType) {
            case 1:
                notifySetting = PriceRemindDataHelper.INSTANCE.getCache(String.valueOf(spotPair.marketFrom));
                notifyButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                String futureTag = PriceRemindDataHelper.INSTANCE.getFutureTag(futuresContract.getSymbol(), futuresContract.getType());
                notifySetting = PriceRemindDataHelper.INSTANCE.getCache(futureTag);
                notifyButton.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                notifyButton.setVisibility(View.GONE);
                return;
        }

        boolean notifyOnFlag = notifySetting != null && notifySetting.effect;
        notifyButton.setImageResource(notifyOnFlag ? R.drawable.price_remind_true : R.drawable.price_remind_false);
    }


    /**
     * Returns early in landscape, where optionalText is null, and hides the control for index
     * charts. The local favorite data is loaded first; the symbol query runs inside that callback
     * only when key and symbol were resolved, and its answer updates favorited and the icon.
     */
    private void updateFavoriteState() {
        if (optionalText == null) {
            return;
        }
        String favoriteKey = null;
        String symbol = null;
        int type = -1;
        switch (chartType) {
            case 1:
                favoriteKey = FavoriteManager.INSTANCE.getFAVORITE_TYPE_SPOT();
                symbol = spotPair.symbol;
                optionalText.setVisibility(View.VISIBLE);
                break;
            case 2:
                favoriteKey = FavoriteManager.INSTANCE.getFAVORITE_TYPE_FUTURE();
                symbol = futuresContract.getSymbol();
                type = futuresContract.getType();
                optionalText.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                optionalText.setVisibility(View.GONE);
                return;
            case 5:
                favoriteKey = FavoriteManager.INSTANCE.getFAVORITE_TYPE_SWAP_FUTURE();
                symbol = futuresContract.getContract();
                type = FavoriteManager.INSTANCE.getFUTURE_TYPE_SWAP();
                optionalText.setVisibility(View.VISIBLE);
                break;
        }
        // Final copies so the anonymous callbacks can capture the values resolved by the switch.
        final String queryKey = favoriteKey;
        final String querySymbol = symbol;
        final int queryType = type;
        FavoriteManager.INSTANCE.getNativeData(new Function1<FavoriteBean, Unit>() {
            @Override
            public Unit invoke(FavoriteBean favoriteBean) {
                if (queryKey != null && querySymbol != null) {
                    FavoriteManager.INSTANCE.querySymbol(queryKey, querySymbol, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isOptional) {
                            favorited = isOptional;
                            updateFavoriteIcon();
                            return null;
                        }
                    }, queryType);
                }
                return null;
            }
        });
    }

    private void updateFavoriteIcon() {
        // Called after the favorite state is known, so it also makes the control visible.
        if (!optionalText.isShown()) {
            optionalText.setVisibility(View.VISIBLE);
        }
        Drawable drawable = getResources().getDrawable(favorited ? R.drawable.is_optional : R.drawable.nav_favorites);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to
        // its minimum size first; without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        optionalText.setCompoundDrawables(null, drawable, null, null);
        String optional = getResources().getString(favorited ? R.string.chart_yes_optional : R.string.chart_no_optional);
        optionalText.setText(optional);
    }

    private void showFavoriteDialog(Boolean isOptional) {
        // Returns without showing anything once the activity is destroyed, because a dialog cannot
        // be attached to a dead window.
        if (isDestroyed()) {
            return;
        }
        // Dismisses a dialog that is still showing from an earlier toggle, so quick repeated taps
        // never stack dialogs.
        if (optionalDialog != null) {
            if (optionalDialog.isShowing()) {
                optionalDialog.dismiss();
            }
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.optional_dialog, null);
        TextView textView = inflate.findViewById(R.id.tv_optional);
        String dialogTxt = getString(isOptional ? R.string.add_optional_success : R.string.cancel_optional_success);
        textView.setText(dialogTxt);
        // A non-cancelable 200×100 dp box, centred with a transparent background and no dimming.
        // It closes itself after 1000 ms unless the activity is already finishing or destroyed by
        // then.
        optionalDialog = new AlertDialog.Builder(this).setView(inflate).setCancelable(false).show();
        Window window = optionalDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getAttributes().dimAmount = 0;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = DensityUtil.dp2px(this, 100);
        params.width = DensityUtil.dp2px(this, 200);
        window.setAttributes(params);
        inflate.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (optionalDialog != null) {
                    if (optionalDialog.isShowing() && !isDestroyed() && !isFinishing()) {
                        optionalDialog.dismiss();
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the socket service announces it has reopened, the current load runs again so
        // the live stream resumes. A load also starts straight away, since onStop dropped every
        // stream.
        RxBus.observe(new String[]{"ev_ws_open_v2"}).subscribe(new RxBus.EventCallback<String>(this) {
            @Override
            public void onEvent(String s) {
                Log.d("ChartActivity", "ws V2 open！!!");
                subscribeKlineWs();
            }
        });
        subscribeKlineWs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both icons on every return to the screen, so a change made on the reminder
        // screen or elsewhere shows up here.
        updatePriceRemindIcon();
        updateFavoriteState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updatePriceRemindIcon();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Streams stop while the activity is not visible. onStart subscribes again.
        SubHelper.unsubscribe(this);
        // Clearing the handler stops retries and a pending scroll-end message from firing while
        // the screen is hidden. The static callbacks are cleared so they no longer point at
        // callback objects from this screen.
        FavoriteManager.INSTANCE.release();
        handler.removeCallbacksAndMessages(null);
        themeSetter = null;
        chartListener = null;
    }


    private void subscribeKlineWs() {
        // Drops any queued retry before starting a new load, so an old retry chain cannot run next
        // to the fresh one.
        handler.removeCallbacksAndMessages(null);
        switch (chartType) {
            case 1:
                loadSpotKline();
                break;

            case 5:
                loadSwapKline();
                break;
            case 2:
                loadFuturesKline();
                break;
            case 3:
            case 4:
                loadIndexKline();
                break;
        }
    }

    /**
     * Clears the shared indicator state, then asks for history. A negative getLastTwoDate leaves
     * since unset and shows the loading dialog; zero or more is sent as since and no dialog is
     * shown. A later retry on a chart that already has data therefore fetches only recent candles,
     * without a dialog.
     */
    private void loadSpotKline() {
        IndicatorManager.getInstance().clear();
        KLineBean.Req req = new KLineBean.Req();
        req.symbol = spotPair.symbol;
        req.type = WsUtils.getKLineTime(chartView.getTemplateSetting().getTimeInterval());
        long since = chartView.getLastTwoDate();
        boolean isDialogEnable = since < 0;
        if (since >= 0) {
            req.since = since;
        }
        ServiceFactory.createService(ApiService.class).kline(req).subscribe(new HttpCallback<BaseResp<KLineBean.Resp>>(this, "http-spot", isDialogEnable) {
            @Override
            public boolean onFail(HttpException e) {
                handler.sendEmptyMessageDelayed(1, 3000);
                return false;
            }

            @Override
            public boolean onResponse(BaseResp<KLineBean.Resp> res) {
                // Valid data is appended. The stream is opened only when the chart then has a last
                // date above zero and the socket is open; otherwise the whole load repeats after 3
                // s. Invalid data and HTTP failures also retry, but a response that is not
                // successful schedules nothing.
                if (res.isSucceed()) {
                    if (!res.isDataValid()) {
                        handler.sendEmptyMessageDelayed(1, 3000);
                    } else {
                        chartView.appendData(res.data.toKLineRawData());
                        if (chartView.getLastDate() > 0 && ServiceFactory.createService(WsService2.class).isOpen()) {
                            subscribeSpotKlineWs();
                        } else {
                            handler.sendEmptyMessageDelayed(1, 3000);
                        }
                    }
                }
                return true;
            }
        });
    }

    private void subscribeSpotKlineWs() {
        int timeInterval = chartView.getTemplateSetting().getTimeInterval();
        // The spot symbol must contain "_": for example "abc_xyz" gives base "abc" and quote
        // "xyz". Without it, split[1] throws.
        String[] split = spotPair.symbol.split("_");
        KlineWsBean req = new KlineWsBean("spot", "kline", split[0], split[1], "0");
        req.period = WsUtils.getKLineTime(timeInterval);
        req.since = String.valueOf(chartView.getLastTwoDate());
        ServiceFactory.createService(WsService2.class).kline(req).subscribe(new WsCallBack<WsResp<KLineBean.Resp>>(this, "ws-spot") {
            @Override
            public void onFail(WsException e) {
                // A stream failure posts code 1, which reruns the HTTP load rather than only
                // resubscribing.
                handler.sendEmptyMessageDelayed(1, 3000);
            }

            @Override
            public void onResp(WsResp<KLineBean.Resp> spotKlineWsBeanWsResp) {
                if (spotKlineWsBeanWsResp.isDataValid()) {
                    chartView.appendData(spotKlineWsBeanWsResp.data.toKLineRawData());
                }
            }
        });
    }

    private void loadFuturesKline() {
        IndicatorManager.getInstance().clear();
        int timeInterval = chartView.getTemplateSetting().getTimeInterval();
        FuturesKLineBean.Req req = new FuturesKLineBean.Req();
        req.type = WsUtils.getKLineTime(timeInterval);
        req.symbol = futuresContract.getSymbol();
        // Same flow as the spot load with retry code 2. The contract type is turned into the
        // request period with WsUtils.getPeriod.
        req.contractType = WsUtils.getPeriod(futuresContract.getType());
        long since = chartView.getLastTwoDate();
        boolean isDialogEnable = since < 0;
        if (since >= 0) {
            req.since = since;
        }
        ServiceFactory.createService(ApiService.class).futureKline(req).subscribe(new HttpCallback<BaseResp<FuturesKLineBean.Res>>(this, "http-futures", isDialogEnable) {
            @Override
            public boolean onFail(HttpException e) {
                handler.sendEmptyMessageDelayed(2, 3000);
                return false;
            }

            @Override
            public boolean onResponse(BaseResp<FuturesKLineBean.Res> res) {
                if (res.isSucceed()) {
                    if (!res.isDataValid()) {
                        handler.sendEmptyMessageDelayed(2, 3000);
                    } else {
                        chartView.appendData(res.data.toKLineRawData());
                        if (chartView.getLastDate() > 0 && ServiceFactory.createService(WsService2.class).isOpen()) {
                            subscribeFuturesKline();
                        } else {
                            handler.sendEmptyMessageDelayed(2, 3000);
                        }
                    }
                }
                return true;
            }
        });
    }

    private void loadSwapKline() {
        IndicatorManager.getInstance().clear();
        // Takes the interval's absolute value as minutes for the granularity in seconds: 15 gives
        // 900 and -60 gives 3600. The contract comes from SwapContractHelper's current id, not
        // from futuresContract. No since is sent and the dialog is always enabled.
        int tempInterval = Math.abs(chartView.getTemplateSetting().getTimeInterval());
        FuturesSwapKLineBean.Req req = new FuturesSwapKLineBean.Req();
        req.granularity = tempInterval * 60;
        req.contract = SwapContractHelper.getInstance().getCurrentContractId();
        ServiceFactory.createService(ApiService.class).futureSwapKline(req).subscribe(new HttpCallback<BaseResp<FuturesSwapKLineBean.Res>>(this, "http-swap-futures", true) {
            @Override
            public boolean onFail(HttpException e) {
                handler.sendEmptyMessageDelayed(5, 3000);
                return false;
            }

            @Override
            public boolean onResponse(BaseResp<FuturesSwapKLineBean.Res> res) {
                if (res.isSucceed()) {
                    if (!res.isDataValid()) {
                        handler.sendEmptyMessageDelayed(5, 3000);
                    } else {

                        chartView.appendData(res.data.toKLineRawData());
                        // Swap retries use code 5. The open check here uses the same socket
                        // service as the other loads, while subscribeSwapKline uses WsService3.
                        if (chartView.getLastDate() > 0 && ServiceFactory.createService(WsService2.class).isOpen()) {
                            subscribeSwapKline();
                        } else {
                            handler.sendEmptyMessageDelayed(5, 3000);
                        }
                    }
                }
                return true;
            }
        });
    }

    private void subscribeFuturesKline() {
        int timeInterval = chartView.getTemplateSetting().getTimeInterval();
        // The quote currency comes from FuturesContractHelper. Pushes whose data is invalid or
        // empty are ignored.
        String quote = FuturesContractHelper.getInstance().getQuote();
        KlineWsBean req = new KlineWsBean("futures", "kline", futuresContract.getSymbol(), quote, "0");
        req.period = WsUtils.getKLineTime(timeInterval);
        req.contract = WsUtils.getPeriod(futuresContract.getType());
        req.since = String.valueOf(chartView.getLastTwoDate());
        ServiceFactory.createService(WsService2.class).subFutureKline(req).subscribe(new WsCallBack<WsResp<FuturesKLineBean.Res>>(this, "ws-futures") {
            @Override
            public void onFail(WsException e) {
                handler.sendEmptyMessageDelayed(2, 3000);
            }

            @Override
            public void onResp(WsResp<FuturesKLineBean.Res> futuresKlineWsBeanWsResp) {
                if (futuresKlineWsBeanWsResp.isDataValid() && futuresKlineWsBeanWsResp.data.size() > 0) {
                    chartView.appendData(futuresKlineWsBeanWsResp.data.toKLineRawData());
                }
            }
        });
    }

    private void loadIndexKline() {
        IndicatorManager.getInstance().clear();

        // Same flow as the futures load with retry code 3, and without a contract-type field.
        int timeInterval = chartView.getTemplateSetting().getTimeInterval();
        IndexKLineBean.Req req = new IndexKLineBean.Req();
        req.type = WsUtils.getKLineTime(timeInterval);
        req.symbol = futuresContract.getSymbol();
        long since = chartView.getLastTwoDate();
        boolean isDialogEnable = since < 0;
        if (since >= 0) {
            req.since = since;
        }
        ServiceFactory.createService(ApiService.class).indexKline(req).subscribe(new HttpCallback<BaseResp<IndexKLineBean.Res>>(this, "http-index", isDialogEnable) {
            @Override
            public boolean onFail(HttpException e) {
                handler.sendEmptyMessageDelayed(3, 3000);
                return false;
            }

            @Override
            public boolean onResponse(BaseResp<IndexKLineBean.Res> res) {
                if (res.isSucceed()) {
                    if (!res.isDataValid()) {
                        handler.sendEmptyMessageDelayed(3, 3000);
                    } else {
                        chartView.appendData(res.data.toKLineRawData());
                        if (chartView.getLastDate() > 0 && ServiceFactory.createService(WsService2.class).isOpen()) {
                            subscribeIndexKline();
                        } else {
                            handler.sendEmptyMessageDelayed(3, 3000);
                        }
                    }
                }
                return true;
            }
        });
    }


    private void subscribeIndexKline() {
        int timeInterval = chartView.getTemplateSetting().getTimeInterval();
        // Builds the same futures stream request as subscribeFuturesKline but without a contract
        // period, and sends it through subIndexKline.
        String quote = FuturesContractHelper.getInstance().getQuote();
        KlineWsBean req = new KlineWsBean("futures", "kline", futuresContract.getSymbol(), quote, "0");
        req.period = WsUtils.getKLineTime(timeInterval);
        req.since = String.valueOf(chartView.getLastTwoDate());
        ServiceFactory.createService(WsService2.class).subIndexKline(req).subscribe(new WsCallBack<WsResp<IndexKLineBean.Res>>(this, "ws-index") {
            @Override
            public void onFail(WsException e) {
                handler.sendEmptyMessageDelayed(3, 3000);
            }

            @Override
            public void onResp(WsResp<IndexKLineBean.Res> indexKlineWsBeanWsResp) {
                if (indexKlineWsBeanWsResp.isDataValid() && indexKlineWsBeanWsResp.data.size() > 0) {
                    chartView.appendData(indexKlineWsBeanWsResp.data.toKLineRawData());
                }
            }
        });
    }

    private void subscribeSwapKline() {
        int timeInterval = chartView.getTemplateSetting().getTimeInterval();
        timeInterval = Math.abs(timeInterval);

        // Subscribes only when a current swap contract can be found; otherwise nothing is
        // scheduled.
        if (SwapContractHelper.getInstance().findCurrentContract() != null) {
            ServiceFactory.createService(WsService3.class).subFutureKline(WsSwapArgs.getArgs("candle", timeInterval, SwapContractHelper.getInstance().findCurrentContract().getContract())).subscribe(new WsCallBack<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>>(this, "ws-swap-socket-futures") {
                @Override
                public void onFail(WsException e) {
                    Log.e("ChartActivity", "onFail:" + e.getReason());
                    handler.sendEmptyMessageDelayed(5, 3000);
                }

                @Override
                public void onResp(WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>> futuresSwapKLineBeanWsResp) {

                    // One push can carry candles for several contracts. The first whose contract
                    // equals the current one, ignoring case, is appended and the loop stops; the
                    // others are dropped.
                    Iterator<FuturesSwapKLineBean.SwapKlineBean> beanIterator = futuresSwapKLineBeanWsResp.data.iterator();
                    while (beanIterator.hasNext()) {
                        FuturesSwapKLineBean.SwapKlineBean kLineBeans = beanIterator.next();
                        if (kLineBeans.getContract().equalsIgnoreCase(SwapContractHelper.getInstance().findCurrentContract().getContract())) {
                            Log.e("ChartActivity", "resp===" + futuresSwapKLineBeanWsResp.data.toString());

                            chartView.appendData(kLineBeans.toKLineRawData());
                            break;
                        }
                    }


                }
            });
        }
    }

    private void configureChart() {
        // Spot and type 4 keep isCNY and isUsd false and an empty money symbol. Types 2 and 3 read
        // the futures settings, and type 5 reads the swap settings.
        boolean isCNY = false, isUsd = false;
        String moneySymbol = "";
        switch (chartType) {
            case 1:
                break;
            case 2:
            case 3:
                isCNY = FuturesSettings.getCurrentCurrencyId() != 0;
                isUsd = FuturesSettings.getContractUnitType(this) == 1;
                moneySymbol = FuturesSettings.getCurrencySymbol();
                break;
            case 5:
                isCNY = SwapSettings.getSettlementMode() != 0;
                isUsd = SwapSettings.getSwapAmount(this) == 1;
                moneySymbol = SwapSettings.getSettlementSymbol();
                break;
        }
        int digit = 0;
        // Price digits: spot uses the pair's max digits. Futures use the coin item's digits or,
        // when it is missing, 2 in CNY mode and 4 otherwise. Type 3 uses the contract helper and
        // type 4 the index list. Swaps use the helper's current index when the contract is known,
        // else 4.
        switch (chartType) {
            case 1:
                digit = spotPair.maxPriceDigit;
                break;
            case 2:
                FuturesCoinItem locationFuturesCoinItem = FuturesCoinsManager.INSTANCE.queryFuturesCoinItem(futuresContract.getSymbol());
                if (locationFuturesCoinItem != null) {
                    digit = locationFuturesCoinItem.getMaxPriceDigit();
                } else {
                    digit = isCNY ? 2 : 4;
                }
                break;
            case 3:
                digit = FuturesContractHelper.getInstance().getMaxPriceDigit();
                break;
            case 4:
                digit = CoinIndexListManager.INSTANCE.queryDigit(futuresContract.getSymbol());
                break;
            case 5:
                if (SwapCoinsManager.INSTANCE.queryContractWithContract(futuresContract.getContract()) != null) {
                    digit = SwapContractHelper.getInstance().getCurrentIndex();
                } else {
                    digit = 4;
                }
                break;
        }


        chartView.setPriceFractionDigits(digit);
        chartView.setFutures(chartType == 2 || chartType == 5);
        chartView.setConvertCNY(isCNY);
        chartView.setMoneySymbol(moneySymbol);
        chartView.setCoinVol(isUsd ? 1 : 0);
        // The USD/CNY rate comes from the futures settings for every chart type.
        chartView.setUsdCnyRate(FuturesSettings.getValuationRate());
        final TemplateSetting templateSetting = chartView.getTemplateSetting();
        // The key is built exactly as in the interval listener: marketFrom for spot, symbol plus
        // type for futures and index, and contract for swaps, each followed by "." and the
        // interval.
        switch (chartType) {
            case 1:
                chartView.setCurrentDataSource(spotPair.marketFrom + "." + templateSetting.getTimeInterval());
                break;
            case 2:
            case 3:
            case 4:
                chartView.setCurrentDataSource(futuresContract.getSymbol() + futuresContract.getType() + "." + templateSetting.getTimeInterval());
                break;
            case 5:
                chartView.setCurrentDataSource(futuresContract.getContract() + "." + templateSetting.getTimeInterval());
                break;
        }

        // Stored choices are restored with defaults: dark theme on, axis on and model 0.
        darkTheme = SPUtils.getBoolean("chart_theme", true);
        applyTheme(darkTheme);

        IndicatorManager.getInstance().setAxisEnabled(SPUtils.getBoolean("chart_axis", true));
        IndicatorManager.getInstance().setIndicatorModel(SPUtils.getInt("chart_model", 0));
        // Non-index charts get the regular chart theme and, in portrait, the tab-area colours;
        // index charts only get their own chart theme.
        if (chartType != 3 && chartType != 4) {
            chartView.changeTheme();
            if (darkTheme) {
                if (!isLandscape) {
                    tabLine.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_tablayout_line));
                    optionalText.setTextColor(ContextCompat.getColor(this, R.color.white));
                    optionalLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_option));
                    viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_viewpager));
                    if (tabNoFutures != null) {
                        tabNoFutures.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_viewpager));
                    }
                    tabTextColor = getResources().getColorStateList(R.color.chart_selector_tab_font);
                    if (chartType == 2 || chartType == 5) {
                        dealTab.setTextColor(tabTextColor);
                        depthTab.setTextColor(tabTextColor);
                    }
                    if (chartType == 1) {
                        dealTab.setTextColor(tabTextColor);
                        depthTab.setTextColor(tabTextColor);
                        introduceTab.setTextColor(tabTextColor);
                    }
                }
            } else {
                if (!isLandscape) {
                    tabLine.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_tablayout_line_light));
                    optionalText.setTextColor(ContextCompat.getColor(this, R.color.home_gray));
                    optionalLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    if (tabNoFutures != null) {
                        tabNoFutures.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    }

                    tabTextColor = getResources().getColorStateList(R.color.chart_selector_tab_font_light);
                    if (chartType == 2 || chartType == 5) {
                        dealTab.setTextColor(tabTextColor);
                        depthTab.setTextColor(tabTextColor);
                    }
                    if (chartType == 1) {
                        dealTab.setTextColor(tabTextColor);
                        depthTab.setTextColor(tabTextColor);
                        introduceTab.setTextColor(tabTextColor);
                    }
                }

            }
        } else {
            chartView.changeIndexTheme();
        }

        // The style follows the sign of the interval, the same rule the interval listener uses.
        if (templateSetting.getTimeInterval() < 0) {
            chartView.setChartStyle(1);
        } else {
            chartView.setChartStyle(0);
        }

        // The label is copied from the selector view mapped to the stored interval. The interval
        // must therefore be a key in intervalIds, or the lookup fails.
        intervalText.setText(((TextView) findViewById(ChartSettingMaps.intervalIds.get(templateSetting.getTimeInterval()))).getText());
        if (templateSetting.getMainIndicator().equals("M")) {
            maText.setText(getResources().getText(R.string.chart_main_indicate));
        } else {
            maText.setText(templateSetting.getMainIndicator());
        }
        if (templateSetting.getSubIndicator().equals("I")) {
            macdText.setText(getResources().getText(R.string.chart_indicate));
        } else {
            macdText.setText(templateSetting.getSubIndicator());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, every open settings panel closes when the touch lands outside both
        // its head item and the panel itself. The parameter panel is also released.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX(), y = (int) ev.getY();

            if (intervalLayout.isSelected() && !isPointInView(intervalLayout, x, y) && !isPointInView(intervalSettings, x, y)) {
                intervalLayout.setSelected(false);
                intervalSettings.setVisibility(View.GONE);
            }
            if (maLayout.isSelected() && !isPointInView(maLayout, x, y) && !isPointInView(maSettings, x, y)) {
                maLayout.setSelected(false);
                maSettings.setVisibility(View.GONE);
            }
            if (macdLayout.isSelected() && !isPointInView(macdLayout, x, y) && !isPointInView(macdSettings, x, y)) {
                macdLayout.setSelected(false);
                macdSettings.setVisibility(View.GONE);
            }
            if (paramLayout.isSelected() && !isPointInView(paramLayout, x, y) && !isPointInView(paramSettings, x, y)) {
                paramLayout.setSelected(false);
                paramSettings.release();
            }
        }

        // An exception thrown while dispatching is printed and the event is reported as not
        // handled instead of crashing the screen.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * getDrawingRect supplies the width and height; left and top are replaced by the on-screen
     * position and that position is added to right and bottom. A view at (100, 200) sized 300×50
     * with no scroll gives (100, 200, 400, 250).
     */
    protected boolean isPointInView(View ancestorView, int x, int y) {
        int[] location = new int[2];
        ancestorView.getLocationOnScreen(location);
        Rect rect = new Rect();
        ancestorView.getDrawingRect(rect);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        return rect.contains(x, y);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Stores the callback in a static field, so the last one registered wins. onStop clears it,
     * and theme changes call it.
     */
    public void setThemeSetter(FragmentThemeCallBack callBack) {
        themeSetter = callBack;
    }


    /**
     * Also static and last-wins; it is called each time a scroll settles, and onStop clears it.
     */
    public void setChartListener(OnActionListener listener) {
        chartListener = listener;
    }

    /**
     * Assigned only in portrait init; introduceTab only for spot charts.
     */
    TextView depthTab, dealTab, introduceTab;
    ColorStateList tabTextColor;

    /**
     * Beyond the chart theme and the settings-row colour, every change is guarded by API 21 or
     * later, because Activity.getDrawable(int) needs that level. The light branch also overwrites
     * the shared tabTextColor field. Whatever the theme, an open parameter panel is closed and
     * released at the end.
     */
    public void applyTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            chartView.setTheme("dark");
            settingsHead.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_params_dark));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                intervalSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));
                maSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));
                macdSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));
                paramSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));
                intervalLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));
                maLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));
                macdLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));
                paramLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));
                intervalIcon.setBackground(getDrawable(R.drawable.icon_text_more_dark));
                macdIcon.setBackground(getDrawable(R.drawable.icon_text_more_dark));
                maIcon.setBackground(getDrawable(R.drawable.icon_text_more_dark));
                paramIcon.setBackground(getDrawable(R.drawable.icon_text_more_dark));

                intervalText.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.gray_99));
                maText.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.gray_99));
                macdText.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.gray_99));
                paramText.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.gray_99));
            }
        } else {
            chartView.setTheme("light");
            settingsHead.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_params_light));
            tabTextColor = getResources().getColorStateList(R.color.chart_settings_font_light);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intervalSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));
                maSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));
                macdSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));
                paramSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));
                intervalLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));
                maLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));
                macdLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));
                paramLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));
                intervalIcon.setBackground(getDrawable(R.drawable.icon_text_more_light));
                maIcon.setBackground(getDrawable(R.drawable.icon_text_more_light));
                macdIcon.setBackground(getDrawable(R.drawable.icon_text_more_light));
                paramIcon.setBackground(getDrawable(R.drawable.icon_text_more_light));
                intervalText.setTextColor(tabTextColor);
                maText.setTextColor(tabTextColor);
                macdText.setTextColor(tabTextColor);
                paramText.setTextColor(tabTextColor);
            }
        }
        if (paramLayout.isSelected()) {
            paramLayout.setSelected(false);
            paramSettings.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void applyLanguage() { // 应用自定义语言
        // Reads the saved language tag and splits it on "-": "en-US" gives language "en" and
        // country "US", while "fr" gives language "fr" only. An empty first part keeps the default
        // locale. A null or empty tag leaves the resources untouched.
        String lang = SPUtils.getString("sp_lang_setting", null, "lang_config");
        if (!TextUtils.isEmpty(lang)) {
            Locale loc = Locale.getDefault();
            if (!TextUtils.isEmpty(lang.split("-")[0])) {
                if (lang.split("-").length > 1 && !TextUtils.isEmpty(lang.split("-")[1])) {
                    loc = new Locale(lang.split("-")[0], lang.split("-")[1]);
                } else {
                    loc = new Locale(lang.split("-")[0]);
                }
            }

            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = loc;
            resources.updateConfiguration(config, dm);
        }
    }

    ImageView portraitButton;

    @SuppressLint("CheckResult")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;

    }


    /**
     * Types 2 and 5 first select the contract in their helper, then open their trade route. Types
     * 3 and 4 do nothing. Every other type takes the default branch, which opens the spot buy or
     * sell route according to the tapped button and passes the pair symbol.
     */
    View.OnClickListener tradeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tradeUrl = "main/spot/buy";
            switch (chartType) {
                default:
                    switch (v.getId()) {
                        case R.id.sell:
                            tradeUrl = "main/spot/sell";
                            break;
                        default:
                            tradeUrl = "main/spot/buy";
                            break;
                    }
                    String symbol = spotPair.symbol;
                    WebNavigator.INSTANCE.navigate(ChartActivity.this, tradeUrl, new Pair<>("symbol", symbol));
                    break;
                case 2:
                    FuturesContractHelper.getInstance().selectContractById(futuresContract.getId());
                    FuturesOrderConfig.getInstance().setSymbol(futuresContract.getSymbol());
                    WebNavigator.INSTANCE.navigate(ChartActivity.this, "main/futures/trade");
                    break;
                case 5:
                    SwapContractHelper.getInstance().selectContract(futuresContract.getContract());
                    WebNavigator.INSTANCE.navigate(ChartActivity.this, "main/futures/swap/trade");
                    break;
                case 3:
                case 4:
                    break;
            }
        }
    };


}
