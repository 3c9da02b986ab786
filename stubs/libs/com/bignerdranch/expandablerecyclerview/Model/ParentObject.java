// Stand-in for expandablerecyclerview 1.x's ParentObject: a list row that owns child rows, shown under it
// while it is expanded.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

public interface ParentObject {

    List<Object> getChildObjectList();

    void setChildObjectList(List<Object> list);
}
