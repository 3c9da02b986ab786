/*
 * Lets the user search a supplied list of schools by typing, and reports the picked school's name
 * and ID. Each text change runs filter, which copies matching schools into a separate search list
 * and hands it to the SchoolListAdapter. The result views stay hidden until the query is non-empty
 * and has matches. A tap reads the position from the search list when it has entries and from the
 * full list otherwise, then notifies Dialoglistener and dismisses.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.SchoolListAdapter;
import school.dranolix.jabjaiapp.school.SchoolListModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class SearchSchoolDialog {

    private Context context;
    private Dialog dialog;
    private Dialoglistener dialoglistener;

    private EditText editText;
    private TextView textView, textView2;

    private RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    private SchoolListAdapter adapter;

    /**
     * The full list from the caller is never changed; schoolListModelListForSearch holds the
     * current matches and is rebuilt on every filter pass.
     */
    private List<SchoolListModel> schoolListModelList;
    private List<SchoolListModel> schoolListModelListForSearch;
    private String title, hint, wait;

    private ViewSwitcher viewSwitcher;

    public SearchSchoolDialog(Context context, List<SchoolListModel> schoolListModelList) {
        this.context = context;
        this.schoolListModelList = schoolListModelList;


        // Only the title and hint are shown; both depend on the user's language.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            wait = "กรุณารอสักครู่....";
            title = "ค้นหาโรงเรียน";
            hint = "ค้นหาโรงเรียน";
        } else {
            wait = "Please Wait....";
            title = "Search School";
            hint = "Search School";
        }

        createDialog();
    }

    private void createDialog() {
        schoolListModelListForSearch = new ArrayList<>();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the payment dialogs, this one can be closed by back press or an outside tap.
        dialog.setCancelable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search_school_layout, null);
        viewSwitcher = view.findViewById(R.id.switcher);
        textView = view.findViewById(R.id.school_text);
        editText = view.findViewById(R.id.school_edit_text);
        recyclerView = view.findViewById(R.id.school_recycler_view);

        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        editText.setTypeface(editText.getTypeface(), Typeface.BOLD);

        textView.setText(title);
        editText.setHint(hint);

        editText.setCursorVisible(true);
        editText.requestFocus();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is lowercased here and each name is lowercased in filter, so "ABC"
                // matches "abc" with case ignored.
                filter(editable.toString().toLowerCase());
            }
        });

        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts on the full list; filter later swaps its content through filterList.
        if (UserData.getUserLanguage(context) == UserData.Language.TH) {
            adapter = new SchoolListAdapter(context, schoolListModelList);
        } else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
            adapter = new SchoolListAdapter(context, schoolListModelList);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new SchoolListAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View view, String text) {
                // Selection and dismissal happen only when a listener is set.
                if (dialoglistener != null) {
                    // Once any query has matched, position refers to the filtered list, and the
                    // name comes from the adapter's text argument instead of the model.
                    if (schoolListModelListForSearch.size()>0) {
                        SchoolListModel schoolListModel = schoolListModelListForSearch.get(position);
                        dialoglistener.onSelectName(text);
                        dialoglistener.onSelectID(schoolListModel.getSchoolID());
                    }else{
                        if (schoolListModelList.size()>0) {
                            SchoolListModel schoolListModel = schoolListModelList.get(position);
                            dialoglistener.onSelectName(schoolListModel.getSchoolName());
                            dialoglistener.onSelectID(schoolListModel.getSchoolID());
                        }
                    }
                    dismiss();
                }
            }
        });

        // With schools available, the results start hidden until the user types a matching query.
        if (schoolListModelList.size() > 0) {
            viewSwitcher.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        showKeyboard();

        dialog.setContentView(view);
    }

    private void filter(String text) {
        // Clearing first keeps matches from earlier queries from piling up.
        schoolListModelListForSearch.clear();
        for (SchoolListModel s : schoolListModelList) {
            // Thai users match on getSchoolName and everyone else on getSchoolNameEng, so the
            // language choice decides which name is searched.
            if (UserData.getUserLanguage(context) == UserData.Language.TH) {
                if (s.getSchoolName().toLowerCase().contains(text)) {
                    schoolListModelListForSearch.add(s);
                }
            } else {
                if (s.getSchoolNameEng().toLowerCase().contains(text)) {
                    schoolListModelListForSearch.add(s);
                }
            }


        }

        if (schoolListModelListForSearch.size() > 0) {
            viewSwitcher.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            viewSwitcher.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        // An empty query matches every school by contains, so the results are hidden again
        // explicitly, even though the search list now holds all schools.
        if (text.equals("")) {
            viewSwitcher.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        adapter.filterList(schoolListModelListForSearch);
    }

    private void showKeyboard() {
        // Requests the soft keyboard to appear when the dialog window gains focus, so the user can
        // type into the focused search box right away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setDialoglistener(Dialoglistener dialoglistener) {
        this.dialoglistener = dialoglistener;
    }

    public interface Dialoglistener {
        void onSelectName(String name);

        void onSelectID(long ID);
    }
}
