/*
 * Shows one fragment from a fixed list and hides all the others. It does this by committing a
 * separate show or hide transaction for each fragment through the given manager.
 */
package com.dralavo.widget.slidetab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public FragmentSwitcher(FragmentManager fragmentManager, ArrayList<Fragment> fragments){
        this.fragmentManager=fragmentManager;
        this.fragments=fragments;
    }

    /**
     * A position outside 0..size-1 matches no index, so every fragment gets hidden. Each commit
     * schedules its transaction rather than running it at once.
     */
    public void showPage(int position){
        for (int i=0;i<fragments.size();i++){
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
            Fragment fragment=fragments.get(i);
            if (i==position){
                fragmentTransaction.show(fragment);
            }else {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }
    }
}
