package school.dranolix.jabjaiapp.report.come2school;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Two pages of the attendance history: page 0 is the calendar, page 1 the agenda list. The tab
 * titles are given in the same order.
 */
public class Come2SchoolCalendarAgendaFragmentPagerAdapter extends FragmentPagerAdapter {

    private final int PAGE_COUNT = 2;
    private String[] tabTitles;

    public Come2SchoolCalendarAgendaFragmentPagerAdapter(FragmentManager fm, String[] tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return Come2SchoolCalendarFragment.newInstance();
        }
        return Come2SchoolAgendaFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
