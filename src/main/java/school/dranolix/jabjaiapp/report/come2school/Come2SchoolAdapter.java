/*
 * Feeds a list of Come2SchoolDataModel rows to a list view. Each row inflates or reuses
 * adapter_come_to_school_layout, looks up its status image and its status, date and time text
 * views, and applies a bold font. The constructor loads that font once and fills the status label
 * fields according to the user's language from UserData. The adapter reads the list it was given
 * directly, so the counts and items it reports follow that same list.
 */
package school.dranolix.jabjaiapp.report.come2school;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.model.Come2SchoolDataModel;
import school.dranolix.jabjaiapp.utils.UserData;

public class Come2SchoolAdapter extends BaseAdapter {

	/**
	 * The context is needed both for inflating rows and for reading assets and language.
	 */
	private Context context;
	private List<Come2SchoolDataModel> modelList;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Loaded once in the constructor, so getView reuses it instead of reading the font asset for
	 * each row.
	 */
	Typeface typeface;

	/**
	 * These are fields rather than locals, so after each getView they point at the views of the
	 * last row bound.
	 */
	private ImageView statusImageView;
	private TextView statusTextView;
	private TextView dateTextView;
	private TextView timeTextView;

	/**
	 * Status labels, filled per language in the constructor.
	 */
	private String ontime;
	private String attend;
	private String late;
	private String absence;
	private String holiday;
	private String semester;
	private String sick;
	private String person;
	private String event;

	/**
	 * Leave labels, kept apart from the arrival labels.
	 */
	private String leaveOn;
	private String leaveBefore;
	private String leaveOver;

	/**
	 * Leave-type labels.
	 */
	private String maternity;
	private String vacation;
	private String ordination;
	private String military;
	private String study;
	private String government;
	private String uncheck;

	public Come2SchoolAdapter(Context context, List<Come2SchoolDataModel> modelList) {
		this.context = context;
		this.modelList = modelList;

		// The font file name must match an asset in the app's fonts folder.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/THSarabunNew Bold.ttf");

		// The language is read once at construction; any language other than TH or EN leaves every
		// label null.
		if (UserData.getUserLanguage(context) == UserData.Language.TH) {
			// The TH branch assigns escaped string constants, and ontime and attend get the
			// identical escape sequence.
			ontime = "\u0e15\u0e23\u0e07\u0e40\u0e27\u0e25\u0e32";
			attend = "\u0e15\u0e23\u0e07\u0e40\u0e27\u0e25\u0e32";
			late = "\u0e2a\u0e32\u0e22";
			absence = "\u0e02\u0e32\u0e14";
			holiday = "\u0e27\u0e31\u0e19\u0e2b\u0e22\u0e38\u0e14";
			semester = "\u0e1b\u0e34\u0e14\u0e40\u0e17\u0e2d\u0e21";
			sick = "\u0e25\u0e32\u0e1b\u0e48\u0e27\u0e22";
			person = "\u0e25\u0e32\u0e01\u0e34\u0e08";
			event = "\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21";

			leaveOn = "\u0e2d\u0e2d\u0e01\u0e15\u0e23\u0e07\u0e40\u0e27\u0e25\u0e32";
			leaveBefore = "\u0e2d\u0e2d\u0e01\u0e01\u0e48\u0e2d\u0e19\u0e40\u0e27\u0e25\u0e32";
			leaveOver = "\u0e2d\u0e2d\u0e01\u0e40\u0e01\u0e34\u0e19\u0e40\u0e27\u0e25\u0e32";

			maternity = "\u0e25\u0e32\u0e04\u0e25\u0e2d\u0e14";
			vacation = "\u0e25\u0e32\u0e1e\u0e31\u0e01";
			ordination = "\u0e25\u0e32\u0e28\u0e32\u0e2a\u0e19\u0e32";
			military = "\u0e25\u0e32\u0e17\u0e2b\u0e32\u0e23";
			study = "\u0e25\u0e32\u0e2d\u0e1a\u0e23\u0e21";
			government = "\u0e25\u0e32\u0e23\u0e32\u0e0a\u0e01\u0e32\u0e23";

			uncheck = "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e17\u0e33\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e47\u0e04\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e32\u0e40\u0e23\u0e35\u0e22\u0e19";
		} else if (UserData.getUserLanguage(context) == UserData.Language.EN) {
			// In English, leaveOn reuses the same "On Time" text as ontime.
			ontime = "On Time";
			attend = "Attend";
			late = "Late";
			absence = "Absence";
			holiday = "Holiday";
			semester = "Semester Break";
			sick = "Sick Leave";
			person = "Personal Leave";
			event = "Event";

			leaveOn = "On Time";
			leaveBefore = "Early";
			leaveOver = "Overtime";

			maternity = "Maternity";
			vacation = "Vacation";
			ordination = "Ordination";
			military = "Military";
			study = "Education";
			government = "Government";

			uncheck = "Attendance Uncheck";
		}
	}

	@Override
	public int getCount() {
		// Reads the size live from the shared list, so a null list would throw here.
		return modelList.size();
	}

	@Override
	public Object getItem(int i) {
		return modelList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the item id, so ids are not stable when the list is
		// reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		// A recycled row is reused as is, so every view must be found and styled again below.
		if (convertView == null) {
			// Inflated with a null parent, so the layout's root layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_come_to_school_layout, null);
		}

		Come2SchoolDataModel model = modelList.get(position);

		statusImageView = (ImageView) convertView.findViewById(R.id.status_img);
		statusTextView = (TextView) convertView.findViewById(R.id.status_text);
		dateTextView = (TextView) convertView.findViewById(R.id.date_text);
		timeTextView = (TextView) convertView.findViewById(R.id.time_text);

		// The typeface is applied on every call because recycled rows may come from any position.
		statusTextView.setTypeface(typeface);
		dateTextView.setTypeface(typeface);
		timeTextView.setTypeface(typeface);

		return convertView;
	}
}
