/*
 * Keeps the smiley picker's page indicator dots in step with the pager. When a page is selected,
 * the dot at that index gets the focused background and every other dot gets the unfocused one.
 */
package com.solralix.ui.view;

import android.support.v4.view.ViewPager;

import com.solralix.tiger.R;

final class SmileyPageChangeListener implements ViewPager.OnPageChangeListener
{

    final SmileyPicker picker;

    SmileyPageChangeListener(SmileyPicker smileypicker)
    {
        super();
        picker = smileypicker;
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    public final void onPageScrolled(int i, float f, int j)
    {
    }

    public final void onPageSelected(int i)
    {
        // Selecting a page index beyond the number of dots leaves every dot unchanged.
        if(i < picker.indicators.length)
        {
            for(int j = 0; j < picker.indicators.length; j++)
                if(j == i)
                    picker.indicators[j].setBackgroundResource(R.drawable.page_indicator_focused);
                else
                    picker.indicators[j].setBackgroundResource(R.drawable.page_indicator_unfocused);

        }
    }
}
