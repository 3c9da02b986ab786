/*
 * Lets a teacher or student choose a leave reason, a start date and either an end date (mode 0) or
 * a half-day period (mode 1), then passes the choices on to a LeaveMainFragment. The caller must
 * hand in a LeaveDataModel through setLDModel before the view is built, because init reads its
 * mode and prefills the fields from it. onCreate loads the language strings, onActivityCreated
 * binds the views and then wires the listeners, and onResume starts a chain of checks: server
 * status, then authentication, then menu permissions, then the leave-setting call. While that
 * chain runs, the window is made untouchable, and the callbacks that end the chain clear the flag
 * again.
 */
package school.dranolix.jabjaiapp.leave;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.dialog.CalendarPickerDialogNew;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialogLeave;
import school.dranolix.jabjaiapp.dialog.CustomListViewDialogNoHeader;
import school.dranolix.jabjaiapp.dialog.CustomSpecifyAlertDialog;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.leave.callapi.CallCheckSettingAPI;
import school.dranolix.jabjaiapp.leave.model.LeaveDataModel;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.login.model.MenuModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class LeaveSelectClassLevelFragment extends Fragment {

	private final String TAG = "TASelectClassLevel";

	/**
	 * Cast from the host in onCreate and used for the toolbar and for fragment replacement; logout
	 * reads it from the host again.
	 */
	private MainActivity activity;

	private Button nextButton;
	private LinearLayout startLayout;
	private LinearLayout endLayout;

	private CustomAlertDialog customAlertDialog;
	private CustomListViewDialogNoHeader customListViewDialogNoHeader;
	private CallGetAuthenticationAPI callGetAuthenticationAPI;
	private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
	private CallGetServerStatusAPI callGetServerStatusAPI;

	private View mView;
	private View loading;
	private TextView lblLeaveBecause, lblLeaveDate, lblLeaveToDate;
	private String LeaveBecauseText, LeaveDateText, LeaveToDateText;
	private EditText etLeaveBecause, etLeaveDate, etLeaveToDate;
	private LeaveDataModel LDModel;
	private String btnNextText, alertText;
	/**
	 * These texts are compared with the reason field on Next to derive a numeric reason code, so
	 * each one must match exactly what the list dialog shows.
	 */
	private String leaveSickText,leaveErrandText,leaveMaternityText
			,leaveVacationText,leaveOrdinateText,
			leaveAdmissionsText,leaveEducationText,
			leaveGovernmentText,otherText,
			leaveTitleText;

	private String selectDateText , alertLeaveDateText
			,leaveSeasonText,leavehalfmorningText
			,leavehalfafterText,pleaseRefill
			,selectTitle,
			notPermissionText,pleaseContactText,
			alertTitlePassword,connectionFailed;

	private CalendarPickerDialogNew calendarPickerDialogNew;
	private CustomSpecifyAlertDialog customSpecifyAlertDialog;
	/**
	 * Filled in init according to the user type; leaveBecauseIndex is a position in this list, not
	 * the reason code.
	 */
	private List<String> leaveBecauseStrList =  new ArrayList<>();
	private List<String> leaveSeasonStrList =  new ArrayList<>();
	/**
	 * -1 means nothing has been picked yet; the value is passed to the list dialog as the current
	 * index and stored in the model on Next.
	 */
	private int leaveBecauseIndex = -1,leaveSeasonIndex = -1;

	private LinearLayout becauseLayout;

	private AdapterView.OnItemClickListener leaveBecauseHandler;
	private AdapterView.OnItemClickListener leaveSeasonHandler;

	/**
	 * Both start at the moment the fragment is created and serve only as seeds for the picker
	 * bounds built in init.
	 */
	Calendar minCal = Calendar.getInstance();
	Calendar maxCal = Calendar.getInstance();
	/**
	 * Picked dates are written in this day/month/year form, and the end-date handler splits the
	 * text back on "/" in the same order.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	private Date fromDate = null;

	private ExitAppDialog exitAppDialog;
	/**
	 * Each non-null authentication response is appended here; within this class the list is only
	 * added to.
	 */
	private List<AuthenicationModel> authenicationModels = new ArrayList<>();
	private CustomAlertDialogLeave customAlertDialogNewsHomework;
	/**
	 * These two flags are set to true from submenu IDs in stateAuthenModel and are never set back
	 * to false within this class.
	 */
	private boolean leavefull = false;
	private boolean leavehalf = false;
	private AlertChangePasswordDialog alertChangePasswordDialog;
	private CustomAlertDialogLeave customAlertDialogLeave;

	/**
	 * If the stored language is neither TH nor EN, neither loader runs and every label and reason
	 * string stays null.
	 */
	private void loadStringResource() {
		if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
			loadStringTH();
		} else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
			loadStringEN();
		}
	}

	/**
	 * Thai texts come partly from resources and partly from literals; the reason texts must stay
	 * distinct from each other for the code mapping on Next.
	 */
	private void loadStringTH() {
		LeaveBecauseText = getString(R.string.leave_leave_because);
		LeaveDateText = getString(R.string.leave_leave_date);
		LeaveToDateText = getString(R.string.leave_leave_to_date);
		btnNextText = getString(R.string.next);
		alertText = getString(R.string.alert);

		leaveTitleText = "ลาหยุด";
		leaveSickText = "ป่วย";
		leaveErrandText = "กิจส่วนตัว";
		leaveMaternityText = "คลอดบุตร";
		leaveVacationText = "พักผ่อน";
		leaveOrdinateText = "อุปสมบทหรือไปประกอบพิธีฮัจญ์";
		leaveAdmissionsText = "เข้ารับการตรวจเลือกหรือเข้ารับการเตรียมพล";
		leaveEducationText = "ไปศึกษา ฝึกอบรม ปฏิบัติการวิจัย หรือดูงาน";
		leaveGovernmentText = "ไปราชการ";

		otherText = getString(R.string.leave_leave_other);
		selectDateText = getString(R.string.select_date);

		alertLeaveDateText = "กรุณาเลือกวันที่ลาก่อน";
		leaveSeasonText = getString(R.string.leave_season_date);
		leavehalfmorningText = getString(R.string.leave_half_morning);
		leavehalfafterText = getString(R.string.leave_half_afternoon);
		pleaseRefill = "กรุณากรอกรายละเอียดให้ครบ";
		selectTitle = "กรุณาเลือก";
		notPermissionText = "คุณไม่มีสิทธิใช้งานเมนูนี้";
		pleaseContactText = "กรุณาติดต่อเจ้าหน้าที่ผู้ดูแลระบบโรงเรียนของท่าน";

		alertTitlePassword = getString(R.string.alert_secure);
		connectionFailed = getString(R.string.connection_fail);
	}

	/**
	 * English counterpart of loadStringTH; the same fields are filled, so init and the code
	 * mapping work unchanged.
	 */
	private void loadStringEN() {
		LeaveBecauseText = getString(R.string.leave_leave_because_eng);
		LeaveDateText = "Starting Date";
		LeaveToDateText = "Ending Date";
		btnNextText = getString(R.string.next_eng);
		alertText = getString(R.string.alert_eng);

		leaveTitleText = "Leave";
		leaveSickText = getString(R.string.leave_leave_sick_eng);
		leaveErrandText = getString(R.string.leave_leave_errand_eng);
		leaveMaternityText = "Maternity leave";
		leaveVacationText = "Vacation leave";
		leaveOrdinateText = "Ordination leave";
		leaveAdmissionsText = "Military service leave";
		leaveEducationText = "Study leave";
		leaveGovernmentText = "Government service leave";

		otherText = getString(R.string.leave_leave_other_eng);
		selectDateText = getString(R.string.select_date_eng);
		alertLeaveDateText = "Please select leave date.";

		leaveSeasonText = getString(R.string.leave_season_date_eng);
		leavehalfmorningText = getString(R.string.leave_half_morning_eng);
		leavehalfafterText = getString(R.string.leave_half_afternoon_eng);
		pleaseRefill = "Please fill in the details.";

		selectTitle = "Please Select";

		notPermissionText = "You don't have permission to use this menu";
		pleaseContactText = "Please contact your school system administrator";

		alertTitlePassword = getString(R.string.alert_secure_eng);
		connectionFailed = getString(R.string.connection_fail_eng);
	}

	/**
	 * Strings are loaded before the toolbar call because the title uses leaveTitleText. The cast
	 * assumes the host is MainActivity.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadStringResource();

		activity = (MainActivity) getActivity();
		activity.setupToolbar();
		activity.updateTitleBarText(leaveTitleText);
		activity.updateExpandableNavbar();

		callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
	}

	/**
	 * Inflates without attaching to the container; mView is kept so that assignUIElements can look
	 * up the child views.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_leave_select_class_level,container,false);
		return mView;
	}

	/**
	 * Views must be bound before init, because init sets texts and listeners on them.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		assignUIElements();
		init();
	}

	private void assignUIElements() {
		loading = mView.findViewById(R.id.loading);
		becauseLayout = mView.findViewById(R.id.because_layout);
		startLayout = mView.findViewById(R.id.start_layout);
		endLayout = mView.findViewById(R.id.end_layout);

		etLeaveBecause = mView.findViewById(R.id.etLeaveBecause);
		etLeaveDate = mView.findViewById(R.id.etLeaveDate);
		etLeaveToDate = mView.findViewById(R.id.etLeaveToDate);
		lblLeaveBecause = mView.findViewById(R.id.lblLeaveBecause);
		lblLeaveDate = mView.findViewById(R.id.lblLeaveDate);
		lblLeaveToDate = mView.findViewById(R.id.lblLeaveToDate);

		nextButton = mView.findViewById(R.id.btnNext);
	}

	/**
	 * Requires LDModel to be non-null; every getMode call here would otherwise throw.
	 */
	private void init() {
		lblLeaveBecause.setText(LeaveBecauseText);
		lblLeaveDate.setText(LeaveDateText);
		// Mode 0 labels the second field as an end date; any other mode labels it as the half-day
		// period.
		if(LDModel.getMode() == 0) {
			lblLeaveToDate.setText(LeaveToDateText);
		} else {
			lblLeaveToDate.setText(leaveSeasonText);
		}
		lblLeaveBecause.setTypeface(lblLeaveBecause.getTypeface(), Typeface.BOLD);
		lblLeaveDate.setTypeface(lblLeaveDate.getTypeface(), Typeface.BOLD);
		lblLeaveToDate.setTypeface(lblLeaveToDate.getTypeface(), Typeface.BOLD);

		nextButton.setText(btnNextText);

		// TYPE_NULL keeps the soft keyboard away, so these fields get values only from the dialogs
		// and the restore code below.
		etLeaveBecause.setInputType(InputType.TYPE_NULL);
		etLeaveBecause.setHint(selectTitle + " " + LeaveBecauseText);

		etLeaveDate.setInputType(InputType.TYPE_NULL);
		etLeaveDate.setHint(selectTitle + " " + LeaveDateText);

		etLeaveToDate.setInputType(InputType.TYPE_NULL);
		if(LDModel.getMode() == 0) {
			etLeaveToDate.setHint(selectTitle + " " + LeaveToDateText);
		} else {
			etLeaveToDate.setHint(selectTitle + " " + leaveSeasonText);
		}

		// Teachers get eight reasons and students two; any other user type gets an empty list, and
		// touching the reason field then opens nothing. The list order differs from the reason
		// codes: for a teacher, government is at position 2 but maps to code 7.
		if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
			leaveBecauseStrList.add(leaveSickText);
			leaveBecauseStrList.add(leaveErrandText);
			leaveBecauseStrList.add(leaveGovernmentText);
			leaveBecauseStrList.add(leaveEducationText);
			leaveBecauseStrList.add(leaveMaternityText);
			leaveBecauseStrList.add(leaveVacationText);
			leaveBecauseStrList.add(leaveOrdinateText);
			leaveBecauseStrList.add(leaveAdmissionsText);
		} else if(UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
			leaveBecauseStrList.add(leaveSickText);
			leaveBecauseStrList.add(leaveErrandText);
		}

		// Position 0 is the morning half and 1 is the afternoon half; the restore code at the end
		// of init relies on these positions.
		leaveSeasonStrList.add(leavehalfmorningText);
		leaveSeasonStrList.add(leavehalfafterText);

		becauseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (leaveBecauseStrList != null) {
					leaveBecauseStrList.size();
				}
			}
		});

		// Acts on ACTION_UP only and consumes it by returning true; other touch actions return
		// false and pass through.
		etLeaveBecause.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (leaveBecauseStrList != null && leaveBecauseStrList.size() > 0) {
						// leaveBecauseHandler is assigned further down in init, but it is only
						// read here on a touch, after init has finished.
						showCustomListViewDialog(leaveBecauseStrList, leaveBecauseHandler,leaveBecauseIndex);
					}
					return true;
				}
				return false;
			}
		});

		// Choosing the other text stores the position and opens a dialog that receives the reason
		// field; any other item is written only when it differs from the current text. The list
		// dialog is then dismissed and nulled so that the next touch builds a fresh one.
		leaveBecauseHandler = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String selectedItem = arg0.getItemAtPosition(position).toString();
				if (selectedItem.equals(otherText)) {
					leaveBecauseIndex = position;
					showSpecifyAlertDialog(etLeaveBecause);
				} else if (!etLeaveBecause.getText().toString().trim().equals(selectedItem)) {
					leaveBecauseIndex = position;
					etLeaveBecause.setText(selectedItem);
				}
				if (customListViewDialogNoHeader != null) {
					if (!getActivity().isFinishing()) {
						customListViewDialogNoHeader.dismiss();
					}
					customListViewDialogNoHeader= null;
				}
			}
		};

		// Upper bound for the start-date picker: one year after the fragment was created. The
		// end-date handler later moves it to one year from the moment of that touch.
		final Calendar pseudoMaxCalendar = Calendar.getInstance();
		pseudoMaxCalendar.setTime(maxCal.getTime());
		pseudoMaxCalendar.add(Calendar.YEAR, 1);

		// Copy of minCal; the listeners below share and change this Calendar, so each one sets it
		// before opening a picker.
		final Calendar pseudoMinCalendar = Calendar.getInstance();
		pseudoMinCalendar.setTime(minCal.getTime());
		pseudoMinCalendar.add(Calendar.MONTH, 0);

		// Resets the lower bound to now on every open, since a previous end-date touch may have
		// moved it to the chosen start date.
		startLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pseudoMinCalendar.setTime(new Date());

				showCalendarPickerDialogNew(selectDateText,pseudoMinCalendar,pseudoMaxCalendar,etLeaveDate);

			}
		});

		endLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!etLeaveDate.getText().toString().trim().equals("")) {
					LDModel.getMode();
				} else {
					showAlertDialog(alertLeaveDateText);
				}

			}
		});

		// Same picker as the start row, opened from the field itself on ACTION_UP.
		etLeaveDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					pseudoMinCalendar.setTime(new Date());

					showCalendarPickerDialogNew(selectDateText,pseudoMinCalendar,pseudoMaxCalendar,etLeaveDate);
					return true;
				}
				return false;
			}
		});

		// The end field needs a start date first. In mode 0 the start text is parsed back: day 07,
		// month 11 gives Calendar month 10 as the lower bound, so the end date cannot precede the
		// start. In any other mode the half-day period list opens instead.
		etLeaveToDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!etLeaveDate.getText().toString().trim().equals("")) {
						if(LDModel.getMode() == 0) {
							String line[] = etLeaveDate.getText().toString().trim().split("/");
							String day = line[0];
							String month = line[1];
							String year = line[2];

							// Calendar.set with year, month and day keeps the hour and minute
							// already held in pseudoMinCalendar.
							pseudoMinCalendar.set(Integer.parseInt(year),(Integer.parseInt(month) - 1),Integer.parseInt(day));

							// The end picker's upper bound is one year from now, not one year from
							// the start date.
							pseudoMaxCalendar.setTime(new Date());
							pseudoMaxCalendar.add(Calendar.YEAR, 1);

							showCalendarPickerDialogNew(selectDateText,pseudoMinCalendar,pseudoMaxCalendar,etLeaveToDate);
						} else {
							if (leaveSeasonStrList != null && leaveSeasonStrList.size() > 0) {
								showCustomListViewDialog(leaveSeasonStrList, leaveSeasonHandler,leaveSeasonIndex);
							}
						}

						// Consumes the event only when a start date exists; with an empty start it
						// shows the alert and the method falls through to return false.
						return true;
					} else {
						showAlertDialog(alertLeaveDateText);
					}
				}
				return false;
			}
		});

		// Writes the start date followed by the chosen period in parentheses into the end field,
		// and keeps the list position in leaveSeasonIndex for the model.
		leaveSeasonHandler = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String selectedItem = arg0.getItemAtPosition(position).toString();
				if (!etLeaveToDate.getText().toString().trim().equals(selectedItem)) {
					leaveSeasonIndex = position;
					etLeaveToDate.setText(etLeaveDate.getText().toString().trim() + " (" + selectedItem + ")");
				}
				if (customListViewDialogNoHeader != null) {
					if (!getActivity().isFinishing()) {
						customListViewDialogNoHeader.dismiss();
					}
					customListViewDialogNoHeader= null;
				}
			}
		};

		// When offline, the host is only told about the connection and nothing is validated; when
		// online, the three fields are checked and a new model is built.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!ConnectivityReceiver.isConnected()) {
					((MainActivity)getActivity()).checkInternetConnectData(false);
				} else {
					((MainActivity)getActivity()).checkInternetConnectData(true);
					if (isValid()) {
						LeaveDataModel model = new LeaveDataModel();

						String str = etLeaveBecause.getText().toString().trim();

						// Maps the visible reason text to codes 0 to 7. A text that matches none
						// of them, such as one entered through the other dialog, leaves
						// setLeaveBecause uncalled on the new model.
						if(str.equals(leaveSickText)) {
							model.setLeaveBecause("0");
						} else if(str.equals(leaveErrandText)) {
							model.setLeaveBecause("1");
						} else if(str.equals(leaveMaternityText)) {
							model.setLeaveBecause("2");
						} else if(str.equals(leaveVacationText)) {
							model.setLeaveBecause("3");
						} else if(str.equals(leaveOrdinateText)) {
							model.setLeaveBecause("4");
						} else if(str.equals(leaveAdmissionsText)) {
							model.setLeaveBecause("5");
						} else if(str.equals(leaveEducationText)) {
							model.setLeaveBecause("6");
						} else if(str.equals(leaveGovernmentText)) {
							model.setLeaveBecause("7");
						}
						model.setLeaveBecause_id(leaveBecauseIndex);
						model.setLeaveDate(etLeaveDate.getText().toString().trim());
						// In mode 0 the end field holds a plain date. Otherwise it holds the date
						// plus the period, so the start date is stored as the end date and the
						// period travels as leaveSeasonIndex.
						if(LDModel.getMode() == 0) {
							model.setLeaveToDate(etLeaveToDate.getText().toString().trim());
						} else {
							model.setLeaveToDate(etLeaveDate.getText().toString().trim());
						}

						model.setLeaveSeasonIndex(leaveSeasonIndex);
						model.setMode(LDModel.getMode());

						// A fresh model is handed forward; LDModel itself is not changed, and only
						// its mode is copied.
						LeaveMainFragment leaveMainFragment = new LeaveMainFragment();
						leaveMainFragment.setLDModel(model);
						replaceFragment(leaveMainFragment);
					} else {
						showAlertDialog(pleaseRefill);
					}
				}
			}
		});

		// Restores the reason text from a code when LDModel comes back filled in, and restores the
		// list position saved with it.
		if(LDModel.getLeaveBecause() != null) {
			if(LDModel.getLeaveBecause().equals("0")) {
				etLeaveBecause.setText(leaveSickText);
			} else if(LDModel.getLeaveBecause().equals("1")) {
				etLeaveBecause.setText(leaveErrandText);
			} else if(LDModel.getLeaveBecause().equals("2")) {
				etLeaveBecause.setText(leaveMaternityText);
			} else if(LDModel.getLeaveBecause().equals("3")) {
				etLeaveBecause.setText(leaveVacationText);
			} else if(LDModel.getLeaveBecause().equals("4")) {
				etLeaveBecause.setText(leaveOrdinateText);
			} else if(LDModel.getLeaveBecause().equals("5")) {
				etLeaveBecause.setText(leaveAdmissionsText);
			} else if(LDModel.getLeaveBecause().equals("6")) {
				etLeaveBecause.setText(leaveEducationText);
			} else if(LDModel.getLeaveBecause().equals("7")) {
				etLeaveBecause.setText(leaveGovernmentText);
			}
			leaveBecauseIndex = LDModel.getLeaveBecause_id();
		}

		if(LDModel.getLeaveDate() != null) {
			etLeaveDate.setText(LDModel.getLeaveDate());
		}

		// The saved end date is shown as it is, then rewritten as "date (period)" when the saved
		// period is 0 or 1. Any other index, such as -1 from mode 0, leaves the plain date.
		if(LDModel.getLeaveToDate() != null) {
			etLeaveToDate.setText(LDModel.getLeaveToDate());

			leaveSeasonIndex = LDModel.getLeaveSeasonIndex();

			if(LDModel.getLeaveSeasonIndex() == 0) {
				etLeaveToDate.setText(LDModel.getLeaveToDate() + " (" + leaveSeasonStrList.get(leaveSeasonIndex) + ")");
			} else if(LDModel.getLeaveSeasonIndex() == 1) {
				etLeaveToDate.setText(LDModel.getLeaveToDate() + " (" + leaveSeasonStrList.get(leaveSeasonIndex) + ")");
			}
		}
	}

	/**
	 * Replaces any showing specify dialog with a new one bound to the given reason field.
	 */
	private void showSpecifyAlertDialog(final EditText etSelectedLeaveBecause) {
		if (customSpecifyAlertDialog != null && customSpecifyAlertDialog.isShowing()) {
			if (!getActivity().isFinishing()) {
				customSpecifyAlertDialog.dismiss();
			}
			customSpecifyAlertDialog = null;
		}
		customSpecifyAlertDialog = new CustomSpecifyAlertDialog(getActivity(), etSelectedLeaveBecause);
		customSpecifyAlertDialog.show();
	}

	/**
	 * Same replace-then-show pattern as showAlertDialog, using the leave dialog type; it shows the
	 * messages returned by the settings check.
	 */
	private void showAlertSuccessDialog(String message) {
		if (customAlertDialogNewsHomework != null && customAlertDialogNewsHomework.isShowing()
				&& !getActivity().isFinishing()) {
			customAlertDialogNewsHomework.dismiss();
			customAlertDialogNewsHomework = null;
		}
		customAlertDialogNewsHomework = new CustomAlertDialogLeave(getActivity(), alertText, message);
		customAlertDialogNewsHomework.show();
	}

	/**
	 * The first and last characters of the result are dropped; a body of 3SUCCESS3 becomes
	 * SUCCESS. An empty or SUCCESS body shows nothing, and anything else has each hyphen turned
	 * into a new line plus asterisk, so -a-b shows as two starred lines. A result shorter than two
	 * characters makes substring throw.
	 */
	private void checksettingLeave(){
		CallCheckSettingAPI callCheckSettingAPI = new CallCheckSettingAPI(getActivity());
		CallCheckSettingAPI.CallAPIEventListener apiCallEventListener = new CallCheckSettingAPI.CallAPIEventListener() {
			@Override
			public void onCallSuccess(String result) {
				String str = result.substring(1, result.length() - 1);

				if (str.equals("") || str.equals("SUCCESS")) {
				} else {
					showAlertSuccessDialog(str.replace("-","\n*"));
				}
				// Both outcomes clear the untouchable flag set before this call in
				// stateAuthenModel.
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}

			@Override
			public void onCallFailed(String messageType) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}
		};

		callCheckSettingAPI.setCallAPIEventListener(apiCallEventListener);
		long schollID = UserData.getSchoolID(getActivity());
		// Long.parseLong throws NumberFormatException if the stored user ID is not numeric.
		callCheckSettingAPI.call(Long.parseLong(UserData.getUserID(getActivity())),schollID);
	}

	/**
	 * Any alert that is still showing is dismissed and replaced, so at most one of these alerts is
	 * held at a time.
	 */
	private void showAlertDialog(String message) {
		if (customAlertDialog != null && customAlertDialog.isShowing()) {
			if (!getActivity().isFinishing()) {
				customAlertDialog.dismiss();
			}
			customAlertDialog = null;
		}
		customAlertDialog = new CustomAlertDialog(getActivity(), alertText, message);
		customAlertDialog.show();
	}

	/**
	 * Replaces any showing list dialog; ind is passed as the position currently picked in the
	 * list, or -1.
	 */
	private void showCustomListViewDialog(List<String> list, AdapterView.OnItemClickListener itemClickHandler,int ind) {
		if (customListViewDialogNoHeader != null && customListViewDialogNoHeader.isShowing()) {
			if (!getActivity().isFinishing()) {
				customListViewDialogNoHeader.dismiss();
			}
			customListViewDialogNoHeader = null;
		}
		customListViewDialogNoHeader = new CustomListViewDialogNoHeader(getActivity(), list, itemClickHandler, getResources().getColor(R.color.signup_text),ind);
		customListViewDialogNoHeader.show();
	}

	/**
	 * The save button writes the picked date in day/month/year form into the given field, and
	 * leaves the field unchanged when no date was picked. Any earlier picker is dismissed before a
	 * new one is built.
	 */
	private void showCalendarPickerDialogNew(String title,
											 Calendar minCalendar,
											 Calendar maxCalendar,
											 final EditText etStartDate) {
		View.OnClickListener mOnSaveButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (calendarPickerDialogNew != null) {
					if (calendarPickerDialogNew.getDateSelect() != null) {
						etStartDate.setText(sdf.format(calendarPickerDialogNew.getDateSelect()));
					}
					calendarPickerDialogNew.dismiss();
				} else {
					Log.e("Calendar", "Calendar Picker Dialog can not be null");
				}
			}
		};

		if (calendarPickerDialogNew != null && !getActivity().isFinishing()) {
			calendarPickerDialogNew.dismiss();
		}
		calendarPickerDialogNew = new CalendarPickerDialogNew(getActivity(), title, minCalendar, maxCalendar, mOnSaveButtonClick, 2);
		calendarPickerDialogNew.show();
	}

	/**
	 * All three fields must be non-blank after trimming; their content is not checked.
	 */
	private boolean isValid() {
		return (!etLeaveBecause.getText().toString().trim().equals("") &&
				!etLeaveDate.getText().toString().trim().equals("") &&
				!etLeaveToDate.getText().toString().trim().equals("") );
	}

	/**
	 * The host records the new fragment before the swap. commitAllowingStateLoss lets the swap run
	 * from async callbacks after the state has been saved.
	 */
	private void replaceFragment(Fragment fragment) {
		activity.setCurrentFragment(fragment);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commitAllowingStateLoss();
	}

	/**
	 * Hands back the same model instance that was passed to setLDModel.
	 */
	public LeaveDataModel getLDModel() {
		return LDModel;
	}

	/**
	 * Must be called before the fragment's view is created, since init reads this model.
	 */
	public void setLDModel(LeaveDataModel model) {
		LDModel = model;
	}

	/**
	 * The listener is built once and reused, but a new API object is created on every call.
	 */
	private void checkStatus() {
		if (getAuthenticationEventListener == null) {
			getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
				@Override
				public void onCallSuccess(AuthenicationModel authenicationModel) {
					if (getActivity() != null && !getActivity().isFinishing()) {
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
					if (authenicationModel != null) {
						authenicationModels.add(authenicationModel);
						stateAuthenModel(authenicationModel);
					}
				}

				@Override
				public void onCallFailed() {
					if (getActivity() != null && !getActivity().isFinishing()) {
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				}
			};
		}

		long userID = Long.parseLong(UserData.getUserID(getActivity()));
		String token = UserData.getToken(getActivity());
		long schollID = UserData.getSchoolID(getActivity());

		callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
		callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
		callGetAuthenticationAPI.call(userID, token, schollID);
	}

	/**
	 * Maps the response description to codes 0 to 4; an unknown description leaves -1, and no
	 * branch of the second switch runs. getMenuModelList must be non-null for the size call.
	 */
	private void stateAuthenModel(AuthenicationModel model) {
		int statusCode = -1;
		int submenuModelList = model.getMenuModelList().size();

		switch (model.getRequestDataDescribe()) {
			case "Success":
				statusCode = 0;
				break;
			case "User Not Update PassWord":
				statusCode = 1;
				break;
			case "Token Not Match":
				statusCode = 2;
				break;
			case "User Not Found":
				statusCode = 3;
				break;
			case "User Delete":
				statusCode = 4;
				break;
		}

		switch (statusCode) {
			case 0:
				if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
					if (submenuModelList == 0) {
						showDenied(notPermissionText + "\n" + pleaseContactText);
					}
					else {
						// Menu 14 holds the leave permissions: submenu 30 = full day, 31 = half day
						for (int i = 0; i < model.getMenuModelList().size(); i++) {
							MenuModel menuModel = model.getMenuModelList().get(i);
							if (String.valueOf(menuModel.getMenuID()).equals("14")) {
								for (int j = 0; j < menuModel.getSubmenuModels().size(); j++) {
									String submenuID = String.valueOf(menuModel.getSubmenuModels().get(j).getSubmenuID());
									if (submenuID.equals("30")) {
										leavefull = true;
									}
									if (submenuID.equals("31")) {
										leavehalf = true;
									}
								}
							}
						}
					}
					// Mode 0 needs the full-day flag and mode 1 the half-day flag. Without the
					// flag the denial dialog is shown; with it, and when online, the window is
					// locked and the settings check runs. A teacher in any other mode gets neither
					// branch.
					if (LDModel.getMode() == 0) {
						if(!leavefull) {
							if (String.valueOf(leavefull).equals("true")) {
								hideDenied("");
							} else {
								showDenied(notPermissionText + "\n" + pleaseContactText);
							}
						} else {
							if (!ConnectivityReceiver.isConnected()) {
								((MainActivity)getActivity()).checkInternetConnectData(false);
							} else {
								((MainActivity)getActivity()).checkInternetConnectData(true);
								if (getActivity() != null && !getActivity().isFinishing()) {
									getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
								checksettingLeave();
							}
						}
					} else if (LDModel.getMode() == 1) {
						if(!leavehalf) {
							if (String.valueOf(leavehalf).equals("true")) {
								hideDenied("");
							} else {
								showDenied(notPermissionText + "\n" + pleaseContactText);
							}
						} else {
							if (!ConnectivityReceiver.isConnected()) {
								((MainActivity)getActivity()).checkInternetConnectData(false);
							} else {
								((MainActivity)getActivity()).checkInternetConnectData(true);
								if (getActivity() != null && !getActivity().isFinishing()) {
									getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
								checksettingLeave();
							}
						}
					}
				} else if(UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
					checksettingLeave();
				}
				break;
			// Status 1 sends a teacher to the password prompt instead of the settings check, while
			// a student continues as with status 0.
			case 1:
				if(UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
					showAlertPasswordDialog(alertTitlePassword);
				} else if(UserData.getUserType(getActivity()) == UserData.UserType.STUDENT) {
					checksettingLeave();
				}
				break;
			// A token mismatch, an unknown user or a deleted user all end the session through the
			// host.
			case 2:
			case 3:
			case 4:
				logout();
				break;
		}
	}

	/**
	 * OK closes the dialog and opens ChangePasswordActivity; onResume then repeats the whole check
	 * chain when the user returns. Cancel does nothing.
	 */
	private void showAlertPasswordDialog(String message) {
		if (alertChangePasswordDialog != null) {
			alertChangePasswordDialog.dismiss();
			alertChangePasswordDialog = null;
		}
		alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), message);
		alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
			@Override
			public void onOk() {
				alertChangePasswordDialog.dismiss();

				Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
				LeaveSelectClassLevelFragment.this.startActivity(intent);
			}

			@Override
			public void onCancel() {

			}
		});
		alertChangePasswordDialog.show();
	}

	/**
	 * Dismisses any leave dialog that is still showing before a new one with the alert title is
	 * shown.
	 */
	private void showDenied(String message) {
		if (customAlertDialogLeave != null && customAlertDialogLeave.isShowing()
				&& !getActivity().isFinishing()) {
			customAlertDialogLeave.dismiss();
			customAlertDialogLeave = null;
		}
		customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), alertText, message);
		customAlertDialogLeave.show();
	}

	/**
	 * Dismisses any leave dialog that is still showing.
	 */
	private void hideDenied(String message) {
		if (customAlertDialogLeave != null && customAlertDialogLeave.isShowing()
				&& !getActivity().isFinishing()) {
			customAlertDialogLeave.dismiss();
			customAlertDialogLeave = null;
		}
		customAlertDialogLeave = new CustomAlertDialogLeave(getActivity(), "", message);
		customAlertDialogLeave.dismiss();
	}

	/**
	 * Reads the host again, because by the time a callback runs the fragment may no longer be
	 * attached.
	 */
	private void logout() {
		activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.logout();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Runs on every resume, so the server, authentication and settings checks repeat each time the
	 * screen comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!ConnectivityReceiver.isConnected()) {
			((MainActivity)getActivity()).checkInternetConnectData(false);
		} else {
			((MainActivity)getActivity()).checkInternetConnectData(true);
			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
			checkServer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Status 200 continues to the authentication check. Any other code replaces this screen with a
	 * notice showing the server message, and a failed call offers to exit the app; both of these
	 * paths clear the untouchable flag.
	 */
	private void checkServer() {
		callGetServerStatusAPI.call();
		callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
			@Override
			public void onCallSuccess(ServerModel serverModel) {
				int statusCode = serverModel.getServerStatusCode();
				String message = serverModel.getServerMessage();

				if (statusCode == 200) {
					checkStatus();
				} else {
					NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
					noticeDetailFragment.setNoticeData(message);
					replaceFragment(noticeDetailFragment);
					if (getActivity() != null && !getActivity().isFinishing()) {
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				}
			}

			@Override
			public void onCallFailed() {
				showExitApp(connectionFailed);
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}
		});
	}

	/**
	 * OK ends the whole process through System.exit(0); there is no cancel path in the listener
	 * set here.
	 */
	private void showExitApp(String s) {
		exitAppDialog = new ExitAppDialog(getActivity(),s);
		exitAppDialog.show();
		exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
			@Override
			public void onOk() {
				System.exit(0);
			}
		});
	}
}
