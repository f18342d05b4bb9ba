/*
 * Hosts three tab fragments in one container and switches between them by hiding and showing, so
 * each fragment stays alive. On a fresh start all three are created and added. On recreation each
 * is looked up from the saved bundle and re-added only if missing. onSaveInstanceState writes the
 * fragment references and the selected tab id that onCreate reads back. After that, every tap on
 * the bottom navigation builds a transaction that leaves exactly one fragment visible.
 */
package com.caltezo.okpool.ui

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.view.MenuItem

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okpool.R
import com.caltezo.okpool.ui.home.HomeFragment
import com.caltezo.okpool.ui.income.IncomeFragment
import com.caltezo.okpool.ui.miner.MinerFragment
import com.caltezo.rxutils.RxBus

class OkPoolActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    override val contentView: Int = R.layout.activity_ok_pool

    /**
     * These are assigned in onCreate before any transaction uses them, and are read again by
     * onSaveInstanceState.
     */
    private var homeFragment: HomeFragment? = null
    private var minerFragment: MinerFragment? = null
    private var incomeFragment: IncomeFragment? = null

    private val tabs by bindView<BottomNavigationView>(R.id.bnv_pool_tabs)

    override fun init() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 第一个展示页
        var selectId = R.id.action_home

        // 开启fragment事务
        val ft = fragmentManager.beginTransaction()

        // A null bundle means there is no saved state, so all three fragments are added under the
        // tags used later as bundle keys.
        if (savedInstanceState == null) {
            homeFragment = HomeFragment()
            minerFragment = MinerFragment()
            incomeFragment = IncomeFragment()

            ft.add(R.id.fl_pool_container, homeFragment, "homeFragment")
                .add(R.id.fl_pool_container, minerFragment, "minerFragment")
                .add(R.id.fl_pool_container, incomeFragment, "incomeFragment")

        } else {


            // The checks run in the order home, miner, income, so if several fragments report
            // visible, the last one wins.
            homeFragment = fragmentManager.getFragment(savedInstanceState, "homeFragment") as HomeFragment?
            if (homeFragment == null) {
                homeFragment = HomeFragment()
                ft.add(R.id.fl_pool_container, homeFragment, "homeFragment")
            } else if(homeFragment!!.isVisible){
                selectId = R.id.action_home
            }

            minerFragment = fragmentManager.getFragment(savedInstanceState, "minerFragment") as MinerFragment?
            if (minerFragment == null) {
                minerFragment = MinerFragment()
                ft.add(R.id.fl_pool_container, minerFragment, "minerFragment")
            } else if(minerFragment!!.isVisible){
                selectId = R.id.action_miner
            }

            incomeFragment = fragmentManager.getFragment(savedInstanceState, "incomeFragment") as IncomeFragment?
            if (incomeFragment == null) {
                incomeFragment = IncomeFragment()
                ft.add(R.id.fl_pool_container, incomeFragment, "incomeFragment")
            } else if(incomeFragment!!.isVisible){
                selectId = R.id.action_income
            }

            // A saved tab id overrides the visibility guess, which is used only when the key is
            // absent.
            selectId = savedInstanceState.getInt("selectedItemID", selectId)
        }

        // For example, a restored bundle holding action_miner hides home and income, shows miner,
        // and posts the refresh event.
        if (selectId == R.id.action_home) {
            ft.hide(minerFragment)
                .hide(incomeFragment)
                .show(homeFragment)
        } else if (selectId == R.id.action_miner) {
            ft.hide(homeFragment)
                .hide(incomeFragment)
                .show(minerFragment)
            // Only a miner tab restored as selected posts this event here. The event is posted
            // while the transaction is still uncommitted.
            RxBus.post("refresh_miner")

        } else if (selectId == R.id.action_income) {
            ft.hide(homeFragment)
                .hide(minerFragment)
                .show(incomeFragment)
        }

        ft.commit()

        tabs.setOnNavigationItemSelectedListener(this)
        // This keeps the highlighted tab in line with the fragment the transaction shows.
        tabs.selectedItemId = selectId
    }

    // Store the selected tab and the fragments
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        // This is the key that onCreate reads to choose the tab.
        outState?.putInt("selectedItemID", tabs.selectedItemId)

        val fragmentManager = fragmentManager

        // Store the fragment for each tab if it isn't null
        if (fragmentManager != null) {
            // The tags match those used with getFragment in onCreate, so each reference is
            // restored into the same field.
            if (homeFragment != null) {
                fragmentManager.putFragment(outState, "homeFragment", homeFragment)
            }
            if (minerFragment != null) {
                fragmentManager.putFragment(outState, "minerFragment", minerFragment)
            }
            if (incomeFragment != null) {
                fragmentManager.putFragment(outState, "incomeFragment", incomeFragment)
            }
        }
    }

    /**
     * An unknown item id commits an empty transaction. Returning true marks the tapped item as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val ft = fragmentManager.beginTransaction()

        when (item.itemId) {
            R.id.action_home -> {
                // 首页
                ft.hide(minerFragment)
                    .hide(incomeFragment)
                    .show(homeFragment)
            }
            R.id.action_miner -> {
                // 矿机
                ft.hide(homeFragment)
                    .hide(incomeFragment)
                    .show(minerFragment)

                // Unlike the other tabs, the miner tab reloads its data on every selection.
                minerFragment?.refreshData()
            }
            R.id.action_income -> {
                // 收益
                ft.hide(homeFragment)
                    .hide(minerFragment)
                    .show(incomeFragment)
            }
        }

        ft.commit()
        return true
    }

    companion object
}
