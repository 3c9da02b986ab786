/*
 * Shows one broadcast news message: its date and text, its attached images and documents, and
 * buttons for replying to it. On create it loads labels in the user's language and sets the host's
 * toolbar. Once the view exists, it either fills placeholders when offline or blocks touches and
 * starts two requests, one for the message detail and one for the attachment list, each of which
 * hides the spinner when it answers. Attachments are split into an image grid and a file grid, and
 * tapping an item swaps in a gallery or document fragment in the host's content frame. The
 * message, user and school IDs come through setters and must be set before the view is created;
 * any pending requests are cancelled in onStop.
 */
package school.dranolix.jabjaiapp.news;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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

import school.dranolix.jabjaiapp.InboxActivity;
import school.dranolix.jabjaiapp.MainActivity;
import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.recycler.RecyclerViewTouchListener;
import school.dranolix.jabjaiapp.callapi.CallGetFileImageAPI;
import school.dranolix.jabjaiapp.callapi.inbox.CallGetMessageWithIDAPI;
import school.dranolix.jabjaiapp.model.FilePathImage;
import school.dranolix.jabjaiapp.model.InboxMessageDataModel;
import school.dranolix.jabjaiapp.news.adapter.FileAdapter;
import school.dranolix.jabjaiapp.news.adapter.GalleryAdapter;
import school.dranolix.jabjaiapp.news.callapi.CallGetAcceptNewsAPI;
import school.dranolix.jabjaiapp.news.callapi.CallGetNewsDetailAPI;
import school.dranolix.jabjaiapp.report.activity.ReportActivity;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;
import school.dranolix.jabjaiapp.utils.Utils;

public class NewsMessageDetailFragment extends Fragment {

    /**
     * At most one host reference is assigned in onCreate, the one matching the hosting activity's
     * type; replaceFragment relies on that same one being non-null.
     */
    private MainActivity mainActivity;
    private NewsMessageActivity newsMessageActivity;
    private InboxActivity inboxActivity;
    private ReportActivity reportActivity;
    private View rootView;

    /**
     * Progress view shown while requests run; every success or failure callback hides it.
     */
    private View loading;
    private CallGetMessageWithIDAPI callGetMessageWithIDAPI;
    private CallGetFileImageAPI callGetFileImageAPI;
    private CallGetNewsDetailAPI callGetNewsDetailAPI;
    private CallGetAcceptNewsAPI callGetAcceptNewsAPI;

    private ImageView logoImageView;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView dateTextView;
    private TextView detailTextView;
    private TextView titleImageTextView;
    private TextView titleFileTextView;
    private RecyclerView imageRecyclerView;
    private RecyclerView fileRecyclerView;
    private TextView noneImageTextView;
    private TextView noneFileTextView;
    private LinearLayout bottomLayout;
    private CardView knowCardView;
    private CardView acceptCardView;
    private CardView rejectCardView;
    private Button knowButton;
    private Button acceptButton;
    private Button rejectButton;

    /**
     * Localized labels, filled by loadStringResource before onCreate sets the title and before
     * init applies them to views.
     */
    private String newsText;
    private String titleNews;
    private String titleFile;
    private String titleImage;
    private String acceptText;
    private String rejectText;
    private String knowText;

    private String logoUrl = "";
    /**
     * Message whose detail and attachments are fetched; it is read in init, so setIDmassage must
     * be called before the view is created.
     */
    private long IDmassage;

    /**
     * Passed on unchanged to the gallery and document fragments.
     */
    private String from = "0";
    /**
     * Zero for either ID means use the logged-in user's or school's ID from UserData instead.
     */
    private long iduser = 0;
    private long idschool = 0;

    private GridLayoutManager imageGridLayoutManager;
    private GalleryAdapter galleryAdapter;
    /**
     * Parallel lists: entry i of the name list pairs with entry i of the type list. The adapters
     * are built on these same instances, so filling them and calling notifyDataSetChanged
     * refreshes the grids.
     */
    private ArrayList<String> imageNameArray;
    private ArrayList<String> imageTypeArray;

    private GridLayoutManager fileGridLayoutManager;
    private FileAdapter fileAdapter;
    private ArrayList<String> fileNameArray;
    private ArrayList<String> fileTypeArray;

    SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
    SimpleDateFormat sdftm = new SimpleDateFormat("MMMM dd, yyyy \n HH:mm");
    /**
     * Gives the HH:mm time in both languages; engSdf pins the US locale so English month names are
     * used whatever the device locale.
     */
    SimpleDateFormat sdftmt = new SimpleDateFormat("HH:mm");
    SimpleDateFormat sdftmt_reverse = new SimpleDateFormat("HH:mm \n MMMM dd, yyyy");
    SimpleDateFormat engSdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

    /**
     * If the language is neither TH nor EN, no loader runs and every label stays null.
     */
    private void loadStringResource() {
        UserData.Language language = UserData.getUserLanguage(getActivity());
        if (language == UserData.Language.TH) {
            loadStringTH();
        } else if (language == UserData.Language.EN) {
            loadStringEN();
        }
    }

    /**
     * Thai labels for the same fields that loadStringEN fills; newsText alone comes from a string
     * resource.
     */
    private void loadStringTH() {
        newsText = getString(R.string.inbox_news);
        titleNews = "แจ้งประกาศข่าวสาร";
        titleFile = "ไฟล์ที่แนบมา";
        titleImage = "รูปที่แนบมา";
        acceptText = "ยินยอม";
        rejectText = "ไม่ยินยอม";
        knowText = "รับทราบ";
    }

    private void loadStringEN() {
        newsText = "Message";
        titleNews = "Broadcast";
        titleFile = "Attach File";
        titleImage = "Attach Image";
        acceptText = "Accept";
        rejectText = "Reject";
        knowText = "Confirm";
    }

    /**
     * The arguments Bundle stays empty; IDs reach the fragment through the setters instead.
     */
    public static NewsMessageDetailFragment newInstance() {
        NewsMessageDetailFragment fragment = new NewsMessageDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public NewsMessageDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the host title is set, because updateTitleBarText receives newsText.
        loadStringResource();

        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setToolbarBackMode();
            mainActivity.updateTitleBarText(newsText);
        } else if(getActivity() instanceof NewsMessageActivity) {
            newsMessageActivity = (NewsMessageActivity) getActivity();
            newsMessageActivity.setToolbarBackMode();
            newsMessageActivity.updateTitleBarText(newsText);
        } else if(getActivity() instanceof InboxActivity) {
            inboxActivity = (InboxActivity) getActivity();
            inboxActivity.setToolbarBackMode();
            inboxActivity.updateTitleBarText(newsText);
        }

        // Created here, before init builds the adapters, so the adapters and the API callbacks
        // share these instances.
        imageNameArray = new ArrayList<>();
        imageTypeArray = new ArrayList<>();
        fileNameArray = new ArrayList<>();
        fileTypeArray = new ArrayList<>();

        // One caller per endpoint, kept as fields so onStop can cancel them.
        callGetMessageWithIDAPI = new CallGetMessageWithIDAPI(getActivity());
        callGetFileImageAPI = new CallGetFileImageAPI(getActivity());
        callGetNewsDetailAPI = new CallGetNewsDetailAPI(getActivity());
        callGetAcceptNewsAPI = new CallGetAcceptNewsAPI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_message_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // assignUIElements must precede init, which uses every view it looks up; both need
        // rootView from onCreateView.
        assignUIElements();
        init();
    }

    private void assignUIElements() {
        loading = rootView.findViewById(R.id.loading_data);
        logoImageView = (ImageView) rootView.findViewById(R.id.image_logo);
        titleTextView = (TextView) rootView.findViewById(R.id.send_title);
        nameTextView = (TextView) rootView.findViewById(R.id.send_name);
        dateTextView = (TextView) rootView.findViewById(R.id.send_date);
        detailTextView = (TextView) rootView.findViewById(R.id.send_detail);
        titleImageTextView = (TextView) rootView.findViewById(R.id.title_image);
        titleFileTextView = (TextView) rootView.findViewById(R.id.title_file);
        imageRecyclerView = (RecyclerView) rootView.findViewById(R.id.image_recyclerView);
        fileRecyclerView = (RecyclerView) rootView.findViewById(R.id.document_recyclerview);
        noneImageTextView = (TextView) rootView.findViewById(R.id.none_image);
        noneFileTextView = (TextView) rootView.findViewById(R.id.none_file);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.button_row);
        knowCardView = (CardView) rootView.findViewById(R.id.know_card);
        acceptCardView = (CardView) rootView.findViewById(R.id.accept_card);
        rejectCardView = (CardView) rootView.findViewById(R.id.reject_card);
        knowButton = (Button) rootView.findViewById(R.id.know_button);
        acceptButton = (Button) rootView.findViewById(R.id.accept_button);
        rejectButton = (Button) rootView.findViewById(R.id.reject_button);
    }

    private void init() {

        // The sender logo is hidden in every path shown here.
        logoImageView.setVisibility(View.GONE);

        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
        titleImageTextView.setTypeface(titleImageTextView.getTypeface(), Typeface.BOLD);
        titleFileTextView.setTypeface(titleFileTextView.getTypeface(), Typeface.BOLD);
        knowButton.setTypeface(knowButton.getTypeface(), Typeface.BOLD);
        acceptButton.setTypeface(acceptButton.getTypeface(), Typeface.BOLD);
        rejectButton.setTypeface(rejectButton.getTypeface(), Typeface.BOLD);

        titleTextView.setText(titleNews);
        titleImageTextView.setText(titleImage);
        titleFileTextView.setText(titleFile);

        knowButton.setText(knowText);
        acceptButton.setText(acceptText);
        rejectButton.setText(rejectText);

        // Both grids show three items per row; with nested scrolling off they scroll with the
        // enclosing page rather than on their own.
        imageGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        imageRecyclerView.setLayoutManager(imageGridLayoutManager);
        galleryAdapter = new GalleryAdapter(getActivity(), imageNameArray, imageTypeArray);
        imageRecyclerView.setAdapter(galleryAdapter);
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageRecyclerView.setNestedScrollingEnabled(false);

        fileGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        fileRecyclerView.setLayoutManager(fileGridLayoutManager);
        fileAdapter = new FileAdapter(getActivity(), fileNameArray, fileTypeArray);
        fileRecyclerView.setAdapter(fileAdapter);
        fileRecyclerView.setItemAnimator(new DefaultItemAnimator());
        fileRecyclerView.setNestedScrollingEnabled(false);

        // A tap on an image opens the gallery over the full image list, starting at the tapped
        // item, with the same IDs this fragment used.
        imageRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), imageRecyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                GalleryFragment galleryFragment = new GalleryFragment();
                galleryFragment.setFrom(from);
                galleryFragment.setIduser(iduser);
                galleryFragment.setIdschool(idschool);
                galleryFragment.setMessageID(IDmassage);
                galleryFragment.setImageNameArray(imageNameArray);
                galleryFragment.setCurrentPage(position);
                replaceFragment(galleryFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        fileRecyclerView.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), fileRecyclerView, new RecyclerViewTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes fileNameArray directly because the file adapter was built
                // on that list.
                String fileName = fileNameArray.get(position);
                DocumentFragment documentFragment = new DocumentFragment();
                documentFragment.setFrom(from);
                documentFragment.setIduser(iduser);
                documentFragment.setIdschool(idschool);
                documentFragment.setMessageID(IDmassage);
                documentFragment.setDocumentFile(fileName);
                replaceFragment(documentFragment);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Offline: the host is told there is no connection, no request is sent, and placeholders
        // are shown instead.
        if (!ConnectivityReceiver.isConnected()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(false);
            } else if (getActivity() instanceof NewsMessageActivity) {
                ((NewsMessageActivity) getActivity()).checkInternetConnection(false);
            } else if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(false);
            }
            offlineData();
        } else {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).checkInternetConnectData(true);
            } else if (getActivity() instanceof NewsMessageActivity) {
                ((NewsMessageActivity) getActivity()).checkInternetConnection(true);
            } else if (getActivity() instanceof InboxActivity) {
                ((InboxActivity) getActivity()).checkInternetConnection(true);
            }
            // block touches while loading
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Touch blocking is paired with clearFlags in every callback of the requests
                // started below.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            loading.setVisibility(View.VISIBLE);
            // get detail message
            getDetailNewsMessage();
            getFileImage();
        }
    }

    /**
     * Dashes replace the sender, date and text, and both grids give way to their "none" labels.
     */
    private void offlineData() {
        nameTextView.setText("-");
        dateTextView.setText("-");
        detailTextView.setText("-");
        imageRecyclerView.setVisibility(View.GONE);
        noneImageTextView.setVisibility(View.VISIBLE);
        fileRecyclerView.setVisibility(View.GONE);
        noneFileTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the message by ID and refreshes only the date and text, then hides the spinner and
     * re-enables touch on success or failure.
     */
    private void getUpdateNewsMessage() {
        long userID, messageID, schoolID;
        if (iduser == 0) {
            // Long.parseLong throws NumberFormatException if the stored user ID is not numeric.
            userID = Long.parseLong(UserData.getUserID(getActivity()));
        } else {
            userID = iduser;
        }
        messageID = IDmassage;
        if (idschool == 0) {
            schoolID = UserData.getSchoolID(getActivity());
        } else {
            schoolID = idschool;
        }
        callGetMessageWithIDAPI.call(userID, messageID, schoolID);
        callGetMessageWithIDAPI.setCallAPIEventListener(new CallGetMessageWithIDAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(InboxMessageDataModel inboxMessageDataModel) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                loading.setVisibility(View.GONE);
                InboxMessageDataModel message = inboxMessageDataModel;
                dateTextView.setText(getDateTime(message.getDate()));
                detailTextView.setText(message.getMessage());
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Fetches the message detail, shows its date and text, and sets up the reply buttons from the
     * number of replies the message offers.
     */
    private void getDetailNewsMessage() {
        long userID, messageID, schoolID;
        if (iduser == 0) {
            userID = Long.parseLong(UserData.getUserID(getActivity()));
        } else {
            userID = iduser;
        }
        messageID = IDmassage;
        if (idschool == 0) {
            schoolID = UserData.getSchoolID(getActivity());
        } else {
            schoolID = idschool;
        }
        callGetNewsDetailAPI.call(userID, messageID, schoolID);
        callGetNewsDetailAPI.setCallAPIEventListener(new CallGetNewsDetailAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(InboxMessageDataModel inboxMessageDataModel) {
                loading.setVisibility(View.GONE);
                InboxMessageDataModel message = inboxMessageDataModel;
                dateTextView.setText(getDateTime(message.getDate()));
                detailTextView.setText(message.getMessage());

                // Reply count picks the buttons: 0 hides the whole row, 1 shows only the
                // acknowledge card, and 2 or more show accept and reject. For example, a list of
                // two replies shows accept and reject.
                int replySize = message.getReplyModelList().size();
                if (replySize == 0) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (replySize == 1) {
                        knowCardView.setVisibility(View.VISIBLE);
                        acceptCardView.setVisibility(View.GONE);
                        rejectCardView.setVisibility(View.GONE);
                    } else {
                        knowCardView.setVisibility(View.GONE);
                        acceptCardView.setVisibility(View.VISIBLE);
                        rejectCardView.setVisibility(View.VISIBLE);
                    }
                }

                // Click handlers are attached only here, after a successful detail response.
                knowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acknowledging and accepting both send 1; rejecting sends 0.
                        responseAccept(1);
                    }
                });
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        responseAccept(1);
                    }
                });
                rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        responseAccept(0);
                    }
                });

                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {
                loading.setVisibility(View.GONE);
                // On failure the reply row is hidden so no response can be sent for a message that
                // did not load.
                bottomLayout.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Sends the message ID, the school ID (falling back to the stored one when idschool is 0) and
     * the 1 or 0 choice. No listener is set on this caller here, so the screen does not change
     * after sending.
     */
    private void responseAccept(int accept) {
        long userID, messageID;
        if (iduser == 0) {
            userID = Long.parseLong(UserData.getUserID(getActivity()));
        } else {
            userID = iduser;
        }
        messageID = IDmassage;
        callGetAcceptNewsAPI.call(messageID, idschool == 0 ? UserData.getSchoolID(getActivity()) : idschool, accept);
    }

    /**
     * For Thai, the day, zero-based Calendar month and year plus 543 go to
     * Utils.getThaiDateStringAB, followed by the time; otherwise an English "Date : … Time : …"
     * string is built. The date must be non-null, since both branches format it.
     */
    private String getDateTime(Date DateToPut) {
        String DateToStr = "";
        if (UserData.getUserLanguage(getActivity()) == UserData.Language.TH) {
            Calendar nc = Calendar.getInstance();
            nc.setTime(DateToPut);
            // Buddhist era year
            DateToStr = "วันที่ : " + Utils.getThaiDateStringAB(nc.get(Calendar.DAY_OF_MONTH), nc.get(Calendar.MONTH), nc.get(Calendar.YEAR) + 543) + " เวลา : " + sdftmt.format(DateToPut) + " น.";
        } else {
            DateToStr = "Date : " + engSdf.format(DateToPut) + " Time : " + sdftmt.format(DateToPut);
        }
        return DateToStr;
    }

    /**
     * Fetches the attachment list; unlike the detail call, the message ID is sent as a String.
     */
    private void getFileImage() {
        long userID, messageID, schoolID;
        if (iduser == 0) {
            userID = Long.parseLong(UserData.getUserID(getActivity()));
        } else {
            userID = iduser;
        }
        messageID = IDmassage;
        if (idschool == 0) {
            schoolID = UserData.getSchoolID(getActivity());
        } else {
            schoolID = idschool;
        }
        callGetFileImageAPI.call(userID, String.valueOf(messageID), schoolID);
        callGetFileImageAPI.setCallAPIEventListener(new CallGetFileImageAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<FilePathImage> filePathImageList) {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                // Entries typed "MS Word", "MS Execl" or "PDF" go to the file grid; every other
                // type, including an unexpected one, goes to the image grid.
                for (int i = 0; i < filePathImageList.size(); i++) {
                    if (filePathImageList.get(i).getType().equals("MS Word") || filePathImageList.get(i).getType().equals("MS Execl") || filePathImageList.get(i).getType().equals("PDF")) {
                        fileNameArray.add(filePathImageList.get(i).getPath());
                        fileTypeArray.add(filePathImageList.get(i).getType());
                    } else {
                        imageNameArray.add(filePathImageList.get(i).getPath());
                        imageTypeArray.add(filePathImageList.get(i).getType());
                    }
                }

                // Each list is shown only when non-empty; an empty list swaps its grid for the
                // matching "none" label.
                if (galleryAdapter != null) {
                    galleryAdapter.notifyDataSetChanged();
                }

                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }

                if (imageNameArray.size() > 0) {
                    imageRecyclerView.setVisibility(View.VISIBLE);
                    noneImageTextView.setVisibility(View.GONE);
                } else {
                    imageRecyclerView.setVisibility(View.GONE);
                    noneImageTextView.setVisibility(View.VISIBLE);
                }

                if (fileNameArray.size() > 0) {
                    fileRecyclerView.setVisibility(View.VISIBLE);
                    noneFileTextView.setVisibility(View.GONE);
                } else {
                    fileRecyclerView.setVisibility(View.GONE);
                    noneFileTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCallFailed(String title) {
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * The new fragment replaces this one in the host's frame, which is mainContent under
     * MainActivity and frame_tuitionfee under the other two hosts. The host is told the new
     * current fragment before the transaction is committed.
     */
    private void replaceFragment(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            mainActivity.setCurrentFragment(fragment);
            mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
        } else if (getActivity() instanceof NewsMessageActivity) {
            newsMessageActivity.setCurrentFragment(fragment);
            newsMessageActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, fragment).commit();
        } else if (getActivity() instanceof InboxActivity) {
            inboxActivity.setCurrentFragment(fragment);
            inboxActivity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_tuitionfee, fragment).commit();
        }
    }

    /**
     * Plain accessors; the setters must be called before the view is created to take effect for
     * the requests.
     */
    public long getIDmassage() {
        return IDmassage;
    }

    public void setIDmassage(long IDmassage) {
        this.IDmassage = IDmassage;
    }

    public long getIduser() {
        return iduser;
    }

    public void setIduser(long iduser) {
        this.iduser = iduser;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getIdschool() {
        return idschool;
    }

    public void setIdschool(long idschool) {
        this.idschool = idschool;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending request on all four callers whenever the fragment stops.
        callGetMessageWithIDAPI.cancelRequest();
        callGetFileImageAPI.cancelRequest();
        callGetNewsDetailAPI.cancelRequest();
        callGetAcceptNewsAPI.cancelRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
