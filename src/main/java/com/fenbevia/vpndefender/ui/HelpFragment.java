/*
 * Help screen listing questions with expandable answers. Each onResume replaces the questions and
 * answers lists and starts a LoadHelpTask. The task fills the lists from the qa.json asset off the
 * UI thread, then attaches a new HelpListAdapter and group click listener to listView. The view is
 * inflated in onCreateView, which runs before onResume, so listView exists when the task finishes.
 */
package com.fenbevia.vpndefender.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.adapter.HelpListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class HelpFragment
extends Fragment {
    private View rootView;
    ExpandableListView listView;
    HelpListAdapter adapter;
    List questions;
    List answers;

    /**
     * Reads the whole qa.json asset as UTF-8 text, sizing the buffer by the stream's available
     * byte count. On IOException it logs and returns null; the loading task's JSON parse then
     * fails into its catch, and the lists stay empty.
     */
    public final String readQaJson() {
        String content;
        try {
            InputStream inputStream = this.getActivity().getAssets().open("qa.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer, "UTF-8");
        } catch (IOException ioException) {
            Logger.logError();
            content = null;
        }
        return content;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Shows the up arrow; because the options menu is enabled above, pressing it reaches
        // onOptionsItemSelected.
        this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_help, container, false);
        this.listView = (ExpandableListView) this.rootView.findViewById(R.id.lv_expandable);
        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow acts as the back key.
            case android.R.id.home: {
                this.getActivity().onBackPressed();
                handled = true;
                break;
            }
            default: {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Content is loaded on every resume, into fresh lists that LoadHelpTask fills in the
        // background, and the list view gets a new adapter each time the task finishes.
        this.questions = new ArrayList();
        this.answers = new ArrayList();
        new LoadHelpTask(this).execute(new Void[0]);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
