/*
 * Shows the feedback page in a WebView inside MainActivity. onCreate sets up the host's toolbar,
 * navigation menu and title. onCreateView then shows a loading view and loads an address built
 * from the feedback post address plus the user id, school id and language, and the loading view is
 * hidden when the page finishes.
 */
package school.dranolix.jabjaiapp.feedback;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.Url;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * The feedback page of the feedback service (the host Url.urlFeedbackPOST posts to), opened in a
 * WebView for the signed-in user, school and language.
 */
public class FeedbackWebViewFragment extends Fragment {

    private MainActivity activity;
    private View loading;
    private WebView webView;
    private String feedbackText;

    /**
     * Picks the title for the host's title bar; any language other than TH gets the English text.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            feedbackText = getString(R.string.feedback_service);
        } else {
            feedbackText = getString(R.string.feedback_service_eng);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings must be loaded first, because feedbackText is read at the end of this method.
        loadStringResource();
        // The host activity must be MainActivity.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
        activity.updateTitleBarText(feedbackText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_webview, container, false);
        loading = view.findViewById(R.id.loading);
        webView = view.findViewById(R.id.webView);

        // JavaScript is on, so the page's own scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page, including pages later reached by links inside the
                // WebView, so the loading view stays hidden after the first load.
                loading.setVisibility(View.GONE);
            }
        });
        loading.setVisibility(View.VISIBLE);
        webView.loadUrl(getFeedbackPageUrl());
        return view;
    }

    private String getFeedbackPageUrl() {
        // Only the scheme and host of the post address are kept; its path and query are dropped
        // and replaced by "/". For example, an address with path /a/b becomes the same scheme and
        // host with path / and query userid=42&schoolid=7&lang=en.
        Uri sendUri = Uri.parse(Url.urlFeedbackPOST());
        String lang = UserData.getUserLanguage(getActivity()) == UserData.Language.TH ? "th" : "en";
        return new Uri.Builder()
                .scheme(sendUri.getScheme())
                .authority(sendUri.getAuthority())
                .path("/")
                .appendQueryParameter("userid", UserData.getUserID(getActivity()))
                .appendQueryParameter("schoolid", String.valueOf(UserData.getSchoolID(getActivity())))
                .appendQueryParameter("lang", lang)
                .build()
                .toString();
    }
}
