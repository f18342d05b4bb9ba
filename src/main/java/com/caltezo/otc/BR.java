/*
 * Integer ids of the data binding variables, one constant per bindable name. The layouts' binding
 * classes use them to tell which variable changed.
 */
package com.caltezo.otc;

/**
 * Data binding variable ids. The binding classes and their callers hard-code these numbers, so
 * they keep their values; ids that the code uses under several names carry none here.
 */
public class BR {
    /**
     * Id 0 is data binding's id for all variables at once: notifying it makes a binding re-read
     * every variable.
     */
    public static final int _all = 0;
    public static final int quantity = 4;
    public static final int keyword = 5;
    public static final int merchantInfo = 7;
    public static final int dataListener = 10;
    public static final int text = 15;
    public static final int tagItem = 20;
    public static final int feeInfo = 22;
    public static final int amountInfo = 23;
    public static final int bankInfo = 24;
    public static final int googleViewModel = 25;
    public static final int addressInfo = 26;
    public static final int okFeeInfo = 31;
    public static final int withdrawInfo = 32;
    public static final int channelInfo = 34;
    public static final int menuItem = 39;
    public static final int googleItem = 35;
    public static final int filtered = 44;
    public static final int showDivider = 54;
    public static final int showHint = 55;
    public static final int hidden = 56;
    public static final int item = 58;
    public static final int price = 63;
    public static final int imageRequest = 64;
    public static final int enabled = 66;
    public static final int clickListener = 73;
    public static final int hintShown = 74;
    public static final int tradable = 75;
    public static final int settingsListener = 78;
    public static final int position = 80;
    public static final int name = 82;
    public static final int selected = 94;
    public static final int autoSearch = 97;
    /**
     * The ids are neither contiguous nor in declaration order (title, 100, comes after viewModel,
     * 104). They must stay distinct, since each id identifies exactly one variable.
     */
    public static final int viewModel = 104;
    public static final int title = 100;
    public static final int data = 105;
    public static final int hasData = 106;
    public static final int hasText = 107;
}
