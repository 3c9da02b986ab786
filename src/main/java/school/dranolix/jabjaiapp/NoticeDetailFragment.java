/*
 * Displays a bold block of notice text over a hidden toolbar, with a single button that calls
 * System.exit(0). The text comes in through setNoticeData, is saved into the instance state under
 * one key, and is read back in onCreate only when no value was set first. The view is inflated in
 * onCreateView and wired in onActivityCreated, after both the text and rootView exist.
 */
package school.dranolix.jabjaiapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Full-screen notice whose button ends the app. The text lives in a field and the saved state, so
 * setNoticeData must be called before the view is built.
 */
public class NoticeDetailFragment extends Fragment {
    /**
     * Bundle key that keeps the notice text across recreation.
     */
    private static final String KEY_NOTICE_DATA = "noticeData";

    private MainActivity mainActivity;
    private View rootView;

    private TextView noticeDetail;
    private String noticeData;
    private ImageView noticeButton;

    public NoticeDetailFragment() {
    }

    /**
     * Arguments are empty; the notice text is restored from the saved state if the fragment is recreated.
     */
    public static NoticeDetailFragment newInstance() {
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value set before onCreate wins over the saved one.
        if (savedInstanceState != null && noticeData == null) {
            noticeData = savedInstanceState.getString(KEY_NOTICE_DATA);
        }
        // The host must be MainActivity, or this cast throws ClassCastException; the toolbar is
        // hidden as soon as the fragment is created.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setInvisibleToolBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null text is saved as well, and getString then returns null on restore.
        outState.putString(KEY_NOTICE_DATA, noticeData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notice_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up only after onCreateView has stored rootView.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        noticeDetail = (TextView) rootView.findViewById(R.id.server_text);
        noticeButton = (ImageView) rootView.findViewById(R.id.server_button);
    }

    private void init() {
        noticeDetail.setTypeface(noticeDetail.getTypeface(), Typeface.BOLD);
        noticeDetail.setText(noticeData);
        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit(0) ends the whole process, not just this screen.
                System.exit(0);
            }
        });
    }

    public String getNoticeData() {
        return noticeData;
    }

    public void setNoticeData(String noticeData) {
        this.noticeData = noticeData;
    }
}
