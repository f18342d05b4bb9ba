/*
 * Bottom-sheet dialog for closing a futures position. It offers a limit close at an edited price
 * and amount, or a market close-all that hands off to CloseAllDialog. The caller must set the
 * position, symbol, contract value, context and listeners before the view is created, because
 * bindViews reads them at once. It prefills the price (preset price or average cost, converted
 * when a non-zero currency is selected) and the amount (available quantity, in contracts or coin
 * units). A shared TextWatcher keeps closePrice and amount in step with both fields and enables
 * the limit button; the values reach the caller only through the listener interfaces.
 */
package com.caltezo.okex.ui.futures.position;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.biz.bean.SymbolBean;
import com.caltezo.biz.futures.config.FuturesContractHelper;
import com.caltezo.biz.futures.config.FuturesSettings;
import com.caltezo.biz.futures.manager.FuturesCoinsManager;
import com.caltezo.biz.util.ExchangeRateStore;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.NumberFormatKt;
import com.caltezo.core.util.SpUtils;
import com.caltezo.core.widget.dialog.BaseDialog;
import com.caltezo.okex.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class FuturesClosePositionDialog extends BaseDialogFragment {

    protected EditText priceEdit;
    protected EditText amountEdit;
    protected TextView limitButton;
    protected TextView marketButton;
    protected TextView priceUnit;
    protected TextView amountUnit;
    protected String priceText;
    protected String amountText;
    protected String availableText;
    protected SymbolBean symbolBean = new SymbolBean();
    protected com.caltezo.okex.ui.futures.position.v2.PositionInfo position;
    protected double closePrice;
    /**
     * Close quantity in contracts; in coin-unit mode it is the entered coin amount divided by
     * contractValue, rounded down.
     */
    protected int amount;
    protected int mode = 1;

    /**
     * Coin amount per contract, used to convert between contracts and coin units; if it is 0 in
     * coin mode, the division in afterTextChanged throws and both values reset to 0.
     */
    protected double contractValue;
    protected OnCloseListener closeListener;
    protected OnCloseAllListener closeAllListener;
    /**
     * Takes priority over the position's average cost when it is positive.
     */
    protected double presetPrice;

    /**
     * Supplied through setContext rather than taken from the fragment; it is read for the
     * unit-type setting and used to build CloseAllDialog.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a state restore no view is returned, and onResume then dismisses the dialog
        // because getView is null.
        if (savedInstanceState != null) return null;
        Window window = getDialog().getWindow();
        // requestFeature must run before content is inflated; the window is then stretched to full
        // width and pinned to the bottom with no decor padding.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_futures_close_position, container);
        // Read before bindViews, which uses it as the amount unit label in contract mode.
        availableText = getResources().getString(R.string.futures_available_cont);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles the restored case where onCreateView returned null; dismissAllowingStateLoss
        // does not throw if state has already been saved.
        if (null == getView()) {
            dismissAllowingStateLoss();
        }
    }

    public void setSymbol(String symbol) {
        symbolBean.setSymbol(symbol);
    }

    public void setPresetPrice(double presetPrice) {
        this.presetPrice = presetPrice;
    }

    public void setContractValue(double value) {
        this.contractValue = value;
    }

    public void setPosition(com.caltezo.okex.ui.futures.position.v2.PositionInfo position) {
        this.position = position;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void bindViews(View view) {
        limitButton = view.findViewById(R.id.close_limit);
        // This empty listener is replaced at the end of bindViews, once price and amount are
        // known.
        limitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        marketButton = view.findViewById(R.id.close_all_at_market);

        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog uses the caller-supplied context because this fragment
                // dismisses itself right after show; only the positive click forwards to
                // closeAllListener, and both handlers return false.
                CloseAllDialog dialog = new CloseAllDialog(context);
                dialog.setPosition(position);
                dialog.setButtonClickListener(new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(BaseDialog dialog) {
                        if (null != closeAllListener) {
                            closeAllListener.onMarketCloseAll(FuturesClosePositionDialog.this);
                        }
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(BaseDialog dialog) {
                        return false;
                    }
                });
                dialog.show();
                dismiss();
            }
        });

        // 按持仓方向设置按钮背景色
        if (position.getSide() == 1) {
            marketButton.setBackgroundResource(R.drawable.futures_trade_open_short);
            limitButton.setBackgroundResource(R.drawable.futures_trade_open_short);
        } else {
            marketButton.setBackgroundResource(R.drawable.futures_trade_open_long);
            limitButton.setBackgroundResource(R.drawable.futures_trade_open_long);
        }

        priceEdit = view.findViewById(R.id.price_edit);
        priceUnit = view.findViewById(R.id.price_unit);
        amountEdit = view.findViewById(R.id.amount_edit);
        amountUnit = view.findViewById(R.id.amount_unit);

        // The keyboard is shown on the price field after a 100 ms delay rather than immediately,
        // so the freshly inflated field can be attached first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) priceEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(priceEdit, 0);
            }
        }, 100);

        // Price source order: a positive preset price, else the average cost, else closePrice
        // stays 0, which leaves the limit button disabled.
        if (presetPrice > 0) {
            closePrice = presetPrice;
        } else if (!TextUtils.isEmpty(position.getDetail().getAvgCost())) {
            closePrice = Double.parseDouble(position.getDetail().getAvgCost());
        }

        NumberFormat numberFormat = FuturesSettings.getPriceFormat(symbolBean.getSymbol());
        // In non-zero unit mode the price is shown in the native currency. closePrice is re-read
        // from the formatted text, so it matches what is shown: 100 USD at a rate of 7 shows 700,
        // and 700 is what onLimitClose receives.
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            priceUnit.setText(FuturesContractHelper.getInstance().getNativeCurrency().toUpperCase());
            priceEdit.setText(numberFormat.format(closePrice * ExchangeRateStore.getUsdCnyRate()));
            closePrice = Double.parseDouble(priceEdit.getText().toString());
        } else {
            // In USD mode closePrice is not re-read, so it keeps full precision while the field
            // shows the formatted value.
            priceUnit.setText("USD");
            priceEdit.setText(numberFormat.format(closePrice));
        }

        // Available quantity in contracts; it stays 0 when the string is empty.
        if (!TextUtils.isEmpty(position.getDetail().getAvailQty())) {
            amount = Integer.parseInt(position.getDetail().getAvailQty());
        }

        // Unit type 1 shows whole contracts; otherwise the amount becomes coin units as amount ×
        // contractValue, e.g. 3 contracts at 0.01 each is 0.03 before formatting to the symbol's
        // size digits.
        if (FuturesSettings.getContractUnitType(context) == 1) {
            amountEdit.setText("" + amount);
            amountUnit.setText(availableText);
            amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            String unit = FuturesCoinsManager.INSTANCE.querySymbolDesc(symbolBean.getSymbol());
            int digit = FuturesContractHelper.getInstance().getSizeDigit(symbolBean.getSymbol());
            amountEdit.setText(NumberFormatKt.limitFmtUp(digit, amount * contractValue));
            amountUnit.setText(unit);
            SpUtils.attachDecimalWatcher(amountEdit, 4);
        }

        /**
         * 委托数量 > 最大可委托 则禁用按市价平仓
         */
        int maxDealAmount = FuturesContractHelper.getInstance().getMaxDealAmount(symbolBean.getSymbol());
        // With an empty quantity, setMarketEnabled is not called and the button keeps its initial
        // state.
        if (!TextUtils.isEmpty(position.getDetail().getQty())) {
            setMarketEnabled(Integer.parseInt(position.getDetail().getQty()) <= maxDealAmount);
        }

        // Mirrors the check in afterTextChanged, so the initial state matches what editing would
        // produce.
        limitButton.setEnabled(closePrice > 0 && amount > 0);

        priceEdit.setSelection(priceEdit.getText().length());
        amountEdit.setSelection(amountEdit.getText().length());

        // The watchers are attached only after the fields are prefilled, so the setText calls
        // above do not trigger them.
        SpUtils.attachDecimalWatcher(priceEdit, numberFormat.getMaximumFractionDigits());
        priceEdit.addTextChangedListener(inputWatcher);
        amountEdit.addTextChangedListener(inputWatcher);

        limitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != closeListener) {
                    try {
                        // Any exception from the listener is swallowed, and the dialog dismisses
                        // either way.
                        closeListener.onLimitClose(FuturesClosePositionDialog.this, closePrice, amount);
                    } catch (Exception ignored) {
                    }
                }
                dismiss();
            }
        });

    }

    /**
     * Shared by both fields. onTextChanged snapshots both texts and fixes leading zeros and bare
     * decimal points. afterTextChanged then parses those snapshots into closePrice and amount.
     */
    protected TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            amountText = amountEdit.getText().toString();

            priceText = priceEdit.getText().toString();

            // 规范输入中的前导 0 与小数点
            if (FuturesSettings.getContractUnitType(context) == 1) {
                // A leading zero is dropped and the following digits are kept, e.g. "05" becomes "5". The setText
                // call re-enters this watcher.
                if (amountText.startsWith("0")
                        && amountText.trim().length() > 1) {
                    amountEdit.setText(amountText.substring(1));
                    amountEdit.setSelection(amountEdit.getText().length());
                }
            } else {
                // Coin mode (type 0): a lone "." becomes "0.", and a two-character amount such as
                // "05" becomes "0.5"; the return skips the price check, since setText re-enters
                // this watcher anyway.
                if (FuturesSettings.getContractUnitType(context) == 0) {
                    if (".".equals(amountText)) {
                        amountEdit.setText("0.");
                        amountEdit.setSelection(2);
                        return;
                    } else if (amountText.startsWith("0")
                            && amountText.length() == 2
                            && !amountText.substring(1, 2).equals(".")) {
                        amountEdit.setText("0." + s.subSequence(1, 2));
                        amountEdit.setSelection(3);
                        return;
                    }
                }

                // Price normalization runs only when the unit type is not 1, e.g. "07" becomes
                // "0.7"; in contract mode a price like "07" is left as typed.
                if (".".equals(priceText)) {
                    priceEdit.setText("0.");
                    priceEdit.setSelection(2);
                } else if (priceText.startsWith("0")
                        && priceText.length() == 2
                        && !priceText.substring(1, 2).equals(".")) {
                    priceEdit.setText("0." + s.subSequence(1, 2));
                    priceEdit.setSelection(3);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Commas are stripped so grouped text such as "1,234.5" parses to 1234.5.
                closePrice = Double.parseDouble(priceText.replace(",", ""));
                if (FuturesSettings.getContractUnitType(context) == 1) {
                    amount = Integer.parseInt(amountText.replace(",", ""));
                } else {
                    // Converts coin amount to contracts by truncation: 0.035 with contractValue
                    // 0.01 yields 3.
                    amount = new BigDecimal(amountText.replace(",", ""))
                            .divide(BigDecimal.valueOf(contractValue), 0, RoundingMode.DOWN).intValue();
                }
            } catch (Exception ignored) {
                // Any parse failure, such as an empty field or a lone ".", zeroes both values and
                // so disables the limit button.
                closePrice = 0;
                amount = 0;
            }
            limitButton.setEnabled(closePrice > 0 && amount > 0);
        }
    };

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCloseAllListener(OnCloseAllListener closeAllListener) {
        this.closeAllListener = closeAllListener;
    }

    /**
     * closeAmount is always in contracts; closePrice is in whichever currency the price field
     * shows.
     */
    public interface OnCloseListener {
        void onLimitClose(FuturesClosePositionDialog dialog, double closePrice, int closeAmount);
    }

    public interface OnCloseAllListener {
        void onMarketCloseAll(FuturesClosePositionDialog dialog);
    }

    /**
     * 设置市价全平按钮是否可用、可点击
     *
     * @param enabled
     */
    private void setMarketEnabled(boolean enabled) {
        marketButton.setEnabled(enabled);
        marketButton.setClickable(enabled);
    }
}
