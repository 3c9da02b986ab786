/*
 * Shows a swipeable gallery of attachment images and lets the user download the image on screen
 * through the system DownloadManager. In onCreate, the host activity's type and the caller-set
 * from code choose a localized toolbar title. onCreateView builds a ViewPager over imageNameArray
 * and keeps currentPage in step with the selected page. The download menu item takes the URL at
 * currentPage, asks for write-storage permission if it is missing, blocks touches on the host
 * window and queues the download. A receiver registered on the first download shows a success
 * dialog and lifts the block. from and imageNameArray come from the setters before creation and
 * are kept across recreation in the saved state bundle.
 */
package school.dranolix.jabjaiapp.news;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.relex.circleindicator.CircleIndicator;

import school.dranolix.jabjaiapp.HomeworkRecipientActivity;
import school.dranolix.jabjaiapp.HomeworkReportDetailActivity;
import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.SendnewsReportDetailActivity;
import school.dranolix.jabjaiapp.dialog.SuccessDialog;
import school.dranolix.jabjaiapp.leave.LeaveInboxActivity;
import school.dranolix.jabjaiapp.news.adapter.ImageNewSlideAdapter;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.UserData;

public class GalleryFragment extends Fragment {

    /**
     * Request code that onRequestPermissionsResult matches, so only this fragment's storage
     * request can start the deferred download.
     */
    private static final int PERMISSION_REQUEST_CODE = 1500;
    /**
     * iduser, idschool, status, statusPage and leaveID are only stored and returned through the
     * accessors below; messageID is read back by NewsMessageActivity to rebuild the detail screen
     * on back.
     */
    private long iduser = 0, idschool = 0;
    private int status = 0;
    private long statusPage = 0;
    /**
     * Caller-set code: under MainActivity and ReportActivity, "0"/"1" pick the news title, "2"/"3"
     * homework, "4"/"5" leave and anything else the image title; InboxActivity maps the codes
     * differently, and the other hosts ignore it.
     */
    private String from;
    /**
     * Overwritten from imageNameArray at currentPage each time a download starts, so a value
     * passed to setImageFile does not choose what is downloaded.
     */
    private String imageFile;
    private long messageID;
    private String leaveID;
    private String filePath;

    /**
     * Only the field matching the host's runtime type is assigned in onCreate; the rest stay null.
     */
    private MainActivity mainActivity;
    private ReportActivity reportActivity;
    private NewsMessageActivity newsMessageActivity;
    private LeaveInboxActivity leaveInboxActivity;
    private HomeworkRecipientActivity homeworkRecipientActivity;
    private InboxActivity inboxActivity;
    private HomeworkReportDetailActivity homeworkReportDetailActivity;
    private SendnewsReportDetailActivity sendnewsReportDetailActivity;
    private SuccessDialog successDialog;
    /**
     * Keeps the completion receiver registered at most once per fragment instance, and lets
     * onDestroy unregister it only when it was registered.
     */
    private boolean receiverRegistered = false;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private ImageNewSlideAdapter newSlideAdapter;
    private ArrayList<String> imageTypeArray;
    private CircleIndicator indicator;
    /**
     * Image URLs, one per page; a list index equals a ViewPager position, which is how currentPage
     * picks the download URL.
     */
    private ArrayList<String> imageNameArray;
    /**
     * Last selected page; a value given through setCurrentPage before the view is built becomes
     * the page the pager opens on.
     */
    private int currentPage = 0;

    private String newsText, titleFile, titleImage, summarize, leaveTitleText, homeworkText, success;

    /**
     * When the language is neither TH nor EN, no loader runs and every text field stays null, so
     * the titles set in onCreate are null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            loadStringTH();
        }else if (UserData.getUserLanguage(getActivity()) == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Mixes resource strings with literals; success is the text the download dialog later shows.
     */
    private void loadStringTH() {
        newsText = getString(R.string.inbox_news);
        titleFile = "ไฟล์ที่แนบมา";
        titleImage = "รูปที่แนบมา";
        summarize = getString(R.string.summarize_text);
        leaveTitleText = "ลาหยุด";
        success = "บันทึกเสร็จสิ้น";
        homeworkText = getString(R.string.homework_recipient_text);
    }

    private void loadStringEN() {
        newsText = getString(R.string.inbox_news_eng);
        titleFile = "Attach File";
        titleImage = "AttachImage";
        summarize = getString(R.string.summarize_text_eng);
        leaveTitleText = "Leave";
        success = "Completed";
        homeworkText = getString(R.string.homework_recipient_text_eng);
    }

    /**
     * The framework needs a no-argument constructor to recreate the fragment; it then gets its
     * state back only from the saved bundle.
     */
    public GalleryFragment() {
    }

    /**
     * The arguments bundle is empty; from, imageNameArray and the other values must be supplied
     * through the setters after construction.
     */
    public static GalleryFragment newInstance() {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has lost its setter values, so from and imageNameArray are read
        // back from the bundle written by onSaveInstanceState; currentPage is not saved and starts
        // again at 0.
        if (savedInstanceState != null) {
            from = savedInstanceState.getString("from");
            imageNameArray = savedInstanceState.getStringArrayList("imageNameArray");
        }

        // The strings must be loaded before the title branches below, which read them.
        loadStringResource();
        // The host checks run in order and the first match wins. Example: under MainActivity with
        // from "3", the second branch sets homeworkText.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setToolbarBackMode();
            if (from.equals("0") || from.equals("1")){
                mainActivity.updateTitleBarText(newsText);
            }else if (from.equals("2") || from.equals("3")) {
                mainActivity.updateTitleBarText(homeworkText);
            }else if (from.equals("4") || from.equals("5")) {
                mainActivity.updateTitleBarText(leaveTitleText);
            }else {
                mainActivity.updateTitleBarText(titleImage);
            }
        }else if(getActivity() instanceof  ReportActivity){
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setToolbarBackMode();
            if (from.equals("0") || from.equals("1")){
                reportActivity.updateTitleBarText(newsText);
            }else if (from.equals("2") || from.equals("3")) {
                reportActivity.updateTitleBarText(homeworkText);
            }else if (from.equals("4") || from.equals("5")) {
                reportActivity.updateTitleBarText(leaveTitleText);
            }else {
                reportActivity.updateTitleBarText(titleImage);
            }
        }else if (getActivity() instanceof NewsMessageActivity) {
            newsMessageActivity = (NewsMessageActivity) getActivity();
            newsMessageActivity.setToolbarBackMode();
            newsMessageActivity.updateTitleBarText(newsText);
        }else if (getActivity() instanceof LeaveInboxActivity) {
            leaveInboxActivity = (LeaveInboxActivity) getActivity();
            leaveInboxActivity.setToolbarBackMode();
            leaveInboxActivity.updateTitleBarText(leaveTitleText);
        }else if (getActivity() instanceof HomeworkRecipientActivity) {
            homeworkRecipientActivity = (HomeworkRecipientActivity) getActivity();
            homeworkRecipientActivity.setToolbarBackMode();
            homeworkRecipientActivity.updateTitleBarText(homeworkText);
        }else if (getActivity() instanceof InboxActivity) {
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.setToolbarBackMode();
            if (from.equals("0")) {
                inboxActivity.updateTitleBarText(newsText);
            }else if (from.equals("1")) {
                inboxActivity.updateTitleBarText(homeworkText);
            }else if (from.equals("2")) {
                inboxActivity.updateTitleBarText(leaveTitleText);
            }else if (from.equals("3")) {
                inboxActivity.updateTitleBarText(leaveTitleText);
            }

        }else if(getActivity() instanceof HomeworkReportDetailActivity){
            homeworkReportDetailActivity = (HomeworkReportDetailActivity) getActivity();
            homeworkReportDetailActivity.setToolbarBackMode();
            homeworkReportDetailActivity.updateTitleBarText(homeworkText);
        }else if(getActivity() instanceof SendnewsReportDetailActivity){
            sendnewsReportDetailActivity = (SendnewsReportDetailActivity) getActivity();
            sendnewsReportDetailActivity.setToolbarBackMode();
            sendnewsReportDetailActivity.updateTitleBarText(newsText);
        }

        // Without this, onCreateOptionsMenu is not called and the download item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        initInstances(rootView);
        return rootView;
    }

    /**
     * imageNameArray must already be set, through the setter or from the restored state, because
     * the adapter receives it here.
     */
    private void initInstances(View rootView) {

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        indicator = (CircleIndicator) rootView.findViewById(R.id.page_indicator);
        newSlideAdapter = new ImageNewSlideAdapter(getActivity(), imageNameArray);

        viewPager.setAdapter(newSlideAdapter);
        // Bound after the adapter is attached, so the indicator can take its page count from the
        // pager.
        indicator.setViewPager(viewPager);

        // Only onPageSelected does work: it keeps currentPage on the visible image for the
        // download action.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });

        // Opens on the page given through setCurrentPage, or the first page by default.
        viewPager.setCurrentItem(currentPage);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_download, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The URL is resolved before the permission check. If permission has to be requested,
        // onRequestPermissionsResult resolves it again at currentPage, so the page shown at grant
        // time is the one downloaded.
        if (id == R.id.download_file_menu) {
            imageFile = imageNameArray.get(currentPage);
            if (checkPermission()) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // FLAG_NOT_TOUCHABLE ignores all touches on the host window until the
                    // completion receiver, an empty URL, a storage error in downloadFile or
                    // onDestroy clears it.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                downloadFile(getActivity(), imageFile);
            } else {
                requestPermission();
            }
        }

        // Also reached for the handled download item, so the return value is always whatever the
        // base class gives.
        return super.onOptionsItemSelected(item);
    }

    private boolean checkPermission() {
        // Checks against the host activity; this is the only permission the download path tests.
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The fragment's own requestPermissions is used so that the answer is delivered to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array (a cancelled request) and a denial both leave the download
            // unstarted and the window still touchable.
            if (grantResults.length > 0) {
                boolean writeAccepted = grantResults[0]== PackageManager.PERMISSION_GRANTED;
                if (writeAccepted) {
                    // Repeats the menu path: take the current page's URL, block touches, then
                    // download.
                    imageFile = imageNameArray.get(currentPage);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    downloadFile(getActivity(), imageFile);
                }
            }
        }

    }

    /**
     * Receives every ACTION_DOWNLOAD_COMPLETE broadcast, shows the success dialog when the download
     * succeeded and lifts the touch block set before the download.
     */
    private BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Defaults to -1 when the extra is missing; the query then matches no row,
                // moveToFirst fails and no dialog is shown.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                if (cursor != null) {
                    // The dialog appears only for STATUS_SUCCESSFUL. A failed download still
                    // reaches the unblocking step below, so the window never stays frozen after
                    // any completion.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        showSuccessDialog(success);
                    }
                    cursor.close();
                }
                // Skipped once the host is gone or finishing, since there is no window left to
                // unblock.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }
    };

    /**
     * Builds a timestamp file name and queues a DownloadManager request for the URL; it returns at
     * once, and completion is handled by the receiver. A null or empty URL downloads nothing and
     * only unblocks the window.
     */
    private void downloadFile(Context context, String uRl) {
        try {
            if (uRl != null && !uRl.isEmpty()) {

                String date = "IMG_";

                Date datetime = new Date();
                // The name is IMG_ followed by the 14 digits of this pattern, and the request
                // saves it with a .jpg suffix whatever the real image type is.
                SimpleDateFormat dt1 = new SimpleDateFormat("yyyyMMddhhmmss");
                String dateString = dt1.format(datetime);
                String fileName = date + dateString;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    filePath = getActivity().getExternalFilesDir(null).toString() + "/School Bright/";
                } else {
                    filePath = Environment.getExternalStorageDirectory().toString() + "/School Bright/";
                }

                Uri uri = Uri.parse(uRl);
                // Registered on the context passed in, which is the host activity; onDestroy
                // unregisters it from the same activity.
                if (!receiverRegistered) {
                    context.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    receiverRegistered = true;
                }

                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Derived from the URL's extension; it is null when no type is known.
                request.setMimeType(getMimeType(uri.toString()));
                request.setTitle(fileName);
                request.setDescription("Downloading Attachment..");
                request.allowScanningByMediaScanner();
                // The system notification stays visible after completion, so the user can open the
                // file from it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // On Android Q and later the file goes into a subfolder of the public Downloads
                // directory; on older versions it goes into a top-level public folder of the same
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/School Bright/" + fileName + ".jpg");
                } else {
                    request.setDestinationInExternalPublicDir("School Bright", fileName + ".jpg");
                }

                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } else if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(context,"Please insert an SD card to download file", Toast.LENGTH_SHORT).show();
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    /**
     * Example: a URL ending in ".png" gives the extension "png" and then "image/png"; an unknown
     * extension gives null, and the request goes out without a type.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private void showSuccessDialog(String text) {
        // Dismisses any dialog still showing before making a new one, so repeated completion
        // broadcasts do not stack dialogs.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
            successDialog = null;
        }

        successDialog = new SuccessDialog(getActivity(),text);
        successDialog.setDialogListener(new SuccessDialog.DialogListener() {
            @Override
            public void onOk() {
                // Dismisses whatever successDialog refers to when OK is pressed, which is the most
                // recently created dialog.
                successDialog.dismiss();
            }
        });
        successDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves exactly the two values that onCreate restores; everything else set through setters
        // is lost on recreation.
        outState.putString("from", from);
        outState.putStringArrayList("imageNameArray", imageNameArray);
    }

    @Override
    public void onDestroy() {
        // Unregisters only if a download registered the receiver and the host is still attached.
        // It also clears the touch block in case a queued download never reported back.
        if (receiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(attachmentDownloadCompleteReceive);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public long getMessageID() {
        return messageID;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public long getIduser() {
        return iduser;
    }

    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    public long getIdschool() {
        return idschool;
    }

    public void setIdschool(long idschool) {
        this.idschool = idschool;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStatusPage() {
        return statusPage;
    }

    public void setStatusPage(long statusPage) {
        this.statusPage = statusPage;
    }

    public String getLeaveID() {
        return leaveID;
    }

    public void setLeaveID(String leaveID) {
        this.leaveID = leaveID;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public ArrayList<String> getImageNameArray() {
        return imageNameArray;
    }

    public void setImageNameArray(ArrayList<String> imageNameArray) {
        this.imageNameArray = imageNameArray;
    }
}
