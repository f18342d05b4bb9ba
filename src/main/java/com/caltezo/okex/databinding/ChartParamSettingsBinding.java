/*
 * Binds a chart indicator settings panel: up to three indicator rows with names, ten parameter
 * fields addressed by row and column, and buttons whose clicks, long clicks and touches go to a
 * ParamSettingsHelper. Data flows one way, from an IndicatorSlots object set through
 * setSettingsListener or setVariable id 78 into executeBindings. That method reads every slot,
 * hides rows and fields whose values are null, and writes their texts. Event handlers read the
 * current helper when the event happens, so setCallback needs no rebind. Setters share mDirtyFlags
 * under the object lock, and inflate builds instances from view_chart_param_settings.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.ui.view.ChartParamSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.SwitchButton;
import com.caltezo.okex.ui.market.kline.util.ChartTypeUtil;

/**
 * Implementing the three listener interfaces lets each click, long-click and touch listener
 * created in the constructor call back into the _internalCallback methods below with its own
 * source id.
 */
public class ChartParamSettingsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener,
        android.databinding.generated.callback.OnLongClickListener.Listener, android.databinding.generated.callback.OnTouchListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Id-only views take slots 26 to 30 of the bindings array; unlike the expression views,
        // they get no tag reset in the constructor.
        sViewsWithIds.put(R.id.tv_theme, 26);
        sViewsWithIds.put(R.id.chart_them_button, 27);
        sViewsWithIds.put(R.id.tv_range, 28);
        sViewsWithIds.put(R.id.chart_range_button, 29);
        sViewsWithIds.put(R.id.chart_boll, 30);
    }

    // views
    @NonNull
    public final TextView tvThemeLabel;
    @NonNull
    public final LinearLayout llSettingsRoot;
    @NonNull
    public final TextView tvRangeLabel;
    @NonNull
    public final TextView tvBollLabel;
    @NonNull
    public final TextView tvMaLabel;
    @NonNull
    public final TextView tvEmaLabel;
    @NonNull
    public final TextView tvSmaLabel;
    @NonNull
    public final TextView tvWmaLabel;
    @NonNull
    public final LinearLayout llBollContainer;
    @NonNull
    public final SwitchButton swBollSwitch;
    @NonNull
    public final SwitchButton swMaSwitch;
    @NonNull
    public final EditText etParam0;
    @NonNull
    public final EditText etParam1;
    @NonNull
    public final EditText etParam2;
    @NonNull
    public final EditText etParam3;
    @NonNull
    public final EditText etParam4;
    @NonNull
    public final EditText etParam5;
    @NonNull
    public final EditText etParam6;
    @NonNull
    public final EditText etParam7;
    @NonNull
    public final EditText etParam8;
    @NonNull
    public final EditText etParam9;
    @NonNull
    private final LinearLayout llRowOne;
    @NonNull
    private final LinearLayout llRowTwo;
    @NonNull
    private final TextView tvRowOne;
    @NonNull
    private final TextView tvRowTwo;
    @NonNull
    private final LinearLayout llRowThree;
    @NonNull
    private final TextView tvRowThree;
    @NonNull
    public final TextView tvResetButton;
    @NonNull
    public final TextView tvConfirmButton;
    @NonNull
    public final TextView tvRangeButton;
    @NonNull
    public final TextView tvThemeButton;
    // variables
    @Nullable
    private ChartTypeUtil mDataListener;
    @Nullable
    private ChartParamSettingsView.IndicatorSlots mSettingsListener;
    @Nullable
    private ChartParamSettingsView.ParamSettingsHelper mCallback;
    // listeners
    @Nullable
    private final View.OnClickListener clickListener0;
    @Nullable
    private final View.OnClickListener clickListener1;
    @Nullable
    private final View.OnLongClickListener longClickListener0;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private final View.OnTouchListener touchListener0;
    @Nullable
    private final View.OnClickListener clickListener3;
    @Nullable
    private final View.OnTouchListener touchListener1;
    @Nullable
    private final View.OnClickListener clickListener4;
    @Nullable
    private final View.OnLongClickListener longClickListener1;
    @Nullable
    private final View.OnClickListener clickListener5;
    @Nullable
    private final View.OnClickListener clickListener6;
    @Nullable
    private final View.OnClickListener clickListener7;
    @Nullable
    private final View.OnClickListener clickListener8;
    /**
     * Every bit is set until invalidateAll runs, so hasPendingBindings is true from construction
     * onward.
     */
    private long mDirtyFlags = -1;

    public ChartParamSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // There are 31 slots: 0 to 25 hold views with bound expressions or listeners, and 26 to 30
        // hold the id-only views from the table above.
        final Object[] bindings = mapBindings(bindingComponent, view, 31, sIncludes, sViewsWithIds);
        this.tvThemeLabel = (TextView) bindings[23];
        this.tvThemeLabel.setTag(null);
        // Slot 30 is the view with id chart_boll in the table above.
        this.llSettingsRoot = (LinearLayout) bindings[30];
        this.tvRangeLabel = (TextView) bindings[9];
        this.tvRangeLabel.setTag(null);
        this.tvBollLabel = (TextView) bindings[16];
        this.tvBollLabel.setTag(null);
        this.tvMaLabel = (TextView) bindings[17];
        this.tvMaLabel.setTag(null);
        this.tvEmaLabel = (TextView) bindings[20];
        this.tvEmaLabel.setTag(null);
        this.tvSmaLabel = (TextView) bindings[19];
        this.tvSmaLabel.setTag(null);
        this.tvWmaLabel = (TextView) bindings[18];
        this.tvWmaLabel.setTag(null);
        this.llBollContainer = (LinearLayout) bindings[1];
        this.llBollContainer.setTag(null);
        this.swBollSwitch = (SwitchButton) bindings[29];
        this.swMaSwitch = (SwitchButton) bindings[27];
        this.etParam0 = (EditText) bindings[3];
        // Each parameter field keeps a "row,column" tag instead of a cleared one, and the tag
        // matches the indexes executeBindings uses for that field; for example, etParam6 is tagged
        // "0,2" and shows getParamText(0, 2). Row 0 spans columns 0 to 5 and row 1 spans columns 0
        // to 3.
        this.etParam0.setTag("0,0");
        this.etParam1 = (EditText) bindings[4];
        this.etParam1.setTag("0,1");
        this.etParam2 = (EditText) bindings[12];
        this.etParam2.setTag("1,0");
        this.etParam3 = (EditText) bindings[13];
        this.etParam3.setTag("1,1");
        this.etParam4 = (EditText) bindings[14];
        this.etParam4.setTag("1,2");
        this.etParam5 = (EditText) bindings[15];
        this.etParam5.setTag("1,3");
        this.etParam6 = (EditText) bindings[5];
        this.etParam6.setTag("0,2");
        this.etParam7 = (EditText) bindings[6];
        this.etParam7.setTag("0,3");
        this.etParam8 = (EditText) bindings[7];
        this.etParam8.setTag("0,4");
        this.etParam9 = (EditText) bindings[8];
        this.etParam9.setTag("0,5");
        this.llRowOne = (LinearLayout) bindings[0];
        this.llRowOne.setTag(null);
        this.llRowTwo = (LinearLayout) bindings[10];
        this.llRowTwo.setTag(null);
        this.tvRowOne = (TextView) bindings[11];
        this.tvRowOne.setTag(null);
        this.tvRowTwo = (TextView) bindings[2];
        this.tvRowTwo.setTag(null);
        this.llRowThree = (LinearLayout) bindings[21];
        this.llRowThree.setTag(null);
        this.tvRowThree = (TextView) bindings[22];
        this.tvRowThree.setTag(null);
        this.tvResetButton = (TextView) bindings[25];
        this.tvResetButton.setTag(null);
        this.tvConfirmButton = (TextView) bindings[24];
        this.tvConfirmButton.setTag(null);
        this.tvRangeButton = (TextView) bindings[28];
        this.tvThemeButton = (TextView) bindings[26];
        setRootTag(view);
        // The second argument is the source id that picks the case in _internalCallbackOnClick,
        // OnLongClick or OnTouch; the thirteen listeners use ids 1 to 13, each exactly once.
        this.clickListener0 = new android.databinding.generated.callback.OnClickListener(this, 13);
        this.clickListener1 = new android.databinding.generated.callback.OnClickListener(this, 7);
        this.longClickListener0 = new android.databinding.generated.callback.OnLongClickListener(this, 11);
        this.clickListener2 = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.touchListener0 = new android.databinding.generated.callback.OnTouchListener(this, 12);
        this.clickListener3 = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.touchListener1 = new android.databinding.generated.callback.OnTouchListener(this, 9);
        this.clickListener4 = new android.databinding.generated.callback.OnClickListener(this, 10);
        this.longClickListener1 = new android.databinding.generated.callback.OnLongClickListener(this, 8);
        this.clickListener5 = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.clickListener6 = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.clickListener7 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clickListener8 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x8, so the first executeBindings attaches all listeners and reads the slots;
        // while no settings listener is set, that pass hides every row and field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any other pending bits; 0x8 alone is enough, because every block in
            // executeBindings tests either 0x8 or the 0xa mask that contains it.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 10, 78 and 45 select the data listener, the settings listener and the callback; any
        // other id returns false, which tells the caller the variable does not belong to this
        // layout.
        if (10 == variableId) {
            setDataListener((ChartTypeUtil) variable);
        } else if (78 == variableId) {
            setSettingsListener((ChartParamSettingsView.IndicatorSlots) variable);
        } else if (45 == variableId) {
            setCallback((ChartParamSettingsView.ParamSettingsHelper) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the value: it sets no dirty bit and requests no rebind, so nothing on screen
     * changes as a result.
     */
    public void setDataListener(@Nullable ChartTypeUtil DataListener) {
        mDataListener = DataListener;
    }

    /**
     * Bit 0x2 makes the next pass re-read every indicator, name, parameter and text from the new
     * object; passing null hides all three indicator rows and all ten fields.
     */
    public void setSettingsListener(@Nullable ChartParamSettingsView.IndicatorSlots SettingsListener) {
        this.mSettingsListener = SettingsListener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Nullable
    public ChartParamSettingsView.IndicatorSlots getSettingsListener() {
        return mSettingsListener;
    }

    /**
     * Bit 0x4 is in no mask that executeBindings tests, so a new callback triggers no view update;
     * the event handlers read mCallback on every event, so the change still takes effect on the
     * next event.
     */
    public void setCallback(@Nullable ChartParamSettingsView.ParamSettingsHelper Callback) {
        this.mCallback = Callback;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    // Dirty flags: 0x2 settings listener changed, 0x4 callback changed, 0x8 full rebind.
    @Override
    protected void executeBindings() {
        // The flags are read and zeroed under the lock, so a setter called while this pass runs
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Indicator settingsListenerIndicator0 = null;
        Indicator settingsListenerIndicator1 = null;
        Indicator settingsListenerIndicator2 = null;
        Expression.ExpressionParam settingsListenerParam00 = null;
        Expression.ExpressionParam settingsListenerParam01 = null;
        Expression.ExpressionParam settingsListenerParam02 = null;
        Expression.ExpressionParam settingsListenerParam03 = null;
        Expression.ExpressionParam settingsListenerParam04 = null;
        Expression.ExpressionParam settingsListenerParam05 = null;
        Expression.ExpressionParam settingsListenerParam10 = null;
        Expression.ExpressionParam settingsListenerParam11 = null;
        Expression.ExpressionParam settingsListenerParam12 = null;
        Expression.ExpressionParam settingsListenerParam13 = null;
        String settingsListenerParamText00 = null;
        String settingsListenerParamText01 = null;
        String settingsListenerParamText02 = null;
        String settingsListenerParamText03 = null;
        String settingsListenerParamText04 = null;
        String settingsListenerParamText05 = null;
        String settingsListenerParamText10 = null;
        String settingsListenerParamText11 = null;
        String settingsListenerParamText12 = null;
        String settingsListenerParamText13 = null;
        String settingsListenerIndicatorName0 = null;
        String settingsListenerIndicatorName1 = null;
        String settingsListenerIndicatorName2 = null;
        int settingsListenerIndicator0Visibility = 0;
        int settingsListenerIndicator1Visibility = 0;
        int settingsListenerIndicator2Visibility = 0;
        int settingsListenerParam00Visibility = 0;
        int settingsListenerParam01Visibility = 0;
        int settingsListenerParam02Visibility = 0;
        int settingsListenerParam03Visibility = 0;
        int settingsListenerParam04Visibility = 0;
        int settingsListenerParam05Visibility = 0;
        int settingsListenerParam10Visibility = 0;
        int settingsListenerParam11Visibility = 0;
        int settingsListenerParam12Visibility = 0;
        int settingsListenerParam13Visibility = 0;
        // Read once into a local, so every value below comes from the same object even if the
        // field is replaced during the pass.
        ChartParamSettingsView.IndicatorSlots settingsListener = mSettingsListener;
        // The mask 0xa combines bit 0x2 (settings listener changed) and bit 0x8 (full rebind);
        // with a null listener every local keeps its null default, and the visibilities computed
        // below come out hidden.
        if ((dirtyFlags & 0xaL) != 0) {
            if (settingsListener != null) {
                // read settingsListener.getIndicator(0)
                settingsListenerIndicator0 = settingsListener.getIndicator(0);
                // read settingsListener.getParam(1, 2)
                settingsListenerParam12 = settingsListener.getParam(1, 2);
                // read settingsListener.getParamText(0, 2)
                settingsListenerParamText02 = settingsListener.getParamText(0, 2);
                // read settingsListener.getParam(0, 2)
                settingsListenerParam02 = settingsListener.getParam(0, 2);
                // read settingsListener.getParamText(1, 2)
                settingsListenerParamText12 = settingsListener.getParamText(1, 2);
                // read settingsListener.getParamText(0, 5)
                settingsListenerParamText05 = settingsListener.getParamText(0, 5);
                // read settingsListener.getParam(0, 5)
                settingsListenerParam05 = settingsListener.getParam(0, 5);
                // read settingsListener.getParamText(1, 1)
                settingsListenerParamText11 = settingsListener.getParamText(1, 1);
                // read settingsListener.getIndicatorName(2)
                settingsListenerIndicatorName2 = settingsListener.getIndicatorName(2);
                // read settingsListener.getParam(0, 1)
                settingsListenerParam01 = settingsListener.getParam(0, 1);
                // read settingsListener.getParamText(0, 3)
                settingsListenerParamText03 = settingsListener.getParamText(0, 3);
                // read settingsListener.getParam(1, 3)
                settingsListenerParam13 = settingsListener.getParam(1, 3);
                // read settingsListener.getParamText(1, 0)
                settingsListenerParamText10 = settingsListener.getParamText(1, 0);
                // read settingsListener.getIndicatorName(1)
                settingsListenerIndicatorName1 = settingsListener.getIndicatorName(1);
                // read settingsListener.getIndicator(2)
                settingsListenerIndicator2 = settingsListener.getIndicator(2);
                // read settingsListener.getParam(1, 0)
                settingsListenerParam10 = settingsListener.getParam(1, 0);
                // read settingsListener.getParam(0, 0)
                settingsListenerParam00 = settingsListener.getParam(0, 0);
                // read settingsListener.getParamText(0, 4)
                settingsListenerParamText04 = settingsListener.getParamText(0, 4);
                // read settingsListener.getParamText(0, 0)
                settingsListenerParamText00 = settingsListener.getParamText(0, 0);
                // read settingsListener.getParam(0, 4)
                settingsListenerParam04 = settingsListener.getParam(0, 4);
                // read settingsListener.getIndicatorName(0)
                settingsListenerIndicatorName0 = settingsListener.getIndicatorName(0);
                // read settingsListener.getParamText(0, 1)
                settingsListenerParamText01 = settingsListener.getParamText(0, 1);
                // read settingsListener.getParam(0, 3)
                settingsListenerParam03 = settingsListener.getParam(0, 3);
                // read settingsListener.getParam(1, 1)
                settingsListenerParam11 = settingsListener.getParam(1, 1);
                // read settingsListener.getParamText(1, 3)
                settingsListenerParamText13 = settingsListener.getParamText(1, 3);
                // read settingsListener.getIndicator(1)
                settingsListenerIndicator1 = settingsListener.getIndicator(1);
            }

            // Each value records in a pair of bits which branch it took; for example, a null first
            // indicator sets 0x200000 and a present one sets 0x100000.
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerIndicator0 == null) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam12 == null) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam02 == null) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam05 == null) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam01 == null) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam13 == null) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerIndicator2 == null) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam10 == null) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam00 == null) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam04 == null) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam03 == null) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerParam11 == null) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (settingsListenerIndicator1 == null) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }

            // missing indicators hide their row (GONE), missing params hide their field (INVISIBLE)
            settingsListenerIndicator0Visibility = settingsListenerIndicator0 == null ? 8 : 0;
            // INVISIBLE keeps the field's space in the layout; for example, when getParam(1, 2) is
            // null, etParam4 becomes blank space rather than collapsing, while a present value
            // gets 0, View.VISIBLE.
            settingsListenerParam12Visibility = settingsListenerParam12 == null ? 4 : 0;
            settingsListenerParam02Visibility = settingsListenerParam02 == null ? 4 : 0;
            settingsListenerParam05Visibility = settingsListenerParam05 == null ? 4 : 0;
            settingsListenerParam01Visibility = settingsListenerParam01 == null ? 4 : 0;
            settingsListenerParam13Visibility = settingsListenerParam13 == null ? 4 : 0;
            settingsListenerIndicator2Visibility = settingsListenerIndicator2 == null ? 8 : 0;
            settingsListenerParam10Visibility = settingsListenerParam10 == null ? 4 : 0;
            settingsListenerParam00Visibility = settingsListenerParam00 == null ? 4 : 0;
            settingsListenerParam04Visibility = settingsListenerParam04 == null ? 4 : 0;
            settingsListenerParam03Visibility = settingsListenerParam03 == null ? 4 : 0;
            settingsListenerParam11Visibility = settingsListenerParam11 == null ? 4 : 0;
            settingsListenerIndicator1Visibility = settingsListenerIndicator1 == null ? 8 : 0;
        }
        // The listeners are final and never change, so they are attached only on a full rebind and
        // not on every settings change.
        if ((dirtyFlags & 0x8L) != 0) {
            // tvThemeLabel gets click, long-click and touch listeners for increasing a value, and
            // tvConfirmButton gets the same three for decreasing, according to the source ids
            // handled below.
            this.tvThemeLabel.setOnClickListener(clickListener1);
            this.tvThemeLabel.setOnLongClickListener(longClickListener1);
            this.tvThemeLabel.setOnTouchListener(touchListener1);
            this.tvRangeLabel.setOnClickListener(clickListener8);
            this.tvBollLabel.setOnClickListener(clickListener7);
            this.tvMaLabel.setOnClickListener(clickListener6);
            this.tvEmaLabel.setOnClickListener(clickListener2);
            this.tvSmaLabel.setOnClickListener(clickListener3);
            this.tvWmaLabel.setOnClickListener(clickListener5);
            // tvResetButton's click (id 13) calls applyIndicators, while tvConfirmButton's click
            // (id 10) calls decreaseValue.
            this.tvResetButton.setOnClickListener(clickListener0);
            this.tvConfirmButton.setOnClickListener(clickListener4);
            this.tvConfirmButton.setOnLongClickListener(longClickListener0);
            this.tvConfirmButton.setOnTouchListener(touchListener0);
        }
        // Row 0 parameters go to etParam0, etParam1 and etParam6 to etParam9, and row 1 parameters
        // go to etParam2 to etParam5. The first indicator drives llBollContainer and its name goes
        // to tvRowTwo; the second drives llRowTwo with its name in tvRowOne; the third drives
        // llRowThree and tvRowThree.
        if ((dirtyFlags & 0xaL) != 0) {
            this.llBollContainer.setVisibility(settingsListenerIndicator0Visibility);
            // TextViewBindingAdapter.setText leaves a field untouched when the bound text equals
            // its current content, so re-binding the same value does not disturb text being
            // edited.
            TextViewBindingAdapter.setText(this.etParam0, settingsListenerParamText00);
            this.etParam0.setVisibility(settingsListenerParam00Visibility);
            TextViewBindingAdapter.setText(this.etParam1, settingsListenerParamText01);
            this.etParam1.setVisibility(settingsListenerParam01Visibility);
            TextViewBindingAdapter.setText(this.etParam2, settingsListenerParamText10);
            this.etParam2.setVisibility(settingsListenerParam10Visibility);
            TextViewBindingAdapter.setText(this.etParam3, settingsListenerParamText11);
            this.etParam3.setVisibility(settingsListenerParam11Visibility);
            TextViewBindingAdapter.setText(this.etParam4, settingsListenerParamText12);
            this.etParam4.setVisibility(settingsListenerParam12Visibility);
            TextViewBindingAdapter.setText(this.etParam5, settingsListenerParamText13);
            this.etParam5.setVisibility(settingsListenerParam13Visibility);
            TextViewBindingAdapter.setText(this.etParam6, settingsListenerParamText02);
            this.etParam6.setVisibility(settingsListenerParam02Visibility);
            TextViewBindingAdapter.setText(this.etParam7, settingsListenerParamText03);
            this.etParam7.setVisibility(settingsListenerParam03Visibility);
            TextViewBindingAdapter.setText(this.etParam8, settingsListenerParamText04);
            this.etParam8.setVisibility(settingsListenerParam04Visibility);
            TextViewBindingAdapter.setText(this.etParam9, settingsListenerParamText05);
            this.etParam9.setVisibility(settingsListenerParam05Visibility);
            this.llRowTwo.setVisibility(settingsListenerIndicator1Visibility);
            TextViewBindingAdapter.setText(this.tvRowOne, settingsListenerIndicatorName1);
            TextViewBindingAdapter.setText(this.tvRowTwo, settingsListenerIndicatorName0);
            this.llRowThree.setVisibility(settingsListenerIndicator2Visibility);
            TextViewBindingAdapter.setText(this.tvRowThree, settingsListenerIndicatorName2);
        }
    }

    // listener callbacks
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Source ids map as follows: 1 (tvRangeLabel) resets indicator 0, 2 (tvBollLabel) resets
        // indicator 1, 3 (tvMaLabel) and 6 (tvEmaLabel) select index 0, 4 (tvWmaLabel) selects
        // index 1, 5 (tvSmaLabel) selects index 2, 7 (tvThemeLabel) increases, 10
        // (tvConfirmButton) decreases and 13 (tvResetButton) applies the indicators. An id with no
        // case does nothing.
        switch (sourceId) {
            case 5: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                // mCallback is copied into a local before the null check, so the check and the
                // call use the same reference; when no helper is set, the click does nothing.
                if (!callbackNotNull1) {
                    // mCallback.notifyIndex(2)
                    callbackNotNull.notifyIndex(2);
                }
                break;
            }
            case 10: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.decreaseValue()
                    callbackNotNull.decreaseValue();
                }
                break;
            }
            case 3: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.notifyIndex(0)
                    callbackNotNull.notifyIndex(0);
                }
                break;
            }
            case 13: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.applyIndicators()
                    callbackNotNull.applyIndicators();
                }
                break;
            }
            case 1: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.resetIndicator(0)
                    callbackNotNull.resetIndicator(0);
                }
                break;
            }
            case 4: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.notifyIndex(1)
                    callbackNotNull.notifyIndex(1);
                }
                break;
            }
            case 2: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.resetIndicator(1)
                    callbackNotNull.resetIndicator(1);
                }
                break;
            }
            case 7: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.increaseValue()
                    callbackNotNull.increaseValue();
                }
                break;
            }
            case 6: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                // mCallback == null
                boolean callbackNotNull1 = callbackNotNull == null;
                if (!callbackNotNull1) {
                    // mCallback.notifyIndex(0)
                    callbackNotNull.notifyIndex(0);
                }
                break;
            }
        }
    }

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        // Source 8 (tvThemeLabel) starts increasing and source 11 (tvConfirmButton) starts
        // decreasing, and the helper's result is returned as the consumed flag. A null helper or
        // an unknown id returns false, and Android then still performs the click when the press is
        // released.
        switch (sourceId) {
            case 8: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                boolean callbackNotNullMCallbackStartIncreasing1 = false;
                // mCallback == null
                boolean callbackNotNull2 = callbackNotNull == null;
                if (!callbackNotNull2) {
                    // mCallback.startIncreasing()
                    callbackNotNullMCallbackStartIncreasing1 = callbackNotNull.startIncreasing();
                }
                // Stays false when no helper is set, so the long press is reported as not
                // consumed.
                return callbackNotNullMCallbackStartIncreasing1;
            }
            case 11: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                boolean callbackNotNullMCallbackStartDecreasing1 = false;
                // mCallback == null
                boolean callbackNotNull2 = callbackNotNull == null;
                if (!callbackNotNull2) {
                    // mCallback.startDecreasing()
                    callbackNotNullMCallbackStartDecreasing1 = callbackNotNull.startDecreasing();
                }
                return callbackNotNullMCallbackStartDecreasing1;
            }
        }
        return false;
    }

    @Override
    public final boolean _internalCallbackOnTouch(int sourceId, View callbackArg_0, MotionEvent callbackArg_1) {
        // Sources 9 (tvThemeLabel) and 12 (tvConfirmButton) pass the view and event to the helper;
        // returning false, as happens with a null helper, lets the view's own touch handling run,
        // and that handling is what fires its click and long-click listeners.
        switch (sourceId) {
            case 9: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                boolean callbackNotNullMCallbackHandleIncreaseTouch = false;
                // mCallback == null
                boolean callbackNotNull2 = callbackNotNull == null;
                if (!callbackNotNull2) {
                    // mCallback.handleIncreaseTouch(callbackArg_0, callbackArg_1)
                    callbackNotNullMCallbackHandleIncreaseTouch = callbackNotNull.handleIncreaseTouch(callbackArg_0, callbackArg_1);
                }
                return callbackNotNullMCallbackHandleIncreaseTouch;
            }
            case 12: {
                // mCallback
                ChartParamSettingsView.ParamSettingsHelper callbackNotNull = mCallback;
                boolean callbackNotNullMCallbackHandleDecreaseTouch = false;
                // mCallback == null
                boolean callbackNotNull2 = callbackNotNull == null;
                if (!callbackNotNull2) {
                    // mCallback.handleDecreaseTouch(callbackArg_0, callbackArg_1)
                    callbackNotNullMCallbackHandleDecreaseTouch = callbackNotNull.handleDecreaseTouch(callbackArg_0, callbackArg_1);
                }
                return callbackNotNullMCallbackHandleDecreaseTouch;
            }
        }
        return false;
    }

    @NonNull
    public static ChartParamSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Delegates to the four-argument form, passing the default component held by
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChartParamSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates view_chart_param_settings and returns the binding it creates
        // for that layout; the cast relies on that binding being this class.
        return (ChartParamSettingsBinding) DataBindingUtil.inflate(inflater, R.layout.view_chart_param_settings,
                root, attachToRoot, bindingComponent);
    }
}
