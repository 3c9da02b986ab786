/*
 * Shows a remote document inside a WebView by appending the encoded file URL to an embedded viewer
 * prefix, and lets the user download that same file into the public Downloads folder. Callers set
 * documentFile and from through setters before the fragment is created. After recreation, onCreate
 * restores both from saved state and then picks the host activity's toolbar title from the from
 * code; onCreateView starts the page load. The download menu item checks storage permission and
 * then enqueues a DownloadManager request while window touches are blocked. A completion receiver,
 * registered on the first download and unregistered in onDestroy, lifts the block, checks the
 * result and offers to open the file.
 */
package school.dranolix.jabjaiapp.news;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import school.dranolix.jabjaiapp.HomeworkRecipientActivity;
import school.dranolix.jabjaiapp.HomeworkReportDetailActivity;
import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.SendnewsReportDetailActivity;
import school.dranolix.jabjaiapp.dialog.CustomAlertDialog;
import school.dranolix.jabjaiapp.dialog.SuccessDialog;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.UserData;

public class DocumentFragment extends Fragment {
    /**
     * documentFile is URL encoded before it is appended. It must be set before
     * onCreateView runs.
     */
    private String EMBEDDDEDURL = "https://docs.google.com/gview?embedded=true&url=";
    private String VIEWURL = "https://docs.google.com/viewerng/viewer?url=";
    private String documentFile,newsText,homeworkText,filename;
    private String from,titleFile,titleImage,summarize,leaveTitleText;
    private String success,fail;
    private long iduser =0;
    private long idschool =0;

    private WebView documentWebView;
    private View loading;
    private long messageID;

    private int status = 0;

    private MainActivity mainActivity;

    private NewsMessageActivity newsMessageActivity;

    private ReportActivity reportActivity;

    private HomeworkRecipientActivity homeworkRecipientActivity;

    private InboxActivity inboxActivity;

    private HomeworkReportDetailActivity homeworkReportDetailActivity;

    private SendnewsReportDetailActivity sendnewsReportDetailActivity;



    /**
     * Matched in onRequestPermissionsResult so that only the answer to the storage request starts
     * a download.
     */
    private static final int PERMISSION_REQUEST_CODE = 1200;
    private CustomAlertDialog customAlertDialog;

    private SuccessDialog successDialog;

    /**
     * The context the download receiver was registered on. A non-null value means the receiver is
     * registered; this stops downloadFile from registering it twice and tells onDestroy what to
     * unregister.
     */
    private Context receiverContext;

    /**
     * Chooses the Thai or English string set from the stored user language. For any other language
     * value neither branch runs, and the title and dialog strings stay null. It must run before
     * onCreate sets the toolbar title, because those titles are read from these fields.
     */
    private void loadStringResource(){
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    /**
     * Mixes resource lookups with fixed Thai literals; getString needs the fragment to be
     * attached, which is true during onCreate.
     */
    private void loadStringTH(){
        newsText = getString(R.string.inbox_news);
        titleFile = "ไฟล์ที่แนบมา";
        titleImage = "รูปที่แนบมา";
        summarize = getString(R.string.summarize_text);
        leaveTitleText = "ลาหยุด";
        success = "บันทึกสำเร็จ";
        fail = "บันทึกไม่สำเร็จ";
        homeworkText = getString(R.string.homework_recipient_text);

    }

    private void loadStringEN(){
        newsText = getString(R.string.inbox_news_eng);
        titleFile = "Attach File";
        titleImage = "AttachImage";
        summarize = getString(R.string.summarize_text_eng);
        leaveTitleText = "Leave";
        success = "Completed";
        fail = "Failed";
        homeworkText = getString(R.string.homework_recipient_text_eng);

    }

    /**
     * The system recreates fragments through this no-argument constructor, so state must come from
     * setters or the saved bundle, not from constructor parameters.
     */
    public DocumentFragment() {
        // Required empty public constructor
    }

    /**
     * The argument bundle is left empty. documentFile and from are not passed through it, so they
     * must be set with setDocumentFile and setFrom on the returned instance.
     */
    public static DocumentFragment newInstance() {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the setters are not called again, so from and documentFile are read
        // back from what onSaveInstanceState stored. Only these two values survive; messageID,
        // iduser and the other fields reset to their defaults.
        if (savedInstanceState != null) {
            from = savedInstanceState.getString("from");
            documentFile = savedInstanceState.getString("documentFile");
        }

        loadStringResource();

        // Each host type gets back-arrow mode and a title. For MainActivity and ReportActivity,
        // from maps "0" or "1" to the news title, "2" or "3" to homework, "4" or "5" to leave, and
        // anything else to the attached-file title. from must be non-null for these hosts, because
        // equals is called on it.
        if(getActivity() instanceof MainActivity){
            mainActivity = (MainActivity) getActivity();
            mainActivity.setToolbarBackMode();
            if(from.equals("0") || from.equals("1")){
                mainActivity.updateTitleBarText(newsText);
            }else if(from.equals("2") || from.equals("3")){
                mainActivity.updateTitleBarText(homeworkText);
            }else if (from.equals("4") || from.equals("5")){
                mainActivity.updateTitleBarText(leaveTitleText);
            }else {
                mainActivity.updateTitleBarText(titleFile);
            }
        }else if(getActivity() instanceof ReportActivity){
            reportActivity = (ReportActivity) getActivity();
            reportActivity.setToolbarBackMode();
            if(from.equals("0") || from.equals("1")){
                reportActivity.updateTitleBarText(newsText);
            }else if(from.equals("2") || from.equals("3")){
                reportActivity.updateTitleBarText(homeworkText);
            }else if (from.equals("4") || from.equals("5")){
                reportActivity.updateTitleBarText(leaveTitleText);
            }else {
                reportActivity.updateTitleBarText(titleFile);
            }
        }else if(getActivity() instanceof NewsMessageActivity){
            newsMessageActivity = (NewsMessageActivity) getActivity();
            newsMessageActivity.setToolbarBackMode();
            newsMessageActivity.updateTitleBarText(newsText);
        }else if(getActivity() instanceof HomeworkRecipientActivity){
            homeworkRecipientActivity = (HomeworkRecipientActivity) getActivity();
            homeworkRecipientActivity.setToolbarBackMode();
            homeworkRecipientActivity.updateTitleBarText(homeworkText);
        } else if(getActivity() instanceof  InboxActivity){
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.setToolbarBackMode();
            if(from.equals("0")){
                inboxActivity.updateTitleBarText(newsText);
            }else if(from.equals("1")){
                inboxActivity.updateTitleBarText(homeworkText);
            }
        } else if(getActivity() instanceof HomeworkReportDetailActivity){
            homeworkReportDetailActivity = (HomeworkReportDetailActivity) getActivity();
            homeworkReportDetailActivity.setToolbarBackMode();
            homeworkReportDetailActivity.updateTitleBarText(homeworkText);
        }else if(getActivity() instanceof SendnewsReportDetailActivity){
            sendnewsReportDetailActivity = (SendnewsReportDetailActivity) getActivity();
            sendnewsReportDetailActivity.setToolbarBackMode();
            sendnewsReportDetailActivity.updateTitleBarText(newsText);
        }

        // Without this call the fragment's onCreateOptionsMenu never runs, and the download item
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_document,
                container, false);
        // initInstances starts the page load, so documentFile must already be set by the time the
        // view is created.
        initInstances(rootView);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initInstances(View rootView) {
        loading = rootView.findViewById(R.id.loading_data);

        documentWebView = (WebView) rootView.findViewById(R.id.doc_webview);
        // The custom client keeps link navigation inside this WebView and drives both the loading
        // indicator and the touch blocking.
        documentWebView.setWebViewClient(new DocumentWebViewClient());
        documentWebView.getSettings().setJavaScriptEnabled(true);
        documentWebView.getSettings().setUseWideViewPort(false);
        documentWebView.loadUrl(EMBEDDDEDURL + Uri.encode(documentFile, ":/"));
        // Shown immediately; the client's onPageFinished hides it again.
        loading.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_download,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.download_file_menu) {
            filename = documentFile.substring(documentFile.lastIndexOf("/"),documentFile.length());
            filename = filename.replace("/","");

            // If permission is already granted the download starts now; otherwise the same steps
            // run from onRequestPermissionsResult once the user answers.
            if (checkPermission()) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Touches stay blocked until the completion receiver, an empty path or a
                    // storage error clears the flag.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                downloadFile(getActivity(), documentFile, filename);
            }else{
                requestPermission();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Fragment.requestPermissions routes the answer back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE){
            // An empty result array means the request was cancelled, and nothing happens. A denial
            // also leaves the download unstarted and shows no message.
            if (grantResults.length > 0) {
                boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (storageAccepted) {

                    // Repeats the file-name derivation from onOptionsItemSelected, because the
                    // download may begin here instead.
                    filename = documentFile.substring(documentFile.lastIndexOf("/"),documentFile.length());
                    filename = filename.replace("/","");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    downloadFile(getActivity(),documentFile,filename);
                }
            }
        }
    }


    /**
     * Enqueues a DownloadManager request that saves filepath under filename in the public
     * Downloads folder, with a notification that stays after completion. The receiver is
     * registered on the first call only, and later calls reuse it. A null or empty path skips the
     * request and only re-enables touches.
     */
    private void downloadFile(Context context, String filepath, String filename) {

        try {
            if (filepath != null && !filepath.isEmpty()) {
                Uri uri = Uri.parse(filepath);

                if (receiverContext == null) {
                    context.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    receiverContext = context;
                }
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // getMimeType returns null when the URL has no known extension, and in that case
                // the request carries no explicit type.
                request.setMimeType(getMimeType(uri.toString()));
                request.setTitle(filename);
                request.setDescription("Downloading Attachment..");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Throws IllegalStateException when the external public directory cannot be used;
                // the catch below turns that into a toast.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Touches must be re-enabled here, because no completion broadcast will arrive for a
            // request that was never enqueued.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            Toast.makeText(context, "Please insert an SD card to download file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles every download-complete broadcast it receives. It lifts the touch block and then
     * checks the result using the id carried in the broadcast.
     */
    private BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        // Here onReceive call after Download Complete
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                saveDownloadAttachment(context, downloadId);
            }
        }
    };


    /**
     * MimeTypeMap works from the extension at the end of the URL path. For example,
     * ".../report.pdf" gives "pdf" and then "application/pdf", while an unrecognised extension
     * yields a null type.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Reads the finished download's row by id. A successful status with a local URI shows a
     * success dialog whose OK button opens the file. A failed status with no local URI shows the
     * failure alert. Any other status or combination shows nothing. The cursor is closed whether
     * or not a row was found.
     */
    private void saveDownloadAttachment(final Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            // This local status shadows the fragment's status field, which is left unchanged.
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            final String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            final String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));

            if ((status == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                successDialog = new SuccessDialog(getActivity(),success);
                successDialog.setDialogListener(new SuccessDialog.DialogListener() {
                    @Override
                    public void onOk() {
                        successDialog.dismiss();
                        openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
                    }
                });
                successDialog.show();

            } else if ((status == DownloadManager.STATUS_FAILED) && downloadLocalUri == null){
                customAlertDialog = new CustomAlertDialog(getActivity(),"",fail);
                customAlertDialog.show();
            }
        }
        cursor.close();
    }


    /**
     * Asks any installed app to view the file, granting it read access. A null URI does nothing.
     */
    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            // Get Content Uri.
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                // FileUri - Convert it to contentUri.
                File file = new File(attachmentUri.getPath());
                // Raw file URIs cannot be handed to other apps on newer Android versions, so this
                // one is converted to a content URI first. The authority must match a provider
                // declared in the manifest whose paths cover the Downloads file; otherwise
                // getUriForFile throws IllegalArgumentException.
                attachmentUri = FileProvider.getUriForFile(context, "com.freshdesk.helpdesk.provider", file);
            }

            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
            // Without this flag the receiving app cannot read the content URI.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                // When no app handles the MIME type, the user only gets a toast.
                Toast.makeText(context, "open file....", Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        // from selects the toolbar title in onCreate and is saved across recreation.
        this.from = from;
    }

    public void setDocumentFile(String documentFile) {
        // Also feeds the file-name derivation and the DownloadManager request when the download
        // item is chosen.
        this.documentFile = documentFile;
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

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(documentWebView != null){
            documentWebView.onResume();
            documentWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(documentWebView != null){
            documentWebView.onPause();
            // pauseTimers pauses JavaScript and layout timers for every WebView in the process, so
            // the matching resumeTimers in onResume is needed before any WebView runs again.
            documentWebView.pauseTimers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(documentWebView != null){
            // The WebView is destroyed along with the view; a later onCreateView builds a fresh
            // one through initInstances.
            documentWebView.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only from and documentFile are saved, and they are the two values onCreate restores.
        outState.putString("from", from);
        outState.putString("documentFile", documentFile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverContext != null) {
            // Unregisters on the same context used for registration; clearing receiverContext
            // keeps this from running twice.
            receiverContext.unregisterReceiver(attachmentDownloadCompleteReceive);
            receiverContext = null;
        }
    }




    /**
     * Shows the loading view and blocks touches at each page start or followed link, and reverses
     * both when a page finishes.
     */
    public class DocumentWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            loading.setVisibility(View.VISIBLE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // Loading the URL here and returning true keeps every navigation, including links
            // inside the viewer, in this WebView instead of handing it to a browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Undoes both effects of onPageStarted; until this callback arrives, the window stays
            // untouchable.
            loading.setVisibility(View.GONE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPageFinished(webView, url);
        }
    }
}
