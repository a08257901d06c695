/*
 * Keeps the pager's fragments and their tab titles in two parallel lists. addFragment appends to
 * both, so index i gives a fragment and its title, and getCount reports how many fragments were
 * added.
 */
package jalvomex.moviemaker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public CharSequence getPageTitle(int position) {
            // A position beyond the added titles throws IndexOutOfBoundsException, as getItem does
            // for fragments.
            return this.titles.get(position);
        }
    }
