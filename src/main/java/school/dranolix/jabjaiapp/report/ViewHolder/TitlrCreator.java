/*
 * Keeps one shared list of report parent rows. get builds the instance on its first call and
 * returns that same object afterwards.
 */
package school.dranolix.jabjaiapp.report.ViewHolder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TitlrCreator {

    static TitlrCreator _titleCreator;

    List<TitleParent> _titleParents;

    public TitlrCreator(Context context) {
        _titleParents = new ArrayList<>();

        // Runs once and formats the constant 1, giving a single parent with no child list set.
        for (int i = 1; i <= 1; i++) {
            TitleParent titleParent = new TitleParent(String.format("เทอม %d" , 1));

            _titleParents.add(titleParent);
        }
    }

    public static TitlrCreator get(Context context) {
        if (_titleCreator == null) {
            _titleCreator = new TitlrCreator(context);
        }

        return  _titleCreator;
    }

    public List<TitleParent> getAll() {
        return _titleParents;
    }
}
