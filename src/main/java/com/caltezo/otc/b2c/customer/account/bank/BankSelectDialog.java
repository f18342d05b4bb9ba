/*
 * Shows a full-screen dialog listing the banks passed in its arguments under the key "bank", each
 * row with the bank's image and name. Tapping a row reports that bank to an optional listener and
 * then dismisses the dialog. onCreateView sets up the window, reads the arguments and builds a
 * BankAdapter over that same list, so the dialog and the adapter share one List instance. Callers
 * must supply the arguments before the view is created, and assign listener before a row is tapped
 * if they want the choice.
 */
package com.caltezo.otc.b2c.customer.account.bank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.ViewExtKt;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.otc.R;
import com.caltezo.otc.b2c.bean.Bank;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行列表
 */
public class BankSelectDialog extends BaseDialogFragment {
    /**
     * Filled in onCreateView from the arguments; a missing key is replaced by an empty list, so
     * the adapter never gets null.
     */
    protected List<Bank> banks;
    protected BankAdapter adapter;
    /**
     * May stay null; a row tap then only dismisses the dialog without reporting a bank.
     */
    protected OnBankSelectedListener listener;

    protected ListView listView;

    /**
     * Full-screen mode is also applied directly below, where the window is sized to MATCH_PARENT
     * in both directions.
     */
    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature must run before the dialog's content is set, which is why the window is
        // configured before the layout is inflated.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding lets the MATCH_PARENT size set next reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_anim);

        View root = inflater.inflate(R.layout.dialog_banks, container);
        AppBarView v_app_bar = root.findViewById(R.id.v_app_bar);
        v_app_bar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = root.findViewById(R.id.lv_banks);
        // getArguments() must be non-null here, so the dialog has to be created with an arguments
        // Bundle.
        banks = getArguments().getParcelableArrayList("bank");
        if (banks == null) {
            banks = new ArrayList<>();
        }
        adapter = new BankAdapter(banks);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        return root;
    }

    /**
     * Looks the bank up by the tapped position in the adapter's list and dismisses the dialog
     * whether or not a listener is set.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                Bank bank = adapter.getBank(position);
                listener.onBankSelected(bank);
            }
            getDialog().dismiss();
        }
    };

    /**
     * 支持银行的列表adapter
     */
    public class BankAdapter extends BaseAdapter {
        /**
         * Same List reference the dialog passes in, not a copy.
         */
        private List<Bank> banks;
        private LayoutInflater inflater;

        public BankAdapter(@NonNull List<Bank> banks) {
            // Takes the inflater from the hosting activity, so the adapter must be built while the
            // fragment is attached.
            this.inflater = LayoutInflater.from(getActivity());
            this.banks = banks;
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        public Bank getBank(int position) {
            return banks.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getBank(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids only stay stable while the list order
            // does not change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its views cached in a ViewHolder tag only when no view is
            // offered for reuse; a recycled row gets its cached holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_support_bank, null);
                holder.icon = convertView.findViewById(R.id.bank_icon);
                holder.name = convertView.findViewById(R.id.bank_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bank bank = getBank(position);
            // Each bind sets a white background behind the image loaded from the bank's image
            // address.
            holder.icon.setBackgroundColor(Color.WHITE);
            ViewExtKt.loadUrl(holder.icon, bank.getBankImgAddress());
            holder.name.setText(bank.getBankName());
            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView name;
        }
    }

    /**
     * 选择银行
     */
    public interface OnBankSelectedListener {
        void onBankSelected(Bank bank);
    }

}
