/*
 * Shows the signed-in user's leave requests in a paged list that grows as the user scrolls, with
 * swipe-to-refresh and a tap that opens one request in LeaveInboxActivity. onCreate loads the
 * language strings that onCreateView then uses to build the views and start the first fetch.
 * Teachers first pass a server-status check and then an authentication check, and only then is
 * page 1 requested; other user types fetch page 1 at once. Every fetch appends to one shared list
 * that backs the adapter. While a request runs, the window is made untouchable, and the request's
 * callbacks lift that block.
 */
package school.dranolix.jabjaiapp.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.NoticeDetailFragment;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.CallGetServerStatusAPI;
import school.dranolix.jabjaiapp.changepassword.ChangePasswordActivity;
import school.dranolix.jabjaiapp.changepassword.dialog.AlertChangePasswordDialog;
import school.dranolix.jabjaiapp.custom.EndlessScrollListener;
import school.dranolix.jabjaiapp.dialog.ExitAppDialog;
import school.dranolix.jabjaiapp.leave.adapter.LeaveInboxListViewAdapter;
import school.dranolix.jabjaiapp.leave.callapi.CallGetLeaveInboxMessageAPI;
import school.dranolix.jabjaiapp.leave.model.LeaveInboxMessageDataModel;
import school.dranolix.jabjaiapp.login.callapi.CallGetAuthenticationAPI;
import school.dranolix.jabjaiapp.login.model.AuthenicationModel;
import school.dranolix.jabjaiapp.model.ServerModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

public class LeaveInboxFragment extends Fragment {
	private MainActivity activity;
	private View mView;
	private ListView list;
	private LeaveInboxListViewAdapter adapter;
	/**
	 * The one list the adapter was built on. Pages are appended to it, refresh and the sort menu
	 * clear it, and item clicks index into it by position, so it must stay the same instance; it
	 * is created once in onCreate and never replaced.
	 */
	private List<LeaveInboxMessageDataModel> leaveInboxMessageDataModels;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ProgressBar loading;
	private TextView tvNoList;
	private View loadData;

	private String connectionFailed;
	private ExitAppDialog exitAppDialog;

	private MenuItem allMenuItem;
	private MenuItem waitMenuItem;
	private MenuItem allowMenuItem;
	private MenuItem rejectMenuItem;
	private MenuItem cancelMenuItem;

	private String allString;
	private String waitString;
	private String allowString;
	private String rejectString;
	private String cancelString;

	//call
	private CallGetLeaveInboxMessageAPI mcallGetLeaveInboxMessageAPI;

	/**
	 * Zero for userID or schoolID means "use the logged-in values", which getLeaveInboxMessage
	 * resolves on every request; the setters let a caller aim the inbox at another user or school
	 * before the first load.
	 */
	private long userID = 0;
	private long schoolID = 0;
	private String alertText;
	private String leaveinboxText;
	private String notFound;

    //security
    private List<AuthenicationModel> authenicationModels = new ArrayList<AuthenicationModel>();
    private CallGetAuthenticationAPI callGetAuthenticationAPI;
    private CallGetAuthenticationAPI.CallAPIEventListener getAuthenticationEventListener;
    private AlertChangePasswordDialog alertChangePasswordDialog;
    private String alertTitlePassword;

    private CallGetServerStatusAPI callGetServerStatusAPI;

	/**
	 * If the stored language is neither TH nor EN, no string field is set and all of them stay
	 * null. onCreate calls this first because initInstances and onCreateOptionsMenu read these
	 * fields.
	 */
	private void loadStringResource() {
		if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
			loadStringTH();
		} else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
			loadStringEN();
		}
	}

	/**
	 * Fills the same fields as loadStringEN, taking some values from resources and setting the
	 * rest inline.
	 */
	private void loadStringTH() {
		alertText = getString(R.string.alert);
		notFound = "ไม่มีคำร้องลาหยุด";
		leaveinboxText = getString(R.string.leave_inbox_text);

		allString = "ทั้งหมด";
		waitString = "รอการอนุมัติ";
		allowString = "อนุมัติ";
		rejectString = "ไม่อนุมัติ";

		alertTitlePassword = getString(R.string.alert_secure);
		cancelString = "ยกเลิก";
		connectionFailed = getString(R.string.connection_fail);
	}

	private void loadStringEN() {
		alertText = getString(R.string.alert_eng);
		notFound = "Not have Leave Request";
		leaveinboxText = "Leave Request";

		allString = "All";
		waitString = "Wait";
		allowString = "Allow";
		rejectString = "Not Allow";

		alertTitlePassword = getString(R.string.alert_secure_eng);
		cancelString = "Cancel";
		connectionFailed = getString(R.string.connection_fail_eng);
	}

	public LeaveInboxFragment() {
	}

	/**
	 * The Bundle is empty, and nothing in this class reads arguments; user and school come from
	 * the setters instead.
	 */
	public static LeaveInboxFragment newInstance() {
		LeaveInboxFragment fragment = new LeaveInboxFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        loadStringResource();
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        activity.setupToolbar();
        activity.updateExpandableNavbar();
		activity.updateTitleBarText(leaveinboxText);
		leaveInboxMessageDataModels = new ArrayList<>();
		// With the options menu switched off, the sort-menu callbacks below run only if something
		// later calls setHasOptionsMenu(true).
		setHasOptionsMenu(false);

        callGetServerStatusAPI = new CallGetServerStatusAPI(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_sort_data_leave, menu);
		allMenuItem = menu.findItem(R.id.action_sort_all);
		waitMenuItem = menu.findItem(R.id.action_sort_wait);
		allowMenuItem = menu.findItem(R.id.action_sort_allow);
		rejectMenuItem = menu.findItem(R.id.action_sort_reject);
		cancelMenuItem = menu.findItem(R.id.action_sort_cancel);

		// Titles come from the language strings loaded in onCreate rather than from the menu
		// resource.
		allMenuItem.setTitle(allString);
		waitMenuItem.setTitle(waitString);
		allowMenuItem.setTitle(allowString);
		rejectMenuItem.setTitle(rejectString);
		cancelMenuItem.setTitle(cancelString);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The "all" choice resets to a fresh first load: it scrolls to the top, empties the
		// backing list, shows the loader and requests page 1.
		if (id == R.id.action_sort_all) {
			list.setSelection(0);
			leaveInboxMessageDataModels.clear();
			loadData.setVisibility(View.VISIBLE);
			int page = 1;
			getLeaveInboxMessage(page);
		} else if (id == R.id.action_sort_wait) {
			list.setSelection(0);
			leaveInboxMessageDataModels.clear();
		} else if (id == R.id.action_sort_allow) {
			list.setSelection(0);
			leaveInboxMessageDataModels.clear();
		} else if (id == R.id.action_sort_reject) {
			list.setSelection(0);
			leaveInboxMessageDataModels.clear();
		} else if (id == R.id.action_sort_cancel) {
			list.setSelection(0);
			leaveInboxMessageDataModels.clear();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_leave_inbox, container, false);
		initInstances(view);
		return view;
	}

	private void initInstances(View mView) {
		loading = (ProgressBar) mView.findViewById(R.id.loading);
		tvNoList = (TextView) mView.findViewById(R.id.tvNoList);
		swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh);
		list = (ListView) mView.findViewById(R.id.list);
		loadData = mView.findViewById(R.id.loading_data);

		tvNoList.setText(notFound);

		// With no connection, MainActivity is told, the loader is hidden and no request is made,
		// so the list stays empty until a refresh.
		loadData.setVisibility(View.VISIBLE);
		if (!ConnectivityReceiver.isConnected()) {
			((MainActivity) getActivity()).checkInternetConnectData(false);
			loadData.setVisibility(View.GONE);
		} else {
			((MainActivity) getActivity()).checkInternetConnectData(true);
			loadData.setVisibility(View.VISIBLE);

			// FLAG_NOT_TOUCHABLE blocks every touch on the window until one of the request
			// callbacks in this class calls clearFlags; the isFinishing check avoids touching the
			// window of an activity that is closing.
			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}

            //check teacher status
            if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                checkServer();
            } else {
                int page = 1;
                getLeaveInboxMessage(page);
            }
        }

		// Because the adapter wraps the very list the callbacks append to, notifyDataSetChanged is
		// enough to show new rows.
		adapter = new LeaveInboxListViewAdapter(getActivity(), leaveInboxMessageDataModels);
		list.setAdapter(adapter);

		// The scroll listener supplies the next page number; each call shows the loader, blocks
		// touches and appends that page's rows to the existing ones.
		list.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public boolean onLoadMore(int page, int totalItemsCount) {
				loadData.setVisibility(View.VISIBLE);
				int pageCurrent = page;

				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
				getLeaveInboxMessage(pageCurrent);
				return true;
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The connection is checked before opening the request. position maps straight
				// into the backing list because the adapter was built on that list, and the row's
				// leave id is passed under the "leaveID" extra.
				if (!ConnectivityReceiver.isConnected()) {
					((MainActivity) getActivity()).checkInternetConnectData(false);
				} else {
					((MainActivity) getActivity()).checkInternetConnectData(true);
					LeaveInboxMessageDataModel item = leaveInboxMessageDataModels.get(position);

					Intent intent = new Intent(getActivity(), LeaveInboxActivity.class);
					intent.putExtra("leaveID", item.getLeaveId());
					startActivity(intent);
				}
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
	}

	/**
	 * Clearing and notifying before the request makes the new page 1 replace the old rows instead
	 * of being appended after them.
	 */
	private void refresh() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
		leaveInboxMessageDataModels.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		int page = 1;
		getLeaveInboxMessage(page);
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
		// Only the most recent request is kept in this field, so only that one is cancelled when
		// the fragment stops.
		if (mcallGetLeaveInboxMessageAPI != null) {
			mcallGetLeaveInboxMessageAPI.cancelRequest();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Each call builds a new API object and listener and stores it in
	 * mcallGetLeaveInboxMessageAPI, replacing the previous one. Both callbacks hide the loader,
	 * stop the refresh spinner and lift the touch block.
	 */
	private void getLeaveInboxMessage(int pageCurrent) {
		mcallGetLeaveInboxMessageAPI = new CallGetLeaveInboxMessageAPI(getActivity());
		mcallGetLeaveInboxMessageAPI.setCallAPIEventListener(new CallGetLeaveInboxMessageAPI.CallAPIEventListener() {
			@Override
			public void onCallSuccess(List<LeaveInboxMessageDataModel> data) {
				loadData.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(false);

				if (data != null) {
					tvNoList.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);

					// Rows are appended rather than swapped in. Scroll pages therefore accumulate,
					// and refresh or the "all" sort empties the list first.
					leaveInboxMessageDataModels.addAll(data);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// The check is on the total after appending, not on this page. For example, 10
					// rows from page 1 plus 0 from page 2 leaves a size of 10 and keeps the list
					// visible, while 0 rows on a first load gives a size of 0 and shows the
					// no-list text.
					if (leaveInboxMessageDataModels.size() < 1) {
						tvNoList.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}
				} else {
					// A null result hides the list and shows the no-list text even when earlier
					// pages had loaded rows.
					tvNoList.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}

			@Override
			public void onCallFailed(String failedMessage) {
				// Leaves rows from earlier pages in place; the empty text shows only when none were loaded.
				if (leaveInboxMessageDataModels.isEmpty()) {
					tvNoList.setVisibility(View.VISIBLE);
				}
				loadData.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(false);
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}

			}
		});

		// fall back to the logged-in user and school when none was set
		long requestUserID = userID == 0 ? Long.parseLong(UserData.getUserID(getActivity())) : userID;
		long requestSchoolID = schoolID == 0 ? UserData.getSchoolID(getActivity()) : schoolID;
		// For example, with userID left at 0 and a stored user id of "42", the request goes out
		// for user 42 and the given page. The stored id is text, so Long.parseLong throws
		// NumberFormatException if it is not numeric.
		mcallGetLeaveInboxMessageAPI.call(requestUserID, pageCurrent, requestSchoolID);
	}

	/**
	 * Records the new fragment in MainActivity before swapping mainContent.
	 * commitAllowingStateLoss lets this run from a network callback after the state has been
	 * saved, at the price of the change being lost if the state is restored.
	 */
	private void replaceFragment(Fragment mFragment) {
		activity.setCurrentFragment(mFragment);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.mainContent, mFragment).commitAllowingStateLoss();
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public long getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(long schoolID) {
		this.schoolID = schoolID;
	}

    /**
     * The listener is built once and reused across calls. The locals userID and schoolID shadow
     * the fields, so this check always uses the stored login's user id, token and school id, never
     * the values set through the setters.
     */
    private void checkStatus() {
        if (getAuthenticationEventListener == null) {
            getAuthenticationEventListener = new CallGetAuthenticationAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(AuthenicationModel data) {
                    if (data != null) {
                        authenicationModels.add(data);
                        stateAuthenModel(data);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onCallFailed() {
                    loadData.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            };
        }
        long userID = Long.parseLong(UserData.getUserID(getActivity()));
        String token = UserData.getToken(getActivity());
        long schoolID = UserData.getSchoolID(getActivity());

        callGetAuthenticationAPI = new CallGetAuthenticationAPI(getActivity());
        callGetAuthenticationAPI.setCallAPIEventListener(getAuthenticationEventListener);
        callGetAuthenticationAPI.call(userID, token, schoolID);
    }

    /**
     * A null status throws NullPointerException in the String switch. Any status not listed loads
     * nothing and only hides the spinner.
     */
    private void stateAuthenModel(AuthenicationModel query) {
        // The outcome of the authentication check decides whether the inbox loads, whether the
        // user is logged out, or whether only the spinner is hidden.
        String status = query.getRequestDataDescribe();
        switch (status) {
            case "Success":
                int page = 1;
                getLeaveInboxMessage(page);
                break;
            // For a teacher, the change-password dialog opens, and page 1 still loads behind it.
            case "User Not Update PassWord":
                if (UserData.getUserType(getActivity()) == UserData.UserType.TEACHER) {
                    loadData.setVisibility(View.GONE);
                    showAlertPasswordDialog(alertTitlePassword);
                }
                page = 1;
                getLeaveInboxMessage(page);
                break;
            // These three statuses share one branch: the loader is hidden and the user is logged
            // out through MainActivity.
            case "Token Not Match":
            case "User Not Found":
            case "User Delete":
                loadData.setVisibility(View.GONE);
                logout();
                break;
            default:
                loadData.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Any dialog already shown is dismissed first, so at most one is held at a time. OK closes it
     * and opens ChangePasswordActivity, and Cancel does nothing.
     */
    private void showAlertPasswordDialog(String msg) {
        if (alertChangePasswordDialog != null) {
            alertChangePasswordDialog.dismiss();
            alertChangePasswordDialog = null;
        }
        alertChangePasswordDialog = new AlertChangePasswordDialog(getActivity(), msg);
        alertChangePasswordDialog.setAlertChangePasswordDialogListener(new AlertChangePasswordDialog.AlertChangePasswordDialogListener() {
            @Override
            public void onCancel() { }

            @Override
            public void onOk() {
                alertChangePasswordDialog.dismiss();
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        alertChangePasswordDialog.show();
    }

    private void logout() {
        // The host is read again here, and if the fragment is no longer attached to an activity,
        // logout is skipped.
        activity = (MainActivity) getActivity();
        if(activity != null){
            activity.logout();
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
     * A server status of 200 continues to the authentication check. Any other code hides the
     * loader and replaces this fragment with NoticeDetailFragment showing the server's message. A
     * failed call offers only the exit dialog.
     */
    private void checkServer() {
        callGetServerStatusAPI.call();
        callGetServerStatusAPI.setCallAPIEventListener(new CallGetServerStatusAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(ServerModel response) {
                int statusCode = response.getServerStatusCode();
                String data = response.getServerMessage();

                if (statusCode == 200) {
                    checkStatus();
                } else {
                    loadData.setVisibility(View.GONE);
                    NoticeDetailFragment fragment = new NoticeDetailFragment();
                    fragment.setNoticeData(data);
                    replaceFragment(fragment);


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
     * Each call creates a new dialog. Its OK button ends the whole process with System.exit(0),
     * not just this screen.
     */
    private void showExitApp(String detail) {
        exitAppDialog = new ExitAppDialog(getActivity(), detail);

        exitAppDialog.show();
        exitAppDialog.setDialogListener(new ExitAppDialog.DialogListener() {
            @Override
            public void onOk() {
                System.exit(0);
            }
        });
    }
}
