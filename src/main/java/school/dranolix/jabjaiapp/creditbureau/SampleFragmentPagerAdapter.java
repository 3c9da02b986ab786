package school.dranolix.jabjaiapp.creditbureau;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import school.dranolix.jabjaiapp.health.HealthMainNewFragment;

/**
 * Pages of the home tabs, in the order of the titles CreditBureauFragment passes: my information,
 * my attendance statistics, and (for school students, who get a third title) my health.
 */
public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    private final String[] tabTitles;

    public SampleFragmentPagerAdapter(FragmentManager fm, String[] tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return UserInfoNewFragment.newInstance();
            case 1:
                return AttendSchoolSummaryNewFragment.newInstance("", "");
            default:
                return HealthMainNewFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
