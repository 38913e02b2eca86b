/*
 * A fragment holding the drawer content. Opening and closing go through a DrawerLayout and a
 * drawer view that the host supplies through setUp. The action bar toggle is supplied through
 * setDrawerToggle. Until setUp runs, the drawer methods see a null layout and do nothing. The
 * toggle handles configuration changes and menu item clicks.
 */
package com.zallador.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zallador.deckmaster.R;

/**
 * Holds the drawer content. The host activity must call setUp and setDrawerToggle before any
 * drawer action or menu or configuration callback.
 */
public class NavigationDrawerDeckSimulator extends Fragment {

    public static interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Null until setUp; isDrawerOpen, showDrawer and selectItem all check it, so calls made
     * earlier are ignored.
     */
    private DrawerLayout m_lDrawer = null;
    private View m_vContainerView = null;
    private ActionBarDrawerToggle m_drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_navigation_drawer_deck_simulator, container);
    }


    public boolean isDrawerOpen() {
        return m_lDrawer != null && m_lDrawer.isDrawerOpen(m_vContainerView);
    }

    /**
     * Toggles rather than only opening: a closed drawer opens and an open one closes.
     */
    public void showDrawer() {

        if (m_lDrawer != null) {
            if (!isDrawerOpen()) {
                m_lDrawer.openDrawer(m_vContainerView);
            } else {
                m_lDrawer.closeDrawer(m_vContainerView);
            }
        }

    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Looks the view up in the activity's layout, so call this after the activity has set its
        // content view; the view found is the one opened and closed.
        m_vContainerView = getActivity().findViewById(fragmentId);
        m_lDrawer = drawerLayout;
    }

    /**
     * Only closes the drawer; no position is passed or reported.
     */
    public void selectItem() {

        if (m_lDrawer != null) {
            m_lDrawer.closeDrawer(m_vContainerView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs m_drawerToggle to have been set through setDrawerToggle.
        m_drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes clicks on the drawer icon in the action bar; any other item falls
        // through to the default handling.
        if (m_drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setDrawerToggle(ActionBarDrawerToggle drawerToggle) {
        m_drawerToggle = drawerToggle;
    }
}
