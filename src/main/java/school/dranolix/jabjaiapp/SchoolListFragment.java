/*
 * Shows a searchable list of schools inside the host MainActivity. onCreate sets the host toolbar
 * and creates the empty lists and the API helper, onCreateView inflates the layout, and
 * onActivityCreated looks up the views and then wires the RecyclerView, the search box and the
 * data load, in that order. Each successful API call refills schoolListModelListData and tells the
 * adapter to redraw. Each change to the search text rebuilds schoolListModelListForSearch from the
 * full list and passes it to the adapter through filterList.
 */
package school.dranolix.jabjaiapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.adapter.SchoolListAdapter;
import school.dranolix.jabjaiapp.school.CallGetSchoolListAPI;
import school.dranolix.jabjaiapp.school.SchoolListModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class SchoolListFragment extends Fragment {

    private View rootView;
    private CallGetSchoolListAPI callGetSchoolListAPI;
    /**
     * Holds the full result of the last successful API call, cleared and refilled in place each
     * time; filter always searches this list.
     */
    private List<SchoolListModel> schoolListModelListData;
    /**
     * Holds the matches for the current search text and is rebuilt on every text change; while it
     * is non-empty, the click handler reads positions from it instead of the full list.
     */
    private List<SchoolListModel> schoolListModelListForSearch;
    private RecyclerView schoolRecyclerView;
    private SearchView searchView;
    private LinearLayoutManager linearLayoutManager;
    private MainActivity mainActivity;
    private SchoolListAdapter adapter;

    public SchoolListFragment() {

    }

    /**
     * The argument bundle is empty, so the fragment takes no parameters.
     */
    public static SchoolListFragment newInstance() {
        SchoolListFragment fragment = new SchoolListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is cast to MainActivity, so hosting this fragment in any other activity
        // throws ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setToolbarBackMode();
        mainActivity.updateTitleBarText("School List");
        schoolListModelListData = new ArrayList<>();
        schoolListModelListForSearch = new ArrayList<>();
        callGetSchoolListAPI = new CallGetSchoolListAPI(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_school_list, container, false);
        return rootView;
    }

    /**
     * Views are looked up only here, through the rootView that onCreateView stored, and init must
     * run after assignUIElements because it uses both views found there.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        searchView = rootView.findViewById(R.id.search_view);
        schoolRecyclerView = (RecyclerView) rootView.findViewById(R.id.school_list_view);
    }

    private void init() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        schoolRecyclerView.setLayoutManager(linearLayoutManager);
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            adapter = new SchoolListAdapter(getActivity(), schoolListModelListData);
        }
        else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            adapter = new SchoolListAdapter(getActivity(), schoolListModelListData);
        }

        schoolRecyclerView.setAdapter(adapter);
        schoolRecyclerView.setItemAnimator(new DefaultItemAnimator());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is lower-cased here and filter lower-cases each name, so matching
                // ignores case: typing "Ban" finds a name containing "ban".
                String text = newText.toLowerCase();
                filter(text);
                return false;
            }
        });

        adapter.setOnItemClickListener(new SchoolListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v, String status) {
                // A non-empty search result is treated as what is on screen, so the position
                // indexes into it; an empty one falls back to the full list.
                if (schoolListModelListForSearch.size() > 0) {
                    SchoolListModel item = schoolListModelListForSearch.get(position);
                }
                else {
                    if (schoolListModelListData.size() > 0) {
                        SchoolListModel item = schoolListModelListData.get(position);
                    }
                }
            }
        });

        getSchoolListData();
    }

    private void getSchoolListData() {
        // The listener is attached only after call() starts, so it would miss any result that
        // call() reported before returning.
        callGetSchoolListAPI.call();
        callGetSchoolListAPI.setCallAPIEventListener(new CallGetSchoolListAPI.CallAPIEventListener() {

            @Override
            public void onCallSuccess(List<SchoolListModel> schoolListModel) {
                // Each success replaces the list with copies of the returned schools. The list is
                // cleared first.
                schoolListModelListData.clear();
                // Each school is rebuilt from its ID, Thai name and English name.
                for (int i = 0; i < schoolListModel.size(); i++) {
                    SchoolListModel schoolListModelData = new SchoolListModel(schoolListModel.get(i).getSchoolID(),
                            schoolListModel.get(i).getSchoolName(), schoolListModel.get(i).getSchoolNameEng());
                    schoolListModelListData.add(schoolListModelData);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCallFailed() {

            }
        });
    }

    private void filter(String text) {
        schoolListModelListForSearch.clear();

        // The language is read for each school: in Thai mode the search matches getSchoolName, and
        // in any other language it matches getSchoolNameEng.
        for (SchoolListModel schoolListModel : schoolListModelListData) {
            if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
                if (schoolListModel.getSchoolName().toLowerCase().contains(text)) {
                    schoolListModelListForSearch.add(schoolListModel);
                }
            }
            else {
                if (schoolListModel.getSchoolNameEng().toLowerCase().contains(text)) {
                    schoolListModelListForSearch.add(schoolListModel);
                }
            }


        }
        // The adapter gets the same list object on every call, because it is only cleared and
        // refilled.
        adapter.filterList(schoolListModelListForSearch);
    }
}
