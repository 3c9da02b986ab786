/*
 * Shows a guide book PDF bundled in the app assets inside a PDFView, under a localized toolbar
 * title. onCreate chooses the title by the stored language and sets up the host MainActivity's
 * toolbar and navigation. onCreateView inflates the layout, makes the loading view visible, then
 * hides it at once and starts loading the asset.
 */
package school.dranolix.jabjaiapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;

import school.dranolix.jabjaiapp.utils.UserData;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuidebookFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuidebookFragment extends Fragment {
    /**
     * Made visible in initInstance and hidden again in loadfromAsset, both during onCreateView.
     */
    private View loading;

    private MainActivity activity;
    private String guidebookText;


    /**
     * Leaves guidebookText null for any language other than TH or EN.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        guidebookText = "คู่มือนักเรียน";
    }

    private void loadStringEN() {
        guidebookText = "Guide Book";
    }

    private PDFView pdfView;
    private String cherprangUrl = "http://www.thisiscat.com/uploads/book/Issue7_BNK48-re.pdf";
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GuidebookFragment.
     */
    public static GuidebookFragment newInstance() {
        GuidebookFragment fragment = new GuidebookFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        // The host must be MainActivity, and the title text must be loaded before
        // updateTitleBarText.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
        activity.updateTitleBarText(guidebookText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guidebook, container, false);
        initInstance(view);
        loadfromAsset();


        return view;
    }

    private void initInstance(View rootView) {
        loading = rootView.findViewById(R.id.loading);
        pdfView = (PDFView) rootView.findViewById(R.id.pdf_reader);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading view before load() is called, so the indicator is not kept visible while
     * the PDF renders.
     */
    private void loadfromAsset() {

        loading.setVisibility(View.GONE);
        pdfView.fromAsset("cherprang_areekul.pdf").load();//open file from the app assets
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
