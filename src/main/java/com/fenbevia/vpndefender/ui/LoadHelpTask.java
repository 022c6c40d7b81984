/*
 * Loads help entries for a HelpFragment off the UI thread and then binds them to its list.
 * doInBackground parses the helpcontent array and appends each title and description to the
 * fragment's questions and answers lists in the same order, so index i of both lists describes one
 * entry. onPostExecute then builds the adapter over those lists.
 */
package com.fenbevia.vpndefender.ui;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpndefender.adapter.HelpListAdapter;

public final class LoadHelpTask
extends AsyncTask {
    final HelpFragment helpFragment;

    public LoadHelpTask(HelpFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    private Void loadHelpContent() {
        try {
            JSONArray entries = new JSONObject(this.helpFragment.readQaJson()).getJSONArray("helpcontent");
            for (int i = 0; i < entries.length(); ++i) {
                JSONObject entry = entries.getJSONObject(i);
                String title = entry.getString("title");
                String description = entry.getString("description");
                this.helpFragment.questions.add(title);
                this.helpFragment.answers.add(description);
            }
        } catch (Exception exception) {
            // Any failure, such as a missing asset or key, stops parsing. Entries added before the
            // failure stay, and the adapter is still built.
            Logger.logError();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.loadHelpContent();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        // The user has left the help screen, so there is no list to fill.
        if (this.helpFragment.getActivity() == null) {
            return;
        }
        this.helpFragment.adapter = new HelpListAdapter(this.helpFragment.getActivity(), this.helpFragment.questions, this.helpFragment.answers);
        this.helpFragment.listView.setAdapter(this.helpFragment.adapter);
        this.helpFragment.listView.setOnGroupClickListener(new HelpGroupClickListener(this));
    }
}
