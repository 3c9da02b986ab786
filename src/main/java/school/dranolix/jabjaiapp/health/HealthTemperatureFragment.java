/*
 * Shows the current user's temperature readings for one date in a list, with a menu calendar for
 * picking another date. onCreate sets the localized strings and the picker's date range, blocks
 * touch on the window and defaults the report date. onActivityCreated then binds the views and
 * calls init, which attaches an adapter to the shared temperatureListModelList and, when online,
 * starts getTemperatureList. Each API callback hides the loading view, fills the list or shows a
 * message, and lifts the touch block. Picking a date clears the list and reloads it for the new
 * date after a short delay, so the fragment and the adapter must keep referring to the same List
 * object.
 */
package school.dranolix.jabjaiapp.health;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.health.adapter.HealthTempAdapter;
import school.dranolix.jabjaiapp.health.callapi.CallGetTemperatureListAPI;
import school.dranolix.jabjaiapp.health.model.TemperatureListModel;
import school.dranolix.jabjaiapp.report.executive.dialog.CalendarPickerExecutiveDialog;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class HealthTemperatureFragment extends Fragment {
    /**
     * minCal and maxCal both hold the creation time and serve only as bases for the pseudo
     * calendars below.
     */
    Calendar minCal = Calendar.getInstance();
    Calendar maxCal = Calendar.getInstance();
    /**
     * Bounds passed to the date picker, set in onCreate to one year before and one year after the
     * creation time, so the picker allows a two-year window centred on that moment.
     */
    Calendar pseudoMinCalendar = Calendar.getInstance();
    Calendar pseudoMaxCalendar = Calendar.getInstance();
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    private CalendarPickerExecutiveDialog calendarPickerExecutiveDialog;
    /**
     * Date whose readings are requested; it persists across picker selections and is reused by
     * init, so a recreated view fetches the last chosen date.
     */
    private Date reportDate;
    private HealthActivity healthActivity;
    /**
     * Localized title text, shown in the toolbar in onCreate.
     */
    private String temperature;
    private View rootView;
    private ListView temperatureListView;
    /**
     * Single list owned by the fragment and handed to the adapter by reference; it is cleared and
     * refilled in place, never replaced, so notifyDataSetChanged sees the changes.
     */
    private List<TemperatureListModel> temperatureListModelList;
    private HealthTempAdapter healthTempAdapter;
    private CallGetTemperatureListAPI callGetTemperatureListAPI;
    private View loadData;
    private TextView noDataTextView;
    /**
     * Messages shown in noDataTextView for an empty result or a failed call.
     */
    private String notFound, connectError;

    public HealthTemperatureFragment() {

    }


    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static HealthTemperatureFragment newInstance() {
        HealthTemperatureFragment healthTemperatureFragment = new HealthTemperatureFragment();
        Bundle args = new Bundle();
        healthTemperatureFragment.setArguments(args);
        return healthTemperatureFragment;
    }

    /**
     * Picks Thai or English strings by the user's saved language; any other value leaves notFound,
     * connectError and temperature unset. It must run before the title is set in onCreate.
     */
    private void loadStringResource(){
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    private void loadStringTH(){
        notFound = "ไม่มีข้อมูล";
        connectError = "เชื่อมต่อล้มเหลว";
        temperature = "ค่าวัดอุณหภูมิ";
    }

    private void loadStringEN(){
        notFound = "No Data";
        connectError = "Connect Fail";
        temperature = "Temperature";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadStringResource();
        setHasOptionsMenu(true);
        temperatureListModelList = new ArrayList<>();
        // The bounds are derived from copies, so minCal and maxCal keep the creation time.
        pseudoMinCalendar.setTime(minCal.getTime());
        pseudoMinCalendar.add(Calendar.YEAR, -1);
        pseudoMaxCalendar.setTime(maxCal.getTime());
        pseudoMaxCalendar.add(Calendar.YEAR, +1);
        // The cast requires the host to be HealthActivity; any other host throws
        // ClassCastException here.
        healthActivity = (HealthActivity) getActivity();
        healthActivity.setToolbarBackMode();
        healthActivity.updateTitleBarText(temperature);
        // reportDate is null only on the first creation of this instance, and then defaults to
        // now. Touch stays blocked until a getTemperatureList callback, or init when offline,
        // clears it.
        if (reportDate == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            reportDate = new Date();
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_calendar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.it_calendar) {
            showCalendarPickerDialogNew(pseudoMinCalendar, pseudoMaxCalendar);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in rootView because the views are looked up later, in onActivityCreated, rather
        // than here.
        rootView = inflater.inflate(R.layout.fragment_health_temperature, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init uses the views found by assignUIElement.
        assignUIElement();
        init();
    }

    private void assignUIElement() {
        loadData = rootView.findViewById(R.id.loading_data);
        temperatureListView = rootView.findViewById(R.id.temperature_list);
        noDataTextView = rootView.findViewById(R.id.noData_text);
    }

    private void init() {
        noDataTextView.setTypeface(noDataTextView.getTypeface(), Typeface.BOLD);
        // Clearing first keeps readings from an earlier view from being doubled, since
        // onCallSuccess appends rather than replaces.
        temperatureListModelList.clear();
        healthTempAdapter = new HealthTempAdapter(getActivity(), temperatureListModelList);
        temperatureListView.setAdapter(healthTempAdapter);
        // Rows have no click action; the listener body is empty.
        temperatureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // Offline: the activity shows its connection state and the touch block set in onCreate is
        // lifted here, because no callback will arrive to lift it.
        if (!ConnectivityReceiver.isConnected()) {
            healthActivity.checkInternetConnection(false);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        } else {
            healthActivity.checkInternetConnection(true);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Online: touch stays blocked until one of the three callbacks in
                // getTemperatureList clears it.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            loadData.setVisibility(View.VISIBLE);
            getTemperatureList(reportDate);
        }
    }

    /**
     * Each call builds a fresh CallGetTemperatureListAPI whose listener updates the shared list
     * and views. All three outcomes hide the loading view and lift the touch block, so none of
     * them may be left out.
     */
    private void getTemperatureList(Date date) {
        callGetTemperatureListAPI = new CallGetTemperatureListAPI(getActivity());
        callGetTemperatureListAPI.setmCallAPIEventListener(new CallGetTemperatureListAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<TemperatureListModel> temperatureListModels) {
                loadData.setVisibility(View.GONE);
                // Appends to the shared list; callers clear it beforehand so rows from the
                // previous date don't remain.
                temperatureListModelList.addAll(temperatureListModels);
                if (healthTempAdapter != null) {
                    healthTempAdapter.notifyDataSetChanged();
                }
                noDataTextView.setVisibility(View.GONE);
                temperatureListView.setVisibility(View.VISIBLE);
                // Guarded because the callback may arrive after the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onNoData() {
                loadData.setVisibility(View.GONE);
                noDataTextView.setText(notFound);
                noDataTextView.setVisibility(View.VISIBLE);
                temperatureListView.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loadData.setVisibility(View.GONE);
                noDataTextView.setText(connectError);
                noDataTextView.setVisibility(View.VISIBLE);
                temperatureListView.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        long schoolID = UserData.getSchoolID(getActivity());
        // Long.parseLong throws NumberFormatException if the stored user ID is not a decimal
        // number.
        long healthUserID = Long.parseLong(UserData.getUserID(getActivity()));

        callGetTemperatureListAPI.call(schoolID, healthUserID, date);

    }

    /**
     * Shows the picker bounded by minCal and maxCal, which here are the pseudo calendars; these
     * parameters shadow the fields of the same name. The confirm listener reads the date from the
     * dialog field, which is assigned before show.
     */
    private void showCalendarPickerDialogNew(Calendar minCal, Calendar maxCal) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarPickerExecutiveDialog != null) {
                    // With no date picked, the previous reportDate is reloaded.
                    if (calendarPickerExecutiveDialog.getDateSelect() != null) {
                        reportDate = calendarPickerExecutiveDialog.getDateSelect();
                    }
                    // Clear and refresh now so the old date's rows vanish while the reload is
                    // pending.
                    temperatureListModelList.clear();
                    if (healthTempAdapter != null) {
                        healthTempAdapter.notifyDataSetChanged();
                    }
                    calendarPickerExecutiveDialog.dismiss();
                    // reload the list for the selected date after a short delay
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed task may run after the activity has finished, hence the
                            // check.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            loadData.setVisibility(View.VISIBLE);
                            noDataTextView.setVisibility(View.GONE);
                            getTemperatureList(reportDate);
                        }
                    }, 100);
                } else {
                    Log.e("Calendar", "Calendar Picker Dialog can not be null");
                }
            }
        };
        calendarPickerExecutiveDialog = new CalendarPickerExecutiveDialog(getActivity(), minCal, maxCal, onClickListener);
        calendarPickerExecutiveDialog.show();
    }
}
