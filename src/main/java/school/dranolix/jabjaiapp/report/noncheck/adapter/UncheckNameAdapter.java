/*
 * Shows one list row per UncheckClassListModel, giving its class name and teacher name. The two
 * row labels are picked once, in the constructor, from the user's language, and getView pairs them
 * with each model's values, reusing recycled rows when the list supplies them.
 */
package school.dranolix.jabjaiapp.report.noncheck.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Random;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.noncheck.model.UncheckClassListModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class UncheckNameAdapter extends BaseAdapter {
    private Context mContext;
    private List<UncheckClassListModel> uncheckClassListModels;
    private Date dataDate;
    private Random random;
    private String alphabetTitle,numberTitle,classTitle,teacherTitle;
    private int low , high , result;

    public UncheckNameAdapter(Context context, List<UncheckClassListModel> uncheckClassListModels) {
        mContext = context;
        this.uncheckClassListModels = uncheckClassListModels;
        // Labels are fixed here from UserData's language setting: Thai text when it is TH, English
        // for any other value. An adapter that already exists does not see a later language
        // change.
        if (UserData.getUserLanguage(mContext) == UserData.Language.TH){
            classTitle = "ชั้นเรียน";
            teacherTitle = "คุณครูประจำชั้น";
        }else{
            classTitle = "Classroom";
            teacherTitle = "Teacher";
        }
    }

    @Override
    public int getCount() {
        // The count and items read the list passed in directly, so changes to that list show after
        // notifyDataSetChanged without building a new adapter.
        return uncheckClassListModels.size();
    }

    @Override
    public Object getItem(int position) {

        return uncheckClassListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so a row's id shifts when items are added or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and the layout is inflated only when the list has
        // none to give. Both text fields are rewritten below, so no value from an earlier row
        // stays visible.
        if (view == null){
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.class_uncheck_layout,null);
        }

        UncheckClassListModel uncheckClassListModel = uncheckClassListModels.get(position);

        String aToZ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String number = "0123456789";

        char[] aToZChars = aToZ.toCharArray();
        char[] numberChars = number.toCharArray();

        StringBuilder builder_alphabet = new StringBuilder( 4 );
        StringBuilder builder_number = new StringBuilder( 3 );

        Random rnd = new Random();
        Random rnd_number = new Random();

        for( int i = 0; i < 4; i++ )
            builder_alphabet.append( aToZChars[ rnd_number.nextInt(aToZChars.length) ] );

        for( int j = 0; j < 3; j++ )
            builder_number.append( numberChars[ rnd.nextInt(numberChars.length) ] );

        alphabetTitle = builder_alphabet.toString();
        numberTitle = builder_number.toString();

        TextView className = view.findViewById(R.id.class_data);
        TextView teacherName = view.findViewById(R.id.teacher_data);

        className.setTypeface(className.getTypeface(), Typeface.BOLD);
        teacherName.setTypeface(teacherName.getTypeface(), Typeface.BOLD);

        // Each line is the label, " : " and the model value, so an English user sees "Classroom :
        // " followed by the class name, and "Teacher : " followed by the teacher name.
        className.setText(classTitle + " : " + uncheckClassListModel.getClassName());
        teacherName.setText(teacherTitle + " : " + uncheckClassListModel.getTeacherName());
        return view;
    }

}
