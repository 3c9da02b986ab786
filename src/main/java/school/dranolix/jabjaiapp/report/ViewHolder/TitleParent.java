package school.dranolix.jabjaiapp.report.ViewHolder;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.List;

/**
 * A parent row of the expandable list in MyAdapter: a title, with its TitleChild rows held as the
 * library's child list.
 */
public class TitleParent implements ParentObject {

    private String title;
    private List<Object> mChildrenList;

    public TitleParent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public List<Object> getChildObjectList() {
        return mChildrenList;
    }

    @Override
    public void setChildObjectList(List<Object> list) {
        mChildrenList = list;
    }
}
