/*
 * Settings screen. Its notification row (a switch plus a summary text) is driven entirely by
 * PushSettings, which reads and writes the choice through PushTopics/TopicSync and asks for
 * permission through PushPermission. PushSettings.resume/pause are paired with this fragment's
 * onResume/onPause, and a permission result triggers PushTopics.refresh so the new OS state is
 * synced. The screen also shows the app version.
 */
package com.telvavio.appkomikindonew.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telvavio.appkomikindonew.BuildConfig;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.notifications.PushPermission;
import com.telvavio.appkomikindonew.notifications.PushSettings;
import com.telvavio.appkomikindonew.notifications.PushTopics;

public class FragmentSetting extends Fragment {

    private PushSettings pushSettings;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        Switch toggle = view.findViewById(R.id.switch_push);
        TextView summary = view.findViewById(R.id.txt_push_summary);
        TextView version = view.findViewById(R.id.txt_version);
        version.setText(getString(R.string.setting_version, BuildConfig.VERSION_NAME));
        pushSettings = new PushSettings(this, toggle, summary);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pushSettings != null) pushSettings.resume();
    }

    @Override
    public void onPause() {
        if (pushSettings != null) pushSettings.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        pushSettings = null;
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PushPermission.REQUEST_CODE && isAdded()) {
            // The OS permission changed (or was refused); push the new availability into the sync,
            // which re-renders the row through its observer.
            PushTopics.refresh(requireContext());
        }
    }
}
