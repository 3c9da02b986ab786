/*
 * Shows a fixed advice image inside MainActivity, choosing the picture and the title by the user's
 * language. In onCreate the title is loaded and the host activity is switched to back mode with
 * that title. This needs the host to be MainActivity. In onCreateView the layout is inflated and
 * kept. In onActivityCreated the image view is bound and filled, which relies on onCreateView
 * having already stored rootView.
 */
package school.dranolix.jabjaiapp.resultgrad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.utils.UserData;

public class ResultGradAdviceFragment extends Fragment {
    private ResultGradModel GYTModel;
    private ImageView adviceImageView;
    private MainActivity activity;
    private String titlebarText;

    private View rootView;

    /** Load String Resource */

    private void loadStringResource() {
        // A language other than TH or EN loads no title, so titlebarText stays null when it is
        // passed to the title bar.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titlebarText = getString(R.string.grad_title);
    }

    private void loadStringEN() {
        // The English title is a literal rather than a string resource.
        titlebarText = "Academic Result";
    }

    public static ResultGradAdviceFragment newInstance() {
        ResultGradAdviceFragment fragment = new ResultGradAdviceFragment();
        // The bundle is empty and nothing reads it back.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
        activity.updateTitleBarText(titlebarText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_result_grad_advice, container, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image view can only be found after onCreateView has stored rootView, so binding
        // happens here.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        adviceImageView = (ImageView) rootView.findViewById(R.id.advice_image);
    }

    private void init() {
        // Any language other than TH gets the English image, unlike the title, which only handles
        // TH and EN.
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            adviceImageView.setImageResource(R.mipmap.advice_thai);
        } else {
            adviceImageView.setImageResource(R.mipmap.advice_english);
        }
    }

    public ResultGradModel getGYTModel() {
        return GYTModel;
    }

    public void setGYTModel(ResultGradModel GYTModel) {
        this.GYTModel = GYTModel;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
