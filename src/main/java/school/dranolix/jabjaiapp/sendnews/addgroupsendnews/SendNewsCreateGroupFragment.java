/*
 * Builds the screen for putting together a new group: a name field plus a four-column grid of
 * members. The first tile opens class-room selection, and the other tiles come from the students
 * marked selected in the shared SNdata. setsNdata must run before the view is created, because it
 * copies SNdata's user list into this fragment's list. initInstances then tops up that list and
 * hands it to AddUserAdapter. Tapping the first tile writes the list back into SNdata and swaps in
 * SNCGSelectClassRoomFragment with the same SNdata. The OK button proceeds only when validate
 * passes.
 */
package school.dranolix.jabjaiapp.sendnews.addgroupsendnews;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.sendnews.imgadap.AddUserAdapter;
import school.dranolix.jabjaiapp.sendnews.manager.SNdata;
import school.dranolix.jabjaiapp.sendnews.manager.UserDataModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class SendNewsCreateGroupFragment extends Fragment {

    // ================== Fragment Default ===========================//

    private List<UserDataModel> userDataModelList = new ArrayList<>();
    private EditText etCreateGroup;
    private RecyclerView rcvAddUser;
    private Button btnOk;


    // ================== String Resource ===========================//

    private String titlebarText;

    // ================== Fragment Manager ===========================//

    private SNdata sNdata;

    // ================== Load String Resource ===========================//

    private void loadStringResource() {
        // If the language is neither TH nor EN, no loader runs and titlebarText stays null when
        // onCreate passes it to the title bar.
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH() {
        titlebarText = getString(R.string.add_create_group);
    }

    private void loadStringEN() {
        titlebarText = getString(R.string.add_create_group_eng);
    }



    // ================== Fragment Construct ===========================//

    public static SendNewsCreateGroupFragment newInstance() {
        SendNewsCreateGroupFragment fragment = new SendNewsCreateGroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SendNewsCreateGroupFragment() {
        // Required empty public constructor
    }


    // ================== Fragment Life Cycles ===========================//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Strings are loaded before the title is set because updateTitleBarText reads
        // titlebarText; both casts need the host activity to be a MainActivity.
        super.onCreate(savedInstanceState);
        loadStringResource();
        ((MainActivity) getActivity()).updateTitleBarText(titlebarText);
        ((MainActivity) getActivity()).setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sendnew_create_group, container, false);
        initInstances(view);
        return view;
    }

    // ================== Init Instance ===========================//

    private void initInstances(View view) {

        etCreateGroup = view.findViewById(R.id.etCreateGroup);
        rcvAddUser = view.findViewById(R.id.rcvAddUser);
        btnOk = view.findViewById(R.id.btnNext);
        // The add-user tile is created only for an empty list. A list copied in through setsNdata
        // is kept as it is, so its first entry is expected to be that tile, since AddUserAdapter
        // always draws index 0 as the add button.
        if(userDataModelList.size()==0) {
            userDataModelList.clear();
            // First entry is the "add user" placeholder tile
            UserDataModel modelData = new UserDataModel(0L,"AddUser","GG","0","0");
            userDataModelList.add(modelData);
        }
        // Appends each student marked selected in SNdata unless a model with the same id is
        // already in the list; e.g. with [tile, 5] and selected students 5 and 7, only 7 is added,
        // giving [tile, 5, 7].
        if (sNdata != null && sNdata.getBsSelectedStudentList() != null) {
            for (int i = 0; i < sNdata.getBsSelectedStudentList().size(); i++) {
                if (sNdata.getBsSelectedStudentList().get(i).isSelected()) {
                    boolean stato = false;
                    for (int j = 0; j < userDataModelList.size(); j++) {

                        if (userDataModelList.get(j).getIdUser() == sNdata.getBsSelectedStudentList().get(i).getStudentId()) {
                            stato = true;
                            break;
                        }

                    }
                    if (!stato) {
                        UserDataModel modelData = new UserDataModel(sNdata.getBsSelectedStudentList().get(i).getStudentId(),
                                sNdata.getBsSelectedStudentList().get(i).getStudentName(),
                                sNdata.getBsSelectedStudentList().get(i).getImage(),
                                String.valueOf(sNdata.getBsSelectedStudentList().get(i).getImageversion()),
                                sNdata.getBsSelectedStudentList().get(i).getSex());
                        userDataModelList.add(modelData);
                    }
                }
            }
        }
        int column = 4;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        rcvAddUser.setLayoutManager(staggeredGridLayoutManager);
        // The adapter is given this fragment's list object itself, so the grid and the fragment
        // read the same entries.
        AddUserAdapter userAdapter = new AddUserAdapter(getActivity(),userDataModelList,0);
        onClickAddUserListener = new AddUserAdapter.OnClickAddUserListener() {
            @Override
            public void onSelected(int position, long value) {
                // Only the first tile reacts; the list is stored in SNdata before the switch so
                // the next fragment receives the current members through sNdata.
                if(position==0) {
                    sNdata.setUserDataModelList(userDataModelList);
                    SNCGSelectClassRoomFragment fragment = new SNCGSelectClassRoomFragment();
                    fragment.setsNdata(sNdata);
                    replaceFragment(fragment);
                }
            }
        };
        userAdapter.setOnClickAddUserListener(onClickAddUserListener);
        rcvAddUser.setAdapter(userAdapter);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rcvAddUser.setItemAnimator(itemAnimator);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent when validation fails; the failure is only logged.
                if(validate()) {
                    createGroup();
                    addUser();
                } else {
                    Log.d("Validate","ERROR");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public SNdata getsNdata() {
        return sNdata;
    }

    /**
     * Replaces this fragment's entries with those of sNdata's list when that list is non-null; a
     * null list leaves the current entries untouched. sNdata itself must not be null, since its
     * list is read at once.
     */
    public void setsNdata(SNdata sNdata) {
        this.sNdata = sNdata;
        if (sNdata.getUserDataModelList()!=null) {
            userDataModelList.clear();
            for(UserDataModel d:sNdata.getUserDataModelList()) {
                userDataModelList.add(d);
            }
        }
    }

    private void createGroup(){

    }

    private void addUser(){

    }


    /**
     * Needs at least one real member besides the add-user tile, so a size of 2 (tile plus one
     * student) is the smallest that passes, and also a group name that is not blank after
     * trimming.
     */
    private boolean validate() {

        if(userDataModelList.size() < 2)
            return false;

        String strCreateGroup = etCreateGroup.getText().toString().trim();
        if(strCreateGroup.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Records the new fragment in MainActivity, then replaces whatever is in mainContent; no
     * back-stack entry is added here.
     */
    private void replaceFragment(Fragment fragment) {
        ((MainActivity) getActivity()).setCurrentFragment(fragment);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContent ,fragment)
                    .commit();
    }

    /**
     * Assigned in initInstances and passed to the adapter; it handles taps on the add-user tile.
     */
    private AddUserAdapter.OnClickAddUserListener onClickAddUserListener;

}
