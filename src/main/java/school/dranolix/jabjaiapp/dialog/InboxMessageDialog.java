/*
 * Builds a non-cancelable dialog that shows one inbox message: a date formatted for the user's
 * language, a plain or styled body, a close button and, when the message has attachments, two
 * grids of files. Each constructor stores its inputs, picks the close label and date pattern from
 * UserData's language, then calls createDialog, which inflates the layout and fills the views. For
 * a positive message id, createDialog asks CallGetFileImageAPI for the attachments. Its success
 * callback splits them into a three-column image grid and a five-column document grid, hiding any
 * grid that gets nothing. Tapping an image opens a ShowImageFileDialog, replacing any viewer this
 * dialog already has open.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.InboxMessageFileAdapter;
import school.dranolix.jabjaiapp.adapter.InboxMessageImageAdapter;
import school.dranolix.jabjaiapp.callapi.CallGetFileImageAPI;
import school.dranolix.jabjaiapp.model.FilePathImage;
import school.dranolix.jabjaiapp.utils.UserData;

public class InboxMessageDialog {
    private Dialog mDialog;
    private Context mContext;
    private CallGetFileImageAPI mCallGetFileImageAPI;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    private ImageView imgTitle;
    private String mTitle;
    private String mMessage;
    private SpannableString mSpannableMessage;
    private String btnCloseText;
    private View.OnClickListener mHandler;
    private Date mMessageDate;
    private SimpleDateFormat sdf;
    private long idmessage;
    private long iduser;
    private TextView tvDialogBody;
    private ShowImageFileDialog showImageFileDialog;
    /**
     * Defaults to 0 and only the eight-argument constructor changes it; createDialog treats 1 as a
     * request for the clock title icon and leaves the layout's own icon for every other value.
     */
    private int IdType = 0;
    private int pixelheight;

    /**
     * Constructor for a plain-text body; iduser goes through Long.parseLong, so a null or
     * non-numeric string throws NumberFormatException before any dialog is built.
     */
    public InboxMessageDialog(Context mContext, String title, Date messageDate, String message, View.OnClickListener handler,long idmessage,String iduser) {
        this.mContext = mContext;
        this.mTitle = title;
        this.mMessageDate = messageDate;
        mMessage = message;
        this.mHandler = handler;
        this.idmessage = idmessage;
        this.iduser = Long.parseLong(iduser);
        if (UserData.getUserLanguage(this.mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
            // The Thai pattern puts the date and the time on two lines and adds a Thai suffix
            // after the time; the other pattern has the same line break without the suffix.
            sdf = new SimpleDateFormat("dd/MM/yyyy \n HH:mm น.");
        } else {
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
            sdf = new SimpleDateFormat("dd/MM/yyyy \n HH:mm");
        }
        createDialog();
    }

    /**
     * Constructor for a styled body; mMessage stays null, so createDialog takes the spannable
     * branch, and its date patterns keep date and time on one line.
     */
    public InboxMessageDialog(Context mContext, String title, Date messageDate, SpannableString spannableMessage, View.OnClickListener handler,long idmessage,String iduser) {
        this.mContext = mContext;
        this.mTitle = title;
        this.mMessageDate = messageDate;
        mSpannableMessage = spannableMessage;
        this.mHandler = handler;
        this.idmessage = idmessage;
        this.iduser = Long.parseLong(iduser);
        if (UserData.getUserLanguage(this.mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
            sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm น.");
        } else {
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
            sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        }
        createDialog();
    }

    /**
     * IdType is assigned before createDialog runs because createDialog reads it to choose the
     * title icon.
     */
    public InboxMessageDialog(Context mContext, String title, Date messageDate, String message, View.OnClickListener handler,long idmessage,String iduser,int IdType) {
        this.mContext = mContext;
        this.mTitle = title;
        this.mMessageDate = messageDate;
        mMessage = message;
        this.mHandler = handler;
        this.idmessage = idmessage;
        this.iduser = Long.parseLong(iduser);
        this.IdType = IdType;
        if (UserData.getUserLanguage(this.mContext) == UserData.Language.TH) {
            btnCloseText = this.mContext.getString(R.string.btn_close);
            sdf = new SimpleDateFormat("dd/MM/yyyy \n HH:mm น.");
        } else {
            btnCloseText = this.mContext.getString(R.string.btn_close_eng);
            sdf = new SimpleDateFormat("dd/MM/yyyy \n HH:mm");
        }
        createDialog();
    }

    /**
     * Runs once, at the end of each constructor, and only builds the dialog; show displays it.
     * With setCancelable(false), the back key and outside touches do not close it, so the close
     * button is the way out.
     */
    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(mContext);

        View view = factory.inflate(R.layout.inbox_message_dialog, null);

        TextView tvDialogDate = (TextView) view.findViewById(R.id.tvDialogDate);
        tvDialogDate.setTypeface(tvDialogDate.getTypeface(), Typeface.BOLD);

        tvDialogBody = (TextView) view.findViewById(R.id.tvDialogBody);
        tvDialogBody.setTypeface(tvDialogBody.getTypeface(), Typeface.BOLD);

        Button btnClose = (Button) view.findViewById(R.id.btnClose);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerview2);
        imgTitle = (ImageView) view.findViewById(R.id.imgTitle);
        if(IdType == 1){
            imgTitle.setImageResource(R.mipmap.clock);
        }
        // The attachment lookup starts only for ids above zero; for zero or a negative id both
        // grids keep the visibility the layout gives them.
        if (idmessage > 0) {
            getFileImage(String.valueOf(idmessage));
        }

        // A null date gives empty text instead of being passed to sdf.format.
        if (mMessageDate == null) {
            tvDialogDate.setText("");
        } else {
            tvDialogDate.setText(sdf.format(mMessageDate));
        }

        btnClose.setText(btnCloseText);
        btnClose.setTypeface(btnClose.getTypeface(), Typeface.BOLD);

        // When both bodies are set, the plain string wins; when neither is set, the body keeps
        // whatever text the layout holds.
        if (mMessage != null)
            tvDialogBody.setText(mMessage);
        else if (mSpannableMessage != null) {
            tvDialogBody.setText(mSpannableMessage);
        }

        // A caller's handler replaces the default dismiss entirely, so that handler must close the
        // dialog itself or the non-cancelable dialog stays up.
        if (mHandler != null)
            btnClose.setOnClickListener(mHandler);
        else {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.setContentView(view);

    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * The API wrapper and its listener are created on the first call and reused after that; each
     * call sends the constructor's user id with the given message id.
     */
    private void getFileImage(String idMessage) {
        if (mCallGetFileImageAPI == null) {
            mCallGetFileImageAPI = new CallGetFileImageAPI(mContext);
            mCallGetFileImageAPI.setCallAPIEventListener(new CallGetFileImageAPI.CallAPIEventListener() {
                @Override
                public void onCallSuccess(List<FilePathImage>  fileList) {
                    // Images go to the first list, documents (Word, Excel, PDF) to the second
                    ArrayList<String> imgList = new ArrayList<>();
                    // imgList and imgList2 are parallel lists of image paths and types, and
                    // imgList3 and imgList4 do the same for documents, so a path and its type
                    // share an index.
                    ArrayList<String>  imgList2 = new ArrayList<>();
                    ArrayList<String> imgList3 = new ArrayList<>();
                    ArrayList<String>  imgList4 = new ArrayList<>();
                    // Only the exact type strings "MS Word", "MS Execl" and "PDF" count as
                    // documents; every other type goes to the image grid. For example, image
                    // a.jpg, PDF b.pdf and MS Word c.docx give imgList [a.jpg] and imgList3
                    // [b.pdf, c.docx].
                    for(int i=0 ; i < fileList.size() ; i ++){
                        if(fileList.get(i).getType().equals("MS Word")||fileList.get(i).getType().equals("MS Execl")||fileList.get(i).getType().equals("PDF")){
                            imgList3.add(fileList.get(i).getPath());
                            imgList4.add(fileList.get(i).getType());
                        }else {
                            imgList.add(fileList.get(i).getPath());
                            imgList2.add(fileList.get(i).getType());
                        }
                    }
                    if(imgList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // Three vertical columns; the gap strategy lets the manager move items
                        // between columns to close gaps left by items of different heights.
                        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        RecyclerView.Adapter mAdapter = new InboxMessageImageAdapter(mContext, imgList, imgList2);
                        ((InboxMessageImageAdapter) mAdapter).setOnSelectView(new InboxMessageImageAdapter.OnSelectView() {
                            @Override
                            public void onSelected(String pathImg,ArrayList<String> imgList) {
                                showImageFileDialog(pathImg,imgList);
                            }
                        });
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    }else{
                        recyclerView.setVisibility(View.GONE);
                    }
                   if(imgList3.size() > 0){
                       recyclerView2.setVisibility(View.VISIBLE);
                        // Documents use five narrower columns with the same gap handling as the
                        // image grid.
                        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(5, LinearLayoutManager.VERTICAL);
                        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                        recyclerView2.setLayoutManager(gridLayoutManager);
                        RecyclerView.Adapter mAdapter = new InboxMessageFileAdapter(mContext,imgList3,imgList4);
                        recyclerView2.setAdapter(mAdapter);
                        recyclerView2.setItemAnimator(new DefaultItemAnimator());
                    }else{
                       recyclerView2.setVisibility(View.GONE);
                   }
                }

                @Override
                public void onCallFailed(String msg) {
                    // A failure is only logged; both grids keep their current state and no error
                    // is shown.
                    Log.d("TestFileError",msg);
                }
            });
        }
        long iduser = Long.parseLong(UserData.getUserID(mContext));
        // The request uses the id parsed in the constructor.
        mCallGetFileImageAPI.call(this.iduser,idMessage);
    }

    /**
     * Closes the previous viewer before creating a new one, so only one viewer opened from here
     * shows at a time.
     */
    private void showImageFileDialog(String pathImg,ArrayList<String> imgList) {
        if (showImageFileDialog != null && showImageFileDialog.isShowing()) {
            showImageFileDialog.dismiss();
        }
        showImageFileDialog = new ShowImageFileDialog(mContext, pathImg,imgList);
        showImageFileDialog.show();
    }

}
