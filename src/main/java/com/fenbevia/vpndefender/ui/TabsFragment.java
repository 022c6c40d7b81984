/*
 * Hosts two tabs, privacy and terms. Each tab is a WebViewFragment that receives its index in a
 * tab argument. The host opens on the tab index given in this fragment's own arguments.
 */
package com.fenbevia.vpndefender.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpndefender.R;

public final class TabsFragment
extends Fragment {
    private FragmentTabHost tabHost;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.tabHost = new FragmentTabHost(this.getActivity());
        // Child fragments go through the child fragment manager and are placed in the view with id
        // container.
        this.tabHost.setup(this.getActivity(), this.getChildFragmentManager(), R.id.container);
        // Tab 0 the privacy policy, tab 1 the terms of use; MainActivity.showTab picks the one shown.
        Bundle privacyArgs = new Bundle();
        privacyArgs.putInt("tab", 0);
        this.tabHost.addTab(this.tabHost.newTabSpec("privacy").setIndicator(this.getResources().getString(R.string.tab_privacy)), WebViewFragment.class, privacyArgs);
        Bundle termsArgs = new Bundle();
        termsArgs.putInt("tab", 1);
        this.tabHost.addTab(this.tabHost.newTabSpec("terms").setIndicator(this.getResources().getString(R.string.tab_terms)), WebViewFragment.class, termsArgs);
        // Arguments must be set before the view is made; with none, getArguments returns null and
        // this line throws. A missing tab key reads as 0, which is the privacy tab.
        this.tabHost.setCurrentTab(this.getArguments().getInt("tab"));
        Logger.logInfo();
        return this.tabHost;
    }
}
