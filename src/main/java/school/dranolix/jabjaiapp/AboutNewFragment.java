/*
 * Builds the settings "About" page in two steps that must run in order. onCreate picks Thai or
 * English texts from the stored user language, puts the MainActivity toolbar into back mode and
 * sets the localized title. onCreateView then fills the layout with the app name, the localized
 * version label followed by the installed package's version name, and the description, all using
 * strings loaded in onCreate.
 */
package school.dranolix.jabjaiapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.utils.UserData;

/**
 * "About" page of the settings: the app's name, its version and what it is for. Back returns to
 * the settings.
 */
public class AboutNewFragment extends Fragment {

    private MainActivity activity;
    private String aboutText;
    private String versionText;
    private String aboutDetailText;

    /**
     * Uses the Thai strings only when the stored language is TH; any other value falls back to the
     * English resources.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            aboutText = getString(R.string.about);
            versionText = getString(R.string.about_version);
            aboutDetailText = getString(R.string.about_detail);
        } else {
            aboutText = getString(R.string.about_eng);
            versionText = getString(R.string.about_version_eng);
            aboutDetailText = getString(R.string.about_detail_eng);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The host activity must be MainActivity.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(aboutText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_new, container, false);

        TextView tvAppName = view.findViewById(R.id.tvAppName);
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        TextView tvAboutDetail = view.findViewById(R.id.tvAboutDetail);

        tvAppName.setText(getString(R.string.app_name));
        // Starts empty, so a missing package or a null versionName shows the label followed by a
        // single space and nothing else, never the word "null".
        String versionName = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read from the result.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText(versionText + " " + versionName);
        tvAboutDetail.setText(aboutDetailText);
        return view;
    }
}
