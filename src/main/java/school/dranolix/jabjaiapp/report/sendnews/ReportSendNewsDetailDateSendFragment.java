/*
 * Shows the delivery report for one sent news item: the send type, the counts of recipients,
 * readers and non-readers, the send date and time, the message, and its attachments split into an
 * image grid and a file grid. onCreate loads labels in the user's language, sets the host
 * activity's toolbar, and reads the news id and source from ReportSendNewsDetailPageFragment's
 * static getters. onActivityCreated binds the views and runs init, which checks connectivity and,
 * when online, blocks touches and requests the report. The success callback fills the texts and
 * the attachment lists, then unblocks touches. Tapping an attachment replaces this fragment with a
 * gallery or document viewer in the host's container, and onStop cancels a pending request.
 */
package school.dranolix.jabjaiapp.report.sendnews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.SendnewsReportDetailActivity;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.news.DocumentFragment;
import school.dranolix.jabjaiapp.news.GalleryFragment;
import school.dranolix.jabjaiapp.news.adapter.FileAdapter;
import school.dranolix.jabjaiapp.news.adapter.GalleryAdapter;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.report.sendnews.callapi.CallGetReportSendNewsDetailDateSendAPI;
import school.dranolix.jabjaiapp.report.sendnews.model.ReportSendNewsDetailModel;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class ReportSendNewsDetailDateSendFragment extends Fragment {

    /**
     * Set in onCreateView and read by assignUIElements, so inflation must happen before
     * onActivityCreated binds the views.
     */
    private View rootView;

    /**
     * Host references are assigned only when the host is of that type, so the others stay null;
     * mainActivity is set only inside replaceFragment.
     */
    private ReportActivity reportActivity;
    private MainActivity mainActivity;
    private SendnewsReportDetailActivity sendnewsReportDetailActivity;

    /**
     * Loaded from assets in onCreate and applied in init only to the header labels, not to the
     * value texts.
     */
    private Typeface typeface;

    /**
     * Kept as a field so onStop can cancel the request; it stays null when init finds no
     * connection, because no request is made then.
     */
    private CallGetReportSendNewsDetailDateSendAPI mCallGetReportSendNewsDetailDateSendAPI;

    /**
     * Assigned from the page fragment in onCreate, so a value set through setNewsID before
     * onCreate is overwritten there; it is used for the API call and passed to both viewers.
     */
    private long newsID;
    /**
     * Nothing in this class assigns it, so getDataReportSendNews falls back to the school id
     * stored in UserData.
     */
    private long schoolID = 0;
    /**
     * Read from the page fragment in onCreate and passed unchanged to the gallery and document
     * viewers.
     */
    private String from;

    /**
     * Header labels; init gives each the bold typeface and its localized title.
     */
    private TextView senderTypeHead;
    private TextView countRecieverHead;
    private TextView countReadHead;
    private TextView countUnreadHead;
    private TextView recieverHead;
    private TextView dateSendHead;
    private TextView timeSendHead;
    private TextView detailHead;

    /**
     * Value labels, filled only by the success callback in getDataReportSendNews.
     */
    private TextView senderTypeText;
    private TextView countRecieverText;
    private TextView countReadText;
    private TextView countUnreadText;
    private TextView recieverText;
    private TextView dateSendText;
    private TextView timeSendText;
    private TextView detailText;

    private LinearLayout imageRow;
    private LinearLayout fileRow;
    /**
     * Section headers for the two attachment grids, styled in init like the other headers.
     */
    private TextView imageText;
    private TextView fileText;

    /**
     * recyclerView shows the image attachments and recyclerView2 shows the file attachments, each
     * as a three-column grid.
     */
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    private GalleryAdapter galleryAdapter;
    private FileAdapter fileAdapter;
    private GridLayoutManager imageGridLayoutManager;
    private GridLayoutManager fileGridLayoutManager;
    /**
     * Parallel lists: entry i of a name list and entry i of its type list describe the same
     * attachment. The adapters are built over them in init, and the click handlers read them by
     * position.
     */
    private ArrayList<String> imageNameArray;
    private ArrayList<String> imageTypeArray;
    private ArrayList<String> fileNameArray;
    private ArrayList<String> fileTypeArray;
    
    /**
     * Loading indicator, shown while the request is pending and hidden on success, failure or no
     * connection.
     */
    private View loading;

    /**
     * Localized texts filled by loadStringTH or loadStringEN before init applies them.
     */
    private String sendnewsReportText;
    private String senderTypeTitle;
    private String recieverTitle;
    private String countRecieverTitle;
    private String countReadTitle;
    private String countUnreadTitle;
    private String dateSendTitle;
    private String timeSendTitle;
    private String detailTitle;
    private String attachImageTitle;
    private String attachFileTitle;

    /**
     * Unit word after a count; person is used only when the count is exactly 1, and people
     * otherwise, including 0.
     */
    private String person;
    private String people;
    /**
     * sendNowType is shown for sender type 0, and sendSetTimeType for any other value.
     */
    private String sendNowType;
    private String sendSetTimeType;

    /**
     * Placeholders shown in place of a grid whose list is empty after the success callback.
     */
    private TextView unknownImageText;
    private TextView unknownFileText;

    /**
     * English date: full month name, two-digit day and four-digit year, with Locale.US so month
     * names are always English.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    /**
     * 24-hour hours and minutes, used by getTime for both languages.
     */
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");

    /**
     * Thai labels for the TH language and English for any other value; the labels must be loaded
     * before onCreate sets the title bar and before init applies them.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        } else {
            loadStringEN();
        }
    }

    /**
     * The two attachment titles are literal Thai strings, while the other labels come from
     * resources.
     */
    private void loadStringTH() {
        sendnewsReportText = getString(R.string.report_send_news_text);
        senderTypeTitle = getString(R.string.sendtype_report_sendnews);
        recieverTitle = getString(R.string.reciever_report_sendnews);
        countRecieverTitle = getString(R.string.count_all_report_sendnews);
        countReadTitle = getString(R.string.count_read_report_sendnews);
        countUnreadTitle = getString(R.string.count_unread_report_sendnews);
        dateSendTitle = getString(R.string.date_send_sendnews);
        timeSendTitle = getString(R.string.time_send_sendnews);
        detailTitle = getString(R.string.detail_report_sendnews);
        person = getString(R.string.person_report_sendnews);
        people = getString(R.string.people_report_sendnews);
        sendNowType = getString(R.string.send_now);
        sendSetTimeType = getString(R.string.send_settime_text);
        attachImageTitle = "รูปที่แนบมา";
        attachFileTitle = "ไฟล์ที่แนบมา";
    }
    
    /**
     * English counterpart of loadStringTH, using the _eng resources and literal attachment titles.
     */
    private void loadStringEN() {
        sendnewsReportText = getString(R.string.report_send_news_text_eng);
        senderTypeTitle = getString(R.string.sendtype_report_sendnews_eng);
        recieverTitle = getString(R.string.reciever_report_sendnews_eng);
        countRecieverTitle = getString(R.string.count_all_report_sendnews_eng);
        countReadTitle = getString(R.string.count_read_report_sendnews_eng);
        countUnreadTitle = getString(R.string.count_unread_report_sendnews_eng);
        dateSendTitle = getString(R.string.date_send_sendnews_eng);
        timeSendTitle = getString(R.string.time_send_sendnews_eng);
        detailTitle = getString(R.string.detail_report_sendnews_eng);
        person = getString(R.string.person_report_sendnews_eng);
        people = getString(R.string.people_report_sendnews_eng);
        sendNowType = getString(R.string.send_now_eng);
        sendSetTimeType = getString(R.string.send_settime_text_eng);
        attachImageTitle = "Attach Image";
        attachFileTitle = "Attach File";
    }
    
    /**
     * Arguments are empty; the news id and source come from ReportSendNewsDetailPageFragment's
     * static getters in onCreate, not from this Bundle.
     */
    public static ReportSendNewsDetailDateSendFragment newInstance() {
        ReportSendNewsDetailDateSendFragment fragment = new ReportSendNewsDetailDateSendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The labels are loaded first because the title bar text set just below is
        // sendnewsReportText.
        super.onCreate(savedInstanceState);

        loadStringResource();
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.updateTitleBarText(sendnewsReportText);
            reportActivity.setToolbarBackMode();
        } else if (getActivity() instanceof SendnewsReportDetailActivity) {
            sendnewsReportDetailActivity = (SendnewsReportDetailActivity) getActivity();
            sendnewsReportDetailActivity.updateTitleBarText(sendnewsReportText);
            sendnewsReportDetailActivity.setToolbarBackMode();
        }

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/THSarabunNew Bold.ttf");
        // The page fragment must hold the current news id and source before this fragment is
        // created, because they are read once here.
        newsID = ReportSendNewsDetailPageFragment.getNewsID();
        from = ReportSendNewsDetailPageFragment.getFrom();

        // The lists are created here so they exist before init builds the adapters on them and
        // before the success callback appends to them.
        imageNameArray = new ArrayList<>();
        imageTypeArray = new ArrayList<>();

        fileNameArray = new ArrayList<>();
        fileTypeArray = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here; binding and data loading wait until onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_report_send_news_detail_date_send, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init reads the views that assignUIElements binds, so this order is required.
        assignUIElements();
        init();
    }

    /**
     * Binds every view by id from rootView; an id missing from the layout leaves its field null,
     * and init fails on any that it uses.
     */
    private void assignUIElements() {
        senderTypeHead = (TextView) rootView.findViewById(R.id.send_type_head_news);
        countRecieverHead = (TextView) rootView.findViewById(R.id.count_all_head_news);
        countReadHead = (TextView) rootView.findViewById(R.id.count_read_head_news);
        countUnreadHead = (TextView) rootView.findViewById(R.id.count_unread_head_news);
        dateSendHead = (TextView) rootView.findViewById(R.id.dateSend_head_news);
        timeSendHead = (TextView) rootView.findViewById(R.id.timeSend_head_news);
        detailHead = (TextView) rootView.findViewById(R.id.detail_head_news);

        senderTypeText = (TextView) rootView.findViewById(R.id.send_type_detail_news);
        countRecieverText = (TextView) rootView.findViewById(R.id.count_all_detail_news);
        countReadText = (TextView) rootView.findViewById(R.id.count_read_detail_news);
        countUnreadText = (TextView) rootView.findViewById(R.id.count_unread_detail_news);
        dateSendText = (TextView) rootView.findViewById(R.id.dateSend_detail_news);
        timeSendText = (TextView) rootView.findViewById(R.id.timeSend_detail_news);
        detailText = (TextView) rootView.findViewById(R.id.detail_detail_news);

        imageRow = (LinearLayout) rootView.findViewById(R.id.attachImage_row);
        fileRow = (LinearLayout) rootView.findViewById(R.id.attachFile_row);

        imageText = (TextView) rootView.findViewById(R.id.attachImage_head);
        fileText = (TextView) rootView.findViewById(R.id.attachFile_head);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerviewImageSend);
        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerviewFileSend);
        
        loading = rootView.findViewById(R.id.loading_data);

        unknownImageText = (TextView) rootView.findViewById(R.id.attachImage_unknown);
        unknownFileText = (TextView) rootView.findViewById(R.id.attachFile_unknown);
    }

    /**
     * init styles and labels the headers, requests the data when online, then sets up both grids
     * and their tap handlers.
     */
    private void init() {
        senderTypeHead.setTypeface(typeface);
        countRecieverHead.setTypeface(typeface);
        countReadHead.setTypeface(typeface);
        countUnreadHead.setTypeface(typeface);
        dateSendHead.setTypeface(typeface);
        timeSendHead.setTypeface(typeface);
        detailHead.setTypeface(typeface);

        imageText.setTypeface(typeface);
        fileText.setTypeface(typeface);

        senderTypeHead.setText(senderTypeTitle);
        countRecieverHead.setText(countRecieverTitle);
        countReadHead.setText(countReadTitle);
        countUnreadHead.setText(countUnreadTitle);
        dateSendHead.setText(dateSendTitle);
        timeSendHead.setText(timeSendTitle);
        detailHead.setText(detailTitle);

        imageText.setText(attachImageTitle);
        fileText.setText(attachFileTitle);
        
        // The loader is shown first and hidden again at once on the offline path, so it stays
        // visible only while a request is pending.
        loading.setVisibility(View.VISIBLE);
        
        // The connectivity result goes to whichever host type is present through that host's own
        // method; any other host is not told.
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof SendnewsReportDetailActivity) {
                ((SendnewsReportDetailActivity) getActivity()).checkInternetConnection(false);
            }

            // Offline: no request is made, the loader is hidden, and the value texts keep their
            // layout defaults.
            loading.setVisibility(View.GONE);
        } else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof SendnewsReportDetailActivity) {
                ((SendnewsReportDetailActivity) getActivity()).checkInternetConnection(true);
            }

            loading.setVisibility(View.VISIBLE);

            // Block touches while the report is loading
            if (getActivity() != null && !getActivity().isFinishing()) {
                // FLAG_NOT_TOUCHABLE makes the window ignore touches until the success or failure
                // callback clears the flag; the guard skips a missing or finishing activity.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            // The request starts before the adapters below are built, which is why the success
            // callback checks both adapters for null before notifying them.
            getDataReportSendNews();
        }

        // Three columns for images.
        imageGridLayoutManager =
                new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(imageGridLayoutManager);
        galleryAdapter = new GalleryAdapter(getActivity(), imageNameArray, imageTypeArray);
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        fileGridLayoutManager =
                new GridLayoutManager(getActivity(), 3);
        // Files use the same three-column grid as the images.
        recyclerView2.setLayoutManager(fileGridLayoutManager);
        fileAdapter = new FileAdapter(getActivity(), fileNameArray, fileTypeArray);
        recyclerView2.setAdapter(fileAdapter);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setNestedScrollingEnabled(false);

        // An image tap opens GalleryFragment with the whole image list and the tapped position as
        // its starting page. For example, tapping the third image passes position 2.
        recyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                recyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                GalleryFragment galleryFragment = new GalleryFragment();
                galleryFragment.setFrom(from);
                galleryFragment.setMessageID(newsID);
                galleryFragment.setImageNameArray(imageNameArray);
                galleryFragment.setCurrentPage(position);
                replaceFragment(galleryFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // A file tap passes the path at the tapped position to DocumentFragment as the document to
        // open.
        recyclerView2.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                recyclerView2, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String url = fileNameArray.get(position);
                DocumentFragment documentFragment = new DocumentFragment();
                documentFragment.setFrom(from);
                documentFragment.setMessageID(newsID);
                documentFragment.setDocumentFile(url);
                replaceFragment(documentFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * The host records the new fragment as current before the commit. ReportActivity and
     * MainActivity use the mainContent container, while SendnewsReportDetailActivity uses
     * frame_tuitionfee. The transaction is not added to the back stack, and any other host type
     * does nothing.
     */
    private void replaceFragment(Fragment newFragment) {
        if (getActivity() instanceof ReportActivity) {
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setCurrentFragment(newFragment);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, newFragment).commit();
        } else if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setCurrentFragment(newFragment);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, newFragment).commit();
        } else if (getActivity() instanceof SendnewsReportDetailActivity) {
            sendnewsReportDetailActivity = (SendnewsReportDetailActivity) getActivity();
            sendnewsReportDetailActivity.setCurrentFragment(newFragment);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, newFragment).commit();
        }
    }

    /**
     * Builds the API caller, registers the success and failure handlers, then sends the request
     * with the school id and news id.
     */
    private void getDataReportSendNews() {
        mCallGetReportSendNewsDetailDateSendAPI = new CallGetReportSendNewsDetailDateSendAPI(getActivity());
        mCallGetReportSendNewsDetailDateSendAPI.setCallAPIEventListener(new CallGetReportSendNewsDetailDateSendAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ReportSendNewsDetailModel> reportSendNewsDetailModels) {
                // Only the first model is read, so the callback expects the list to hold at least
                // one entry.
                if (reportSendNewsDetailModels.get(0).getSenderType() == 0) {
                    /* ส่งปัจจุบัน */
                    senderTypeText.setText(sendNowType);
                } else {
                    /* ตั้งเวลา */
                    senderTypeText.setText(sendSetTimeType);
                }

                // The counts arrive as strings and are parsed only to pick the unit word, so each
                // must be a decimal integer or parseInt throws NumberFormatException.
                int countSend = Integer.parseInt(reportSendNewsDetailModels.get(0).getCountAllSend());
                int countRead = Integer.parseInt(reportSendNewsDetailModels.get(0).getCountReadSend());
                int countUnRead = Integer.parseInt(reportSendNewsDetailModels.get(0).getCountUnreadSend());

                // The original string is displayed, not the parsed number. For example, "1" shows
                // "1 " plus person, and "0" or "12" shows the number plus people.
                countRecieverText.setText(reportSendNewsDetailModels.get(0).getCountAllSend() + " " + (countSend == 1 ? person : people));
                countReadText.setText(reportSendNewsDetailModels.get(0).getCountReadSend() + " " + (countRead == 1 ? person : people));
                countUnreadText.setText(reportSendNewsDetailModels.get(0).getCountUnreadSend() + " " + (countUnRead == 1 ? person : people));
                // The same send date feeds both the date text and the time text.
                dateSendText.setText(getDate(reportSendNewsDetailModels.get(0).getDateSendNews()));
                timeSendText.setText(getTime(reportSendNewsDetailModels.get(0).getDateSendNews()));
                detailText.setText(reportSendNewsDetailModels.get(0).getMessageSend());
                // The loader is hidden before the attachments are sorted, while touches stay
                // blocked until the end of this method.
                loading.setVisibility(View.GONE);

                // Sorts attachments by exact, case-sensitive type: "MS Word", "MS Execl" and "PDF"
                // go to the file lists, and every other type goes to the image lists. For example,
                // a "PDF" entry adds its path to fileNameArray.
                for (int i = 0; i < reportSendNewsDetailModels.get(0).getPictureHomeworkModels().size(); i++) {
                    if (reportSendNewsDetailModels.get(0).getPictureHomeworkModels().get(i).getType().equals("MS Word")
                            || reportSendNewsDetailModels.get(0).getPictureHomeworkModels().get(i).getType().equals("MS Execl")
                            || reportSendNewsDetailModels.get(0).getPictureHomeworkModels().get(i).getType().equals("PDF")) {
                        fileNameArray.add(reportSendNewsDetailModels.get(0).getPictureHomeworkModels().get(i).getPath());
                        fileTypeArray.add(reportSendNewsDetailModels.get(0).getPictureHomeworkModels().get(i).getType());
                    } else {
                        imageNameArray.add(reportSendNewsDetailModels.get(0).getPictureHomeworkModels().get(i).getPath());
                        imageTypeArray.add(reportSendNewsDetailModels.get(0).getPictureHomeworkModels().get(i).getType());
                    }
                }

                // The adapters are notified after all entries are appended, so each grid redraws
                // once with the full list.
                if (galleryAdapter != null) {
                    galleryAdapter.notifyDataSetChanged();
                }

                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }

                // An empty list hides its grid and shows its placeholder, so the section never
                // appears as a blank area.
                if (imageNameArray.size() > 0) {
                    unknownImageText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    unknownImageText.setVisibility(View.VISIBLE);
                }

                if (fileNameArray.size() > 0) {
                    unknownFileText.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.VISIBLE);
                } else {
                    unknownFileText.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                }

                // Lifts the touch block set in init once the view is filled.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed(String message) {
                // On failure, the message is ignored: the loader is hidden, touches are unblocked,
                // and the value texts keep their layout defaults.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // A schoolID of 0 means no id was set, so the stored user school id is used, converted to
        // long through its string form.
        long requestSchoolID = schoolID;
        if (requestSchoolID == 0) {
            requestSchoolID = Long.parseLong(String.valueOf(UserData.getSchoolID(getContext())));
        }

        mCallGetReportSendNewsDetailDateSendAPI.call(requestSchoolID, newsID);
    }

    /**
     * For Thai, the Gregorian year is shifted to the Buddhist era by adding 543, so 2000 becomes
     * 2543. The zero-based Calendar.MONTH value is passed on as is. Other languages use the
     * English sdf pattern.
     */
    private String getDate(Date date) {
        String str = "";
        if (UserData.getUserLanguage(getContext()) == UserData.Language.TH) {
            // Thai dates use the Buddhist era year
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR) + 543;
            str = Utils.getThaiDateStringAB(day, month, year);
        } else {
            str = sdf.format(date);
        }
        return str;
    }

    /**
     * Both languages show 24-hour time, and Thai appends the " น." suffix, so "14:05" becomes
     * "14:05 น.". The Thai date computed here does not reach the returned text.
     */
    private String getTime(Date date) {
        String str = "";
        if (UserData.getUserLanguage(getContext()) == UserData.Language.TH) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR) + 543;
            String theDate = Utils.getThaiDateStringAB(day, month, year);
            str = sdftmt.format(date) + " น.";
        } else {
            str = sdftmt.format(date);
        }
        return str;
    }


    /**
     * Each resume rechecks connectivity and reports the result to the host, but it does not
     * request the report again.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(false);
            } else if (getActivity() instanceof SendnewsReportDetailActivity) {
                ((SendnewsReportDetailActivity) getActivity()).checkInternetConnection(false);
            }
        } else {
            if (getActivity() instanceof ReportActivity) {
                ((ReportActivity) getActivity()).checkInternetConnectData2(true);
            } else if (getActivity() instanceof SendnewsReportDetailActivity) {
                ((SendnewsReportDetailActivity) getActivity()).checkInternetConnection(true);
            }
        }
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the superclass call.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers the offline path, where no caller was ever created.
        if (mCallGetReportSendNewsDetailDateSendAPI != null) {
            mCallGetReportSendNewsDetailDateSendAPI.cancelRequest();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the id read in onCreate, or the last value passed to setNewsID.
     */
    public long getNewsID() {
        return newsID;
    }

    /**
     * A change made after init affects only the ids passed to the viewers on a tap, because the
     * request has already been sent.
     */
    public void setNewsID(long newsID) {
        this.newsID = newsID;
    }

    @Override
    public void onPause() {
        // Adds nothing beyond the superclass call; cancelling the pending request happens in
        // onStop.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass call.
        super.onDestroy();
    }


}
