/*
 * Helpers for fragments that apply one bundled font to a list of views. Each method loads a font
 * asset through Functions.getTypeFace, then walks the list and sets the font according to the
 * view's type. Views of any other type keep their current font. The methods differ in the asset
 * path, and setViewElementsTypeFaceIranSans has no TaxiPlateView branch.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.views.TaxiPlateView;

import java.util.List;

public class BaseFragment extends Fragment {


    /**
     * Covers Button, TextView and EditText only, so a TaxiPlateView in the list keeps its font
     * here, unlike in the other five methods.
     */
    public void setViewElementsTypeFaceIranSans(List<View> viewList) {
        // getTypeFace is called even for an empty list. A null list throws NullPointerException
        // when the loop starts.
        Typeface typeface = Functions.getTypeFace("fonts/IRANSANS.TTF");
        for (View view : viewList) {
            // The first matching branch wins. Button and EditText both extend TextView, so each of
            // the three ends up in TextView.setTypeface. A null entry fails every instanceof test
            // and is skipped.
            if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
        }
    }

    /**
     * Same walk using the light IranSans asset. It also hands the font to TaxiPlateView through
     * that view's own setTypeFace.
     */
    public void setViewElementsTypeFaceIranSansLight(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/iran_sans_light.ttf");
        // TaxiPlateView is tested last, so it is reached only if the view is not a Button,
        // TextView or EditText.
        for (View view : viewList) {
            if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
            else if(view instanceof TaxiPlateView)
            {
                ((TaxiPlateView) view).setTypeFace(typeface);
            }
        }
    }

    /**
     * Same walk as the light variant, using the bold IranSans asset.
     */
    public void setViewElementsTypeFaceIranSansBold(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/Iran_sans_bold.ttf");
        for (View view : viewList) {
            if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
            else if(view instanceof TaxiPlateView)
            {
                ((TaxiPlateView) view).setTypeFace(typeface);
            }
        }
    }

    /**
     * Same walk using the BYekan asset, including the TaxiPlateView branch.
     */
    public void setViewElementsTypeFaceBYekan(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/BYekan.ttf");
        for (View view : viewList) {
            if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
            else if(view instanceof TaxiPlateView)
            {
                ((TaxiPlateView) view).setTypeFace(typeface);
            }
        }
    }

    /**
     * Same walk using the bold BYekan asset.
     */
    public void setViewElementsTypeFaceBYekanBold(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/BYekan_Bold.ttf");
        for (View view : viewList) {
            if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
            else if(view instanceof TaxiPlateView)
            {
                ((TaxiPlateView) view).setTypeFace(typeface);
            }
        }
    }

    /**
     * Same walk using the BKoodak asset.
     */
    public void setViewElementsTypeFaceBKoodak(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/BKoodak.ttf");
        for (View view : viewList) {
            if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
            else if(view instanceof TaxiPlateView)
            {
                ((TaxiPlateView) view).setTypeFace(typeface);
            }
        }
    }

    /**
     * Same walk using the light Shabnam asset. As in the others, a view matching none of the four
     * types is left unchanged.
     */
    public void setViewElementsTypeFaceShabnamLight(List<View> viewList) {
        Typeface typeface = Functions.getTypeFace("fonts/Shabnam_Light.ttf");
        for (View view : viewList) {
            if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
            else if(view instanceof TaxiPlateView)
            {
                ((TaxiPlateView) view).setTypeFace(typeface);
            }
        }
    }



}
