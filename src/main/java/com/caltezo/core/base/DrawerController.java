package com.caltezo.core.base;

import android.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

/**
 * Lends a host's start and end drawers to its pages: each page registers a Callback2 under its
 * tag, and only the selected page's drawers are built and unlocked.
 */
public interface DrawerController {

    void openDrawer(int gravity, boolean animate);

    void closeDrawer(int gravity, boolean animate);

    void registerCallback(String pageTag, Callback2 callback);

    void unregisterCallback(String pageTag);

    /**
     * Null clears the selection, which locks both drawers.
     */
    void selectPage2(String pageTag);

    String getSelectedPage();

    void addDrawerListener(DrawerLayout.DrawerListener listener);

    void removeDrawerListener(DrawerLayout.DrawerListener listener);

    interface Callback2 {
        boolean hasStartDrawer(String pageTag);

        boolean hasEndDrawer(String pageTag);

        DrawerClient onCreateStartDrawer(String pageTag, ViewGroup container, FragmentManager fm);

        void onDestroyStartDrawer(String pageTag, ViewGroup container, FragmentManager fm);

        DrawerClient onCreateEndDrawer(String pageTag, ViewGroup container, FragmentManager fm);

        void onDestroyEndDrawer(String pageTag, ViewGroup container, FragmentManager fm);
    }

    /**
     * Content shown in a drawer, which reaches the controller to close it or follow its state.
     */
    interface DrawerClient {
        DrawerController getDrawerController();
    }
}
