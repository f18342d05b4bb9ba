/*
 * Builds a panel for editing the parameters of the main and sub indicators of one data source,
 * then applies and saves them. setup inflates the binding, takes both indicators from
 * IndicatorManager and puts them in an IndicatorSlots holder that the binding reads values from.
 * It then wires ten parameter fields to one shared ParamSettingsHelper. The helper tracks which
 * field has focus and writes typed or stepped values into that field's parameter, and also into
 * the matching parameter of a same-named sub indicator. It keeps the modified labels and the
 * enabled state of the step views in line with those values. setDataSourceName must run before
 * setup, and applyIndicators commits the edits, saves them, releases the view and then notifies
 * the callback.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caltezo.core.util.DensityUtil;
import com.caltezo.core.util.SPUtils;
import com.caltezo.okex.R;
import com.caltezo.okex.databinding.ChartParamSettingsBinding;
import com.caltezo.okex.ui.market.kline.library.IndicatorManager;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.indicator.impl.IndicatorUtils;
import com.caltezo.okex.ui.market.kline.library.indicator.impl.SpecialIndicator;
import com.caltezo.okex.ui.market.kline.util.ChartTypeUtil;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 功能：设置基线参数的View
 */

public class ChartParamSettingsView extends FrameLayout {

    /**
     * Null after release; refreshButtons and syncValueState check it because they can still run
     * after that.
     */
    ChartParamSettingsBinding binding;
    ParamSettingsHelper settingsHelper;
    /**
     * Both switch listeners call this without a null check, so it must be set before the user can
     * toggle them; notifyIndex and applyIndicators do check it.
     */
    ChartParamCallback callback;
    /**
     * Loaded from the "chart_axis" preference in setup, default true, where it picks the
     * background colours.
     */
    boolean axisChecked = true;
    /**
     * Key for the IndicatorManager lookups in setup and for IndicatorUtils.saveParams in
     * applyIndicators, so it must be set before setup runs.
     */
    String dataSourceName = "";

    /**
     * Events leaving the panel: the two switches report their new state, notifyIndex forwards an
     * indicator choice, and onApplied fires after applyIndicators has committed the edits and
     * released the view.
     */
    public interface ChartParamCallback {

        void onThemeToggled(boolean checked);

        void onAxisToggled(boolean checked);

        void onIndexChanged(int position);

        void onApplied();
    }

    public ChartParamSettingsView(Context context) {
        super(context);
    }

    public ChartParamSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartParamSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataSourceName(String chosen) {
        this.dataSourceName = chosen;
    }

    /**
     * Returns true in every case; each call inflates and attaches another copy of the layout into
     * this view.
     */
    public boolean setup() {

        final IndicatorSlots slots = new IndicatorSlots();

        this.binding = ChartParamSettingsBinding.inflate(LayoutInflater.from(getContext()), this, true);

        this.settingsHelper = new ParamSettingsHelper();
        this.binding.setCallback(settingsHelper);
        this.binding.setSettingsListener(slots);

        IndicatorManager manager = IndicatorManager.getInstance();

        // A SpecialIndicator main indicator is not edited here, so slot 0 stays empty; beginEdit
        // is paired with the applyEdit in applyIndicators.
        Indicator primaryIndicator = manager.getMainIndicator(dataSourceName);
        if (primaryIndicator != null && !(primaryIndicator instanceof SpecialIndicator)) {
            primaryIndicator.beginEdit();
            slots.indicators[0] = primaryIndicator;
        }


        Indicator secondaryIndicator = manager.getSubIndicator(dataSourceName);
        // A sub indicator with no parameters is skipped. One with the same name as the main
        // indicator goes into secondaryIndicator instead of slot 1, and the focus listener then
        // mirrors each edit into its parameter at the same position.
        if (secondaryIndicator != null && secondaryIndicator.getParamCount() > 0) {
            secondaryIndicator.beginEdit();
            if (primaryIndicator != null && primaryIndicator.getName().equals(secondaryIndicator.getName()))
                slots.secondaryIndicator = secondaryIndicator;
            else
                slots.indicators[1] = secondaryIndicator;
        }

        // Slot 2 ends up as the sub indicator when slot 1 is filled, otherwise as the main
        // indicator, otherwise null.
        if (slots.indicators[0] == null && slots.indicators[1] == null) slots.indicators[2] = null;
        if (slots.indicators[0] != null) {
            slots.indicators[2] = slots.indicators[0];

            if (slots.indicators[0].getName().equals("BOLL")) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) binding.llBollContainer.getLayoutParams();
                // dp2px turns 44dp into pixels for the screen density, e.g. 132px at density 3.
                llp.height = DensityUtil.dp2px(getContext(), 44f);
                binding.llBollContainer.setLayoutParams(llp);
                binding.llSettingsRoot.setVisibility(View.GONE);
            }

            boolean isModified = false;
            // Marks the main indicator as modified when any shown value differs from its default,
            // e.g. default 20 and value 26 give text "26", parsed 26.0 != 20.0, so tvRangeLabel is
            // selected.
            for (int i = 0; i < primaryIndicator.getParamCount(); i++) {
                Expression.ExpressionParam p = primaryIndicator.getParam(i);
                if (binding.getSettingsListener().getParamText(0, i) != null && p.getDefaultValue() != Double.parseDouble(binding.getSettingsListener().getParamText(0, i)))
                    isModified = true;
            }

            binding.tvRangeLabel.setSelected(isModified);
        }
        if (slots.indicators[1] != null) {
            slots.indicators[2] = slots.indicators[1];

            // Same check for the sub indicator in slot 1, driving tvBollLabel instead.
            boolean isModified = false;
            for (int i = 0; i < secondaryIndicator.getParamCount(); i++) {
                Expression.ExpressionParam p = secondaryIndicator.getParam(i);
                if (binding.getSettingsListener().getParamText(1, i) != null && p.getDefaultValue() != Double.parseDouble(binding.getSettingsListener().getParamText(1, i)))
                    isModified = true;
            }
            binding.tvBollLabel.setSelected(isModified);
        }

        //主题
        binding.swMaSwitch.setChecked(SPUtils.getBoolean("chart_theme", true));
        // The listener is attached after setChecked, so restoring the saved theme state cannot
        // reach the callback.
        binding.swMaSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                callback.onThemeToggled(isChecked);
            }
        });

        // Reads the saved axis state, default true; the three views get the dark or the light
        // setting background depending on it.
        axisChecked = SPUtils.getBoolean("chart_axis", true);
        binding.swBollSwitch.setChecked(axisChecked);
        if (axisChecked) {
            binding.tvThemeLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg));
            binding.tvConfirmButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg));
            binding.tvResetButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg));
        } else {
            binding.tvThemeLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg_light));
            binding.tvConfirmButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg_light));
            binding.tvResetButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.chart_color_text_setting_bg_light));
        }
        binding.swBollSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                callback.onAxisToggled(isChecked);
            }
        });

        // Selects the type labels from ChartTypeUtil.getType(): 0 selects tvMaLabel and
        // tvEmaLabel, 1 selects tvWmaLabel, 2 selects tvSmaLabel.
        binding.tvMaLabel.setSelected(ChartTypeUtil.getType() == 0);
        binding.tvWmaLabel.setSelected(ChartTypeUtil.getType() == 1);
        binding.tvSmaLabel.setSelected(ChartTypeUtil.getType() == 2);
        binding.tvEmaLabel.setSelected(ChartTypeUtil.getType() == 0);

        // Needs the binding and settingsHelper created above, since it hands the helper's
        // listeners to every parameter field.
        bindListeners();

        return true;
    }

    /**
     * Drops the binding and removes the inflated layout; applyIndicators calls this before
     * onApplied.
     */
    public void release() {
        binding = null;
        removeAllViews();
    }

    public void setChartParamSettingCallback(ChartParamCallback callback) {
        this.callback = callback;
    }

    /**
     * Value holder set on the binding: slots 0 and 1 are the editable main and sub indicators,
     * slot 2 repeats whichever of them setup assigned last, and secondaryIndicator is a same-named
     * sub indicator whose parameters follow the main ones.
     */
    public static class IndicatorSlots {
        public Indicator secondaryIndicator;
        public Indicator[] indicators = new Indicator[3];

        public Indicator getIndicator(int index) {

            // Indexes above 2 give null instead of an exception.
            if (index > indicators.length - 1) return null;
            return indicators[index];
        }

        public Expression.ExpressionParam getParam(int index, int paramIndex) {
            Indicator indicator = getIndicator(index);
            // Null when the slot is empty or paramIndex is past the last parameter, e.g.
            // paramIndex 3 on an indicator with 3 parameters.
            if (indicator == null || paramIndex > indicator.getParamCount() - 1) return null;
            return indicator.getParam(paramIndex);
        }

        public String getIndicatorName(int index) {
            Indicator indicator = getIndicator(index);
            return indicator == null ? "" : indicator.getName();
        }

        /**
         * Formats with US symbols and no grouping so the text parses back with Double.parseDouble:
         * 1000.0 becomes "1000", 12.5 stays "12.5", and the default three fraction digits turn
         * 0.12345 into "0.123". Gives an empty string for a missing slot or parameter.
         */
        public String getParamText(int index, int paramIndex) {
            Expression.ExpressionParam p = getParam(index, paramIndex);
            if (p == null) return "";
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            nf.setGroupingUsed(false);
            return nf.format(p.getValue());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper exists only after setup; this stops any held step loop still queued once the
        // view leaves the window.
        if (this.settingsHelper != null) {
            this.settingsHelper.cancelPending();
        }
    }

    /**
     * Editing state shared by all parameter fields: the field that last gained focus sets
     * currentParam, linkedParam and rowIndex, and the text watcher, the step methods and the reset
     * all act on them. As an inner class it reads the view's binding, callback and dataSourceName
     * directly.
     */
    public class ParamSettingsHelper {

        /**
         * Parameter behind the focused field; null before any focus and for a moment during
         * resetIndicator, which makes the text watcher ignore changes.
         */
        Expression.ExpressionParam currentParam;
        /**
         * Same-position parameter of secondaryIndicator; it receives every value written into
         * currentParam.
         */
        Expression.ExpressionParam linkedParam;
        /**
         * Slot of the focused field: 0 updates tvRangeLabel, any other value updates tvBollLabel.
         */
        int rowIndex = 0;

        /**
         * Repeat loop for held step buttons: message 1 steps up and -1 steps down, and each step
         * reposts itself after 100 ms while the bound allows another. E.g. value 18, max 20: 19,
         * repost, 20, canIncrease false, loop ends. Built with the no-argument constructor, it
         * uses the looper of the thread that creates the helper.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        decreaseValue();
                        if (canDecrease()) handler.sendEmptyMessageDelayed(-1, 100);
                        break;
                    case 1:
                        increaseValue();
                        if (canIncrease()) handler.sendEmptyMessageDelayed(1, 100);
                        break;
                }
            }
        };
        /**
         * The focused parameter field, which the step methods also write to; it is always one of
         * the ten fields wired in bindListeners.
         */
        EditText editText;
        /**
         * 输入框文本变化监听
         */
        public TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i < 0) return;
                // Does nothing until a focused field has a parameter; resetIndicator relies on
                // this by clearing currentParam while it rebinds.
                if (currentParam == null) return;

                EditText editText = ParamSettingsHelper.this.editText;
                try {
                    int value;
                    // An empty field counts as 0 here and is raised to the minimum further down.
                    if (editText != null) {
                        //允许输入0，空格等一系列操作
                        if (TextUtils.isEmpty(charSequence)) {
                            value = 0;
                        } else {
                            // A non-integer such as "1.5" or "-" throws; the catch only logs it,
                            // so the parameter keeps its old value.
                            value = Integer.parseInt(charSequence.toString());
                        }

                        //如果输入0，则第一个字符不能为0
                        if (charSequence.toString().length() >= 2 && charSequence.toString().startsWith("0")) {
                            // Drops one leading zero and returns; setText runs this watcher again
                            // on the shorter text, e.g. "05" becomes "5" and that second pass
                            // stores 5, with the cursor at the new end.
                            editText.setText(charSequence.toString().substring(1));
                            editText.setSelection(charSequence.toString().length() - 1);
                            return;
                        }

                        //如果输入的基线超过了最大值，则显示最大值
                        if (value > currentParam.getMaxValue()) {
                            // Input above the max is replaced by the max, e.g. "500" with max 250
                            // shows "250" and stores 250, and the nested watcher pass from setText
                            // stores it again. Bounds are cast to int, so a bound of 2.5 shows as
                            // 2.
                            value = (int) currentParam.getMaxValue();
                            String displayValue = String.valueOf((int) currentParam.getMaxValue());
                            editText.setText(displayValue);
                        } else if (value < currentParam.getMinValue() || TextUtils.isEmpty(charSequence)) {
                            // Empty text also lands here, so clearing a field shows and stores the
                            // minimum.
                            value = (int) currentParam.getMinValue();
                            String displayValue = String.valueOf((int) currentParam.getMinValue());
                            editText.setText(displayValue);
                        }

                        // Only whole numbers are stored; the linked parameter gets the same value.
                        currentParam.setValue((double) value);
                        if (linkedParam != null) linkedParam.setValue((double) value);
                    }
                } catch (NumberFormatException e) {
                    Log.e("ChartParamSettingsView", "NumberFormatException:" + e.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the cursor at the end after any programmatic replacement, then refreshes
                // the modified label and the enabled state of the step views.
                if (editText != null) {
                    editText.setSelection(editText.getText().length());
                    syncValueState();
                    refreshButtons();
                }
            }
        };

        /**
         * 输入框焦点变化监听
         */
        public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus counts, and refocusing the same field keeps the state. Tags
                // are "row,param" strings, e.g. "1,2" sets rowIndex 1 and parameter 2 of slot 1.
                if (b) {
                    if (editText == view) {
                        return;
                    }
                    if (editText != null) editText.setSelected(false);
                    editText = (EditText) view;

                    int index = Integer.valueOf(((String) view.getTag()).split(",")[0]);
                    int paramIndex = Integer.valueOf(((String) view.getTag()).split(",")[1]);
                    rowIndex = index;

                    currentParam = binding.getSettingsListener().getParam(index, paramIndex);

                    Indicator linked = binding.getSettingsListener().secondaryIndicator;
                    // linkedParam is reassigned only when a secondaryIndicator exists.
                    if (linked != null) linkedParam = linked.getParam(paramIndex);
                    view.setSelected(true);
                    refreshButtons();
                }

            }
        };

        /**
         * True while one more step up stays under the max, false with no focused parameter; used
         * by the repeat loop and by refreshButtons.
         */
        boolean canIncrease() {
            return currentParam != null && currentParam.getValue() < currentParam.getMaxValue();
        }

        boolean canDecrease() {

            return currentParam != null && currentParam.getValue() > currentParam.getMinValue();
        }

        /**
         * tvThemeLabel is enabled by canIncrease and tvConfirmButton by canDecrease; nothing
         * happens after release.
         */
        void refreshButtons() {
            if (binding != null) {
                ChartParamSettingsView.this.binding.tvThemeLabel.setEnabled(canIncrease());
                ChartParamSettingsView.this.binding.tvConfirmButton.setEnabled(canDecrease());
            }
        }

        //根据值和默认值得不同来判断是否文字选中
        void syncValueState() {
            if (binding != null && currentParam != null) {
                boolean isModified = false;
                // Compares the default with the number parsed from the focused field, e.g. default
                // 26 with text "26" clears the label and text "30" selects it.
                if (currentParam.getDefaultValue() != Double.parseDouble(editText.getText().toString())) {
                    isModified = true;
                }
                if (rowIndex == 0)
                    binding.tvRangeLabel.setSelected(isModified);
                else binding.tvBollLabel.setSelected(isModified);
            }
        }

        /**
         * 切换指标
         */
        public void notifyIndex(int indicatorIndex) {
            // Only forwards the choice; this view does not reload any indicator itself.
            if (callback != null) {
                callback.onIndexChanged(indicatorIndex);
            }
        }

        /**
         * 重置某个指标
         */
        public void resetIndicator(int indicatorIndex) {

            // Sets every parameter of the chosen slot back to its default, then sets the same
            // slots object again and flushes the binding so the fields show the defaults at once.
            Indicator indicator = binding.getSettingsListener().getIndicator(indicatorIndex);

            if (indicator != null) {
                for (int i = 0; i < indicator.getParamCount(); i++) {
                    Expression.ExpressionParam p = indicator.getParam(i);
                    p.setValue(p.getDefaultValue());
                }

                // currentParam and linkedParam are cleared around the rebind so the text watcher
                // returns early instead of writing or clamping values; they are restored after
                // executePendingBindings has run the update synchronously.
                Expression.ExpressionParam focusedParam = currentParam;
                Expression.ExpressionParam focusedLinkedParam = linkedParam;
                currentParam = null;
                linkedParam = null;
                binding.setSettingsListener(binding.getSettingsListener());
                binding.executePendingBindings();
                currentParam = focusedParam;
                linkedParam = focusedLinkedParam;
                // Default values count as unmodified, so the slot's label is cleared; any index
                // other than 0 clears tvBollLabel.
                if (indicatorIndex == 0)
                    binding.tvRangeLabel.setSelected(false);
                else binding.tvBollLabel.setSelected(false);
                refreshButtons();
            }
        }

        /**
         * 增加指标的值
         */
        public void increaseValue() {

            // Adds 1 without checking the max itself; the setText below passes through the text
            // watcher, which clamps the field and the parameter to the max. E.g. 20 becomes 21 and
            // shows as "21".
            if (currentParam == null) return;

            double currentValue = currentParam.getValue();
            currentValue += 1;
            currentParam.setValue(currentValue);
            if (linkedParam != null) linkedParam.setValue(currentValue);
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            nf.setGroupingUsed(false);
            editText.setText(nf.format(currentValue));
            syncValueState();
            refreshButtons();
        }

        /**
         * Sends the first step at once to start the repeat loop, and returns true to mark the
         * event as handled.
         */
        public boolean startIncreasing() {
            handler.sendEmptyMessage(1);
            return true;
        }

        public boolean handleIncreaseTouch(View view, MotionEvent motionEvent) {
            // Ends the loop on release or cancel; returning false lets the touch continue to the
            // view's normal handling.
            if ((motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) && handler.hasMessages(1))
                handler.removeMessages(1);
            return false;
        }

        /**
         * 减少指标的值
         */
        public void decreaseValue() {

            // Mirror of increaseValue: subtracts 1, and the text watcher lifts any value below the
            // min back up to it.
            if (currentParam == null) return;

            double currentValue = currentParam.getValue();
            currentValue -= 1;
            currentParam.setValue(currentValue);
            if (linkedParam != null) linkedParam.setValue(currentValue);
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            nf.setGroupingUsed(false);
            editText.setText(nf.format(currentValue));
            syncValueState();
            refreshButtons();
        }

        /**
         * Starts the decrease loop with an immediate step and returns true to mark the event as
         * handled.
         */
        public boolean startDecreasing() {
            handler.sendEmptyMessage(-1);
            return true;
        }

        public boolean handleDecreaseTouch(View view, MotionEvent motionEvent) {
            // Ends the decrease loop on release or cancel and returns false so the touch
            // continues.
            if ((motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) && handler.hasMessages(-1))
                handler.removeMessages(-1);
            return false;
        }

        /**
         * 确定，指标生效
         */
        public void applyIndicators() {

            // Commits each filled slot with applyEdit, recalculates it and saves its parameter
            // text under the current data source name.
            for (Indicator indicator : binding.getSettingsListener().indicators) {
                if (indicator != null) {
                    indicator.applyEdit();
                    indicator.recalculate();

                    //存储参数
                    IndicatorUtils.saveParams(dataSourceName, indicator.getName(), indicator.getParamsText());
                }
            }
            // The linked sub indicator is committed and recalculated but not saved here.
            Indicator linked = binding.getSettingsListener().secondaryIndicator;
            if (linked != null) {
                linked.applyEdit();
                linked.recalculate();
            }

            // release runs before onApplied, so the callback sees a view with no binding and no
            // children.
            release();

            if (callback != null) {
                callback.onApplied();
            }
        }

        public void cancelPending() {
            // Removes every pending step message; onDetachedFromWindow calls it.
            handler.removeCallbacksAndMessages(null);
        }

    }

    private void bindListeners() {
        // All ten fields share one focus listener and one text watcher; the helper tells them
        // apart by the focused view and its tag.
        binding.etParam0.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam1.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam6.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam7.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam8.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam9.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam2.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam3.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam4.setOnFocusChangeListener(settingsHelper.focusListener);
        binding.etParam5.setOnFocusChangeListener(settingsHelper.focusListener);


        binding.etParam0.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam1.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam6.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam7.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam8.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam9.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam2.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam3.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam4.addTextChangedListener(settingsHelper.textWatcher);
        binding.etParam5.addTextChangedListener(settingsHelper.textWatcher);

    }
}
