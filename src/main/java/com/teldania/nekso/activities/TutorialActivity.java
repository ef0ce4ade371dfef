/*
 * Four-page tutorial built on DefaultTutorialActivity, which supplies the bullet image, the
 * description label and showCloseImage used here. getImage chooses each page's main drawable by
 * position. The page-change listener swaps the bullet image and description text for the selected
 * page. It shows the close image only on the last page.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.teldania.nekso.R;

public final class TutorialActivity extends DefaultTutorialActivity
{
	public static void show(DefaultActivity activity)
	{
		activity.startActivity(new Intent(activity, TutorialActivity.class));
	}

	@Override
	protected int getMaxPager()
	{
		// Page count; positions 0 to 3 must match the cases in the listener and in getImage.
		return 4;
	}

	@Override
	protected ViewPager.OnPageChangeListener getOnPageChnageListener()
	{
		return new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Any position outside 0 to 3 matches no case, so the previous page's image and
				// text stay.
				switch(position)
				{
					case 0:
						imgBulletPage.setImageResource(R.drawable.tutorial_close);
						lblPageDescription.setText(R.string.max);
						showCloseImage(false);
						break;
					case 1:
						imgBulletPage.setImageResource(R.drawable.tutorial_figure_page_1);
						lblPageDescription.setText(R.string.menu_main_map_favorite_ride);
						showCloseImage(false);
						break;
					case 2:
						imgBulletPage.setImageResource(R.drawable.tutorial_figure_page_2);
						lblPageDescription.setText(R.string.maroon);
						showCloseImage(false);
						break;
					case 3:
						imgBulletPage.setImageResource(R.drawable.tutorial_figure_page_3);
						lblPageDescription.setText(R.string.logout);
						// Only position 3, the last page, shows the close image.
						showCloseImage(true);
						break;
				}
			}
		};
	}

	@Override
	protected int getImage(int position)
	{
		int resource;
		switch(position)
		{
			case 1:
				resource = R.drawable.Dark_Overlay;
				break;
			case 2:
				resource = R.drawable.Picture_Background;
				break;
			case 3:
				resource = R.drawable.Transparent;
				break;
			// Position 0, and any position not listed, falls back to the logo.
			default:
				resource = R.drawable.tutorial_logo;
				break;
		}
		return resource;
	}
}
